/*
 * Holds a master flag and an observable list of trip settings, and revalidates the list on every
 * change notification. execute attaches one rebind callback to the master flag, to each trip
 * present at that moment, and to the list itself. The validation result is stored in tripValid.
 * Position 1 gets a different name and copy label from every other position.
 */
package com.valvador.zeliocontroller.settings;

import android.content.Context;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableList;

import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.viewmodel.alarm.AlarmValidator;
import com.valvador.zeliocore.ZelioApp;
import com.valvador.zeliocore.model.RunOnceTask;
import com.valvador.zeliocore.util.ListChangeCallback;
import com.valvador.zeliocore.util.PropertyRebindCallback;

import java.io.Serializable;

/**
 * Holds the trip list and overall validity. notifyChange forces mode 0 on the third trip and then
 * revalidates.
 */
public class ProtectionViewModel extends RunOnceTask implements Serializable {

    public final ObservableBoolean masterFlag = new ObservableBoolean();
    public final ObservableList<ProtectionSettings> trips = new ObservableArrayList<>();
    public final ObservableBoolean tripValid = new ObservableBoolean();

    public ProtectionViewModel() {
        runOnce();
    }

    // The third trip always uses mode 0.
    private void resetFirstTrip() {
        // Lists with two or fewer trips are left alone.
        if (trips.size() > 2) {
            ProtectionSettings firstTrip = trips.get(2);
            if (firstTrip.modeField.get() != 0) {
                firstTrip.modeField.set(0);
            }
        }
    }

    private boolean isSecondary(int position) {
        return position == 1;
    }

    /**
     * Returns the first active trip with the given code, or null. Inactive trips with that code
     * are skipped.
     */
    public ProtectionSettings findTrip(int tripCode) {
        for (ProtectionSettings trip : trips) {
            if (trip.tripCode.get() == tripCode && trip.activeFlag.get()) {
                return trip;
            }
        }
        return null;
    }

    /**
     * tripValid is set only when the result changes.
     */
    public void validateTrips() {
        boolean result = new AlarmValidator(trips).validate();
        if (tripValid.get() != result) {
            tripValid.set(result);
        }
    }

    /**
     * Position 1 gets one name. Every other position, including 0 and out-of-range values, gets
     * the other.
     */
    public String getTripName(int position) {
        return ZelioApp.getApplication().getString(isSecondary(position) ? R.string.trip_switch_1114 : R.string.trip_switch_2124);
    }

    @Override
    public void execute() {
        PropertyRebindCallback callback = new PropertyRebindCallback(this);
        this.masterFlag.addOnPropertyChangedCallback(callback);
        // Only trips already in the list at this point get the callback and runOnce here. Trips
        // added later are not covered by this loop.
        for (ProtectionSettings trip : trips) {
            trip.addOnPropertyChangedCallback(callback);
            trip.runOnce();
        }
        ListChangeCallback receptor = new ListChangeCallback<>(this, callback);
        this.trips.addOnListChangedCallback(receptor);
    }

    public String getCopyLabel(int position) {
        Context context = ZelioApp.getApplication();
        return context.getString(R.string.btn_copy_to, context.
                getString(isSecondary(position) ? R.string.tc_212224 : R.string.tc_111214));
    }

    /**
     * The mode is forced before validating, so the validator always sees mode 0 on the third trip.
     */
    @Override
    public void notifyChange() {
        super.notifyChange();
        resetFirstTrip();
        validateTrips();
    }

}
