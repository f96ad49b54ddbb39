package com.valvador.zeliocontroller.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;

import com.valvador.zeliocontroller.BR;
import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.settings.Alarm;
import com.valvador.zeliocontroller.ui.alarm.AlarmListPresenter;

/**
 * The alarm editor screen: slot 0 root, 1 the included content_alarm_manipulation form (inside the
 * root), 2 the toolbar. dataItem, viewModel and enabled are handed to the form.
 */
public class ActivityAlarmManipulatorBinding extends ToolbarBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(3);
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sIncludes.setIncludes(0, new String[]{"content_alarm_manipulation"}, new int[]{1},
                new int[]{R.layout.content_alarm_manipulation});
        sViewsWithIds.put(R.id.toolbar, 2);
    }

    private final ContentAlarmManipulationBinding contentBinding;

    public ActivityAlarmManipulatorBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ActivityAlarmManipulatorBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (Toolbar) bindings[2]);
        ((View) bindings[0]).setTag(null);
        contentBinding = (ContentAlarmManipulationBinding) bindings[1];
        setContainedBinding(contentBinding);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        contentBinding.setEnabled(enabled);
        notifyPropertyChanged(BR.enabled);
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        notifyPropertyChanged(BR.selected);
    }

    @Override
    public void setDataItem(Alarm item) {
        this.dataItem = item;
        contentBinding.setAlarm(item);
        notifyPropertyChanged(BR.dataItem);
    }

    @Override
    public void setViewModel(AlarmListPresenter presenter) {
        this.viewModel = presenter;
        contentBinding.setPresenter(presenter);
        notifyPropertyChanged(BR.viewModel);
    }

    @Override
    protected void executeBindings() {
        executeBindingsOn(contentBinding);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    public void invalidateAll() {
        contentBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return contentBinding.hasPendingBindings();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
