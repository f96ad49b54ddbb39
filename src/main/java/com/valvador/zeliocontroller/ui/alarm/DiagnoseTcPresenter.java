/*
 * Rebuilds the diagnose screen's trip rows from the controller settings held in ControllerHolder.
 * The constructor applies the saved choice through setEnabled and then calls refreshView.
 * refreshView picks the threshold model, pushes the index and model to the outer binding, and
 * refills the included list with one DiagnoseRowBinding per trip whose code resolves to an alarm.
 * setEnabled refreshes and persists only when the value really changes, so the stored preference
 * and the shown rows stay in step.
 */
package com.valvador.zeliocontroller.ui.alarm;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableList;
import android.view.LayoutInflater;
import android.view.View;

import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.databinding.DiagnoseBinding;
import com.valvador.zeliocontroller.databinding.DiagnoseRowBinding;
import com.valvador.zeliocontroller.databinding.DiagnoseTcBinding;
import com.valvador.zeliocontroller.helper.SimulationPreferences;
import com.valvador.zeliocontroller.settings.Alarm;
import com.valvador.zeliocontroller.settings.ControllerHolder;
import com.valvador.zeliocontroller.settings.ControllerSettings;
import com.valvador.zeliocontroller.settings.ProtectionSettings;
import com.valvador.zeliocontroller.settings.ProtectionViewModel;

/**
 * Shows trip rows for either primary or secondary protection. isEnabled selects secondary, and its
 * value is persisted in SimulationPreferences.
 */
public class DiagnoseTcPresenter {

    public final ObservableBoolean isEnabled = new ObservableBoolean();
    public final ObservableBoolean isVisible = new ObservableBoolean();
    private final ControllerSettings settings;
    private final Context context;
    private final DiagnoseBinding binding;
    private final DiagnoseTcBinding layoutBinding;

    public DiagnoseTcPresenter(Context context, DiagnoseBinding binding) {

        this.context = context;
        this.binding = binding;
        // Read once here; refreshView and the alarm lookup in populateList use this captured
        // value, not later updates.
        this.settings = ControllerHolder.getInstance().alarmLiveData.getValue();
        // The included layout's binding; its contentRoot is the content_root_layout list.
        this.layoutBinding = DataBindingUtil.<DiagnoseTcBinding>bind(binding.getRoot().findViewById(R.id.content_diagnose_tc_root_layout));

        // isEnabled starts false, so a saved false leaves setEnabled nothing to do and the
        // refreshView below builds the list; a saved true refreshes twice.
        setEnabled(new SimulationPreferences().getDiagnoseTc212224Checked(false));

        refreshView();
    }

    private void refreshView() {

        // Index 2 for secondary (21/22/24), 1 for primary (11/12/14).
        binding.setIndex(isEnabled.get() ? 2 : 1);

        final ProtectionViewModel protection = isEnabled.get() ? settings.parser.secondaryThreshold : settings.parser.primaryThreshold;

        binding.setModel(protection);

        populateList(protection);
    }

    private void populateList(final ProtectionViewModel protection) {

        // The current value is read again; when it is null the method returns, leaving the old
        // rows and isVisible untouched.
        final ControllerSettings settings = ControllerHolder.getInstance().alarmLiveData.getValue();

        if (settings == null)
            return;

        // Secondary protection shows the list according to flag G, primary according to flag H.
        isVisible.set(isEnabled.get() ? settings.isFlagG() : settings.isFlagH());
        final ObservableList<ProtectionSettings> trips = protection.trips;

        // Cleared first so repeated refreshes replace the rows instead of appending to them.
        layoutBinding.contentRoot.removeAllViews();

        for (int position = 0; position < trips.size(); position++) {

            final ProtectionSettings trip = trips.get(position);
            final DiagnoseRowBinding diagnoseRowBinding = DiagnoseRowBinding.inflate(LayoutInflater.from(context));
            final Alarm alarm = this.settings.parser.findAlarm(trip.tripCode.get());

            // Trips with no matching alarm get no row, but position stays the index into trips, so
            // a skipped trip 1 leaves rows 0 and 2.
            if (alarm != null) {

                // The alarm's channel number indexes the channel list of the freshly read
                // settings, and that channel's high value becomes the row colour.
                final int color = settings.channels.get(alarm.getChannel()).high;

                diagnoseRowBinding.setTrip(trip);
                diagnoseRowBinding.setAlarm(alarm);
                diagnoseRowBinding.setColor(color);
                diagnoseRowBinding.setPosition(position);
                diagnoseRowBinding.setSelected(false);

                final View view = diagnoseRowBinding.getRoot();
                // Keeping the binding as the tag lets code holding only the row view reach its
                // trip and alarm.
                view.setTag(diagnoseRowBinding);

                layoutBinding.contentRoot.addView(view);
            }
        }
    }

    public void setEnabled(boolean value) {

        if (isEnabled.get() != value) {

            isEnabled.set(value);

            refreshView();

            new SimulationPreferences().setDiagnoseTc212224Checked(value);
        }
    }
}
