/*
 * Checks a list of trip settings against the current controller's alarms and marks conflicting
 * trips with a message. validate first lets applyAlarms flag each active trip whose alarm is not
 * fully out of range, and stops with false if any trip is flagged. Otherwise it compares each
 * trip's alarm, walking back from the last trip, with the alarm of every earlier trip. Depending
 * on alarm types, values, modes and enabled flags, it flags one or both trips. It returns false if
 * any flag remains, and true otherwise, including when no controller or application is available.
 */
package com.valvador.zeliocontroller.viewmodel.alarm;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.settings.Alarm;
import com.valvador.zeliocontroller.settings.AlarmSettings;
import com.valvador.zeliocontroller.settings.ControllerHolder;
import com.valvador.zeliocontroller.settings.ControllerSettingsRecord;
import com.valvador.zeliocontroller.settings.ProtectionSettings;
import com.valvador.zeliocontroller.settings.RelayModel;
import com.valvador.zeliocore.ZelioApp;

import java.util.List;

public class AlarmValidator {

    private static final String TAG = RelayModel.class.toString();
    /**
     * The list is held by reference, so flags and messages are written straight onto these trip
     * objects.
     */
    private final List<ProtectionSettings> trips;

    public AlarmValidator(List<ProtectionSettings> trips) {
        this.trips = trips;
    }

    // Flags every active trip whose alarm is set; returns true when none is.
    private boolean applyAlarms(AlarmSettings settings) {
        Application app = ZelioApp.getApplication();
        boolean result = true;
        for (ProtectionSettings trip : trips) {
            Alarm alarm = null;
            // Inactive trips are never looked up, so they always end with their flag cleared.
            if (trip.activeFlag.get()) {
                alarm = settings.findAlarm(trip.tripCode.get());
            }
            if (alarm != null && !alarm.isFullyOutOfRange()) {
                // result turns false at the first flagged trip, but the loop continues so that
                // every trip's flag and message are refreshed.
                if (result) {
                    result = false;
                }
                trip.getTrip().enabled.set(true);
                trip.getTrip().setMessage(alarm.getStatusText(app));
            } else {
                trip.getTrip().enabled.set(false);
            }
        }
        return result;
    }

