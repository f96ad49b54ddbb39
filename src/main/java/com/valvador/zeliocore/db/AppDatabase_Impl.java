/*
 * Fills in the abstract database for Room. Its open helper creates the ControllerSettings table
 * and a master table holding an identity hash, and declares schema version 4. After a migration it
 * checks the table's real shape against the expected columns. It also passes open and create
 * events on to registered callbacks. The invalidation tracker watches only ControllerSettings.
 * clearAllTables empties that table inside a transaction, and the DAO is created lazily, once, and
 * shared.
 */
package com.valvador.zeliocore.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.valvador.zeliocore.db.dao.controller.ControllerSettingsDao;
import com.valvador.zeliocore.db.dao.controller.ControllerSettingsDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * The ControllerSettings definition must agree in three places: the CREATE statement, the expected
 * column map in validateMigration(), and the hash literal.
 */
public class AppDatabase_Impl extends AppDatabase {

    /**
     * volatile lets the unlocked read in getControllerSettingsDao see a fully built DAO published
     * by another thread under the lock.
     */
    private volatile ControllerSettingsDao _controllerSettingsDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // When the file is opened, Room compares version 4 with the version stored in the database
        // file to decide between create, upgrade and plain open.
        final RoomOpenHelper openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(4){
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Only ControllerSettings is dropped; createAllTables then rewrites the
                // master-table row.
                _db.execSQL("DROP TABLE IF EXISTS `ControllerSettings`");
            }

            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // All columns except id are nullable; names, types and flags must match the map in
                // validateMigration(), or the comparison there throws.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ControllerSettings` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `relayName` TEXT, `alarmTypes` TEXT, `alarmValues` TEXT, `alarmNames` TEXT, `tc111214` TEXT, `tc212224` TEXT, `type` INTEGER, `version` INTEGER, `contentId` TEXT, `name` TEXT, `source` INTEGER, `sourceAddress` TEXT, `read` INTEGER, `createdDate` INTEGER, `modifiedDate` INTEGER)");
                // The master table keeps one row, id 42, holding the identity hash. The same
                // literal is passed to the RoomOpenHelper constructor below, which checks the
                // stored row against it on open, so both must change together.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"3cd2f06b5016e648921cc7527cf26f07\")");
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The database and invalidation tracker are set up before the callbacks run, so
                // callbacks see a ready database.
                AppDatabase_Impl.this.mDatabase = _db;
                AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // Each Column gives the name, declared type, not-null flag and primary-key
                // position. For example, `id` INTEGER ... NOT NULL becomes ("id", "INTEGER", true,
                // 1), and every other column has false and 0.
                final HashMap<String, TableInfo.Column> _columnsControllerSettings = new HashMap<String, TableInfo.Column>(16);
                _columnsControllerSettings.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsControllerSettings.put("relayName", new TableInfo.Column("relayName", "TEXT", false, 0));
                _columnsControllerSettings.put("alarmTypes", new TableInfo.Column("alarmTypes", "TEXT", false, 0));
                _columnsControllerSettings.put("alarmValues", new TableInfo.Column("alarmValues", "TEXT", false, 0));
                _columnsControllerSettings.put("alarmNames", new TableInfo.Column("alarmNames", "TEXT", false, 0));
                _columnsControllerSettings.put("tc111214", new TableInfo.Column("tc111214", "TEXT", false, 0));
                _columnsControllerSettings.put("tc212224", new TableInfo.Column("tc212224", "TEXT", false, 0));
                _columnsControllerSettings.put("type", new TableInfo.Column("type", "INTEGER", false, 0));
                _columnsControllerSettings.put("version", new TableInfo.Column("version", "INTEGER", false, 0));
                _columnsControllerSettings.put("contentId", new TableInfo.Column("contentId", "TEXT", false, 0));
                _columnsControllerSettings.put("name", new TableInfo.Column("name", "TEXT", false, 0));
                _columnsControllerSettings.put("source", new TableInfo.Column("source", "INTEGER", false, 0));
                _columnsControllerSettings.put("sourceAddress", new TableInfo.Column("sourceAddress", "TEXT", false, 0));
                _columnsControllerSettings.put("read", new TableInfo.Column("read", "INTEGER", false, 0));
                _columnsControllerSettings.put("createdDate", new TableInfo.Column("createdDate", "INTEGER", false, 0));
                _columnsControllerSettings.put("modifiedDate", new TableInfo.Column("modifiedDate", "INTEGER", false, 0));
                // No foreign keys or indices are expected; any that exist in the table would make
                // the comparison fail.
                final HashSet<TableInfo.ForeignKey> _foreignKeysControllerSettings = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesControllerSettings = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoControllerSettings = new TableInfo("ControllerSettings", _columnsControllerSettings, _foreignKeysControllerSettings, _indicesControllerSettings);
                // TableInfo.read gets the table's actual columns, foreign keys and indices from
                // the database. equals needs all of them to match the expected description.
                final TableInfo _existingControllerSettings = TableInfo.read(_db, "ControllerSettings");
                if (!_infoControllerSettings.equals(_existingControllerSettings)) {
                    throw new IllegalStateException("Migration didn't properly handle ControllerSettings(com.valvador.zeliocore.db.entity.controller.CSEntity).\n"
                            + " Expected:\n" + _infoControllerSettings + "\n"
                            + " Found:\n" + _existingControllerSettings);
                }
            }
        }, "3cd2f06b5016e648921cc7527cf26f07");
        // The database name comes from the builder configuration. openHelper is the callback, so
        // it receives create, upgrade and open events from the helper the factory makes.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(openHelper)
                .build();
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only this table is observed for changes.
        return new InvalidationTracker(this, "ControllerSettings");
    }

    @Override
    public void clearAllTables() {
        // Fails when called on the main thread; main-thread queries are not enabled in the builder
        // in AppDatabase.init.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        // If the DELETE throws, setTransactionSuccessful is skipped and endTransaction in finally
        // rolls the transaction back.
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `ControllerSettings`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    public ControllerSettingsDao getControllerSettingsDao() {
        // Double-checked locking: the lock is taken only while the DAO is null, and the second
        // check stops two threads from each creating one.
        if (_controllerSettingsDao != null) {
            return _controllerSettingsDao;
        } else {
            synchronized(this) {
                if(_controllerSettingsDao == null) {
                    _controllerSettingsDao = new ControllerSettingsDao_Impl(this);
                }
                return _controllerSettingsDao;
            }
        }
    }
}
