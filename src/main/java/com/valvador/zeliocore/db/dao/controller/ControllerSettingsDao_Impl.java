/*
 * Persists ControllerSettings rows in SQLite through Room and reads them back, with each entity
 * and its optional nested SettingsRecord flattened into one sixteen-column row. The constructor
 * builds reusable insert, delete and update adapters plus one shared delete-all statement, and the
 * write methods run them inside a transaction on the same RoomDatabase. Every query method binds
 * its arguments, walks the cursor and rebuilds entities with one shared mapping: the nested record
 * comes back null only when all nine of its columns are NULL. Filters on name, source and
 * contentId match columns filled from the nested record, not from the entity's own getName.
 */
package com.valvador.zeliocore.db.dao.controller;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import com.valvador.zeliocore.db.entity.controller.ControllerSettings;
import com.valvador.zeliocore.db.entity.controller.SettingsRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Column order matters throughout: the bind index in each adapter must match the column order in
 * its SQL text, and every reader looks columns up by name, so reordering the SQL lists is safe
 * only if the bind indexes move with them.
 */
public class ControllerSettingsDao_Impl implements ControllerSettingsDao {
  /**
   * Database that supplies transactions, cursors and compiled statements to every method; the
   * adapters below are built on this same instance.
   */
  private final RoomDatabase __db;
  
  /**
   * Reused for every insert; its SQL and binder are defined once in the constructor.
   */
  private final EntityInsertionAdapter __insertionAdapterOfCSEntity;
  
