/*
 * Shows the diagnosis state of a relay read over NFC and lets the user trigger read and write
 * actions. The fragment observes the shared NfcRelayManager singleton: it registers in the
 * constructor and unregisters in onDestroy, and update reacts to each notification by posting view
 * changes through readButton. Input 1 state gates everything else. When it is false, update hides
 * the outputs, cancels the countdown and switches diagnosis off in both the host activity and the
 * manager. Timer presets from the manager drive a CountDownTimer that fills a 0 to 100 progress
 * bar. Most view fields are assigned only in onCreateView, so the posted work assumes the view has
 * been created.
 */
package com.welvibex.zelionfctimer.user_interfaces.diagnose;

import android.annotation.SuppressLint;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvibex.zelionfctimer.R;
import com.welvibex.zelionfctimer.components.UserAssistanceDialog;
import com.welvibex.zelionfctimer.helpers.NfcHelper;
import com.welvibex.zelionfctimer.analytics.NfcRelayManager;
import com.welvibex.zelionfctimer.user_interfaces.RelayDashboardActivity;
import com.valvador.zeliocore.util.AppUtils;

import java.util.Observable;
import java.util.Observer;

import pl.droidsonroids.gif.GifImageView;

/**
 * Implements the assistance dialog's callbacks (onCancel, onDismiss) and java.util.Observer, so
 * that the manager's observer notifications arrive in update.
 */
public class DiagnoseFragment extends Fragment implements UserAssistanceDialog.UserAssistanceListener, Observer {

    /**
     * Set through setListener and called only when the diagnose switch is turned off while
     * diagnosis is enabled in the activity and input 1 is on; it stays null until setListener is
     * called.
     */
    private DiagnoseStopListener listener;
    private TextView readButton;

    private LinearLayout progressSpinner;
    private GifImageView spinnerGif;
    private TextView simulationLabel;
    private TextView timerNotRunningLabel;
    private RelativeLayout animationContainer;
    private SwitchCompat powerSupplySwitch;
    private SwitchCompat externalControlSwitch;
    private SwitchCompat outputStatus1Switch;
    private SwitchCompat outputStatus2Switch;
    private SwitchCompat diagnoseSwitch;
    private ProgressBar progressBar;
    private TextView progressStatus;
    private TextView progressSubText;
    private TextView writeButton;

    /**
     * A new dialog is created on each showPermissionDialog call; dismissDialogDelayed closes
     * whichever one was created last.
     */
    private UserAssistanceDialog dialog;

    /**
     * The process-wide singleton, the same object that NfcRelayManager.getInstance() returns in
     * the click handlers and that update receives as its Observable.
     */
    private final NfcRelayManager diagnoseModel;
    /**
     * Set true when the dialog is shown and false by the delayed dismiss; onDismiss sets it to the
     * isCancel flag and uses it to decide whether to reset the manager.
     */
    private boolean dialogOpen;
    /**
     * Holds the most recent countdown only; startCountdown replaces it, and the preset branches of
     * update finish the running one before starting the next.
     */
    private CountDownTimer countDownTimer;
    /**
     * Becomes true on the first tick and false in onFinish, so a timer that was created but has
     * not ticked yet still counts as not running.
     */
    private boolean timerRunning = false;

    /**
     * The fragment registers as an observer here, before any view exists, so update can be called
     * while readButton is still null; the null checks in update cover that window.
     */
    public DiagnoseFragment() {
        diagnoseModel = NfcRelayManager.getInstance();
        diagnoseModel.addObserver(this);
    }

