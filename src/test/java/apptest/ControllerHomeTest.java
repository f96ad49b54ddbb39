package apptest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.settings.ControllerHolder;
import com.valvador.zeliocontroller.settings.ControllerSettingsRecord;
import com.valvador.zeliocontroller.ui.ConfigRelayActivity;
import com.valvador.zeliocontroller.ui.ControllerConfigurationSettingsActivity;
import com.valvador.zeliocontroller.ui.ControllerHomeActivity;
import com.valvador.zeliocore.db.AppDatabase;
import com.valvador.zeliocore.db.entity.controller.ControllerSettings;
import com.valvador.zeliocore.util.AppUtils;
import com.welvibex.zelionfctimer.components.UnlockRelayDialog;
import com.welvibex.zelionfctimer.settings.PurchaseRepository;
import com.welvibex.zelionfctimer.user_interfaces.diagnose.ProtectionFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

import standin.RelayTag;

@RunWith(RobolectricTestRunner.class)
public class ControllerHomeTest {

    @Rule
    public Device device = new Device();

    private final RelayTag relay = RelayTag.controller(1);
    private ControllerHomeActivity home;

    /** Logged in, the user holds a controller relay to the product choice screen, which opens the controller home. */
    private void open() throws Exception {
        home = (ControllerHomeActivity) device.choose(relay);
    }

    private static void name(RelayTag tag, String name) {
        tag.writeChecked(148, Arrays.copyOf((name + "               ").substring(0, 15).getBytes(), 16));
    }

    private static String name(RelayTag tag) {
        return new String(tag.read(148, 4), 0, 15).trim();
    }

    private static ControllerSettingsRecord held() {
        return ControllerHolder.getInstance().getController();
    }

    /** Footer of the settings tab: 0 write, 1 read, 2 clone. */
    private void footer(int button) {
        View write = home.findViewById(com.valvador.zeliocore.R.id.write_btn);
        ((ViewGroup) write.getParent()).getChildAt(button).performClick();
    }

    private void toast(int text) throws Exception {
        device.await(() -> ShadowToast.showedToast(home.getString(text)));
    }

    private void read() throws Exception {
        footer(1);
        device.tap(relay.tap());
        toast(R.string.read_relay_successful);
    }