    /**
     * Reads the controller through the ControllerHolder singleton, so the first call creates that
     * holder.
     */
    public boolean validate() {
        ControllerSettingsRecord controller = ControllerHolder.getInstance().getController();
        Context app = ZelioApp.getApplication();
        // With no controller or no application, nothing is checked or cleared and the result is
        // true.
        if (controller != null && app != null) {
            AlarmSettings settings = controller.config;
            // Range problems take precedence. If any active trip is flagged here, the pairwise
            // checks are skipped and those flags are kept.
            if (!applyAlarms(settings)) {
                return false;
            }
            for (ProtectionSettings trip : trips) {
                if (trip.getTrip().enabled.get()) {
                    trip.getTrip().enabled.set(false);
                }
            }
            // Each trip's alarm is checked against the alarms of all trips before it.
            outer:
            for (int i = trips.size() - 1; i >= 0; i--) {
                ProtectionSettings trip = trips.get(i);
                Alarm validateAlarm = settings.findAlarm(trip.tripCode.get());
                // A trip whose code has no alarm is only logged and takes no part as the later
                // item.
                if (validateAlarm == null) {
                    Log.d(TAG, "validateAlarm is null. need to check.");
                } else {
                    if (trip.getTrip().enabled.get()) {
                        continue;
                    }
                    for (int j = i - 1; j >= 0; j--) {
                        ProtectionSettings subTrip = trips.get(j);
                        Alarm alarm = settings.findAlarm(subTrip.tripCode.get());
                        if (alarm == null) {
                            Log.d(TAG, "validateAgainstAlarm is null. need to check.");
                            continue;
                        }
                        if (trip.getTrip().enabled.get()) {
                            continue outer;
                        }

                        // These margins are added to a value before comparing: 2 for the type 1/2
                        // pairs, 1 for the type 4/5 pairs. Example: the earlier alarm is type 1 at
                        // 230 and the later one type 2 at 229, the later trip is in mode 3, and
                        // both enabledFlags are false. Since 230 < 229 + 2, subTrip is flagged
                        // with the first message.
                        final float HYSTERESIS_10 = 2f;
                        final float HYSTERESIS_01 = 1f;

                        // The first four branches apply when the later trip's mode is 3 and the
                        // alarms are types 1 and 2, or 4 and 5, in either order. With both
                        // enabledFlags false, a close or reversed pair flags the trip holding the
                        // type 1 or type 4 alarm. With both true, a margin overlap flags both
                        // trips with the logical-error message, for example type 1 at 239 against
                        // type 2 at 240, since 241 > 240. Mixed enabledFlags raise nothing.
                        // Because these branches match first, mode 3 pairs never reach the plain
                        // ordering checks below.
                        if (alarm.type.get() == 1 && validateAlarm.type.get() == 2
                                && trip.modeField.get() == 3) {
                            if (alarm.value.get() < validateAlarm.value.get() + HYSTERESIS_10
                                    && !subTrip.enabledFlag.get() && !trip.enabledFlag.get()) {
                                subTrip.getTrip().enabled.set(true);
                                subTrip.getTrip().setMessage(app.getString(R.string.uv_less_ov_with_and_logic));
                            } else if (alarm.value.get() + HYSTERESIS_10 > validateAlarm.value.get()
                                    && subTrip.enabledFlag.get() && trip.enabledFlag.get()) {
                                trip.getTrip().enabled.set(true);
                                trip.getTrip().setMessage(app.getString(R.string.logical_error));
                                subTrip.getTrip().enabled.set(true);
                                subTrip.getTrip().setMessage(app.getString(R.string.logical_error));
                            }
                        } else if (validateAlarm.type.get() == 1 && alarm.type.get() == 2
                                && trip.modeField.get() == 3) {

                            if (validateAlarm.value.get() < alarm.value.get() + HYSTERESIS_10
                                    && !subTrip.enabledFlag.get() && !trip.enabledFlag.get()) {
                                trip.getTrip().enabled.set(true);
                                trip.getTrip().setMessage(app.getString(R.string.uv_less_ov_with_and_logic));
                            } else if (validateAlarm.value.get() + HYSTERESIS_10 > alarm.value.get()
                                    && subTrip.enabledFlag.get() && trip.enabledFlag.get()) {
                                trip.getTrip().enabled.set(true);
                                trip.getTrip().setMessage(app.getString(R.string.logical_error));
                                subTrip.getTrip().enabled.set(true);
                                subTrip.getTrip().setMessage(app.getString(R.string.logical_error));
                            }
                        } else if (alarm.type.get() == 4 && validateAlarm.type.get() == 5
                                && trip.modeField.get() == 3) {
                            if (alarm.value.get() < validateAlarm.value.get() + HYSTERESIS_01
                                    && !subTrip.enabledFlag.get() && !trip.enabledFlag.get()) {
                                subTrip.getTrip().enabled.set(true);
                                subTrip.getTrip().setMessage(app.getString(R.string.uf_less_of_with_and_logic));
                            } else if (alarm.value.get() + HYSTERESIS_01 > validateAlarm.value.get()
                                    && subTrip.enabledFlag.get() && trip.enabledFlag.get()) {
                                trip.getTrip().enabled.set(true);
                                trip.getTrip().setMessage(app.getString(R.string.logical_error));
                                subTrip.getTrip().enabled.set(true);
                                subTrip.getTrip().setMessage(app.getString(R.string.logical_error));
                            }
                        } else if (validateAlarm.type.get() == 4 && alarm.type.get() == 5
                                && trip.modeField.get() == 3) {
                            if (validateAlarm.value.get() < alarm.value.get() + HYSTERESIS_01
                                    && !subTrip.enabledFlag.get() && !trip.enabledFlag.get()) {
                                trip.getTrip().enabled.set(true);
                                trip.getTrip().setMessage(app.getString(R.string.uf_less_of_with_and_logic));
                            } else if (validateAlarm.value.get() + HYSTERESIS_01 > alarm.value.get()
                                    && subTrip.enabledFlag.get() && trip.enabledFlag.get()) {
                                trip.getTrip().enabled.set(true);
                                trip.getTrip().setMessage(app.getString(R.string.logical_error));
                                subTrip.getTrip().enabled.set(true);
                                subTrip.getTrip().setMessage(app.getString(R.string.logical_error));
                            }
                        } else if (alarm.type.get() == 1 && validateAlarm.type.get() == 2
                                && alarm.value.get() >= validateAlarm.value.get()) {
                            trip.getTrip().enabled.set(true);
                            trip.getTrip().setMessage(String.format(app.getString(R.string.ov_less_than_uv),
                                    validateAlarm.label.get(), alarm.label.get()));
                        } else if (alarm.type.get() == 2 && validateAlarm.type.get() == 1
                                && alarm.value.get() <= validateAlarm.value.get()) {
                            trip.getTrip().enabled.set(true);
                            trip.getTrip().setMessage(String.format(app.getString(R.string.uv_greater_than_ov),
                                    validateAlarm.label.get(), alarm.label.get()));
                        } else if (alarm.type.get() == 5 && validateAlarm.type.get() == 4
                                && alarm.value.get() <= validateAlarm.value.get()) {
                            trip.getTrip().enabled.set(true);
                            trip.getTrip().setMessage(String.format(app.getString(R.string.uf_greater_than_of),
                                    validateAlarm.label.get(), alarm.label.get()));
                        } else if (alarm.type.get() == 4 && validateAlarm.type.get() == 5
                                && alarm.value.get() >= validateAlarm.value.get()) {
                            trip.getTrip().enabled.set(true);
                            trip.getTrip().setMessage(String.format(app.getString(R.string.of_less_than_uf),
                                    validateAlarm.label.get(), alarm.label.get()));
                        } else if (alarm.type.get() == 1 && validateAlarm.type.get() == 8
                                && alarm.value.get() <= validateAlarm.value.get() && trip.activeFlag.get()) {
                            subTrip.getTrip().enabled.set(true);
                            subTrip.getTrip().setMessage(String.format(app.getString(R.string.uv_less_than_pl), alarm.label.get()));
                        } else if (alarm.type.get() == 8 && validateAlarm.type.get() == 1
                                && validateAlarm.value.get() <= alarm.value.get() && subTrip.activeFlag.get()) {
                            trip.getTrip().enabled.set(true);
                            trip.getTrip().setMessage(String.format(app.getString(R.string.uv_less_than_pl), validateAlarm.label.get()));
                        } else if (validateAlarm == alarm) {
                            trip.getTrip().enabled.set(true);
                            trip.getTrip().setMessage(String.format(app.getString(R.string.alarm_already_added), validateAlarm.label.get()));
                        }

                    }
                }
            }
            // Any flag left from the pairwise pass makes the result false.
            for (ProtectionSettings trip : trips) {
                if (trip.getTrip().enabled.get()) {
                    return false;
                }
            }
        }
        return true;
    }

}
