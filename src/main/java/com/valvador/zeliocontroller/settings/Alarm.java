/*
 * Holds one channel's alarm as bindable observable fields, and derives from them the numeric
 * limits, range checks and display strings a settings screen needs. Listeners wired in execute
 * keep scaledValue following value through AlarmSettings.applyTolerance. They re-notify the whole
 * Alarm whenever value, scaledValue or label changes, and a type change pulls value back inside
 * the new limits. The limit methods combine type with the voltage bounds that setMode selects. The
 * range checks and status text compare value and scaledValue against those limits.
 */
package com.valvador.zeliocontroller.settings;

import android.content.Context;
import android.databinding.Observable;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableFloat;
import android.databinding.ObservableInt;
import android.databinding.ObservableLong;

import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.helper.AlarmSettings;
import com.valvador.zeliocore.ZelioApp;
import com.valvador.zeliocore.model.RunOnceTask;
import com.valvador.zeliocore.util.AppUtils;

import java.io.Serializable;

public class Alarm extends RunOnceTask implements Serializable {
    public final ObservableBoolean enabled = new ObservableBoolean(false);
    public final ObservableInt type = new ObservableInt(0);
    public final ObservableFloat value = new ObservableFloat(0.0f);
    /**
     * getAlarmDescription renders this value through AppUtils.formatTimestamp.
     */
    public final ObservableLong unitIndex = new ObservableLong(0L);
    public final ObservableFloat scaledValue = new ObservableFloat(0.0f);
    public final ObservableLong scaledUnit = new ObservableLong(0L);
    public final ObservableField<String> label = new ObservableField<>("");

    /**
     * Lower voltage bound used by the limit methods. 166 and the 576 below are what setMode(128)
     * sets, so a new Alarm starts with the bounds of its default mode 128.
     */
    private int baseOffset = 0xA6;
    private int maxRange = 0x240;

    private int mode = 0x80;
    private int channel;

    public Alarm(int channel) {
        this.channel = channel;
        // channel is assigned before runOnce so any work runOnce starts already sees it.
        runOnce();
    }

    /**
     * Builds a separate Alarm on the same channel carrying the original's values; the copy has its
     * own observable fields, so edits to one do not show in the other.
     */
    public static Alarm copyOf(Alarm original) {
        Alarm copy = new Alarm(original.getChannel());
        copyFields(original, copy);
        return copy;
    }

    private static void copyFields(Alarm original, Alarm copy) {
        // If the execute listeners are attached, setting type first may reset value to the new
        // minimum; value and scaledValue are copied afterwards, so the original's numbers win.
        copy.type.set(original.type.get());
        copy.enabled.set(original.enabled.get());
        copy.value.set(original.value.get());
        copy.unitIndex.set(original.unitIndex.get());
        copy.scaledValue.set(original.scaledValue.get());
        copy.scaledUnit.set(original.scaledUnit.get());
        copy.label.set(original.label.get());
        // Copied through setMode rather than by field so that baseOffset and maxRange follow the
        // mode.
        copy.setMode(original.mode);

    }

    /**
     * Both checks true gives an empty string; only the value check true gives reset_value_oor;
     * only the scaled check true gives trigger_value_oor; both false gives alarm_value_oor.
     */
    public String getStatusText(Context context) {
        int resId;
        if (isOutOfRange() || isScaledOutOfRange()) {
            if (isOutOfRange()) {
                if (isScaledOutOfRange()) {
                    return "";
                } else {
                    resId = R.string.reset_value_oor;
                }
            } else
                resId = R.string.trigger_value_oor;
        } else
            resId = R.string.alarm_value_oor;
        return context.getString(resId);
    }

    public float getStepSize() {
        // Half steps for types 4 and 5, whole steps for every other type.
        return isFrequencyMode() ? 0.5f : 1.0f;
    }

    /**
     * Mode 128 selects bounds 166 to 576 and any other mode 96 to 332. value is not moved into the
     * new range here.
     */
    public void setMode(int mode) {
        this.mode = mode;
        if (mode == 128) {
            baseOffset = 166;
            maxRange = 576;
        } else {
            baseOffset = 96;
            maxRange = 332;
        }
    }

