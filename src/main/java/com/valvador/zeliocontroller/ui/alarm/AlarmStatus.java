/*
 * Steps one alarm through trigger, completion and recovery, one evaluate call at a time, from
 * three input readings, a frequency and two flags. Each call checks a condition chosen by the
 * alarm's type code, and a matching condition counts down triggerCountdown until the alarm
 * completes. Once completed, readings must pass scaledValue before resetCountdown runs, and reset
 * then returns the alarm to a fresh state. All phase data sits in one AlarmState object, so reset
 * swaps every flag and counter at once, and the getters expose the current phase for display.
 */
package com.valvador.zeliocontroller.ui.alarm;

import android.databinding.BaseObservable;

import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.settings.Alarm;
import com.valvador.zeliocore.ZelioApp;
import com.valvador.zeliocore.util.AppUtils;

/**
 * Tracks the trigger and recovery state of an alarm
 */
public class AlarmStatus extends BaseObservable {

    /**
     * Alarm settings
     */
    public final Alarm alarm;

    /**
     * Current state of alarm
     */
    private AlarmState state;

    /**
     * triggered, completed and recovering mark the phases in order; completed switches evaluate to
     * the recovery checks, and recovering switches those to the reset countdown.
     */
    private class AlarmState {
        /**
         * Alarm has been triggered
         */
        private boolean triggered;

        /**
         * Alarm state is completed
         */
        private boolean completed;

        /**
         * Trigger countdown value
         */
        private int triggerCountdown;

        /**
         * Reset countdown value
         */
        private int resetCountdown;

        /**
         * Set when the alarm completed while it was enabled
         */
        private boolean latched;

        /**
         * Alarm has started recovery
         */
        private boolean recovering;

        /**
         * Starts empty, is set to null on completion, and otherwise holds the latest countdown or
         * waiting text, so getMessage can return null.
         */
        private String message = "";
    }

    /**
     * Both countdowns start at 0 here, so if the first call already meets the trigger condition
     * the alarm completes on that call; only reset seeds the countdowns from the delays.
     */
    public AlarmStatus(Alarm alarm) {
        this.alarm = alarm;
        state = new AlarmState();
    }

