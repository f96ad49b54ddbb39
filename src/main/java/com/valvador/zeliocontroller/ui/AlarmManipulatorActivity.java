/*
 * Shows one entry of the controller's standard alarms for viewing or editing, picked by an index
 * that comes from saved state or the launching intent. onCreate takes Alarm.copyOf of that entry
 * from the ControllerHolder controller and binds it to the layout, together with an
 * AlarmListPresenter that holds the whole list. Only a set create flag makes the form editable.
 * The action spinner routes trigger-type changes through the presenter into the bound alarm. The
 * presenter's callbacks close the screen: notifyItemUpdated and notifySaved return RESULT_OK,
 * while notifyChanged returns RESULT_CANCELED.
 */
package com.valvador.zeliocontroller.ui;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.databinding.ToolbarBinding;
import com.valvador.zeliocontroller.settings.Alarm;
import com.valvador.zeliocontroller.settings.ControllerHolder;
import com.valvador.zeliocontroller.settings.ControllerSettingsRecord;
import com.valvador.zeliocontroller.ui.alarm.AlarmListPresenter;
import com.valvador.zeliocore.ui.BaseActivity;

import java.util.Locale;

public class AlarmManipulatorActivity extends BaseActivity implements AlarmListPresenter.AlarmListListener {

    private ToolbarBinding binding;
    /**
     * Position in controller.config.standardAlarms, used both for the shown alarm and for the
     * presenter's selection. It stays 0 when neither saved state nor intent extras exist.
     */
    private int alarmIndex;
    private AlarmListPresenter alarmPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_alarm_manipulator);

        // On first launch there is no saved state, so the intent extras supply alarm_index and
        // alarm_create instead.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        if (savedInstanceState != null) {
            alarmIndex = savedInstanceState.getInt("alarm_index");
        }
        alarmPresenter = new AlarmListPresenter(this, this);
        // Only a bundle carrying alarm_create makes the form editable. The state saved below keeps
        // the index and the intent's create flag, so a recreated screen reads the same value here.
        boolean isNewAlarm = savedInstanceState != null && savedInstanceState.getBoolean("alarm_create");

        ControllerSettingsRecord controller = ControllerHolder.getInstance().getController();
        // The form and the spinner work on the object returned by Alarm.copyOf for this entry.
        // List.get throws if alarmIndex is past the end of the list.
        final Alarm item = Alarm.copyOf(controller.config.standardAlarms.get(alarmIndex));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title is the alarm's label, upper-cased using the device's default locale.
        setTitle(item.label.get().toUpperCase(Locale.getDefault()));
        initToolbar();

        alarmPresenter.setItems(controller.config.standardAlarms);
        alarmPresenter.setSelectedPosition(alarmIndex);

        binding.setViewModel(alarmPresenter);
        binding.setDataItem(item);
        binding.setSelected(true);
        binding.setEnabled(isNewAlarm);

        final Spinner actionSpinner = (Spinner) binding.getRoot().findViewById(R.id.alarm_type_spinner);
        // Preselects the spinner row that mapActionIndex derives from the alarm's current type.
        actionSpinner.setSelection(AlarmListPresenter.mapActionIndex(item.type.get()));
        actionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads the alarm back from the binding, so a change goes to whatever item is
                // bound at that moment. notifyChange then refreshes the views bound to it after
                // the presenter sets the trigger type for the chosen position.
                Alarm alarm = binding.getDataItem();
                alarmPresenter.setTriggerType(alarm, position);
                alarm.notifyChange();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onIntentReceived(Intent intent) {

    }

    @Override
    public void notifyChanged() {
        // A change reported by the presenter ends the screen with RESULT_CANCELED, unlike an
        // update or a save.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("alarm_index", alarmIndex);
        // The flag is always taken from the intent, never from the restored bundle. A recreated
        // screen gets the same answer as long as the intent is unchanged.
        outState.putBoolean("alarm_create", getIntent().getBooleanExtra("alarm_create", false));
        super.onSaveInstanceState(outState);
    }

    @Override
    public void notifyItemUpdated() {
        finishWithResult();
    }

    @Override
    public void notifySaved() {
        finishWithResult();
    }

    private void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }
}
