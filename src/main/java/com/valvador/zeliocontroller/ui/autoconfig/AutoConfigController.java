/*
 * Runs an NFC-driven auto-configuration flow for a relay and exposes its progress to the UI
 * through the public observable fields. A read tag produces a RelayModel, and checkConnection
 * reports how the relay is wired. onContinue then either validates and writes, or asks for a
 * re-read when the relay is in direct mode. validateAndApply checks that the three line voltages
 * and frequencies agree, picks the nearest nominal voltage and frequency, fills the model's alarm
 * and protection groups from them, and checks the measurements against the new limits before any
 * write. The private state constant, the shared intent and the dialog field decide what each NFC
 * callback does next.
 */
package com.valvador.zeliocontroller.ui.autoconfig;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.util.Log;

import com.welvibex.zelionfctimer.components.UnlockRelayDialog;
import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.nfc.ProtectionReader;
import com.valvador.zeliocontroller.settings.Alarm;
import com.valvador.zeliocontroller.settings.AlarmSettings;
import com.valvador.zeliocontroller.settings.ControllerHolder;
import com.valvador.zeliocontroller.settings.ControllerSettingsRecord;
import com.valvador.zeliocontroller.settings.ProtectionSettings;
import com.valvador.zeliocontroller.settings.ProtectionViewModel;
import com.valvador.zeliocontroller.settings.RelayModel;
import com.valvador.zeliocore.component.NfcDialog;
import com.valvador.zeliocore.nfc.NfcTagManager;
import com.valvador.zeliocore.nfc.PayloadProcessor;
import com.valvador.zeliocore.exception.OperationException;
import com.valvador.zeliocore.exception.RelayException;
import com.valvador.zeliocore.exception.ResponseException;
import com.valvador.zeliocore.exception.RetryableException;
import com.valvador.zeliocore.ui.presenter.ActionCallback;
import com.valvador.zeliocore.ui.presenter.BasePresenter;
import com.valvador.zeliocore.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Controller for Auto Config Functionality
 */
