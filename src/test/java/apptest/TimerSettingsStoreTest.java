package apptest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valvador.zeliocore.util.AppUtils;
import com.welvibex.zelionfctimer.R;
import com.welvibex.zelionfctimer.analytics.NfcRelayManager;
import com.welvibex.zelionfctimer.components.RelayReadWriteDialog;
import com.welvibex.zelionfctimer.components.settings.CountryAdapter;
import com.welvibex.zelionfctimer.components.settings.ShareSettingsActivity;
import com.welvibex.zelionfctimer.helpers.HelperUtility;
import com.welvibex.zelionfctimer.navigation.Navigator;
import com.welvibex.zelionfctimer.settings.model.Recipient;
import com.welvibex.zelionfctimer.settings.model.SettingsRecord;
import com.welvibex.zelionfctimer.storage.ZelioDatabase;
import com.welvibex.zelionfctimer.user_interfaces.RelayDashboardActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;

/** Timer settings kept and shared: saved from the dashboard, listed, applied, renamed, deleted, imported, shared. */
@RunWith(RobolectricTestRunner.class)
public class TimerSettingsStoreTest {

    @Rule
    public Device device = new Device();

    private ZelioDatabase db() {
        return ZelioDatabase.getInstance(device.app);
    }

    /** The dashboard of a logged-in user whose relay was read with these settings. */
    private RelayDashboardActivity dashboard() {
        db().updateUserSession(1, "S1", true, "user@example.com");
        NfcRelayManager relay = NfcRelayManager.getInstance();
        relay.setUserDefinedName("Pump");
        relay.setTimerFunction("A-At");
        relay.setInstantControl("off");
        relay.setTimerA("0 0 5 000");
        relay.setTimerB("0 1 0 000");
        RelayDashboardActivity dashboard = device.launch(RelayDashboardActivity.class,
                new Intent(device.app, RelayDashboardActivity.class));
        device.idle(1000);
        return dashboard;
    }

    /** Picks an item of the dashboard's context menu; returns the screen it started, if any. */
    private Activity menu(RelayDashboardActivity dashboard, int item) throws Exception {
        dashboard.findViewById(R.id.rightContextMenu).performClick();
        ((PopupMenu) field(dashboard, "popupMenu")).getMenu().performIdentifierAction(item, 0);
        device.idle(100);
        return device.follow(dashboard);
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private void save(RelayDashboardActivity dashboard, String name) throws Exception {
        menu(dashboard, R.id.savedSettings);
        Dialog box = ShadowDialog.getLatestDialog();
        ((EditText) box.findViewById(R.id.editTextBox)).setText(name);
        box.findViewById(R.id.saveEditTextBox).performClick();
        device.idle(100);
    }

    private void click(Activity screen, int row, int view) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        device.idle(100);
        View item = list.getLayoutManager().findViewByPosition(row);
        (view == 0 ? item : item.findViewById(view)).performClick();
        device.idle(100);
    }

    private AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Types into the latest name dialog; returns whether its OK button takes the name. */
    private boolean type(String text) {
        ((EditText) dialog().findViewById(com.valvador.zeliocore.R.id.input_edtxt)).setText(text);
        return dialog().getButton(Dialog.BUTTON_POSITIVE).isEnabled();
    }

    private String timerA() {
        return NfcRelayManager.getInstance().getTimerA();
    }

    @Test
    public void dashboardSavesSettingsUnderName() throws Exception {
        save(dashboard(), "Pump daily");
        List<SettingsRecord> rows = db().getAllSavedSettings();
        assertEquals(1, rows.size());
        assertEquals("Pump daily", rows.get(0).getName());
        assertArrayEquals(new String[]{"Pump", "A-At", "off", "0 0 5 000", "0 1 0 000", " T "},
                HelperUtility.splitSettingsParts(rows.get(0).getSettings()));
        assertEquals("saveRelaySuccessfull", ((RelayReadWriteDialog) ShadowDialog.getLatestDialog()).getStatus());
    }

    @Test
    public void duplicateNameIsRefused() throws Exception {
        RelayDashboardActivity dashboard = dashboard();
        save(dashboard, "Pump daily");
        ShadowDialog.getLatestDialog().findViewById(R.id.retryReadWriteStatusCANCELBtn).performClick();
        save(dashboard, "Pump daily");
        assertEquals("saveRelayUnsuccessfull", ((RelayReadWriteDialog) ShadowDialog.getLatestDialog()).getStatus());
        assertEquals(1, db().getAllSavedSettings().size());

        Activity saved = menu(dashboard, R.id.newSaved);
        click(saved, 0, R.id.rename_btn);
        assertFalse(type("PUMP DAILY"));
        assertTrue(type("Pump weekly"));
    }

