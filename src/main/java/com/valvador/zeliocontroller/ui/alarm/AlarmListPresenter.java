/*
 * Backs the alarm editor screen: the edit helpers open pickers and write the chosen value straight
 * into the alarm's observable fields. saveAlarm and updateAlarm store an alarm back into the
 * shared list at selectedPosition and notify the listener. setItems and setSelectedPosition must
 * be called before either store, since both write through those fields. mapActionIndex and
 * setTriggerType convert between alarm type codes and positions in an action list, in opposite
 * directions.
 */
package com.valvador.zeliocontroller.ui.alarm;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;

import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.popup.TooltipPopup;
import com.valvador.zeliocontroller.helper.AlarmSettings;
import com.valvador.zeliocontroller.settings.Alarm;
import com.valvador.zeliocore.component.NumberPickerDialog;
import com.valvador.zeliocore.component.TimePickerDialog;
import com.valvador.zeliocore.ui.presenter.BasePresenter;

import java.util.List;

public class AlarmListPresenter extends BasePresenter {

    public interface AlarmListListener {

        /**
         * The selected alarm was updated
         */
        void notifyItemUpdated();

        /**
         * The list has changed
         */
        void notifyChanged();

        /**
         * The selected alarm was saved
         */
        void notifySaved();
    }

    private List<Alarm> alarms;

    /**
     * Defaults to 0, so a store made before setSelectedPosition overwrites the first slot.
     */
    private int selectedPosition;

    private AlarmListListener listener;

    public AlarmListPresenter(Context context, AlarmListListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * Maps a type code to its action position, the reverse of setTriggerType: type 3 gives 4 and
     * type 4 gives 2. Any unknown code falls back to 0, the same position as type 1.
     */
    public static int mapActionIndex(int nativeId) {
        switch (nativeId) {
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
                return 4;
            case 4:
                return 2;
            case 5:
                return 3;
        }
        return 0;
    }

    public void notifyListener() {
        listener.notifyChanged();
    }

    /**
     * Shows the type's help text left-aligned in a tooltip anchored at the view; the isShowing
     * check is made on the popup just created here.
     */
    public void showOverflow(View view, Alarm alarm) {
        TooltipPopup popup = new TooltipPopup(getContext(), AlarmSettings.getAlarmHelp(alarm.type.get()));
        popup.setTextGravity(Gravity.LEFT);
        if (!popup.isShowing()) {
            popup.show(view);
        }
    }

    /**
     * Same list write as updateAlarm; only the listener callback differs, notifySaved here and
     * notifyItemUpdated there.
     */
    public void saveAlarm(Alarm alarm) {
        alarms.set(selectedPosition, alarm);
        listener.notifySaved();
    }

    /**
     * Inverse of mapActionIndex: action 2 sets type 4, and mapActionIndex(4) returns 2. An index
     * outside 0 to 4 leaves the type unchanged, but notifyChange still fires.
     */
    public void setTriggerType(Alarm alarm, int actionIndex) {
        switch (actionIndex) {
            case 0:
                alarm.type.set(1);
                break;
            case 1:
                alarm.type.set(2);
                break;
            case 2:
                alarm.type.set(4);
                break;
            case 3:
                alarm.type.set(5);
                break;
            case 4:
                alarm.type.set(3);
                break;
        }
        alarm.notifyChange();
    }

    public void setItems(List<Alarm> alarms) {
        this.alarms = alarms;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    /**
     * The view must be a CheckBox or the cast fails; the alarm is written only when the box
     * differs from its current enabled value.
     */
    public void toggleEnabled(View view, Alarm alarm) {
        CheckBox checkBox = (CheckBox) view;
        boolean enabled = checkBox.isChecked();
        if (enabled != alarm.enabled.get()) {
            alarm.enabled.set(enabled);
        }
    }

    public void updateAlarm(Alarm alarm) {
        this.alarms.set(selectedPosition, alarm);
        listener.notifyItemUpdated();
    }

    public void showActionMenu(View view, Alarm alarm) {
        TooltipPopup popup = new TooltipPopup(getContext(), alarm.getStatusText(getContext()));
        popup.show(view);
    }

    /**
     * The picker starts at the current trigger value and is bounded by the alarm's min, max and
     * step; the alarm changes only when a value is selected.
     */
    public void editTriggerValue(final Alarm alarm) {
        NumberPickerDialog dialog = new NumberPickerDialog(getContext());
        dialog.setValue(alarm.value.get());
        dialog.setTitle(R.string.alarm_trigger_value);
        dialog.setRangeWithStep(alarm.getMinLimit(), alarm.getMaxLimit(), alarm.getStepSize());
        dialog.setListener(new NumberPickerDialog.ValueChangeListener() {
            @Override
            public void onValueSelected(float value) {
                alarm.value.set(value);
            }
        });
        dialog.show();
    }

    /**
     * Mirrors editTriggerValue on scaledValue, with the scaled limits but the same step size;
     * AlarmStatus uses scaledValue as the recovery boundary.
     */
    public void editResetValue(final Alarm alarm) {
        NumberPickerDialog dialog = new NumberPickerDialog(getContext());
        dialog.setValue(alarm.scaledValue.get());
        dialog.setTitle(R.string.alarm_reset_value);
        dialog.setRangeWithStep(alarm.getScaledMinLimit(), alarm.getScaledMaxLimit(), alarm.getStepSize());
        dialog.setListener(new NumberPickerDialog.ValueChangeListener() {
            @Override
            public void onValueSelected(float value) {
                alarm.scaledValue.set(value);
            }
        });
        dialog.show();
    }

    /**
     * unitIndex is handed to the time picker as a long and written back as chosen; AlarmStatus
     * divides it by 10 to seed the trigger countdown.
     */
    public void editTriggerDelay(final Alarm alarm) {
        TimePickerDialog dialog = new TimePickerDialog(getContext());
        dialog.setTime(alarm.unitIndex.get());
        dialog.setTitle(R.string.alarm_trigger_delay);
        dialog.setListener(new TimePickerDialog.TimeSetListener() {
            @Override
            public void onTimeSet(long value) {
                alarm.unitIndex.set(value);
            }
        });
        dialog.show();
    }

    /**
     * Same as editTriggerDelay but for scaledUnit, which seeds the reset countdown in AlarmStatus.
     */
    public void editResetDelay(final Alarm alarm) {
        TimePickerDialog dialog = new TimePickerDialog(getContext());
        dialog.setTime(alarm.scaledUnit.get());
        dialog.setTitle(R.string.alarm_reset_delay);
        dialog.setListener(new TimePickerDialog.TimeSetListener() {
            @Override
            public void onTimeSet(long value) {
                alarm.scaledUnit.set(value);
            }
        });
        dialog.show();
    }

    public void showDetails(Alarm alarm) {
        AlarmSettings.showRenameDialog(getContext(), alarm);
    }
}
