package apptest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.databinding.ConditionRowBinding;
import com.valvador.zeliocontroller.databinding.DiagnoseTcBinding;
import com.valvador.zeliocontroller.helper.SimulationPreferences;
import com.valvador.zeliocontroller.settings.Alarm;
import com.valvador.zeliocontroller.settings.AlarmSettings;
import com.valvador.zeliocontroller.settings.ControllerHolder;
import com.valvador.zeliocontroller.settings.ProtectionSettings;
import com.valvador.zeliocontroller.ui.AlarmManipulatorActivity;
import com.valvador.zeliocontroller.ui.AlarmSelectionActivity;
import com.valvador.zeliocontroller.ui.ConfigRelayActivity;
import com.valvador.zeliocontroller.ui.ControllerHomeActivity;
import com.valvador.zeliocontroller.ui.SimulationActivity;
import com.valvador.zeliocontroller.ui.settings.AlarmListFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.RelayTag;

@RunWith(RobolectricTestRunner.class)
public class ControllerAlarmsTest {

    @Rule
    public Device device = new Device();

    private final RelayTag relay = RelayTag.controller(1);
    private ControllerHomeActivity home;

    /** Logged in, the controller relay is held to the product choice screen, the home opens and reads it. */
    private void open() throws Exception {
        home = (ControllerHomeActivity) device.choose(relay);
        View write = home.findViewById(com.valvador.zeliocore.R.id.write_btn);
        ((ViewGroup) write.getParent()).getChildAt(1).performClick();
        device.tap(relay.tap());
        device.await(() -> ShadowToast.showedToast(home.getString(R.string.read_relay_successful)));
    }

    private static AlarmSettings config() {
        return ControllerHolder.getInstance().getController().config;
    }

    /** The alarm configuration screen, opened from the settings tab. */
    private ConfigRelayActivity configure() throws Exception {
        open();
        click(home.getWindow().getDecorView(), home.getString(R.string.binding_settings));
        return (ConfigRelayActivity) device.follow(home);
    }

    private static void click(View root, String text) {
        Device.withText(root, text).get(0).performClick();
    }

