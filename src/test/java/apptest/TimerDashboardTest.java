package apptest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.PopupMenu;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.valvador.zeliocore.util.AppUtils;
import com.welvibex.zelionfctimer.R;
import com.welvibex.zelionfctimer.analytics.NfcRelayManager;
import com.welvibex.zelionfctimer.components.CustomPicker.widget.WheelView;
import com.welvibex.zelionfctimer.components.ProductPurchaseDialog;
import com.welvibex.zelionfctimer.components.RelayReadWriteDialog;
import com.welvibex.zelionfctimer.relay.RelayController;
import com.welvibex.zelionfctimer.user_interfaces.RelayDashboardActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

import standin.PurchaseService;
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

    private String session() {
        return device.app.getSharedPreferences("Zelio_Shared_Prefs#", 0).getString("SessionID", null);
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
            R.id.editText5, R.id.editText6, R.id.editText7, R.id.editText8,
            R.id.editText9, R.id.editText10, R.id.editText11, R.id.editText12};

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
        assertFalse(dashboard.findViewById(R.id.write_button).isEnabled());
        press(R.id.read_button, relay);
        close();
        assertTrue(dashboard.findViewById(R.id.write_button).isEnabled());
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
    public void functionWithoutInstantControlIsWritten() {
        RelayTag relay = pump();
        open();
        press(R.id.read_button, relay);
        close();
        NfcRelayManager.getInstance().setTimerFunction("Qt-Qtt"); // as the function picker sets it
        assertEquals("writeSuccess", press(R.id.write_button, relay));
        assertEquals(48, relay.read(218, 1)[0]);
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
    public void renamedRelayTakesItsNameOnWrite() throws Exception {
        RelayTag relay = pump();
        open();
        press(R.id.read_button, relay);
        close();
        dashboard.findViewById(R.id.rightContextMenu).performClick();
        Field menu = RelayDashboardActivity.class.getDeclaredField("popupMenu");
        menu.setAccessible(true);
        ((PopupMenu) menu.get(dashboard)).getMenu().performIdentifierAction(R.id.renameRelay, 0);
        Dialog box = ShadowDialog.getLatestDialog();
        ((TextView) box.findViewById(R.id.editTextBox)).setText("Well");
        box.findViewById(R.id.saveEditTextBox).performClick();
        device.idle(100);
        assertEquals("Well", text(R.id.toolbar_userSpecifiedtitle));
        close();
        assertEquals("writeSuccess", press(R.id.write_button, relay));
        assertEquals("Well           ", new String(relay.read(208, 4), 0, 15));
    }

    /** Reads the diagnose page of a powered relay whose output bits are given. */
    private RelayTag readDiagnosis(int outputs) {
        RelayTag relay = pump();
        relay.write(242, new byte[]{0, (byte) outputs, (byte) 0xAA, 0x55});
        open();
        ((ViewPager) dashboard.findViewById(R.id.viewpager)).setCurrentItem(1);
        device.idle(100);
        assertTrue(press(R.id.read_button_diagnose, relay).startsWith("readDiagnoseInfoSuccess"));
        return relay;
    }

    @Test
    public void diagnoseKeepsRelayOneOffWhenOnlyOutputTwoIsOn() {
        readDiagnosis(0x20); // output O2 on
        assertTrue(((CompoundButton) dashboard.findViewById(R.id.output_status_1_btn)).isChecked());
        assertFalse(((CompoundButton) dashboard.findViewById(R.id.diagnose_btn)).isChecked());
    }

    @Test
    public void diagnoseKeepsRelayTwoOffWhenOnlyTimerAIsOn() {
        readDiagnosis(0x08); // timer A running, outputs off
        assertTrue(((CompoundButton) dashboard.findViewById(R.id.output_status_2_btn)).isChecked());
        assertFalse(((CompoundButton) dashboard.findViewById(R.id.output_status_1_btn)).isChecked());
    }

    @Test
    public void diagnoseReadsForcesOutputsAndLeaves() {
        RelayTag relay = readDiagnosis(0x40); // output O1 on
        assertEquals((byte) 0xFE, relay.read(236, 1)[0]);
        close();
        dashboard.findViewById(R.id.output_status_1_btn).performClick();
        assertEquals("writeDiagnoseInfoSuccess", press(R.id.write_button_diagnose, relay));
        assertEquals((byte) 0xA0, relay.read(236, 1)[0]); // diagnose on, Y1 forced on, O1 and O2 off
        close();
        dashboard.findViewById(R.id.diagnose_btn).performClick();
        device.idle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.retryReadWriteStatusRETRYBtn).performClick();
        assertEquals("resetDiagnoseModeSuccess", tap(relay));
        assertArrayEquals(new byte[]{0, -1, -1, 2}, relay.read(236, 1));
    }

    private View control(CharSequence text) {
        return Device.withText(dashboard.getWindow().getDecorView(), text).get(0);
    }

    /** Whether the dialog on top shows the string. */
    private boolean shown(int string) {
        device.idle(100);
        return Device.shows(dashboard.getString(string));
    }

    /** Opens the protection page, presses its read button and holds the relay to the phone. */
    private RelayController protection(RelayTag relay) throws Exception {
        ((ViewPager) dashboard.findViewById(R.id.viewpager)).setCurrentItem(2);
        device.idle(100);
        control(dashboard.getString(R.string.read_relay)).performClick();
        device.tap(relay.tap());
        RelayController controller = dashboard.getModel();
        device.await(controller.lockable::get);
        return controller;
    }

    /** Presses the protection page's control showing this text, holds the relay when the page asks, and waits for the result. */
    private void protect(int text, RelayTag relay, String digits, int confirm) throws Exception {
        control(dashboard.getString(text)).performClick();
        device.idle(100);
        key(digits, confirm);
        Dialog waiting = ShadowDialog.getLatestDialog();
        device.tap(relay.tap());
        device.await(() -> ShadowDialog.getLatestDialog() != waiting);
    }

    @Test
    public void relayIsLockedUnlockedAndRekeyed() throws Exception {
        RelayTag relay = pump();
        open();
        RelayController controller = protection(relay);
        assertFalse(controller.lockedState.get());
        protect(R.string.lock_relay, relay, "12341234", R.id.lock_write_button);
        assertTrue(controller.lockedState.get());
        assertArrayEquals(new byte[]{1, 2, 3, 4}, relay.read(212, 1));
        assertEquals((byte) 0x80, relay.read(215, 1)[0]);
        protect(R.string.change_lock_key, relay, "123456785678", R.id.change_lock_write_button);
        assertArrayEquals(new byte[]{5, 6, 7, 8}, relay.read(212, 1));
        protect(R.string.unlock_relay, relay, "1234", R.id.unlock_write_button);
        assertEquals("UnlockRelayDialog", ShadowDialog.getLatestDialog().getClass().getSimpleName());
        assertEquals((byte) 0x80, relay.read(215, 1)[0]);
        ShadowDialog.getLatestDialog().dismiss();
        protect(R.string.unlock_relay, relay, "5678", R.id.unlock_write_button);
        assertFalse(controller.lockedState.get());
        assertEquals(0, relay.read(215, 1)[0]);
    }

    @Test
    public void pinResetSpendsAPaidCredit() throws Exception {
        RelayTag relay = locked(pump());
        open();
        RelayController controller = protection(relay);
        control(dashboard.getString(R.string.reset_pin)).performClick();
        device.await(() -> controller.creditCount.get() == 0);
        assertTrue(shown(R.string.not_sufficient_credits_to_reset_pin));
        PurchaseService.current.setCredits(session(), 1);
        control(dashboard.getString(R.string.reset_pin)).performClick();
        device.await(() -> controller.creditCount.get() == 1);
        Dialog waiting = ShadowDialog.getLatestDialog();
        device.tap(relay.tap());
        device.await(() -> ShadowDialog.getLatestDialog() != waiting);
        assertEquals(0, relay.read(215, 1)[0]);
        ShadowDialog.getLatestDialog().dismiss();
        device.await(() -> PurchaseService.current.credits(session()) == 0);
    }

    @Test
    public void creditsCannotBeBoughtUnpaid() throws Exception {
        open();
        protection(pump());
        control(AppUtils.fromHtml(dashboard.getString(R.string.in_app_purchase_color_plus_underline)).toString()).performClick();
        device.await(() -> ShadowDialog.getLatestDialog() instanceof ProductPurchaseDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.buy1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_inapp_conf).performClick();
        device.idle(100);
        assertTrue(shown(R.string.in_app_purchase_error));
        assertEquals(0, PurchaseService.current.credits(session()));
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
