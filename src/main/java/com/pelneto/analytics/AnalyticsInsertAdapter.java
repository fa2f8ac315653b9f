/*
 * Supplies Room with the insert statement that writes an AnalyticsRecord's key and data columns.
 */
package com.pelneto.analytics;

import androidx.room.RoomDatabase;

class AnalyticsInsertAdapter extends androidx.room.EntityInsertionAdapter<AnalyticsRecord> {
  AnalyticsInsertAdapter(AnalyticsDao analyticsDao, RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    // If the table declares the key unique, OR REPLACE turns a conflict on the key into replacing
    // the old row instead of failing.
    return "INSERT OR REPLACE INTO `analytics_table` (`key`,`data`) VALUES (?,?)";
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
  }

}
