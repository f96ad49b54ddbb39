/*
 * Collects eight single-character PIN fields and enables the unlock button only when the first
 * four characters match the last four, ignoring case. Each field's AutoAdvanceTextWatcher is
 * handed this dialog as its InputChangeListener, so onInputChanged re-runs updateUnlockState,
 * which rebuilds enteredPin and expectedPin from the fields. Cancel, or unlock on a match, hides
 * the keyboard, closes the dialog and notifies the PinUnlockListener from setListener.
 */
package com.welvibex.zelionfctimer.components;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvibex.zelionfctimer.R;
import com.welvibex.zelionfctimer.helpers.AutoAdvanceTextWatcher;
import com.welvibex.zelionfctimer.helpers.InputChangeListener;
import com.welvibex.zelionfctimer.analytics.NfcRelayManager;

/**
 * The component class used for PIN unlock dialog boxes
 */

public class PinUnlockDialog extends Dialog implements InputChangeListener {

    /**
     * Here onUnlockAttempt is only called with success true, after a match. onLockChanged is
     * called with false on both cancel and successful unlock.
     */
    public interface PinUnlockListener {
        void onUnlockAttempt(String pin, boolean success);
        void onLockChanged(boolean lock);
    }

    // parent activity
    private final Context context;

    // lock key
    private final String lockKey;
    // number of digits across all pin fields
    private static int lockKeyLength = 8;

    // pin input control fields
    private EditText pinDigit1;
    private EditText pinDigit2;
    private EditText pinDigit3;
    private EditText pinDigit4;
    private EditText pinDigit5;
    private EditText pinDigit6;
    private EditText pinDigit7;
    private EditText pinDigit8;

    // key value fields
    private String enteredPin;
    /**
     * Both stay null until all eight characters are entered, and the unlock button stays disabled
     * until then.
     */
    private String expectedPin;

    // button controls
    private TextView unlockButton;
    private TextView cancelButton;
    private LinearLayout incorrectPinWarning;

    // incorrect lock key entry displays
    private final boolean showIncorrectWarning;

    // title
    private TextView titleText;

    /**
     * showIncorrectWarning only decides whether the warning starts visible in onCreate.
     */
    public PinUnlockDialog(Context context, boolean showIncorrectWarning, String lockKey) {
        super(context);
        this.context = context;
        this.showIncorrectWarning = showIncorrectWarning;
        this.lockKey = lockKey;
    }

