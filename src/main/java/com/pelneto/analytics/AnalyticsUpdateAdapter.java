package com.pelneto.analytics;

import androidx.room.D;

/**
 * Binds the key twice, once to set it and once in WHERE, so the key never changes. OR ABORT rolls
 * back the statement on a constraint conflict.
 */
class AnalyticsUpdateAdapter extends androidx.room.b<AnalyticsRecord> {
  AnalyticsUpdateAdapter(AnalyticsDao analyticsDao, D database) {
    super(database);
  }

  @Override
  public String b() {
    return "UPDATE OR ABORT `analytics_table` SET `key` = ?,`data` = ? WHERE `key` = ?";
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
    if (value.key == null) {
      stmt.a(3);
    } else {
      stmt.a(3, value.key);
    }
  }

}
