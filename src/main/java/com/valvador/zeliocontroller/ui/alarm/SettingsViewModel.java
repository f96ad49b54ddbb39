package com.valvador.zeliocontroller.ui.alarm;

import android.content.Context;

import com.valvador.zeliocontroller.settings.AlarmRowViewModel;

/**
 * View model of the preset alarms page, built for a context and a row model; the page's binding
 * reads nothing from it.
 */
public class SettingsViewModel {

    public SettingsViewModel(Context context, AlarmRowViewModel rowModel) {
    }
}
