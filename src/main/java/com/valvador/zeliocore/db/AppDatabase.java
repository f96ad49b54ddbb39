/*
 * Holds the app's single Room database. init must run once before any getInstance call; a second
 * init throws, and so does getInstance before init.
 */
package com.valvador.zeliocore.db;

import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import com.valvador.zeliocore.db.dao.controller.ControllerSettingsDao;

public abstract class AppDatabase extends RoomDatabase {

    private static AppDatabase instance;

    public static void init(Context context) {
        if (instance != null) {
            throw new IllegalStateException("AppDatabase already initialized");
        }

        // The database is built over the application context, wrapped in DatabaseContext, so it
        // does not keep the caller's context alive.
        instance = Room.databaseBuilder(
                new DatabaseContext(context.
                        getApplicationContext()),
                AppDatabase.class,
                "nfcZelioDB4.db"
        ).build();
    }

    public static AppDatabase getInstance() {
        if (instance == null) {
            throw new IllegalStateException("AppDatabase not initialized yet.");
        }

        return instance;
    }

    /**
     * Room supplies the concrete class that returns this DAO.
     */
    public abstract ControllerSettingsDao getControllerSettingsDao();
}
