package com.valvador.zeliocontroller.ui.alarm;

import android.content.Context;

import com.valvador.zeliocontroller.settings.AlarmRowViewModel;

/**
 * View model of the preset alarms page: the context and the row model it was built for.
 */
public class SettingsViewModel {

    public final Context context;
    public final AlarmRowViewModel rowModel;

    public SettingsViewModel(Context context, AlarmRowViewModel rowModel) {
        this.context = context;
        this.rowModel = rowModel;
    }
}
