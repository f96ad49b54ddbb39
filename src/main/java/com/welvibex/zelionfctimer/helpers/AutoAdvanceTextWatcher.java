/*
 * Moves focus from one EditText to the next once the watched field holds exactly one character,
 * and reports every edit to a listener. Only afterTextChanged does any work; the other two
 * callbacks are empty.
 */
package com.welvibex.zelionfctimer.helpers;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class AutoAdvanceTextWatcher implements TextWatcher {
    private EditText currentInput;
    private EditText nextInput;
    private InputChangeListener changeListener;

    public AutoAdvanceTextWatcher(EditText currentInput, EditText nextInput, InputChangeListener listener) {
        this.currentInput = currentInput;
        this.nextInput = nextInput;
        this.changeListener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        // Only a length of exactly 1 advances, so clearing the field or pasting several characters
        // leaves focus where it is. The focus change is posted on currentInput's queue with a 100
        // ms delay instead of running inside this callback.
        if (s.length() == 1) {
            currentInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    nextInput.requestFocus();
                }
            }, 100);
        }
        // Runs on every edit, deletions included, whether or not focus moved.
        changeListener.onInputChanged();
    }
}
