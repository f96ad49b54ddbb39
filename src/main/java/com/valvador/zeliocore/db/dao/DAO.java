/*
 * Generic persistence contract for Entity types: varargs insert, update and delete, plus
 * delete-all and select-all.
 */
package com.valvador.zeliocore.db.dao;

import com.valvador.zeliocore.db.entity.Entity;

import java.util.List;

public interface DAO<T extends Entity> {

	long[] insert(T... entities);

	int update(T... entities);

	int delete(T... entities);

	int deleteAll();

	List<T> selectAll();

}
