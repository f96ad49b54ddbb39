package com.valvador.zeliocore.db;

import android.arch.b.b.f;
import android.content.Context;

import com.valvador.zeliocore.db.dao.controller.ControllerSettingsDao;

public abstract class AppDatabase extends f {

    private static AppDatabase instance;

    /**
     * Call once per process; a second call throws. Using the application context keeps the
     * database from holding a shorter-lived context.
     */
    public static void init(Context context) {
        if (instance != null) {
            throw new IllegalStateException("AppDatabase already initialized");
        }

        instance = (AppDatabase) android.arch.b.b.e.a(
                new DatabaseContext(context.
                        getApplicationContext()),
                AppDatabase.class,
                "nfcZelioDB4.db"
        ).a();
    }

    /**
     * Throws until init has been called.
     */
    public static AppDatabase getInstance() {
        if (instance == null) {
            throw new IllegalStateException("AppDatabase not initialized yet.");
        }

        return instance;
    }

    public abstract ControllerSettingsDao getControllerSettingsDao();
}
