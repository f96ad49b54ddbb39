package com.valvador.zeliocore;

// Ids of the data binding variables
public class BindingVariables {

    /**
     * These ids are passed to notifyPropertyChanged. ALL is sent when the footer listener changes.
     */
    public static final int ALL;

    public static final int PRIMARY_FLAG;

    public static final int TITLE;

    public static final int SECONDARY_FLAG;

    static {
        ALL = 1;
        PRIMARY_FLAG = 49;
        TITLE = 50;
        SECONDARY_FLAG = 51;
    }
}
