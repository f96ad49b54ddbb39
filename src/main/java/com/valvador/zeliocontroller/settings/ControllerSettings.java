/*
 * Decodes one controller read into settings. load passes the tag's name and alarm data to the
 * shared AlarmSettings parser, decodes flag bits, per-channel configuration and per-line counters
 * into fields here, then installs or clears the diagnostics log on ControllerHolder. The order
 * matters because parseChannels reads flagE and flagF, which parseFlags sets. Blocks of the wrong
 * length leave their fields at defaults or at earlier values.
 */
package com.valvador.zeliocontroller.settings;

import android.util.SparseArray;

import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.nfc.EventData;
import com.valvador.zeliocore.ZelioApp;
import com.valvador.zeliocore.exception.ResponseException;
import com.valvador.zeliocore.nfc.PayloadProcessor;
import com.valvador.zeliocore.nfc.TagData;

public class ControllerSettings implements PayloadProcessor {
    private boolean flagA;
    private boolean flagB;
    private boolean flagC;

    private boolean flagD;
	private boolean flagE;
	private boolean flagF;
    private boolean flagG;
	private boolean flagH;

	public final AlarmSettings parser = new AlarmSettings();
    /**
     * Keyed by channel number 1 to 12 and filled by parseChannels.
     */
    public final SparseArray<ChannelConfig> channels = new SparseArray<>();

    /**
     * Defaults kept until a 12-byte counter block is read.
     */
    private int valueA = 5;
    private int valueB = 5;
    private int valueC = 5;

    private float thresholdA = 40f;
    private float thresholdB = 40f;
    private float thresholdC = 40f;


    /**
     * Three 4-byte groups: byte 1 of each gives a threshold, but only when non-zero, and bytes 2
     * and 3 give the scaled value. Any other length changes nothing.
     */
    private void parseValues(byte[] counters) {
        if (counters.length == 12) {
            if (counters[1] != 0x00) {
                thresholdA = AlarmSettings.decodeRatio((byte) 0x00, counters[1]);
            }
            if (counters[5] != 0x00) {
                thresholdB = AlarmSettings.decodeRatio((byte) 0x00, counters[5]);
            }
            if (counters[9] != 0x00) {
                thresholdC = AlarmSettings.decodeRatio((byte) 0x00, counters[9]);
            }
            valueA = AlarmSettings.decodeScaled(counters[2], counters[3]);
            valueB = AlarmSettings.decodeScaled(counters[6], counters[7]);
            valueC = AlarmSettings.decodeScaled(counters[10], counters[11]);
        }
    }

    /**
     * Only the first byte is read, and each flag is true when its bit is clear; e.g. 0x41 makes
     * flagA and flagH false and the rest true. Any other length leaves all flags as they were.
     */
    private void parseFlags(byte[] flags) {
        if (flags.length == 4) {
            flagA = ((flags[0] & 0xFF) & 0x40) == 0;
            flagB = ((flags[0] & 0xFF) & 0x20) == 0;
            flagC = ((flags[0] & 0xFF) & 0x10) == 0;

            flagD = ((flags[0] & 0xFF) & 0x80) == 0;
            flagE = ((flags[0] & 0xFF) & 0x08) == 0;
		    flagF = ((flags[0] & 0xFF) & 0x04 ) == 0;

		    flagG = ((flags[0] & 0xFF) & 0x02) == 0;
            flagH = ((flags[0] & 0xFF) & 0x01) == 0;
        }
    }

    public void load(EventData tag) throws ResponseException {
        parser.readName(tag.getNdefData());
        parser.readAlarms(tag.getStatus(), tag.getParameters(), tag.getAlarmNames());

        // Must run before parseChannels, which derives channels 11 and 12 from flagF and flagE.
        parseFlags(tag.getFlags());
        parseChannels(tag.getHeader());
        parseValues(tag.getCounters());

        parser.readTripConditions(parser.primaryThreshold, tag.getPrimaryBlock());
        parser.readTripConditions(parser.secondaryThreshold, tag.getSecondaryBlock());

	    byte[] data = tag.getEventLog();
		if (data != null) {
			// The new log is installed before parsing, so an event log of the wrong length leaves
			// an empty DiagnosticsLog in the holder while the exception propagates out of load.
			ControllerHolder.getInstance().controllerStore = new DiagnosticsLog();
			ControllerHolder.getInstance().controllerStore.parseAlarms(data);
		} else {
			// A read with no event log drops any log kept from an earlier read.
			ControllerHolder.getInstance().controllerStore = null;
		}

	}

	@Override
	public void process(TagData tag) throws ResponseException {
		// Only EventData payloads are accepted; any other TagData fails the cast.
		load((EventData) tag);
	}

    /**
     * A null header leaves channels unchanged and any length other than 8 throws. Only bytes 0 to
     * 4 are decoded, each giving two channels, so these bytes fill channels 1 to 10.
     */
    public void parseChannels(byte[] header) throws ResponseException {
        if (header == null) {
            return;
        }
        if (header.length != 8) {
            throw new ResponseException(ZelioApp.getApplication().getString(R.string.invalid_read_data));
        }
        int i = 1;
        for (int byteIndex = 0; byteIndex < 5; byteIndex++) {
            int lower = (header[byteIndex] & 0b11000000) >> 6;
	        int upper = (header[byteIndex] & 0b00110000) >> 4;
            // i++ advances the key, and i - 1 passes the same number as channelIndex; e.g. byte
            // 0b10011100 gives channel 1 with pairs 2 and 1 and channel 2 with 3 and 0.
            channels.append(i++, new ChannelConfig(i - 1, lower, upper));

            lower = (header[byteIndex] & 0b00001100) >> 2;
	        upper = header[byteIndex] & 0b00000011;
            channels.append(i++, new ChannelConfig(i - 1, lower, upper));
        }
        // Channels 11 and 12 are not in the header: each gets 0 when its flag bit was clear and 3
        // when it was set.
        int w =flagF?0:3;
        channels.append(11, new ChannelConfig(11, w, 0));

         w =flagE?0: 3;
        channels.append(12, new ChannelConfig(12, w, 0));

    }

    public boolean isFlagH() {
        return flagH;
    }

    public int getValueA() {
        return valueA;
    }

    public int getValueB() {
        return valueB;
    }


	@Override
	public TagData createPayload() {
		return buildPacket();
	}

	public int getValueC() {
        return valueC;
    }

    public float getThresholdA() {
        return thresholdA;
    }

    public float getThresholdB() {
        return thresholdB;
    }

    public float getThresholdC() {
        return thresholdC;
    }

    public boolean isFlagA() {
        return flagA;
    }

    public boolean isFlagB() {
        return flagB;
    }

    public boolean isFlagC() {
        return flagC;
    }

    public boolean isFlagE() {
        return flagE;
    }

    public boolean isFlagF() {
        return flagF;
    }

    public EventData buildPacket() {
        return null;
    }
    public boolean isFlagG() {
        return flagG;
    }
}
