/*
 * Collects a four-digit unlock code in four one-character boxes and hands it to an UnlockListener
 * as four bytes, one per digit. onCreate inflates the layout, focuses the first box, opens the
 * soft keyboard shortly afterwards and wires the listeners. Each box's text watcher and key
 * listener are built from its neighbouring boxes and this dialog. The confirm button is enabled
 * only when the boxes hold four characters in total, as rechecked in the onPinChanged override.
 * hideKeyboard is another inherited hook that this class overrides.
 */
package com.welvibex.zelionfctimer.components;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.welvibex.zelionfctimer.R;

public class UnlockRelayDialog extends KeyPadDialog {
    private static final String TAG = UnlockRelayDialog.class.toString();

    private EditText firstDigit;
    private EditText secondDigit;
    private EditText thirdDigit;
    private EditText fourthDigit;

    private TextView cancelButton;
    private TextView confirmButton;
    /**
     * Read only in onCreate, so it must be set before the dialog is first shown for the
     * incorrect-key message to appear.
     */
    private boolean incorrectKeyShown;

    /**
     * Must be set before confirm is tapped, because it is called without a null check.
     */
    private UnlockListener unlockListener;


    public UnlockRelayDialog(Context context) {
        super(context);
    }

    private void setupListeners() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnlockRelayDialog.this.dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The boxes are read in order, so the first box's digit becomes byte 0.
                String inputCode = "" +
                        firstDigit.getText().toString() +
                        secondDigit.getText().toString() +
                        thirdDigit.getText().toString() +
                        fourthDigit.getText().toString();

                try {
                    // Each entered digit becomes one byte of the key
                    byte[] decodedKey = new byte[4];

                    // For example, boxes 1, 9, 0, 3 give {1, 9, 0, 3}. The four-slot array relies
                    // on confirm being enabled only at four characters. A non-digit character
                    // throws NumberFormatException, which is logged, and the dialog stays open
                    // without calling the listener.
                    for (int i = 0; i < inputCode.length(); i++) {
                        char c = inputCode.charAt(i);
                        int number = Integer.parseInt(String.valueOf(c));

                        decodedKey[i] = (byte) number;
                    }

                    // Dismiss comes before the listener call.
                    UnlockRelayDialog.this.dismiss();
                    unlockListener.onUnlock(decodedKey);
                } catch (NumberFormatException e) {
                    Log.d(TAG, e.toString());
                }
            }
        });

        // Each watcher gets the box after it (null for the last one) plus this dialog.
        firstDigit.addTextChangedListener(new PinTextWatcher(secondDigit, this));
        secondDigit.addTextChangedListener(new PinTextWatcher(thirdDigit, this));
        thirdDigit.addTextChangedListener(new PinTextWatcher(fourthDigit, this));
        fourthDigit.addTextChangedListener(new PinTextWatcher(null, this));

        // Each key listener gets the previous, current and next box, with null at either end.
        firstDigit.setOnKeyListener(new PinKeyListener(null, firstDigit, secondDigit));
        secondDigit.setOnKeyListener(new PinKeyListener(firstDigit, secondDigit, thirdDigit));
        thirdDigit.setOnKeyListener(new PinKeyListener(secondDigit, thirdDigit, fourthDigit));
        fourthDigit.setOnKeyListener(new PinKeyListener(thirdDigit, fourthDigit, null));

        firstDigit.setOnClickListener(new CursorToEndClickListener());
        secondDigit.setOnClickListener(new CursorToEndClickListener());
        thirdDigit.setOnClickListener(new CursorToEndClickListener());
        fourthDigit.setOnClickListener(new CursorToEndClickListener());

        firstDigit.setOnFocusChangeListener(new FocusCursorListener());
        secondDigit.setOnFocusChangeListener(new FocusCursorListener());
        thirdDigit.setOnFocusChangeListener(new FocusCursorListener());
        fourthDigit.setOnFocusChangeListener(new FocusCursorListener());

        firstDigit.setCustomSelectionActionModeCallback(new BlockActionModeCallback());
        secondDigit.setCustomSelectionActionModeCallback(new BlockActionModeCallback());
        thirdDigit.setCustomSelectionActionModeCallback(new BlockActionModeCallback());
        fourthDigit.setCustomSelectionActionModeCallback(new BlockActionModeCallback());

    }

    /**
     * Sums the four lengths, so the button is enabled only at four characters in total; for
     * example, 1+1+1+0 keeps it disabled.
     */
    private void updateConfirmButton() {
        if (firstDigit.getText().length() +
                secondDigit.getText().length() +
                thirdDigit.getText().length() +
                fourthDigit.getText().length() == 4) {
            confirmButton.setEnabled(true);
            confirmButton.setTextColor(ContextCompat.getColor(getContext(), R.color.Medium_Blue));
        } else {
            confirmButton.setEnabled(false);
            confirmButton.setTextColor(ContextCompat.getColor(getContext(), R.color.Medium_Grey));
        }
    }

    @Override
    public void onPinChanged(){
        updateConfirmButton();
    }

    public void setUnlockListener(UnlockListener unlockListener) {
        this.unlockListener = unlockListener;
    }

    public void setIncorrectKeyShown(boolean incorrectKeyShown) {
        this.incorrectKeyShown = incorrectKeyShown;
    }

    /**
     * All four boxes share the dialog's window, so the fourth box's token hides the keyboard for
     * the whole dialog. Focus is then cleared from every box.
     */
    @Override
    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null) { imm.hideSoftInputFromWindow(fourthDigit.getWindowToken(), 0); }
        fourthDigit.clearFocus();
        thirdDigit.clearFocus();
        secondDigit.clearFocus();
        firstDigit.clearFocus();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.unlock_relay_layout);

        if (incorrectKeyShown) {
            findViewById(R.id.incorrect_lock_key_display).setVisibility(View.VISIBLE);
        }

        firstDigit = (EditText) findViewById(R.id.editText1);
        secondDigit = (EditText) findViewById(R.id.editText2);
        thirdDigit = (EditText) findViewById(R.id.editText3);
        fourthDigit = (EditText) findViewById(R.id.editText4);

        confirmButton = (TextView) findViewById(R.id.unlock_write_button);
        cancelButton = (TextView) findViewById(R.id.unlock_cancel_button);

        // Stays disabled until updateConfirmButton sees four characters.
        confirmButton.setEnabled(false);

        this.setCanceledOnTouchOutside(false);

        // Focus is requested at once, while the keyboard toggle is posted 50 ms later on the first
        // box, so it runs after onCreate returns.
        firstDigit.requestFocus();
        firstDigit.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

                if(imm != null) {
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
                }
            }
        }, 50);

        // Runs after every view is found, because setupListeners reads all the box and button
        // fields.
        setupListeners();
    }

    public interface UnlockListener {
        public void onUnlock(byte[] key);
    }
}
