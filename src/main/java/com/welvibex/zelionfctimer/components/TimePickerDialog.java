/*
 * Shows a four-wheel picker for hours (0–999), minutes, seconds and a list of millisecond values.
 * It reports the choice through TimeSetListener, along with a flag from the caller that it hands
 * back unchanged. The constructor stores the starting values, and onCreate builds the wheels from
 * them. Each wheel's scroll-finished listener writes its current item back into the matching
 * field. The OK button reports those fields instead of reading the wheels, so a wheel's value
 * counts only after a scroll on it has finished. A negative hour, minute or second marks the time
 * invalid, which leaves those three wheels at item 0 and greyed out while the milliseconds wheel
 * stays usable.
 */
package com.welvibex.zelionfctimer.components;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvibex.zelionfctimer.R;
import com.welvibex.zelionfctimer.components.CustomPicker.widget.OnWheelChangedListener;
import com.welvibex.zelionfctimer.components.CustomPicker.widget.OnWheelScrollListener;
import com.welvibex.zelionfctimer.components.CustomPicker.widget.OnWheelSelectListener;
import com.welvibex.zelionfctimer.components.CustomPicker.widget.WheelView;
import com.welvibex.zelionfctimer.components.CustomPicker.widget.adapters.ArrayWheelAdapter;
import com.welvibex.zelionfctimer.components.CustomPicker.widget.adapters.NumericWheelAdapter;

import java.util.Arrays;

public class TimePickerDialog extends Dialog {

    private WheelView hourWheel;
    private WheelView minuteWheel;
    private WheelView secondWheel;
    private WheelView msecWheel;
    /**
     * Loaded in the constructor. Entries must be numeric text, because a selection is parsed with
     * Integer.valueOf. They must also be written with three-digit zero padding for the initial
     * lookup in setupMsecWheel to find them.
     */
    private final String[] milliSecondValues;
    /**
     * These four fields are seeded by the constructor, overwritten by the wheels' scroll-finished
     * listeners, and read by the OK button.
     */
    private int initialHour;
    private int initialMinute;
    private int initialSecond;
    private int initialMillis;
    private TextView closeButton;
    private TextView okButton;
    /**
     * Set when any of hour, minute or second is negative; onCreate then disables those three
     * wheels.
     */
    private boolean timeInvalid = false;
    private TimeSetListener timeSetListener;
    /**
     * Not used by the picker itself; it is handed back unchanged in onTimeSet.
     */
    private final boolean passthroughFlag;

    public interface TimeSetListener {
        public void onTimeSet(int hours, int mins, int sec, int msec, boolean passthroughFlag);
    }

    /**
     * In the invalid case the hour, minute and second fields keep their default of 0, and msec is
     * stored without any check.
     */
    public TimePickerDialog(Context context, int hour, int minute, int sec, int msec, boolean passthroughFlag) {
        super(context);

        Resources res = context.getResources();
        milliSecondValues = res.getStringArray(R.array.milli_seconds_array);

        if ((hour < 0) || (minute < 0) || (sec < 0)) {
            timeInvalid = true;
        } else {
            this.initialHour = hour;
            this.initialMinute = minute;
            this.initialSecond = sec;
            this.timeInvalid = false;
        }

        this.initialMillis = msec;
        this.passthroughFlag = passthroughFlag;
    }

