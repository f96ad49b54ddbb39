package com.valvador.zeliocontroller.settings;

import android.databinding.k;
import android.databinding.n;

import com.valvador.zeliocontroller.viewmodel.alarm.AlarmMessage;
import com.valvador.zeliocore.model.RunOnceTask;
import com.valvador.zeliocore.util.PropertyRebindCallback;

import java.io.Serializable;

/**
 * Defaults are mode 7, enabledFlag false, trip code 15 and activeFlag true. runOnce in the
 * constructor attaches the rebind callback to all four fields.
 */
public class ProtectionSettings extends RunOnceTask implements Serializable {

    public final n modeField = new n(7);
    public final k enabledFlag =
            new k(false);
    public final n tripCode = new n(15);
    public final k activeFlag =
            new k(true);
    private transient AlarmMessage trip;

    public ProtectionSettings() {
        this.trip = new AlarmMessage();
        runOnce();
    }

    /**
     * Copies the four observable fields only. The copy gets a fresh AlarmMessage, so the source's
     * trip message and its enabled state are not carried over.
     */
    public static ProtectionSettings copyOf(ProtectionSettings aSource) {
        ProtectionSettings result = new ProtectionSettings();
        result.modeField.b(aSource.modeField.b());
        result.enabledFlag.a(aSource.enabledFlag.b());
        result.tripCode.b(aSource.tripCode.b());
        result.activeFlag.a(aSource.activeFlag.b());
        return result;
    }

    public boolean isTripped() {
        // Codes 11 and 12 both count as tripped, while isSpecial is true only for 12.
        return tripCode.b() == 11 || tripCode.b() == 12;
    }

    @Override
    public void execute() {
        PropertyRebindCallback callback = new PropertyRebindCallback(this);
        this.modeField.a(callback);
        this.enabledFlag.a(callback);
        this.activeFlag.a(callback);
        this.tripCode.a(callback);
        // The transient message is lost on deserialization.
        if (this.trip == null) {
            this.trip = new AlarmMessage();
        }
    }

    public boolean isSpecial() {
        return this.tripCode.b() == 12;
    }

    public AlarmMessage getTrip() {
        // Created lazily here as well, because trip can still be null after deserialization if
        // execute has not run yet.
        if (this.trip == null) {
            this.trip = new AlarmMessage();
        }
        return trip;
    }

}
