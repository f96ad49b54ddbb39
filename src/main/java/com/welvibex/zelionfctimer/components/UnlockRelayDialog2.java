/*
 * Shows a four-digit code dialog used to lock or unlock a relay, depending on mode. Each digit
 * field gets an AutoAdvanceTextWatcher that holds the next field and this dialog as its
 * InputChangeListener, and onInputChanged recomputes whether confirm is enabled. Confirm joins the
 * four fields, hides the keyboard, dismisses and passes the code to the listener. Cancel resets
 * NfcRelayManager and clears the listener's input and busy states. The dialog ignores back and
 * outside touches, so only these two buttons close it, and setListener must be called before
 * either is pressed.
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

public class UnlockRelayDialog2 extends Dialog implements InputChangeListener{


    private final Context context;
    /**
     * When true, onCreate makes the incorrect-key panel visible. Nothing here hides it again.
     */
    private final boolean showIncorrectKeyHint;
    /**
     * Must not be null, since it is read with equalsIgnoreCase and length. "lock" and "unlock"
     * pick the button and title texts, and any non-empty value makes the submit flag true.
     */
    private final String mode;
    private TextView confirmButton;
    private TextView cancelButton;
    private EditText digit1View;
    private EditText digit2View;
    private EditText digit3View;
    private EditText digit4View;
    private UnlockRelayListener listener;

    public UnlockRelayDialog2(Context context, boolean showIncorrectKeyHint,String mode) {
        super(context);
        this.context = context;
        this.showIncorrectKeyHint = showIncorrectKeyHint;
        this.mode = mode;
    }


    public interface UnlockRelayListener{
        void submitCode(String code,boolean hasLineEventHappened);
        void setInputEnabled(boolean status);
        void setBusy(boolean isBusy);
    }

    private void setupListeners()
    {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NfcRelayManager.getInstance().resetAll();
                InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Any view in the dialog shares its window token, so the last digit field serves
                // to hide the keyboard.
                imm.hideSoftInputFromWindow(digit4View.getWindowToken(), 0);
                listener.setInputEnabled(false);
                listener.setBusy(false);
                dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins the fields in order, for example "1", "2", "3", "4" gives "1234".
                String combinedPin = digit1View.getText().toString() + digit2View.getText().toString() + digit3View.getText().toString() +
                        digit4View.getText().toString();

                InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(digit4View.getWindowToken(), 0);



                // Focus is cleared on every field before dismissing so none keeps the keyboard's
                // input connection.
                digit4View.clearFocus();
                digit3View.clearFocus();
                digit2View.clearFocus();
                digit1View.clearFocus();
                dismiss();
                listener.setInputEnabled(false);

                // The flag is false only for an empty mode. "lock", "unlock" or any other text
                // gives true.
                if (mode.length() > 0) {
                    listener.submitCode(combinedPin,true);
                }
                else
                {
                    listener.submitCode(combinedPin,false);
                }
            }
        });

        // Each digit field moves focus on to the next one once filled
        digit1View.addTextChangedListener( new AutoAdvanceTextWatcher(digit1View,digit2View,this));
        digit2View.addTextChangedListener( new AutoAdvanceTextWatcher(digit2View,digit3View, this));
        digit3View.addTextChangedListener( new AutoAdvanceTextWatcher(digit3View,digit4View, this));
        // The last field advances to itself, so focus stays on it once the final digit is typed.
        digit4View.addTextChangedListener( new AutoAdvanceTextWatcher(digit4View,digit4View, this));
    }


    private void updateConfirmState() {
        // Counts characters across all four fields, so 1+1+1+1 = 4 enables confirm in blue, while
        // 1+1+1+0 = 3 disables it in grey.
        int sum = digit1View.getText().length() + digit2View.getText().length() + digit3View.getText().length() + digit4View.getText().length();
        if (sum == 4) {
            confirmButton.setEnabled(true);
            confirmButton.setTextColor(ContextCompat.getColor(this.getContext(), R.color.Medium_Blue));

        }
        else
        {
            confirmButton.setEnabled(false);
            confirmButton.setTextColor(ContextCompat.getColor(this.getContext(), R.color.Medium_Grey));

        }

    }

    @Override
    public void onInputChanged() {
       updateConfirmState();
    }

    public void setListener(UnlockRelayListener listener)
    {
        this.listener = listener;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.unlock_relay_layout);

        digit1View = (EditText)findViewById(R.id.editText1);
        digit2View = (EditText)findViewById(R.id.editText2);
        digit3View = (EditText)findViewById(R.id.editText3);
        digit4View = (EditText)findViewById(R.id.editText4);

        confirmButton = (TextView)findViewById(R.id.unlock_write_button);
        cancelButton = (TextView)findViewById(R.id.unlock_cancel_button);

        LinearLayout incorrectKeyDisplay = (LinearLayout)findViewById(R.id.incorrect_lock_key_display);
        TextView dialogueTitleUnlock = (TextView)findViewById(R.id.dialogueTitleIdUnlock);
        if (showIncorrectKeyHint ) {
            incorrectKeyDisplay.setVisibility(View.VISIBLE);
        }
        // Confirm stays disabled until updateConfirmState sees four characters.
        confirmButton.setEnabled(false);

        if (mode.equalsIgnoreCase("lock"))
        {
            confirmButton.setText(R.string.lock);
            dialogueTitleUnlock.setText(R.string.lock_relay);
        }
        else if (mode.equalsIgnoreCase("unlock"))
        {
            confirmButton.setText(R.string.unlock);
        }

        // With both cancel routes off, the dialog closes only through the confirm and cancel
        // buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        digit1View.requestFocus();
        // Posted to run 50 ms after onCreate returns. It forces the keyboard open for the focused
        // first digit field.
        digit1View.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                        InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }, 50);



        setupListeners();

    }
}
