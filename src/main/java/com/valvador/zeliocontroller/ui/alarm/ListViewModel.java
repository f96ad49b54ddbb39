/*
 * Holds the values of a simulated supply (three line values, frequency, and fault and bypass
 * flags) and runs a timer that evaluates each alarm status against them. Every value is loaded
 * from SimulationPreferences on construction and written back by a change callback, so edits made
 * through the picker dialogs persist at once. startTimer and stopTimer drive the shared
 * SingletonCountdownTimer, whose ticks call onTick. setControllerState must be called before the
 * first tick, because onTick reads its trips by the same index as items.
 */
package com.valvador.zeliocontroller.ui.alarm;

import android.content.Context;
import android.databinding.Observable;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableFloat;
import android.databinding.ObservableInt;

import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.helper.SimulationPreferences;
import com.valvador.zeliocontroller.settings.ProtectionSettings;
import com.valvador.zeliocontroller.settings.ProtectionViewModel;
import com.valvador.zeliocore.component.NumberPickerDialog;
import com.valvador.zeliocore.component.SingletonCountdownTimer;

import java.util.ArrayList;
import java.util.List;

public class ListViewModel implements SingletonCountdownTimer.TickListener {

    private final Context context;
    /**
     * Matched by index to controllerState.trips; onTick needs trips to have at least as many
     * entries as this list.
     */
    public final List<AlarmStatus> items = new ArrayList<>();
    public final ObservableBoolean running = new ObservableBoolean();
    public final ObservableBoolean changed = new ObservableBoolean();
    public final ObservableBoolean fault = new ObservableBoolean();
    public final ObservableBoolean bypass = new ObservableBoolean();
    /**
     * Set once any active status reports latched; while it is true every tick returns at once,
     * until stopTimer clears it.
     */
    public final ObservableBoolean reachedLimit = new ObservableBoolean();
    public final ObservableBoolean dirtyFlag = new ObservableBoolean();
    public final ObservableBoolean pending = new ObservableBoolean();

    /**
     * These defaults are replaced in the constructor by the saved values, which fall back to the
     * same numbers.
     */
    public final ObservableInt l1Value = new ObservableInt(400);
    public final ObservableInt l2Value = new ObservableInt(400);
    public final ObservableInt l3Value = new ObservableInt(400);
    public final ObservableFloat frequency = new ObservableFloat(50);

    private ProtectionViewModel controllerState;

    private boolean useAltTitles;

    public ListViewModel(Context context) {

        this.context = context;

        // One preferences object is shared by every callback below.
        final SimulationPreferences preferences = new SimulationPreferences();

        l1Value.set(preferences.getSimulationL1(400));
        l2Value.set(preferences.getSimulationL2(400));
        l3Value.set(preferences.getSimulationL3(400));
        frequency.set(preferences.getSimulationFrequency(50));

        fault.set(preferences.getSimulationPhaseAngle(false));
        bypass.set(preferences.getSimulationPhaseLost(false));

        l1Value.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {

            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {

                preferences.setSimulationL1(l1Value.get());
            }
        });