  /**
   * Deletes by primary key alone, so only the entity's position needs to be correct when deleting.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfCSEntity;
  
  /**
   * Rewrites all sixteen columns of the row whose id equals the entity's position.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfCSEntity;
  
  /**
   * Shared, pooled statement for clearing the table; it must be acquired and released around each
   * use.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;
  
  /**
   * Only builds statement templates here; no SQL runs until a DAO method is called.
   */
  public ControllerSettingsDao_Impl(RoomDatabase database) {
    this.__db = database;
    this.__insertionAdapterOfCSEntity = new EntityInsertionAdapter<ControllerSettings>(database) {
        @Override
        public String createQuery() {
          // nullif(?, 0) turns a bound position of 0 into NULL, so an entity whose position is
          // still 0 is stored without an explicit id value. OR ABORT makes a constraint violation
          // throw, which rolls back the surrounding transaction in insert.
          return "INSERT OR ABORT INTO `ControllerSettings`(`id`,`relayName`,`alarmTypes`,`alarmValues`,`alarmNames`,`tc111214`,`tc212224`,`type`,`version`,`contentId`,`name`,`source`,`sourceAddress`,`read`,`createdDate`,`modifiedDate`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        }
        
        @Override
        public void bind(SupportSQLiteStatement statement, ControllerSettings entity) {
          // Bind slot 1 is the id column. Slots 2 to 7 take the entity's name, serial, version,
          // label, model and description, in that order, into relayName, alarmTypes, alarmValues,
          // alarmNames, tc111214 and tc212224.
          statement.bindLong(1, entity.getPosition());
          // Each nullable string is bound as SQL NULL rather than skipped, because a slot left
          // unbound from an earlier row would not be NULL.
          if (entity.getName() == null) {
            statement.bindNull(2);
          } else {
            statement.bindString(2, entity.getName());
          } 
          if (entity.getSerial() == null) {
            statement.bindNull(3);
          } else {
            statement.bindString(3, entity.getSerial());
          } 
          if (entity.getVersion() == null) {
            statement.bindNull(4);
          } else {
            statement.bindString(4, entity.getVersion());
          } 
          if (entity.getLabel() == null) {
            statement.bindNull(5);
          } else {
            statement.bindString(5, entity.getLabel());
          } 
          if (entity.getModel() == null) {
            statement.bindNull(6);
          } else {
            statement.bindString(6, entity.getModel());
          } 
          if (entity.getDescription() == null) {
            statement.bindNull(7);
          } else {
            statement.bindString(7, entity.getDescription());
          } 
          // The nested record is spread across slots 8 to 16: priority to type, timeout to
          // version, uuid to contentId, defaultProfile to name, level to source, scope to
          // sourceAddress, enabled to read, createdAt to createdDate and updatedAt to
          // modifiedDate.
          SettingsRecord settingsRecord = entity.getSettings();
          if (settingsRecord != null) {
            // Priority, timeout, level, the flag and both timestamps are primitives and are always
            // bound as numbers, so a stored record always has non-NULL type, version, source,
            // read, createdDate and modifiedDate and is read back as non-null.
            statement.bindLong(8, settingsRecord.getPriority());
            statement.bindLong(9, settingsRecord.getTimeout());
            if (settingsRecord.getUuid() == null) {
              statement.bindNull(10);
            } else {
              statement.bindString(10, settingsRecord.getUuid());
            } 
            if (settingsRecord.getDefaultProfile() == null) {
              statement.bindNull(11);
            } else {
              statement.bindString(11, settingsRecord.getDefaultProfile());
            } 
            statement.bindLong(12, settingsRecord.getLevel());
            if (settingsRecord.getScope() == null) {
              statement.bindNull(13);
            } else {
              statement.bindString(13, settingsRecord.getScope());
            } 
            // The boolean is stored as an integer, 1 for true and 0 for false; the readers turn
            // any non-zero value back into true.
            statement.bindLong(14, settingsRecord.isEnabled() ? 1L : 0L);
            statement.bindLong(15, settingsRecord.getCreatedAt());
            statement.bindLong(16, settingsRecord.getUpdatedAt());
          } else {
            // With no nested record, all nine embedded columns become NULL, which is the exact
            // case the readers map back to a null SettingsRecord.
            statement.bindNull(8);
            statement.bindNull(9);
            statement.bindNull(10);
            statement.bindNull(11);
            statement.bindNull(12);
            statement.bindNull(13);
            statement.bindNull(14);
            statement.bindNull(15);
            statement.bindNull(16);
          } 
        }
      };
    // The WHERE clause uses only the key, so other fields of the passed entity are ignored on
    // delete.
    this.__deletionAdapterOfCSEntity = new EntityDeletionOrUpdateAdapter<ControllerSettings>(database) {
        @Override
        public String createQuery() {
          return "DELETE FROM `ControllerSettings` WHERE `id` = ?";
        }
        
        @Override
        public void bind(SupportSQLiteStatement statement, ControllerSettings entity) {
          // Position is the primary key value here; a position that matches no row deletes nothing
          // and adds 0 to the count.
          statement.bindLong(1, entity.getPosition());
        }
      };
    this.__updateAdapterOfCSEntity = new EntityDeletionOrUpdateAdapter<ControllerSettings>(database) {
        @Override
        public String createQuery() {
          // Every column, id included, is rewritten; because slot 1 and slot 17 both come from the
          // position, the id is set to its own value and never changes through this path.
          return "UPDATE OR ABORT `ControllerSettings` SET `id` = ?,`relayName` = ?,`alarmTypes` = ?,`alarmValues` = ?,`alarmNames` = ?,`tc111214` = ?,`tc212224` = ?,`type` = ?,`version` = ?,`contentId` = ?,`name` = ?,`source` = ?,`sourceAddress` = ?,`read` = ?,`createdDate` = ?,`modifiedDate` = ? WHERE `id` = ?";
        }
        
        @Override
        public void bind(SupportSQLiteStatement statement, ControllerSettings entity) {
          // Slots 1 to 16 follow the same order and null handling as the insert binder, so any
          // column change must be made in both places.
          statement.bindLong(1, entity.getPosition());
          if (entity.getName() == null) {
            statement.bindNull(2);
          } else {
            statement.bindString(2, entity.getName());
          } 
          if (entity.getSerial() == null) {
            statement.bindNull(3);
          } else {
            statement.bindString(3, entity.getSerial());
          } 
          if (entity.getVersion() == null) {
            statement.bindNull(4);
          } else {
            statement.bindString(4, entity.getVersion());
          } 
          if (entity.getLabel() == null) {
            statement.bindNull(5);
          } else {
            statement.bindString(5, entity.getLabel());
          } 
          if (entity.getModel() == null) {
            statement.bindNull(6);
          } else {
            statement.bindString(6, entity.getModel());
          } 
          if (entity.getDescription() == null) {
            statement.bindNull(7);
          } else {
            statement.bindString(7, entity.getDescription());
          } 
          SettingsRecord settingsRecord = entity.getSettings();
          if (settingsRecord != null) {
            statement.bindLong(8, settingsRecord.getPriority());
            statement.bindLong(9, settingsRecord.getTimeout());
            if (settingsRecord.getUuid() == null) {
              statement.bindNull(10);
            } else {
              statement.bindString(10, settingsRecord.getUuid());
            } 
            if (settingsRecord.getDefaultProfile() == null) {
              statement.bindNull(11);
            } else {
              statement.bindString(11, settingsRecord.getDefaultProfile());
            } 
            statement.bindLong(12, settingsRecord.getLevel());
            if (settingsRecord.getScope() == null) {
              statement.bindNull(13);
            } else {
              statement.bindString(13, settingsRecord.getScope());
            } 
            statement.bindLong(14, settingsRecord.isEnabled() ? 1L : 0L);
            statement.bindLong(15, settingsRecord.getCreatedAt());
            statement.bindLong(16, settingsRecord.getUpdatedAt());
          } else {
            statement.bindNull(8);
            statement.bindNull(9);
            statement.bindNull(10);
            statement.bindNull(11);
            statement.bindNull(12);
            statement.bindNull(13);
            statement.bindNull(14);
            statement.bindNull(15);
            statement.bindNull(16);
          } 
          // Slot 17 feeds the WHERE clause, selecting the row to rewrite by the same position
          // bound into slot 1.
          statement.bindLong(17, entity.getPosition());
        }
      };
    // Removes every row with no WHERE clause; it is shared because its SQL never changes.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(database) {
        @Override
        public String createQuery() {
          return "DELETE FROM ControllerSettings";
        }
      };
  }
  
  @Override
  public long[] insert(ControllerSettings... entities) {
    // Wrapping all inserts in one transaction makes a multi-entity call all-or-nothing: if any
    // insert throws, none of them stay.
    this.__db.beginTransaction();
    try {
      // Returns one row id per entity, in the same order as the arguments; an empty argument list
      // gives an empty array.
      long[] ids = this.__insertionAdapterOfCSEntity.insertAndReturnIdsArray(entities);
      // Marking success must come before endTransaction; if an exception skips this line,
      // endTransaction rolls the work back.
      this.__db.setTransactionSuccessful();
      return ids;
    } finally {
      // Runs on success and on failure alike, so the database is never left inside an open
      // transaction.
      this.__db.endTransaction();
    } 
  }
  
