package com.valvador.zeliocontroller.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvador.zeliocontroller.BR;
import com.valvador.zeliocontroller.helper.AlarmLabels;
import com.valvador.zeliocontroller.settings.Alarm;
import com.valvador.zeliocontroller.ui.alarm.AlarmListAdapter;
import com.valvador.zeliocontroller.ui.listener.ClickListener;

/**
 * Slots: 0 root, 1 title, 2 icon. The title shows the alarm's name and type, with the edit mark
 * while alarmName (the list's edit mode) is on; the icon shows the status of a set alarm and opens
 * its tooltip. Observed: 0 alarm, 1 alarmName. Dirty bits 0x1 alarm, 0x2 edit mode, 0x4 full rebind.
 */
public class ListItemAlarmBinding2 extends ListItemAlarmBinding implements ClickListener.ClickCallback {

    private long mDirtyFlags = -1L;

    public ListItemAlarmBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, null));
    }

    private ListItemAlarmBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2, (TextView) bindings[1], (ImageView) bindings[2]);
        ((View) bindings[0]).setTag(null);
        title.setTag(null);
        icon.setTag(null);
        icon.setOnClickListener(new ClickListener(this, 2));
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void onItemClicked(int sourceId, View view) {
        AlarmListAdapter viewModel = this.viewModel;
        if (viewModel != null && alarm != null) {
            viewModel.showPopupMenu(view, alarm);
        }
    }

    @Override
    public void setAlarm(Alarm alarm) {
        updateRegistration(0, alarm);
        this.alarm = alarm;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.alarm);
        super.requestRebind();
    }

    @Override
    public void setAlarmName(ObservableBoolean alarmName) {
        updateRegistration(1, alarmName);
        this.alarmName = alarmName;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.alarmName);
        super.requestRebind();
    }

    @Override
    public void setViewModel(AlarmListAdapter viewModel) {
        this.viewModel = viewModel;
        notifyPropertyChanged(BR.viewModel);
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.selected);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        Alarm alarm = this.alarm;
        boolean set = alarm != null && alarm.hasLowerLimit();
        boolean editing = !selected && alarmName != null && alarmName.get();
        title.setText(alarm != null ? AlarmLabels.appendAlarmType(alarm.type.get(), alarm.label.get()) : null);
        if (editing && set) {
            AlarmLabels.setEditIcon(title, alarm.type.get());
        } else {
            title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        icon.setVisibility(set && !editing && !alarm.getStatusText(icon.getContext()).isEmpty() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (fieldId != BR._all) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }
}