        l2Value.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {

            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {

                preferences.setSimulationL2(l2Value.get());
            }
        });

        l3Value.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {

            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {

                preferences.setSimulationL3(l3Value.get());
            }
        });

        frequency.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {

            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {

                preferences.setSimulationFrequency(frequency.get());
            }
        });

        frequency.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {

            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {

                preferences.setSimulationFrequency(frequency.get());
            }
        });

        fault.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {

            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {

                preferences.setSimulationPhaseAngle(fault.get());
            }
        });

        bypass.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {

            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {

                preferences.setSimulationPhaseLost(bypass.get());
            }
        });
    }

    /**
     * Called on both start and stop, so each run begins and ends with reset statuses and changed
     * cleared.
     */
    private void refreshAll() {

        for (AlarmStatus item : items) {

            item.reset();
            item.notifyChange();
        }

        changed.set(false);
    }

    public void setUseAltTitles(boolean value) {

        useAltTitles = value;
    }

    public void editL1() {

        final NumberPickerDialog dialog = new NumberPickerDialog(context);

        dialog.setValue(l1Value.get());
        dialog.setTitle(useAltTitles ? R.string.l1_n : R.string.l1_l2);
        // The picker hands back a float and the cast below truncates it, so 230.7 would be stored
        // as 230.
        dialog.setRange(5, 576);

        dialog.setListener(new NumberPickerDialog.ValueChangeListener() {

            @Override
            public void onValueSelected(float nv) {

                l1Value.set((int) nv);
            }
        });

        dialog.show();
    }

    public void editL2() {

        final NumberPickerDialog dialog = new NumberPickerDialog(context);

        dialog.setValue(l2Value.get());
        dialog.setTitle(useAltTitles ? R.string.l2_n : R.string.l1_l3);
        dialog.setRange(5, 576);

        dialog.setListener(new NumberPickerDialog.ValueChangeListener() {

            @Override
            public void onValueSelected(float nv) {

                l2Value.set((int) nv);
            }
        });

        dialog.show();
    }

    public void editL3() {

        final NumberPickerDialog dialog = new NumberPickerDialog(context);

        dialog.setValue(l3Value.get());
        dialog.setTitle(useAltTitles ? R.string.l3_n : R.string.l2_l3);
        dialog.setRange(5, 576);

        dialog.setListener(new NumberPickerDialog.ValueChangeListener() {

            @Override
            public void onValueSelected(float nv) {

                l3Value.set((int) nv);
            }
        });

        dialog.show();
    }

    public void editFrequency() {

        final NumberPickerDialog dialog = new NumberPickerDialog(context);

        dialog.setValue(frequency.get());
        dialog.setTitle(R.string.frequency);
        // Runs from 40 to 440 in steps of 0.5; unlike the line values, the picked value is kept as
        // a float.
        dialog.setRangeWithStep(40, 440, 0.5f);

        dialog.setListener(new NumberPickerDialog.ValueChangeListener() {

            @Override
            public void onValueSelected(float nv) {

                frequency.set(nv);
            }
        });

        dialog.show();
    }

    public void startTimer() {

        if (running.get())
            return;

        running.set(true);

        refreshAll();

        final SingletonCountdownTimer countdownTimer = SingletonCountdownTimer.getInstance(18000000);
        // The timer is shared, so any earlier countdown is cancelled before this model registers
        // and restarts it; stopTimer uses the same getInstance argument.
        countdownTimer.cancel();
        countdownTimer.setListener(this);
        countdownTimer.start();
    }

    public void stopTimer() {

        if (!running.get())
            return;

        running.set(false);
        reachedLimit.set(false);

        refreshAll();

        final SingletonCountdownTimer countdownTimer = SingletonCountdownTimer.getInstance(18000000);
        // The listener is cleared before cancelling, so this model receives no further ticks from
        // the shared timer.
        countdownTimer.setListener(null);
        countdownTimer.cancel();
    }

    @Override
    public void onTick() {

        if (reachedLimit.get())
            return;

        // Stays null when no trip is active, which makes changed end up false.
        Boolean old = null;

        dirtyFlag.set(false);
        pending.set(false);

        for (int i = 0; i < items.size(); i++) {

            final ProtectionSettings model = controllerState.trips.get(i);

            // Inactive trips are skipped, so their statuses are neither read nor evaluated this
            // tick.
            if (!model.activeFlag.get())
                continue;

            final AlarmStatus status = items.get(i);

            // These flags are read before evaluate runs, so they reflect the previous tick; each
            // stays true once set in this loop, and dirtyFlag takes triggered only from statuses
            // not yet completed.
            if (!reachedLimit.get())
                reachedLimit.set(status.isLatched());

            if (!dirtyFlag.get() && !status.isCompleted())
                dirtyFlag.set(status.isTriggered());

            if (!pending.get())
                pending.set(status.isRecovering());

            status.evaluate(l1Value.get(), l2Value.get(), l3Value.get(), frequency.get(), fault.get(), bypass.get());
            status.notifyChange();
        }

        // The first status seeds the result from isCompleted alone, without the recovering check
        // or the enabledFlag inversion applied to the others.
        if (controllerState.trips.get(0).activeFlag.get())
            old = items.get(0).isCompleted();

        for (int i = 1; i < items.size(); i++) {

            final ProtectionSettings model = controllerState.trips.get(i);

            if (!model.activeFlag.get())
                continue;

            // A status counts as true when it is completed and not recovering; enabledFlag inverts
            // that.
            boolean nv = items.get(i).isCompleted() && !items.get(i).isRecovering();

            if (model.enabledFlag.get())
                nv = !nv;

            // Mode 0 or 1 ORs into the running result and mode 3 ANDs; other modes leave it as is.
            // For example, a seed of true, then a mode-3 false, gives false, and a following
            // mode-1 true gives true.
            if (old == null)
                old = nv;
            else if (model.modeField.get() == 1 || model.modeField.get() == 0)  // "OR"
                old |= nv;
            else if (model.modeField.get() == 3)  // "AND"
                old &= nv;
        }

        changed.set(old != null ? old : false);
    }

    /**
     * The change callback on fault persists the toggled value.
     */
    public void toggleFault() {

        fault.set(!fault.get());
    }

    public void toggleBypass() {

        bypass.set(!bypass.get());
    }

    /**
     * A countdown that runs out stops the simulation in the same way as the user stopping it.
     */
    @Override
    public void onFinish() {

        stopTimer();
    }

    public void setControllerState(ProtectionViewModel state) {

        controllerState = state;
    }
}
