package apptest;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.valvador.zeliocontroller.settings.ControllerHolder;
import com.valvador.zeliocontroller.ui.ConfigRelayActivity;
import com.valvador.zeliocontroller.ui.ControllerHomeActivity;
import com.welvibex.zelionfctimer.helpers.HelperUtility;

import static org.robolectric.Shadows.shadowOf;
import android.support.v7.widget.RecyclerView;
import com.valvador.zeliocontroller.ui.AlarmManipulatorActivity;
import com.valvador.zeliocontroller.ui.settings.AlarmListFragment;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ControllerAlarmsTest {

    @Rule
    public Device device = new Device();

    private ControllerHomeActivity home() {
        HelperUtility.saveNfcRecord(device.app, "session", false, "user@example.com");
        ControllerHolder.getInstance().ensureController();
        return device.launch(ControllerHomeActivity.class, new Intent());
    }

    private void seed() throws Exception {
        HelperUtility.saveNfcRecord(device.app, "session", false, "user@example.com");
        com.valvador.zeliocontroller.nfc.SettingsData d = new com.valvador.zeliocontroller.nfc.SettingsData();
        d.setStatus(new byte[16]);
        d.setParameters(new byte[100]);
        d.setThresholds(new byte[100]);
        byte[] tc = {-1, -1, -1, -1, -1, -1, 0x40, 0};
        d.setPrimaryBlock(tc);
        d.setSecondaryBlock(tc.clone());
        com.valvador.zeliocontroller.settings.ControllerSettingsRecord r = new com.valvador.zeliocontroller.settings.ControllerSettingsRecord();
        r.loadFromPacket(d);
        ControllerHolder.getInstance();
        device.idle(0);
        ControllerHolder.getInstance().getControllerLiveData().setValue(r);
    }

    private static android.view.View tagged(Activity a, String tag) {
        return a.getWindow().getDecorView().findViewWithTag(tag);
    }

    @Test
    public void configScreen() throws Exception {
        seed();
        Activity config = device.launch(ConfigRelayActivity.class, new Intent());
        assertTrue(config instanceof ConfigRelayActivity);
    }
    @Test
    public void createAlarm() throws Exception {
        seed();
        ConfigRelayActivity config = device.launch(ConfigRelayActivity.class, new Intent());
        AlarmListFragment list = page(config, AlarmListFragment.class);
        android.widget.GridView grid = (android.widget.GridView) list.getView();
        System.out.println("grid count " + grid.getCount() + " children " + grid.getChildCount());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent editor = shadowOf(config).peekNextStartedActivity();
        AlarmManipulatorActivity edit = (AlarmManipulatorActivity) device.follow(config);
        android.widget.Spinner spinner = edit.findViewById(com.valvador.zeliocontroller.R.id.alarm_type_spinner);
        spinner.setSelection(1);
        device.idle(0);
        android.view.ViewGroup form = (android.view.ViewGroup) spinner.getParent().getParent();
        ((android.view.ViewGroup) form.getChildAt(2)).getChildAt(1).performClick();
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("dialog " + d);
        pick("120");
        row(form, 4).performClick();
        device.idle(100);
        android.app.Dialog t = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((RecyclerView) t.findViewById(com.valvador.zeliocore.R.id.secondsRV)).getLayoutManager().scrollToPosition(5);
        device.idle(100);
        t.findViewById(com.valvador.zeliocore.R.id.apply_btn).performClick();
        ((android.view.ViewGroup) form.getChildAt(0)).getChildAt(0).performClick();
        device.idle(200);
        android.support.v7.app.AlertDialog n = (android.support.v7.app.AlertDialog) null;
        android.app.Dialog nd = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("rename " + nd);
        android.widget.EditText in = nd.findViewById(com.valvador.zeliocore.R.id.input_edtxt);
        in.setText("ab");
        System.out.println("ok enabled short " + ((android.support.v7.app.AlertDialog) nd).getButton(-1).isEnabled());
        in.setText("Mains OV");
        System.out.println("ok enabled " + ((android.support.v7.app.AlertDialog) nd).getButton(-1).isEnabled());
        ((android.support.v7.app.AlertDialog) nd).getButton(-1).performClick();
        form.getChildAt(6).performClick();
        System.out.println("finishing " + edit.isFinishing() + " " + shadowOf(edit).getResultCode());
        shadowOf(config).receiveResult(editor, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        com.valvador.zeliocontroller.settings.Alarm a0 = ControllerHolder.getInstance().getController().config.standardAlarms.get(0);
        System.out.println("alarm " + a0.type.get() + " " + a0.value.get() + " " + a0.scaledValue.get() + " " + a0.unitIndex.get() + " " + a0.label.get() + " " + a0.enabled.get());
        device.idle(100);
        System.out.println("label now " + a0.label.get() + " same " + (a0 == ControllerHolder.getInstance().getController().config.standardAlarms.get(0)));
        System.out.println("row0 " + ((android.widget.TextView) ((android.view.ViewGroup) grid.getChildAt(0)).getChildAt(0)).getText());
    }

    private static android.view.View row(android.view.ViewGroup form, int i) {
        return ((android.view.ViewGroup) form.getChildAt(i)).getChildAt(1);
    }

    private void pick(String value) {
        device.idle(100);
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        RecyclerView rv = d.findViewById(com.valvador.zeliocore.R.id.numberRecyclerView);
        for (int p = 0; p < rv.getAdapter().getItemCount(); p++) {
            for (int i = 0; i < rv.getChildCount(); i++) {
                android.widget.TextView row = (android.widget.TextView) rv.getChildAt(i);
                if (row.getText().toString().equals(value)) {
                    row.performClick();
                    return;
                }
            }
            rv.scrollToPosition(p);
            device.idle(10);
        }
        throw new AssertionError("no " + value);
    }

    private static <T extends Fragment> T page(android.support.v4.app.FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }
}
