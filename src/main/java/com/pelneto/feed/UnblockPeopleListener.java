/*
 * Dialog callback for unblocking one author in BlockedPeopleFragment; only the positive button
 * does anything. It drops the author from the adapter's list by id, marks a refresh as needed,
 * unsubscribes the author under sourceId through SubscriptionManager, and logs an analytics event.
 */
package com.pelneto.feed;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import com.pelneto.util.AppContext;
import com.pelneto.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

class UnblockPeopleListener implements com.pelneto.listeners.DialogCallback {
  final BlockedPeopleFragment owner;
  final com.pelneto.data.Author person;
  final String sourceId;

  UnblockPeopleListener(BlockedPeopleFragment fragment,
      com.pelneto.data.Author author,
      String sourceId) {
    this.owner = fragment;
    this.person = author;
    this.sourceId = sourceId;
  }

  @Override
  public void onNegativeClick(Dialog dialog) {
  }

  @Override
  public void onDismiss(Dialog dialog) {
  }

  @Override
  public void onNeutralClick(Dialog dialog) {
  }

  @Override
  public void onPositiveClick(Dialog dialog) {
    List<com.pelneto.data.Author> peopleList = owner.peopleAdapter.getItems();
    List<com.pelneto.data.Author> result = new ArrayList<>();
    // Matching is by author id, so every entry with that id is removed; each listed author must
    // have a non-null id.
    for (com.pelneto.data.Author author : peopleList) {
      if (!author.getAuthorId().equals(person.getAuthorId()))
        result.add(author);
    }
    owner.peopleAdapter.setItems(result);
    // Tells the owner's refresh listener, when one is set, that the list must be refreshed.
    if (owner.refreshListener != null) {
      owner.refreshListener.setRefreshNeeded(true);
    }
    com.pelneto.comments.SubscriptionManager subManager = new com.pelneto.comments.SubscriptionManager();
    subManager.unsubscribe(sourceId, Arrays.asList(new com.pelneto.data.Author[] {person}));
    com.pelneto.analytics.Analytics analytics = com.pelneto.analytics.Analytics.getInstance();
    String viewName = owner.viewName;
    String personId = person.getAuthorId();
    Map map = com.pelneto.analytics.AnalyticsEvents.defaultParams();
    map.put("en", "unbaockPeopleTap");
    // Tab characters are stripped from both ids before logging; an id without text is left out, as
    // is vn when viewName is empty.
    if (StringUtils.hasText(AppContext.getUserId())) {
      map.put("uId", AppContext.getUserId().replaceAll("\t", ""));
    }
    if (StringUtils.hasText(personId)) {
      map.put("fNid", personId.replaceAll("\t", ""));
    }
    map.put("et", "user");
    if (!TextUtils.isEmpty(viewName)) {
      map.put("vn", viewName);
    }
    analytics.track(map);
  }

  @Override
  public void onItemSelected(View view, int position) {
  }
}
