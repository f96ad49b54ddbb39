/*
 * Backs one alarm row built from the first three entries of an alarm list. The first entry
 * supplies the trigger value and the formatted message, the third entry's type is mirrored into a
 * bindable int, and the second is exposed for binding. The trigger dialog writes a whole-number
 * value back into the first alarm and rebuilds the message. Checkbox clicks copy their state into
 * the enabled flag of whichever alarm is passed in.
 */
package com.valvador.zeliocontroller.settings;

import android.content.Context;
import android.databinding.Observable;
import android.databinding.ObservableField;
import android.databinding.ObservableFloat;
import android.databinding.ObservableInt;
import android.databinding.ObservableList;
import android.view.View;
import android.widget.CheckBox;

import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.popup.TooltipPopup;
import com.valvador.zeliocore.ZelioApp;
import com.valvador.zeliocore.component.NumberPickerDialog;

public class AlarmRowViewModel {

    public final Alarm phaseAlarm;
    public final Alarm lowerAlarm;
    private final Alarm upperAlarm;
    private final Context context;
    /**
     * This is the same observable instance as phaseAlarm.value, so setting it here changes the
     * alarm itself.
     */
    private ObservableFloat triggerValue;
    public final ObservableInt checkedFlag = new ObservableInt();
    public final ObservableField<String> alarmMessage = new ObservableField<>();

    /**
     * The list must hold at least three alarms, or alarms.get throws IndexOutOfBoundsException.
     */
    public AlarmRowViewModel(ObservableList<Alarm> alarms, Context context) {
        this.context = context;
        this.phaseAlarm = alarms.get(0);
        this.triggerValue = phaseAlarm.value;
        this.alarmMessage.set(String.format(ZelioApp.getApplication().getString(R.string.val_phase_lost_alert), (int) this.triggerValue.get()));
        lowerAlarm = alarms.get(1);
        upperAlarm = alarms.get(2);
        checkedFlag.set(upperAlarm.type.get());
        // The sync runs one way only: UI changes to checkedFlag are copied into upperAlarm.type,
        // but later changes to upperAlarm.type are not reflected back.
        checkedFlag.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                upperAlarm.type.set(checkedFlag.get());
            }
        });
    }

    public void showTriggerDialog() {
        NumberPickerDialog dialog = new NumberPickerDialog(context);
        dialog.setValue(triggerValue.get());
        dialog.setTitle(R.string.alarm_trigger_value);
        dialog.setRange(phaseAlarm.getMinLimit(), phaseAlarm.getMaxLimit());
        dialog.setListener(new NumberPickerDialog.ValueChangeListener() {
            @Override
            public void onValueSelected(float value) {
                // The cast truncates toward zero, so picking 12.7 stores 12.0 and the message
                // shows 12.
                triggerValue.set((float) (int) value);
                alarmMessage.set(String.format(ZelioApp.getApplication().getString(R.string.val_phase_lost_alert), (int) triggerValue.get()));
            }
        });
        dialog.show();
    }

    public void showPopup(View anchor) {
        TooltipPopup popup = new TooltipPopup(context, phaseAlarm.getStatusText(context));
        popup.show(anchor);
    }

    /**
     * The view must be a CheckBox or the cast throws ClassCastException. The alarm is written only
     * when its flag differs from the box.
     */
    public void setAlarmChecked(View view, Alarm alarm) {
        CheckBox checkbox = (CheckBox) view;
        if (checkbox.isChecked() != alarm.enabled.get()) {
            alarm.enabled.set(checkbox.isChecked());
        }
    }

}
