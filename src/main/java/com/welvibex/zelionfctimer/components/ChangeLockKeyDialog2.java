/*
 * Collects a lock-key change in twelve single-character PIN fields, read as three groups of four:
 * the current key, the new key, and the new key repeated. Each field's PinTextWatcher calls
 * onPinChanged on every edit. updateButtonState then rebuilds the three codes and shows or hides
 * the same-key and mismatch messages. It enables the write button only when the new key differs
 * from the current one and both new entries match. The write click turns the current and new codes
 * into 4-byte digit arrays, dismisses the dialog (which hides the keyboard through KeyPadDialog)
 * and passes both arrays to the listener. setShowIncorrect only takes effect if it is called
 * before the dialog is first shown, and setListener must be called before the write button is
 * tapped.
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

public class ChangeLockKeyDialog2 extends KeyPadDialog {

    /**
     * Class.toString() puts "class " in front of the qualified name, and that string is the log
     * tag for digit parse failures in the write click.
     */
    private static final String TAG = ChangeLockKeyDialog2.class.toString();

    public interface ChangeLockKeyListener {

        /**
         * Called when the lock key is changed
         *
         * @param key    The current lock key as a 4 byte array
         * @param secret The new lock key as a 4 byte array
         */
        void onLockKeyChanged(byte[] key, byte[] secret);
    }

    private EditText key1;
    private EditText key2;
    private EditText key3;
    private EditText key4;
    private EditText key5;
    private EditText key6;
    private EditText key7;
    private EditText key8;
    private EditText key9;
    private EditText key10;
    private EditText key11;
    private EditText key12;
    /**
     * The button is disabled in onCreate and enabled only by the twelve-character branch of
     * updateButtonState, so its click handler runs only after all three codes have been built.
     */
    private TextView writeButton;
    private TextView cancelButton;
    /**
     * Mismatch message for the repeated new key; updateButtonState and the write click show it
     * when the second and third codes differ.
     */
    private LinearLayout incorrectDisplay;
    /**
     * Shown while the new key equals the current key, which blocks writing whatever the third
     * group holds.
     */
    private LinearLayout sameKeyError;
    private ChangeLockKeyListener listener;
    /**
     * Read only in onCreate, to reveal the first incorrect-key message.
     */
    private boolean showIncorrect;
    /**
     * Codes built from fields 1-4, 5-8 and 9-12 by updateButtonState. Each stays null until its
     * group is first read, and the write click uses the values from the last update.
     */
    private String firstCode;
    private String secondCode;
    private String thirdCode;

    public ChangeLockKeyDialog2(Context context) {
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
                // The repeated new key is checked again at click time; on a mismatch the dialog
                // stays open and the mismatch message appears.
                if (secondCode.equalsIgnoreCase(thirdCode)) {
                    try {
                        // Get the old lock key
                        byte[] oldLockKey = new byte[4];
                        // Each character becomes its digit value, not its character code, so
                        // "1234" gives {1, 2, 3, 4}. A non-digit throws NumberFormatException,
                        // which is only logged: the dialog stays open and the listener is not
                        // called.
                        for (int i = 0; i < firstCode.length(); i++) {
                            oldLockKey[i] = (byte) Integer.parseInt(String.valueOf(firstCode.charAt(i)));
                        }
                        // Get the new lock key
                        byte[] newLockKey = new byte[4];
                        for (int i = 0; i < secondCode.length(); i++) {
                            newLockKey[i] = (byte) Integer.parseInt(String.valueOf(secondCode.charAt(i)));
                        }
                        // Dismissing first hides the keyboard and clears focus from every field
                        // before the listener reacts; setListener must have been called by this
                        // point.
                        dismiss();
                        listener.onLockKeyChanged(oldLockKey, newLockKey);
                    } catch (NumberFormatException e) {
                        Log.d(TAG, e.toString());
                    }
                } else {
                    incorrectDisplay.setVisibility(View.VISIBLE);
                }
            }
        });

        // Each watcher gets the field that follows it (null for the last) and this dialog as its
        // PinChangeListener, so typing in any field reaches onPinChanged and re-runs
        // updateButtonState.
        key1.addTextChangedListener(new PinTextWatcher(key2, this));
        key2.addTextChangedListener(new PinTextWatcher(key3, this));
        key3.addTextChangedListener(new PinTextWatcher(key4, this));
        key4.addTextChangedListener(new PinTextWatcher(key5, this));
        key5.addTextChangedListener(new PinTextWatcher(key6, this));
        key6.addTextChangedListener(new PinTextWatcher(key7, this));
        key7.addTextChangedListener(new PinTextWatcher(key8, this));
        key8.addTextChangedListener(new PinTextWatcher(key9, this));
        key9.addTextChangedListener(new PinTextWatcher(key10, this));
        key10.addTextChangedListener(new PinTextWatcher(key11, this));
        key11.addTextChangedListener(new PinTextWatcher(key12, this));
        key12.addTextChangedListener(new PinTextWatcher(null, this));

        // Key listeners receive the previous, current and next field; the chain ends with null as
        // key1's previous field and key12's next field.
        key1.setOnKeyListener(new PinKeyListener(null, key1, key2));
        key2.setOnKeyListener(new PinKeyListener(key1, key2, key3));
        key3.setOnKeyListener(new PinKeyListener(key2, key3, key4));
        key4.setOnKeyListener(new PinKeyListener(key3, key4, key5));
        key5.setOnKeyListener(new PinKeyListener(key4, key5, key6));
        key6.setOnKeyListener(new PinKeyListener(key5, key6, key7));
        key7.setOnKeyListener(new PinKeyListener(key6, key7, key8));
        key8.setOnKeyListener(new PinKeyListener(key7, key8, key9));
        key9.setOnKeyListener(new PinKeyListener(key8, key9, key10));

        key10.setOnKeyListener(new PinKeyListener(key9, key10, key11));
        key11.setOnKeyListener(new PinKeyListener(key10, key11, key12));
        key12.setOnKeyListener(new PinKeyListener(key11, key12, null));

        // Each field gets its own click, focus and action-mode handler instances. A field added to
        // the layout needs all four wirings, plus a place in updateButtonState and hideKeyboard.
        key1.setOnClickListener(new CursorToEndClickListener());
        key2.setOnClickListener(new CursorToEndClickListener());
        key3.setOnClickListener(new CursorToEndClickListener());
        key4.setOnClickListener(new CursorToEndClickListener());
        key5.setOnClickListener(new CursorToEndClickListener());
        key6.setOnClickListener(new CursorToEndClickListener());
        key7.setOnClickListener(new CursorToEndClickListener());
        key8.setOnClickListener(new CursorToEndClickListener());
        key9.setOnClickListener(new CursorToEndClickListener());
        key10.setOnClickListener(new CursorToEndClickListener());
        key11.setOnClickListener(new CursorToEndClickListener());
        key12.setOnClickListener(new CursorToEndClickListener());

        key1.setOnFocusChangeListener(new FocusCursorListener());
        key2.setOnFocusChangeListener(new FocusCursorListener());
        key3.setOnFocusChangeListener(new FocusCursorListener());
        key4.setOnFocusChangeListener(new FocusCursorListener());
        key5.setOnFocusChangeListener(new FocusCursorListener());
        key6.setOnFocusChangeListener(new FocusCursorListener());
        key7.setOnFocusChangeListener(new FocusCursorListener());
        key8.setOnFocusChangeListener(new FocusCursorListener());
        key9.setOnFocusChangeListener(new FocusCursorListener());
        key10.setOnFocusChangeListener(new FocusCursorListener());
        key11.setOnFocusChangeListener(new FocusCursorListener());
        key12.setOnFocusChangeListener(new FocusCursorListener());

        key1.setCustomSelectionActionModeCallback(new BlockActionModeCallback());
        key2.setCustomSelectionActionModeCallback(new BlockActionModeCallback());
        key3.setCustomSelectionActionModeCallback(new BlockActionModeCallback());
        key4.setCustomSelectionActionModeCallback(new BlockActionModeCallback());
        key5.setCustomSelectionActionModeCallback(new BlockActionModeCallback());
        key6.setCustomSelectionActionModeCallback(new BlockActionModeCallback());
        key7.setCustomSelectionActionModeCallback(new BlockActionModeCallback());
        key8.setCustomSelectionActionModeCallback(new BlockActionModeCallback());
        key9.setCustomSelectionActionModeCallback(new BlockActionModeCallback());
        key10.setCustomSelectionActionModeCallback(new BlockActionModeCallback());
        key11.setCustomSelectionActionModeCallback(new BlockActionModeCallback());
        key12.setCustomSelectionActionModeCallback(new BlockActionModeCallback());
    }

    /**
     * Rebuilds the codes and the button state from the current field lengths. It runs on every
     * text change, so it must cope with partly filled fields.
     */
    private void updateButtonState() {

        /**
         * case1: the first 8 characters are entered, the old code (first four) is compared to the new code (second four).
         * */
        if (key1.getText().length() + key2.getText().length() + key3.getText().length() + key4.getText().length()
            + key5.getText().length() + key6.getText().length() + key7.getText().length() + key8.getText().length() == 8) {
            // the first 4 characters
            firstCode = key1.getText().toString() + key2.getText().toString() + key3.getText().toString() + key4.getText()
                                                                                                               .toString();
            // the second 4 characters
            secondCode = key5.getText().toString() + key6.getText().toString() + key7.getText().toString() + key8.getText()
                                                                                                                 .toString();
            // if the first and second codes are the same then show the same key error
            if (firstCode.equalsIgnoreCase(secondCode)) {
                // Once the first eight fields are full, this block runs before the
                // twelve-character check and leaves the button disabled in both branches. It
                // decides only whether the same-key error shows, and the block below sets the
                // final button state.
                writeButton.setEnabled(false); // disable the write button
                writeButton.setTextColor(ContextCompat.getColor(context, R.color.Medium_Grey));
                sameKeyError.setVisibility(View.VISIBLE); // show same key error
            } else {
                writeButton.setEnabled(false); // disable write button
                writeButton.setTextColor(ContextCompat.getColor(context, R.color.Medium_Grey));
                sameKeyError.setVisibility(View.GONE); // don't show same PIN error
            }
        }
        /**
         * case2: all 12 characters are entered in three batches of four characters, the first code is compared to the second.
         * If different, the second code is then compared to the third.
         * */
        if (key1.getText().length() + key2.getText().length() + key3.getText().length() + key4.getText().length()
            + key5.getText().length() + key6.getText().length() + key7.getText().length() + key8.getText().length()
            + key9.getText().length() + key10.getText().length() + key11.getText().length() + key12.getText()
                                                                                                  .length() == 12) {
            // the first 4 characters
            firstCode = key1.getText().toString() + key2.getText().toString() + key3.getText().toString() + key4.getText()
                                                                                                               .toString();
            // the second 4 characters
            secondCode =
                key5.getText().toString() + key6.getText().toString() + key7.getText().toString() + key8.getText()
                                                                                                       .toString();
            // the third 4 characters
            thirdCode = key9.getText().toString() + key10.getText()
                                                         .toString() + key11.getText()
                                                                            .toString() + key12.getText()
                                                                                               .toString();
            // if the first and second four characters are the same
            if (firstCode.equalsIgnoreCase(secondCode)) {
                // Example: "1234", then "1234", then anything shows the same-key error and
                // disables writing; the third group is ignored.
                writeButton.setEnabled(false); // disable the write button
                writeButton.setTextColor(ContextCompat.getColor(context, R.color.Medium_Grey));
                sameKeyError.setVisibility(View.VISIBLE); // show same key error message
            } else {
                //the first and second are distinct, check the third against the second

                sameKeyError.setVisibility(View.GONE);  // don't show same pin error message
                // Example: "1234", "5678", "5678" enables the button in blue and hides the
                // mismatch message; a third group of "5679" disables it and shows the message
                // instead.
                if (secondCode.equalsIgnoreCase(thirdCode)) {
                    //if the second and third code does match
                    writeButton.setEnabled(true); // enable write button
                    //color the enabled text button
                    writeButton.setTextColor(ContextCompat.getColor(context, R.color.Medium_Blue));
                    //don't show an error
                    incorrectDisplay.setVisibility(View.GONE); //hide incorrect pattern error
                } else {
                    writeButton.setEnabled(false); // not matching, disable write button
                    //color the disabled text button
                    writeButton.setTextColor(ContextCompat.getColor(context, R.color.Medium_Grey));
                    incorrectDisplay.setVisibility(View.VISIBLE); //show incorrect pattern error
                }
            }
            // write button stays disabled until all 12 characters are entered.
        } else {
            // Any total other than twelve resets the button, so deleting a character after a valid
            // entry disables writing again; the mismatch message keeps its last visibility.
            writeButton.setEnabled(false);  // disable the write button
            writeButton.setTextColor(ContextCompat.getColor(context, R.color.Medium_Grey));
        }
    }

    /**
     * Callback from the PinTextWatcher attached to each field.
     */
    @Override public void onPinChanged() {
        updateButtonState();
    }

    public void setListener(ChangeLockKeyListener listener) {
        this.listener = listener;
    }

    public void setShowIncorrect(boolean showIncorrect) {
        this.showIncorrect = showIncorrect;
    }

    /**
     * Called by KeyPadDialog.dismiss before the dialog closes. key12's window token identifies the
     * dialog window that holds all the fields, and every field then drops focus.
     */
    @Override protected void hideKeyboard() {
        InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mgr != null) {
            mgr.hideSoftInputFromWindow(key12.getWindowToken(), 0);
        }
        key12.clearFocus();
        key11.clearFocus();
        key10.clearFocus();
        key9.clearFocus();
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
     * Runs on first show. The window feature request must come before setContentView, and
     * setupListeners must follow the view lookups because it uses every field and button.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.change_lock_key_layout);
        key1 = (EditText) findViewById(R.id.editText1);
        key2 = (EditText) findViewById(R.id.editText2);
        key3 = (EditText) findViewById(R.id.editText3);
        key4 = (EditText) findViewById(R.id.editText4);
        key5 = (EditText) findViewById(R.id.editText5);
        key6 = (EditText) findViewById(R.id.editText6);
        key7 = (EditText) findViewById(R.id.editText7);
        key8 = (EditText) findViewById(R.id.editText8);
        key9 = (EditText) findViewById(R.id.editText9);
        key10 = (EditText) findViewById(R.id.editText10);
        key11 = (EditText) findViewById(R.id.editText11);
        key12 = (EditText) findViewById(R.id.editText12);
        writeButton = (TextView) findViewById(R.id.change_lock_write_button);
        cancelButton = (TextView) findViewById(R.id.change_lock_cancel_button);
        // The first incorrect-key message is set only once, here from showIncorrect, so it stays
        // local; the second is the one that updateButtonState and the write click toggle.
        LinearLayout incorrectDisplay_1 = (LinearLayout) findViewById(R.id.incorrect_lock_key_display_1);
        incorrectDisplay = (LinearLayout) findViewById(R.id.incorrect_lock_key_display_2);
        // display error message if code is same (first to second)
        sameKeyError = (LinearLayout) findViewById(R.id.same_lock_key_error_display);

        if (showIncorrect) {
            incorrectDisplay_1.setVisibility(View.VISIBLE); // show incorrect pin error
        }

        // The button starts disabled so the write click cannot run before the codes exist; a touch
        // outside the dialog does not close it, but the cancel button still does.
        writeButton.setEnabled(false); // disable write button
        setCanceledOnTouchOutside(false); // don't dismiss if touched outside dialog

        setupListeners();
    }
}
