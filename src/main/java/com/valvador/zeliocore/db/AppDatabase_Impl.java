package com.valvador.zeliocore.db;

import android.arch.b.b.f;
import android.arch.b.b.h;

import com.valvador.zeliocore.db.dao.controller.ControllerSettingsDao;
import com.valvador.zeliocore.db.dao.controller.ControllerSettingsDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * The ControllerSettings definition must agree in three places: the CREATE statement, the expected
 * column map in e(), and the hash literal.
 */
public class AppDatabase_Impl extends AppDatabase {

    /**
     * Volatile so the unlocked first read in getControllerSettingsDao sees a fully built DAO
     * published by another thread.
     */
    private volatile ControllerSettingsDao _controllerSettingsDao;

    @Override
    protected android.arch.b.a.c b(android.arch.b.b.a_2 config) {
        final h openHelper = new h(config, new h.a(4){
            @Override
            public void a(android.arch.b.a.b _db) {
                // Drops only ControllerSettings; every row in it is lost when this runs.
                _db.c("DROP TABLE IF EXISTS `ControllerSettings`");
            }

            @Override
            public void b(android.arch.b.a.b _db) {
                // All columns except id are nullable; names, types and flags must match the map in
                // e(), or the comparison there throws.
                _db.c("CREATE TABLE IF NOT EXISTS `ControllerSettings` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `relayName` TEXT, `alarmTypes` TEXT, `alarmValues` TEXT, `alarmNames` TEXT, `tc111214` TEXT, `tc212224` TEXT, `type` INTEGER, `version` INTEGER, `contentId` TEXT, `name` TEXT, `source` INTEGER, `sourceAddress` TEXT, `read` INTEGER, `createdDate` INTEGER, `modifiedDate` INTEGER)");
                _db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This literal equals the last argument of the helper constructor; change both
                // together.
                _db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"3cd2f06b5016e648921cc7527cf26f07\")");
            }

            @Override
            public void c(android.arch.b.a.b _db) {
                // The field is set before anything below runs.
                AppDatabase_Impl.this.a_4 = _db;
                AppDatabase_Impl.this.a(_db);
                // Null-checked; with no entries nothing is called.
                if (AppDatabase_Impl.this.b_3 != null) {
                    for (int _i = 0, _size = AppDatabase_Impl.this.b_3.size(); _i < _size; _i++) {
                        ((f.b) AppDatabase_Impl.this.b_3.get(_i)).b(_db);
                    }
                }
            }

            @Override
            protected void d(android.arch.b.a.b _db) {
                if (AppDatabase_Impl.this.b_3 != null) {
                    for (int _i = 0, _size = AppDatabase_Impl.this.b_3.size(); _i < _size; _i++) {
                        ((f.b) AppDatabase_Impl.this.b_3.get(_i)).a(_db);
                    }
                }
            }

            @Override
            protected void e(android.arch.b.a.b _db) {
                // The entries mirror the CREATE statement column for column; id alone has
                // different flags, as it alone is NOT NULL and primary key.
                final HashMap<String, android.arch.b.b.b.b.a> _columnsControllerSettings = new HashMap<String, android.arch.b.b.b.b.a>(16);
                _columnsControllerSettings.put("id", new android.arch.b.b.b.b.a("id", "INTEGER", true, 1));
                _columnsControllerSettings.put("relayName", new android.arch.b.b.b.b.a("relayName", "TEXT", false, 0));
                _columnsControllerSettings.put("alarmTypes", new android.arch.b.b.b.b.a("alarmTypes", "TEXT", false, 0));
                _columnsControllerSettings.put("alarmValues", new android.arch.b.b.b.b.a("alarmValues", "TEXT", false, 0));
                _columnsControllerSettings.put("alarmNames", new android.arch.b.b.b.b.a("alarmNames", "TEXT", false, 0));
                _columnsControllerSettings.put("tc111214", new android.arch.b.b.b.b.a("tc111214", "TEXT", false, 0));
                _columnsControllerSettings.put("tc212224", new android.arch.b.b.b.b.a("tc212224", "TEXT", false, 0));
                _columnsControllerSettings.put("type", new android.arch.b.b.b.b.a("type", "INTEGER", false, 0));
                _columnsControllerSettings.put("version", new android.arch.b.b.b.b.a("version", "INTEGER", false, 0));
                _columnsControllerSettings.put("contentId", new android.arch.b.b.b.b.a("contentId", "TEXT", false, 0));
                _columnsControllerSettings.put("name", new android.arch.b.b.b.b.a("name", "TEXT", false, 0));
                _columnsControllerSettings.put("source", new android.arch.b.b.b.b.a("source", "INTEGER", false, 0));
                _columnsControllerSettings.put("sourceAddress", new android.arch.b.b.b.b.a("sourceAddress", "TEXT", false, 0));
                _columnsControllerSettings.put("read", new android.arch.b.b.b.b.a("read", "INTEGER", false, 0));
                _columnsControllerSettings.put("createdDate", new android.arch.b.b.b.b.a("createdDate", "INTEGER", false, 0));
                _columnsControllerSettings.put("modifiedDate", new android.arch.b.b.b.b.a("modifiedDate", "INTEGER", false, 0));
                // Both sets stay empty: the CREATE statement declares no foreign keys or indices.
                final HashSet<android.arch.b.b.b.b.b_2> _foreignKeysControllerSettings = new HashSet<android.arch.b.b.b.b.b_2>(0);
                final HashSet<android.arch.b.b.b.b.d> _indicesControllerSettings = new HashSet<android.arch.b.b.b.b.d>(0);
                final android.arch.b.b.b.b _infoControllerSettings = new android.arch.b.b.b.b("ControllerSettings", _columnsControllerSettings, _foreignKeysControllerSettings, _indicesControllerSettings);
                final android.arch.b.b.b.b _existingControllerSettings = android.arch.b.b.b.b.a(_db, "ControllerSettings");
                // Any mismatch between the expected definition and the table read from _db aborts
                // opening with this exception, which lists both.
                if (!_infoControllerSettings.equals(_existingControllerSettings)) {
                    throw new IllegalStateException("Migration didn't properly handle ControllerSettings(com.valvador.zeliocore.db.entity.controller.CSEntity).\n"
                            + " Expected:\n" + _infoControllerSettings + "\n"
                            + " Found:\n" + _existingControllerSettings);
                }
            }
        }, "3cd2f06b5016e648921cc7527cf26f07");
        final android.arch.b.a.c.b _sqliteConfig = android.arch.b.a.c.b.a(config.b)
                .a(config.c)
                .a(openHelper)
                .a();
        final android.arch.b.a.c _helper = config.a.a(_sqliteConfig);
        return _helper;
    }

    @Override
    protected android.arch.b.b.d c() {
        return new android.arch.b.b.d(this, "ControllerSettings");
    }

    @Override
    public ControllerSettingsDao getControllerSettingsDao() {
        if (_controllerSettingsDao != null) {
            return _controllerSettingsDao;
        } else {
            // Checked again inside the lock so two threads that pass the first check still build
            // only one DAO.
            synchronized(this) {
                if(_controllerSettingsDao == null) {
                    _controllerSettingsDao = new ControllerSettingsDao_Impl(this);
                }
                return _controllerSettingsDao;
            }
        }
    }
}
