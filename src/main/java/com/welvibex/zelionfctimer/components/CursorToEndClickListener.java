package com.welvibex.zelionfctimer.components;

import android.view.View;
import android.widget.EditText;

/**
 * Helps prevent focus cursor by always placing it to position at the end each time the user clicks on the text
 */

class CursorToEndClickListener implements View.OnClickListener {

    /**
     * Only a click on non-empty text with the cursor at the very start moves it to the end; any
     * other cursor position is kept. The view must be an EditText.
     */
    @Override
    public void onClick(View editText) {
        EditText etText = (EditText) editText;
        if(etText.length() != 0 && etText.getSelectionEnd() == 0) {
            etText.setSelection(etText.length());
        }
    }
}
