package com.valvador.zeliocore;

// Ids of the data binding variables
public class BindingVariables {

    /**
     * These ids are passed to notifyPropertyChanged, each when the variable it names changes.
     */
    public static final int LISTENER;

    public static final int SHOW_NEXT;

    public static final int TEXT;

    public static final int SHOW_PREVIOUS;

    static {
        LISTENER = 1;
        SHOW_NEXT = 49;
        TEXT = 50;
        SHOW_PREVIOUS = 51;
    }
}
