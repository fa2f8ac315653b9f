package com.pelneto.analytics;

import androidx.room.D;

/**
 * Deletes by key alone. A null key binds NULL, and "= NULL" matches no row.
 */
class AnalyticsDeleteAdapter extends androidx.room.b<AnalyticsRecord> {
  AnalyticsDeleteAdapter(AnalyticsDao analyticsDao, D database) {
    super(database);
  }

  @Override
  public String b() {
    return "DELETE FROM `analytics_table` WHERE `key` = ?";
  }

  @Override
  public void a(d.s.a.j_2 stmt, AnalyticsRecord value) {
    if (value.key == null) {
      stmt.a(1);
    } else {
      stmt.a(1, value.key);
    }
  }

}