  @Override
  public int delete(ControllerSettings... entities) {
    this.__db.beginTransaction();
    try {
      // handleMultiple sums the affected-row counts, so deleting two entities of which only one
      // exists returns 1.
      int count = this.__deletionAdapterOfCSEntity.handleMultiple(entities) + 0;
      this.__db.setTransactionSuccessful();
      return count;
    } finally {
      this.__db.endTransaction();
    } 
  }
  
  @Override
  public int update(ControllerSettings... entities) {
    this.__db.beginTransaction();
    try {
      // Entities whose position matches no row are skipped silently and contribute 0; for example,
      // updating three entities where one was never inserted returns 2.
      int count = this.__updateAdapterOfCSEntity.handleMultiple(entities) + 0;
      this.__db.setTransactionSuccessful();
      return count;
    } finally {
      this.__db.endTransaction();
    } 
  }
  
  @Override
  public int deleteAll() {
    // The statement is acquired before the transaction starts and handed back in the finally
    // block, so it is returned to the shared pool even if execution throws.
    SupportSQLiteStatement statement = this.__preparedStmtOfDeleteAll.acquire();
    this.__db.beginTransaction();
    try {
      // The result is the number of rows removed; an already empty table gives 0.
      int count = statement.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
      return count;
    } finally {
      this.__db.endTransaction();
      // Release comes after endTransaction and must not be skipped, or later deleteAll calls could
      // not reuse the shared statement.
      this.__preparedStmtOfDeleteAll.release(statement);
    } 
  }
  
  @Override
  public List<ControllerSettings> selectAll() {
    // Newest first by createdDate; SQLite sorts NULL below every value, so rows whose createdDate
    // is NULL come last in this descending order.
    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM ControllerSettings ORDER BY createdDate DESC", 0);
    Cursor cursor = this.__db.query(query);
    try {
      // Column positions are resolved once by name before the loop; a missing column throws
      // immediately instead of producing a half-filled list.
      int idIndex = cursor.getColumnIndexOrThrow("id");
      int relayNameIndex = cursor.getColumnIndexOrThrow("relayName");
      int alarmTypesIndex = cursor.getColumnIndexOrThrow("alarmTypes");
      int alarmValuesIndex = cursor.getColumnIndexOrThrow("alarmValues");
      int alarmNamesIndex = cursor.getColumnIndexOrThrow("alarmNames");
      int tc111214Index = cursor.getColumnIndexOrThrow("tc111214");
      int tc212224Index = cursor.getColumnIndexOrThrow("tc212224");
      int typeIndex = cursor.getColumnIndexOrThrow("type");
      int versionIndex = cursor.getColumnIndexOrThrow("version");
      int contentIdIndex = cursor.getColumnIndexOrThrow("contentId");
      int nameIndex = cursor.getColumnIndexOrThrow("name");
      int sourceIndex = cursor.getColumnIndexOrThrow("source");
      int sourceAddressIndex = cursor.getColumnIndexOrThrow("sourceAddress");
      int readIndex = cursor.getColumnIndexOrThrow("read");
      int createdDateIndex = cursor.getColumnIndexOrThrow("createdDate");
      int modifiedDateIndex = cursor.getColumnIndexOrThrow("modifiedDate");
      // Sized from the row count, so the list never has to grow while it is being filled.
      ArrayList<ControllerSettings> arrayList = new ArrayList(cursor.getCount());
      while (cursor.moveToNext()) {
        SettingsRecord settingsRecord;
        // The nested record is null only when all nine embedded columns are NULL. For example, a
        // row with every embedded column NULL except createdDate still gets a SettingsRecord, with
        // createdAt filled from that column.
        if (cursor.isNull(typeIndex) && cursor.isNull(versionIndex) && cursor.isNull(contentIdIndex) && cursor.isNull(nameIndex) && cursor.isNull(sourceIndex) && cursor.isNull(sourceAddressIndex) && cursor.isNull(readIndex) && cursor.isNull(createdDateIndex) && cursor.isNull(modifiedDateIndex)) {
          settingsRecord = null;
        } else {
          settingsRecord = new SettingsRecord();
          // The reverse of the binder's slots 8 to 16: type goes back to priority, version to
          // timeout, contentId to uuid, name to defaultProfile, source to level and sourceAddress
          // to scope.
          settingsRecord.setPriority(cursor.getInt(typeIndex));
          settingsRecord.setTimeout(cursor.getInt(versionIndex));
          settingsRecord.setUuid(cursor.getString(contentIdIndex));
          settingsRecord.setDefaultProfile(cursor.getString(nameIndex));
          settingsRecord.setLevel(cursor.getInt(sourceIndex));
          settingsRecord.setScope(cursor.getString(sourceAddressIndex));
          boolean read;
          // Any non-zero integer reads as true, so a stored 1 becomes true and a stored 0 becomes
          // false.
          if (cursor.getInt(readIndex) != 0) {
            read = true;
          } else {
            read = false;
          } 
          settingsRecord.setEnabled(read);
          settingsRecord.setCreatedAt(cursor.getLong(createdDateIndex));
          settingsRecord.setUpdatedAt(cursor.getLong(modifiedDateIndex));
        } 
        ControllerSettings controllerSettings = new ControllerSettings();
        // Entity fields come back from relayName, alarmTypes, alarmValues, alarmNames, tc111214
        // and tc212224, matching the insert binder's slots 2 to 7.
        controllerSettings.setPosition(cursor.getInt(idIndex));
        controllerSettings.setName(cursor.getString(relayNameIndex));
        controllerSettings.setSerial(cursor.getString(alarmTypesIndex));
        controllerSettings.setVersion(cursor.getString(alarmValuesIndex));
        controllerSettings.setLabel(cursor.getString(alarmNamesIndex));
        controllerSettings.setModel(cursor.getString(tc111214Index));
        controllerSettings.setDescription(cursor.getString(tc212224Index));
        controllerSettings.setSettings(settingsRecord);
        arrayList.add(controllerSettings);
      } 
      return arrayList;
    } finally {
      // Closing the cursor and releasing the pooled query happen in finally, so both are freed
      // even when mapping throws; the query object must not be used after release.
      cursor.close();
      query.release();
    } 
  }
  
