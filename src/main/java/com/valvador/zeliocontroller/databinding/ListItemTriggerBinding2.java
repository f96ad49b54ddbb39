package com.valvador.zeliocontroller.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvador.zeliocontroller.BR;
import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.helper.AlarmLabels;
import com.valvador.zeliocontroller.settings.Alarm;
import com.valvador.zeliocontroller.settings.ProtectionSettings;
import com.valvador.zeliocontroller.ui.alarm.TriggerViewModel;
import com.valvador.zeliocontroller.ui.listener.ClickListener;
import com.valvador.zeliocontroller.viewmodel.alarm.AlarmMessage;

/**
 * One trip of a trip-condition set. Slots: 0 root, 1 container (relation to the previous trip, hidden
 * for the first, type 0), 2 "or" label, 3 toggle (checked = and, mode 3), 4 "and" label, 5 icon
 * (validation message), 6 title (the alarm), 7 subtitle (invert, enabledFlag), 8 enable check
 * (activeFlag), 9 delete, 10 status (validation message). Observed: 0 item, 1 action.enabled, 2 trigger.
 */
public class ListItemTriggerBinding2 extends ListItemTriggerBinding implements ClickListener.ClickCallback {

    private final CheckBox enableCheck;
    private final View deleteButton;
    private boolean dirty = true;

    public ListItemTriggerBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, null, null));
    }

    private ListItemTriggerBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 3, (ImageView) bindings[5], (TextView) bindings[6], (SwitchCompat) bindings[3],
                (TextView) bindings[7], (LinearLayout) bindings[1], (TextView) bindings[10]);
        enableCheck = (CheckBox) bindings[8];
        deleteButton = (View) bindings[9];
        for (int i = 0; i < bindings.length; i++) {
            ((View) bindings[i]).setTag(null);
        }
        toggle.setOnClickListener(new ClickListener(this, 3));
        icon.setOnClickListener(new ClickListener(this, 5));
        subtitle.setOnClickListener(new ClickListener(this, 7));
        enableCheck.setOnClickListener(new ClickListener(this, 8));
        deleteButton.setOnClickListener(new ClickListener(this, 9));
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void onItemClicked(int sourceId, View view) {
        TriggerViewModel viewModel = this.viewModel;
        ProtectionSettings item = this.item;
        if (viewModel == null || item == null) {
            return;
        }
        switch (sourceId) {
            case 3: viewModel.setAlarmState(toggle.isChecked(), item); break;
            case 5: if (action != null) viewModel.showActions(view, action); break;
            case 7: viewModel.toggleEnabled(item); break;
            case 8: viewModel.setEnabledFor(enableCheck.isChecked(), item); break;
            case 9: viewModel.confirmDelete(item); break;
        }
    }

    @Override
    public void setAction(AlarmMessage action) {
        this.action = action;
        updateRegistration(1, action != null ? action.enabled : null);
        notifyPropertyChanged(BR.action);
        invalidateAll();
    }

    @Override
    public void setTrigger(Alarm trigger) {
        updateRegistration(2, trigger);
        this.trigger = trigger;
        notifyPropertyChanged(BR.trigger);
        invalidateAll();
    }

    @Override
    public void setItem(ProtectionSettings item) {
        updateRegistration(0, item);
        this.item = item;
        notifyPropertyChanged(BR.item);
        invalidateAll();
    }

    @Override
    public void setViewModel(TriggerViewModel viewModel) {
        this.viewModel = viewModel;
        notifyPropertyChanged(BR.viewModel);
    }

    @Override
    public void setSecondaryItem(ProtectionSettings secondaryItem) {
        this.secondaryItem = secondaryItem;
        notifyPropertyChanged(BR.secondaryItem);
    }

    @Override
    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
        notifyPropertyChanged(BR.enabled);
        invalidateAll();
    }

    @Override
    public void setType(int type) {
        this.type = type;
        notifyPropertyChanged(BR.type);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirty = false;
        }
        ProtectionSettings item = this.item;
        Alarm trigger = this.trigger;
        boolean enabled = safeUnbox(this.enabled);
        boolean message = action != null && action.enabled.get();
        container.setVisibility(type == 0 ? View.GONE : View.VISIBLE);
        title.setText(trigger != null ? AlarmLabels.appendAlarmType(trigger.type.get(), trigger.label.get()) : null);
        icon.setVisibility(message ? View.VISIBLE : View.INVISIBLE);
        status.setVisibility(message ? View.VISIBLE : View.GONE);
        status.setText(action != null ? action.getMessage() : null);
        boolean inverted = item != null && item.enabledFlag.get();
        subtitle.setBackground(getDrawableFromResource(subtitle, inverted ? R.drawable.bg_trigger_relation_active : R.drawable.bg_trigger_relation_normal));
        subtitle.setTextColor(inverted ? getColorFromResource(subtitle, android.R.color.white) : getColorFromResource(subtitle, R.color.label_text));
        toggle.setChecked(item != null && item.modeField.get() == 3);
        enableCheck.setChecked(item != null && item.activeFlag.get());
        toggle.setEnabled(enabled);
        subtitle.setEnabled(enabled);
        enableCheck.setEnabled(enabled);
        deleteButton.setEnabled(enabled);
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
