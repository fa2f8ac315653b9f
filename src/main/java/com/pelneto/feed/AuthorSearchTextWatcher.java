/*
 * Watches the FriendsFragment search box and debounces it. Each edit shows the clear button and
 * scrolls to the top, or, when the text becomes empty, hides the button and reloads the normal
 * feed. A suggestion request runs only after 100 ms without further edits.
 */
package com.pelneto.feed;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class AuthorSearchTextWatcher implements TextWatcher {
  final FriendsFragment owner;
  Handler handler;
  Runnable pendingRun;
  com.pelneto.data.UserSettings session;

  AuthorSearchTextWatcher(FriendsFragment fragment) {
    this.owner = fragment;
    this.handler = new Handler();
    this.pendingRun = null;
    // Settings are read once here; AuthorSuggestRunnable reads language and city from this
    // snapshot.
    this.session = com.pelneto.comments.SettingsModel.getInstance().getSettings();
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count,
      int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    if (s.length() > 0) {
      owner.searchClearButton.setVisibility(View.VISIBLE);
      owner.layoutManager.scrollToPositionWithOffset(0, 0);
    } else {
      owner.searchClearButton.setVisibility(View.INVISIBLE);
      owner.fetchFeed(false, false);
    }
  }

  @Override
  public void afterTextChanged(Editable s) {
    // Only the latest edit's run survives; typing "ab" quickly cancels the run posted for "a".
    if (pendingRun != null) {
      handler.removeCallbacks(pendingRun);
    }
    //user is typing: reset already started timer (if existing)
    pendingRun = new AuthorSuggestRunnable(this, s);
    handler.postDelayed(pendingRun, 100L);
  }
}
