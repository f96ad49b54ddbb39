/*
 * Names each database the request manager can target. Each constant supplies its DAO, fetched from
 * the AppDatabase instance on every call, and the Entity class whose rows that DAO stores.
 */
package com.valvador.zeliocore.db;

import com.valvador.zeliocore.db.entity.Entity;
import com.valvador.zeliocore.db.entity.controller.ControllerSettings;
import com.valvador.zeliocore.db.dao.DAO;

public enum DatabaseId {

    CONTROLLER_SETTINGS {

        @Override
        public DAO getDao() {

            return AppDatabase.getInstance()
                    .getControllerSettingsDao();
        }

        @Override
        public Class<? extends Entity> getEntityClass() {

            return ControllerSettings.class;
        }
    };

    public abstract DAO getDao();

    public abstract Class<? extends Entity> getEntityClass();
}