    /**
     * All arguments are in milliseconds. The countdown length is totalTime - elapsedTime + 1000 -
     * timeDifference, and it ticks every 100 ms. For example, totalTime 60000, elapsedTime 20000
     * and timeDifference 500 give 60000 - 20000 + 1000 - 500 = 40500 ms.
     */
    private void startCountdown(long totalTime, long elapsedTime, long timeDifference) {

        Log.d("@@@setUpTimeCounter", "totalTime = " + String.valueOf(totalTime));
        Log.d("@@@setUpTimeCounter", "elapsedTime = " + String.valueOf(elapsedTime));
        Log.d("@@@setUpTimeCounter", "timeDifference = " + String.valueOf(timeDifference));

        // Read here, before posting, so the runnable captures the mode string that was current
        // when the countdown was set up.
        String timerMode = diagnoseModel.getTimerMode();

        progressBar.post(new Runnable() {
            @Override
            public void run() {
                progressSubText.setText(timerMode);
                progressSubText.setVisibility(View.VISIBLE);
                progressSpinner.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                spinnerGif.setVisibility(View.VISIBLE);
                simulationLabel.setVisibility(View.VISIBLE);
            }
        });
        // A maximum of 100 lets onTick pass the percentage straight to setProgress.
        progressBar.setMax(100);

        countDownTimer = new CountDownTimer(totalTime - elapsedTime + 1000 - timeDifference, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                timerRunning = true;

                // Progress is measured against totalTime, not against the countdown length, so a
                // resumed timer starts partway along. With the numbers above, the first tick at
                // about 40500 ms remaining gives (60000 - 40500) / 60000 * 100 = 32.5. If
                // totalTime is 0, the double division yields NaN or infinity instead of throwing.
                final double percent = ((double) (totalTime - millisUntilFinished)) / ((double) totalTime) * 100;
                // String.format without a Locale uses the default locale, so the decimal separator
                // can be a comma, for example "32,50".
                final String text = String.format("%.2f", percent);

                diagnoseSwitch.post(new Runnable() {
                    @Override
                    public void run() {
                        progressStatus.setText(text + "%");
                        progressStatus.setVisibility(View.VISIBLE);
                        // The int cast truncates, so 32.5 shows as 32 on the bar while the text
                        // reads 32.50%.
                        progressBar.setProgress((int) percent);
                    }
                });
            }

            @Override
            public void onFinish() {

                // disableControls and update also call onFinish directly after cancel, so this
                // body has to work when the timer has not actually run out; every path ends with
                // the bar at 100.00% and the spinner hidden.
                timerRunning = false;
                diagnoseSwitch.post(new Runnable() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void run() {
                        progressBar.setProgress(100);
                        double percent = 100;
                        String text = String.format("%.2f", percent);
                        progressStatus.setText(text + "%");
                        progressSpinner.setVisibility(View.INVISIBLE);
                        spinnerGif.setVisibility(View.INVISIBLE);
                        simulationLabel.setVisibility(View.INVISIBLE);
                    }
                });

                // A cancel at this point has nothing left to stop when the timer ends naturally;
                // on the manual onFinish paths, the timer was already cancelled by the caller.
                countDownTimer.cancel();
            }
        };

        countDownTimer.start();
    }

    /**
     * SRC_IN replaces the drawable's own colour with the filter colour: the track gets the lighter
     * variant and the thumb the solid red. Nothing happens when the fragment is detached.
     */
    private void applyRedTint(final SwitchCompat switchCompat) {
        if (getContext() != null) {
            switchCompat.getTrackDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.Gradient_Red_more_opacity), PorterDuff.Mode.SRC_IN);
            switchCompat.getThumbDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.Gradient_Red), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Green counterpart of applyRedTint, using the same track and thumb split and the same guard
     * for a detached fragment.
     */
    private void applyGreenTint(final SwitchCompat switchCompat) {
        if (getContext() != null) {
            switchCompat.getTrackDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.SE_Life_Green_more_opacity), PorterDuff.Mode.SRC_IN);
            switchCompat.getThumbDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.SE_Life_Green), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Each setOn...Listener call replaces the previous listener, so running this again, as
     * disableControls does, does not stack handlers. Nothing is attached while the fragment has no
     * context.
     */
    private void setUpListeners() {

        if (getContext() != null) {
            readButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    if (getContext() != null) {
                        // With NFC off, the host activity, taken from the manager and cast to
                        // RelayDashboardActivity, shows its NFC prompt and the manager is not
                        // touched.
                        if (!AppUtils.isNfcEnabled(getContext())) {
                            ((RelayDashboardActivity) diagnoseModel.getActivity()).showNfcDialog();
                        } else {
                            // The dialog opens before the manager is attached to this context and
                            // activity and initialized. The mode string then tells the manager
                            // that a read was requested.
                            showPermissionDialog();
                            NfcRelayManager modelParams = NfcRelayManager.getInstance();
                            modelParams.attach(getContext(), getActivity());
                            modelParams.initialize();
                            modelParams.selectDiagnoseMode("flagDiagnoseReadClicked");
                        }
                    }
                }
            });

            // Same sequence as the read button; only the mode string passed to selectDiagnoseMode
            // differs.
            writeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    if (getContext() != null) {
                        if (!AppUtils.isNfcEnabled(getContext())) {
                            ((RelayDashboardActivity) diagnoseModel.getActivity()).showNfcDialog();
                        } else {
                            showPermissionDialog();
                            NfcRelayManager modelParams = NfcRelayManager.getInstance();
                            modelParams.attach(getContext(), getActivity());
                            modelParams.initialize();
                            modelParams.selectDiagnoseMode("flagDiagnoseWriteClicked");
                        }
                    }
                }
            });

            // Programmatic setChecked calls in update, disableControls and enableDiagnoseSwitch
            // also reach this listener when the state changes, so the manager's diagnose mode
            // always follows the switch.
            diagnoseSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {
                    if (getContext() != null) {
                        diagnoseModel.setDiagnoseMode(b);
                        // The stop callback fires only on an off transition while the activity
                        // still reports diagnosis enabled and input 1 is on. The listener is used
                        // without a null check, so setListener must have been called before the
                        // switch can be turned off.
                        if (!b) {
                            if (((RelayDashboardActivity) getContext()).isDiagnoseEnabled() && NfcRelayManager.getInstance().isInput1State()) {
                                listener.onDiagnoseStop();
                            }
                        }
                    }
                }
            });

            outputStatus1Switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {
                    // Each switch writes back the state that update shows on it: switch 1 relay 2
                    // and Y1, and switch 2 below timer A and O2, as the strings "on"/"off".
                    // Programmatic setChecked calls from update also land here.
                    diagnoseModel.setRelay2On(b);
                    if (b) {
                        diagnoseModel.setDiagnoseY1("on");
                    } else {
                        diagnoseModel.setDiagnoseY1("off");
                    }
                }
            });

            outputStatus2Switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {
                    diagnoseModel.setTimerAEnabled(b);
                    if (b) {
                        diagnoseModel.setDiagnoseO2("on");
                    } else {
                        diagnoseModel.setDiagnoseO2("off");
                    }
                }
            });
        }
    }

    /**
     * Checks support and enablement again against the manager's activity and returns early with
     * the NFC prompt. Otherwise it hides the activity's progress indicator and opens a fresh
     * dialog that reports back to this fragment.
     */
    private void showPermissionDialog() {

        if (!NfcHelper.isNfcSupported(diagnoseModel.getActivity()) || !NfcHelper.isNfcEnabled(diagnoseModel.getActivity())) {
            ((RelayDashboardActivity) diagnoseModel.getActivity()).showNfcDialog();
            return;
        }

        if (getContext() != null) {
            ((RelayDashboardActivity) getContext()).setProgressVisible(false);
            dialogOpen = true;
            dialog = new UserAssistanceDialog(getContext());
            dialog.setListener(this);
            dialog.show();
        }
    }

    /**
     * Public reset for the host. It does nothing when the view has not been created, because
     * readButton is still null in that case.
     */
    public void disableControls() {

        if (readButton != null) {
            readButton.post(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                    progressSubText.setVisibility(View.INVISIBLE);
                    progressStatus.setVisibility(View.INVISIBLE);
                    progressSpinner.setVisibility(View.INVISIBLE);
                    spinnerGif.setVisibility(View.INVISIBLE);
                    simulationLabel.setVisibility(View.INVISIBLE);
                    timerNotRunningLabel.setVisibility(View.INVISIBLE);
                    powerSupplySwitch.setVisibility(View.INVISIBLE);
                    externalControlSwitch.setVisibility(View.INVISIBLE);
                    outputStatus1Switch.setVisibility(View.INVISIBLE);
                    outputStatus2Switch.setVisibility(View.INVISIBLE);
                    // Unchecking comes before setDiagnoseEnabled(false) further down. The switch
                    // listener therefore still sees the activity's diagnose flag as set and can
                    // call onDiagnoseStop if input 1 is on.
                    diagnoseSwitch.setChecked(false);
                    diagnoseSwitch.setEnabled(false);
                    applyRedTint(diagnoseSwitch);
                    diagnoseSwitch.setAlpha(0.4f);

                    // Cancelling stops future ticks, and the manual onFinish leaves the bar at
                    // 100%, hides the spinner and clears timerRunning.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer.onFinish();
                    }

                    writeButton.setEnabled(false);
                    if (getContext() != null) {
                        writeButton.setTextColor(ContextCompat.getColor(getContext(), R.color.Medium_Grey));
                        ((RelayDashboardActivity) getContext()).setDiagnoseEnabled(false);
                        diagnoseModel.setDiagnosisActive(false);
                    }
                }
            });
            // This runs immediately, not inside the posted runnable, so the listeners are attached
            // again before the queued reset executes.
            setUpListeners();
        }
    }

    /**
     * Stores the callback used when the diagnose switch is turned off during an active diagnosis;
     * calling it again replaces the earlier one.
     */
    public void setListener(final DiagnoseStopListener listener) {
        this.listener = listener;
    }

    /**
     * No action is taken on cancel.
     */
    @Override
    public void onCancel() {}

    /**
     * The manager singleton outlives this fragment. Without removing the observer, later
     * notifications would still call update on a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        diagnoseModel.deleteObserver(this);
    }

    /**
     * Posts through readButton without a null check, so it must be called after onCreateView. It
     * checks the switch only if it is unchecked; the change fires the listener, which sets
     * diagnose mode true. The switch's enabled state is left as it is.
     */
    public void enableDiagnoseSwitch() {
        readButton.post(new Runnable() {
            @Override
            public void run() {
                if (!diagnoseSwitch.isChecked()) {
                    diagnoseSwitch.setChecked(true);
                    applyGreenTint(diagnoseSwitch);
                    diagnoseSwitch.setAlpha(1.0f);
                }
            }
        });
    }

    /**
     * The dismissal waits 50 ms and is skipped if the dialog is missing or already closed. If the
     * view has not been created, nothing is scheduled.
     */
    public void dismissDialogDelayed() {
        if (readButton != null) {
            readButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (dialog != null && dialog.isShowing()) {
                        dialogOpen = false;
                        dialog.dismiss();
                    }
                }
            }, 50);
        }
    }

    /**
     * A cancel leaves dialogOpen true and keeps the manager's state. Any other dismissal sets it
     * false and calls resetAll on the singleton.
     */
    @Override
    public void onDismiss(final boolean isCancel) {
        dialogOpen = isCancel;
        if (!dialogOpen) {
            NfcRelayManager.getInstance().resetAll();
        }
    }

    /**
     * All view fields are bound here. The diagnose switch starts disabled, red and at 40% opacity
     * until update reports relay 1 on.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_diagnose, container, false);
        readButton = (TextView) view.findViewById(R.id.read_button_diagnose);

        progressSpinner = (LinearLayout) view.findViewById(R.id.progress_spinner);
        spinnerGif = (GifImageView) view.findViewById(R.id.progress_spinner_control);
        simulationLabel = (TextView) view.findViewById(R.id.simulation_label);
        timerNotRunningLabel = (TextView) view.findViewById(R.id.progress_status_timer_not_running);
        animationContainer = (RelativeLayout) view.findViewById(R.id.parentLayoutOfProgressAnimation);
        powerSupplySwitch = (SwitchCompat) view.findViewById(R.id.power_supply_btn);
        externalControlSwitch = (SwitchCompat) view.findViewById(R.id.external_control_btn);
        outputStatus1Switch = (SwitchCompat) view.findViewById(R.id.output_status_1_btn);
        outputStatus2Switch = (SwitchCompat) view.findViewById(R.id.output_status_2_btn);
        diagnoseSwitch = (SwitchCompat) view.findViewById(R.id.diagnose_btn);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar_diagnose);
        progressStatus = (TextView) view.findViewById(R.id.progress_status);
        progressSubText = (TextView) view.findViewById(R.id.progress_status_sub_text);
        writeButton = (TextView) view.findViewById(R.id.write_button_diagnose);

        diagnoseSwitch.setEnabled(false);
        applyRedTint(diagnoseSwitch);
        diagnoseSwitch.setAlpha(0.4f);

        setUpListeners();

        return view;
    }

    /**
     * Each branch compares the notification argument with equals against a current manager value,
     * so the state getters are autoboxed. A Boolean TRUE argument therefore runs every one of the
     * first four branches whose state is currently true. The first four checks are independent,
     * while the timer A, slot 3, slot 4 and fallback branches form one chain in which only the
     * first match runs.
     */
    @Override
    public void update(final Observable observable, final Object flag) {

        if (getContext() == null || !(observable instanceof NfcRelayManager) || getActivity().isFinishing() || getActivity() == null) {
            return;
        }

        // The cast is safe because the guard above already returned for any Observable that is not
        // an NfcRelayManager.
        final NfcRelayManager manager = (NfcRelayManager) observable;

        // Input 1 drives the power supply switch, which is always shown disabled at 40% opacity
        // and tinted green or red by state.
        if (flag.equals(manager.isInput1State())) {
            if (readButton != null) {
                readButton.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getContext() != null) {
                            if (manager.isInput1State()) {
                                powerSupplySwitch.setChecked(true);
                                powerSupplySwitch.setVisibility(View.VISIBLE);
                                powerSupplySwitch.setEnabled(false);
                                applyGreenTint(powerSupplySwitch);
                                powerSupplySwitch.setAlpha(0.4f);

                                // Receiving any input 1 on state makes the write button usable and
                                // restores its normal text colour.
                                if (!writeButton.isEnabled()) {
                                    writeButton.setEnabled(true);
                                    writeButton.setTextColor(ContextCompat.getColor(getContext(), R.color.Anthracite_grey));
                                }
                            } else {

                                // Input 1 off collapses the whole screen. Unlike disableControls,
                                // the timer is only cancelled here, and onFinish is not called.
                                // Unchecking the diagnose switch fires its listener, but the
                                // listener does not call onDiagnoseStop because input 1 is now
                                // false.
                                powerSupplySwitch.setChecked(false);
                                powerSupplySwitch.setVisibility(View.VISIBLE);
                                powerSupplySwitch.setEnabled(false);
                                applyRedTint(powerSupplySwitch);
                                powerSupplySwitch.setAlpha(0.4f);

                                progressBar.setVisibility(View.INVISIBLE);
                                progressSubText.setVisibility(View.INVISIBLE);
                                progressStatus.setVisibility(View.INVISIBLE);
                                progressSpinner.setVisibility(View.INVISIBLE);
                                spinnerGif.setVisibility(View.INVISIBLE);
                                simulationLabel.setVisibility(View.INVISIBLE);
                                timerNotRunningLabel.setVisibility(View.INVISIBLE);
                                externalControlSwitch.setVisibility(View.INVISIBLE);
                                outputStatus1Switch.setVisibility(View.INVISIBLE);
                                outputStatus2Switch.setVisibility(View.INVISIBLE);
                                diagnoseSwitch.setChecked(false);
                                diagnoseSwitch.setEnabled(false);
                                applyRedTint(diagnoseSwitch);
                                diagnoseSwitch.setAlpha(0.4f);

                                if (countDownTimer != null) {
                                    countDownTimer.cancel();
                                }
                                writeButton.setEnabled(false);
                                writeButton.setTextColor(ContextCompat.getColor(getContext(), R.color.Medium_Grey));
                                ((RelayDashboardActivity) getContext()).setDiagnoseEnabled(false);
                                diagnoseModel.setDiagnosisActive(false);
                            }
                        }
                    }
                });
            }
        }

        // Input 2 state is mirrored onto the external control switch and written back to the
        // manager as the O1 string. This happens only when input 1 is on at the time the runnable
        // executes.
        if (flag.equals(manager.isInput2State())) {
            if (readButton != null) {
                readButton.post(new Runnable() {
                    @Override
                    public void run() {
                        if (manager.isInput1State()) {
                            if (getContext() != null) {
                                if (manager.isInput2State()) {
                                    externalControlSwitch.setChecked(true);
                                    externalControlSwitch.setVisibility(View.VISIBLE);
                                    externalControlSwitch.setEnabled(false);
                                    applyGreenTint(externalControlSwitch);
                                    externalControlSwitch.setAlpha(0.4f);
                                    manager.setDiagnoseO1("on");
                                } else {
                                    externalControlSwitch.setChecked(false);
                                    externalControlSwitch.setVisibility(View.VISIBLE);
                                    externalControlSwitch.setEnabled(false);
                                    applyRedTint(externalControlSwitch);
                                    externalControlSwitch.setAlpha(0.4f);
                                    manager.setDiagnoseO1("off");
                                }
                                if (!writeButton.isEnabled()) {
                                    writeButton.setEnabled(true);
                                    writeButton.setTextColor(ContextCompat.getColor(getContext(), R.color.Anthracite_grey));
                                }
                            }
                        }
                    }
                });
            }
        }

        // Relay 1 controls the diagnose switch. On enables it at full opacity, while off unchecks
        // it and turns it red but leaves its enabled state and alpha unchanged.
        if (flag.equals(manager.isRelay1On())) {
            if (readButton != null) {
                readButton.post(new Runnable() {
                    @Override
                    public void run() {
                        if (manager.isInput1State()) {
                            if (getContext() != null) {
                                if (manager.isRelay1On()) {
                                    // A real state change fires the diagnose switch listener,
                                    // which writes the mode back to the manager.
                                    diagnoseSwitch.setChecked(true);
                                    diagnoseSwitch.setVisibility(View.VISIBLE);
                                    diagnoseSwitch.setEnabled(true);
                                    applyGreenTint(diagnoseSwitch);
                                    diagnoseSwitch.setAlpha(1.0f);
                                } else {
                                    diagnoseSwitch.setChecked(false);
                                    diagnoseSwitch.setVisibility(View.VISIBLE);
                                    applyRedTint(diagnoseSwitch);
                                }

                                if (!writeButton.isEnabled()) {
                                    writeButton.setEnabled(true);
                                    writeButton.setTextColor(ContextCompat.getColor(getContext(), R.color.Anthracite_grey));
                                }
                            }
                        }
                    }
                });
            }
        }

        // A change of checked state also runs the output 1 switch listener, which writes relay 2
        // and Y1 back to the manager before the explicit setDiagnoseY1 call below writes Y1 again.
        if (flag.equals(manager.isRelay2On())) {
            if (readButton != null) {
                readButton.post(new Runnable() {
                    @Override
                    public void run() {
                        if (manager.isInput1State()) {
                            if (getContext() != null) {
                                if (manager.isRelay2On()) {
                                    outputStatus1Switch.setChecked(true);
                                    outputStatus1Switch.setVisibility(View.VISIBLE);
                                    applyGreenTint(outputStatus1Switch);
                                    manager.setDiagnoseY1("on");
                                } else {
                                    outputStatus1Switch.setChecked(false);
                                    outputStatus1Switch.setVisibility(View.VISIBLE);
                                    applyRedTint(outputStatus1Switch);
                                    manager.setDiagnoseY1("off");
                                }
                                if (!writeButton.isEnabled()) {
                                    writeButton.setEnabled(true);
                                    writeButton.setTextColor(ContextCompat.getColor(getContext(), R.color.Anthracite_grey));
                                }
                            }
                        }
                    }
                });
            }
        }

        // Timer A enablement is shown on output switch 2. In the on case, O2 is written only by
        // the switch listener, and only when the checked state actually changes.
        if (flag.equals(manager.isTimerAEnabled()) && readButton != null && getContext() != null) {

            readButton.post(new Runnable() {
                @Override
                public void run() {
                    if (manager.isInput1State()) {
                        if (getContext() != null) {
                            if (manager.isTimerAEnabled()) {
                                outputStatus2Switch.setChecked(true);
                                outputStatus2Switch.setVisibility(View.VISIBLE);
                                applyGreenTint(outputStatus2Switch);
                            } else {
                                outputStatus2Switch.setChecked(false);
                                outputStatus2Switch.setVisibility(View.VISIBLE);
                                applyRedTint(outputStatus2Switch);
                                manager.setDiagnoseO2("off");
                            }
                            if (!writeButton.isEnabled()) {
                                if (getContext() != null) {
                                    writeButton.setEnabled(true);
                                    writeButton.setTextColor(ContextCompat.getColor(getContext(), R.color.Anthracite_grey));
                                }
                            }
                        }
                    }
                }
            });

        } else if (flag.equals(manager.getPresetSlot3()) && readButton != null && getContext() != null) {

            // Reached when the argument equals the preset slot 3 string and the timer A branch did
            // not match. With timer A enabled, this restarts the countdown from slot 1 as the
            // total time and slot 3 as the elapsed time.
            readButton.post(new Runnable() {
                @Override
                public void run() {
                    if (manager.isInput1State()) {
                        if (getContext() != null) {
                            if (manager.isTimerAEnabled()) {
                                timerNotRunningLabel.setVisibility(View.INVISIBLE);
                                if (timerRunning) {
                                    progressStatus.setVisibility(View.INVISIBLE);
                                    progressSubText.setVisibility(View.INVISIBLE);
                                    // When timerRunning is true, countDownTimer is non-null,
                                    // because the flag is set only from the ticks of a timer
                                    // created in startCountdown.
                                    countDownTimer.cancel();
                                    countDownTimer.onFinish();
                                    timerRunning = false;
                                }
                                String presetTimeA = manager.getPresetSlot1();
                                String presetTimeB = manager.getPresetSlot3();

                                // Preset values are "hours minutes seconds milliseconds"
                                String[] presetTimeAArr = presetTimeA.split(" ");

                                long totalTime = 0;
                                // Each field is scaled to milliseconds and summed; for example, "0
                                // 1 30 0" gives 0 + 60000 + 30000 + 0 = 90000. Fewer than four
                                // fields throws ArrayIndexOutOfBoundsException, and a non-numeric
                                // field throws NumberFormatException.
                                totalTime += Long.parseLong(presetTimeAArr[0]) * 60 * 60 * 1000;
                                totalTime += Long.parseLong(presetTimeAArr[1]) * 60 * 1000;
                                totalTime += Long.parseLong(presetTimeAArr[2]) * 1000;
                                totalTime += Long.parseLong(presetTimeAArr[3]);

                                String[] presetTimeBArr = presetTimeB.split(" ");

                                long elapsedTime = 0;
                                // Parsed the same way as the total. For example, "0 0 45 500"
                                // gives 45500 ms already elapsed, which startCountdown subtracts
                                // from the total.
                                elapsedTime += Long.parseLong(presetTimeBArr[0]) * 60 * 60 * 1000;
                                elapsedTime += Long.parseLong(presetTimeBArr[1]) * 60 * 1000;
                                elapsedTime += Long.parseLong(presetTimeBArr[2]) * 1000;
                                elapsedTime += Long.parseLong(presetTimeBArr[3]);

                                String relayUid = manager.getRelayUid();
                                // The relay UID is parsed as a long and subtracted from
                                // System.currentTimeMillis(), so it is used as a millisecond
                                // timestamp; a non-numeric UID throws NumberFormatException.
                                long relayUidNumeric = Long.parseLong(relayUid);
                                long timeDifference = System.currentTimeMillis() - relayUidNumeric;

                                // Runs on the main thread from the posted runnable; startCountdown
                                // posts its visibility changes once more and starts the new timer
                                // at once.
                                startCountdown(totalTime, elapsedTime, timeDifference);
                            }
                            if (!writeButton.isEnabled() && !getActivity().isFinishing() && getContext() != null) {
                                writeButton.setEnabled(true);
                                writeButton.setTextColor(ContextCompat.getColor(getContext(), R.color.Anthracite_grey));
                            }
                        }
                    }
                }
            });

        } else if (flag.equals(manager.getPresetSlot4()) && readButton != null) {

            // Timer B counterpart of the slot 3 branch. It is gated on isTimerBEnabled and takes
            // slot 2 as the total time and slot 4 as the elapsed time.
            readButton.post(new Runnable() {
                @Override
                public void run() {

                    if (manager.isInput1State()) {
                        if (getContext() != null) {
                            if (manager.isTimerBEnabled()) {
                                timerNotRunningLabel.setVisibility(View.INVISIBLE);
                                if (timerRunning) {
                                    progressStatus.setVisibility(View.INVISIBLE);
                                    progressSubText.setVisibility(View.INVISIBLE);
                                    countDownTimer.cancel();
                                    countDownTimer.onFinish();
                                    timerRunning = false;
                                }
                                String presetTimeA = manager.getPresetSlot2();
                                String presetTimeB = manager.getPresetSlot4();

                                String[] presetTimeAArr = presetTimeA.split(" ");

                                long totalTime = 0;
                                totalTime += Long.parseLong(presetTimeAArr[0]) * 60 * 60 * 1000;
                                totalTime += Long.parseLong(presetTimeAArr[1]) * 60 * 1000;
                                totalTime += Long.parseLong(presetTimeAArr[2]) * 1000;
                                totalTime += Long.parseLong(presetTimeAArr[3]);

                                String[] presetTimeBArr = presetTimeB.split(" ");

                                long elapsedTime = 0;
                                elapsedTime += Long.parseLong(presetTimeBArr[0]) * 60 * 60 * 1000;
                                elapsedTime += Long.parseLong(presetTimeBArr[1]) * 60 * 1000;
                                elapsedTime += Long.parseLong(presetTimeBArr[2]) * 1000;
                                elapsedTime += Long.parseLong(presetTimeBArr[3]);

                                String relayUid = manager.getRelayUid();
                                long relayUidNumeric = Long.parseLong(relayUid);
                                long timeDifference = System.currentTimeMillis() - relayUidNumeric;

                                startCountdown(totalTime, elapsedTime, timeDifference);
                            }
                            if (!writeButton.isEnabled() && getContext() != null) {
                                writeButton.setEnabled(true);
                                writeButton.setTextColor(ContextCompat.getColor(getContext(), R.color.Anthracite_grey));
                            }
                        }
                    }
                }
            });
        } else {

            // Reached for any argument that matched none of the chained branches, including an
            // argument that only matched one of the four independent checks above.
            if (readButton == null) {
                return;
            }

            readButton.post(new Runnable() {
                @Override
                public void run() {
                    // With both timers disabled and input 1 on, any running countdown is finished,
                    // the "not running" label is shown and the bar is left visible but empty.
                    if (!manager.isTimerBEnabled() && !manager.isTimerAEnabled() && manager.isInput1State()) {
                        if (countDownTimer != null && timerRunning) {
                            countDownTimer.cancel();
                            countDownTimer.onFinish();
                        }
                        timerNotRunningLabel.setVisibility(View.VISIBLE);
                        progressStatus.setVisibility(View.INVISIBLE);
                        progressSubText.setVisibility(View.INVISIBLE);
                        progressBar.setProgress(0);
                        progressBar.setVisibility(View.VISIBLE);

                        animationContainer.setVisibility(View.GONE);
                        animationContainer.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Implemented by the host to react when the user turns diagnosis off while it is active on a
     * powered relay.
     */
    public interface DiagnoseStopListener {
        void onDiagnoseStop();
    }
}
