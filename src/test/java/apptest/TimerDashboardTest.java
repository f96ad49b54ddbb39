package apptest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.welvibex.zelionfctimer.R;
import com.welvibex.zelionfctimer.components.CustomPicker.widget.WheelView;
import com.welvibex.zelionfctimer.components.RelayReadWriteDialog;
import com.welvibex.zelionfctimer.user_interfaces.RelayDashboardActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.RelayTag;

/** The timer relay dashboard as the product choice opens it, working on relay stand-ins held to the phone. */
@RunWith(RobolectricTestRunner.class)
public class TimerDashboardTest {

    @Rule
    public Device device = new Device();

    private RelayDashboardActivity dashboard;

    private void open() {
        device.logIn("user@example.com");
        dashboard = device.launch(RelayDashboardActivity.class, new Intent(device.app, RelayDashboardActivity.class));
        device.idle(1000);
    }

    /** Presses a button of the dashboard, then holds the relay to the phone; returns the status the dashboard shows. */
    private String press(int button, RelayTag relay) {
        dashboard.findViewById(button).performClick();
        device.idle(100);
        return tap(relay);
    }

    private String tap(RelayTag relay) {
        device.tap(relay.tap());
        device.idle(500);
        Dialog shown = ShadowDialog.getLatestDialog();
        return shown instanceof RelayReadWriteDialog ? ((RelayReadWriteDialog) shown).getStatus() : shown.getClass().getSimpleName();
    }

    /** Closes the status dialog with its button. */
    private void close() {
        ShadowDialog.getLatestDialog().findViewById(R.id.retryReadWriteStatusCANCELBtn).performClick();
        device.idle(100);
    }

    private static final int[] DIGITS = {R.id.editText1, R.id.editText2, R.id.editText3, R.id.editText4,
            R.id.editText5, R.id.editText6, R.id.editText7, R.id.editText8};

    /** Types the digits into the key dialog on top and presses its confirm button. */
    private void key(String digits, int confirm) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int i = 0; i < digits.length(); i++) {
            ((TextView) dialog.findViewById(DIGITS[i])).setText(digits.substring(i, i + 1));
        }
        dialog.findViewById(confirm).performClick();
        device.idle(100);
    }

    /** Locks the relay with key 1234, as the protection page leaves it. */
    private static RelayTag locked(RelayTag relay) {
        relay.writeChecked(212, new byte[]{1, 2, 3, 4, 0, 0, 0, 0, 0, 0, 0, 0, (byte) 0x80, (byte) 0xFF, 0, 0});
        return relay;
    }

    private static RelayTag pump() {
        RelayTag relay = RelayTag.timer(1);
        byte[] name = Arrays.copyOf("Pump           ".getBytes(), 16);
        relay.writeChecked(208, name);
        // timer B 60 s, timer A 5 s, function B (20), instant control on
        relay.writeChecked(216, new byte[]{0, 0, (byte) 0xEA, 0x60, 0, 0, 0x13, (byte) 0x88, 20, (byte) 0x80, (byte) 0xFF, 0});
        return relay;
    }

    private String text(int id) {
        return ((TextView) dashboard.findViewById(id)).getText().toString();
    }

    @Test
    public void readShowsRelaySettings() {
        open();
        assertEquals("readSuccess", press(R.id.read_button, pump()));
        assertEquals("Pump", text(R.id.toolbar_userSpecifiedtitle));
        assertEquals("000:00:05:000", text(R.id.timeA_value));
        assertEquals("000:01:00:000", text(R.id.timeB_value));
        String[] functions = dashboard.getResources().getStringArray(R.array.timer_functions_array);
        assertEquals("B", functions[((WheelView) dashboard.findViewById(R.id.custom_picker)).getCurrentItem()]);
    }

    @Test
    public void editedSettingsAreWrittenBack() {
        RelayTag relay = pump();
        open();
        press(R.id.read_button, relay);
        close();
        dashboard.findViewById(R.id.timeA).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.custom_picker_sec)).setCurrentItem(7, true);
        device.idle(100);
        picker.findViewById(R.id.ok_time_picker).performClick();
        dashboard.findViewById(R.id.switch_btn).performClick();
        device.idle(100);
        assertEquals("writeSuccess", press(R.id.write_button, relay));
        assertArrayEquals(new byte[]{0, 0, 0x1B, 0x58, 20, 0}, Arrays.copyOf(relay.read(217, 2), 6));
    }

    @Test
    public void lockedRelayTakesWriteOnlyWithItsKey() {
        RelayTag relay = locked(pump());
        open();
        press(R.id.read_button, relay);
        close();
        dashboard.findViewById(R.id.switch_btn).performClick();
        assertEquals("UnlockRelayDialog2", press(R.id.write_button, relay));
        key("4321", R.id.unlock_write_button);
        assertEquals("UnlockRelayDialog2", tap(relay));
        assertEquals((byte) 0x80, relay.read(218, 1)[1]);
        key("1234", R.id.unlock_write_button);
        assertEquals("writeSuccess", tap(relay));
        assertEquals(0, relay.read(218, 1)[1]);
    }

    @Test
    public void settingsAreClonedToAnotherRelay() {
        RelayTag source = pump();
        open();
        press(R.id.read_button, source);
        close();
        dashboard.findViewById(R.id.clone_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.retryReadWriteStatusRETRYBtn).performClick();
        RelayTag copy = RelayTag.timer(2);
        assertEquals("CloneRelayDialog", tap(copy));
        assertArrayEquals(source.read(208, 4), copy.read(208, 4));
        assertArrayEquals(Arrays.copyOf(source.read(217, 2), 6), Arrays.copyOf(copy.read(217, 2), 6));
    }

    @Test
    public void writeToAnotherRelayIsRefused() {
        open();
        press(R.id.read_button, pump());
        close();
        RelayTag other = RelayTag.timer(2);
        byte[] before = other.read(208, 11);
        assertEquals("WriteUIDMismatch", press(R.id.write_button, other));
        assertArrayEquals(before, other.read(208, 11));
    }

    @Test
    public void controllerRelayIsNotRead() {
        open();
        press(R.id.read_button, RelayTag.controller(3));
        assertEquals(dashboard.getString(R.string.unsupported_device_family), ShadowToast.getTextOfLatestToast());
    }
}
