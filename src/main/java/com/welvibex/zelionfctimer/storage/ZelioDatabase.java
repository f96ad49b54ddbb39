/*
 * Stores the app's data in one SQLCipher-encrypted SQLite file through a single shared helper. The
 * file holds four tables: a macro table, a user preferences table, named saved settings, and
 * settings received from others. Callers get the helper from getInstance, and each data method
 * then calls openDatabase, runs one statement or query, and maps rows to or from model objects by
 * column position. The first openDatabase call on a new or older file runs onCreate or onUpgrade,
 * and both leave the received-settings table with an isSettingsSaved column. Most methods catch
 * every exception, report storage-full and corruption errors to an optional ResultCallback, log
 * anything else, and return a fallback value.
 */
package com.welvibex.zelionfctimer.storage;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import com.welvibex.zelionfctimer.settings.model.Recipient;
import com.welvibex.zelionfctimer.settings.model.SettingsLabel;
import com.welvibex.zelionfctimer.settings.model.SettingsRecord;
import com.valvador.zeliocore.db.DatabaseContext;
import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseCorruptException;
import net.sqlcipher.database.SQLiteFullException;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Subclasses the SQLCipher SQLiteOpenHelper, so the file name and schema version passed in
 * getInstance decide whether onCreate or onUpgrade runs when the database is first opened.
 */
public class ZelioDatabase extends SQLiteOpenHelper {
    /**
     * Because id is an INTEGER PRIMARY KEY, it is the rowid and is assigned automatically when an
     * insert omits it. insertMacroSettings and insertLastEpoch each add a separate row that fills
     * only one of the two text columns.
     */
    private final String createMacroTableSql = "CREATE TABLE macroZelio(id INTEGER PRIMARY KEY,relayName TEXT, lastEpoch TEXT)";

    /**
     * The readers address these columns by position 0 to 5, so reordering them would shift every
     * mapping. Positions 2 and 3 are parsed with Integer.parseInt, so rememberMe and skipTour must
     * hold numeric text for a read to succeed.
     */
    private final String createUserPrefsTableSql = "CREATE TABLE userPrefs(_id INTEGER PRIMARY KEY,userSessionId TEXT,rememberMe INTEGER,skipTour INTEGER,emailId TEXT,emailPreviousId TEXT)";

    /**
     * settingsName is NOT NULL UNIQUE with SQLite's default binary collation, so the database
     * rejects an exact duplicate name but accepts names that differ only in letter case.
     * isSettingsNameAvailable applies the stricter case-insensitive check.
     */
    private final String createSavedSettingsTableSql = "CREATE TABLE savedSettings(id INTEGER PRIMARY KEY,epocTime TEXT,settingsString TEXT,settingsName TEXT NOT NULL UNIQUE)";

    /**
     * This statement creates eight columns. The ninth, isSettingsSaved, is added afterwards by
     * ALTER TABLE in onCreate or onUpgrade, and insertSharedSettings and markSharedSettingsSaved
     * write to it. Readers rely on positions 0 to 7 matching the order here.
     */
    private final String createSharedSettingsTableSql = "CREATE TABLE sharedSettingsRecived(_id INTEGER PRIMARY KEY,epocTime TEXT,address TEXT,body TEXT,name TEXT,typeOfNfc TEXT,userDefReceiveName TEXT,isSettingsViewed TEXT)";

    /**
     * Holds the one helper shared by all callers. It is only read and written inside the
     * synchronized getInstance, so two threads cannot each create a helper.
     */
    private static ZelioDatabase instance;
    /**
     * Stays null unless the first context passed to getInstance implements ResultCallback. Every
     * error branch checks it before calling, so failures without a listener are silent apart from
     * logging.
     */
    private ResultCallback errorListener = null;

