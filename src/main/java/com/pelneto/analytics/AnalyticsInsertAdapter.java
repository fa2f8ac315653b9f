package com.pelneto.analytics;

import androidx.room.D;

/**
 * Binds a record to an insert that replaces any existing row with the same key. A null field is
 * bound as SQL NULL.
 */
class AnalyticsInsertAdapter extends androidx.room.c_2<AnalyticsRecord> {
  AnalyticsInsertAdapter(AnalyticsDao analyticsDao, D database) {
    super(database);
  }

  @Override
  public String b() {
    return "INSERT OR REPLACE INTO `analytics_table` (`key`,`data`) VALUES (?,?)";
  }

  @Override
  public void a(d.s.a.j_2 stmt, AnalyticsRecord value) {
    if (value.key == null) {
      stmt.a(1);
    } else {
      stmt.a(1, value.key);
    }
    if (value.data == null) {
      stmt.a(2);
    } else {
      stmt.a(2, value.data);
    }
  }

}