  @Override
  public List<ControllerSettings> findById(int id) {
    // Returns a list rather than a single entity; it is empty when no row has this id.
    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM ControllerSettings WHERE id = ?", 1);
    query.bindLong(1, id);
    Cursor cursor = this.__db.query(query);
    try {
      int idIndex = cursor.getColumnIndexOrThrow("id");
      int relayNameIndex = cursor.getColumnIndexOrThrow("relayName");
      int alarmTypesIndex = cursor.getColumnIndexOrThrow("alarmTypes");
      int alarmValuesIndex = cursor.getColumnIndexOrThrow("alarmValues");
      int alarmNamesIndex = cursor.getColumnIndexOrThrow("alarmNames");
      int tc111214Index = cursor.getColumnIndexOrThrow("tc111214");
      int tc212224Index = cursor.getColumnIndexOrThrow("tc212224");
      int typeIndex = cursor.getColumnIndexOrThrow("type");
      int versionIndex = cursor.getColumnIndexOrThrow("version");
      int contentIdIndex = cursor.getColumnIndexOrThrow("contentId");
      int nameIndex = cursor.getColumnIndexOrThrow("name");
      int sourceIndex = cursor.getColumnIndexOrThrow("source");
      int sourceAddressIndex = cursor.getColumnIndexOrThrow("sourceAddress");
      int readIndex = cursor.getColumnIndexOrThrow("read");
      int createdDateIndex = cursor.getColumnIndexOrThrow("createdDate");
      int modifiedDateIndex = cursor.getColumnIndexOrThrow("modifiedDate");
      ArrayList<ControllerSettings> arrayList = new ArrayList(cursor.getCount());
      while (cursor.moveToNext()) {
        SettingsRecord settingsRecord;
        // Same null-record rule and column mapping as selectAll, so a change to that mapping must
        // be copied into every reader.
        if (cursor.isNull(typeIndex) && cursor.isNull(versionIndex) && cursor.isNull(contentIdIndex) && cursor.isNull(nameIndex) && cursor.isNull(sourceIndex) && cursor.isNull(sourceAddressIndex) && cursor.isNull(readIndex) && cursor.isNull(createdDateIndex) && cursor.isNull(modifiedDateIndex)) {
          settingsRecord = null;
        } else {
          settingsRecord = new SettingsRecord();
          settingsRecord.setPriority(cursor.getInt(typeIndex));
          settingsRecord.setTimeout(cursor.getInt(versionIndex));
          settingsRecord.setUuid(cursor.getString(contentIdIndex));
          settingsRecord.setDefaultProfile(cursor.getString(nameIndex));
          settingsRecord.setLevel(cursor.getInt(sourceIndex));
          settingsRecord.setScope(cursor.getString(sourceAddressIndex));
          boolean read;
          if (cursor.getInt(readIndex) != 0) {
            read = true;
          } else {
            read = false;
          } 
          settingsRecord.setEnabled(read);
          settingsRecord.setCreatedAt(cursor.getLong(createdDateIndex));
          settingsRecord.setUpdatedAt(cursor.getLong(modifiedDateIndex));
        } 
        ControllerSettings controllerSettings = new ControllerSettings();
        controllerSettings.setPosition(cursor.getInt(idIndex));
        controllerSettings.setName(cursor.getString(relayNameIndex));
        controllerSettings.setSerial(cursor.getString(alarmTypesIndex));
        controllerSettings.setVersion(cursor.getString(alarmValuesIndex));
        controllerSettings.setLabel(cursor.getString(alarmNamesIndex));
        controllerSettings.setModel(cursor.getString(tc111214Index));
        controllerSettings.setDescription(cursor.getString(tc212224Index));
        controllerSettings.setSettings(settingsRecord);
        arrayList.add(controllerSettings);
      } 
      return arrayList;
    } finally {
      cursor.close();
      query.release();
    } 
  }
  