    /**
     * Only the first call with a non-null context builds the helper, and any later context is
     * ignored. A call with a null context before the helper exists returns null, so callers must
     * pass a context at least once before relying on the result.
     */
    public static synchronized ZelioDatabase getInstance(Context context) {
        if (instance == null && context != null){
            // The helper receives this wrapper rather than the raw context. The constructor reads
            // the wrapped context back from it to find the listener.
            DatabaseContext zelioDatabaseContext = new DatabaseContext(context);
            // Version 3 is the schema version. An existing file with a lower stored version goes
            // through onUpgrade on first open, and a missing file goes through onCreate.
            instance = new ZelioDatabase(zelioDatabaseContext, "nfcZelioDB.db", null, 3);
        }
        return instance;
    }
    private ZelioDatabase(DatabaseContext zelioDatabaseContext, String name,
                              SQLiteDatabase.CursorFactory factory, int version){
        super(zelioDatabaseContext, name, factory, version);
        // The listener is taken from the context of the first getInstance call only. If that
        // context does not implement the callback, no error notifications are ever delivered for
        // the life of the singleton.
        if (zelioDatabaseContext.context instanceof ResultCallback){
            errorListener = (ResultCallback) zelioDatabaseContext.context;
        }
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // No exception is rethrown. A failure in one statement skips the ones after it. A full
        // disk goes to onStorageFull, corruption to onDatabaseCorrupted, and anything else is only logged.
        try {
            Log.d("SchDBHandler", "onCreate called");

            db.execSQL(createMacroTableSql);
            db.execSQL(createUserPrefsTableSql);
            db.execSQL(createSavedSettingsTableSql);
            db.execSQL(createSharedSettingsTableSql);

            // Adding isSettingsSaved here keeps a freshly created table identical to an upgraded
            // one. On a new install the default is 0, whereas onUpgrade uses default 1 for rows
            // that already existed.
            String query = "ALTER TABLE sharedSettingsRecived ADD COLUMN isSettingsSaved TEXT DEFAULT 0";
            db.execSQL(query);
        }
        catch (Exception e){
            if( e instanceof SQLiteFullException){
                if (errorListener != null){
                    errorListener.onStorageFull();
                }
            }
            else if (e instanceof SQLiteDatabaseCorruptException){
                if (errorListener != null){
                    errorListener.onDatabaseCorrupted();
                }
            }
            else {
                Log.e("SchDBHandler", "Exception onCreate" + e.getMessage());
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("SchDBHandler", "onUpgrade called");

        // Every stored version below 3 takes this single path, so upgrades from 1 and from 2 are
        // handled the same way. A stored version of 3 or higher does nothing here.
        if(oldVersion<3){
            Log.d("SchDBHandler", "oldVersion = " + oldVersion);
            Log.d("SchDBHandler", "newVersion = " + newVersion);

            String selectData = "SELECT * FROM sharedSettingsRecived";

            boolean isColumnAvailable = false;

            // The probe selects all rows but uses only the result's column names, through
            // getColumnIndex, to find out whether isSettingsSaved already exists. This query runs
            // outside the try below.
            Cursor cursor = db.rawQuery(selectData,null);

            // The column check runs only when the table has at least one row. With an empty table
            // the flag stays false and the ALTER below is attempted, and any error it raises, such
            // as an existing column, is caught and logged.
            if (cursor.moveToFirst()) {
                Log.d("SchDBHandler",cursor.getCount() +" received settings found before update");

                int columnIndex = cursor.getColumnIndex("isSettingsSaved");
                if(columnIndex != -1){
                    isColumnAvailable = true;
                }

            }
            cursor.close();

            if(!isColumnAvailable){
                try{
                    // With DEFAULT 1, every row that existed before the upgrade reads as saved.
                    // New rows do not depend on this default, because insertSharedSettings always
                    // writes "0" explicitly.
                    String query = "ALTER TABLE sharedSettingsRecived ADD COLUMN isSettingsSaved TEXT DEFAULT 1";
                    db.execSQL(query);
                    Log.d("SchDBHandler","sharedSettingsRecived has been updated");

                    // Re-reading the table after the ALTER only feeds the log. Positions 0 to 6
                    // fill a Recipient, position 0 goes through Integer.parseInt, and a failure
                    // anywhere here ends the loop in the catch below.
                    Cursor cursor1 = db.rawQuery(selectData,null);

                    if (cursor1.moveToFirst()) {
                        Log.d("SchDBHandler",cursor1.getCount() +" received settings found after update");

                        do {
                            Recipient recipient = new Recipient();
                            recipient.setId(Integer.parseInt(cursor1.getString(0)));
                            recipient.setEpoch(cursor1.getString(1));
                            recipient.setAddress(cursor1.getString(2));
                            recipient.setBody(cursor1.getString(3));
                            recipient.setName(cursor1.getString(4));
                            recipient.setType(cursor1.getString(5));
                            recipient.setUserDefName(cursor1.getString(6));

                            // Position 7 is isSettingsViewed. It is passed separately because the
                            // Recipient built above is not given that flag.
                            logSettings(recipient,cursor1.getString(7));

                        } while (cursor1.moveToNext());
                    }
                    cursor1.close();
                }
                catch (Exception e){
                    // Exceptions without a message are swallowed without any log line. In either
                    // case the upgrade finishes normally and the version is recorded as 3.
                    if (e.getMessage() != null)
                        Log.d("SchDBHandler","Exception " + e.getMessage());
                }
            }
        }
    }

    /**
     * Logs one received record between separator lines and does nothing for a null recipient. It
     * is called only from onUpgrade.
     */
    private void logSettings( Recipient recipient, String isViewed){
        if (recipient != null) {
            Log.d("SchDBHandler", "--------------------------");
            Log.d("SchDBHandler", recipient.getName());
            Log.d("SchDBHandler", recipient.getUserDefName());
            Log.d("SchDBHandler", isViewed);
            Log.d("SchDBHandler", "--------------------------");
        }
    }

    /**
     * Every data method gets its handle here. SQLiteOpenHelper keeps the opened database and
     * returns it again until it is closed, and the first call creates or upgrades the schema. The
     * key string must match the one the file was encrypted with, or opening fails.
     */
    public SQLiteDatabase openDatabase() {
        Log.d("SchDBHandler", "getWritableDatabase called");
        return super.getWritableDatabase("<DATABASE_PASSWORD>");
    }

    /**
     * Function to insert record in macro setting table.
     **/
    public void insertMacroSettings(SettingsLabel label) {
        // Only relayName is written, so id is assigned automatically and lastEpoch stays null.
        // SQLiteDatabase.insert reports constraint failures by returning -1 rather than throwing,
        // and that result is ignored here.
        ContentValues values = new ContentValues();
        values.put("relayName", label.getName());

        SQLiteDatabase database = null;
        try {
            database = openDatabase();
            // Inserting Row
            database.insert("macroZelio", null, values);
        } catch (Exception e) {
            // This error pattern repeats in every method below: a full disk goes to onStorageFull,
            // corruption goes to onDatabaseCorrupted, and other exceptions are logged only when
            // they carry a message. Successful calls leave the shared handle open.
            if( e instanceof SQLiteFullException){
                if (errorListener != null){
                    errorListener.onStorageFull();
                }
            }
            else if (e instanceof SQLiteDatabaseCorruptException){
                if (errorListener != null){
                    errorListener.onDatabaseCorrupted();
                }
            }
            else if (e.getMessage() != null)
                Log.d("SchDBHandler", e.getMessage());
            // Closing here closes the helper's shared handle, not a private copy. The next
            // openDatabase call from any method opens it again.
            if(database != null) database.close();
        }
    }

    /**
     * Function to insert record in macro setting table.
     **/
    public void insertLastEpoch(String epoch) {
        SQLiteDatabase database = null;
        try {
            // Each call adds a new macroZelio row that fills only lastEpoch, leaving relayName
            // null. Name rows and epoch rows therefore sit side by side in the table rather than
            // being merged.
            ContentValues values = new ContentValues();
            values.put("lastEpoch", epoch);

            database = openDatabase();
            // Inserting Row
            database.insert("macroZelio", null, values);
        } catch (Exception e) {
            if( e instanceof SQLiteFullException){
                if (errorListener != null){
                    errorListener.onStorageFull();
                }
            }
            else if (e instanceof SQLiteDatabaseCorruptException){
                if (errorListener != null){
                    errorListener.onDatabaseCorrupted();
                }
            }
            else if (e.getMessage() != null)
                Log.d("SchDBHandler", e.getMessage());
            if(database != null) database.close();
        }
    }

    /**
     * Function to insert record in shared settings table.
     **/
    public void insertSharedSettings(Recipient recipient) {
        // Maps the Recipient fields one to one onto the received-settings columns. The id is not
        // written, so the database assigns it.
        ContentValues values = new ContentValues();
        values.put("epocTime", recipient.getEpoch());          // Curent epoch time
        values.put("address", recipient.getAddress());   // Address
        values.put("body", recipient.getBody());         // Body
        values.put("name", recipient.getName());         // Name
        values.put("typeOfNfc", recipient.getType());          // NFCcode
        values.put("userDefReceiveName",recipient.getUserDefName());  //Receive Name

        // A new record always starts as neither viewed nor saved, whatever flags the Recipient
        // carries. Both flags are stored as the text "0".
        values.put("isSettingsViewed", "0");          // isSettingsViewed
        values.put("isSettingsSaved", "0");          // isSettingsSaved

        SQLiteDatabase database = null;
        try {
            database = openDatabase();
            // Inserting Row
            database.insertOrThrow("sharedSettingsRecived", null, values);
        } catch (Exception e) {
            if( e instanceof SQLiteFullException){
                if (errorListener != null){
                    errorListener.onStorageFull();
                }
            }
            else if (e instanceof SQLiteDatabaseCorruptException){
                if (errorListener != null){
                    errorListener.onDatabaseCorrupted();
                }
            }
            else if (e.getMessage() != null)
                Log.d("SchDBHandler", e.getMessage());
            if(database != null) database.close();
        }
    }

    /**
     * Function to get settings name from macro setting table.
     **/
    public SettingsLabel loadMacroSettings() {
        // When the table is empty, or the query fails before any row is read, the caller gets this
        // freshly constructed label.
        SettingsLabel label = new SettingsLabel();
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = openDatabase();

            String query = "Select * FROM macroZelio";

            cursor = database.rawQuery(query, null);
            // Move to first row
            if (cursor.moveToFirst()) {
                // Each row overwrites the same label, so the result holds the id and name of the
                // last row the cursor returns. For example, if the last row was written by
                // insertLastEpoch, the name returned is null.
                do {
                    label.setId(Integer.parseInt(cursor.getString(0)));
                    label.setName(cursor.getString(1));

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            if( e instanceof SQLiteFullException){
                if (errorListener != null){
                    errorListener.onStorageFull();
                }
            }
            else if (e instanceof SQLiteDatabaseCorruptException){
                if (errorListener != null){
                    errorListener.onDatabaseCorrupted();
                }
            }
            else if (e.getMessage() != null)
                Log.d("SchDBHandler", e.getMessage());
            if(database != null) database.close();
        } finally {
            // The cursor is closed on both the normal and the failure path. The database handle is
            // closed only on failure.
            if (cursor != null) {
                cursor.close();
            }
        }

        return label;
    }

    /**
     * Marks the shared settings record with the recipient's epoch time as viewed.
     **/
    public void markSharedSettingsViewed(Recipient _recipient) {
        // All content columns are rewritten from the Recipient, not just the flag, so stale fields
        // on the object overwrite the stored ones. isSettingsSaved is not part of these values and
        // keeps its stored value.
        ContentValues values = new ContentValues();
        values.put("epocTime", _recipient.getEpoch());   // Curent epoch time
        values.put("address", _recipient.getAddress());          // Address
        values.put("body", _recipient.getBody());                // Body
        values.put("name", _recipient.getName());                // Name
        values.put("typeOfNfc", _recipient.getType());                 // NFCcode
        values.put("userDefReceiveName",_recipient.getUserDefName()); // ReceiveName
        values.put("isSettingsViewed", "1");                          // isSettingsViewed

        SQLiteDatabase database = openDatabase();
        try {
            database = openDatabase();
            // Rows are matched by epocTime, so every row sharing that epoch receives these values.
            // String.valueOf turns a null epoch into the text "null", which is then used as the
            // match value.
            database.update("sharedSettingsRecived", values, "epocTime = ?", new String[]{String.valueOf(_recipient.getEpoch())});
        } catch (Exception e) {
            if( e instanceof SQLiteFullException){
                if (errorListener != null){
                    errorListener.onStorageFull();
                }
            }
            else if (e instanceof SQLiteDatabaseCorruptException){
                if (errorListener != null){
                    errorListener.onDatabaseCorrupted();
                }
            }
            else if (e.getMessage() != null)
                Log.d("SchDBHandler", e.getMessage());
            if(database != null) database.close();
        }
    }

    /**
     * Marks the shared settings record with the recipient's epoch time as saved.
     **/
    public void markSharedSettingsSaved(Recipient _recipient) {
        // The viewed flag is copied from the Recipient rather than kept from the table, so the
        // caller's object must already carry the current value. The saved flag is set to "1".
        SQLiteDatabase database = null;
        ContentValues values = new ContentValues();

        values.put("epocTime", _recipient.getEpoch());
        values.put("address", _recipient.getAddress());
        values.put("body", _recipient.getBody());
        values.put("name", _recipient.getName());
        values.put("typeOfNfc", _recipient.getType());
        values.put("userDefReceiveName", _recipient.getUserDefName());
        values.put("isSettingsViewed", _recipient.getSettingsViewed());
        values.put("isSettingsSaved", "1"); // isSettingsSaved

        try {
            database = openDatabase();

            // The same epocTime match applies here. An epoch with no stored row changes nothing,
            // and no error is reported for it.
            database.update("sharedSettingsRecived", values, "epocTime = ?", new String[]{String.valueOf(_recipient.getEpoch())});

        } catch (Exception e) {
            if( e instanceof SQLiteFullException){
                if (errorListener != null){
                    errorListener.onStorageFull();
                }
            }
            else if (e instanceof SQLiteDatabaseCorruptException){
                if (errorListener != null){
                    errorListener.onDatabaseCorrupted();
                }
            }
            else if (e.getMessage() != null)
                Log.d("SchDBHandler", e.getMessage());
            if(database != null) database.close();
        }
    }

    /**
     * Function to insert record in user preferences table.
     **/
    public void insertUserPrefs(SavedSetting _userPref) {
        // SavedSetting fields are stored under different column names. Name goes to userSessionId,
        // epoch to rememberMe, version to skipTour, settingsData to emailId and label to
        // emailPreviousId. The readers below reverse this mapping by position.
        ContentValues values = new ContentValues();
        values.put("userSessionId", _userPref.getName());
        values.put("rememberMe",_userPref.getEpoch());
        values.put("skipTour",_userPref.getVersion());
        values.put("emailId", _userPref.getSettingsData());
        values.put("emailPreviousId", _userPref.getLabel());

        SQLiteDatabase database = null;
        try {
            database = openDatabase();
            // Inserting Row
            database.insert("userPrefs", null, values);
        } catch (Exception e) {
            if( e instanceof SQLiteFullException){
                if (errorListener != null){
                    errorListener.onStorageFull();
                }
            }
            else if (e instanceof SQLiteDatabaseCorruptException){
                if (errorListener != null){
                    errorListener.onDatabaseCorrupted();
                }
            }
            else if (e.getMessage() != null)
                Log.d("SchDBHandler", e.getMessage());
            if(database != null) database.close();
        }
    }

    /**
     * Writes the session id, remember-me flag and email into the row with the given id. It returns
     * true when a row was changed and false when the update fails or throws.
     */
    public boolean updateUserSession(int _id, String _sessionId, boolean _rememberMe, String _emailId) {
        SQLiteDatabase database = null;
        int rememberMeValue;

        try {
            database = openDatabase();
            // The boolean is stored as the integer 1 or 0, which readUserPrefs later parses back
            // as the epoch field.
            rememberMeValue = _rememberMe ? 1 : 0;

            ContentValues values = new ContentValues();
            values.put("userSessionId", _sessionId);
            values.put("rememberMe", rememberMeValue );
            values.put("emailId", _emailId);

            // The id is concatenated into the WHERE clause. Because it is an int, the clause can
            // only contain a number.
            int rowAffected = database.update("userPrefs", values, "_id=" + _id, null);
            // When no row has this id, a default row is inserted and the update is retried. The
            // retry matches only if the new row's automatic id equals _id. For example, with an
            // empty table and _id 1, the inserted row gets id 1 and the second update changes it.
            if(rowAffected <= 0){
                insertUserPrefs(new SavedSetting("#99999@", 0, 1, "", "XX@XXX.com"));
                rowAffected = database.update("userPrefs", values, "_id=" + _id, null);
                if(rowAffected <= 0){
                    return false;
                }
            }
            // Returning inside the try skips the catch, so the shared handle stays open. The final
            // return false is reached only after an exception.
            return true;

        } catch (Exception e) {
            if( e instanceof SQLiteFullException){
                if (errorListener != null){
                    errorListener.onStorageFull();
                }
            }
            else if (e instanceof SQLiteDatabaseCorruptException){
                if (errorListener != null){
                    errorListener.onDatabaseCorrupted();
                }
            }
            else if (e.getMessage() != null)
                Log.d("SchDBHandler", e.getMessage());
            if(database != null) database.close();
        }

        return false;
    }

    /**
     * Changes only skipTour, using the same insert-and-retry step as updateSessionId when the id
     * is missing. The result flag turns true only after an update has changed a row.
     */
    public boolean updateSkipTour(int _id, boolean _skipTour) {
        boolean databaseOperationStatus = false;
        SQLiteDatabase database = null;
        try {
            database = openDatabase();
            ContentValues values = new ContentValues();
            values.put("skipTour", _skipTour);

            int rowAffected = database.update("userPrefs", values, "_id=" + _id, null);
            if(rowAffected <= 0){
                insertUserPrefs(new SavedSetting("#99999@", 0, 1, "", "XX@XXX.com"));
                rowAffected = database.update("userPrefs", values, "_id=" + _id, null);
                if(rowAffected <= 0){
                    return false;
                }
            }
            databaseOperationStatus = true;

        } catch (Exception e) {
            if( e instanceof SQLiteFullException){
                if (errorListener != null){
                    errorListener.onStorageFull();
                }
            }
            else if (e instanceof SQLiteDatabaseCorruptException){
                if (errorListener != null){
                    errorListener.onDatabaseCorrupted();
                }
            }
            else if (e.getMessage() != null)
                Log.d("SchDBHandler", e.getMessage());
            if(database != null) database.close();
        }

        return databaseOperationStatus;
    }

    /**
     * Updates skipTour and emailPreviousId together in one statement, so either both change or
     * neither does. A missing row is handled with the same default insert and retry.
     */
    public boolean updateSkipTourAndPreviousEmail(int _id, boolean _skipTour, String _email) {
        boolean databaseOperationStatus = false;
        SQLiteDatabase database = null;
        try {
            database = openDatabase();
            ContentValues values = new ContentValues();
            values.put("skipTour", _skipTour);
            values.put("emailPreviousId", _email);

            int rowAffected = database.update("userPrefs", values, "_id=" + _id, null);
            if(rowAffected <= 0){
                insertUserPrefs(new SavedSetting("#99999@", 0, 1, "", "XX@XXX.com"));
                rowAffected = database.update("userPrefs", values, "_id=" + _id, null);
                if(rowAffected <= 0){
                    return false;
                }
            }
            databaseOperationStatus = true;

        } catch (Exception e) {
            if( e instanceof SQLiteFullException){
                if (errorListener != null){
                    errorListener.onStorageFull();
                }
            }
            else if (e instanceof SQLiteDatabaseCorruptException){
                if (errorListener != null){
                    errorListener.onDatabaseCorrupted();
                }
            }
            else if (e.getMessage() != null)
                Log.d("SchDBHandler", e.getMessage());
            if(database != null) database.close();
        }

        return databaseOperationStatus;
    }

    /**
     * Returns the e-mail id stored in the user preferences row, or an empty string on failure.
     **/
    private String queryEmailId(int _id) {
        // Reads the emailId column, which readUserPrefs maps to settingsData, of the row with this
        // id. It is used only by clearRememberMe.
        String query = "Select * FROM userPrefs WHERE _id =  \"" + _id + "\"";
        SavedSetting userPref = null;
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = openDatabase();
            cursor = database.rawQuery(query, null);
            // The defaults are created before the row is read. A missing row therefore yields the
            // default object's settingsData rather than the empty string.
            userPref = new SavedSetting("#99999@", 0, 1, "", "XX@XXX.com");
            // Move to first row
            if (cursor.moveToFirst()) {
                cursor.moveToFirst();
                userPref.setId(Integer.parseInt(cursor.getString(0)));
                userPref.setName(cursor.getString(1));
                // Positions 2 and 3 must be numeric text, or parseInt throws. The catch then
                // returns whatever fields were set before the failure.
                userPref.setEpoch(Integer.parseInt(cursor.getString(2)));
                userPref.setVersion(Integer.parseInt(cursor.getString(3)));
                userPref.setSettingsData(cursor.getString(4));
                userPref.setLabel(cursor.getString(5));
                cursor.close();
            }
        } catch (Exception e) {
            if( e instanceof SQLiteFullException){
                if (errorListener != null){
                    errorListener.onStorageFull();
                }
            }
            else if (e instanceof SQLiteDatabaseCorruptException){
                if (errorListener != null){
                    errorListener.onDatabaseCorrupted();
                }
            }
            else if (e.getMessage() != null)
                Log.d("SchDBHandler", e.getMessage());
            if(database != null) database.close();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // The empty string comes back only when userPref was never created, meaning openDatabase
        // or rawQuery threw first.
        return userPref != null ? userPref.getSettingsData() : "";
    }

    public boolean clearRememberMe(int _id) {
        boolean databaseOperationStatus = false;
        SQLiteDatabase database = null;
        try {
            // The email is read before the update opens the database. Both calls use the same
            // shared handle.
            String prevEmailId = queryEmailId(_id);

            ContentValues values = new ContentValues();

            database = openDatabase();

            // When an email is stored, it is copied into emailPreviousId while rememberMe is
            // cleared. This branch has no insert step, so a missing row simply returns false.
            if(prevEmailId.length() > 0 ){
                values.put("emailPreviousId", prevEmailId);
                values.put("rememberMe", 0);
                int rowAffected = database.update("userPrefs", values, "_id=" + _id, null);
                if(rowAffected > 0){
                    databaseOperationStatus = true;
                }
            }
            else{
                // With no stored email, only rememberMe is cleared. A missing row is handled by
                // inserting the default row and retrying, as in updateSessionId.
                values.put("rememberMe", 0);
                int rowAffected = database.update("userPrefs", values, "_id=" + _id, null);
                if(rowAffected <= 0){
                    insertUserPrefs(new SavedSetting("#99999@", 0, 1, "", "XX@XXX.com"));
                    rowAffected = database.update("userPrefs", values, "_id=" + _id, null);
                }
                if( rowAffected > 0){
                    databaseOperationStatus = true;
                }
            }
        } catch (Exception e) {
            if( e instanceof SQLiteFullException){
                if (errorListener != null){
                    errorListener.onStorageFull();
                }
            }
            else if (e instanceof SQLiteDatabaseCorruptException){
                if (errorListener != null){
                    errorListener.onDatabaseCorrupted();
                }
            }
            else if (e.getMessage() != null)
                Log.d("SchDBHandler", e.getMessage());
            if(database != null) database.close();
        }

        return databaseOperationStatus;
    }

    /**
     * Reads the user preferences row; returns null when the row does not exist.
     **/
    public SavedSetting readUserPrefs(int _id) {
        // userPref is assigned only after a full row has been read, so a missing row returns null.
        // newPref is kept separately so the catch can still return what was read so far.
        SavedSetting userPref = null;
        SavedSetting newPref = null;

        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            String query = "Select * FROM userPrefs WHERE _id =  \"" + _id + "\"";
            database = openDatabase();

            cursor = database.rawQuery(query, null);
            newPref = new SavedSetting("#99999@", 0, 1, "", "XX@XXX.com");
            // Move to first row
            if (cursor.moveToFirst()) {
                cursor.moveToFirst();
                newPref.setId(Integer.parseInt(cursor.getString(0)));
                newPref.setName(cursor.getString(1));
                newPref.setEpoch(Integer.parseInt(cursor.getString(2)));
                newPref.setVersion(Integer.parseInt(cursor.getString(3)));
                newPref.setSettingsData(cursor.getString(4));
                newPref.setLabel(cursor.getString(5));
                cursor.close();
                userPref = newPref;
            }
        } catch (Exception e) {
            // After an exception the caller gets the default object, possibly partly filled. For
            // example, if parsing position 2 fails, only id and name have been copied. The result
            // is null only if the failure came before the defaults were created.
            userPref = newPref;
            if( e instanceof SQLiteFullException){
                if (errorListener != null){
                    errorListener.onStorageFull();
                }
            }
            else if (e instanceof SQLiteDatabaseCorruptException){
                if (errorListener != null){
                    errorListener.onDatabaseCorrupted();
                }
            }
            else if (e.getMessage() != null)
                Log.d("SchDBHandler", e.getMessage());
            if(database != null) database.close();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return userPref;
    }

    /**
     * Loads id, session id and remember-me flag of the user preferences row.
     **/
    public SavedSetting loadUserPrefs(int _id) {
        // Only positions 0 to 2 are copied: id, session id and the remember-me value stored as
        // epoch. The other fields keep the constructor's defaults, and a missing row returns those
        // defaults unchanged.
        SavedSetting userPref = null;
        SQLiteDatabase database = null;

        Cursor cursor = null;
        try {

            String query = "Select * FROM userPrefs WHERE _id =  \"" + _id + "\"";

            database = openDatabase();
            cursor = database.rawQuery(query, null);
            userPref = new SavedSetting("#99999@", 0, 1, "", "XX@XXX.com");
            // Move to first row
            if (cursor.moveToFirst()) {
                cursor.moveToFirst();
                userPref.setId(Integer.parseInt(cursor.getString(0)));
                userPref.setName(cursor.getString(1));
                userPref.setEpoch(Integer.parseInt(cursor.getString(2)));
            }
        } catch (Exception e) {
            if( e instanceof SQLiteFullException){
                if (errorListener != null){
                    errorListener.onStorageFull();
                }
            }
            else if (e instanceof SQLiteDatabaseCorruptException){
                if (errorListener != null){
                    errorListener.onDatabaseCorrupted();
                }
            }
            else if (e.getMessage() != null)
                Log.d("SchDBHandler", e.getMessage());
            if(database != null) database.close();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return userPref;
    }

    /**
     * Inserts a record in the saved settings table; returns the row id or -1 on failure.
     **/
    public long insertSavedSettings(SettingsRecord _record) {
        // Returns the new row id, or -1. The -1 comes from insert itself on a conflict such as a
        // duplicate settingsName, or from the catch for any thrown error.
        ContentValues values = new ContentValues();
        values.put("epocTime", _record.getEpoch());  // epoch time
        values.put("settingsString", _record.getSettingsData()); // Settings Array String
        values.put("settingsName", _record.getName());        // Settings Name

        SQLiteDatabase database = null;
        long databaseOperationStatus;

        try {
            database = openDatabase();
            databaseOperationStatus = database.insert("savedSettings", null, values);

        } catch (Exception e) {
            if( e instanceof SQLiteFullException){
                if (errorListener != null){
                    errorListener.onStorageFull();
                }
            }
            else if (e instanceof SQLiteDatabaseCorruptException){
                if (errorListener != null){
                    errorListener.onDatabaseCorrupted();
                }
            }
            else if (e.getMessage() != null)
                Log.d("SchDBHandler", e.getMessage());
            if(database != null) database.close();
            databaseOperationStatus = -1L;
        }

        return databaseOperationStatus;
    }

    /**
     * Updates the saved settings record with the record's id; returns the number of rows or -1 on failure.
     **/
    public long updateSavedSettings(SettingsRecord _record) {
        // The row is chosen by the record's id. The result is the number of rows changed, which is
        // 0 for an unknown id. Renaming to a name that another row already uses violates the
        // UNIQUE constraint, throws, and returns -1.
        SQLiteDatabase database = null;
        long databaseOperationStatus;

        try {

            ContentValues values = new ContentValues();
            values.put("epocTime", _record.getEpoch());  // epoch time
            values.put("settingsString", _record.getSettingsData()); // Settings Array String
            values.put("settingsName", _record.getName());        // Settings Name

            database = openDatabase();
            databaseOperationStatus = database.update("savedSettings", values, "id=" + _record.getId(), null);
        } catch (Exception e) {
            if( e instanceof SQLiteFullException){
                if (errorListener != null){
                    errorListener.onStorageFull();
                }
            }
            else if (e instanceof SQLiteDatabaseCorruptException){
                if (errorListener != null){
                    errorListener.onDatabaseCorrupted();
                }
            }
            else if (e.getMessage() != null)
                Log.d("SchDBHandler", e.getMessage());
            if(database != null) database.close();
            databaseOperationStatus = -1L;
        }

        return databaseOperationStatus;
    }

    /**
     * Function to fill savesettings name from table.
     **/
    public ArrayList<SettingsRecord> fillSavedSettings(ArrayList<SettingsRecord> _savedSettings) {
        // Appends rows to the caller's list without clearing it first, and returns that same list.
        // Rows added before an exception stay in it.
        SQLiteDatabase database = null;
        Cursor cursor = null;

        try {
            SettingsRecord settingsRecord;
            database = openDatabase();
            // Select All Query
            String query = "Select * FROM savedSettings ORDER BY epocTime DESC";

            // epocTime is TEXT, so the ORDER BY compares strings. Epochs with the same number of
            // digits sort numerically, but in descending order "99" comes before "100".
            cursor = database.rawQuery(query, null);
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    settingsRecord = new SettingsRecord();
                    // Columns are mapped by position: 0 is id, 1 is epocTime, 2 is settingsString
                    // and 3 is settingsName. Any change to the CREATE statement's column order
                    // would have to be mirrored here.
                    settingsRecord.setId(Integer.parseInt(cursor.getString(0)));
                    settingsRecord.setEpoch(cursor.getString(1));
                    settingsRecord.setSettingsData(cursor.getString(2));
                    settingsRecord.setName(cursor.getString(3));
                    _savedSettings.add(settingsRecord);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            if( e instanceof SQLiteFullException){
                if (errorListener != null){
                    errorListener.onStorageFull();
                }
            }
            else if (e instanceof SQLiteDatabaseCorruptException){
                if (errorListener != null){
                    errorListener.onDatabaseCorrupted();
                }
            }
            else if (e.getMessage() != null)
                Log.d("SchDBHandler", e.getMessage());
            if(database != null) database.close();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return _savedSettings;
    }

    /**
     * Function to get savedsettings from table.
     **/
    public ArrayList<SettingsRecord> getAllSavedSettings() {
        // Builds and returns a new list using the same query and mapping as fillSavedSettings. An
        // empty table or an early failure returns an empty list, never null.
        ArrayList<SettingsRecord> savedSettings = new ArrayList<SettingsRecord>();
        SettingsRecord settingsRecord;

        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = openDatabase();
            // Select All Query
            String query = "Select * FROM savedSettings ORDER BY epocTime DESC";

            cursor = database.rawQuery(query, null);
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    settingsRecord = new SettingsRecord();

                    settingsRecord.setId(Integer.parseInt(cursor.getString(0)));
                    settingsRecord.setEpoch(cursor.getString(1));
                    settingsRecord.setSettingsData(cursor.getString(2));
                    settingsRecord.setName(cursor.getString(3));
                    savedSettings.add(settingsRecord);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            if( e instanceof SQLiteFullException){
                if (errorListener != null){
                    errorListener.onStorageFull();
                }
            }
            else if (e instanceof SQLiteDatabaseCorruptException){
                if (errorListener != null){
                    errorListener.onDatabaseCorrupted();
                }
            }
            else if (e.getMessage() != null)
                Log.d("SchDBHandler", e.getMessage());
            if(database != null) database.close();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return savedSettings;
    }

    /**
     * Returns true when a saved settings record with the given name exists.
     **/
    public boolean hasSavedSettingsName(String _name) {
        // The match is exact and case-sensitive, so "Pump" and "pump" count as different names.
        // isSettingsNameAvailable compares the other way.
        final String CONST_STRING_SQL_WHERE_DEFINITION = " WHERE settingsName = ?";

        boolean databaseOperationStatus = false;

        SQLiteDatabase database = null;
        Cursor cursor = null;

        try {
            String query = "Select * FROM savedSettings" + CONST_STRING_SQL_WHERE_DEFINITION;

            database = openDatabase();
            // String.valueOf turns a null name into the text "null", so a null argument searches
            // for that literal text.
            cursor = database.rawQuery(query, new String[]{String.valueOf(_name)});

            // Only the row count is checked, and no row data is read. Any failure leaves the
            // result false.
            if (cursor.getCount() > 0){
                databaseOperationStatus = true;
            }
        } catch (Exception e) {
            if( e instanceof SQLiteFullException){
                if (errorListener != null){
                    errorListener.onStorageFull();
                }
            }
            else if (e instanceof SQLiteDatabaseCorruptException){
                if (errorListener != null){
                    errorListener.onDatabaseCorrupted();
                }
            }
            else if (e.getMessage() != null)
                Log.d("SchDBHandler", e.getMessage());
            if(database != null) database.close();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return databaseOperationStatus;
    }

    /**
     * Reads the user preferences row; returns defaults when the row does not exist.
     **/
    public SavedSetting getSessionID(int _id) {
        // Returns the full row mapped like readUserPrefs. A missing row returns the default object
        // instead of null, and null comes back only when openDatabase or rawQuery throws.
        SavedSetting userPref = null;
        SQLiteDatabase database = null;
        Cursor cursor = null;

        try {
            String query = "Select * FROM userPrefs WHERE _id =  \"" + _id + "\"";
            database = openDatabase();
            cursor = database.rawQuery(query, null);
            userPref = new SavedSetting("#99999@", 0, 1, "", "XX@XXX.com");
            // Move to first row
            if (cursor.moveToFirst()) {
                cursor.moveToFirst();
                userPref.setId(Integer.parseInt(cursor.getString(0)));
                userPref.setName(cursor.getString(1));
                userPref.setEpoch(Integer.parseInt(cursor.getString(2)));
                userPref.setVersion(Integer.parseInt(cursor.getString(3)));
                userPref.setSettingsData(cursor.getString(4));
                userPref.setLabel(cursor.getString(5));
                cursor.close();
            }
        } catch (Exception e) {
            if( e instanceof SQLiteFullException){
                if (errorListener != null){
                    errorListener.onStorageFull();
                }
            }
            else if (e instanceof SQLiteDatabaseCorruptException){
                if (errorListener != null){
                    errorListener.onDatabaseCorrupted();
                }
            }
            else if (e.getMessage() != null)
                Log.d("SchDBHandler", e.getMessage());
            if(database != null) database.close();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return userPref;
    }

    /**
     * Returns the session id of the first user preferences row.
     **/
    public String loadUserSessionId() {
        // Takes position 1, userSessionId, from whichever row the cursor returns first, without
        // filtering by id. It returns null when the table is empty or the query fails.
        String sessionId = null;
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {

            String query = "Select * FROM userPrefs";

            database = openDatabase();
            // Select All Query
            cursor = database.rawQuery(query, null);
            // Move to first row
            if (cursor.moveToFirst()) {
                cursor.moveToFirst();
                sessionId = cursor.getString(1);
            }
        } catch (Exception e) {
            if( e instanceof SQLiteFullException){
                if (errorListener != null){
                    errorListener.onStorageFull();
                }
            }
            else if (e instanceof SQLiteDatabaseCorruptException){
                if (errorListener != null){
                    errorListener.onDatabaseCorrupted();
                }
            }
            else if (e.getMessage() != null)
                Log.d("SchDBHandler", e.getMessage());
            if(database != null) database.close();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return sessionId;
    }

    /**
     * Returns true when no saved settings use the given name (case-insensitive).
     **/
    public boolean isSettingsNameAvailable(String _name) {
        // COLLATE NOCASE folds ASCII letter case, so an existing "Pump" makes "PUMP" unavailable
        // even though the UNIQUE constraint would accept it.
        final String CONST_STRING_SQL_WHERE_DEFINITION = " WHERE settingsName = ?";
        final String CONST_STRING_SQL_COLLATE = " COLLATE NOCASE";
        boolean databaseOperationStatus = false;

        Cursor cursor = null;
        SQLiteDatabase database = null;
        try {
            String query = "Select * FROM savedSettings" + CONST_STRING_SQL_WHERE_DEFINITION + CONST_STRING_SQL_COLLATE;

            database = openDatabase();
            cursor = database.rawQuery(query, new String[]{String.valueOf(_name)});

            // Availability is true only when a query ran and found no match. A failure leaves the
            // result false, so the name is treated as taken.
            if (cursor.getCount() <= 0){
                databaseOperationStatus = true;
            }
        } catch (Exception e) {
            if( e instanceof SQLiteFullException){
                if (errorListener != null){
                    errorListener.onStorageFull();
                }
            }
            else if (e instanceof SQLiteDatabaseCorruptException){
                if (errorListener != null){
                    errorListener.onDatabaseCorrupted();
                }
            }
            else if (e.getMessage() != null)
                Log.d("SchDBHandler", e.getMessage());
            if(database != null) database.close();
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return databaseOperationStatus;
    }

    /**
     * Function to close database.
     **/
    public void closeDatabase(){
        // Opening before closing means a call on a never-opened helper first creates or upgrades
        // the file. The shared handle is then closed, and the next data call reopens it.
        SQLiteDatabase database = null;
        try {
            database = openDatabase();
            if(database != null && database.isOpen()) database.close();
        }
        catch (Exception e){
            Log.d(getClass().getName(), e.getLocalizedMessage());
            if(database != null) database.close();
        }
    }

    /**
     * Returns true when no received settings use the given receive name (case-insensitive).
     **/
    public boolean isReceiveNameAvailable(String _name){
        // Compares case-insensitively against userDefReceiveName in the received-settings table. A
        // null name is searched as the text "null".
        final String CONST_STRING_SQL_WHERE_DEFINITION = " WHERE userDefReceiveName = ?";
        final String CONST_STRING_SQL_COLLATE = " COLLATE NOCASE";

        boolean databaseOperationStatus = false;
        Cursor cursor = null;
        SQLiteDatabase database = null;

        try {
            String query = "Select * FROM sharedSettingsRecived" + CONST_STRING_SQL_WHERE_DEFINITION + CONST_STRING_SQL_COLLATE;

            database = openDatabase();
            cursor = database.rawQuery(query, new String[]{String.valueOf(_name)});

            // True only when no row matched. A failure leaves the result false, so the name counts
            // as used.
            if (cursor.getCount() <= 0){
                databaseOperationStatus = true;
            }

        } catch (Exception e) {
            if( e instanceof SQLiteFullException){
                if (errorListener != null){
                    errorListener.onStorageFull();
                }
            }
            else if (e instanceof SQLiteDatabaseCorruptException){
                if (errorListener != null){
                    errorListener.onDatabaseCorrupted();
                }
            }
            else if (e.getMessage() != null)
                Log.d("SchDBHandler", e.getMessage());
            if(database != null) database.close();
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return databaseOperationStatus;
    }

    /**
     * Deletes the saved settings records with the given epoch time; returns the number of rows or -1 on failure.
     **/
    public int deleteSavedSettingsByEpoch(String _epoch) {
        // Removes every saved record whose epocTime equals the argument. The result is the count
        // deleted: 0 when nothing matched, and -1 only when an exception was caught.
        final String CONST_STR_EPOCH_TIME = "epocTime = ?";

        SQLiteDatabase database = null;
        int nRowsDeleted = -1;

        try {
            database = openDatabase();

            String selectionClause = CONST_STR_EPOCH_TIME;
            String[] selectionArgs = {_epoch};

            nRowsDeleted = database.delete("savedSettings", selectionClause, selectionArgs);

            Log.d("SchDBHandler","DeleteQueryForSaveSettingsByEpoch: " + nRowsDeleted);

        } catch (Exception e) {
            if( e instanceof SQLiteFullException){
                if (errorListener != null){
                    errorListener.onStorageFull();
                }
            }
            else if (e instanceof SQLiteDatabaseCorruptException){
                if (errorListener != null){
                    errorListener.onDatabaseCorrupted();
                }
            }
            else if (e.getMessage() != null)
                Log.d("SchDBHandler", e.getMessage());
            if(database != null) database.close();
        }

        return nRowsDeleted;
    }

    /**
     * Function to get recievedsettings from table wrt the recieved names.
     **/
    public ArrayList<Recipient> loadSharedSettingsByName(String _name) {
        // Matches the name column exactly and case-sensitively, not userDefReceiveName. All
        // matching rows are returned, and the list is empty when none match or the query fails.
        final String CONST_STRING_SQL_WHERE_DEFINITION = " WHERE name = ?";

        ArrayList<Recipient> receivedSettings = new ArrayList();
        Recipient recipient;

        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            String query = "Select * FROM sharedSettingsRecived" + CONST_STRING_SQL_WHERE_DEFINITION;

            database = openDatabase();
            cursor = database.rawQuery(query, new String[]{String.valueOf(_name)});
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    recipient = new Recipient();
                    recipient.setId(Integer.parseInt(cursor.getString(0)));
                    recipient.setEpoch(cursor.getString(1));
                    recipient.setAddress(cursor.getString(2));
                    recipient.setBody(cursor.getString(3));
                    // The stored body fills both body and rawBody. The two flag columns, positions
                    // 7 and 8, are not read, so the returned objects carry no viewed or saved
                    // state.
                    recipient.setRawBody(cursor.getString(3));
                    recipient.setName(cursor.getString(4));
                    recipient.setType(cursor.getString(5));
                    recipient.setUserDefName(cursor.getString(6));

                    receivedSettings.add(recipient);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            if( e instanceof SQLiteFullException){
                if (errorListener != null){
                    errorListener.onStorageFull();
                }
            }
            else if (e instanceof SQLiteDatabaseCorruptException){
                if (errorListener != null){
                    errorListener.onDatabaseCorrupted();
                }
            }
            else if (e.getMessage() != null)
                Log.d("SchDBHandler", e.getMessage());
            if(database != null) database.close();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return receivedSettings;
    }

    /**
     * Returns true when a saved settings record with the given epoch time exists.
     **/
    public boolean hasSavedSettingsEpoch(String _epoch) {
        // Checks whether any saved record has exactly this epocTime text. It returns false when
        // none exists or the query fails.
        final String CONST_STRING_SQL_WHERE_DEFINITION = " WHERE epocTime = ?";
        boolean databaseOperationStatus = false;

        Cursor cursor = null;
        SQLiteDatabase database = null;
        try {
            String query = "Select * FROM savedSettings" + CONST_STRING_SQL_WHERE_DEFINITION;

            database = openDatabase();
            cursor = database.rawQuery(query, new String[]{String.valueOf(_epoch)});

            if (cursor.getCount() > 0){
                databaseOperationStatus = true;
            }

        } catch (Exception e) {
            if( e instanceof SQLiteFullException){
                if (errorListener != null){
                    errorListener.onStorageFull();
                }
            }
            else if (e instanceof SQLiteDatabaseCorruptException){
                if (errorListener != null){
                    errorListener.onDatabaseCorrupted();
                }
            }
            else if (e.getMessage() != null)
                Log.d("SchDBHandler", e.getMessage());
            if(database != null) database.close();
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return databaseOperationStatus;
    }

    /**
     * Deletes the received settings records with the given epoch time; returns the number of rows or -1 on failure.
     **/
    public int deleteSharedSettingsByEpoch(String _epoch) {
        // Removes every received record whose epocTime equals the argument. The result is the
        // count deleted, or -1 when an exception was caught.
        final String CONST_STR_EPOCH_TIME = "epocTime = ?";

        SQLiteDatabase database = null;
        int nRowsDeleted = -1;

        try {
            database = openDatabase();

            String selectionClause = CONST_STR_EPOCH_TIME;
            String[] selectionArgs = {_epoch};

            nRowsDeleted = database.delete("sharedSettingsRecived", selectionClause, selectionArgs);

            Log.d("SchDBHandler","DeleteQueryForSettingsByEpoch: " + nRowsDeleted);

        } catch (Exception e) {
            if( e instanceof SQLiteFullException){
                if (errorListener != null){
                    errorListener.onStorageFull();
                }
            }
            else if (e instanceof SQLiteDatabaseCorruptException){
                if (errorListener != null){
                    errorListener.onDatabaseCorrupted();
                }
            }
            else if (e.getMessage() != null)
                Log.d("SchDBHandler", e.getMessage());
            if(database != null) database.close();
        }

        return nRowsDeleted;
    }
}
