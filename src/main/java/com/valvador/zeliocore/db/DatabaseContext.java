package com.valvador.zeliocore.db;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * Context for the app's databases: they lie in filesDir/ZelioNFC/ instead of the databases folder.
 */
public class DatabaseContext extends ContextWrapper {

    public final Context context;

    public DatabaseContext(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public File getDatabasePath(String name) {
        File directory = new File(getFilesDir(), "ZelioNFC");
        directory.mkdirs();
        return new File(directory, name);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name).getPath(), factory, errorHandler);
    }
}