public class AutoConfigController extends BasePresenter
        implements NfcTagManager.ReadCallback, NfcTagManager.WriteVerifyCallback, ActionCallback {

    private static final String LOG_TAG = "a";
    /**
     * Bound by the UI: title, subtitle and statusMessage carry the texts shown, retryVisible
     * reveals the retry action, and finished marks a completed non-direct write.
     */
    public final ObservableField<String> statusMessage = new ObservableField<>();
    public final ObservableField<String> subtitle = new ObservableField<>();
    public final ObservableField<String> title = new ObservableField<>();
    public final ObservableBoolean retryVisible = new ObservableBoolean();
    public final ObservableBoolean finished = new ObservableBoolean();
    /**
     * Latest NFC intent handed over by onIntentResult; the dismiss handlers of startRead and
     * startWrite pass it to the tag manager and usually clear it.
     */
    private Intent intent;
    /**
     * Drives onReadSuccess, onContinue and onBack; it starts at STATE_NONE, so the first
     * successful read goes to checkConnection.
     */
    private int state = STATE_NONE;
    /**
     * Holds the NFC dialog currently waiting for a tag; the dismiss listeners set it back to null.
     */
    private NfcDialog dialog;
    private AutoConfigListener listener;
    private RelayModel model;

    /**
     * Flow states: INPUT_CONFIG after a connection report, RECONNECT_SUCCESS while waiting for a
     * re-read in direct mode, SUCCESS after validation passed, and FAILED after a validation error
     * or a finished direct-mode write.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_INPUT_CONFIG = 1;
    private static final int STATE_SUCCESS = 2;
    private static final int STATE_RECONNECT_SUCCESS = 3;
    private static final int STATE_FAILED = 4;

    /**
     * Nominal levels in ascending order; closestVoltageStep and closestFrequencyStep scan
     * neighbouring pairs and rely on that order.
     */
    private static final int[] VOLTAGE_LEVELS_3P = new int[]{208, 220, 380, 400, 415, 440, 480};
    private static final int[] VOLTAGE_LEVELS_1P = new int[]{120, 127, 220, 230, 240, 254, 277};
    private static final int[] FREQUENCY_LEVELS = new int[]{50, 60};

    /**
     * Starts with the confirmation title and info message until a read result replaces them.
     */
    public AutoConfigController(Context context) {
        super(context);

        title.set(getContext().getResources().getString(R.string.confirmation));
        statusMessage.set(getContext().getResources().getString(R.string.auto_confirm_confirm_info_msg));
    }

    /**
     * Clears the group name and appends generated alarms and trips to the model's existing lists;
     * it does not empty them first, so a second call adds a second set.
     */
    private void applyToGroups(int closestVoltage, int partsClosestFrequency, int lineCount) {
        AlarmSettings groups = model.parser;
        groups.name.set("");
        fillThresholds(groups.specialAlarms, closestVoltage, lineCount);
        fillLimitItems(groups.standardAlarms, closestVoltage, partsClosestFrequency);
        addPrimaryItems(groups.primaryThreshold);
        addSecondaryItems(groups.secondaryThreshold);
    }

    /**
     * The dialog only waits for a tag; onIntentResult dismisses it when an intent arrives, and the
     * given listener then performs the read or write.
     */
    private void showDialog(DialogInterface.OnDismissListener dismissListener) {
        dialog = new NfcDialog(getContext());
        dialog.setOnDismissListener(dismissListener);
        dialog.show();
    }

    /**
     * Register all settings in primary threshold group
     *
     * @param protectionViewModel viewModel to hold protections
     */
    private void addPrimaryItems(ProtectionViewModel protectionViewModel) {

        // Enables the group and appends five trips: codes 11 and 12 active in mode 1, then codes
        // 2, 3 and 1 disabled, with code 2 in mode 0.
        protectionViewModel.masterFlag.set(true);
        List<ProtectionSettings> items = protectionViewModel.trips;

        ProtectionSettings protectionSettings1 = new ProtectionSettings();
        protectionSettings1.tripCode.set(11);
        protectionSettings1.modeField.set(1);
        protectionSettings1.activeFlag.set(true);
        items.add(protectionSettings1);

        ProtectionSettings protectionSettings2 = new ProtectionSettings();
        protectionSettings2.tripCode.set(12);
        protectionSettings2.modeField.set(1);
        protectionSettings2.activeFlag.set(true);
        items.add(protectionSettings2);

        ProtectionSettings protectionSettings3 = new ProtectionSettings();
        protectionSettings3.modeField.set(0);
        protectionSettings3.enabledFlag.set(false);
        protectionSettings3.tripCode.set(2);
        items.add(protectionSettings3);

        ProtectionSettings protectionSettings4 = new ProtectionSettings();
        protectionSettings4.modeField.set(1);
        protectionSettings4.enabledFlag.set(false);
        protectionSettings4.tripCode.set(3);
        items.add(protectionSettings4);

        ProtectionSettings protectionSettings5 = new ProtectionSettings();
        protectionSettings5.modeField.set(1);
        protectionSettings5.enabledFlag.set(false);
        protectionSettings5.tripCode.set(1);
        items.add(protectionSettings5);
    }

    /**
     * Register all settings in voltage threshold groups
     *
     * @param groups
     * @param closestVoltage
     * @param lineCount
     */
    private void fillThresholds(List<Alarm> groups, int closestVoltage, int lineCount) {

        // Three special alarms are built, one per channel value; only channel 11 receives a
        // threshold.
        int[] typeList = new int[]{11, 12, 13};

        for (int type : typeList) {
            Alarm item = new Alarm(type);
            switch (item.getChannel()) {
                case 11:
                    item.type.set(8);
                    // Integer arithmetic gives 70 % of nominal, with a floor per line count: 230 V
                    // gives 161, so a 3-line relay gets 166; 120 V gives 84, so a 4-line relay
                    // gets 96; 400 V keeps 280.
                    int volt70 = (closestVoltage * 70) / 100;
                    if (lineCount == 3 && 166 > volt70) {
                        item.value.set(166f);
                    } else if (lineCount == 4 && 96 > volt70) {
                        item.value.set(96f);
                    } else {
                        item.value.set(volt70);
                    }
                    item.unitIndex.set(30L);
                    break;
                case 12:
                    item.type.set(9);
                    break;
                case 13:
                    // Channel 13's type depends on line count: 128 for three lines and 0
                    // otherwise.
                    if (lineCount == 3) {
                        item.type.set(128);
                    } else {
                        item.type.set(0);
                    }
                    break;
            }
            groups.add(item);
        }
    }

    /**
     * Register all settings in secondary threshold group
     *
     * @param protectionViewModel
     */
    private void addSecondaryItems(ProtectionViewModel protectionViewModel) {

        // Same trip codes 11 and 12 as the primary group but inactive, followed by codes 4 and 5
        // disabled.
        protectionViewModel.masterFlag.set(true);
        List<ProtectionSettings> items = protectionViewModel.trips;

        ProtectionSettings protectionSettings1 = new ProtectionSettings();
        protectionSettings1.tripCode.set(11);
        protectionSettings1.modeField.set(1);
        protectionSettings1.activeFlag.set(false);
        items.add(protectionSettings1);

        ProtectionSettings protectionSettings2 = new ProtectionSettings();
        protectionSettings2.tripCode.set(12);
        protectionSettings2.modeField.set(1);
        protectionSettings2.activeFlag.set(false);
        items.add(protectionSettings2);

        ProtectionSettings protectionSettings3 = new ProtectionSettings();
        protectionSettings3.modeField.set(0);
        protectionSettings3.enabledFlag.set(false);
        protectionSettings3.tripCode.set(4);
        items.add(protectionSettings3);

        ProtectionSettings protectionSettings4 = new ProtectionSettings();
        protectionSettings4.modeField.set(1);
        protectionSettings4.enabledFlag.set(false);
        protectionSettings4.tripCode.set(5);
        items.add(protectionSettings4);
    }


    /**
     * Register all settings in limit groups
     *
     * @param groups
     * @param closestVoltage
     * @param closestFrequency
     */
    private void fillLimitItems(List<Alarm> groups, int closestVoltage, int closestFrequency) {

        // Values 11 to 13 in this array are never read, because the loop stops after index 9.
        int[] typeList = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13};

        // Only the first ten types are registered
        for (int i = 0; i < 10; i++) {
            // Channels 6 to 10 match no case and are appended with whatever the Alarm constructor
            // sets.
            Alarm item = new Alarm(typeList[i]);
            switch (item.getChannel()) {
                case 1:
                    item.type.set(3);
                    // Percentages use integer division before the float cast: at 400 V nominal,
                    // asymmetry is 60, under-voltage 360 and over-voltage 440.
                    item.value.set((float) ((closestVoltage * 15) / 100));
                    item.unitIndex.set(30L);
                    break;
                case 2:
                    item.type.set(1);
                    item.value.set((float) ((closestVoltage * 90) / 100));
                    item.unitIndex.set(30L);
                    break;
                case 3:
                    item.type.set(2);
                    item.value.set((float) ((closestVoltage * 110) / 100));
                    item.unitIndex.set(30L);
                    break;
                case 4:
                    item.type.set(4);
                    // Frequency limits sit 2 Hz from nominal, with scaledValue 1 Hz away: at 50
                    // Hz, under gives 48/49 and over gives 52/51.
                    item.value.set(closestFrequency - 2f);
                    item.scaledValue.set(closestFrequency - 1f);
                    item.unitIndex.set(30L);
                    break;
                case 5:
                    item.type.set(5);
                    item.value.set(closestFrequency + 2f);
                    item.scaledValue.set(closestFrequency + 1f);
                    item.unitIndex.set(30L);
                    break;
            }
            groups.add(item);
        }
    }


    /**
     * Runs only with a model; direct mode goes back to the connection report instead of generating
     * settings.
     */
    private void validateAndApply(boolean isConnectionChanged) {
        if (model == null) {
            return;
        }
        if (model.isDirectMode()) {
            checkConnection();
            return;
        }
        model.setDirect(false);
        // Voltages are checked before frequencies, and either failure resets state to NONE so that
        // the next successful read starts again at checkConnection.
        if (!isStable(model.getVoltageR(), model.getVoltageS(), model.getVoltageT())) {
            statusMessage.set(getContext().getString(R.string.msg_lines_voltage_not_stable));
            state = STATE_NONE;
            return;
        }

        if (!isStable(model.getFrequencyR(), model.getFrequencyS(), model.getFrequencyT())) {
            statusMessage.set(getContext().getString(R.string.msg_lines_frequency_not_stable));
            state = STATE_NONE;
            return;
        }

        // Nominal values come from the same averages that collectErrors later compares against the
        // generated limits.
        int closest = closestVoltageStep();
        int partsClosestFrequency = closestFrequencyStep();
        Log.i(LOG_TAG, "autoConfigModel Line Count" + model.getLineCount());
        Log.i(LOG_TAG, "ClosestVoltage" + closest);
        Log.i(LOG_TAG, "Closest Frequency " + partsClosestFrequency);

        applyToGroups(closest, partsClosestFrequency, model.getLineCount());

        // An empty builder means every measured value lies inside the new limits; otherwise the
        // failure text is followed by one line per failed category.
        String errors = collectErrors().toString();
        if (!errors.equalsIgnoreCase("")) {
            statusMessage.set(getContext().getString(R.string.setting_validation_failed) + "\n" + errors);
            retryVisible.set(true);
            state = STATE_FAILED;
            return;
        }

        // Set before writing, so that onContinue in this state retries the write rather than
        // reading again.
        state = STATE_SUCCESS;

        // After a reconnect re-read, the intent kept by startRead's dismiss handler is reused to
        // write at once; otherwise startWrite opens a dialog and waits for a new tap.
        if (isConnectionChanged) {
            NfcTagManager manager = createController();
            manager.writeVerifyTag(intent, model, this);
        } else {
            startWrite();
        }
    }

    /**
     * Reports how the relay is connected and moves to INPUT_CONFIG, which is where onContinue
     * decides between validating and asking for a reconnect.
     */
    private void checkConnection() {

        state = STATE_INPUT_CONFIG;
        subtitle.set("");
        title.set(getContext().getString(R.string.connection_status));
        // Without the data flag, the not-connected message and the retry action are shown while
        // state stays INPUT_CONFIG.
        if (model.hasDataFlag()) {
            if (model.isDirectMode()) {
                statusMessage.set(getContext().getString(R.string.input_config_changed_msg));
            } else {
                statusMessage.set(getContext().getString(R.string.msg_3_phase_connected));
            }
        } else {
            retryVisible.set(true);
            statusMessage.set(getContext().getString(R.string.msg_3_phase_not_connected));
        }
    }

    /**
     * Runs only when the model has raw data; it sets byte 12 of the array returned by getRawData
     * and then starts a write.
     */
    private void updateRelayFlag() {
        if (model != null && model.getRawData() != null) {
            byte[] configBytes = model.getRawData();
            if (model.getLineCount() == 3) {
                // Three lines give 0 here and other line counts give 128.
                configBytes[12] = 0;
            } else {
                configBytes[12] = (byte) 128;
            }
            startWrite();
        }
    }

    /**
     * Checks the live measurements against the standard alarms generated by fillLimitItems; the
     * special alarms and protection groups are not checked.
     */
    private StringBuilder collectErrors() {

        StringBuilder errorBuilder = new StringBuilder();
        // Iterates over a copy of the standard alarm list.
        List<Alarm> thresholdGroups = new ArrayList<>(model.parser.standardAlarms);
        boolean isVolotageError = false;
        boolean isFrequencyError = false;

        float voltageR = model.getVoltageR();
        float voltageS = model.getVoltageS();
        float voltageT = model.getVoltageT();
        float frequencyR = model.getFrequencyR();
        float frequencyS = model.getFrequencyS();
        float frequencyT = model.getFrequencyT();

        Log.i(LOG_TAG, "L1 Voltage: " + voltageR);
        Log.i(LOG_TAG, "L2 Voltage: " + voltageS);
        Log.i(LOG_TAG, "L3 Voltage: " + voltageT);
        Log.i(LOG_TAG, "L1 Frequency: " + frequencyR);
        Log.i(LOG_TAG, "L2 Frequency: " + frequencyS);
        Log.i(LOG_TAG, "L3 Frequency: " + frequencyT);

        // Each category message is added at most once, so several failed voltage alarms still give
        // a single voltage line.
        for (int i = 0; i < thresholdGroups.size(); i++) {
            Alarm item = thresholdGroups.get(i);
            int type = item.type.get();

            float triggerValue = item.value.get();
            Log.i(LOG_TAG, "triggerValue " + triggerValue);


            // Type 2 fails if any line reaches the trigger: at 440 V, a reading of 440 on any line
            // already counts.
            if (type == 2) {
                if (voltageR >= triggerValue || voltageS >= triggerValue || voltageT >= triggerValue) {
                    Log.i(LOG_TAG, "Validation failed: TYPE_OVER_VOLTAGE");
                    if (!isVolotageError) {
                        errorBuilder.append(getContext().getString(R.string.voltage_oor) + "\n");
                        isVolotageError = true;
                    }
                }
            } else if (type == 1 || type == 8) {
                // Types 1 and 8 fail when any line is at or below the trigger, for example 360 V
                // on a 400 V system.
                if (voltageR <= triggerValue || voltageS <= triggerValue || voltageT <= triggerValue) {
                    Log.i(LOG_TAG, "Validation failed: TYPE_UNDER_VOLTAGE || TYPE_PHASE_LOST: " + type);
                    if (!isVolotageError) {
                        errorBuilder.append(getContext().getString(R.string.voltage_oor) + "\n");
                        isVolotageError = true;
                    }
                }
            } else if (type == 5) {
                if (frequencyR >= triggerValue || frequencyS >= triggerValue || frequencyT >= triggerValue) {
                    Log.i(LOG_TAG, "Validation failed: TYPE_OVER_FREQUENCY");
                    if (!isFrequencyError) {
                        errorBuilder.append(getContext().getString(R.string.frequency_oor) + "\n");
                        isFrequencyError = true;
                    }
                }
            } else if (type == 4) {
                if (frequencyR <= triggerValue || frequencyS <= triggerValue || frequencyT <= triggerValue) {
                    Log.i(LOG_TAG, "Validation failed: TYPE_UNDER_FREQUENCY");
                    if (!isFrequencyError) {
                        errorBuilder.append(getContext().getString(R.string.frequency_oor) + "\n");
                        isFrequencyError = true;
                    }
                }
            } else if (type == 3) {
                // Asymmetry compares each pair of lines: 395/400/405 gives a largest difference of
                // 10, under a 60 V trigger at 400 V nominal.
                if (Math.abs(voltageR - voltageS) >= triggerValue ||
                        Math.abs(voltageS - voltageT) >= triggerValue ||
                        Math.abs(voltageT - voltageR) >= triggerValue) {
                    Log.i(LOG_TAG, "Validation failed: TYPE_ASYMMETRY");
                    if (!isVolotageError) {
                        errorBuilder.append(getContext().getString(R.string.voltage_oor) + "\n");
                        isVolotageError = true;
                    }
                }
            }
        }

        return errorBuilder;
    }

    /**
     * Picks the nominal level nearest the mean of the three line voltages, using the 3-phase table
     * for three lines and the other table otherwise.
     */
    private int closestVoltageStep() {
        int[] voltageList;

        if (model.getLineCount() == 3) {
            voltageList = VOLTAGE_LEVELS_3P;
        } else {
            voltageList = VOLTAGE_LEVELS_1P;
        }
        // Integer mean: 398 + 405 + 410 = 1213, divided by 3 gives 404.
        int measuredVoltageAverage = (model.getVoltageR() + model.getVoltageS() + model.getVoltageT()) / 3;
        int closest = 0;
        for (int i = 0; i < voltageList.length - 1; i++) {
            int low = voltageList[i];
            int high = voltageList[i + 1];
            // The first pair whose upper level is at or above the mean decides; ties go to the
            // lower level. A mean of 404 meets (400, 415), and 4 is less than 11, so the result is
            // 400.
            if (measuredVoltageAverage <= high) {
                closest = Math.abs(low - measuredVoltageAverage) > Math.abs(high - measuredVoltageAverage)
                        ? high
                        : low;
                break;
            }
        }

        // Above the highest level no pair matches and closest stays 0, so the top level (480 or
        // 277) is used; below the lowest level the first pair picks the lowest.
        closest = closest == 0 ? voltageList[voltageList.length - 1] : closest;

        return closest;
    }

    /**
     * Same nearest-level search as for voltage, over the single pair 50 and 60.
     */
    private int closestFrequencyStep() {
        int[] frequencyList = FREQUENCY_LEVELS;
        // Float mean; for example 49.9, 50.0 and 50.1 give 50.0.
        float measuredFrequencyAverage = (model.getFrequencyR() + model.getFrequencyS() + model.getFrequencyT()) / 3f;

        int closest = 0;

        for (int i = 0; i < frequencyList.length - 1; i++) {
            int low = frequencyList[i];
            int high = frequencyList[i + 1];
            // A mean of exactly 55 is a tie and goes to 50, 55.1 goes to 60, and a mean above 60
            // falls through to the fallback.
            if (measuredFrequencyAverage <= high) {
                closest = Math.abs(low - measuredFrequencyAverage) > Math.abs(high - measuredFrequencyAverage)
                        ? high
                        : low;
                break;
            }
        }

        closest = closest == 0 ? frequencyList[frequencyList.length - 1] : closest;

        return closest;
    }

    /**
     * Used for both voltages and frequencies despite the parameter names.
     */
    private boolean isStable(float voltageR, float voltageS, float voltageT) {

        // The mean is truncated to an int before the tolerance is taken.
        int average = (int) ((voltageR + voltageS + voltageT) / 3);
        boolean isVoltageStable;

        // A zero on any line or any pair differing by more than 15 % of the mean is unstable: a
        // mean of 230 allows 34 (230*15/100 = 34 in integers), and a mean of 50 Hz allows 7.
        if (voltageR == 0 || voltageS == 0 || voltageT == 0
                || Math.abs(voltageR - voltageS) > ((average * 15) / 100)
                || Math.abs(voltageS - voltageT) > ((average * 15) / 100)
                || Math.abs(voltageT - voltageR) > ((average * 15) / 100)) {
            isVoltageStable = false;
        } else {
            isVoltageStable = true;
        }

        return isVoltageStable;
    }

    /**
     * Every read and write obtains its manager from here, with ProtectionReader as the reader
     * class and RelayModel as the model class.
     */
    public NfcTagManager createController() {
        return NfcTagManager.getInstance(ProtectionReader.class, RelayModel.class);
    }

    /**
     * Dismissing the open dialog fires the listener set by startRead or startWrite, which then
     * uses this intent.
     */
    public void onIntentResult(Intent newIntent) {
        intent = newIntent;

        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void setListener(AutoConfigListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReadError(RetryableException e) {
        // A toast appears only for retryable errors; the subtitle always shows the error text.
        if (e.getRetryable()) {
            AppUtils.showLongToast(getContext(), e.getMessage());
        }
        subtitle.set(getContext().getString(R.string.toast_error));
    }

    @Override
    public void onReadSuccess(PayloadProcessor payload) {
        // The payload is cast to RelayModel, which matches the model class passed to getInstance
        // in createController.
        model = (RelayModel) payload;

        // Other states only replace the model, so a read in INPUT_CONFIG or SUCCESS triggers
        // nothing further.
        if (state == STATE_NONE || state == STATE_FAILED) {
            checkConnection();
        } else if (state == STATE_RECONNECT_SUCCESS) {
            state = STATE_INPUT_CONFIG;
            validateAndApply(true);
        }
    }

    /**
     * In direct mode, leaving from INPUT_CONFIG or RECONNECT_SUCCESS writes the changed relay flag
     * first; every other case reports finished to the listener.
     */
    public void onBack() {
        // UpdateRelay flag when connection changed
        if ((state == STATE_INPUT_CONFIG || state == STATE_RECONNECT_SUCCESS) && model != null
                && model.isDirectMode()) {
            updateRelayFlag();
        } else {
            if (listener != null) {
                listener.onFinished();
            }
        }
    }

    @Override
    public void onWriteVerifyError(RetryableException e) {
        // The same failure text is shown for every write error; the branches below only add a
        // toast, a dialog or extra subtitle text.
        statusMessage.set(getContext().getString(R.string.write_relay_unsuccessful) + " "
                + getContext().getString(R.string.communication_interupted));
        subtitle.set(getContext().getString(R.string.toast_error));

        // Retryable errors only show a toast; the relay-specific handling runs only for
        // non-retryable RelayExceptions.
        if (e.getRetryable()) {
            AppUtils.showLongToast(getContext(), e.getMessage());
        } else if (e instanceof RelayException) {
            if (((RelayException) e).getError() == RelayException.RelayError.RELAY_LOCKED) {
                showRelayDialog(false);
            } else if (((RelayException) e).getError() == RelayException.RelayError.RELAY_PASSWORD_MISMATCHED_ON_UNLOCK) {
                // Clearing a key so that user has to input a proper one
                model.setPassword(null);
                showRelayDialog(true);
            } else if (((RelayException) e).getError() == RelayException.RelayError.RELAY_MISMATCHED) {
                // A mismatched relay only adds to the subtitle; no dialog or state change follows.
                subtitle.set(subtitle.get() + "\n" + getContext().getString(R.string.wrong_relay));
            }
        }
    }

    /**
     * Show passcode dialog if relay is locked or key is wrong
     *
     * @param showError
     */
    private void showRelayDialog(boolean showError) {

        // Each call creates a new dialog; showError selects the wrong-key variant after a password
        // mismatch.
        UnlockRelayDialog dialog = new UnlockRelayDialog(getContext());
        dialog.setIncorrectKeyShown(showError);
        dialog.setUnlockListener(new UnlockRelayDialog.UnlockListener() {
            @Override
            public void onUnlock(byte[] key) {
                // The key is stored on the model and a new write starts, so the user must tap the
                // tag again.
                model.setPassword(key);
                startWrite();
            }
        });

        dialog.show();
    }

    @Override
    public void onBackClick() { onCancel(); }

    @Override
    public void onSettingsClick() { startRead(); }

    @Override
    public void onNextClick() { startWrite(); }

    /**
     * When NFC is off the listener is told and no dialog is shown.
     */
    public void startRead() {
        if (!AppUtils.isNfcEnabled(getContext())) {
            if (listener != null) {
                listener.onNfcUnavailable();
            }
            return;
        }

        showDialog(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // A dismissal without an intent, for example when the user closes the dialog,
                // reads nothing.
                if (intent != null) {
                    NfcTagManager manager = createController();
                    manager.readTag(intent, AutoConfigController.this);
                }

                // The intent is kept in RECONNECT_SUCCESS so that validateAndApply(true) can write
                // with it after the re-read.
                if (state != STATE_RECONNECT_SUCCESS) {
                    intent = null;
                }
                AutoConfigController.this.dialog = null;
            }
        });
    }

    /**
     * Mirrors startRead, but writes the current model and always clears the intent afterwards.
     */
    public void startWrite() {
        if (!AppUtils.isNfcEnabled(getContext())) {
            if (listener != null) {
                listener.onNfcUnavailable();
            }
            return;
        }

        showDialog(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (intent != null) {
                    // The wait message appears only when a tag was actually received.
                    statusMessage.set(getContext().getString(R.string.please_wait));
                    NfcTagManager manager = createController();
                    manager.writeVerifyTag(intent, model, AutoConfigController.this);
                }
                intent = null;
                AutoConfigController.this.dialog = null;
            }
        });
    }

    public void onCancel() {

    }

    /**
     * INPUT_CONFIG without direct mode validates and writes; in direct mode the state becomes
     * RECONNECT_SUCCESS and a re-read follows. SUCCESS repeats the write, and any other state
     * reads again.
     */
    public void onContinue() {
        if (state == STATE_INPUT_CONFIG) {
            if (!model.isDirectMode()) {
                validateAndApply(false);
                return;
            } else {
                state = STATE_RECONNECT_SUCCESS;
            }
        } else if (state == STATE_SUCCESS) {

            startWrite();
            return;
        }
        startRead();
    }


    @Override
    public void onWriteVerifySuccess() {
        // Retry stays visible after any successful write.
        retryVisible.set(true);
        subtitle.set("");
        title.set(getContext().getString(R.string.confirmation));
        // A direct-mode write only reverts the wiring setting; FAILED makes the next successful
        // read go back to checkConnection.
        if (model.isDirectMode()) {
            statusMessage.set(getContext().getString(R.string.msg_on_3w_4w_reverted_done));
            state = STATE_FAILED;
        } else {
            statusMessage.set(getContext().getString(R.string.msg_auto_config_done));
            finished.set(true);

            // If building or loading the packet throws ResponseException, nothing is posted,
            // although the done message and finished flag are already set.
            try {
                ControllerSettingsRecord settingsRecord = new ControllerSettingsRecord();
                settingsRecord.loadFromPacket(model.buildPacket());

                try {
                    //Save Tag UID
                    if (model.getRelayUid() != null) {
                        // A failure to save the UID is only logged and does not stop the record
                        // from being posted.
                        AppUtils.writeObjectToFile(model.getRelayUid(), "RELAY_UID", getContext());
                    }
                } catch (OperationException e) {
                    Log.e(LOG_TAG, e.getMessage());
                }

                // postValue queues the record for the holder's observers on the main thread.
                ControllerHolder.getInstance().getControllerLiveData().postValue(settingsRecord);

            } catch (ResponseException e) {
            }
        }

        // The key is cleared after each successful write.
        if (model != null) {
            model.setPassword(null);
        }
    }

    /**
     * Implemented by the host screen: onFinished closes the flow from onBack, and onNfcUnavailable
     * is called when startRead or startWrite finds NFC switched off.
     */
    public interface AutoConfigListener {

        void onFinished();

        void onNfcUnavailable();
    }
}
