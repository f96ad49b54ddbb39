/*
 * Callback that AutoAdvanceTextWatcher fires after each edit of its watched field.
 */
package com.welvibex.zelionfctimer.helpers;

public interface InputChangeListener {
    void onInputChanged();
}
