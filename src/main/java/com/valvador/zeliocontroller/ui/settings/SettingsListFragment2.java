/*
 * Shows the special alarms of the controller currently held by ControllerHolder in a preset-alarm
 * layout. One AlarmRowViewModel wraps the specialAlarms list; it serves as the layout's presenter
 * and is also the input of the SettingsViewModel bound alongside it.
 */
package com.valvador.zeliocontroller.ui.settings;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvador.zeliocontroller.databinding.PresetAlarmBinding;
import com.valvador.zeliocontroller.settings.AlarmRowViewModel;
import com.valvador.zeliocontroller.settings.ControllerHolder;
import com.valvador.zeliocontroller.settings.ControllerSettingsRecord;
import com.valvador.zeliocontroller.ui.alarm.SettingsViewModel;

public class SettingsListFragment2 extends Fragment {

    public static SettingsListFragment2 newInstance() {
        SettingsListFragment2 fragment = new SettingsListFragment2();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final PresetAlarmBinding binding = PresetAlarmBinding.inflate(inflater, container, false);

        // Read once per view creation. A controller must already be held, since its config is used
        // without a check, and a later change of controller is picked up only when the view is
        // recreated.
        ControllerSettingsRecord record = ControllerHolder.getInstance().getController();

        AlarmRowViewModel rowModel = new AlarmRowViewModel(record.config.specialAlarms, getContext());
        SettingsViewModel settingsViewModel = new SettingsViewModel(getContext(), rowModel);

        binding.setPresenter(rowModel);
        binding.setViewModel(settingsViewModel);

        return binding.getRoot();
    }
}
