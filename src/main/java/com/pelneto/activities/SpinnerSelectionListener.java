/*
 * Keeps a post's category in step with a category spinner and recolours the selected item's text
 * for the current theme. On each selection the category string at the chosen index is written to
 * the activity's article. Then the spinner's selected view is recoloured white in night mode and
 * black otherwise. Nothing changes when the selection is cleared.
 */
package com.pelneto.activities;

import android.widget.Spinner;
import android.widget.TextView;

import com.celebplus.R;
import com.pelneto.comments.SettingsModel;

import java.util.List;

class SpinnerSelectionListener implements android.widget.AdapterView.OnItemSelectedListener
{
    final PostAImageActivity activity;
    /**
     * Must list the categories in the same order as the spinner's adapter, because the selected
     * position is used directly as an index into it.
     */
    final List items;
    final Spinner spinner;

    SpinnerSelectionListener(PostAImageActivity postaimageactivity, List list, Spinner spinner1)
    {
        activity = postaimageactivity;
        items = list;
        spinner = spinner1;
    }

    @Override
    public void onItemSelected(android.widget.AdapterView adapterview, android.view.View view, int i, long l)
    {
        // A position past the end of this list throws, so the list must be at least as long as the
        // spinner's item count.
        activity.article.setCategory((String) items.get(i));
        // The text colour is set again on every selection because the spinner replaces the
        // selected view, which loses any colour set on an earlier one.
        if(SettingsModel.getInstance().getSettings().isNightMode())
        {
            if(spinner != null)
            {
                // The selected view can be null before the spinner has been laid out, so both the
                // spinner and its view are checked before the cast.
                TextView textview = (TextView)spinner.getSelectedView();
                if(textview != null)
                    textview.setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.White));
            }
        } else
        if(spinner != null)
        {
            TextView textview1 = (TextView)spinner.getSelectedView();
            if(textview1 != null)
                textview1.setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.Black));
        }
    }

    @Override
    public void onNothingSelected(android.widget.AdapterView adapterview)
    {
    }
}