  @Override
  public List<ControllerSettings> findByNameAndSources(String name, int[] sources) {
    StringBuilder stringBuilder = StringUtil.newStringBuilder();
    // The name column holds the nested record's defaultProfile, not the entity's getName value.
    // The comparison lowers both sides, so the match ignores case; SQLite's built-in lower only
    // folds ASCII letters.
    stringBuilder.append("SELECT * FROM ControllerSettings WHERE lower(name) = lower(");
    stringBuilder.append("?");
    stringBuilder.append(") AND source IN (");
    // The sources array must be non-null, since its length is read here. One placeholder is
    // appended per element: sources {2, 5} gives "source IN (?,?)" and three arguments in total,
    // with the name in slot 1.
    int inputSize = sources.length;
    StringUtil.appendPlaceholders(stringBuilder, inputSize);
    stringBuilder.append(")");
    RoomSQLiteQuery query = RoomSQLiteQuery.acquire(stringBuilder.toString(), inputSize + 1);
    // A null name is bound as NULL, and lower(NULL) compared with anything is never true, so a
    // null name returns an empty list.
    if (name == null) {
      query.bindNull(1);
    } else {
      query.bindString(1, name);
    } 
    int argIndex = 2;
    int size;
    int index;
    // Source values start at slot 2 because slot 1 holds the name; with sources {2, 5}, 2 goes to
    // slot 2 and 5 to slot 3.
    for (size = sources.length, index = 0; index < size; ) {
      query.bindLong(argIndex, sources[index]);
      argIndex++;
      index++;
    } 
    Cursor cursor = this.__db.query(query);
    try {
      List<ControllerSettings> list;
      int idIndex = cursor.getColumnIndexOrThrow("id");
      int relayNameIndex = cursor.getColumnIndexOrThrow("relayName");
      int alarmTypesIndex = cursor.getColumnIndexOrThrow("alarmTypes");
      int alarmValuesIndex = cursor.getColumnIndexOrThrow("alarmValues");
      int alarmNamesIndex = cursor.getColumnIndexOrThrow("alarmNames");
      int tc111214Index = cursor.getColumnIndexOrThrow("tc111214");
      int tc212224Index = cursor.getColumnIndexOrThrow("tc212224");
      int typeIndex = cursor.getColumnIndexOrThrow("type");
      int versionIndex = cursor.getColumnIndexOrThrow("version");
      int contentIdIndex = cursor.getColumnIndexOrThrow("contentId");
      int nameIndex = cursor.getColumnIndexOrThrow("name");
      int sourceIndex = cursor.getColumnIndexOrThrow("source");
      int sourceAddressIndex = cursor.getColumnIndexOrThrow("sourceAddress");
      int readIndex = cursor.getColumnIndexOrThrow("read");
      int createdDateIndex = cursor.getColumnIndexOrThrow("createdDate");
      int modifiedDateIndex = cursor.getColumnIndexOrThrow("modifiedDate");
      ArrayList<ControllerSettings> arrayList = new ArrayList(cursor.getCount());
      // The loop adds one entity per cursor row and returns the list as soon as moveToNext reports
      // no further row; with no matches it returns the empty list.
      while (true) {
        list = arrayList;
        if (cursor.moveToNext()) {
          boolean read;
          SettingsRecord settingsRecord;
          // The record is rebuilt only if at least one of the nine embedded columns holds a value,
          // as in the other readers.
          if (cursor.isNull(typeIndex) && cursor.isNull(versionIndex) && cursor.isNull(contentIdIndex) && cursor.isNull(nameIndex) && cursor.isNull(sourceIndex) && cursor.isNull(sourceAddressIndex) && cursor.isNull(readIndex) && cursor.isNull(createdDateIndex) && cursor.isNull(modifiedDateIndex)) {
            settingsRecord = null;
          } else {
            settingsRecord = new SettingsRecord();
            settingsRecord.setPriority(cursor.getInt(typeIndex));
            settingsRecord.setTimeout(cursor.getInt(versionIndex));
            settingsRecord.setUuid(cursor.getString(contentIdIndex));
            settingsRecord.setDefaultProfile(cursor.getString(nameIndex));
            settingsRecord.setLevel(cursor.getInt(sourceIndex));
            settingsRecord.setScope(cursor.getString(sourceAddressIndex));
            if (cursor.getInt(readIndex) != 0) {
              read = true;
            } else {
              read = false;
            } 
            settingsRecord.setEnabled(read);
            settingsRecord.setCreatedAt(cursor.getLong(createdDateIndex));
            settingsRecord.setUpdatedAt(cursor.getLong(modifiedDateIndex));
          } 
          ControllerSettings controllerSettings = new ControllerSettings();
          controllerSettings.setPosition(cursor.getInt(idIndex));
          controllerSettings.setName(cursor.getString(relayNameIndex));
          controllerSettings.setSerial(cursor.getString(alarmTypesIndex));
          controllerSettings.setVersion(cursor.getString(alarmValuesIndex));
          controllerSettings.setLabel(cursor.getString(alarmNamesIndex));
          controllerSettings.setModel(cursor.getString(tc111214Index));
          controllerSettings.setDescription(cursor.getString(tc212224Index));
          controllerSettings.setSettings(settingsRecord);
          arrayList.add(controllerSettings);
          continue;
        } 
        return list;
      } 
    } finally {
      cursor.close();
      query.release();
    } 
  }
  
