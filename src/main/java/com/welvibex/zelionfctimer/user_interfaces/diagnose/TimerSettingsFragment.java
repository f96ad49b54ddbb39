/*
 * Shows and edits one timer relay's settings: timer function, Ta and Tb times, and instant
 * control. The values live in the NfcRelayManager instance. User input comes from the function
 * wheel, the function carousel dialog, the time picker and the switch, and each handler writes to
 * the model only when the new value differs from the current one. As an Observer, update() posts
 * the matching view refresh to settingsLayout's queue, and onResume reloads every field through
 * refreshFromModel. The model stores times as space-separated fields such as "001 02 03 045", and
 * the screen shows them with colons.
 */
package com.welvibex.zelionfctimer.user_interfaces.diagnose;

import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvibex.zelionfctimer.R;
import com.welvibex.zelionfctimer.analytics.NfcRelayManager;
import com.welvibex.zelionfctimer.components.CloneRelayDialog;
import com.welvibex.zelionfctimer.components.CustomPicker.widget.OnWheelChangedListener;
import com.welvibex.zelionfctimer.components.CustomPicker.widget.OnWheelScrollListener;
import com.welvibex.zelionfctimer.components.CustomPicker.widget.OnWheelSelectListener;
import com.welvibex.zelionfctimer.components.CustomPicker.widget.WheelView;
import com.welvibex.zelionfctimer.components.CustomPicker.widget.adapters.ArrayWheelAdapter;
import com.welvibex.zelionfctimer.components.TimePickerDialog;
import com.welvibex.zelionfctimer.components.TimerFunctionCarouselDialog;
import com.welvibex.zelionfctimer.components.UserAssistanceDialog;
import com.welvibex.zelionfctimer.helpers.NfcHelper;
import com.welvibex.zelionfctimer.user_interfaces.RelayDashboardActivity;
import com.valvador.zeliocore.util.AppUtils;

import java.util.Arrays;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

