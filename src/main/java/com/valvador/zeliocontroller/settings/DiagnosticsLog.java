/*
 * Decodes a 324-byte diagnostics block into AlarmEvent records, newest first. The block holds
 * twenty 16-byte slots followed by a trailer whose first byte points at the newest slot.
 * parseAlarms walks that ring backwards, and parseAlarm decodes one slot.
 */
package com.valvador.zeliocontroller.settings;

import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.nfc.RecordData;
import com.valvador.zeliocore.ZelioApp;
import com.valvador.zeliocore.exception.ResponseException;
import com.valvador.zeliocore.nfc.PayloadProcessor;
import com.valvador.zeliocore.nfc.TagData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DiagnosticsLog implements PayloadProcessor {

	public final List<AlarmEvent> alarms = new ArrayList<>();

	public RecordData buildPacket() {
		return null;
	}

	public void load(RecordData tag) throws ResponseException {
		parseAlarms(tag.getData());
	}

	@Override
	public void process(TagData tag) throws ResponseException {
		load((RecordData) tag);
	}

	@Override
	public TagData createPayload() {
		return buildPacket();
	}

	void parseAlarms(byte[] bytes) throws ResponseException {
		// Cleared first, so a throw or an empty ring leaves the list empty.
		alarms.clear();
		if (bytes==null || bytes.length!=324) {
			throw new ResponseException(ZelioApp.getApplication().getResources().getString(R.string.invalid_read_data));
		}

		// bytes[320] is the 1-based newest slot, and a 0 or anything above 20 yields no records.
		// For example, 3 reads slots 2, 1, 0, 19, 18 and on, at most 20, stopping at the first
		// slot of unknown type.
		int index = (bytes[320] & 0xFF) - 1;
		if (index > -1  && index < 20) {
			for (int i = 0; i < 20; i++) {
				AlarmEvent alarm = parseAlarm(bytes, index);
				if (alarm == null) {
					return;
				}
				alarms.add(alarm);
				index--;
				if (index <= -1) {
					index = 19;
				}
			}
		}
	}

	private AlarmEvent parseAlarm(byte[] bytes, int index) {
		// Slot layout: bytes 0 to 7 hold the label and 8 to 13 three measurements, with the type
		// in the high nibble of byte 8. Byte 14 holds enabled (bit 7 clear), the selector in bits
		// 2 and 3, and the code in bits 0 and 1.
		index *= 16;
		int type = (bytes[index + 8] & 0xFF) >> 4;
		if (!isKnownType(type)) {
			return null;
		}
		int EventType =0;
		// Types 8 and 9 look up their label with 11 and 12; every other type uses 0.
		if (type==8) {
			EventType=11;
		}
		else
		if (type==9) {
			EventType=12;
		}
		String label = com.valvador.zeliocontroller.helper.AlarmSettings.getAlarmName(Arrays.copyOfRange(bytes, index, index + 8),EventType);

		float lower = AlarmSettings.decodeMeasurement(bytes[index + 8], bytes[index + 9], type);
		float upper = AlarmSettings.decodeMeasurement(bytes[index + 10], bytes[index + 11], type);
		float hysteresis  = AlarmSettings.decodeMeasurement(bytes[index + 12], bytes[index + 13], type);


		boolean enabled = (bytes[index + 14] & 0xFF & 0b10000000) == 0;
		int delay = (bytes[index + 14] & 0b00001100) >> 2;
		float threshold = 0f;
		// The selector picks the threshold: 1 lower, 2 upper, 3 hysteresis, 0 leaves it at 0. Type
		// 3 always uses hysteresis.
		if (type != 3) {
			if (delay == 1) {
				threshold = lower;
			} else if (delay == 2) {
				threshold = upper;
			} else if (delay == 3) {
				threshold = hysteresis;
			}
		} else {
			threshold = hysteresis;
		}
		int code = bytes[index + 14] & 0b00000011;

		// index was multiplied by 16 above, so dividing recovers the slot number.
		AlarmEvent alarm = new AlarmEvent(index/16);
		alarm.setEventType(type);

		alarm.setLabel(label);
		alarm.setThreshold(threshold);
		alarm.setLowerBound(lower);
		alarm.setUpperBound(upper);
		alarm.setHysteresis(hysteresis);
		alarm.setDelay(delay);
		alarm.setCode(code);
		alarm.setEnabled(enabled);
		return alarm;
	}

	private boolean isKnownType(int type) {
			return 1 == type ||
				   2 == type ||
				   3 == type ||
				   4 == type ||
				   5 == type ||
				   8==type||
				   9==type;

	}

}
