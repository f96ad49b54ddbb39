package com.valvador.zeliocontroller.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.adapters.TextViewBindingAdapter;
import android.view.View;
import android.widget.TextView;

import com.valvador.zeliocontroller.BR;
import com.valvador.zeliocontroller.settings.ControllerSettingsRecord;
import com.valvador.zeliocontroller.ui.alarm.ItemActionsPresenter;
import com.valvador.zeliocontroller.ui.listener.ClickListener;

/**
 * Slots: 0 root, 1 name, 2 date, 3 apply, 4 rename, 5 share, 6 delete. The four actions go to the
 * action handler with the bound record; dirty bits 0x1 item, 0x2 handler, 0x4 full rebind.
 */
public class ListItemCsBinding extends SettingItemBinding implements ClickListener.ClickCallback {

    private long mDirtyFlags = -1L;
    private final View[] actions = new View[4];

    public ListItemCsBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, null));
    }

    private ListItemCsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (TextView) bindings[1], (TextView) bindings[2]);
        ((View) bindings[0]).setTag(null);
        nameText.setTag(null);
        dateText.setTag(null);
        for (int i = 0; i < 4; i++) {
            actions[i] = (View) bindings[i + 3];
            actions[i].setTag(null);
            actions[i].setOnClickListener(new ClickListener(this, i + 3));
        }
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void onItemClicked(int sourceId, View view) {
        ItemActionsPresenter handler = this.actionHandler;
        ControllerSettingsRecord item = this.item;
        if (handler == null || item == null) {
            return;
        }
        switch (sourceId) {
            case 3: handler.applySettings(item); break;
            case 4: handler.rename(item); break;
            case 5: handler.showItemDetails(item); break;
            case 6: handler.confirmDelete(item); break;
        }
    }

    @Override
    public void setItem(ControllerSettingsRecord item) {
        this.item = item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    public void setActionHandler(ItemActionsPresenter actionHandler) {
        this.actionHandler = actionHandler;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.actionHandler);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ControllerSettingsRecord item = this.item;
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(nameText, item != null ? item.getMetadata().getName() : null);
            TextViewBindingAdapter.setText(dateText, item != null ? item.getMetadata().formatCreatedAt() : null);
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
        return false;
    }
}