    /** Types into the text dialog in front and confirms it. */
    private void type(String text) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(com.valvador.zeliocore.R.id.input_edtxt)).setText(text);
        device.press(Dialog.BUTTON_POSITIVE);
    }

    /** Views showing the text, last one first (labels before buttons in a form). */
    private static List<View> found(View root, String text) {
        List<View> found = Device.withText(root, text);
        Collections.reverse(found);
        return found;
    }

    private void rename(String name) {
        shadowOf(home).clickMenuItem(R.id.action_rename_relay);
        type(name);
    }

    private static List<String> rows(int source) throws Exception {
        List<String> names = new ArrayList<>();
        for (ControllerSettings row : Executors.newSingleThreadExecutor().submit(
                () -> AppDatabase.getInstance().getControllerSettingsDao().findBySources(new int[]{source})).get()) {
            names.add(row.getSettings().getName());
        }
        return names;
    }

    private ControllerConfigurationSettingsActivity settingsList(int menuItem) throws Exception {
        shadowOf(home).clickMenuItem(menuItem);
        ControllerConfigurationSettingsActivity list = (ControllerConfigurationSettingsActivity) device.follow(home);
        device.await(() -> list.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        device.idle(100);
        return list;
    }

    @Test
    public void readsSettingsFromRelayAndKeepsThem() throws Exception {
        name(relay, "PUMP 1");
        open();
        read();
        assertEquals("PUMP 1", held().config.name.get());
        assertEquals("PUMP 1", home.getSupportActionBar().getSubtitle());
        assertEquals(360f, held().config.findAlarm(2).value.get(), 0);
        assertArrayEquals(relay.read(0, 2), (byte[]) AppUtils.readObjectFromFile("RELAY_UID", home));

        Field holder = ControllerHolder.class.getDeclaredField("sInstance");
        holder.setAccessible(true);
        holder.set(null, null);
        assertEquals("PUMP 1", held().config.name.get());
    }

    @Test
    public void renamedSettingsAreWrittenBackVerified() throws Exception {
        open();
        read();
        rename("PUMP 2");
        assertEquals("PUMP 2", home.getSupportActionBar().getSubtitle());
        byte[] tripsStatusAlarms1to5 = relay.read(112, 18);
        relay.write(112, new byte[72]);
        footer(0);
        device.tap(relay.tap());
        toast(R.string.write_relay_successful);
        assertEquals("PUMP 2", name(relay));
        assertArrayEquals(tripsStatusAlarms1to5, relay.read(112, 18));
    }

    @Test
    public void lockedRelayTakesItsPinBeforeWriting() throws Exception {
        relay.write(152, new byte[]{1, 2, 3, 4, 0, 0, 0, 0, 0, 0, 0, 0, (byte) 0x80, 0, 0, 0});
        open();
        read();
        rename("PUMP 3");
        footer(0);
        device.tap(relay.tap());
        device.await(() -> ShadowDialog.getLatestDialog() instanceof UnlockRelayDialog);
        assertEquals("", name(relay));

        Dialog pin = ShadowDialog.getLatestDialog();
        int[] digits = {com.welvibex.zelionfctimer.R.id.editText1, com.welvibex.zelionfctimer.R.id.editText2,
                com.welvibex.zelionfctimer.R.id.editText3, com.welvibex.zelionfctimer.R.id.editText4};
        for (int i = 0; i < 4; i++) {
            ((EditText) pin.findViewById(digits[i])).setText(String.valueOf(i + 1));
        }
        pin.findViewById(com.welvibex.zelionfctimer.R.id.unlock_write_button).performClick();
        device.tap(relay.tap());
        toast(R.string.write_relay_successful);
        assertEquals("PUMP 3", name(relay));
    }

    @Test
    public void cancelledWriteLeavesTheRelayAsItWas() throws Exception {
        open();
        read();
        rename("PUMP 5");
        device.tap(relay.tap()); // the relay touched before Write is pressed
        footer(0);
        ShadowDialog.getLatestDialog().cancel();
        for (int i = 0; i < 50; i++) { // a write would run on its own thread, posting back to this one
            Thread.sleep(20);
            device.idle(20);
        }
        assertEquals("", name(relay));
    }

    @Test
    public void writeOntoAnotherRelayIsRefused() throws Exception {
        open();
        read();
        rename("PUMP 4");
        RelayTag other = RelayTag.controller(2);
        footer(0);
        device.tap(other.tap());
        device.await(() -> Device.shows(home.getString(R.string.wrong_relay)));
        assertEquals("", name(other));
    }

    @Test
    public void timerRelayIsRefusedAsWrongFamily() throws Exception {
        open();
        footer(1);
        device.tap(RelayTag.timer(3).tap());
        device.await(() -> ShadowToast.showedToast(home.getString(com.valvador.zeliocore.R.string.unsupported_device_family)));
        assertFalse(ShadowToast.showedToast(home.getString(R.string.read_relay_successful)));
    }

    @Test
    public void cloneCopiesSettingsOntoOtherRelays() throws Exception {
        name(relay, "PUMP 5");
        open();
        read();
        for (RelayTag copy : new RelayTag[]{RelayTag.controller(2), RelayTag.controller(3)}) {
            footer(2);
            ShadowDialog.getLatestDialog().findViewById(R.id.retryReadWriteStatusRETRYBtn).performClick();
            device.tap(copy.tap());
            device.await(() -> "PUMP 5".equals(name(copy)));
        }
    }

    @Test
    public void wiringSwitchesToFourWiresAfterConfirmation() throws Exception {
        open();
        read();
        found(home.getWindow().getDecorView(), home.getString(R.string.four_wires)).get(0).performClick();
        assertEquals(0x80, held().config.specialAlarms.get(2).type.get());
        device.press(Dialog.BUTTON_POSITIVE);
        assertEquals(0, held().config.specialAlarms.get(2).type.get());
    }

    /** A touch at the centre of the view, dispatched from the window as a finger would. */
    private void touch(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        home.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        home.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        device.idle(100);
    }

    /** The title, then the icon, of a settings tab row. */
    private List<View> row(int text) {
        View tab = home.findViewById(R.id.wiring_switch).getRootView();
        ArrayList<View> row = Device.withText(tab, home.getString(text));
        tab.findViewsWithText(row, home.getString(text), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return row;
    }

    @Test
    public void settingsTabRowsTakeTouchesInBothWiringModes() throws Exception {
        open();
        read();
        for (int mode : new int[]{0, 0x80}) {
            touch(((ViewGroup) home.findViewById(R.id.wiring_switch).getParent()).getChildAt(1));
            device.press(Dialog.BUTTON_POSITIVE);
            assertEquals(mode, held().config.specialAlarms.get(2).type.get());
            for (View view : row(R.string.binding_auto_config)) {
                touch(view);
                DialogFragment wizard = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("AutoConfigDialogFragment");
                assertNotNull(wizard);
                wizard.dismiss();
                device.idle(0);
            }
            for (View view : row(R.string.binding_settings)) {
                touch(view);
                assertEquals(ConfigRelayActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            }
        }
    }

    @Test
    public void settingsAreSavedUnderUniqueNames() throws Exception {
        open();
        read();
        shadowOf(home).clickMenuItem(R.id.action_save_relay_settings);
        type("Bench");
        toast(R.string.toast_save_settings_success);
        assertEquals(Arrays.asList("Bench"), rows(1));

        shadowOf(home).clickMenuItem(R.id.action_save_relay_settings);
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) again.findViewById(com.valvador.zeliocore.R.id.input_edtxt)).setText("Bench");
        assertTrue(Device.shows(home.getString(R.string.error_duplicate_settings_name)));
        assertFalse(again.getButton(Dialog.BUTTON_POSITIVE).isEnabled());
    }

    @Test
    public void savedSettingsAreRenamedAppliedAndDeleted() throws Exception {
        name(relay, "PUMP 6");
        open();
        read();
        shadowOf(home).clickMenuItem(R.id.action_save_relay_settings);
        type("Bench");
        rename("OTHER");
        ControllerConfigurationSettingsActivity list = settingsList(R.id.action_saved_settings);
        RecyclerView rows = list.findViewById(R.id.saved_cs_list);
        ViewGroup row = (ViewGroup) rows.getChildAt(0);
        assertEquals("Bench", ((TextView) row.getChildAt(0)).getText().toString());
        ViewGroup actions = (ViewGroup) row.getChildAt(2);

        actions.getChildAt(1).performClick();
        type("Bench 2");
        assertEquals(Arrays.asList("Bench 2"), rows(1));

        actions.getChildAt(0).performClick();
        device.press(Dialog.BUTTON_POSITIVE);
        assertEquals("PUMP 6", held().config.name.get());

        actions.getChildAt(3).performClick();
        device.press(Dialog.BUTTON_POSITIVE);
        assertEquals(0, rows(1).size());

        list.findViewById(R.id.defaultSettingView).performClick();
        device.press(Dialog.BUTTON_POSITIVE);
        assertEquals("Factory default", held().getMetadata().getName());
    }

    @Test
    public void sharedFileIsImportedAfterUnsignedWarning() throws Exception {
        open();
        File shared = new File(device.app.getFilesDir(), "control_settings_shared.txt");
        try (InputStream in = device.app.getAssets().open("factory_default_setting.txt")) {
            Files.copy(in, shared.toPath());
        }
        ControllerConfigurationSettingsActivity list = settingsList(R.id.action_received_settings);
        found(list.getWindow().getDecorView(), list.getString(R.string.choose_a_file)).get(0).performClick();
        Intent chooser = shadowOf(list).getNextStartedActivityForResult().intent;
        shadowOf(list).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shared)));
        assertTrue(Device.shows(list.getString(R.string.did_warning_msg)));
        device.press(Dialog.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Factory default"), rows(3));
    }

    @Test
    public void exportWithoutSigningKeyReportsError() throws Exception {
        open();
        read();
        shadowOf(home).clickMenuItem(R.id.action_save_relay_settings);
        type("Bench");
        ControllerConfigurationSettingsActivity list = settingsList(R.id.action_share_settings);
        ViewGroup row = (ViewGroup) ((RecyclerView) list.findViewById(R.id.saved_cs_list)).getChildAt(0);
        ((ViewGroup) row.getChildAt(2)).getChildAt(2).performClick();
        assertTrue(ShadowToast.showedToast(list.getString(R.string.error_while_exporting)));
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    /** Opens the auto configuration wizard, presses Continue and holds the relay for its first reading. */
    private View readForAutoConfiguration() throws Exception {
        found(home.getWindow().getDecorView(), home.getString(R.string.binding_auto_config)).get(0).performClick();
        device.idle(0);
        View wizard = ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("AutoConfigDialogFragment")).getDialog().getWindow().getDecorView();
        found(wizard, home.getString(R.string.binding_continue)).get(0).performClick();
        device.tap(relay.tap());
        return wizard;
    }

    @Test
    public void autoConfigurationSetsAlarmsForTheMeasuredLines() throws Exception {
        relay.write(176, new byte[]{0, (byte) 0xA7, 0x03, (byte) 0xEA, 0, (byte) 0xA7, 0x03, (byte) 0xEA, 0, (byte) 0xA7, 0x03, (byte) 0xEA});
        open();
        View wizard = readForAutoConfiguration();
        device.await(() -> !found(wizard, home.getString(R.string.msg_3_phase_connected)).isEmpty());
        found(wizard, home.getString(R.string.binding_continue)).get(0).performClick();
        device.tap(relay.tap());
        device.await(() -> !found(wizard, home.getString(R.string.msg_auto_config_done)).isEmpty());
        assertEquals(901, ByteBuffer.wrap(relay.read(122, 1)).getShort());
        assertEquals(172, ByteBuffer.wrap(relay.read(126, 1)).getShort());
        assertEquals(187f, held().config.findAlarm(2).value.get(), 0);
    }

    @Test
    public void autoConfigurationOffersContinueWhenThreePhasesAreNotConnected() throws Exception {
        relay.write(179, new byte[]{0x70, 0, 0, 0});
        open();
        View wizard = readForAutoConfiguration();
        device.await(() -> !found(wizard, home.getString(R.string.msg_3_phase_not_connected)).isEmpty());
        assertFalse(found(wizard, home.getString(R.string.binding_continue)).isEmpty());
    }

    @Test
    public void protectionTabReadsTheTappedRelay() throws Exception {
        relay.write(152, new byte[]{1, 2, 3, 4, 0, 0, 0, 0, 0, 0, 0, 0, (byte) 0x80, 0, 0, 0});
        open();
        ((ViewPager) home.findViewById(R.id.container)).setCurrentItem(2);
        device.idle(0);
        ProtectionFragment protection = (ProtectionFragment) home.getSupportFragmentManager().getFragments().get(2);
        ((ViewGroup) protection.getView().findViewById(com.valvador.zeliocore.R.id.write_btn).getParent()).getChildAt(1).performClick();
        device.tap(relay.tap());
        toast(R.string.read_relay_successful);
        assertNotNull(PurchaseRepository.getInstance().getSession().getCurrentDevice());
        device.await(home.getModel().lockable::get);
        assertTrue(home.getModel().lockedState.get());
    }
}
