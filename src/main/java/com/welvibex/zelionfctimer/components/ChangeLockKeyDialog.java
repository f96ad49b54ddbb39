/*
 * Collects three four-character keys from twelve one-character fields, checks that the second key
 * differs from the first and matches the third, and hands the first two keys back through
 * ChangeLockKeyListener. Fields 1–4 form the first key, 5–8 the second and 9–12 the third. Each
 * field's AutoAdvanceTextWatcher gets the next field and this dialog as its InputChangeListener,
 * so updateConfirmState can recompute the keys and the confirm button state from what the fields
 * now hold. The user can leave only through the confirm or cancel button, and both call the
 * listener, so setListener must be called before the dialog is shown.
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
import com.welvibex.zelionfctimer.analytics.NfcRelayManager;
import com.welvibex.zelionfctimer.helpers.AutoAdvanceTextWatcher;
import com.welvibex.zelionfctimer.helpers.InputChangeListener;

public class ChangeLockKeyDialog extends Dialog implements InputChangeListener{

    /**
     * Kept for the input method service and for the color lookups in updateConfirmState.
     */
    private final Context context;
    /**
     * Called by both button handlers with no null check, so it must be set through setListener
     * before either button can be pressed.
     */
    private ChangeLockKeyListener listener;
    /**
     * Read once in onCreate to decide whether the first hint view starts visible.
     */
    private final boolean showHint;
    /**
     * The twelve fields in typing order; the chain of watchers built in setupListeners follows
     * this order.
     */
    private EditText firstDigit, secondDigit, thirdDigit, fourthDigit;
    private EditText fifthDigit, sixthDigit, seventhDigit, eighthDigit;
    private EditText ninthDigit, tenthDigit, eleventhDigit, twelfthDigit;
    private TextView confirmButton, cancelButton;
    /**
     * mismatchView shows when the second and third keys differ; sameKeyErrorView shows when the
     * first and second keys are equal.
     */
    private LinearLayout mismatchView, sameKeyErrorView;

    /**
     * Filled by updateConfirmState. firstKey and confirmKey stay null until the first eight fields
     * hold 8 characters in total, and repeatKey stays null until all twelve hold 12.
     */
    private String firstKey, confirmKey, repeatKey;

    /**
     * Only the context and showHint are kept here; the views do not exist until onCreate runs.
     */
    public ChangeLockKeyDialog(Context context, boolean showHint, String lockKey) {
        super(context);
        this.context = context;
        this.showHint = showHint;
    }

    /**
     * Runs at the end of onCreate, after every view field has been looked up, because each handler
     * and watcher here dereferences those fields.
     */
    private void setupListeners(){
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the relay manager's state before the dialog closes without confirming.
                NfcRelayManager.getInstance().resetAll();
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Any view in the dialog supplies the same window token, so the eighth field is
                // enough to hide the keyboard for the whole dialog.
                imm.hideSoftInputFromWindow(eighthDigit.getWindowToken(), 0);
                listener.onDismissed(false);
                dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is enabled only after all twelve fields are filled and the second key
                // matches the third, ignoring case. If they do not match, the mismatch notice is
                // shown and the dialog stays open.
                if (confirmKey.equalsIgnoreCase(repeatKey)){
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(eighthDigit.getWindowToken(), 0);

                    //clean
                    twelfthDigit.clearFocus();
                    eleventhDigit.clearFocus();
                    tenthDigit.clearFocus();
                    ninthDigit.clearFocus();
                    eighthDigit.clearFocus();
                    seventhDigit.clearFocus();
                    sixthDigit.clearFocus();
                    fifthDigit.clearFocus();
                    fourthDigit.clearFocus();
                    thirdDigit.clearFocus();
                    secondDigit.clearFocus();
                    firstDigit.clearFocus();

                    // The dialog is dismissed first, then onDismissed(false) is called, then
                    // onKeysConfirmed with dismiss set to true. Listeners that react to dismissal
                    // therefore run before they receive the keys.
                    dismiss();
                    listener.onDismissed(false);

                    listener.onKeysConfirmed(firstKey, confirmKey, true);
                }else{
                    mismatchView.setVisibility(View.VISIBLE);
                }
            }
        });
        // Each watcher gets its own field and the field that follows it, so typing moves along the
        // row of twelve.
        firstDigit.addTextChangedListener(new AutoAdvanceTextWatcher(firstDigit, secondDigit, this));
        secondDigit.addTextChangedListener(new AutoAdvanceTextWatcher(secondDigit, thirdDigit, this));
        thirdDigit.addTextChangedListener(new AutoAdvanceTextWatcher(thirdDigit, fourthDigit,this));
        fourthDigit.addTextChangedListener(new AutoAdvanceTextWatcher(fourthDigit, fifthDigit,this));
        fifthDigit.addTextChangedListener(new AutoAdvanceTextWatcher(fifthDigit, sixthDigit,this));
        sixthDigit.addTextChangedListener(new AutoAdvanceTextWatcher(sixthDigit,seventhDigit, this));
        seventhDigit.addTextChangedListener(new AutoAdvanceTextWatcher(seventhDigit, eighthDigit,this));
        eighthDigit.addTextChangedListener(new AutoAdvanceTextWatcher(eighthDigit, ninthDigit,this));
        ninthDigit.addTextChangedListener(new AutoAdvanceTextWatcher(ninthDigit, tenthDigit,this));
        tenthDigit.addTextChangedListener(new AutoAdvanceTextWatcher(tenthDigit, eleventhDigit,this));
        eleventhDigit.addTextChangedListener(new AutoAdvanceTextWatcher(eleventhDigit, twelfthDigit,this));
        // The last field is passed as its own successor, which ends the chain there.
        twelfthDigit.addTextChangedListener(new AutoAdvanceTextWatcher(twelfthDigit, twelfthDigit,this));
    }

    /**
     * Recomputes the keys and the button state from field lengths, comparing with
     * equalsIgnoreCase. The first block only toggles the same-key notice once the first eight
     * fields are full, and it leaves the button disabled. Example: "1234", "5678", "5678" enables
     * the button and turns it blue. "1234", "1234", … shows the same-key error. "1234", "5678",
     * "5679" shows the mismatch notice. mismatchView is hidden only by the matching branch, so
     * once shown it stays visible until the keys agree.
     */
    private void updateConfirmState(){
        if (firstDigit.getText().length()
                + secondDigit.getText().length()
                + thirdDigit.getText().length()
                + fourthDigit.getText().length()
                + fifthDigit.getText().length()
                + sixthDigit.getText().length()
                + seventhDigit.getText().length()
                + eighthDigit.getText().length()== 8){
            firstKey = firstDigit.getText().toString().concat(secondDigit.getText().toString())
                    .concat(thirdDigit.getText().toString())
                    .concat(fourthDigit.getText().toString());
            confirmKey = fifthDigit.getText().toString().concat(sixthDigit.getText().toString())
                    .concat(seventhDigit.getText().toString())
                    .concat(eighthDigit.getText().toString());
            if(firstKey.equalsIgnoreCase(confirmKey)) {
                confirmButton.setEnabled(false);
                confirmButton.setTextColor(ContextCompat.getColor(context, R.color.Medium_Grey));
                sameKeyErrorView.setVisibility(View.VISIBLE);
            }
            else{
                confirmButton.setEnabled(false);
                confirmButton.setTextColor(ContextCompat.getColor(context, R.color.Medium_Grey));
                sameKeyErrorView.setVisibility(View.GONE);
            }
        }
        // The else below belongs to this twelve-field check, so any total other than 12 leaves the
        // button disabled and grey, even when the first block has just run.
        if (firstDigit.getText().length()
                + secondDigit.getText().length()
                + thirdDigit.getText().length()
                + fourthDigit.getText().length()
                + fifthDigit.getText().length()
                + sixthDigit.getText().length()
                + seventhDigit.getText().length()
                + eighthDigit.getText().length()
                + ninthDigit.getText().length()
                + tenthDigit.getText().length()
                + eleventhDigit.getText().length()
                + twelfthDigit.getText().length()== 12) {
            firstKey = firstDigit.getText().toString().concat(secondDigit.getText().toString())
                                                        .concat(thirdDigit.getText().toString())
                                                        .concat(fourthDigit.getText().toString());
            confirmKey = fifthDigit.getText().toString().concat(sixthDigit.getText().toString())
                                                        .concat(seventhDigit.getText().toString())
                                                        .concat(eighthDigit.getText().toString());
            repeatKey = ninthDigit.getText().toString().concat(tenthDigit.getText().toString())
                                                        .concat(eleventhDigit.getText().toString())
                                                        .concat(twelfthDigit.getText().toString());
            if(firstKey.equalsIgnoreCase(confirmKey)){
                confirmButton.setEnabled(false);
                confirmButton.setTextColor(ContextCompat.getColor(context, R.color.Medium_Grey));
                sameKeyErrorView.setVisibility(View.VISIBLE);
            }else {
                sameKeyErrorView.setVisibility(View.GONE);
                if (confirmKey.equalsIgnoreCase(repeatKey)) {
                    confirmButton.setEnabled(true);
                    confirmButton.setTextColor(ContextCompat.getColor(context, R.color.Medium_Blue));
                    mismatchView.setVisibility(View.GONE);
                } else {
                    confirmButton.setEnabled(false);
                    confirmButton.setTextColor(ContextCompat.getColor(context, R.color.Medium_Grey));
                    mismatchView.setVisibility(View.VISIBLE);
                }
            }
        }
        else{
            confirmButton.setEnabled(false);
            confirmButton.setTextColor(ContextCompat.getColor(context, R.color.Medium_Grey));
        }
    }

    /**
     * Called through the watchers attached in setupListeners whenever they report a change.
     */
    @Override
    public void onInputChanged() {
       updateConfirmState();
    }

    public void setListener(ChangeLockKeyListener listener) {
        this.listener = listener;
    }


    /**
     * The order here matters. The layout is inflated before findViewById, the views are found
     * before setupListeners uses them, and confirm starts disabled until updateConfirmState
     * enables it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.change_lock_key_layout);

        firstDigit = (EditText) findViewById(R.id.editText1);
        secondDigit = (EditText) findViewById(R.id.editText2);
        thirdDigit = (EditText) findViewById(R.id.editText3);
        fourthDigit = (EditText) findViewById(R.id.editText4);
        fifthDigit = (EditText) findViewById(R.id.editText5);
        sixthDigit = (EditText) findViewById(R.id.editText6);
        seventhDigit = (EditText) findViewById(R.id.editText7);
        eighthDigit = (EditText) findViewById(R.id.editText8);
        ninthDigit = (EditText) findViewById(R.id.editText9);
        tenthDigit = (EditText) findViewById(R.id.editText10);
        eleventhDigit = (EditText) findViewById(R.id.editText11);
        twelfthDigit = (EditText) findViewById(R.id.editText12);

        confirmButton = (TextView) findViewById(R.id.change_lock_write_button);
        cancelButton = (TextView) findViewById(R.id.change_lock_cancel_button);

        LinearLayout firstHint = (LinearLayout) findViewById(R.id.incorrect_lock_key_display_1);
        mismatchView = (LinearLayout) findViewById(R.id.incorrect_lock_key_display_2);
        sameKeyErrorView = (LinearLayout) findViewById(R.id.same_lock_key_error_display);

        if(showHint)
            firstHint.setVisibility(View.VISIBLE);
        confirmButton.setEnabled(false);

        // With cancelling turned off, the back key and a tap outside the dialog do nothing, so the
        // dialog closes only through the buttons and their listener calls.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        setupListeners();

        // Posted with a 50 ms delay instead of being run inline, so the soft keyboard is forced
        // open after onCreate has returned.
        firstDigit.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
            }
        }, 50);
    }

    /**
     * Within this dialog, onDismissed always receives false and onKeysConfirmed always receives
     * dismiss set to true.
     */
    public interface ChangeLockKeyListener{
        void onKeysConfirmed(String firstKey, String confirmKey, boolean dismiss);
        void onDismissed(boolean self);
    }
}
