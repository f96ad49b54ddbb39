/*
 * Byte arrays carried between BaseTagReader and its subclasses. keyA holds blocks 0 and 1 and
 * ndefData holds blocks 148 to 151. keyB is set only when family checking is off. defaultKey is
 * the prefix keyB must start with.
 */
package com.valvador.zeliocore.nfc;

import com.valvador.zeliocore.util.DeviceConstants;

public class TagPayload implements TagData {
    private byte[] ndefData;
    private byte[] keyA;
    private byte[] keyB;
	/**
	 * Every new payload is preset from DeviceConstants; setting it to null makes every family
	 * check fail.
	 */
	private byte[] defaultKey = DeviceConstants.firstCommandBytes;

    public void setNdefData(byte[] ndefData) {
        this.ndefData = ndefData;
    }

    public byte[] getNdefData() {
        return ndefData;
    }

    public void setKeyA(byte[] keyA) {
        this.keyA = keyA;
    }

    public byte[] getKeyA() {
        return keyA;
    }

    public void setKeyB(byte[] keyB) {
        this.keyB = keyB;
    }

    public byte[] getKeyB() {
        return keyB;
    }

	public void setDefaultKey(byte[] defaultKey) {
		this.defaultKey = defaultKey;
	}

	public byte[] getDefaultKey() {
		return defaultKey;
	}
}
