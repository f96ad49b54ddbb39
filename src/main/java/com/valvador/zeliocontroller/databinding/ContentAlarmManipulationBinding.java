package com.valvador.zeliocontroller.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valvador.zeliocontroller.BR;
import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.helper.AlarmLabels;
import com.valvador.zeliocontroller.settings.Alarm;
import com.valvador.zeliocontroller.ui.alarm.AlarmListPresenter;
import com.valvador.zeliocontroller.ui.listener.ClickListener;

/**
 * The alarm form of the alarm editor. Slots: 0 root, 1 name (rename), 2 type help, 3 enabled check,
 * 4 trigger value, 5 reset value, 6 trigger delay, 7 reset delay, 8 save, 9 type spinner (by id;
 * selectable only while enabled, that is for a new alarm). Clicks go to the presenter with the alarm.
 */
public class ContentAlarmManipulationBinding extends ViewDataBinding implements ClickListener.ClickCallback {

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.alarm_type_spinner, 9);
    }

    private final View[] views = new View[10];
    private Alarm alarm;
    private AlarmListPresenter presenter;
    private boolean enabled;
    private boolean dirty = true;

    public ContentAlarmManipulationBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
    }

    private ContentAlarmManipulationBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 3);
        for (int i = 0; i < views.length; i++) {
            views[i] = (View) bindings[i];
            if (i < 9) {
                views[i].setTag(null);
            }
            if (i > 0 && i < 9) {
                views[i].setOnClickListener(new ClickListener(this, i));
            }
        }
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void onItemClicked(int sourceId, View view) {
        AlarmListPresenter presenter = this.presenter;
        Alarm alarm = this.alarm;
        if (presenter == null || alarm == null) {
            return;
        }
        switch (sourceId) {
            case 1: presenter.showDetails(alarm); break;
            case 2: presenter.showOverflow(view, alarm); break;
            case 3: presenter.toggleEnabled(view, alarm); break;
            case 4: presenter.editTriggerValue(alarm); break;
            case 5: presenter.editResetValue(alarm); break;
            case 6: presenter.editTriggerDelay(alarm); break;
            case 7: presenter.editResetDelay(alarm); break;
            case 8: presenter.saveAlarm(alarm); break;
        }
    }

    public void setAlarm(Alarm alarm) {
        updateRegistration(0, alarm);
        // The alarm does not pass on changes of its two delays, so they are observed themselves.
        updateRegistration(1, alarm != null ? alarm.unitIndex : null);
        updateRegistration(2, alarm != null ? alarm.scaledUnit : null);
        this.alarm = alarm;
        notifyPropertyChanged(BR.alarm);
        invalidateAll();
    }

    public void setPresenter(AlarmListPresenter presenter) {
        this.presenter = presenter;
        notifyPropertyChanged(BR.presenter);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        notifyPropertyChanged(BR.enabled);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        Alarm alarm = this.alarm;
        synchronized (this) {
            dirty = false;
        }
        views[9].setEnabled(enabled);
        if (alarm == null) {
            return;
        }
        ((TextView) views[1]).setText(alarm.label.get());
        ((CheckBox) views[3]).setChecked(alarm.enabled.get());
        AlarmLabels.setPrimaryValueText((TextView) views[4], alarm);
        AlarmLabels.setSecondaryValueText((TextView) views[5], alarm);
        AlarmLabels.setDurationText((TextView) views[6], alarm.unitIndex.get());
        AlarmLabels.setDurationText((TextView) views[7], alarm.scaledUnit.get());
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirty = true;
        }
        requestRebind();
    }

    @Override
    public synchronized boolean hasPendingBindings() {
        return dirty;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (fieldId != BR._all) {
            return false;
        }
        synchronized (this) {
            dirty = true;
        }
        return true;
    }
}
