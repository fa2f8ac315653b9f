/*
 * Debounces search input: every edit cancels any pending SearchTextRunnable and schedules a new
 * one 100 ms later, so only the last edit in a quick burst triggers a search. While text is being
 * typed it also toggles the activity's clear button and scrolls the result list to the top. When
 * the field is emptied it hides that button and switches the search off. The Handler is created on
 * the constructing thread, which must have a Looper, normally the UI thread.
 */
package com.pelneto.activities;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;

import com.pelneto.comments.SettingsModel;
import com.pelneto.data.UserSettings;

class SearchTextWatcher implements TextWatcher
{
    final TossActivity activity;
    /**
     * Belongs to the thread that built the watcher; the delayed search runs on that same thread.
     */
    Handler handler;
    /**
     * Holds the last scheduled search so the next edit can remove it before it runs.
     */
    Runnable pendingUpdate;
    UserSettings user;

    SearchTextWatcher(TossActivity tossactivity)
    {

        activity = tossactivity;
        handler = new Handler();
        pendingUpdate = null;
        user = SettingsModel.getInstance().getSettings();
    }

    @Override
    public void afterTextChanged(Editable editable)
    {
        // Typing "abc" quickly posts three runnables, but each one removes the one before, so only
        // the search for "abc" runs.
        if(pendingUpdate != null)
            handler.removeCallbacks(pendingUpdate);
        pendingUpdate = new SearchTextRunnable(this, editable);
        handler.postDelayed(pendingUpdate, 100L);
    }

    @Override
    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    @Override
    public void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        // 0 is View.VISIBLE and 4 is View.INVISIBLE; the clear button keeps its space in the
        // layout either way.
        if(charsequence.length() > 0)
        {
            activity.searchClose.setVisibility(0);
            activity.layoutManager.scrollToPositionWithOffset(0, 0);
        } else
        {
            activity.searchClose.setVisibility(4);
            activity.setSearchActive(false);
        }
    }

}
