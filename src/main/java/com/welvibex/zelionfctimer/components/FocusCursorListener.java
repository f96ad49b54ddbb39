package com.welvibex.zelionfctimer.components;

import android.util.Log;
import android.view.View;
import android.widget.EditText;

/**
 * Helps prevent focus cursor by always placing it to position at the end each time the text gains focus
 */

class FocusCursorListener implements View.OnFocusChangeListener {

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if(hasFocus) {
            final EditText editText = (EditText) view;
            Log.d("editText", "" + editText.getText());
            if (editText.length() != 0 && editText.getSelectionEnd() == 0) {
                // Deferred 100 ms and uses the text length at that moment. Only done when focus
                // arrives with the cursor at the start of non-empty text.
                editText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        editText.setSelection(editText.length());
                    }
                }, 100);
            }
        }
    }
}