  @Override
  public List<ControllerSettings> findByContentId(String contentId) {
    // Matches the contentId column, which holds the nested record's uuid. A null argument is bound
    // as NULL and "contentId = NULL" is never true, so it returns an empty list.
    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM ControllerSettings WHERE contentId = ?", 1);
    if (contentId == null) {
      query.bindNull(1);
    } else {
      query.bindString(1, contentId);
    } 
    Cursor cursor = this.__db.query(query);
    try {
      List<ControllerSettings> list;
      int idIndex = cursor.getColumnIndexOrThrow("id");
      int relayNameIndex = cursor.getColumnIndexOrThrow("relayName");
      int alarmTypesIndex = cursor.getColumnIndexOrThrow("alarmTypes");
      int alarmValuesIndex = cursor.getColumnIndexOrThrow("alarmValues");
      int alarmNamesIndex = cursor.getColumnIndexOrThrow("alarmNames");
      int tc111214Index = cursor.getColumnIndexOrThrow("tc111214");
      int tc212224Index = cursor.getColumnIndexOrThrow("tc212224");
      int typeIndex = cursor.getColumnIndexOrThrow("type");
      int versionIndex = cursor.getColumnIndexOrThrow("version");
      int contentIdIndex = cursor.getColumnIndexOrThrow("contentId");
      int nameIndex = cursor.getColumnIndexOrThrow("name");
      int sourceIndex = cursor.getColumnIndexOrThrow("source");
      int sourceAddressIndex = cursor.getColumnIndexOrThrow("sourceAddress");
      int readIndex = cursor.getColumnIndexOrThrow("read");
      int createdDateIndex = cursor.getColumnIndexOrThrow("createdDate");
      int modifiedDateIndex = cursor.getColumnIndexOrThrow("modifiedDate");
      ArrayList<ControllerSettings> arrayList = new ArrayList(cursor.getCount());
      while (true) {
        list = arrayList;
        // Rows are read in whatever order SQLite returns them, since this query has no ORDER BY.
        if (cursor.moveToNext()) {
          boolean read;
          SettingsRecord settingsRecord;
          if (cursor.isNull(typeIndex) && cursor.isNull(versionIndex) && cursor.isNull(contentIdIndex) && cursor.isNull(nameIndex) && cursor.isNull(sourceIndex) && cursor.isNull(sourceAddressIndex) && cursor.isNull(readIndex) && cursor.isNull(createdDateIndex) && cursor.isNull(modifiedDateIndex)) {
            settingsRecord = null;
          } else {
            settingsRecord = new SettingsRecord();
            settingsRecord.setPriority(cursor.getInt(typeIndex));
            settingsRecord.setTimeout(cursor.getInt(versionIndex));
            settingsRecord.setUuid(cursor.getString(contentIdIndex));
            settingsRecord.setDefaultProfile(cursor.getString(nameIndex));
            settingsRecord.setLevel(cursor.getInt(sourceIndex));
            settingsRecord.setScope(cursor.getString(sourceAddressIndex));
            if (cursor.getInt(readIndex) != 0) {
              read = true;
            } else {
              read = false;
            } 
            settingsRecord.setEnabled(read);
            settingsRecord.setCreatedAt(cursor.getLong(createdDateIndex));
            settingsRecord.setUpdatedAt(cursor.getLong(modifiedDateIndex));
          } 
          ControllerSettings controllerSettings = new ControllerSettings();
          controllerSettings.setPosition(cursor.getInt(idIndex));
          controllerSettings.setName(cursor.getString(relayNameIndex));
          controllerSettings.setSerial(cursor.getString(alarmTypesIndex));
          controllerSettings.setVersion(cursor.getString(alarmValuesIndex));
          controllerSettings.setLabel(cursor.getString(alarmNamesIndex));
          controllerSettings.setModel(cursor.getString(tc111214Index));
          controllerSettings.setDescription(cursor.getString(tc212224Index));
          controllerSettings.setSettings(settingsRecord);
          arrayList.add(controllerSettings);
          continue;
        } 
        return list;
      } 
    } finally {
      cursor.close();
      query.release();
    } 
  }
  
