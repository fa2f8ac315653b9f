/*
 * Reads and writes AnalyticsRecord rows of analytics_table through Room. Writes go through the
 * insert and delete adapters, each inside its own transaction. Reads run raw queries and map the
 * Cursor columns by hand. Each method first asserts that the caller is not inside a suspending
 * transaction.
 */
package com.pelneto.analytics;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.List;

public final class AnalyticsDao {
  private final RoomDatabase __db;

  private final androidx.room.EntityInsertionAdapter __insertionAdapterOfAnalyticsRecord;

  private final androidx.room.EntityDeletionOrUpdateAdapter __deletionAdapterOfAnalyticsRecord;

  public AnalyticsDao(RoomDatabase database) {
    this.__db = database;
    this.__insertionAdapterOfAnalyticsRecord = new AnalyticsInsertAdapter(this, database);
    this.__deletionAdapterOfAnalyticsRecord = new AnalyticsDeleteAdapter(this, database);
    new AnalyticsUpdateAdapter(this, database);
  }

  /**
   * The transaction commits only if handle returns without throwing; otherwise endTransaction in
   * finally rolls it back. Deleting a key that is not present changes no rows and is not an error.
   */
  public void delete(AnalyticsRecord record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfAnalyticsRecord.handle(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  public void insert(AnalyticsRecord record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAnalyticsRecord.insert(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the first matching row, or null. A null key binds NULL, and key = NULL matches no row
   * in SQL, so a null key also yields null. The cursor and the pooled statement are released in
   * finally on every path.
   */
  public AnalyticsRecord findByKey(String key) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM analytics_table WHERE key = (?)", 1);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKey = android.support.v4.media.session.MiscUtils.getColumnIndexCompat(_cursor, "key");
      final int _cursorIndexOfData = android.support.v4.media.session.MiscUtils.getColumnIndexCompat(_cursor, "data");
      final AnalyticsRecord _result;
      if (_cursor.moveToFirst()) {
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        final String _tmpData;
        _tmpData = _cursor.getString(_cursorIndexOfData);
        _result = new AnalyticsRecord(_tmpKey,_tmpData);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * GROUP BY key returns each distinct key once, and an empty table gives an empty list. Values
   * are read from column 0, the only column selected.
   */
  public List getAllKeys() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT key FROM analytics_table GROUP BY key", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
