/*
 * Holds one tab bubble and toggles that tab in the adapter's selection when it is tapped. Each add
 * or removal restyles the bubble, shows a short message and sends an analytics event.
 */
package com.pelneto.reordering;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.celebplus.R;
import com.pelneto.activities.ui.CustomTextView;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.data.ArticleItem;
import com.pelneto.util.StringUtils;

public class TabBubbleViewHolder extends ViewHolder implements View.OnClickListener {
    CustomTextView bubbleText;
    final ReorderTabsAdapter adapter;

    public TabBubbleViewHolder(ReorderTabsAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;

        bubbleText = view.findViewById(R.id.bubbleTextView);
        // The holder itself is the listener, so each bubble routes taps to onClick.
        bubbleText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bubbleTextView) {

            // getAdapterPosition() is -1 while the holder has no adapter position, so a click then is ignored.
            if (getAdapterPosition() == -1)
                return;

            // The title is the key into selectedTabs, both for the lookup and for the put below.
            String name = ((ArticleItem) adapter.items.get(getAdapterPosition())).getTitle(adapter.context);

            if (adapter.selectedTabs.containsKey(name)) {
                adapter.selectedTabs.remove(name);

                adapter.applyTabStyle(this, name);
                StringUtils.showMessage(adapter.context, name + " removed");
                Analytics.getInstance().track(AnalyticsEvents.tabsSelectedParams(false, adapter.sourceName, name));
            } else {
                // Adding is refused once the selection holds maxTabs entries; with the default of
                // 15, a sixteenth tap on an unselected tab only shows the limit message.
                if (adapter.selectedTabs.size() >= adapter.maxTabs) {
                    StringUtils.showMessage(adapter.context, "Max tabs support reached");
                    return;
                }

                // The stored value is the item itself, so getSelectedTabList returns items in the
                // order they were tapped.
                adapter.selectedTabs.put(name, adapter.items.get(getAdapterPosition()));

                adapter.applyTabStyle(this, name);
                StringUtils.showMessage(adapter.context, name + " added");
                Analytics.getInstance().track(AnalyticsEvents.tabsSelectedParams(true, adapter.sourceName, name));
            }
        }
    }
}
