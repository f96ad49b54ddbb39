package com.welvibex.zelionfctimer.components;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Moves focus between PIN fields on key presses
 */

class PinKeyListener implements View.OnKeyListener {

    // controls
    private final EditText current;
    private final EditText next;
    private final EditText previous;

    PinKeyListener(EditText previous, EditText current, EditText next) {
        this.current = current;
        this.previous = previous;
        this.next = next;
    }

    /**
     * Only key-down events act. Delete on an empty field moves back, and any other key on a filled
     * field moves forward. Both consume the key, so it reaches neither field. With no previous or
     * next field the event falls through and false is returned.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((previous != null && current != null && current.getText().length() == 0) && (event.getKeyCode() == KeyEvent.KEYCODE_DEL)) {
                //back button; move to the previous edit text
                previous.requestFocus();
                return true;
            } else if ((next != null) && (current != null && !(current.getText().length() == 0)) && (!(event.getKeyCode() == KeyEvent.KEYCODE_DEL))) {
                //any number;move to the next text edit
                next.requestFocus();
                return true;
            }
        }
        return false;
    }
}
