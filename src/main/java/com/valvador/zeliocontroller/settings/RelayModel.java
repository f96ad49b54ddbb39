package com.valvador.zeliocontroller.settings;

import com.valvador.zeliocontroller.nfc.ProtectionState;
import com.valvador.zeliocore.nfc.PayloadProcessor;
import com.valvador.zeliocore.nfc.TagData;

public class RelayModel implements PayloadProcessor {
    public final AlarmSettings parser = new AlarmSettings();
    private byte[] payload;
    private boolean isDirect;
    private boolean hasData;
    private int dataLength;
    private byte[] rawData;
    private byte[] extraData;

    private int minValue = 0;
    private int maxValue = 0;
    private int delay = 0;

    private float scale1 = 0;
    private float scale2 = 0;

	private float scale3 = 0;

	/**
	 * The frame is parsed only when the tag reports data; otherwise scales, limits and delay keep
	 * their earlier values. The remaining fields are always overwritten with whatever the tag
	 * returns.
	 */
	public void load(ProtectionState tag) {
        hasData = tag.isLocked();
        dataLength = tag.getMode();
        if (hasData) {
            parseFrame(tag.getHeader());
        }
        isDirect = tag.isEnabled();
        rawData = tag.getStatus();
        extraData = tag.getKeyA();
    }

    /**
     * Parse data from frame bytes
     *
     * @param data Frame content
     */
    private void parseFrame(byte[] data) {
        // Frames must be exactly 12 bytes, in three groups of four. Byte 1 of each group is a
        // ratio and bytes 2 and 3 are a scaled value (min, max, delay). A zero ratio byte keeps
        // the previous scale, and any other frame length changes nothing.
        if (data != null && data.length == 12) {
            if (data[1] != 0x00) {
                scale1 = AlarmSettings.decodeRatio((byte) 0x00, data[1]);
            }
            if (data[5] != 0x00) {
                scale2 = AlarmSettings.decodeRatio((byte) 0x00, data[5]);
            }
	      if (data[9] != 0x00) {
                scale3 = AlarmSettings.decodeRatio((byte) 0x00, data[9]);
            }

            minValue = AlarmSettings.decodeScaled(data[2], data[3]);
            maxValue = AlarmSettings.decodeScaled(data[6], data[7]);

		    delay = AlarmSettings.decodeScaled(data[10], data[11]);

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

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getExtraData() {
        return extraData;
    }

    public int getMinValue() {
        return minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    @Override
    public TagData createPayload() {
        return buildPacket();
    }

    public int getDelay() {
        return delay;
    }

    public float getScale1() {
        return scale1;
    }

    public float getScale2() {
        return scale2;
    }

	public float getScale3() {
		return scale3;
	}

    public boolean hasDataFlag() {
        return hasData;
    }

    public int getDataLength() {
        return dataLength;
    }

    /**
     * Direct mode sends the raw data back unchanged; otherwise name, alarms and readings are
     * encoded from parser. Extra data is carried in both cases.
     */
    public ProtectionState buildPacket() {
        ProtectionState packet = new ProtectionState();
        packet.setKeyA(extraData);

        if (isDirectMode()) {
            packet.setEnabled(true);
            packet.setStatus(rawData);
        } else {
            parser.writeEventName(packet);
            parser.writeToPacket(packet);
            packet.setPrimaryBlock(parser.encodeTripConditions(parser.primaryThreshold));
            packet.setSecondaryBlock(parser.encodeTripConditions(parser.secondaryThreshold));
            packet.setPassword(payload);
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