    @Test
    public void emptyNameIsNotSaved() throws Exception {
        RelayDashboardActivity dashboard = dashboard();
        save(dashboard, "");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, db().getAllSavedSettings().size());

        Activity share = menu(dashboard, R.id.shareFile);
        click(share, 0, R.id.share_btn);
        assertFalse(type(""));
        assertEquals(0, db().getAllSavedSettings().size());
    }

    @Test
    public void savedSettingsAreAppliedRenamedDeleted() throws Exception {
        RelayDashboardActivity dashboard = dashboard();
        save(dashboard, "Pump daily");
        NfcRelayManager.getInstance().setTimerA("0 0 9 000");
        Activity saved = menu(dashboard, R.id.newSaved);

        click(saved, 0, R.id.containerLayout);
        device.press(Dialog.BUTTON_POSITIVE);
        assertEquals("0 0 5 000", timerA());

        click(saved, 0, R.id.rename_btn);
        assertTrue(type("Pump weekly"));
        device.press(Dialog.BUTTON_POSITIVE);
        assertEquals("Pump weekly", db().getAllSavedSettings().get(0).getName());

        click(saved, 0, R.id.delete_btn);
        device.press(Dialog.BUTTON_POSITIVE);
        assertEquals(0, db().getAllSavedSettings().size());
    }

    @Test
    public void legacySettingsAreImportedForApplying() throws Exception {
        File file = new File(device.app.getFilesDir().getParent(), "app_webview/Local Storage/file__0.localstorage");
        file.getParentFile().mkdirs();
        String entry = "{\"Name\":\"Old\",\"RefNum\":\"RENF22R2MMW\",\"TimerFunction\":\"A-At\",\"InstantControl\":\"off\","
                + "\"TimerA\":\"0 0 7 000\",\"TimerB\":\"0 1 0 000\",\"FunctionMode\":\"T\",\"Time\":\"12/05/2017 2:05 pm\"}";
        SQLiteDatabase legacy = SQLiteDatabase.openOrCreateDatabase(file, null);
        legacy.execSQL("CREATE TABLE ItemTable (key TEXT, value BLOB)");
        legacy.execSQL("INSERT INTO ItemTable VALUES ('saved', ?)", new Object[]{entry.getBytes("UTF-16LE")});
        legacy.close();
        Locale.setDefault(Locale.JAPAN); // a phone whose AM/PM markers are not English
        try {
            RelayDashboardActivity dashboard = dashboard();
            assertEquals("Old", db().getAllSavedSettings().get(0).getName());

            click(menu(dashboard, R.id.newSaved), 0, R.id.containerLayout);
            device.press(Dialog.BUTTON_POSITIVE);
            assertEquals("0 0 7 000", timerA());
        } finally {
            Locale.setDefault(Locale.US);
        }
    }

    @Test
    public void receivedSettingsFileIsImportedAppliedRenamedDeleted() throws Exception {
        RelayDashboardActivity dashboard = dashboard();
        Activity received = menu(dashboard, R.id.newReceived);
        device.idle(100);
        assertEquals(View.VISIBLE, received.findViewById(R.id.info_text).getVisibility());

        String settings = HelperUtility.encodeAccountSettings(" T ");
        NfcRelayManager.getInstance().setTimerA("0 0 9 000");
        String json = "{\"content\":{\"type\":\"ztimer_settings\",\"version\":2,\"settings\":\"" + settings.replace("\n", "\\n")
                + "\",\"name\":\"Garden\",\"id\":7},\"signature\":{\"sig_text\":\"AAAA\",\"version\":1}}";
        File file = new File(device.app.getCacheDir(), "timer_settings_7.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Base64.encode(json.getBytes(), Base64.DEFAULT));
        }
        received.findViewById(R.id.importSettingsBtn).performClick();
        Intent picker = shadowOf(received).getNextStartedActivityForResult().intent;
        shadowOf(received).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        device.idle(100);
        device.press(Dialog.BUTTON_POSITIVE); // unsigned file: import anyway

        List<Recipient> rows = db().loadSharedSettingsByName(device.app.getString(R.string.file_text));
        assertEquals(1, rows.size());
        assertEquals("Garden", rows.get(0).getUserDefName());
        assertEquals(settings, rows.get(0).getSettings());

        click(received, 0, R.id.containerLayout);
        device.press(Dialog.BUTTON_POSITIVE);
        assertEquals("0 0 5 000", timerA());

        click(received, 0, R.id.rename_btn);
        assertTrue(type("Garden north"));
        device.press(Dialog.BUTTON_POSITIVE);
        assertEquals("Garden north", db().loadSharedSettingsByName(device.app.getString(R.string.file_text)).get(0).getUserDefName());

        click(received, 0, R.id.delete_btn);
        device.press(Dialog.BUTTON_POSITIVE);
        assertEquals(0, db().loadSharedSettingsByName(device.app.getString(R.string.file_text)).size());
    }

    @Test
    public void shareAsFileNamesDraftThenExportFailsWithoutKey() throws Exception {
        RelayDashboardActivity dashboard = dashboard();
        save(dashboard, "Pump daily");
        NfcRelayManager.getInstance().setTimerA("0 0 9 000");
        Activity share = menu(dashboard, R.id.shareFile);
        click(share, 0, R.id.share_btn); // the relay's unsaved settings need a name first
        assertTrue(type("Pump shared"));
        device.press(Dialog.BUTTON_POSITIVE);
        assertEquals("Pump shared", db().getAllSavedSettings().get(0).getName());
        assertEquals(device.app.getString(R.string.error_while_exporting), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(share).getNextStartedActivity());

        click(share, 1, R.id.containerLayout);
        device.press(Dialog.BUTTON_POSITIVE);
        assertEquals("0 0 5 000", timerA());
        click(share, 1, R.id.delete_btn);
        device.press(Dialog.BUTTON_POSITIVE);
        assertEquals(1, db().getAllSavedSettings().size());
    }

    @Test
    public void smsChainSendsSettingsToTypedNumber() throws Exception {
        shadowOf(device.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY_MESSAGING, true);
        // the phone's SMS subscription (Robolectric has no SMS service to ask for the default one)
        ReflectionHelpers.setField(SmsManager.getDefault(), "mSubId", 1);
        TelephonyManager phone = (TelephonyManager) device.app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(phone).setNetworkCountryIso("de");
        dashboard();
        // nothing in the app opens the SMS share: the chain starts at its first screen
        Activity share = device.launch(ShareSettingsActivity.class, new Intent(device.app, ShareSettingsActivity.class));
        click(share, 0, 0);
        ((ActionMode) field(share, "actionMode")).getMenu().performIdentifierAction(R.id.menu_share, 0);
        device.idle(100);
        View draft = ((RecyclerView) share.findViewById(R.id.recycler_view)).getLayoutManager().findViewByPosition(0);
        ((EditText) draft.findViewById(R.id.settingName)).setText("Pump sms");
        draft.findViewById(R.id.btnSave).performClick();
        assertEquals("Pump sms", db().getAllSavedSettings().get(0).getName());
        draft.findViewById(R.id.btnSave).performClick(); // now "share"

        Activity contacts = device.follow(share);
        // nothing in the app opens the number entry either: it is opened for the contacts screen's result
        Navigator.startEnterContact(contacts, 0);
        Activity enter = device.follow(contacts);
        enter.findViewById(R.id.code).performClick();
        Activity countries = device.follow(enter);
        RecyclerView list = countries.findViewById(R.id.recycler_view);
        int france = 0;
        while (((CountryAdapter) list.getAdapter()).getCountry(france).getDialingCode() != 33) france++;
        list.scrollToPosition(france);
        click(countries, france, 0);
        device.idle(400);
        returnResult(countries, enter);
        assertEquals("+33", ((TextView) enter.findViewById(R.id.contact)).getText().toString());
        for (char digit : "612345678".toCharArray()) {
            withText(enter.getWindow().getDecorView(), String.valueOf(digit)).performClick();
        }
        enter.findViewById(R.id.fab).performClick();
        returnResult(enter, contacts);

        ShadowSmsManager.TextMultipartParams sms = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertEquals("+33612345678", sms.getDestinationAddress());
        assertEquals("Pump sms", HelperUtility.getExtraSettingField(String.join("", sms.getParts())));
        // the radio reports that the text did not go out
        sms.getSentIntents().get(0).send(device.app, SmsManager.RESULT_ERROR_NO_SERVICE, null);
        device.idle(100);
        assertEquals(AppUtils.fromHtml(device.app.getString(R.string.send_settings_unsuccessful)).toString(), ShadowToast.getTextOfLatestToast());
    }

    private void returnResult(Activity from, Activity to) {
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        device.idle(100);
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