  @Override
  public List<ControllerSettings> findByName(String name) {
    // Like findByNameAndSources without the source filter: lower on both sides makes the match
    // ignore ASCII case, and a null name matches no rows.
    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM ControllerSettings WHERE lower(name) = lower(?)", 1);
    if (name == null) {
      query.bindNull(1);
    } else {
      query.bindString(1, name);
    } 
    Cursor cursor = this.__db.query(query);
    try {
      List<ControllerSettings> list;
      int idIndex = cursor.getColumnIndexOrThrow("id");
      int relayNameIndex = cursor.getColumnIndexOrThrow("relayName");
      int alarmTypesIndex = cursor.getColumnIndexOrThrow("alarmTypes");
      int alarmValuesIndex = cursor.getColumnIndexOrThrow("alarmValues");
      int alarmNamesIndex = cursor.getColumnIndexOrThrow("alarmNames");
      int tc111214Index = cursor.getColumnIndexOrThrow("tc111214");
      int tc212224Index = cursor.getColumnIndexOrThrow("tc212224");
      int typeIndex = cursor.getColumnIndexOrThrow("type");
      int versionIndex = cursor.getColumnIndexOrThrow("version");
      int contentIdIndex = cursor.getColumnIndexOrThrow("contentId");
      int nameIndex = cursor.getColumnIndexOrThrow("name");
      int sourceIndex = cursor.getColumnIndexOrThrow("source");
      int sourceAddressIndex = cursor.getColumnIndexOrThrow("sourceAddress");
      int readIndex = cursor.getColumnIndexOrThrow("read");
      int createdDateIndex = cursor.getColumnIndexOrThrow("createdDate");
      int modifiedDateIndex = cursor.getColumnIndexOrThrow("modifiedDate");
      ArrayList<ControllerSettings> arrayList = new ArrayList(cursor.getCount());
      while (true) {
        list = arrayList;
        // Each row becomes a fresh entity; returned objects share no state with the cursor, which
        // is closed when the method exits.
        if (cursor.moveToNext()) {
          boolean read;
          SettingsRecord settingsRecord;
          if (cursor.isNull(typeIndex) && cursor.isNull(versionIndex) && cursor.isNull(contentIdIndex) && cursor.isNull(nameIndex) && cursor.isNull(sourceIndex) && cursor.isNull(sourceAddressIndex) && cursor.isNull(readIndex) && cursor.isNull(createdDateIndex) && cursor.isNull(modifiedDateIndex)) {
            settingsRecord = null;
          } else {
            settingsRecord = new SettingsRecord();
            settingsRecord.setPriority(cursor.getInt(typeIndex));
            settingsRecord.setTimeout(cursor.getInt(versionIndex));
            settingsRecord.setUuid(cursor.getString(contentIdIndex));
            settingsRecord.setDefaultProfile(cursor.getString(nameIndex));
            settingsRecord.setLevel(cursor.getInt(sourceIndex));
            settingsRecord.setScope(cursor.getString(sourceAddressIndex));
            if (cursor.getInt(readIndex) != 0) {
              read = true;
            } else {
              read = false;
            } 
            settingsRecord.setEnabled(read);
            settingsRecord.setCreatedAt(cursor.getLong(createdDateIndex));
            settingsRecord.setUpdatedAt(cursor.getLong(modifiedDateIndex));
          } 
          ControllerSettings controllerSettings = new ControllerSettings();
          controllerSettings.setPosition(cursor.getInt(idIndex));
          controllerSettings.setName(cursor.getString(relayNameIndex));
          controllerSettings.setSerial(cursor.getString(alarmTypesIndex));
          controllerSettings.setVersion(cursor.getString(alarmValuesIndex));
          controllerSettings.setLabel(cursor.getString(alarmNamesIndex));
          controllerSettings.setModel(cursor.getString(tc111214Index));
          controllerSettings.setDescription(cursor.getString(tc212224Index));
          controllerSettings.setSettings(settingsRecord);
          arrayList.add(controllerSettings);
          continue;
        } 
        return list;
      } 
    } finally {
      cursor.close();
      query.release();
    } 
  }
  
