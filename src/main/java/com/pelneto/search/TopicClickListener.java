/*
 * Opens the search screen with the current search text when the message card's discover button is
 * tapped, then records an "interestsSearchClick" analytics event carrying that text.
 */
package com.pelneto.search;

import android.view.View;

import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.comments.AppFlavor;

import com.pelneto.helpers.Strings;

class TopicClickListener implements View.OnClickListener {

    final MessageCardViewHolder holder;
    
    TopicClickListener(MessageCardViewHolder mcv) {
        holder = mcv;
    }
    
    @Override
    public void onClick(View v) {
        // With no activity set on the holder, the tap does nothing and no event is tracked.
        if (holder.activity == null) {
            return;
        }
        String query = Strings.getSearchText();
        // The CelebPlus flavor passes 4 as the last argument; every other flavor passes -1.
        if (AppFlavor.getInstance().isCelebPlus()) {
            NewSearchActivity.start(holder.activity, query, 4);
        } else {
            NewSearchActivity.start(holder.activity, query, -1);
        }
        Analytics an = Analytics.getInstance();
        an.track(AnalyticsEvents.namedEventParams("interestsSearchClick", null, null, query));
    }
    
}
