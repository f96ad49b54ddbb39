/*
 * Query contract for ControllerSettings on top of the generic DAO. It adds finders by id, name,
 * sources and content id, and deletes by sources or by name and sources. The constants pair each
 * method name with its parameter types.
 */
package com.valvador.zeliocore.db.dao.controller;

import com.valvador.zeliocore.db.dao.DAO;
import com.valvador.zeliocore.db.entity.controller.ControllerSettings;

import java.util.List;

public interface ControllerSettingsDao extends DAO<ControllerSettings> {

	// Names and parameter types of the query methods below, for lookup by name.
	String METHOD_FBNS = "findByNameAndSources";
	String METHOD_FBS = "findBySources";
	String METHOD_FBC = "findByContentId";
	String METHOD_FBID = "findById";
	String METHOD_FBN = "findByName";
	String METHOD_DBS = "deleteBySources";
	String METHOD_DBNS = "deleteByNameAndSources";

	/**
	 * Each array matches the signature of the method whose constant has the same suffix. For
	 * example, FBNS pairs "findByNameAndSources" with {String, int[]}. If a signature changes, its
	 * pair must change too, or a lookup such as Class.getMethod with these values throws
	 * NoSuchMethodException.
	 */
	Class[] PARAM_TYPES_FBID = {int.class};
	Class[] PARAM_TYPES_FBN = {String.class};
	Class[] PARAM_TYPES_FBNS = {String.class, int[].class};
	Class[] PARAM_TYPES_FBC = {String.class};
	Class[] PARAM_TYPES_FBS = {int[].class};
	Class[] PARAM_TYPES_DBS = {int[].class};
	Class[] PARAM_TYPES_DBNS = {String.class, int[].class};

	@Override
	List<ControllerSettings> selectAll();

	List<ControllerSettings> findById(int id);

	List<ControllerSettings> findByName(String prefix);

	List<ControllerSettings> findByNameAndSources(String prefix, int[] sources);

	List<ControllerSettings> findBySources(int[] sources);

	List<ControllerSettings> findByContentId(String contentId);

	int delete(ControllerSettings...entities);

	long[] insert(ControllerSettings...entity);

	int update(ControllerSettings...entity);

	@Override
	int deleteAll();

	int deleteBySources(int[] sources);

	int deleteByNameAndSources(String prefix, int[] sources);

}
