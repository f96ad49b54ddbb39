package com.valvador.zeliocontroller.settings;

import com.valvador.zeliocontroller.nfc.ProtectionState;
import com.valvador.zeliocore.nfc.PayloadProcessor;
import com.valvador.zeliocore.nfc.TagData;

public class RelayModel implements PayloadProcessor {
    public final AlarmSettings parser = new AlarmSettings();
    private byte[] password;
    private boolean isDirect;
    private boolean hasData;
    private int lineCount;
    private byte[] rawData;
    private byte[] relayUid;

    private int voltageR = 0;
    private int voltageS = 0;
    private int voltageT = 0;

    private float frequencyR = 0;
    private float frequencyS = 0;

	private float frequencyT = 0;

	/**
	 * The frame is parsed only when the tag reports data; otherwise the voltages and frequencies
	 * keep their earlier values. The remaining fields are always overwritten with whatever the tag
	 * returns.
	 */
	public void load(ProtectionState tag) {
        hasData = tag.isLocked();
        lineCount = tag.getMode();
        if (hasData) {
            parseFrame(tag.getHeader());
        }
        isDirect = tag.isEnabled();
        rawData = tag.getStatus();
        relayUid = tag.getKeyA();
    }

    /**
     * Parse data from frame bytes
     *
     * @param data Frame content
     */
    private void parseFrame(byte[] data) {
        // Frames must be exactly 12 bytes, in three groups of four, one per line R, S and T. Byte 1
        // of each group is the frequency and bytes 2 and 3 are the scaled voltage. A zero frequency
        // byte keeps the previous frequency, and any other frame length changes nothing.
        if (data != null && data.length == 12) {
            if (data[1] != 0x00) {
                frequencyR = AlarmSettings.decodeRatio((byte) 0x00, data[1]);
            }
            if (data[5] != 0x00) {
                frequencyS = AlarmSettings.decodeRatio((byte) 0x00, data[5]);
            }
	      if (data[9] != 0x00) {
                frequencyT = AlarmSettings.decodeRatio((byte) 0x00, data[9]);
            }

            voltageR = AlarmSettings.decodeScaled(data[2], data[3]);
            voltageS = AlarmSettings.decodeScaled(data[6], data[7]);

		    voltageT = AlarmSettings.decodeScaled(data[10], data[11]);

        }
    }

    @Override
    public void process(TagData tag) {
        // Any TagData other than a ProtectionState fails the cast with a ClassCastException.
        load((ProtectionState) tag);
    }

    public void setDirect(boolean direct) {
        isDirect = direct;
    }

    public void setPassword(byte[] password) {
        this.password = password;
    }

    public byte[] getRelayUid() {
        return relayUid;
    }

    public int getVoltageR() {
        return voltageR;
    }

    public int getVoltageS() {
        return voltageS;
    }

    @Override
    public TagData createPayload() {
        return buildPacket();
    }

    public int getVoltageT() {
        return voltageT;
    }

    public float getFrequencyR() {
        return frequencyR;
    }

    public float getFrequencyS() {
        return frequencyS;
    }

	public float getFrequencyT() {
		return frequencyT;
	}

    public boolean hasDataFlag() {
        return hasData;
    }

    public int getLineCount() {
        return lineCount;
    }

    /**
     * Direct mode sends the raw data back unchanged; otherwise name, alarms and readings are
     * encoded from parser. The relay UID is carried in both cases.
     */
    public ProtectionState buildPacket() {
        ProtectionState packet = new ProtectionState();
        packet.setKeyA(relayUid);

        if (isDirectMode()) {
            packet.setEnabled(true);
            packet.setStatus(rawData);
        } else {
            parser.writeEventName(packet);
            parser.writeToPacket(packet);
            packet.setPrimaryBlock(parser.encodeTripConditions(parser.primaryThreshold));
            packet.setSecondaryBlock(parser.encodeTripConditions(parser.secondaryThreshold));
            packet.setPassword(password);
        }
        return packet;
    }

    public boolean isDirectMode() {
        return isDirect;
    }

    public byte[] getRawData() {
        return rawData;
    }
}