    @Override
    protected void execute() {
        value.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int propertyId) {
                // Recomputes the scaled value for the new value and current type. The Alarm is
                // notified afterwards even when scaledValue did not change, so bindings on the
                // whole object still refresh.
                float v = AlarmSettings.applyTolerance(value.get(), type.get());
                if (v != scaledValue.get()) {
                    scaledValue.set(v);
                }
                Alarm.this.notifyChange();
            }
        });
        // Shared listener: a change to scaledValue or label is forwarded as a change of the whole
        // Alarm.
        Observable.OnPropertyChangedCallback callback = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int propertyId) {
                Alarm.this.notifyChange();
            }
        };
        scaledValue.addOnPropertyChangedCallback(callback);
        label.addOnPropertyChangedCallback(callback);
        type.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int propertyId) {
                // Type 8 leaves value and scaledValue untouched when the type changes.
                if (Alarm.this.type.get() == 8)
                    return;
                // A zero or out-of-limit value is reset to the new type's minimum, and that set
                // fires the value listener, which refreshes scaledValue; e.g. switching to type 1
                // in mode 128 with value 0 sets value to 166. An in-range value only has
                // scaledValue recomputed.
                if (value.get() == 0 || value.get() < getMinLimit() || value.get() > getMaxLimit()) {
                    Alarm.this.value.set(Alarm.this.getMinLimit());
                } else {
                    float v = AlarmSettings.applyTolerance(value.get(), Alarm.this.type.get());
                    scaledValue.set(v);
                }
            }
        });
        // Replaces the label with the name AlarmSettings derives from the current label bytes and
        // the channel.
        label.set(AlarmSettings.getAlarmName(label.get().getBytes(), channel));
    }

    public boolean isFrequencyMode() {
        return type.get() == 5 || type.get() == 4;
    }

    public int getChannel() {
        return channel;
    }

    public boolean hasLowerLimit() {
        // Types 1 to 5, 8 and 9; any other type makes both range checks return true without
        // comparing anything.
        return 1 == type.get() || 2 == type.get() || 3 == type.get() || 4 == type.get() || 5 == type.get() || 8 == type.get() || 9 == type.get();
    }

    public boolean isUnderVoltage() {
        return 2 == type.get() || 5 == type.get() || 3 == type.get();
    }

    public boolean isOverVoltage() {
        return 1 == type.get() || 4 == type.get();
    }

    /**
     * Creates alarm description
     *
     * @return Created description
     */
    public String getAlarmDescription() {
        Context ctx = ZelioApp.getApplication();
        String pattern = ZelioApp.getApplication().getString(R.string.parentheses_text);
        String value;
        String direction;

        // Each case fills a type-specific string with a direction sign, the value and, for most
        // types, the formatted unitIndex, then wraps it in the parentheses pattern.
        switch (type.get()) {
            case 1:
                // Types 1, 2, 3 and 8 truncate value to an int, so 230.7 shows as 230, while types
                // 4 and 5 keep the float text.
                value = (int) this.value.get() + "";
                direction = "<";
                pattern = String.format(pattern, String.format(ctx.getString(R.string.uv_alarm_info),
                        direction, value, AppUtils.formatTimestamp(unitIndex.get())));
                break;
            case 2:
                value = (int) Alarm.this.value.get() + "";
                direction = ">";
                pattern = String.format(pattern, String.format(ctx.getString(R.string.ov_alarm_info),
                        direction, value, AppUtils.formatTimestamp(unitIndex.get())));
                break;
            case 4:
                value = Alarm.this.value.get() + "";
                direction = "<";
                pattern = String.format(pattern, String.format(ctx.getString(R.string.uf_alarm_info),
                        direction, value, AppUtils.formatTimestamp(unitIndex.get())));
                break;
            case 5:
                value = Alarm.this.value.get() + "";
                direction = ">";
                pattern = String.format(pattern, String.format(ctx.getString(R.string.of_alarm_info),
                        direction, value, AppUtils.formatTimestamp(unitIndex.get())));
                break;
            case 8:
                value = (int) (Alarm.this.value.get()) + "";
                direction = "<";
                // Type 8 text takes no timestamp argument.
                pattern = String.format(pattern, String.format(ctx.getString(R.string.pl_alarm_info),
                        direction, value));
                break;
            case 9:
                // Type 9 has no description.
                pattern = "";
                break;
            case 3:
                value = (int) (Alarm.this.value.get()) + "";
                direction = ">";
                pattern = String.format(pattern, String.format(ctx.getString(R.string.asym_alarm_info),
                        direction, value, AppUtils.formatTimestamp(unitIndex.get())));
                break;
            default:
                // Any other type, including 0, falls back to the label.
                pattern = label.get();
        }


        return pattern;
    }

    /**
     * Builds min/max text
     *
     * @return Created min/max text
     */
    public String getMinMaxText() {
        float minLimit = getMinLimit();
        // Frequency limits keep their decimals, e.g. 45.0; voltage limits are truncated to whole
        // numbers.
        String minValue = isFrequencyMode() ? minLimit + "" : (int) minLimit + "";
        float maxLimit = getMaxLimit();
        String maxValue = isFrequencyMode() ? maxLimit + "" : (int) maxLimit + "";

        return String.format(ZelioApp.getApplication().getString(isFrequencyMode() ? R.string.min_max_freq : R.string.min_max_volt),
                minValue, maxValue);
    }

    /**
     * Same formatting as getMinMaxText, but over the scaled limits, which move with value.
     */
    public String getScaledMinMaxText() {
        float minLimit = getScaledMinLimit();
        String minValue = isFrequencyMode() ? minLimit + "" : (int) minLimit + "";
        float maxLimit = getScaledMaxLimit();
        String maxValue = isFrequencyMode() ? maxLimit + "" : (int) maxLimit + "";

        return String.format(ZelioApp.getApplication().getString(isFrequencyMode() ? R.string.min_max_freq : R.string.min_max_volt),
                minValue, maxValue);
    }

    /**
     * Gets min/max delay text
     *
     * @return Delay text
     */
    public String getDelayText() {
        return ZelioApp.getApplication().getString(R.string.min_max_delay);
    }

    /**
     * Types 2, 3 and 5 raise the plain minimum by a tolerance computed twice, the second time on
     * the already raised number. Types 1, 4 and 8 use the plain floor, and any other type gives 0.
     */
    public float getMinLimit() {
        switch (type.get()) {
            case 8:
            case 1:
                return baseOffset;
            case 2:
                // With t = getTolerance(166, 2) in mode 128, the result is 166 + getTolerance(166
                // + t, 2).
                return baseOffset + AlarmSettings.getTolerance(baseOffset + AlarmSettings.getTolerance(baseOffset, type.get()), type.get());
            case 3:
                return 5 + AlarmSettings.getTolerance(5 + AlarmSettings.getTolerance(5, type.get()), type.get());
            case 4:
                return 45;
            case 5:
                return 45 + AlarmSettings.getTolerance(45 + AlarmSettings.getTolerance(45, type.get()), type.get());
        }
        return 0;
    }

    /**
     * Mirror of getMinLimit: types 1, 4 and 8 lower the plain ceiling by the nested tolerance,
     * types 2, 3 and 5 keep it, and other types give 0.
     */
    public float getMaxLimit() {
        switch (type.get()) {
            case 8:
            case 1:
                return maxRange - AlarmSettings.getTolerance(maxRange - AlarmSettings.getTolerance(maxRange, type.get()), type.get());
            case 2:
                return maxRange;
            case 3:
                return 150;
            case 4:
                return 66 - AlarmSettings.getTolerance(66 - AlarmSettings.getTolerance(66, type.get()), type.get());
            case 5:
                return 66;
        }
        return 0;
    }

    /**
     * Types 1, 4 and 8 start the scaled range one tolerance above value, clamped to the bounds.
     * The other known types use a fixed floor, and unknown types give 0.
     */
    public float getScaledMinLimit() {
        float min = value.get();
        switch (type.get()) {
            case 8:
            case 1:
                // Type 1 in mode 128 with value 100 is first raised to 166, then the tolerance of
                // 166 is added, and the result is capped at 576.
                min = min < baseOffset ? baseOffset : min;
                min += AlarmSettings.getTolerance(min, type.get());
                return min > maxRange ? maxRange : min;
            case 2:
                return baseOffset;
            case 3:
                return 5;
            case 4:
                min += AlarmSettings.getTolerance(min, type.get());
                return min > 66 ? 66 : min;
            case 5:
                return 45;
        }
        return 0;
    }

    /**
     * Types 2, 3 and 5 end the scaled range one tolerance below value, never under their floor.
     * Types 1, 4 and 8 use the fixed ceiling.
     */
    public float getScaledMaxLimit() {
        float max = value.get();
        switch (type.get()) {
            case 8:
            case 1:
                return maxRange;
            case 2:
                max = max > maxRange ? maxRange : max;
                max -= AlarmSettings.getTolerance(max, type.get());
                return max < baseOffset ? baseOffset : max;
            case 3:
                max -= AlarmSettings.getTolerance(max, type.get());
                return max < 5 ? 5 : max;
            case 4:
                return 66;
            case 5:
                max -= AlarmSettings.getTolerance(max, type.get());
                return max < 45 ? 45 : max;
        }
        return 0;
    }

    /**
     * The warning icon is hidden while both values are in range, when getStatusText is empty.
     */
    public boolean isIconHidden() {
        return isFullyOutOfRange();
    }

    public boolean isFullyOutOfRange() {
        return isOutOfRange() && isScaledOutOfRange();
    }

    public boolean isOutOfRange() {
        // True for type 9, for channel 13 and for any type without limits; otherwise true only
        // when minLimit <= value <= maxLimit.
        return type.get() == 9 || channel == 13 ? true : !hasLowerLimit() || !(value.get() < getMinLimit()) && !(value.get() > getMaxLimit());
    }

    public boolean isScaledOutOfRange() {
        // Same rule as isOutOfRange, applied to scaledValue and the scaled limits.
        return type.get() == 9 || channel == 13 ? true : !hasLowerLimit() || !(scaledValue.get() < getScaledMinLimit()) && !(scaledValue.get() > getScaledMaxLimit());
    }
}