    private int dpToPx(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    private void setupButtons() {
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called with no null check, and the dialog dismisses only after
                // it returns.
                timeSetListener.onTimeSet(getInitialHour(), getInitialMinute(),
                        getInitialSecond(), getInitialMillis(), passthroughFlag);
                TimePickerDialog.this.dismiss();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing reports nothing, so the picked values are dropped.
                TimePickerDialog.this.dismiss();
            }
        });
    }

    /**
     * wheel is final so the anonymous select listener can move this same wheel. A tapped item is
     * animated to the current position, and when a scroll finishes the current index becomes the
     * hour.
     */
    private void attachHourListeners(final WheelView wheel) {
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int
                    newValue, LinearLayout mainLayout) {
            }
        });

        wheel.addSelectListener(new OnWheelSelectListener() {
            @Override
            public void onItemSelected(WheelView view, int
                    itemIndex) {
                wheel.setCurrentItem(itemIndex, true);
            }
        });

        wheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel, LinearLayout
                    mainLayout) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel, LinearLayout
                    mainLayout) {
                // The index equals the hour because the hour adapter starts at 0.
                setInitialHour(wheel.getCurrentItem());
            }
        });
    }

    /**
     * Only the hour, minute and second wheels are affected; alpha 0.4 gives the disabled look.
     */
    private void setWheelsEnabled(boolean enabled) {
        hourWheel.setEnabled(enabled);
        minuteWheel.setEnabled(enabled);
        secondWheel.setEnabled(enabled);
        if (enabled) {
            hourWheel.setAlpha(1.0f);
            minuteWheel.setAlpha(1.0f);
            secondWheel.setAlpha(1.0f);
        } else {
            hourWheel.setAlpha(.4f);
            minuteWheel.setAlpha(.4f);
            secondWheel.setAlpha(.4f);
        }
    }

    private int getScreenWidthDp() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        float dpWidth = displayMetrics.widthPixels / getContext().getResources().getDisplayMetrics().density;
        return (int) (dpWidth + 0.5);
    }

    private void setInitialHour(int initialHour) {
        this.initialHour = initialHour;
    }

    /**
     * Same wiring as the hour wheel, storing the finished index into initialMinute.
     */
    private void attachMinuteListeners(final WheelView wheel) {
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue, LinearLayout mainLayout) {
            }
        });

        wheel.addSelectListener(new OnWheelSelectListener() {
            @Override
            public void onItemSelected(WheelView wheel, int itemIndex) {
                wheel.setCurrentItem(itemIndex, true);
            }
        });

        wheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel, LinearLayout mainLayout) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel, LinearLayout mainLayout) {
                setInitialMinute(wheel.getCurrentItem());
            }
        });
    }

    /**
     * The range 0–999 is zero-padded to three digits, so index n shows and means n; for example,
     * index 7 shows 007.
     */
    private void setupHourWheel() {
        hourWheel = (WheelView) findViewById(R.id.custom_picker_hr);
        float paddinginPixels = getContext().getResources().getDimension(R.dimen.padding_for_custom_picker_elements_in_pixels);
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(getContext(), 0, 999, "%03d");
        numericWheelAdapter.setTextSize(20);
        hourWheel.setViewAdapter(numericWheelAdapter);
        hourWheel.setToIncreaseCentralItemHeight(false);
        hourWheel.setCurrentItem(getInitialHour());
        hourWheel.setCyclic(true);
        hourWheel.setVisibleItems(3);
        attachHourListeners(hourWheel);
    }

    private void setInitialMinute(int initialMinute) {
        this.initialMinute = initialMinute;
    }

    /**
     * Same wiring as the hour wheel, storing the finished index into initialSecond.
     */
    private void attachSecondListeners(final WheelView wheel) {
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue, LinearLayout mainLayout) {
            }
        });

        wheel.addSelectListener(new OnWheelSelectListener() {
            @Override
            public void onItemSelected(WheelView view, int itemIndex) {
                wheel.setCurrentItem(itemIndex, true);
            }
        });

        wheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel, LinearLayout mainLayout) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel, LinearLayout mainLayout) {
                setInitialSecond(wheel.getCurrentItem());
            }
        });
    }

    /**
     * Minutes 0–59 shown as two digits; as with hours, the item index equals the value.
     */
    private void setupMinuteWheel() {
        minuteWheel = (WheelView) findViewById(R.id.custom_picker_min);
        float paddinginPixels = getContext().getResources().getDimension(R.dimen.padding_for_custom_picker_elements_in_pixels);
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(getContext(), 0, 59, "%02d");
        numericWheelAdapter.setTextSize(20);
        minuteWheel.setViewAdapter(numericWheelAdapter);
        minuteWheel.setToIncreaseCentralItemHeight(false);
        minuteWheel.setCurrentItem(getInitialMinute());
        minuteWheel.setCyclic(true);
        minuteWheel.setVisibleItems(3);
        attachMinuteListeners(minuteWheel);
    }

    private void setInitialSecond(int initialSecond) {
        this.initialSecond = initialSecond;
    }

    /**
     * Unlike the numeric wheels, the index is not the value. The string at that index is looked up
     * and parsed, so an entry "050" stores 50.
     */
    private void attachMsecListeners(final WheelView wheel) {
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int
                    newValue, LinearLayout mainLayout) {
            }
        });

        wheel.addSelectListener(new OnWheelSelectListener() {
            @Override
            public void onItemSelected(WheelView wheel, int
                    itemIndex) {
                wheel.setCurrentItem(itemIndex, true);
            }
        });

        wheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel, LinearLayout
                    mainLayout) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel, LinearLayout
                    mainLayout) {
                setInitialMillis(Integer.valueOf(milliSecondValues[wheel.getCurrentItem()]));
            }
        });
    }

    /**
     * Seconds 0–59 shown as two digits, with the index equal to the value.
     */
    private void setupSecondWheel() {
        secondWheel = (WheelView) findViewById(R.id.custom_picker_sec);
        float paddinginPixels = getContext().getResources().getDimension(R.dimen.padding_for_custom_picker_elements_in_pixels);
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(getContext(), 0, 59, "%02d");
        numericWheelAdapter.setTextSize(20);
        secondWheel.setViewAdapter(numericWheelAdapter);
        secondWheel.setToIncreaseCentralItemHeight(false);
        secondWheel.setCurrentItem(getInitialSecond());
        secondWheel.setCyclic(true);
        secondWheel.setVisibleItems(3);
        attachSecondListeners(secondWheel);
    }

    private void setInitialMillis(int initialMillisec) {
        this.initialMillis = initialMillisec;
    }

    /**
     * Backed by the string array instead of a numeric range, so the initial value has to be turned
     * into an array index.
     */
    private void setupMsecWheel() {
        msecWheel = (WheelView) findViewById(R.id.custom_picker_msec);
        float paddingInPixels = getContext().getResources().getDimension(R.dimen.padding_for_custom_picker_elements_in_pixels);
        ArrayWheelAdapter<String> arrayWheelAdapter = new ArrayWheelAdapter<>(getContext(), milliSecondValues);
        arrayWheelAdapter.setTextSize(20);
        msecWheel.setViewAdapter(arrayWheelAdapter);
        msecWheel.setToIncreaseCentralItemHeight(true);
        // Pad to three digits to match the entries of the milliseconds array
        String initialMilsec = String.valueOf(getInitialMillis());
        if (initialMilsec.length() == 2) {
            initialMilsec = "0" + initialMilsec;
        } else if (initialMilsec.length() == 1) {
            initialMilsec = "00" + initialMilsec;
        }
        // indexOf compares exact strings, so 5 must appear as "005". Values with three or more
        // digits are used as they are, and a value not in the array gives -1.
        msecWheel.setCurrentItem(Arrays.asList(milliSecondValues).indexOf(initialMilsec));
        msecWheel.setCyclic(true);
        msecWheel.setVisibleItems(3);
        attachMsecListeners(msecWheel);
    }

    private int getInitialHour() {
        return this.initialHour;
    }

    private int getInitialMinute() {
        return this.initialMinute;
    }

    private int getInitialMillis() {
        return this.initialMillis;
    }

    private int getInitialSecond() {
        return this.initialSecond;
    }

    /**
     * Must be called before OK is tapped.
     */
    public void setTimeSetListener(TimeSetListener timeSetListener) {
        this.timeSetListener = timeSetListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        WindowManager.LayoutParams params;

        boolean isValid = true;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.time_picker_dialog_layout);

        params = new WindowManager.LayoutParams();
        params.copyFrom(getWindow().getAttributes());
        // For example, 1440 px at density 3.5 is 411.43, rounded to 411 dp, then 411 × 3.5 + 0.5 =
        // 1439 px, about the full screen width.
        params.width = dpToPx(getScreenWidthDp());
        this.getWindow().setAttributes(params);

        // Both branches build the same wheels. Only isValid differs, so an invalid time shows
        // zeros on disabled wheels.
        if (timeInvalid) {
            isValid = false;
            setupHourWheel();
            setupMinuteWheel();
            setupSecondWheel();
        } else {
            setupHourWheel();
            setupMinuteWheel();
            setupSecondWheel();
        }

        setWheelsEnabled(isValid);
        // Built after setWheelsEnabled and never passed to it, so the milliseconds wheel stays
        // usable when the time is invalid.
        setupMsecWheel();
        // The buttons are looked up here because setupButtons attaches listeners to these fields.
        okButton = (TextView) findViewById(R.id.ok_time_picker);
        closeButton = (TextView) findViewById(R.id.close_time_picker);
        setupButtons();
    }
}
