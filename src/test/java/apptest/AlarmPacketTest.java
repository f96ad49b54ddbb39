package apptest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.valvador.zeliocontroller.nfc.SettingsData;
import com.valvador.zeliocontroller.settings.Alarm;
import com.valvador.zeliocontroller.settings.AlarmSettings;
import com.valvador.zeliocontroller.settings.ControllerSettingsRecord;
import com.valvador.zeliocontroller.settings.ProtectionSettings;
import com.valvador.zeliocore.exception.ResponseException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The controller relay's settings blocks as the app decodes them and writes them back. */
@RunWith(RobolectricTestRunner.class)
public class AlarmPacketTest {

    @Rule
    public Device device = new Device();

    /** Alarms 1-5 under/over voltage, asymmetry, under/over frequency; 11 phase loss, 12 sequence, 13 at level 0x80. */
    private static SettingsData packet(byte[] primaryTrips, byte[] names) {
        SettingsData p = new SettingsData();
        p.setStatus(new byte[]{0x11, 0x12, 0x13, 0x14, 0x15, 0, 0, 0, 0, 0, 0x18, 0x19, (byte) 0x80, -1, -1, 0});
        byte[] readings = new byte[100];
        // alarm 1: 230 V after 6 tenths, reset 0 V (below the trip level); alarm 4: 50 Hz, reset 50.5 Hz
        System.arraycopy(new byte[]{0x04, 0x54, 0, 10, 0, 0, 0, 10}, 0, readings, 0, 8);
        System.arraycopy(new byte[]{0, (byte) 0xC8, 0, 10, 0, (byte) 0xC6, 0, 10}, 0, readings, 24, 8);
        p.setParameters(readings);
        p.setAlarmNames(names);
        p.setPrimaryBlock(primaryTrips);
        p.setSecondaryBlock(new byte[]{-1, -1, -1, -1, -1, -1, 0x40, 0});
        return p;
    }

    private static byte[] names() {
        byte[] names = new byte[100];
        Arrays.fill(names, 0, 96, (byte) ' ');
        System.arraycopy("PUMP".getBytes(), 0, names, 0, 4);
        Arrays.fill(names, 16, 20, (byte) 0xC9);
        return names;
    }

    private static ControllerSettingsRecord load(SettingsData p) throws ResponseException {
        ControllerSettingsRecord record = new ControllerSettingsRecord();
        record.loadFromPacket(p);
        return record;
    }

    private static List<String> trips(List<ProtectionSettings> trips) {
        List<String> list = new ArrayList<>();
        for (ProtectionSettings t : trips) {
            list.add(t.tripCode.get() + "/" + t.modeField.get() + "/" + t.enabledFlag.get() + "/" + t.activeFlag.get());
        }
        return list;
    }

    @Test
    public void tripSlotsAndFlagsAreDecodedAndEncodedBack() throws Exception {
        // slot 1 has no operator; empty, phase-loss (flag only) and unused-alarm slots are dropped
        byte[] block = {0x53, 0x52, 0x00, 0x1B, 0x06, 0x03, 0x30, 0};
        ControllerSettingsRecord record = load(packet(block, names()));
        assertEquals(Arrays.asList("11/1/false/true", "12/1/false/true", "3/0/true/true", "2/2/true/true", "3/0/false/true"),
                trips(record.config.primaryThreshold.trips));
        assertEquals(false, record.config.primaryThreshold.masterFlag.get());
        // master off is written as 0x80, next to the flags of alarms 11 and 12
        assertArrayEquals(new byte[]{0x13, 0x52, 0x03, -1, -1, -1, (byte) 0xB0, (byte) 0xEB},
                record.toPacket().getPrimaryBlock());
    }

    @Test
    public void readingsAreScaledAndAResetBeyondTheTripLevelIsDerived() throws Exception {
        ControllerSettingsRecord record = load(packet(new byte[8], names()));
        AlarmSettings config = record.config;
        Alarm under = config.findAlarm(1);
        assertEquals(230f, under.value.get(), 0);
        assertEquals(6L, under.unitIndex.get());
        assertEquals(237f, under.scaledValue.get(), 0);
        assertEquals(50.5f, config.findAlarm(4).scaledValue.get(), 0);

        byte[] written = record.toPacket().getParameters();
        assertArrayEquals(new byte[]{0x04, 0x54, 0, 10, 0x04, 0x76, 0, 10}, Arrays.copyOfRange(written, 0, 8));
        assertArrayEquals(new byte[]{0, (byte) 0xC8, 0, 10, 0, (byte) 0xC6, 0, 10}, Arrays.copyOfRange(written, 24, 32));
    }

    @Test
    public void namesFallBackToLabelsAndAreWrittenWithGroupChecksums() throws Exception {
        ControllerSettingsRecord record = load(packet(new byte[8], names()));
        assertEquals("PUMP", record.config.findAlarm(1).label.get());
        assertEquals("Alarm 2", record.config.findAlarm(2).label.get());
        assertEquals("Alarm 3", record.config.findAlarm(3).label.get());
        assertEquals("Phase loss", record.config.findAlarm(11).label.get());

        byte[] written = record.toPacket().getAlarmNames();
        assertEquals("PUMP    Alarm 2 ", new String(written, 0, 16));
        // bytes 96-98 complement the sums of alarms 1-5, 6-10 and 11-12 to a multiple of 256
        int[][] groups = {{0, 40}, {40, 80}, {80, 96}};
        for (int g = 0; g < 3; g++) {
            int sum = written[96 + g] & 0xFF;
            for (int i = groups[g][0]; i < groups[g][1]; i++) {
                sum += written[i] & 0xFF;
            }
            assertEquals("group " + g, 0, sum % 256);
        }

        assertThrows(ResponseException.class, () -> load(packet(new byte[8], new byte[96])));
    }
}