public class TimerSettingsFragment extends Fragment
        implements TimePickerDialog.TimeSetListener, TimerFunctionCarouselDialog.FunctionSelectListener, UserAssistanceDialog.UserAssistanceListener, Observer {

    private ProgressBar progressBar;
    private boolean wheelScrolling = false;
    private String[] functionNames;
    private String[] functionDescriptions;
    private WheelView functionWheel;
    private String[] functionsWithTb;
    private String[] functionsWithTaTr;
    private TimerFunctionCarouselDialog functionPickerDialog;
    private ImageView functionImage;
    private TextView timeALabel;
    private TextView timeBLabel;
    private SwitchCompat switchButton;
    private TextView functionDescription;
    private CloneRelayDialog cloneDialog;
    private LinearLayout instantControlCard;
    private TextView readButton;
    private TextView writeButton;
    private TextView cloneButton;
    private UserAssistanceDialog connectDialog;
    private boolean waitingForDevice;
    private RelativeLayout settingsLayout;
    private LinearLayout timeAContainer;
    private LinearLayout timeBContainer;
    private TextView timeAValue;
    private TextView timeBValue;

    private boolean pending = false;
    /**
     * Index shared by functionNames, functionIcons and functionDescriptions, which are read as
     * parallel arrays; it is kept in step with the wheel's current item.
     */
    private int selectedFunction = 0;
    private int lastIndex = 0;
    /**
     * True while the last entry of functionNames is selected. Tb's hours, minutes and seconds are
     * then forced to zero in the model and on screen, leaving only its millisecond field, so
     * "012:34:56:789" is shown as "000:00:00:789".
     */
    private boolean zeroTimeMode = false;
    /**
     * Obtained from NfcRelayManager.getInstance(), which the read and write handlers also call
     * when they start an NFC session.
     */
    private final NfcRelayManager model;

    /**
     * Registers as an observer at construction, before any view exists, so update() can be called
     * while the view fields are still null; each branch of update() checks its target view first.
     * onDestroy undoes the registration.
     */
    public TimerSettingsFragment() {
        model = NfcRelayManager.getInstance();
        model.addObserver(this);
    }

    /**
     * Tints the switch track with the lighter red and the thumb with the full red. The work is
     * posted 10 ms later through readButton, so readButton must already be bound; the activity
     * check happens only when scheduling, and getContext() is read when the runnable runs.
     */
    private void applyRedTint(SwitchCompat mSwitch) {
        if (getActivity() != null) {
            readButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwitch.getTrackDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.Gradient_Red_more_opacity), PorterDuff.Mode.SRC_IN);
                    mSwitch.getThumbDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.Gradient_Red), PorterDuff.Mode.SRC_IN);
                }
            }, 10L);
        }
    }

    /**
     * Green counterpart of applyRedTint, used for the on state, with the same 10 ms delay through
     * readButton.
     */
    private void applyGreenTint(SwitchCompat mSwitch) {
        if (getActivity() != null) {
            readButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwitch.getTrackDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.SE_Life_Green_more_opacity), PorterDuff.Mode.SRC_IN);
                    mSwitch.getThumbDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.SE_Life_Green), PorterDuff.Mode.SRC_IN);
                }
            }, 10L);
        }
    }


    /**
     * Icon per function, in functionNames order. refreshFromModel and update() loop up to this
     * array's length while indexing functionNames, so the names array must have at least this many
     * entries.
     */
    private final int[] functionIcons = new int[]{
            R.drawable.function_a_at,
            R.drawable.function_ac,
            R.drawable.function_ad,
            R.drawable.function_ah,
            R.drawable.function_ak,
            R.drawable.function_b,
            R.drawable.function_bw,
            R.drawable.function_c,
            R.drawable.function_d_dt,
            R.drawable.function_di_dit,
            R.drawable.function_h_ht,
            R.drawable.function_l_lt,
            R.drawable.function_li_lit,
            R.drawable.function_n,
            R.drawable.function_o,
            R.drawable.function_p_pt,
            R.drawable.function_tl,
            R.drawable.function_tt,
            R.drawable.function_w,
            R.drawable.function_qt_qtt,
    };



    /**
     * Fills the wheel from the same string array that onCreateView later loads into functionNames,
     * so wheel positions and name indices match. It runs before the other views are bound; the
     * listeners it attaches touch those views only from later callbacks. Without a custom_picker
     * view, functionWheel stays null and the null checks elsewhere skip the wheel.
     */
    private void setupFunctionWheel(View root) {
        String[] functions = getResources().getStringArray(R.array.timer_functions_array);
        functionWheel = (WheelView) root.findViewById(R.id.custom_picker);

        if (functionWheel != null) {
            int elementWidth = (int) getContext().getResources().getDimension(R.dimen.padding_for_custom_picker_elements_in_pixels);
            ArrayWheelAdapter arrayWheelAdapter = new ArrayWheelAdapter(getContext(), functions, elementWidth);
            arrayWheelAdapter.setGravity(Gravity.CENTER);
            functionWheel.setViewAdapter(arrayWheelAdapter);
            functionWheel.setToIncreaseCentralItemHeight(true);
            functionWheel.setCurrentItem(0);
            functionWheel.setCyclic(false);
            // Three rows are visible, the central one enlarged, starting at the first function
            // with no wrap-around at either end.
            functionWheel.setVisibleItems(3);
            attachWheelListeners(functionWheel);
        }
    }
    private void attachWheelListeners(final WheelView functionWheel) {
        functionWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue, LinearLayout curView) {
            }
        });
        functionWheel.addSelectListener(new OnWheelSelectListener() {
            @Override
            public void onItemSelected(final WheelView wheel, final int itemIndex) {
                // A tapped item is scrolled to the centre with animation; the model is updated
                // from onScrollingFinished, not here.
                wheel.setCurrentItem(itemIndex, true);
            }
        });
        functionWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(final WheelView wheel, final LinearLayout curView) {
                 wheelScrolling = true;
            }

            @Override
            public void onScrollingFinished(final WheelView wheelView, final LinearLayout curView) {
                // Defers the update to settingsLayout's queue. There it reads the wheel's current
                // item into selectedFunction and writes the function name to the model only if it
                // differs case-insensitively, so an unchanged value is not written back.
                settingsLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        wheelScrolling = false;
                        selectedFunction = wheelView.getCurrentItem();
                        if(!model.getTimerFunction().equalsIgnoreCase(functionNames[selectedFunction])) {
                            model.setTimerFunction(functionNames[selectedFunction]);
                        }
                        updateFromSelection(wheelView);
                    }
                });
            }
        });
    }
    /**
     * Brings the icon, description, instant-control card, Tb field and time labels in line with
     * the wheel's current function. It also writes to the model, rewriting Tb in zero-time mode.
     * selectedFunction must already match the wheel, because the icon and description use it while
     * the name checks read the wheel directly.
     */
    private void updateFromSelection(WheelView wheelView) {
        functionImage.setImageResource(functionIcons[selectedFunction]);
        functionDescription.setText(functionDescriptions[selectedFunction]);
        // The last function disables instant control and zeroes the time part of Tb
        if (functionNames[wheelView.getCurrentItem()].equalsIgnoreCase(functionNames[functionNames.length - 1])) {
            zeroTimeMode = true;
            // Disables every child of the instant-control card and dims the switch. The tint is
            // reapplied on each pass to match the switch's checked state.
            for (int i = 0; i < instantControlCard.getChildCount(); i++) {
                View child = instantControlCard.getChildAt(i);
                if (switchButton.isChecked()) {
                    applyGreenTint(switchButton);
                } else {
                    applyRedTint(switchButton);
                }
                switchButton.setAlpha(0.4f);
                child.setEnabled(false);
            }
            if(zeroTimeMode){
                if(model!=null){
                    // Tb is space-separated in the model. For example, "012 34 56 789" splits into
                    // four parts and becomes "000 00 00 789"; a value with fewer than four parts
                    // is left unchanged.
                    String timeBAlter =model.getTimerB();
                    String x[]=timeBAlter.split(" ");
                    if(x!=null && x.length>=4){
                        timeBAlter = "000";
                        timeBAlter += " 00 00 ";
                        timeBAlter +=x[3];
                        model.setTimerB(timeBAlter);
                    }
                }
            }
        } else {
            zeroTimeMode = false;
            // Only children that are still disabled are touched. Opacity and tint are restored
            // when leaving the zero-time function, and moving between other functions leaves the
            // card alone.
            for (int i = 0; i < instantControlCard.getChildCount(); i++) {
                View child = instantControlCard.getChildAt(i);
                if (!child.isEnabled()) {
                    if (switchButton.isChecked()) {
                        applyGreenTint(switchButton);
                    } else {
                        applyRedTint(switchButton);
                    }
                    switchButton.setAlpha(1f);
                    child.setEnabled(true);
                }
            }
        }

        // Membership uses exact, case-sensitive matching, unlike the equalsIgnoreCase comparisons
        // elsewhere. INVISIBLE keeps the Tb container's space in the layout.
        if(Arrays.asList(functionsWithTb).contains(functionNames[wheelView.getCurrentItem()]) ){
            timeBContainer.setVisibility(View.VISIBLE);
            String tb = model.getTimerB().replace(" ", ":");
            timeBValue.setText(tb);
            if(zeroTimeMode){
                // Applies the same zeroing to the colon form shown on screen, keeping only the
                // fourth field from the model text.
                String x[] = tb.split(":");
                if(x!=null && x.length>=4 ){
                    tb = "000:00:00:";
                    tb +=x[3];
                    timeBValue.setText(tb);
                }
            }
        } else {
            timeBContainer.setVisibility(View.INVISIBLE);}
        // The function at index 16 has no Ta
        if(functionNames[wheelView.getCurrentItem()].equalsIgnoreCase(functionNames[16])){
            timeAContainer.setVisibility(View.INVISIBLE);
        }else {timeAContainer.setVisibility(View.VISIBLE);}

        // Functions listed in functionsWithTaTr label the two fields Ta and Tr; every other
        // function uses the T labels.
        if(Arrays.asList(functionsWithTaTr).contains(functionNames[selectedFunction])){
            timeALabel.setText(R.string.ta_time_fields);
            timeBLabel.setText(R.string.tr_time_fields);
        }
        else{
            timeALabel.setText(R.string.capital_t_time_fields);
            timeBLabel.setText(R.string.t_time_fields);
        }
        timeALabel.invalidate();
        timeBLabel.invalidate();

    }
    /**
     * Reloads every field from the model 15 ms after the call, on settingsLayout's queue. The
     * function lookup compares names case-insensitively; if none matches, the wheel and
     * selectedFunction keep their previous values and updateFromSelection does not run.
     */
    private void refreshFromModel() {
        Log.d("NFCTalkResult ", " fetchValuesFromModelAndInitializeTheUIFields called");
        settingsLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                final String schneiderFunction = model.getTimerFunction();

                for (int i = 0; i < functionIcons.length; i++) {
                    if (functionNames[i].equalsIgnoreCase(schneiderFunction) && functionWheel != null) {
                        functionWheel.setCurrentItem(i);
                        selectedFunction = i;
                        updateFromSelection(functionWheel);
                        break;
                    }
                }
                final String ta = model.getTimerA().replace(" ", ":");
                timeAValue.setText(ta);

                final String tb = model.getTimerB().replace(" ", ":");
                timeBValue.setText(tb);
                if(zeroTimeMode){
                    String x[] = tb.split(":");
                    if(x!=null && x.length>=4 ){
                        String tbAlter = "000:00:00:";
                        tbAlter +=x[3];
                        timeBValue.setText(tbAlter);
                    }
                }

                // Only "on" and "off", in any case, move the switch; any other value leaves it as
                // it was. Setting it fires onCheckedChanged, which finds the model already
                // matching and writes nothing.
                final String instantControl = model.getInstantControl();
                if (instantControl.equalsIgnoreCase("off")) {
                    switchButton.setChecked(false);
                } else if (instantControl.equalsIgnoreCase("on")) {
                    switchButton.setChecked(true);
                }


                    // The labels are set again from the model's function name, this time with
                    // case-sensitive membership; only the T branch invalidates them explicitly.
                    if (Arrays.asList(functionsWithTaTr).contains(schneiderFunction)) {
                        timeALabel.setText(R.string.ta_time_fields);
                        timeBLabel.setText(R.string.tr_time_fields);
                    } else {
                        timeALabel.setText(R.string.capital_t_time_fields);
                        timeBLabel.setText(R.string.t_time_fields);
                        timeALabel.invalidate();
                        timeBLabel.invalidate();
                    }
                }




        }, 15);



    }

    /**
     * Wires every click and change handler. When the fragment has no context, nothing is wired and
     * no button responds.
     */
    private void bindClickListeners() {
        if (getContext() != null) {
            readButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With NFC off, the model's activity is cast to RelayDashboardActivity to show
                    // the NFC prompt, so that activity must be of that type.
                    if (!AppUtils.isNfcEnabled(getContext()))
                        ((RelayDashboardActivity) model.getActivity()).showNfcDialog();
                    else {
                        // The assistance dialog is shown first. The manager is then attached to
                        // this context and activity, initialized and given the read flag string.
                        // The write handler below follows the same order with its own flag.
                        showConnectDialog();
                        NfcRelayManager mRelayManager = NfcRelayManager.getInstance();
                        mRelayManager.attach(getContext(), getActivity());
                        mRelayManager.initialize();
                        mRelayManager.selectSettingsMode("flagReadClicked");
                    }
                }
            });

            // Write button clicked
            writeButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AppUtils.isNfcEnabled(getContext()))
                        ((RelayDashboardActivity) model.getActivity()).showNfcDialog();
                    else {

                        showConnectDialog();

                        NfcRelayManager mRelayManager = NfcRelayManager.getInstance();
                        mRelayManager.attach(getContext(), getActivity());
                        mRelayManager.initialize();
                        mRelayManager.selectSettingsMode("flagWriteClicked");
                    }
                }
            });

            // Clone button
            cloneButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AppUtils.isNfcEnabled(getContext()))
                        ((RelayDashboardActivity) model.getActivity()).showNfcDialog();
                    else {
                        // The host context is cast to CloneRelayListener, so it must implement
                        // that interface or the click throws ClassCastException.
                        cloneDialog = new CloneRelayDialog(getContext(), true);
                        cloneDialog.setListener((CloneRelayDialog.CloneRelayListener) getContext());
                        cloneDialog.show();
                    }
                }
            });

            functionImage.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the carousel on the current function. Back and outside taps cannot
                    // cancel it, and a choice comes back through onFunctionSelected.
                    // FLAG_TRANSLUCENT_STATUS is cleared only on KitKat and later.
                    functionPickerDialog = new TimerFunctionCarouselDialog(getContext(), selectedFunction);
                    functionPickerDialog.setCancelable(false);
                    functionPickerDialog.setListener(TimerSettingsFragment.this);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        functionPickerDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    }
                    functionPickerDialog.setCanceledOnTouchOutside(false);
                    functionPickerDialog.show();
                }
            });

            timeAContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // Expects the displayed "HHH:MM:SS:mmm" form, so "001:02:03:045" gives 1
                        // h, 2 min, 3 s and 45 ms. A missing field or non-numeric text throws; the
                        // catch logs it and no picker opens.
                        String[] timevals = ((String) timeAValue.getText()).split(":");
                        int timeA_hours, timeA_minutes, timeA_seconds, timeA_milliseconds;
                        timeA_hours = Integer.parseInt(timevals[0]);
                        timeA_minutes = Integer.parseInt(timevals[1]);
                        timeA_seconds = Integer.parseInt(timevals[2]);
                        timeA_milliseconds = Integer.parseInt(timevals[3]);
                        // open the time picker dialog
                        TimePickerDialog timePicker = new TimePickerDialog(getContext(), timeA_hours, timeA_minutes, timeA_seconds, timeA_milliseconds, true);
                        timePicker.setCancelable(false);
                        timePicker.setTimeSetListener(TimerSettingsFragment.this);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            timePicker.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        }
                        timePicker.setCanceledOnTouchOutside(false);
                        timePicker.show();
                    } catch (Exception e) {
                        Log.d("SettingsTimerA_Blank", e.getLocalizedMessage());
                    }
                }
            });

            timeBContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Hours, minutes and seconds default to -1 and are parsed only outside
                        // zero-time mode. In that mode the picker receives -1 for them plus the
                        // parsed millisecond field, so "000:00:00:250" gives -1, -1, -1, 250.
                        int timeB_hours=-1, timeB_minutes=-1, timeB_seconds=-1, timeB_milliseconds;
                        String[] timevals = ((String) timeBValue.getText()).split(":");
                        if(!zeroTimeMode && timevals!=null && timevals.length>0){
                            timeB_hours = Integer.parseInt(timevals[0]);
                            timeB_minutes = Integer.parseInt(timevals[1]);
                            timeB_seconds = Integer.parseInt(timevals[2]);
                        }
                        timeB_milliseconds = Integer.parseInt(timevals[3]);

                        // open the time picker dialog
                        TimePickerDialog timePicker = new TimePickerDialog(getContext(), timeB_hours, timeB_minutes, timeB_seconds, timeB_milliseconds, false);
                        timePicker.setCancelable(false);
                        timePicker.setTimeSetListener(TimerSettingsFragment.this);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            timePicker.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        }
                        timePicker.setCanceledOnTouchOutside(false);
                        timePicker.show();
                    } catch (Exception e) {
                        Log.d("SettingsTimerB_Blank", e.getLocalizedMessage());
                    }
                }
            });

            switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    final String instantState = model.getInstantControl();
                    final boolean isOFF = instantState.equalsIgnoreCase("off");
                    final boolean isON = instantState.equalsIgnoreCase("on");

                    // Only push the new state when it differs from the model's
                    boolean shouldSet = (!isOFF && isON) != b;

                    // Example: with the model at "off" and the switch turned on, false != true, so
                    // "on" is written. With the model already "on" and b true, the expression is
                    // false and nothing is written. A model value other than on or off counts as
                    // off here.
                    if (shouldSet)
                        model.setInstantControl(b ? "on" : "off");
                }
            });
        }
    }

    /**
     * Shows the assistance dialog only when NFC is both supported and enabled on the model's
     * activity. It then hides the host's progress indicator, sets waitingForDevice and registers
     * this fragment for the dialog's onDismiss. Otherwise the NFC prompt is shown instead.
     */
    private void showConnectDialog() {
        if (NfcHelper.isNfcSupported(model.getActivity()) && NfcHelper.isNfcEnabled(model.getActivity())) {
            if (getContext() != null) {
                ((RelayDashboardActivity) getContext()).setProgressVisible(false);
                waitingForDevice = true;
                connectDialog = new UserAssistanceDialog(getContext());
                connectDialog.setListener(this);
                connectDialog.show();
            }
        } else {
            ((RelayDashboardActivity) model.getActivity()).showNfcDialog();
        }
    }

    /**
     * Does nothing unless the dialog exists and is showing; only in that case is waitingForDevice
     * cleared.
     */
    public void dismissConnectDialog() {
        if (connectDialog != null && connectDialog.isShowing()) {
            waitingForDevice = false;
            connectDialog.dismiss();
        }
    }

    /**
     * Builds "HHH:MM:SS:mmm" with zero-padded widths 3, 2, 2 and 3 and stores it space-separated,
     * so 1 h 2 min 3 s 45 ms becomes "001 02 03 045". For Tb in zero-time mode, the first three
     * fields come from the model's current Tb, reformatted, and the picker's hours, minutes and
     * seconds are ignored. The model is written only when the text differs case-insensitively.
     */
    @Override
    public void onTimeSet(final int hours, final int minutes, final int seconds, final int millis, final boolean timeA) {

        String timer = "";
        if(zeroTimeMode && !timeA) {
            String tbAlter =model.getTimerB();
                    tbAlter=tbAlter.replace(" ", ":");
                    String x[]=tbAlter.split(":");
                    if(x!=null && x.length>0) {
                        timer += String.format(Locale.ENGLISH, "%03d", Integer.parseInt(x[0]));
                        timer += ":";
                        timer += String.format(Locale.ENGLISH,"%02d", Integer.parseInt(x[1]));
                        timer += ":";
                        timer += String.format(Locale.ENGLISH, "%02d", Integer.parseInt(x[2]));
                    }

        }else{
                    timer += String.format(Locale.ENGLISH, "%03d", hours);
                    timer += ":";
                    timer += String.format(Locale.ENGLISH,"%02d", minutes);
                    timer += ":";
                    timer += String.format(Locale.ENGLISH, "%02d", seconds);
                }
        // The millisecond field is appended in every case, so in zero-time mode only the picker's
        // millis reach the model.
        timer += ":";
        timer += String.format(Locale.ENGLISH, "%03d", millis);

        // Then notify the model of the changed time
        if (timeA) {
            timer = timer.replace(":", " ");
            if (!model.getTimerA().equalsIgnoreCase(timer))
                model.setTimerA(timer);
        } else {
            timer = timer.replace(":", " ");
            if (!model.getTimerB().equalsIgnoreCase(timer))
                model.setTimerB(timer);
        }
    }

    /**
     * The parameter selectedFunction shadows the field, hence the qualified
     * TimerSettingsFragment.this references. The posted runnable writes the function to the model
     * only if it changed, moves the wheel to the chosen index, then refreshes the dependent views.
     */
    @Override
    public void onFunctionSelected(final int selectedIndex, final String selectedFunction) {
        settingsLayout.post(new Runnable() {
            @Override
            public void run() {
                TimerSettingsFragment.this.selectedFunction = selectedIndex;
                if (!model.getTimerFunction().equalsIgnoreCase(functionNames[TimerSettingsFragment.this.selectedFunction])) {
                    model.setTimerFunction(functionNames[TimerSettingsFragment.this.selectedFunction]);
                }
                if (functionWheel != null) {
                    functionWheel.setCurrentItem(selectedIndex);
                }
                updateFromSelection(functionWheel);
            }
        });
    }

    /**
     * Cancelling changes no state in this fragment.
     */
    @Override
    public void onCancel() {
    }

    /**
     * bringToFront raises the progress bar above its siblings so it draws over the settings
     * content.
     */
    public void showProgress() {
        progressBar.setVisibility(android.view.View.VISIBLE);
        progressBar.bringToFront();
    }

    public void hideProgress() {
        progressBar.setVisibility(android.view.View.INVISIBLE);
    }

    /**
     * A positive close keeps waitingForDevice true; any other close clears it and resets the
     * NfcRelayManager instance through resetAll().
     */
    @Override
    public void onDismiss(boolean positive) {
        waitingForDevice = positive;

        if (!waitingForDevice) {
            NfcRelayManager.getInstance().resetAll();
        }
    }

    /**
     * Binds every view field, loads the string arrays and wires the listeners. bindClickListeners
     * runs before the labels and the Tb and Ta/Tr arrays are assigned; this works because those
     * fields are read only inside callbacks that fire later.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        setupFunctionWheel(rootView);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar121);

        switchButton = (SwitchCompat) rootView.findViewById(R.id.switch_btn);
        functionImage = (ImageView) rootView.findViewById(R.id.function_image);
        functionDescription = (TextView) rootView.findViewById(R.id.function_description);
        instantControlCard = (LinearLayout) rootView.findViewById(R.id.instant_control_card_view);
        functionDescriptions = getContext().getResources().getStringArray(R.array.timer_function_description);

        readButton = (TextView) rootView.findViewById(R.id.read_button);
        writeButton = (TextView) rootView.findViewById(R.id.write_button);
        cloneButton = (TextView) rootView.findViewById(R.id.clone_button);
        functionNames = getContext().getResources().getStringArray(R.array.timer_functions_array);

        timeAContainer = (LinearLayout) rootView.findViewById(R.id.timeA);
        timeBContainer = (LinearLayout) rootView.findViewById(R.id.timeB);
        timeAValue = (TextView) rootView.findViewById(R.id.timeA_value);
        timeBValue = (TextView) rootView.findViewById(R.id.timeB_value);
        settingsLayout = (RelativeLayout) rootView.findViewById(R.id.settingsLayout);

        bindClickListeners();

        timeALabel = (TextView) rootView.findViewById(R.id.timeA_label);
        timeBLabel = (TextView) rootView.findViewById(R.id.timeB_label);

        functionsWithTb = getContext().getResources().getStringArray(R.array.timer_functions_array_which_display_Tb);
        functionsWithTaTr = getContext().getResources().getStringArray(R.array.timer_functions_to_display_ta_tr);

        return rootView;
    }

    /**
     * Reloads from the model each time the fragment resumes, so values read or changed while it
     * was hidden are shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshFromModel();
    }

    /**
     * Removes the observer registered in the constructor; without this the model would keep a
     * reference to this fragment and keep notifying it after destruction.
     */
    @Override
    public void onDestroy() {
        model.deleteObserver(this);
        super.onDestroy();
    }

    /**
     * Refreshes the view that shows the model value passed in data
     */
    @Override
    public void update(final Observable observable, final Object data) {
        // Finds which property changed by comparing data with each getter's result by reference
        // (==). A branch runs only when the model passes the same object that getter returns, and
        // the first match wins. Each branch checks its view for null, which covers notifications
        // before onCreateView, and posts the change to settingsLayout's queue.
        if (observable instanceof NfcRelayManager) {
            final NfcRelayManager manager = (NfcRelayManager) observable;
            if (manager.getTimerFunction() == data && functionWheel != null) {
                settingsLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        // Uses the same case-insensitive name lookup as refreshFromModel; an
                        // unknown name leaves the wheel and selection unchanged.
                        final String schneiderFunction = manager.getTimerFunction();

                        for (int i = 0; i < functionIcons.length; i++) {
                            if (functionNames[i].equalsIgnoreCase(schneiderFunction)) {
                                if (functionWheel != null) {
                                    functionWheel.setCurrentItem(i);
                                }
                                selectedFunction = i;
                                updateFromSelection(functionWheel);
                                break;
                            }
                        }
                    }
                });
            } else if (manager.getTimerA() == data && timeAValue != null) {
                settingsLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        final String ta = manager.getTimerA().replace(" ", ":");
                        timeAValue.setText(ta);
                    }
                });
            } else if (manager.getTimerB() == data && timeBValue != null) {
                settingsLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        // Shown in colon form; in zero-time mode the first three fields display as
                        // zeros, matching updateFromSelection.
                        final String tb = manager.getTimerB().replace(" ", ":");
                        timeBValue.setText(tb);
                        if(zeroTimeMode){
                            String x[] = tb.split(":");
                            if(x!=null && x.length>=4 ){
                                String tbAlter = "000:00:00:";
                                tbAlter +=x[3];
                                timeBValue.setText(tbAlter);
                            }
                        }
                    }
                });
            } else if (manager.getInstantControl() == data && switchButton != null) {
                settingsLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        // The tint is applied together with the checked state. setChecked fires
                        // onCheckedChanged, which finds the model already matching and writes
                        // nothing.
                        final String instantControl = manager.getInstantControl();
                        if (instantControl.equalsIgnoreCase("off")) {
                            switchButton.setChecked(false);
                            applyRedTint(switchButton);
                        } else if (instantControl.equalsIgnoreCase("on")) {
                            applyGreenTint(switchButton);
                            switchButton.setChecked(true);
                        }
                    }
                });
            }
        }
    }
}
