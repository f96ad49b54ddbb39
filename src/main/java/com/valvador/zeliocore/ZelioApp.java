/*
 * Keeps a static reference to the running Application and initialises the app database when the
 * process starts.
 */
package com.valvador.zeliocore;

import android.app.Application;
import android.support.multidex.MultiDexApplication;

import com.valvador.zeliocore.db.AppDatabase;

public final class ZelioApp extends MultiDexApplication {

    private static Application application;

    public static Application getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // getApplication returns null until this assignment has run.
        application = this;

        AppDatabase.init(this);
    }

}
