/*
 * Supplies Room with the update statement for an AnalyticsRecord, finding the row by its key.
 */
package com.pelneto.analytics;

import androidx.room.RoomDatabase;

class AnalyticsUpdateAdapter extends androidx.room.EntityDeletionOrUpdateAdapter<AnalyticsRecord> {
  AnalyticsUpdateAdapter(AnalyticsDao analyticsDao, RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    // The key is bound to both the SET and the WHERE placeholder, so the key stays the same and
    // only data changes. OR ABORT stops the statement if it hits a constraint conflict.
    return "UPDATE OR ABORT `analytics_table` SET `key` = ?,`data` = ? WHERE `key` = ?";
  }

  @Override
  public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, AnalyticsRecord value) {
    if (value.key == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindString(1, value.key);
    }
    if (value.data == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.data);
    }
    if (value.key == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.key);
    }
  }

}