  @Override
  public List<ControllerSettings> findBySources(int[] sources) {
    StringBuilder stringBuilder = StringUtil.newStringBuilder();
    // The source column holds the nested record's level, so this selects rows by that level. The
    // array must be non-null, as its length sizes the placeholder list.
    stringBuilder.append("SELECT * FROM ControllerSettings WHERE source IN (");
    int inputSize = sources.length;
    StringUtil.appendPlaceholders(stringBuilder, inputSize);
    stringBuilder.append(")");
    // The argument count equals the number of placeholders: sources {1, 3, 4} produces "IN
    // (?,?,?)" and three bound values in slots 1 to 3.
    RoomSQLiteQuery query = RoomSQLiteQuery.acquire(stringBuilder.toString(), inputSize + 0);
    int argIndex = 1;
    int size;
    int index;
    for (size = sources.length, index = 0; index < size; ) {
      query.bindLong(argIndex, sources[index]);
      argIndex++;
      index++;
    } 
    Cursor cursor = this.__db.query(query);
    try {
      List<ControllerSettings> list;
      int idIndex = cursor.getColumnIndexOrThrow("id");
      int relayNameIndex = cursor.getColumnIndexOrThrow("relayName");
      int alarmTypesIndex = cursor.getColumnIndexOrThrow("alarmTypes");
      int alarmValuesIndex = cursor.getColumnIndexOrThrow("alarmValues");
      int alarmNamesIndex = cursor.getColumnIndexOrThrow("alarmNames");
      int tc111214Index = cursor.getColumnIndexOrThrow("tc111214");
      int tc212224Index = cursor.getColumnIndexOrThrow("tc212224");
      int typeIndex = cursor.getColumnIndexOrThrow("type");
      int versionIndex = cursor.getColumnIndexOrThrow("version");
      int contentIdIndex = cursor.getColumnIndexOrThrow("contentId");
      int nameIndex = cursor.getColumnIndexOrThrow("name");
      int sourceIndex = cursor.getColumnIndexOrThrow("source");
      int sourceAddressIndex = cursor.getColumnIndexOrThrow("sourceAddress");
      int readIndex = cursor.getColumnIndexOrThrow("read");
      int createdDateIndex = cursor.getColumnIndexOrThrow("createdDate");
      int modifiedDateIndex = cursor.getColumnIndexOrThrow("modifiedDate");
      ArrayList<ControllerSettings> arrayList = new ArrayList(cursor.getCount());
      while (true) {
        list = arrayList;
        // A row whose embedded columns are all NULL has a NULL source and cannot match any IN
        // list, so the null-record branch is not reached by this query.
        if (cursor.moveToNext()) {
          boolean read;
          SettingsRecord settingsRecord;
          if (cursor.isNull(typeIndex) && cursor.isNull(versionIndex) && cursor.isNull(contentIdIndex) && cursor.isNull(nameIndex) && cursor.isNull(sourceIndex) && cursor.isNull(sourceAddressIndex) && cursor.isNull(readIndex) && cursor.isNull(createdDateIndex) && cursor.isNull(modifiedDateIndex)) {
            settingsRecord = null;
          } else {
            settingsRecord = new SettingsRecord();
            settingsRecord.setPriority(cursor.getInt(typeIndex));
            settingsRecord.setTimeout(cursor.getInt(versionIndex));
            settingsRecord.setUuid(cursor.getString(contentIdIndex));
            settingsRecord.setDefaultProfile(cursor.getString(nameIndex));
            settingsRecord.setLevel(cursor.getInt(sourceIndex));
            settingsRecord.setScope(cursor.getString(sourceAddressIndex));
            if (cursor.getInt(readIndex) != 0) {
              read = true;
            } else {
              read = false;
            } 
            settingsRecord.setEnabled(read);
            settingsRecord.setCreatedAt(cursor.getLong(createdDateIndex));
            settingsRecord.setUpdatedAt(cursor.getLong(modifiedDateIndex));
          } 
          ControllerSettings controllerSettings = new ControllerSettings();
          controllerSettings.setPosition(cursor.getInt(idIndex));
          controllerSettings.setName(cursor.getString(relayNameIndex));
          controllerSettings.setSerial(cursor.getString(alarmTypesIndex));
          controllerSettings.setVersion(cursor.getString(alarmValuesIndex));
          controllerSettings.setLabel(cursor.getString(alarmNamesIndex));
          controllerSettings.setModel(cursor.getString(tc111214Index));
          controllerSettings.setDescription(cursor.getString(tc212224Index));
          controllerSettings.setSettings(settingsRecord);
          arrayList.add(controllerSettings);
          continue;
        } 
        return list;
      } 
    } finally {
      cursor.close();
      query.release();
    } 
  }
  
  @Override
  public int deleteByNameAndSources(String name, int[] sources) {
    StringBuilder stringBuilder = StringUtil.newStringBuilder();
    // Deletes with the same filter as findByNameAndSources, so the rows that query returns for the
    // same arguments are the ones removed here.
    stringBuilder.append("DELETE FROM ControllerSettings WHERE lower(name) = lower(");
    stringBuilder.append("?");
    stringBuilder.append(") AND source IN (");
    StringUtil.appendPlaceholders(stringBuilder, sources.length);
    stringBuilder.append(")");
    String str = stringBuilder.toString();
    // A fresh statement is compiled on every call because the SQL text changes with the number of
    // sources; it is bound before the transaction opens.
    SupportSQLiteStatement statement = this.__db.compileStatement(str);
    // A null name binds NULL and deletes nothing, for the same reason it finds nothing in the
    // matching query.
    if (name == null) {
      statement.bindNull(1);
    } else {
      statement.bindString(1, name);
    } 
    int argIndex = 2;
    int size;
    int index;
    // Sources fill slots 2 onward, after the name in slot 1; the slot count always equals one plus
    // the array length.
    for (size = sources.length, index = 0; index < size; ) {
      statement.bindLong(argIndex, sources[index]);
      argIndex++;
      index++;
    } 
    // The delete runs in a transaction so that it commits only when executeUpdateDelete returns
    // normally.
    this.__db.beginTransaction();
    try {
      // Returns the number of rows removed; 0 when no row matches both the name and one of the
      // sources.
      int count = statement.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
      return count;
    } finally {
      this.__db.endTransaction();
    } 
  }
  
  @Override
  public int deleteBySources(int[] sources) {
    StringBuilder stringBuilder = StringUtil.newStringBuilder();
    // Removes every row whose source, the nested record's level, is in the array; rows whose
    // nested record was stored as null have a NULL source and are never deleted here.
    stringBuilder.append("DELETE FROM ControllerSettings WHERE source IN (");
    StringUtil.appendPlaceholders(stringBuilder, sources.length);
    stringBuilder.append(")");
    String str = stringBuilder.toString();
    // Compiled per call like deleteByNameAndSources, since the placeholder count depends on the
    // array length.
    SupportSQLiteStatement statement = this.__db.compileStatement(str);
    int argIndex = 1;
    int size;
    int index;
    for (size = sources.length, index = 0; index < size; ) {
      // Values are bound from slot 1 because there is no name argument; sources {7} binds 7 to
      // slot 1.
      statement.bindLong(argIndex, sources[index]);
      argIndex++;
      index++;
    } 
    this.__db.beginTransaction();
    try {
      // The count is the number of rows deleted, taken before the transaction is marked
      // successful.
      int count = statement.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
      return count;
    } finally {
      this.__db.endTransaction();
    } 
  }
}