    private static <T extends Fragment> T page(FragmentActivity activity, Class<T> type, int index) {
        ((ViewPager) activity.findViewById(R.id.container)).setCurrentItem(index);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static boolean has(View root, String text) {
        return !Device.withText(root, text).isEmpty();
    }

    /** Taps the row of the number picker in front that shows the value. */
    private void pick(String value) {
        device.idle(100);
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(com.valvador.zeliocore.R.id.numberRecyclerView);
        for (int position = 0; position < rows.getAdapter().getItemCount(); position += 2) {
            for (int i = 0; i < rows.getChildCount(); i++) {
                TextView row = (TextView) rows.getChildAt(i);
                if (row.getText().toString().equals(value)) {
                    row.performClick();
                    return;
                }
            }
            rows.scrollToPosition(position);
            device.idle(10);
        }
        throw new AssertionError("no row " + value);
    }

    /** The alarm editor's form row: 0 name, 1 type, 2 trigger value, 3 reset value, 4 trigger delay, 5 reset delay. */
    private static View field(AlarmManipulatorActivity editor, int row) {
        ViewGroup form = (ViewGroup) editor.findViewById(R.id.alarm_type_spinner).getParent().getParent();
        return ((ViewGroup) form.getChildAt(row)).getChildAt(row == 0 ? 0 : 1);
    }

    private AlarmManipulatorActivity editAlarm(ConfigRelayActivity config, int slot) throws Exception {
        GridView grid = (GridView) page(config, AlarmListFragment.class, 1).getView();
        grid.performItemClick(grid.getChildAt(slot), slot, slot);
        return (AlarmManipulatorActivity) device.follow(config);
    }

    @Test
    public void presetAlarmsAreSetOnTheFirstPage() throws Exception {
        ConfigRelayActivity config = configure();
        android.support.design.widget.TabLayout tabs = config.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        assertEquals(config.getString(R.string.title_tc_212224), tabs.getTabAt(3).getText());
        View preset = config.getSupportFragmentManager().getFragments().get(0).getView();
        Alarm phaseLost = config().specialAlarms.get(0);
        boolean enabled = phaseLost.enabled.get();
        click(preset, config.getString(R.string.phase_lost));
        assertEquals(!enabled, phaseLost.enabled.get());

        EditText threshold = (EditText) ((ViewGroup) ((ViewGroup) preset).getChildAt(1)).getChildAt(0);
        threshold.performClick();
        pick("285");
        assertEquals(285f, phaseLost.value.get(), 0);
        device.idle(10);
        assertTrue(threshold.getText().toString().contains("285"));
    }

    /** Saves the alarm in the editor and hands its result back to the configuration screen. */
    private static void save(ConfigRelayActivity config, AlarmManipulatorActivity editor) {
        ((ViewGroup) field(editor, 0).getParent().getParent()).getChildAt(6).performClick();
        assertTrue(editor.isFinishing());
        shadowOf(config).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    @Test
    public void userAlarmIsCreatedEditedAndDeleted() throws Exception {
        ConfigRelayActivity config = configure();
        AlarmManipulatorActivity editor = editAlarm(config, 5);
        assertTrue(editor.getIntent().getBooleanExtra("alarm_create", false));
        ((Spinner) editor.findViewById(R.id.alarm_type_spinner)).setSelection(1);
        device.idle(10);
        field(editor, 2).performClick();
        pick("450");
        field(editor, 4).performClick();
        device.idle(100);
        Dialog delay = ShadowDialog.getLatestDialog();
        ((RecyclerView) delay.findViewById(com.valvador.zeliocore.R.id.secondsRV)).getLayoutManager().scrollToPosition(7);
        device.idle(100);
        delay.findViewById(com.valvador.zeliocore.R.id.apply_btn).performClick();
        device.idle(10);
        assertEquals(com.valvador.zeliocore.util.AppUtils.formatTimestamp(50L), ((TextView) field(editor, 4)).getText().toString());
        ((ViewGroup) field(editor, 0).getParent()).getChildAt(1).performClick();
        field(editor, 0).performClick();
        ((EditText) dialog().findViewById(com.valvador.zeliocore.R.id.input_edtxt)).setText("MAINS HI");
        device.press(Dialog.BUTTON_POSITIVE);
        save(config, editor);

        Alarm created = config().standardAlarms.get(5);
        assertEquals(2, created.type.get());
        assertEquals(450f, created.value.get(), 0);
        assertEquals(50L, created.unitIndex.get());
        assertEquals("MAINS HI", created.label.get());
        assertTrue(created.enabled.get());
        device.idle(10);
        GridView grid = (GridView) page(config, AlarmListFragment.class, 1).getView();
        assertTrue(has(grid.getChildAt(5), "MAINS HI"));

        grid.performItemClick(grid.getChildAt(5), 5, 5);
        device.press(Dialog.BUTTON_POSITIVE);
        editor = (AlarmManipulatorActivity) device.follow(config);
        assertFalse(editor.findViewById(R.id.alarm_type_spinner).isEnabled());
        field(editor, 2).performClick();
        pick("460");
        save(config, editor);
        assertEquals(460f, config().standardAlarms.get(5).value.get(), 0);

        grid.performItemClick(grid.getChildAt(5), 5, 5);
        device.press(Dialog.BUTTON_NEGATIVE);
        device.press(Dialog.BUTTON_POSITIVE);
        assertEquals(0, config().standardAlarms.get(5).type.get());
        assertEquals(6, config().findAlarm(6).getChannel());
    }

    @Test
    public void alarmNameThatValidatorRefusesKeepsOkDisabled() throws Exception {
        ConfigRelayActivity config = configure();
        AlarmManipulatorActivity editor = editAlarm(config, 5);
        field(editor, 0).performClick();
        EditText name = dialog().findViewById(com.valvador.zeliocore.R.id.input_edtxt);
        name.setText(config().standardAlarms.get(0).label.get());
        assertFalse(dialog().getButton(Dialog.BUTTON_POSITIVE).isEnabled());
        assertTrue(Device.shows(editor.getString(R.string.error_duplicate_alarm_name)));
        name.setText(" AB");
        assertFalse(dialog().getButton(Dialog.BUTTON_POSITIVE).isEnabled());
        assertTrue(Device.shows(editor.getString(R.string.error_invalid_name)));
        name.setText("PUMP");
        assertTrue(dialog().getButton(Dialog.BUTTON_POSITIVE).isEnabled());
    }

    @Test
    public void alarmUsedByATripIsNotDeleted() throws Exception {
        ConfigRelayActivity config = configure();
        GridView grid = (GridView) page(config, AlarmListFragment.class, 1).getView();
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        device.press(Dialog.BUTTON_NEGATIVE);
        assertTrue(Device.shows(config.getString(R.string.used_alarm_delete_msg)));
        assertEquals(1, config().standardAlarms.get(1).type.get());
    }

    /** The page of a trip-condition set: 1 is 11/12/14, 2 is 21/22/24. */
    private static ViewGroup tripSet(ConfigRelayActivity config, int set) {
        ViewPager pager = config.findViewById(R.id.container);
        pager.setCurrentItem(set + 1);
        return (ViewGroup) com.valvador.zeliocore.util.RootAndDialogHelper.findPagerFragment(config, pager).getView();
    }

    /** Buttons under a trip set: 0 add, 1 simulation, 2 copy. */
    private static View setButton(ViewGroup set, int button) {
        return ((ViewGroup) set.getChildAt(3)).getChildAt(button);
    }

    /** A trip row's view: 0 or/and switch, 1 title, 2 invert, 3 enable, 4 delete. */
    private static View trip(ViewGroup set, int row, int view) {
        ViewGroup item = (ViewGroup) ((ViewGroup) set.findViewById(R.id.trigger_list)).getChildAt(row);
        return view == 0 ? ((ViewGroup) item.getChildAt(0)).getChildAt(1) : ((ViewGroup) item.getChildAt(1)).getChildAt(view);
    }

    /** Adds the alarm of the given list slot to a trip set through the alarm selection screen. */
    private void addToSet(ConfigRelayActivity config, int set, int slot) throws Exception {
        setButton(tripSet(config, set), 0).performClick();
        Intent request = shadowOf(config).peekNextStartedActivityForResult().intent;
        AlarmSelectionActivity picker = (AlarmSelectionActivity) device.follow(config);
        GridView grid = (GridView) picker.getSupportFragmentManager().getFragments().get(0).getView();
        grid.performItemClick(grid.getChildAt(slot), slot, slot);
        device.press(Dialog.BUTTON_POSITIVE);
        assertTrue(picker.isFinishing());
        shadowOf(config).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static int[] codes(java.util.List<ProtectionSettings> trips) {
        int[] codes = new int[trips.size()];
        for (int i = 0; i < codes.length; i++) {
            codes[i] = trips.get(i).tripCode.get();
        }
        return codes;
    }

    @Test
    public void alarmsArePickedIntoATripSetUpToEight() throws Exception {
        ConfigRelayActivity config = configure();
        assertArrayEquals(new int[]{11, 12, 4, 5}, codes(config().secondaryThreshold.trips));
        addToSet(config, 2, 0);
        addToSet(config, 2, 1);
        addToSet(config, 2, 2);
        save(config, editAlarm(config, 5));
        addToSet(config, 2, 5);
        assertArrayEquals(new int[]{11, 12, 4, 5, 1, 2, 3, 6}, codes(config().secondaryThreshold.trips));

        setButton(tripSet(config, 2), 0).performClick();
        assertNull(shadowOf(config).peekNextStartedActivity());
        assertTrue(ShadowToast.showedToast(config.getString(R.string.toast_max_triggers_reached, 8)));
        assertEquals(8, config().secondaryThreshold.trips.size());
    }

    @Test
    public void tripSetIsEditedCopiedAndShownAsDiagram() throws Exception {
        ConfigRelayActivity config = configure();
        ViewGroup set = tripSet(config, 1);
        assertArrayEquals(new int[]{11, 12, 2, 3, 1}, codes(config().primaryThreshold.trips));
        trip(set, 0, 3).performClick();
        trip(set, 4, 0).performClick();
        trip(set, 4, 2).performClick();
        trip(set, 2, 4).performClick();
        device.press(Dialog.BUTTON_POSITIVE);
        click(set, config.getString(R.string.closed));
        byte[] block = ControllerHolder.getInstance().getController().toPacket().getPrimaryBlock();
        assertArrayEquals(new byte[]{0x03, 0x71, -1, -1, -1, -1, (byte) 0x90}, Arrays.copyOf(block, 7));

        ((ViewGroup) set.getChildAt(0)).getChildAt(1).performClick();
        device.idle(10);
        assertTrue(Device.shows(config.getString(R.string.close_11_14)));
        device.press(Dialog.BUTTON_NEGATIVE);

        setButton(set, 2).performClick();
        device.press(Dialog.BUTTON_POSITIVE);
        assertArrayEquals(new int[]{11, 12, 3, 1}, codes(config().secondaryThreshold.trips));
        assertFalse(config().secondaryThreshold.masterFlag.get());
    }

    /** Opens the simulation of a trip set, sets line 1 (row 0) or the frequency (row 3) and runs it for 6 s. */
    private SimulationActivity simulate(ConfigRelayActivity config, int set, int row, String value) throws Exception {
        setButton(tripSet(config, set), 1).performClick();
        SimulationActivity simulation = (SimulationActivity) device.follow(config);
        ViewGroup inputs = (ViewGroup) simulation.findViewById(R.id.content_simulation_root_layout);
        ((ViewGroup) inputs.getChildAt(row)).getChildAt(1).performClick();
        pick(value);
        inputs.getChildAt(5).performClick();
        device.idle(6000);
        return simulation;
    }

    private static String relayState(SimulationActivity simulation) {
        ConditionRowBinding conditions = DataBindingUtil.getBinding(simulation.findViewById(R.id.content_root_layout));
        return conditions.title.getText().toString();
    }

    @Test
    public void simulationTripsAtTheUndervoltageLimitOnly() throws Exception {
        ConfigRelayActivity config = configure();
        SimulationActivity simulation = simulate(config, 1, 0, "361");
        assertEquals(simulation.getString(R.string.closed), relayState(simulation));
        simulation.finish();
        simulation = simulate(config, 1, 0, "360");
        assertEquals(simulation.getString(R.string.opened), relayState(simulation));
    }

    /** The diagnose tab, read from the relay with its footer button. */
    private View diagnose() throws Exception {
        open();
        ((ViewPager) home.findViewById(R.id.container)).setCurrentItem(1);
        View tab = com.valvador.zeliocore.util.RootAndDialogHelper.findPagerFragment(home, home.findViewById(R.id.container)).getView();
        ((ViewGroup) tab.findViewById(com.valvador.zeliocore.R.id.write_btn).getParent()).getChildAt(1).performClick();
        device.tap(relay.tap());
        device.await(() -> ControllerHolder.getInstance().alarmLiveData.getValue() != null);
        device.idle(100);
        return tab;
    }

    @Test
    public void diagnoseTabShowsLiveReadingsOfTheRelay() throws Exception {
        ViewGroup rows = diagnose().findViewById(R.id.alarmLayout);
        assertEquals(7, rows.getChildCount());
        View undervoltage = rows.getChildAt(3);
        assertTrue(has(undervoltage, "Alarm 2"));
        for (String line : new String[]{"398 V", "400 V", "402 V"}) {
            assertTrue(line, has(undervoltage, line));
        }
    }

    @Test
    public void tripConditionsAreDiagnosedPerSet() throws Exception {
        click(diagnose(), home.getString(R.string.binding_open_diagnose));
        Activity conditions = device.follow(home);
        DiagnoseTcBinding set = DataBindingUtil.getBinding(conditions.findViewById(R.id.content_diagnose_tc_root_layout));
        assertEquals(5, set.contentRoot.getChildCount());
        assertTrue(has(set.contentRoot, "Alarm 3"));
        set.enabledSwitch.performClick();
        device.idle(10);
        assertEquals(4, set.contentRoot.getChildCount());
        assertFalse(has(set.contentRoot, "Alarm 3"));
        assertTrue(new SimulationPreferences().getDiagnoseTc212224Checked(false));
    }

    @Test
    public void eventHistoryListsTheRelayLogWithDetails() throws Exception {
        click(diagnose(), home.getString(R.string.read_relay));
        Activity history = device.follow(home);
        RecyclerView list = history.findViewById(R.id.history_list);
        assertEquals(2, list.getChildCount());
        assertTrue(has(list.getChildAt(0), "52.0 Hz"));
        assertTrue(has(list.getChildAt(1), "350 V"));
        list.getChildAt(0).findViewById(R.id.rootLayout).performClick();
        Activity details = device.follow(history);
        assertTrue(has(details.getWindow().getDecorView(), details.getString(R.string.events_index_info, 1, 2)));
        assertTrue(has(details.getWindow().getDecorView(), details.getString(R.string.over_frequency)));
    }
}
