/*
 * Supplies rows for a list of alarms, inflating one data-bound row for each new view and reusing
 * rows the list recycles. The edit-mode flag, the selection-mode flag and the alarm selector are
 * handed to a row only when it is first inflated, so every row shares that state. Only the bound
 * alarm changes with the position.
 */
package com.valvador.zeliocontroller.ui.adapter;

import android.content.Context;
import android.databinding.ObservableBoolean;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvador.zeliocontroller.databinding.ListItemAlarmBinding;
import com.valvador.zeliocontroller.settings.Alarm;
import com.valvador.zeliocore.ui.adapter.BaseListAdapter;

import java.util.List;

public class AlarmAdapter extends BaseListAdapter<Alarm> {

    private com.valvador.zeliocontroller.ui.alarm.AlarmListAdapter alarmSelector;
    private ObservableBoolean editMode;
    private boolean selectionMode;

    public AlarmAdapter(List<Alarm> alarms, ObservableBoolean editMode, boolean selectionMode, com.valvador.zeliocontroller.ui.alarm.AlarmListAdapter alarmSelector) {
        super(alarms);
        this.editMode = editMode;
        this.selectionMode = selectionMode;
        this.alarmSelector = alarmSelector;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        ListItemAlarmBinding listItemBinding;
        if (convertView == null) {
            listItemBinding = ListItemAlarmBinding.inflate(LayoutInflater.from(context), parent, false);
            // The binding is kept as the view's tag so a recycled convertView can get it back
            // without inflating again.
            listItemBinding.getRoot().setTag(listItemBinding);
            listItemBinding.setViewModel(alarmSelector);

            listItemBinding.setAlarmName(editMode);
            listItemBinding.setSelected(selectionMode);
        } else {
            listItemBinding = (ListItemAlarmBinding) convertView.getTag();
        }

        // This runs for new and recycled rows alike, so a reused row always shows the alarm at its
        // current position.
        listItemBinding.setAlarm(getItem(position));
        return listItemBinding.getRoot();
    }
}
