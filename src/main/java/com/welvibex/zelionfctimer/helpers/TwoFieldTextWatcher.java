package com.welvibex.zelionfctimer.helpers;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * Hands each edit of a field to onTextValueChanged with the field, its text and its status view.
 */
public abstract class TwoFieldTextWatcher implements TextWatcher {
    private final TextView mainView;
    private final TextView statusView;

    public TwoFieldTextWatcher(TextView mainView, TextView statusView) {
        this.mainView = mainView;
        this.statusView = statusView;
    }

    public abstract void onTextValueChanged(TextView mainTextView, String text, TextView statusTextView);

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        onTextValueChanged(mainView, s.toString(), statusView);
    }
}
