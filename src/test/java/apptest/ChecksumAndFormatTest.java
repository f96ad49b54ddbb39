package apptest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import com.valvador.zeliocore.exception.CommunicationException;
import com.valvador.zeliocore.util.AppUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

/** The relay frames' 256-complement checksums, the shown times and units, and objects kept in files. */
@RunWith(RobolectricTestRunner.class)
public class ChecksumAndFormatTest {

    @Rule
    public Device device = new Device();

    @Test
    public void fullChecksumCoversEveryByteAndFrameChecksumSkipsItsChecksumByte() {
        assertEquals((byte) 0xE0, AppUtils.computeFullChecksum(new byte[]{0x10, 0x20, (byte) 0xF0}));
        // A status read back from the relay carries its old checksum in the last byte.
        assertEquals((byte) 0xE0, AppUtils.computeFrameChecksum(new byte[]{0x10, 0x20, (byte) 0xF0, 0x77}));
        assertEquals(0, AppUtils.computeFullChecksum(new byte[]{(byte) 0x80, (byte) 0x80}));
    }

    @Test
    public void timesAndUnitsAreShownAsTheAlarmScreensExpect() {
        assertEquals("02:05", AppUtils.formatMinutesSeconds(125));
        assertEquals("02:03:400", AppUtils.formatTimestamp(1234));
        assertEquals("50.5 Hz", AppUtils.formatHertz(50.5f));
        assertEquals("230 V", AppUtils.formatVolts(230));
    }

    @Test
    public void storedObjectIsReadBackMissingIsNullAndCorruptFails() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppUtils.writeObjectToFile(new byte[]{4, 18, 52}, "RELAY_UID", context);
        assertArrayEquals(new byte[]{4, 18, 52}, (byte[]) AppUtils.readObjectFromFile("RELAY_UID", context));
        AppUtils.deleteStoredFile("RELAY_UID", context);
        assertNull(AppUtils.readObjectFromFile("RELAY_UID", context));
        try (FileOutputStream out = context.openFileOutput("controller", Context.MODE_PRIVATE)) {
            out.write("not an object".getBytes());
        }
        assertThrows(CommunicationException.class, () -> AppUtils.readObjectFromFile("controller", context));
    }
}
