/*
 * Maps a model object to a DAO Entity for each operation and fills the model back from a selected
 * row.
 */
package com.valvador.zeliocore.db;

import com.valvador.zeliocore.db.entity.Entity;
import com.valvador.zeliocore.exception.ResponseException;

public interface DbEntity<T extends Entity> {

    T toDaoEntity(DbRequestManager.Operation operation);

    void populate(T entity)
            throws ResponseException;
}
