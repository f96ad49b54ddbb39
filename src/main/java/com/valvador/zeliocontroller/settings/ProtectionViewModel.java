package com.valvador.zeliocontroller.settings;

import android.content.Context;
import android.databinding.j;
import android.databinding.k;
import android.databinding.o;

import com.valvador.zeliocontroller.AppResources;
import com.valvador.zeliocontroller.viewmodel.alarm.AlarmValidator;
import com.valvador.zeliocore.ZelioApp;
import com.valvador.zeliocore.model.RunOnceTask;
import com.valvador.zeliocore.util.ListChangeCallback;
import com.valvador.zeliocore.util.PropertyRebindCallback;

import java.io.Serializable;

/**
 * Holds the trip list and overall validity. onDataChanged forces mode 0 on the third trip and then
 * revalidates.
 */
public class ProtectionViewModel extends RunOnceTask implements Serializable {

    public final k masterFlag = new k();
    public final o<ProtectionSettings> trips = new j<>();
    public final k tripValid = new k();

    public ProtectionViewModel() {
        runOnce();
    }

    // The third trip always uses mode 0.
    private void resetFirstTrip() {
        // With fewer than three trips there is nothing to reset. The value is written only when it
        // differs.
        if (trips.size() > 2) {
            ProtectionSettings firstTrip = trips.get(2);
            if (firstTrip.modeField.b() != 0) {
                firstTrip.modeField.b(0);
            }
        }
    }

    private boolean isSecondary(int position) {
        return position == 1;
    }

    /**
     * Returns the first active trip with this code. Inactive trips are skipped, and null means
     * none matches.
     */
    public ProtectionSettings findTrip(int tripCode) {
        for (ProtectionSettings trip : trips) {
            if (trip.tripCode.b() == tripCode && trip.activeFlag.b()) {
                return trip;
            }
        }
        return null;
    }

    public void validateTrips() {
        boolean result = new AlarmValidator(trips).validate();
        // tripValid is written only when the result changes.
        if (tripValid.b() != result) {
            tripValid.a(result);
        }
    }

    public String getTripName(int position) {
        // Position 1 gets trip_switch_1114, and every other position gets trip_switch_2124.
        return ZelioApp.getApplication().getString(isSecondary(position) ? AppResources.Strings.trip_switch_1114 : AppResources.Strings.trip_switch_2124);
    }

    @Override
    public void execute() {
        // One callback is shared by masterFlag, every trip and the list receptor. This loop covers
        // only the trips present when execute runs.
        PropertyRebindCallback callback = new PropertyRebindCallback(this);
        this.masterFlag.a(callback);
        for (ProtectionSettings trip : trips) {
            trip.a(callback);
            trip.runOnce();
        }
        ListChangeCallback receptor = new ListChangeCallback<>(this, callback);
        this.trips.a(receptor);
    }

    public String getCopyLabel(int position) {
        Context context = ZelioApp.getApplication();
        return context.getString(AppResources.Strings.btn_copy_to, context.
                getString(isSecondary(position) ? AppResources.Strings.tc_212224 : AppResources.Strings.tc_111214));
    }

    @Override
    public void onDataChanged() {
        super.onDataChanged();
        // The mode reset comes first, so the validator sees the third trip already at mode 0.
        resetFirstTrip();
        validateTrips();
    }

}
