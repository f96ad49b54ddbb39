/*
 * Asks for a lock key typed twice across eight single-character fields; the first four hold the
 * key and the last four its confirmation. Each field's PinTextWatcher calls onPinChanged, where
 * updateButtonState rebuilds both halves. It enables the write button only when all eight
 * characters are present and the halves match. The write click turns the key into a 4-byte array
 * of digit values, dismisses the dialog (hiding the keyboard through KeyPadDialog) and passes the
 * array to the listener. onCreate focuses the first field and opens the keyboard shortly after.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvibex.zelionfctimer.R;

public class LockRelayDialog extends KeyPadDialog {

    /**
     * Class.toString() puts "class " in front of the qualified name used as the log tag.
     */
    private static final String TAG = LockRelayDialog.class.toString();

    public interface LockRelayListener {

        /**
         * Called when the lock key is entered
         *
         * @param key The lock key as a 4 byte array
         */
        void onLockKeyEntered(byte[] key);
    }

    private EditText key1;
    private EditText key2;
    private EditText key3;
    private EditText key4;
    private EditText key5;
    private EditText key6;
    private EditText key7;
    private EditText key8;
    private TextView writeButton;
    private TextView cancelButton;
    private LinearLayout incorrectDisplay;
    private LockRelayListener listener;
    /**
     * First and second halves of the entry, set only once all eight characters are present; the
     * write button is enabled only after that, so its click sees both.
     */
    private String firstCode;
    private String secondCode;

    public LockRelayDialog(Context context) {
        super(context);
    }

    private void setupListeners() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismiss();
            }
        });

        writeButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The halves are checked again at click time; a mismatch shows the message and
                // keeps the dialog open.
                if (firstCode.equalsIgnoreCase(secondCode)) {
                    try {
                        byte[] key = new byte[4];
                        // Each character becomes its digit value, so "4071" gives {4, 0, 7, 1}. A
                        // non-digit throws NumberFormatException, which is logged, and neither
                        // dismiss nor the listener runs.
                        for (int i = 0; i < firstCode.length(); i++) {
                            key[i] = (byte) Integer.parseInt(String.valueOf(firstCode.charAt(i)));
                        }
                        // dismiss hides the keyboard before the listener is told; setListener must
                        // have been called by then.
                        dismiss();
                        listener.onLockKeyEntered(key);
                    } catch (NumberFormatException e) {
                        Log.d(TAG, e.toString());
                    }
                } else {
                    incorrectDisplay.setVisibility(View.VISIBLE);
                }
            }
        });

        // Each watcher gets a field and this dialog, so every edit reaches onPinChanged.
        key1.addTextChangedListener(new PinTextWatcher(key2, this));
        key2.addTextChangedListener(new PinTextWatcher(key3, this));
        key3.addTextChangedListener(new PinTextWatcher(key4, this));
        key4.addTextChangedListener(new PinTextWatcher(key5, this));
        key5.addTextChangedListener(new PinTextWatcher(key6, this));
        key6.addTextChangedListener(new PinTextWatcher(key7, this));
        key7.addTextChangedListener(new PinTextWatcher(key8, this));
        key8.addTextChangedListener(new PinTextWatcher(key8, this));

        // Key listeners take the previous, current and next field, with null at both ends of the
        // chain.
        key1.setOnKeyListener(new PinKeyListener(null, key1, key2));
        key2.setOnKeyListener(new PinKeyListener(key1, key2, key3));
        key3.setOnKeyListener(new PinKeyListener(key2, key3, key4));
        key4.setOnKeyListener(new PinKeyListener(key3, key4, key5));
        key5.setOnKeyListener(new PinKeyListener(key4, key5, key6));
        key6.setOnKeyListener(new PinKeyListener(key5, key6, key7));
        key7.setOnKeyListener(new PinKeyListener(key6, key7, key8));
        key8.setOnKeyListener(new PinKeyListener(key7, key8, null));

        // Each field needs its own click, focus and action-mode handlers. Adding a field means
        // extending these lists, updateButtonState and hideKeyboard.
        key1.setOnClickListener(new CursorToEndClickListener());
        key2.setOnClickListener(new CursorToEndClickListener());
        key3.setOnClickListener(new CursorToEndClickListener());
        key4.setOnClickListener(new CursorToEndClickListener());
        key5.setOnClickListener(new CursorToEndClickListener());
        key6.setOnClickListener(new CursorToEndClickListener());
        key7.setOnClickListener(new CursorToEndClickListener());
        key8.setOnClickListener(new CursorToEndClickListener());

        key1.setOnFocusChangeListener(new FocusCursorListener());
        key2.setOnFocusChangeListener(new FocusCursorListener());
        key3.setOnFocusChangeListener(new FocusCursorListener());
        key4.setOnFocusChangeListener(new FocusCursorListener());
        key5.setOnFocusChangeListener(new FocusCursorListener());
        key6.setOnFocusChangeListener(new FocusCursorListener());
        key7.setOnFocusChangeListener(new FocusCursorListener());
        key8.setOnFocusChangeListener(new FocusCursorListener());

        key1.setCustomSelectionActionModeCallback(new BlockActionModeCallback());
        key2.setCustomSelectionActionModeCallback(new BlockActionModeCallback());
        key3.setCustomSelectionActionModeCallback(new BlockActionModeCallback());
        key4.setCustomSelectionActionModeCallback(new BlockActionModeCallback());
        key5.setCustomSelectionActionModeCallback(new BlockActionModeCallback());
        key6.setCustomSelectionActionModeCallback(new BlockActionModeCallback());
        key7.setCustomSelectionActionModeCallback(new BlockActionModeCallback());
        key8.setCustomSelectionActionModeCallback(new BlockActionModeCallback());
    }

    private void updateButtonState() {

        // Runs on every edit, and compares the halves only when the combined length is exactly
        // eight.
        if (key1.getText().length() + key2.getText().length() + key3.getText().length() + key4.getText().length()
            + key5.getText().length() + key6.getText().length() + key7.getText().length() + key8.getText()
                                                                                               .length() == 8) {
            firstCode = key1.getText().toString() + key2.getText().toString() + key3.getText().toString() + key4.getText()
                                                                                                               .toString();
            secondCode =
                key5.getText().toString() + key6.getText().toString() + key7.getText().toString() + key8.getText()
                                                                                                       .toString();
            // Example: "1234" typed twice enables the button in blue and hides the mismatch
            // message; "1234" then "1243" disables it and shows the message.
            if (firstCode.equalsIgnoreCase(secondCode)) {
                writeButton.setEnabled(true);
                writeButton.setTextColor(ContextCompat.getColor(context, R.color.Medium_Blue));
                incorrectDisplay.setVisibility(View.GONE);
            } else {
                writeButton.setEnabled(false);
                writeButton.setTextColor(ContextCompat.getColor(context, R.color.Medium_Grey));
                incorrectDisplay.setVisibility(View.VISIBLE);
            }
        } else {
            // Below eight characters only the button is reset; the mismatch message keeps its last
            // visibility until the next full entry.
            writeButton.setEnabled(false);
            writeButton.setTextColor(ContextCompat.getColor(context, R.color.Medium_Grey));
        }
    }

    @Override public void onPinChanged() {
        updateButtonState();
    }

    public void setListener(LockRelayListener listener) {
        this.listener = listener;
    }

    /**
     * Called by KeyPadDialog.dismiss. key8's window token identifies the dialog window that holds
     * every field, and each field then drops focus.
     */
    @Override protected void hideKeyboard() {
        InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mgr != null) {
            mgr.hideSoftInputFromWindow(key8.getWindowToken(), 0);
        }
        key8.clearFocus();
        key7.clearFocus();
        key6.clearFocus();
        key5.clearFocus();
        key4.clearFocus();
        key3.clearFocus();
        key2.clearFocus();
        key1.clearFocus();
    }

    /**
     * Runs on first show. The no-title request comes before setContentView, and setupListeners
     * follows the view lookups it depends on.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lock_relay_layout);

        key1 = (EditText) findViewById(R.id.editText1);
        key2 = (EditText) findViewById(R.id.editText2);
        key3 = (EditText) findViewById(R.id.editText3);
        key4 = (EditText) findViewById(R.id.editText4);
        key5 = (EditText) findViewById(R.id.editText5);
        key6 = (EditText) findViewById(R.id.editText6);
        key7 = (EditText) findViewById(R.id.editText7);
        key8 = (EditText) findViewById(R.id.editText8);
        writeButton = (TextView) findViewById(R.id.lock_write_button);
        cancelButton = (TextView) findViewById(R.id.lock_cancel_button);
        incorrectDisplay = (LinearLayout) findViewById(R.id.incorrect_lock_key_display);
        // The button stays disabled until updateButtonState sees a matching entry; a touch outside
        // the dialog does not close it.
        writeButton.setEnabled(false);
        setCanceledOnTouchOutside(false);
        key1.requestFocus();

        // The Runnable is posted through key1 and runs on the UI thread 50 ms later, after
        // onCreate has returned. toggleSoftInput flips the keyboard's visibility, so it opens the
        // keyboard if it is hidden.
        key1.postDelayed(new Runnable() {
            @Override public void run() {
                // Open keyboard after a delay
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, 50);

        setupListeners();
    }
}
