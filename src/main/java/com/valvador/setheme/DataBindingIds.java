package com.valvador.setheme;

public class DataBindingIds {

    /**
     * Property id sent with notifyPropertyChanged when the alert text changes.
     */
    public static final int ALERT_TEXT_ID = 2;
}
