/*
 * Supplies Room with the delete statement for one AnalyticsRecord, matching the row by its key
 * alone.
 */
package com.pelneto.analytics;

import androidx.room.RoomDatabase;

class AnalyticsDeleteAdapter extends androidx.room.EntityDeletionOrUpdateAdapter<AnalyticsRecord> {
  AnalyticsDeleteAdapter(AnalyticsDao analyticsDao, RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    return "DELETE FROM `analytics_table` WHERE `key` = ?";
  }

  @Override
  public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, AnalyticsRecord value) {
    // A null key binds NULL, which the = comparison never matches, so nothing is deleted.
    if (value.key == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindString(1, value.key);
    }
  }

}
