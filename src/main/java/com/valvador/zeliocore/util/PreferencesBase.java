package com.valvador.zeliocore.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Base class for API implementors to use shared preferences
 */
public class PreferencesBase {

    /**
     * Shared by every subclass. Two subclasses that pass the same name read and write the same
     * store.
     */
    protected final SharedPreferences prefs;

    protected PreferencesBase(final Application app,
            final String prefsName) {
        prefs = app.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }
}
