package com.valvador.zeliocontroller.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.valvador.zeliocontroller.BR;
import com.valvador.zeliocontroller.settings.Alarm;
import com.valvador.zeliocontroller.ui.alarm.AlarmListPresenter;

/**
 * Slots: 0 container (root), 1 editText. The text shows the alarm's description; enabled false makes
 * it read-only. Observed: 0 model. Dirty bits 0x1 model, 0x2 enabled, 0x4 full rebind.
 */
public class AlarmInfoBinding2 extends AlarmInfoBinding {

    private long mDirtyFlags = -1L;

    public AlarmInfoBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, null));
    }

    private AlarmInfoBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (LinearLayout) bindings[0], (EditText) bindings[1]);
        container.setTag(null);
        editText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setModel(Alarm model) {
        updateRegistration(0, model);
        this.model = model;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    @Override
    public void setViewState(AlarmListPresenter viewState) {
        this.viewState = viewState;
        notifyPropertyChanged(BR.viewState);
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.enabled);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x5L) != 0) {
            editText.setText(model != null ? model.getAlarmDescription() : null);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            editText.setEnabled(enabled);
            editText.setFocusable(enabled);
        }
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
            mDirtyFlags |= 0x1L;
        }
        return true;
    }
}