    /**
     * Listeners for the underlying controls
     */
    private void bindListeners() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Resets the shared NfcRelayManager instance before closing. pinDigit8's window
                // token serves for hiding the keyboard because all fields share the dialog's
                // window.
                NfcRelayManager.getInstance().resetAll();
                InputMethodManager inputManager = (InputMethodManager)
                        context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(pinDigit8.getWindowToken(), 0);
                listener.onLockChanged(false);
                dismiss();
            }
        });
        unlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Uses the same case-insensitive comparison as updateUnlockState. On a mismatch,
                // the else branch shows the warning instead of closing.
                if (enteredPin.equalsIgnoreCase(expectedPin)) {
                    InputMethodManager inputManager = (InputMethodManager)
                            context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(pinDigit8.getWindowToken(), 0);
                    pinDigit8.clearFocus();
                    pinDigit7.clearFocus();
                    pinDigit6.clearFocus();
                    pinDigit5.clearFocus();
                    pinDigit4.clearFocus();
                    pinDigit3.clearFocus();
                    pinDigit2.clearFocus();
                    pinDigit1.clearFocus();
                    // Dismisses before the callbacks, and onLockChanged(false) is reported before
                    // onUnlockAttempt.
                    dismiss();
                    listener.onLockChanged(false);
                    listener.onUnlockAttempt(enteredPin, true);
                } else {
                    incorrectPinWarning.setVisibility(View.VISIBLE);
                }
            }
        });

        // Chains each field to the next. Every watcher gets this dialog as its
        // InputChangeListener, so any edit re-runs updateUnlockState.
        pinDigit1.addTextChangedListener(
                new AutoAdvanceTextWatcher(pinDigit1, pinDigit2, this));
        pinDigit2.addTextChangedListener(
                new AutoAdvanceTextWatcher(pinDigit2, pinDigit3, this));
        pinDigit3.addTextChangedListener(
                new AutoAdvanceTextWatcher(pinDigit3, pinDigit4, this));
        pinDigit4.addTextChangedListener(
                new AutoAdvanceTextWatcher(pinDigit4, pinDigit5, this));
        pinDigit5.addTextChangedListener(
                new AutoAdvanceTextWatcher(pinDigit5, pinDigit6, this));
        pinDigit6.addTextChangedListener(
                new AutoAdvanceTextWatcher(pinDigit6, pinDigit7, this));
        pinDigit7.addTextChangedListener(
                new AutoAdvanceTextWatcher(pinDigit7, pinDigit8, this));
        // The last field is given itself as its successor, since no field follows it.
        pinDigit8.addTextChangedListener(
                new AutoAdvanceTextWatcher(pinDigit8, pinDigit8, this));
    }

    /**
     * Enables the write button once both four-digit entries are complete and match
     */
    private void updateUnlockState() {
        // Sums character counts across fields. With one character per field, 8 means all fields
        // are filled; seven filled fields give 7 and keep the button disabled.
        int totalDigits = (pinDigit1.getText().length()
                + pinDigit2.getText().length()
                + pinDigit3.getText().length()
                + pinDigit4.getText().length()
                + pinDigit5.getText().length()
                + pinDigit6.getText().length()
                + pinDigit7.getText().length()
                + pinDigit8.getText().length());

        if (totalDigits == lockKeyLength) {
            // Splits the eight characters into two halves: fields 1-4 become enteredPin and fields
            // 5-8 become expectedPin. For example, 1234 and 1234 match, while 1234 and 1235 don't.
            enteredPin = pinDigit1.getText().toString()
                    + pinDigit2.getText().toString()
                    + pinDigit3.getText().toString()
                    + pinDigit4.getText().toString();
            expectedPin = pinDigit5.getText().toString()
                    + pinDigit6.getText().toString()
                    + pinDigit7.getText().toString()
                    + pinDigit8.getText().toString();
            // Case is ignored, so "abcd" matches "ABCD". A match enables the button, colours it
            // Medium_Blue and hides the warning; a mismatch disables it, greys it and shows the
            // warning.
            if (enteredPin.equalsIgnoreCase(expectedPin)) {
                unlockButton.setEnabled(true);
                unlockButton.setTextColor(
                        ContextCompat.getColor(context, R.color.Medium_Blue));
                incorrectPinWarning.setVisibility(View.GONE);
            } else {
                unlockButton.setEnabled(false);
                unlockButton.setTextColor(
                        ContextCompat.getColor(context, R.color.Medium_Grey));
                incorrectPinWarning.setVisibility(View.VISIBLE);
            }
        }
        else {
            // Fewer than eight characters only disables the button and leaves the warning as it
            // was.
            unlockButton.setEnabled(false);
            unlockButton.setTextColor(
                    ContextCompat.getColor(context, R.color.Medium_Grey));
        }
    }

    @Override
    public void onInputChanged() {
        updateUnlockState();
    }

    private PinUnlockListener listener;
    /**
     * Must be called before the user presses cancel or unlock, since both handlers call the
     * listener.
     */
    public void setListener(PinUnlockListener listener) {
        this.listener = listener;
    }

    /**
     * Create the unlock / lock dialog components
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Make it a PIN dialogue without title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lock_relay_layout);

        // get references to Views
        pinDigit1 = (EditText) findViewById(R.id.editText1);
        pinDigit2 = (EditText) findViewById(R.id.editText2);
        pinDigit3 = (EditText) findViewById(R.id.editText3);
        pinDigit4 = (EditText) findViewById(R.id.editText4);
        pinDigit5 = (EditText) findViewById(R.id.editText5);
        pinDigit6 = (EditText) findViewById(R.id.editText6);
        pinDigit7 = (EditText) findViewById(R.id.editText7);
        pinDigit8 = (EditText) findViewById(R.id.editText8);
        unlockButton = (TextView) findViewById(R.id.lock_write_button);
        cancelButton = (TextView) findViewById(R.id.lock_cancel_button);
        incorrectPinWarning = (LinearLayout) findViewById(R.id.incorrect_lock_key_display);
        titleText = (TextView) findViewById(R.id.dialogueTitleIdUnlock);

        // Starts the warning visible when the caller asked for it; otherwise the layout's default
        // applies.
        if(showIncorrectWarning) {
            incorrectPinWarning.setVisibility(View.VISIBLE);
        }

        // disable the write button and prevent cancelling
        unlockButton.setEnabled(false);
        // With cancelable off, a back press or a tap outside doesn't close the dialog, so only the
        // two buttons can.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // auto open keyboard
        pinDigit1.requestFocus();
        // The keyboard request is posted with a 50 ms delay, so it runs after onCreate returns
        // rather than during it.
        pinDigit1.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager)
                        context.getSystemService(Context.INPUT_METHOD_SERVICE);

                inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        },50);

        // Runs last because the listeners use the view fields assigned above; calling it earlier
        // would dereference null fields.
        bindListeners();
    }
}
