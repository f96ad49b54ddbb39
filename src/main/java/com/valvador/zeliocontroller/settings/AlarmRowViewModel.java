package com.valvador.zeliocontroller.settings;

import android.content.Context;
import android.databinding.i;
import android.databinding.l;
import android.databinding.m;
import android.databinding.n;
import android.databinding.o;
import android.view.View;
import android.widget.CheckBox;

import com.valvador.zeliocontroller.AppResources;
import com.valvador.zeliocontroller.popup.TooltipPopup;
import com.valvador.zeliocore.ZelioApp;
import com.valvador.zeliocore.component.NumberPickerDialog;

/**
 * Expects at least three alarms: phase at index 0, lower at 1 and upper at 2.
 */
public class AlarmRowViewModel {

    public final Alarm phaseAlarm;
    public final Alarm lowerAlarm;
    private final Alarm upperAlarm;
    private final Context context;
    private m triggerValue;
    public final n checkedFlag = new n();
    public final l<String> alarmMessage = new l<>();

    public AlarmRowViewModel(o<Alarm> alarms, Context context) {
        this.context = context;
        this.phaseAlarm = alarms.get(0);
        // This is the phase alarm's own threshold field object, not a copy.
        this.triggerValue = phaseAlarm.threshold;
        // The threshold is truncated to an int for the message, e.g. 12.7 shows as 12.
        this.alarmMessage.a(String.format(ZelioApp.getApplication().getString(AppResources.Strings.val_phase_lost_alert), (int) this.triggerValue.b()));
        lowerAlarm = alarms.get(1);
        upperAlarm = alarms.get(2);
        // checkedFlag mirrors upperAlarm.type. It starts from that value, and the callback passes
        // every later value back to it.
        checkedFlag.b(upperAlarm.type.b());
        checkedFlag.a(new android.databinding.i.a() {
            @Override
            public void a(i sender, int propertyId) {
                upperAlarm.type.b(checkedFlag.b());
            }
        });
    }

    public void showTriggerDialog() {
        NumberPickerDialog dialog = new NumberPickerDialog(context);
        dialog.setValue(triggerValue.b());
        dialog.setTitle(AppResources.Strings.alarm_trigger_value);
        dialog.setRange(phaseAlarm.getMinLimit(), phaseAlarm.getMaxLimit());
        dialog.setListener(new NumberPickerDialog.ValueChangeListener() {
            @Override
            public void onValueSelected(float value) {
                // The picked value is truncated to a whole number, e.g. 7.9 becomes 7.0. This
                // keeps the stored value and the message text in agreement.
                triggerValue.a((float) (int) value);
                alarmMessage.a(String.format(ZelioApp.getApplication().getString(AppResources.Strings.val_phase_lost_alert), (int) triggerValue.b()));
            }
        });
        dialog.show();
    }

    public void showPopup(View anchor) {
        TooltipPopup popup = new TooltipPopup(context, phaseAlarm.describe(context));
        popup.show(anchor);
    }

    public void setAlarmChecked(View view, Alarm alarm) {
        CheckBox checkbox = (CheckBox) view;
        // Writes only when the checkbox differs from alarm.enabled, which avoids a redundant
        // write.
        if (checkbox.isChecked() != alarm.enabled.b()) {
            alarm.enabled.a(checkbox.isChecked());
        }
    }

}
