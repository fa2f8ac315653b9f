/*
 * Binds tab items to bubble views in a RecyclerView and keeps the user's selected tabs in
 * insertion order. The adapter holds the state: TabBubbleViewHolder reads and changes items,
 * selectedTabs and maxTabs on each click, then calls back into applyTabStyle to restyle its
 * bubble. Until setItems is called the count is zero, so no row binds.
 */
package com.pelneto.reordering;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import androidx.recyclerview.widget.RecyclerView.Adapter;

import com.celebplus.R;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.pelneto.analytics.AnalyticsScreen;
import com.pelneto.data.ArticleItem;
import com.pelneto.util.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import com.pelneto.helpers.Strings;

public class ReorderTabsAdapter extends Adapter {
    Context context;
    List items;
    private boolean darkTheme = false;
    /**
     * Analytics label sent with every selection change from the view holder.
     */
    String sourceName = AnalyticsScreen.personalizeTabsView.getLabel();
    /**
     * Maps a tab's key to its item; the LinkedHashMap keeps the order tabs were added, which
     * getSelectedTabList returns.
     */
    LinkedHashMap selectedTabs = new LinkedHashMap();
    /**
     * Upper bound on selected tabs, checked by the view holder before an add; reduceMaxTabs lowers
     * it.
     */
    int maxTabs = 15;

    public ReorderTabsAdapter(androidx.appcompat.app.AppCompatActivity context) {
        this.context = context;
    }

    public ArticleItem getItem(int position) {
        // With an empty list null is returned instead of calling get.
        if (StringUtils.isEmpty(items))
            return null;

        return (ArticleItem) items.get(position);
    }

    public LinkedHashMap getSelectedTabs() {
        return selectedTabs;
    }

    public List getSelectedTabList() {
        // Copies the values into a new list, so callers can change it without touching the
        // selection.
        return new ArrayList(selectedTabs.values());
    }

    @Override
    public long getItemId(int i) {
        // The position itself serves as the id.
        return Integer.valueOf(i);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TabBubbleViewHolder tabBubbleViewHolder = (TabBubbleViewHolder) holder;

        ArticleItem articleItem = (ArticleItem) items.get(position);
        String name = articleItem.getTitle(context);

        // Items of type source or mzP get a small italic suffix, sized 12 dip, appended after the
        // title; any other type shows the title alone.
        if (articleItem.getType().equalsIgnoreCase("source")) {
            SpannableString itemType = new SpannableString(" (source)");
            itemType.setSpan(new StyleSpan(Typeface.ITALIC), 0, itemType.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            itemType.setSpan(new AbsoluteSizeSpan(12, true), 0, itemType.length(), 0);

            tabBubbleViewHolder.bubbleText.setText(TextUtils.concat(name, itemType));
        } else if (articleItem.getType().equalsIgnoreCase("mzP")) {
            SpannableString itemType = new SpannableString(" (magazine)");
            itemType.setSpan(new StyleSpan(Typeface.ITALIC), 0, itemType.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            itemType.setSpan(new AbsoluteSizeSpan(12, true), 0, itemType.length(), 0);

            tabBubbleViewHolder.bubbleText.setText(TextUtils.concat(name, itemType));
        } else {
            tabBubbleViewHolder.bubbleText.setText(name);
        }

        // Styles the bubble by whether the item's name is a key in selectedTabs.
        applyTabStyle(tabBubbleViewHolder, articleItem.getName());
        if (tabBubbleViewHolder.bubbleText.getLayoutParams() instanceof FlexboxLayoutManager.LayoutParams) {
            FlexboxLayoutManager.LayoutParams flexboxLayoutParams = (FlexboxLayoutManager.LayoutParams) tabBubbleViewHolder.bubbleText.getLayoutParams();
            // A zero minimum width lets the bubble be as narrow as its text in a flexbox layout.
            flexboxLayoutParams.setMinWidth(0);
        }
        tabBubbleViewHolder.bubbleText.setTag(position);
    }


    /**
     * Lowers the selection limit by value. For example, reduceMaxTabs(3) leaves 12, so a 13th add
     * is refused.
     */
    public void reduceMaxTabs(int value) {
        maxTabs -= value;
    }

    /**
     * Selected tabs get the selected drawable with white text; others get the dark or light
     * default drawable and text colour, chosen by darkTheme.
     */
    void applyTabStyle(TabBubbleViewHolder tabBubbleViewHolder, String topic) {
        if (selectedTabs.containsKey(topic)) {
            tabBubbleViewHolder.bubbleText.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.follow_topic_selected));
            tabBubbleViewHolder.bubbleText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.White));
        } else {
            if (darkTheme) {
                tabBubbleViewHolder.bubbleText.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.trends_background_default_dark));
                tabBubbleViewHolder.bubbleText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.list_source_text_dark));
            } else {
                tabBubbleViewHolder.bubbleText.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.trends_background_default_light));
                tabBubbleViewHolder.bubbleText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.list_source_text_light));
            }
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setItems(List items) {
        this.items = items;
        // Redraws every row, since no finer change is reported.
        notifyDataSetChanged();
    }

    @Override
    public TabBubbleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = Strings.inflate(parent, R.layout.bubble_text_view, parent, false);
        return new TabBubbleViewHolder(this, view);
    }

    /**
     * Only affects rows bound after the call; rows already shown keep their colours until they are
     * rebound.
     */
    public void setDarkTheme(boolean darkTheme) {
        this.darkTheme = darkTheme;
    }
}
