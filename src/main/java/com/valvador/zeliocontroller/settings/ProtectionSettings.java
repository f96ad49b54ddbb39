/*
 * Holds serializable, observable settings for one trip (mode, enabled, trip code, active) plus a
 * transient alarm message. The constructor calls runOnce. execute hooks one shared rebind callback
 * onto all four fields and recreates the message, which deserialization leaves null. copyOf copies
 * the four values into a fresh instance but not the message.
 */
package com.valvador.zeliocontroller.settings;

import android.databinding.ObservableBoolean;
import android.databinding.ObservableInt;

import com.valvador.zeliocontroller.viewmodel.alarm.AlarmMessage;
import com.valvador.zeliocore.model.RunOnceTask;
import com.valvador.zeliocore.util.PropertyRebindCallback;

import java.io.Serializable;

public class ProtectionSettings extends RunOnceTask implements Serializable {

    /**
     * Defaults are mode 7, disabled, code 15 and active.
     */
    public final ObservableInt modeField = new ObservableInt(7);
    public final ObservableBoolean enabledFlag =
            new ObservableBoolean(false);
    public final ObservableInt tripCode = new ObservableInt(15);
    public final ObservableBoolean activeFlag =
            new ObservableBoolean(true);
    private transient AlarmMessage trip;

    public ProtectionSettings() {
        this.trip = new AlarmMessage();
        runOnce();
    }

    /**
     * A null source throws NullPointerException. The copy gets its own new message, not the
     * source's text or flag.
     */
    public static ProtectionSettings copyOf(ProtectionSettings aSource) {
        ProtectionSettings result = new ProtectionSettings();
        result.modeField.set(aSource.modeField.get());
        result.enabledFlag.set(aSource.enabledFlag.get());
        result.tripCode.set(aSource.tripCode.get());
        result.activeFlag.set(aSource.activeFlag.get());
        return result;
    }

    /**
     * True only for codes 11 and 12. isSpecial narrows this to 12 alone.
     */
    public boolean isTripped() {
        return tripCode.get() == 11 || tripCode.get() == 12;
    }

    @Override
    public void execute() {
        PropertyRebindCallback callback = new PropertyRebindCallback(this);
        this.modeField.addOnPropertyChangedCallback(callback);
        this.enabledFlag.addOnPropertyChangedCallback(callback);
        this.activeFlag.addOnPropertyChangedCallback(callback);
        this.tripCode.addOnPropertyChangedCallback(callback);
        // The transient message is lost on deserialization.
        if (this.trip == null) {
            this.trip = new AlarmMessage();
        }
    }

    public boolean isSpecial() {
        return this.tripCode.get() == 12;
    }

    /**
     * Creates the message lazily, so callers get a non-null object even if execute has not run
     * after deserialization.
     */
    public AlarmMessage getTrip() {
        if (this.trip == null) {
            this.trip = new AlarmMessage();
        }
        return trip;
    }

}