    /**
     * A type code not listed matches no condition, so it neither triggers nor resets; for types 8
     * and 9, nothing clears recovering once it is set, so their reset countdown always runs out.
     */
    void evaluate(int l1, int l2, int l3, float frequency, boolean fault, boolean bypass) {
        if (!state.completed) {
            if (alarm.type.get() == 2) {
                // Any input at or above the threshold
                if (l1 >= alarm.value.get() || l2 >= alarm.value.get() || l3 >= alarm.value.get()) {
                    state.triggered = true;
                } else {
                    reset();
                }
            } else if (alarm.type.get() == 1) {
                // Any input at or below the threshold
                if (l1 <= alarm.value.get() || l2 <= alarm.value.get() || l3 <= alarm.value.get()) {
                    state.triggered = true;
                } else {
                    reset();
                }
            } else if (alarm.type.get() == 8) {
                // The flag types trigger on the flag alone; value is not consulted.
                if (bypass) {
                    state.triggered = true;
                } else {
                    reset();
                }
            } else if (alarm.type.get() == 5) {
                // Types 5 and 4 compare frequency with value, at-or-above and at-or-below
                // respectively.
                if (frequency >= alarm.value.get()) {
                    state.triggered = true;
                } else {
                    reset();
                }
            } else if (alarm.type.get() == 4) {
                if (frequency <= alarm.value.get()) {
                    state.triggered = true;
                } else {
                    reset();
                }
            } else if (alarm.type.get() == 9) {
                // This type has no reset branch. Once fault is seen, triggered stays set even
                // if the flag clears before completion.
                if (fault) {
                    state.triggered = true;
                }
            } else if (alarm.type.get() == 3) {
                // Difference between any two inputs reaches the threshold
                if (Math.abs(l1 - l2) >= alarm.value.get() || Math.abs(l2 - l3) >= alarm.value.get() || Math.abs(l3 - l1) >= alarm.value.get()) {
                    // Example: with value 20 and readings 100, 110, 125, the pairs differ by 10,
                    // 15 and 25, so the 25 between l3 and l1 triggers.
                    state.triggered = true;
                } else {
                    reset();
                }
            }

            // Trace with unitIndex 30 after a reset: triggerCountdown is 3, the next three
            // triggering calls show 3, 2, 1 remaining and count down, and the fourth completes; a
            // non-triggering call in between calls reset and starts again from 3.
            if (state.triggered) {
                if (state.triggerCountdown <= 0) {
                    state.completed = true;
                    state.recovering = false;
                    state.message = null;
                    // latched is recorded only if the alarm was enabled at the moment of
                    // completion, and stays set until the next reset.
                    if (alarm.enabled.get()) {
                        state.latched = true;
                    }
                } else {
                    int remainingTime = state.triggerCountdown;
                    // triggerDelay is only shown in the message as the total beside the remaining
                    // time; the division by 10 truncates, so 35 gives 3.
                    int triggerDelay = (int) (alarm.unitIndex.get() / 10);
                    state.message = String.format(ZelioApp.getApplication().getString(R.string.trigger_time_active),
                            AppUtils.formatMinutesSeconds(remainingTime) + "", AppUtils.formatMinutesSeconds(triggerDelay) + "");
                    state.triggerCountdown--;
                }
            }
        } else {
            // Alarm completed and waiting for recovery
            if (!state.recovering) {
                // Recovery band for type 2, traced with value 100 and scaledValue 90: any reading
                // from 90 up to just under 100 shows the waiting message and returns; readings 80,
                // 85, 89 start recovery; a reading at 100 or more with none in the band leaves the
                // state unchanged.
                if (alarm.type.get() == 2) {
                    if (l1 < alarm.value.get() && l1 >= alarm.scaledValue.get()) {
                        state.message = ZelioApp.getApplication().getString(R.string.waiting_for_recovery_value);
                        return;
                    }
                    if (l2 < alarm.value.get() && l2 >= alarm.scaledValue.get()) {
                        state.message = ZelioApp.getApplication().getString(R.string.waiting_for_recovery_value);
                        return;
                    }
                    if (l3 < alarm.value.get() && l3 >= alarm.scaledValue.get()) {
                        state.message = ZelioApp.getApplication().getString(R.string.waiting_for_recovery_value);
                        return;
                    }
                    // Recovery starts only when all three readings are below the reset value; the
                    // countdown begins on the next call, because it sits in the other branch.
                    if (l1 < alarm.scaledValue.get() && l2 < alarm.scaledValue.get() && l3 < alarm.scaledValue.get()) {
                        state.recovering = true;
                    }
                } else if (alarm.type.get() == 1) {
                    // Type 1 mirrors type 2 with the comparisons reversed, so its waiting band
                    // only exists when scaledValue is above value.
                    if (l1 > alarm.value.get() && l1 <= alarm.scaledValue.get()) {
                        state.message = ZelioApp.getApplication().getString(R.string.waiting_for_recovery_value);
                        return;
                    }
                    if (l2 > alarm.value.get() && l2 <= alarm.scaledValue.get()) {
                        state.message = ZelioApp.getApplication().getString(R.string.waiting_for_recovery_value);
                        return;
                    }
                    if (l3 > alarm.value.get() && l3 <= alarm.scaledValue.get()) {
                        state.message = ZelioApp.getApplication().getString(R.string.waiting_for_recovery_value);
                        return;
                    }
                    if (l1 > alarm.scaledValue.get() && l2 > alarm.scaledValue.get() && l3 > alarm.scaledValue.get()) {
                        state.recovering = true;
                    }
                } else if (alarm.type.get() == 8) {
                    // The flag types have no waiting band, so recovery starts as soon as the flag
                    // clears.
                    if (!bypass) {
                        state.recovering = true;
                    }
                } else if (alarm.type.get() == 9) {
                    if (!fault) {
                        state.recovering = true;
                    }
                } else if (alarm.type.get() == 5) {
                    if (frequency < alarm.value.get() && frequency >= alarm.scaledValue.get()) {
                        state.message = ZelioApp.getApplication().getString(R.string.waiting_for_recovery_value);
                        return;
                    }
                    // Frequency recovery applies the same band logic to the single frequency
                    // reading.
                    if (frequency < alarm.scaledValue.get()) {
                        state.recovering = true;
                    }
                } else if (alarm.type.get() == 4) {
                    if (frequency > alarm.value.get() && frequency <= alarm.scaledValue.get()) {
                        state.message = ZelioApp.getApplication().getString(R.string.waiting_for_recovery_value);
                        return;
                    }
                    if (frequency > alarm.scaledValue.get()) {
                        state.recovering = true;
                    }
                } else if (alarm.type.get() == 3) {
                    if (Math.abs(l1 - l2) < alarm.value.get() && Math.abs(l1 - l2) >= alarm.scaledValue.get()) {
                        state.message = ZelioApp.getApplication().getString(R.string.waiting_for_recovery_value);
                        return;
                    }
                    if (Math.abs(l2 - l3) < alarm.value.get() && Math.abs(l2 - l3) >= alarm.scaledValue.get()) {
                        state.message = ZelioApp.getApplication().getString(R.string.waiting_for_recovery_value);
                        return;
                    }
                    if (Math.abs(l3 - l1) < alarm.value.get() && Math.abs(l3 - l1) >= alarm.scaledValue.get()) {
                        state.message = ZelioApp.getApplication().getString(R.string.waiting_for_recovery_value);
                        return;
                    }
                    // The differences use the same three pairs as the trigger check; all three
                    // must be under scaledValue to start recovery.
                    if (Math.abs(l1 - l2) < alarm.scaledValue.get() && Math.abs(l2 - l3) < alarm.scaledValue.get() && Math.abs(l3 - l1) < alarm.scaledValue.get()) {
                        state.recovering = true;
                    }
                }
            } else {
                // Alarm waiting for completion of reset time
                if (alarm.type.get() == 2) {
                    if (l1 >= alarm.value.get() || l2 >= alarm.value.get() || l3 >= alarm.value.get()) {
                        // Any reading back at the trigger value ends recovery and leaves the alarm
                        // completed; resetCountdown keeps the value it had reached.
                        state.recovering = false;
                    }
                } else if (alarm.type.get() == 1) {
                    if (l1 <= alarm.value.get() || l2 <= alarm.value.get() || l3 <= alarm.value.get()) {
                        state.recovering = false;
                    }
                } else if (alarm.type.get() == 5) {
                    if (frequency >= alarm.value.get()) {
                        state.recovering = false;
                    }
                } else if (alarm.type.get() == 4) {
                    if (frequency <= alarm.value.get()) {
                        state.recovering = false;
                    }
                } else if (alarm.type.get() == 3) {
                    if (Math.abs(l1 - l2) >= alarm.value.get() || Math.abs(l2 - l3) >= alarm.value.get() || Math.abs(l3 - l1) >= alarm.value.get()) {
                        state.recovering = false;
                    }
                }

                // With scaledUnit 20 the reset countdown is 2: two recovering calls show 2 and 1
                // remaining, and the third calls reset, clearing completed and latched and
                // reseeding both countdowns.
                if (state.recovering) {
                    if (state.resetCountdown <= 0) {
                        reset();
                    } else {
                        int remainingTime = state.resetCountdown;
                        int resetDelay = (int) (alarm.scaledUnit.get() / 10);
                        state.message = String.format(ZelioApp.getApplication().getString(R.string.recovery_time_active),
                                AppUtils.formatMinutesSeconds(remainingTime) + "", AppUtils.formatMinutesSeconds(resetDelay) + "");
                        state.resetCountdown--;
                    }
                }
            }
        }
    }

    boolean isLatched() {
        return state.latched;
    }

    public String getMessage() {
        return state.message;
    }

    /**
     * Check if alarm is triggered
     *
     * @return check if alarm is triggered (Counting down)
     */
    public boolean isTriggered() {
        return state.triggered;
    }

    /**
     * Check if alarm is recovering
     *
     * @return Check if alarm is recovering
     */
    public boolean isRecovering() {
        return state.recovering;
    }

    /**
     * Check if alarm is completed
     *
     * @return Check if alarm is completed
     */
    public boolean isCompleted() {
        return state.completed;
    }

    /**
     * Replaces the whole state, so triggered, completed, recovering, latched and message all
     * return to their defaults, then seeds both countdowns from the current delay settings divided
     * by 10.
     */
    void reset() {
        state = new AlarmState();
        state.triggerCountdown = (int) (alarm.unitIndex.get() / 10);
        state.resetCountdown = (int) (alarm.scaledUnit.get() / 10);
    }
}
