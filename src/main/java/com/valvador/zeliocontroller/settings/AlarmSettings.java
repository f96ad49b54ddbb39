/*
 * Converts the alarm configuration between the byte blocks of a SettingsData packet and observable
 * models: a 16-byte status block of types and enabled bits, a readings block of eight bytes per
 * alarm, a 100-byte names block, two 8-byte trip-condition blocks and a 16-byte name. Reading must
 * go readName, readAlarms and then readTripConditions, because trip decoding looks alarms up with
 * findAlarm. Writing goes writeEventName, writeToPacket and encodeTripConditions. Each write
 * method expects the layout readAlarms builds: ten standard alarms followed by channels 11, 12 and
 * 13 in specialAlarms.
 */
package com.valvador.zeliocontroller.settings;

import android.databinding.ObservableArrayList;
import android.databinding.ObservableField;
import android.databinding.ObservableList;
import android.util.Log;

import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.nfc.DataBase;
import com.valvador.zeliocontroller.nfc.SettingsData;
import com.valvador.zeliocore.ZelioApp;
import com.valvador.zeliocore.exception.ResponseException;
import com.valvador.zeliocore.util.AppUtils;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlarmSettings implements Serializable {
    private static final String TAG = AlarmSettings.class.toString();

    /**
     * readAlarms appends channels 1 to 10 here in channel order; it never clears the list first.
     */
    public final ObservableList<Alarm> standardAlarms = new ObservableArrayList<>();
    /**
     * readAlarms appends channels 11, 12 and 13 here in that order, so the last entry of standard
     * plus special is channel 13, which writeThresholds and writeAlarmNames drop.
     */
    public final ObservableList<Alarm> specialAlarms = new ObservableArrayList<>();
    public final ProtectionViewModel primaryThreshold = new ProtectionViewModel();
    public final ProtectionViewModel secondaryThreshold = new ProtectionViewModel();

    public final ObservableField<String> name = new ObservableField<>("");

    /**
     * Accepts only a 16-byte block, as encodeName produces; null or any other length leaves name
     * unchanged. The last byte holds the checksum and is cut off before the space padding is
     * trimmed.
     */
    void readName(byte[] data) {
        if ((data == null) || (data.length != 16))
            return;

        name.set(new String(Arrays.copyOf(data, data.length - 1)).trim());
    }

    /**
     * Appends trips to vm from an 8-byte block. The channel 11 and 12 entries, taken from flag
     * bits in byte 6, come first, then one entry per usable slot in bytes 0 to 5. findAlarm must
     * already see the alarms, so readAlarms has to run first, and data needs at least seven bytes.
     */
    void readTripConditions(ProtectionViewModel vm, byte[] data) {
        addAlarm11Condition(vm, data[6]);
        addAlarm12Condition(vm, data[6]);

        for (int j = 0; j < 6; j += 1) {
            int condition = data[j] & 0xFF;
            // 0xFF marks an empty slot, as encodeTripConditions writes it; 0 is skipped as well.
            if ((condition == 0xFF) || (condition == 0))
                continue;

            // The low nibble is the alarm channel, bit 4 the enabled flag and bits 5 to 7 the
            // operator: 0x53 gives channel 3, enabled, operator 2.
            int code = condition & 0xF;
            if (code == 0)
                continue;

            Alarm alarm = findAlarm(code);
            // Only existing alarms with a lower limit may trip; any other code is logged and
            // dropped.
            if ((alarm == null) || !alarm.hasLowerLimit()) {
                Log.d(TAG, ZelioApp.getApplication().getString(R.string.invalid_tripping_condition_on_alarm_id) + code);
                continue;
            }

            // Alarms of type 8 or 9 are refused in a slot; channels 11 and 12 come only through
            // the byte 6 flags.
            if ((alarm.type.get() == 8) || (alarm.type.get() == 9)) {
                Log.d(TAG, ZelioApp.getApplication().getString(R.string.invalid_tripping_condition_on_alarm_id) + code);
                continue;
            }

            ProtectionSettings tc = new ProtectionSettings();

            tc.tripCode.set(code);
            // The first slot never carries an operator, matching encodeTripConditions, which
            // writes 0 there.
            int operator = (j == 0) ? 0 : (condition >> 5);
            tc.modeField.set(operator);
            tc.enabledFlag.set((condition & 0x10) == 0x10);
            vm.trips.add(tc);
        }

        // Bit 0x40 is the master flag. encodeTripConditions writes 0x80 instead when the flag is
        // off, and that reads back as false here.
        vm.masterFlag.set((data[6] & 0x40) == 0x40);
    }

    /**
     * Bit 0x10 of byte 6 becomes the active flag of a channel 12 trip entry. The entry is added
     * only when channel 12 exists; a set bit without that alarm is logged and ignored.
     */
    private void addAlarm12Condition(ProtectionViewModel vm, byte data) {
        boolean state = (data & 0xFF & 0x10) == 0x10;

        Alarm alarm = findAlarm(12);
        if ((alarm == null) && state) {
            Log.d(TAG, ZelioApp.getApplication().getString(R.string.invalid_tripping_condition_on_alarm_id) + "12");
            return;
        } else if (alarm == null) {
            return;
        }

        ProtectionSettings tc = new ProtectionSettings();

        tc.tripCode.set(12);
        tc.modeField.set(1);
        tc.enabledFlag.set(false);
        tc.activeFlag.set(state);
        vm.trips.add(tc);
    }

    /**
     * Same as addAlarm12Condition, but for bit 0x20 and channel 11.
     */
    private void addAlarm11Condition(ProtectionViewModel vm, byte data) {
        boolean state = (data & 0xFF & 0x20) == 0x20;

        Alarm alarm = findAlarm(11);
        if ((alarm == null) && state) {
            Log.d(TAG, ZelioApp.getApplication().getString(R.string.invalid_tripping_condition_on_alarm_id) + "11");
            return;
        } else if (alarm == null) {
            return;
        }

        ProtectionSettings tc = new ProtectionSettings();

        tc.tripCode.set(11);
        tc.modeField.set(1);
        tc.enabledFlag.set(false);
        tc.activeFlag.set(state);
        vm.trips.add(tc);
    }

    /**
     * Builds 13 alarms, channels 1 to 13, from the status block (one byte per alarm), the readings
     * block (eight bytes per alarm from offset i * 8) and the names block. It throws
     * ResponseException when the names block is null or not 100 bytes.
     */
    public void readAlarms(byte[] status, byte[] substatus, byte[] name) throws ResponseException {
        for (int i = 0; i < 13; i += 1) {
            Alarm alarm = new Alarm(i + 1);
            ObservableList<Alarm> list;

            // 11th alarm is of a special type and is added to the specific alarms
            if (i == 10) {
                alarm.type.set(8);
                list = specialAlarms;
            } else if (i == 11) {
                alarm.type.set(9);
                list = specialAlarms;
            } else if (i == 12) {
                // the 13th alarm only carries its type bit, no readings or name
                int typeToMap = (status[i] & 0xFF & 0x80) == 0 ? 0 : 0x80;
                alarm.type.set(typeToMap);
                specialAlarms.add(alarm);
                continue;
            } else {
                // The low nibble is the type; a value outside 1 to 5 leaves the type the Alarm
                // starts with.
                int type = status[i] & 0xFF & 0xF;
                if (isValidAlarmType(type)) {
                    alarm.type.set(type);
                }

                list = standardAlarms;
            }

            list.add(alarm);

            // Bit 4 is the enabled flag, the same bit writeToPacket sets for the first twelve
            // alarms.
            boolean enabled = (((status[i] & 0xFF) >> 4) & 1) == 1;
            alarm.enabled.set(enabled);

            byte[] subStatus = new byte[8];
            System.arraycopy(substatus, i * 8, subStatus, 0, subStatus.length);
            applyReadings(alarm, subStatus);
            applyAlarmName(alarm, name, i);
        }
    }

    /**
     * Searches standard then special alarms by channel and returns the first match. It returns
     * null when no alarm has that channel, for example before readAlarms has run.
     */
    public Alarm findAlarm(int code) {
        ArrayList<Alarm> alarms = new ArrayList<>(standardAlarms);
        alarms.addAll(specialAlarms);
        for (Alarm alarm : alarms)
            if (alarm.getChannel() == code)
                return alarm;
        return null;
    }

    /**
     * Special alarms come first here, unlike the standard-then-special order the write methods
     * use.
     */
    public List<Alarm> getAllAlarms() {
        ArrayList<Alarm> alarms = new ArrayList<>(specialAlarms);
        alarms.addAll(standardAlarms);
        return alarms;
    }

    /**
     * Writes the status block with one byte per alarm in standard-then-special order: the type in
     * the low bits and, for the first twelve, the enabled flag in bit 4, so a type 2 alarm that is
     * enabled gives 0x12. It needs at least 13 alarms, since it reads indexes 0 to 12.
     */
    void writeToPacket(SettingsData p) {
        byte[] status = new byte[16];

        List<Alarm> alarms = new ArrayList<>(standardAlarms);
        alarms.addAll(specialAlarms);

        for (int j = 0; j < 13; j += 1) {
            Alarm alarm = alarms.get(j);

            int value = alarm.type.get();
            // The 13th entry stores only its type, 0 or 0x80, which readAlarms reads back from bit
            // 7.
            if (j < 12) {
                value |= ((alarm.enabled.get() ? 1 : 0) << 4);
            }

            status[j] = (byte) (value);
        }

        // Bytes 13 and 14 are filler. Byte 15 gets the frame checksum, computed while it is still
        // 0.
        status[13] = (byte) 0xFF;
        status[14] = (byte) 0xFF;
        status[15] = AppUtils.computeFrameChecksum(status);

        p.setStatus(status);

        writeThresholds(p);
        writeAlarmNames(p);
    }


    /**
     * Alarm 13 has no name. Names are stored through setAlarmNames, which is the block readAlarms
     * reads names from. Each name is cut or space-padded to 8 ASCII bytes.
     */
    private void writeAlarmNames(SettingsData p) {
        byte[] data = new byte[100];
        List<Alarm> list = new ArrayList<>(standardAlarms);
        list.addAll(specialAlarms);

        int alarmCount = 12;
        // Drops the last entry, channel 13, so 12 names fill bytes 0 to 95.
        list.remove(list.size() - 1);

        int i = 0;
        for (Alarm alarm : list) {
            byte[] value = alarm.label.get().getBytes(StandardCharsets.US_ASCII);
            // copyOf cuts a longer label to 8 bytes or pads it with zeros, which the loop turns
            // into spaces: "Pump" becomes "Pump" plus four spaces.
            byte[] storage = Arrays.copyOf(value, 8);

            for (int j = value.length; j < storage.length; j += 1) {
                storage[j] = 0x20;
            }

            System.arraycopy(storage, 0, data, i * 8, storage.length);
            i += 1;
        }

        // Three checksums cover names 1 to 5 (bytes 0 to 39), 6 to 10 (bytes 40 to 79) and 11 to
        // 12 (bytes 80 to 95), and are stored at bytes 96 to 98.
        data[8 * alarmCount] = AppUtils.computeFullChecksum(Arrays.copyOfRange(data, 8 * 0, 8 * 5));
        data[8 * alarmCount + 1] = AppUtils.computeFullChecksum(Arrays.copyOfRange(data, 8 * 5, 8 * 10));
        data[8 * alarmCount + 2] = AppUtils.computeFullChecksum(Arrays.copyOfRange(data, 8 * 10, 8 * 12));
        data[8 * alarmCount + 3] = 0;

        p.setAlarmNames(data);
    }

    private void writeThresholds(SettingsData p) {
        byte[] data = new byte[100];

        List<Alarm> alarms = new ArrayList<>(standardAlarms);
        alarms.addAll(specialAlarms);
        // Channel 13 carries no readings, so it is dropped and 12 alarms are written.
        alarms.remove(alarms.size() - 1);

        for (int i = 0; i < alarms.size(); i += 1) {
            Alarm alarm = alarms.get(i);

            int primary;
            int secondary;

            // Frequency values are stored as 10000 divided by the value: 50 gives 200, which
            // decodeRatio turns back into 50.0.
            if (alarm.isFrequencyMode()) {
                primary = Math.round(10000 / alarm.value.get());
                secondary = Math.round(10000 / alarm.scaledValue.get());
            } else {
                // Other values are scaled from 0 to 850 onto 0 to 4095: 230 gives round(230 * 4095
                // / 850) = 1108, which decodeScaled maps back to 230.
                primary = Math.round(alarm.value.get() * 4095f / 850.0f);
                secondary = Math.round(alarm.scaledValue.get() * 4095f / 850.0f);
            }

            int primaryDelay = encodeDelay(alarm.unitIndex.get());
            int secondaryDelay = encodeDelay(alarm.scaledUnit.get());

            // Each alarm takes eight big-endian bytes: primary value, primary delay, secondary
            // value and secondary delay, the same order applyReadings reads.
            data[i * 8 + 0] = (byte) ((primary >> 8) & 0xFF);
            data[i * 8 + 1] = (byte) ((primary) & 0xFF);
            data[i * 8 + 2] = (byte) ((primaryDelay >> 8) & 0xFF);
            data[i * 8 + 3] = (byte) ((primaryDelay) & 0xFF);
            data[i * 8 + 4] = (byte) ((secondary >> 8) & 0xFF);
            data[i * 8 + 5] = (byte) ((secondary) & 0xFF);
            data[i * 8 + 6] = (byte) ((secondaryDelay >> 8) & 0xFF);
            data[i * 8 + 7] = (byte) ((secondaryDelay) & 0xFF);
        }

        data[8 * 12] = AppUtils.computeFullChecksum(Arrays.copyOfRange(data, 8 * 0, 8 * 5));
        data[8 * 12 + 1] = AppUtils.computeFullChecksum(Arrays.copyOfRange(data, 8 * 5, 8 * 10));
        data[8 * 12 + 2] = AppUtils.computeFullChecksum(Arrays.copyOfRange(data, 8 * 10, 8 * 12));
        data[8 * 12 + 3] = (byte) (0xFF);

        p.setParameters(data);
    }

    /**
     * Inverse of decodeDelay: 60 becomes round(60 / 0.6) = 100.
     */
    private static int encodeDelay(long v) {
        return Math.round(v / 0.6f);
    }

    /**
     * Packs vm.trips into 8 bytes. Channels 11 and 12 only set bits 0x20 and 0x10 of byte 6. Every
     * other trip takes the next of slots 0 to 5, holding the channel, the enabled bit 4 and the
     * operator in bits 5 to 7, so channel 3 with operator 2, enabled, gives 0x53. Byte 6 also
     * carries 0x40 or 0x80 for the master flag, and byte 7 a checksum.
     */
    byte[] encodeTripConditions(ProtectionViewModel vm) {
        byte[] data = new byte[8];

        int i = 0;

        int mask11 = 0;
        int mask12 = 0;
        List<ProtectionSettings> trips = vm.trips;

        for (ProtectionSettings s : trips) {
            if (s.tripCode.get() == 11) {
                mask11 = s.activeFlag.get() ? 0x20 : 0;
            } else if (s.tripCode.get() == 12) {
                mask12 = s.activeFlag.get() ? 0x10 : 0;
            } else {
                // Slot 0 always gets operator 0, which is what readTripConditions assumes.
                int info = (i == 0) ? 0 : s.modeField.get();
                data[i] = (byte) (s.tripCode.get() | (info << 5) | ((s.enabledFlag.get() ? 1 : 0) << 4));
                i += 1;
            }
        }

        // i is the number of filled slots; the rest are marked empty.
        for (int j = i; j < 6; j += 1) {
            data[j] = (byte) 0xFF;
        }

        data[6] = (byte) ((vm.masterFlag.get() ? 0x40 : 0x80) | mask11 | mask12);
        data[7] = AppUtils.computeFrameChecksum(data);
        return data;
    }

    /**
     * Writes the 16-byte event name into the NDEF data that readName reads back.
     */
    void writeEventName(DataBase p) {
        byte[] encoded = encodeName(name.get());
        p.setNdefData(encoded);
    }

    private void applyAlarmName(Alarm alarm, byte[] data, int index) throws ResponseException {
        if ((data == null) || (data.length != 100))
            throw new ResponseException(ZelioApp.getApplication().getString(R.string.invalid_read_data));

        int pos = index * 8;
        byte[] nameData = Arrays.copyOfRange(data, pos, pos + 8);
        String alarmName = com.valvador.zeliocontroller.helper.AlarmSettings.getAlarmName(nameData, alarm.getChannel());
        alarm.label.set(alarmName);
    }

    /**
     * Stores each char as one byte (its low eight bits), pads with spaces up to byte 14 and puts
     * the checksum of the array in byte 15. A null name is treated as empty.
     */
    private static byte[] encodeName(String value) {
        if (value == null)
            value = "";

        byte[] encodedValue = new byte[16];

        int i;
        for (i = 0; i < value.length(); i += 1) {
            encodedValue[i] = (byte) value.charAt(i);
        }

        while (i < 15) {
            encodedValue[i] = 0x20;
            i += 1;
        }

        encodedValue[15] = AppUtils.computeFrameChecksum(encodedValue);
        return encodedValue;
    }

    private static boolean isValidAlarmType(int type) {
        return (type == 4) || (type == 5) || (type == 1) || (type == 2) || (type == 3);
    }

    /**
     * Decodes one 8-byte slice: the value from bytes 0 and 1, the delay from 2 and 3, the
     * secondary value from 4 and 5 and the secondary delay from 6 and 7. Type 9 skips all of it,
     * and delays are read only for types 1 to 5.
     */
    private void applyReadings(Alarm alarm, byte[] subStatus) throws ResponseException {
        if ((alarm == null) || (subStatus == null) || (subStatus.length != 8)) {
            throw new ResponseException(ZelioApp.getApplication().getResources().getString(R.string.invalid_read_data));
        }

        if (alarm.type.get() == 9)
            return;

        alarm.value.set(decodeMeasurement(subStatus[0], subStatus[1], alarm.type.get()));

        if (isValidAlarmType(alarm.type.get()))
            alarm.unitIndex.set(((long) decodeDelay(subStatus[2], subStatus[3])));

        float secondary = decodeMeasurement(subStatus[4], subStatus[5], alarm.type.get());

        // A secondary value that fails the helper's limit check is replaced by a value the helper
        // derives from the primary value.
        if (!com.valvador.zeliocontroller.helper.AlarmSettings.isWithinLimits(alarm.value.get(), secondary, alarm.type.get())) {
            secondary = com.valvador.zeliocontroller.helper.AlarmSettings.applyTolerance(alarm.value.get(), alarm.type.get());
        }

        alarm.scaledValue.set(secondary);

        if (isValidAlarmType(alarm.type.get()))
            alarm.scaledUnit.set(((long) decodeDelay(subStatus[6], subStatus[7])));
    }

    /**
     * Reads a big-endian 16-bit count, multiplies it by 0.6 and rounds: 100 gives 60.
     */
    private static int decodeDelay(byte mh, byte ml) {
        return Math.round(((((mh & 0xFF) << 8 | (ml & 0xFF)) * 0.6f)));
    }

    public static float decodeMeasurement(byte mh, byte ml, int type) {
        // Types 4 and 5 use the reciprocal encoding; all other types use the linear one.
        if ((type == 0x05) || (type == 0x04)) {
            return decodeRatio(mh, ml);
        } else {
            return decodeScaled(mh, ml);
        }
    }

    /**
     * Takes the low 12 bits and returns 10000 divided by them, rounded to the nearest 0.5. A raw
     * 201 gives about 49.75, which doubles and rounds to 100, so the result is 50.0. A raw 0
     * returns 0.0 instead of dividing.
     */
    public static float decodeRatio(byte mh, byte ml) {
        int value = (((mh & 0xFF) & 0xF) << 8 | (ml & 0xFF));

        if (value < 1)
            return 0.0f;

        return (float) (Math.round(2.0f * (10000f / value)) / 2.0);
    }

    /**
     * Maps the low 12 bits, 0 to 4095, linearly onto 0 to 850 and rounds: 1108 gives 230.
     */
    public static int decodeScaled(byte mh, byte ml) {
        return Math.round((((mh & 0xFF) & 0xF) << 8 | (ml & 0xFF)) * 850.0f / 4095f);
    }
}
