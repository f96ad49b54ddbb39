/*
 * Text plus an observable flag for one alarm notice. The flag starts false and the text starts
 * empty, and setMessage accepts any value, including null.
 */
package com.valvador.zeliocontroller.viewmodel.alarm;

import android.databinding.ObservableBoolean;

public class AlarmMessage {

    public final ObservableBoolean enabled = new ObservableBoolean(false);
    private String message = "";

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
