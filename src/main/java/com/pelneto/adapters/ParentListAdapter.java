/*
 * Lists FeedItems, wrapping each in a new ArticleCardView set as the content of a
 * ParentViewHolder, and shows a trailing null entry as a spacer. The hosting fragment supplies the
 * card listener and the load callback. It must also be a MyStoriesFragment for the spacer and for
 * the reset when a removal empties the list. Removal goes by item id, one match at a time, and
 * each change redraws the whole list.
 */
package com.pelneto.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import androidx.recyclerview.widget.RecyclerView.Adapter;

import com.celebplus.R;
import com.pelneto.comments.SettingsModel;
import com.pelneto.data.CardType;
import com.pelneto.data.FeedItem;
import com.pelneto.data.ViewMode;
import com.pelneto.feed.MyStoriesFragment;
import com.pelneto.tasks.ApiClient.LoadCallback;
import com.pelneto.model.ui.ParentViewHolder;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;
import com.pelneto.views.ArticleCardView;
import com.pelneto.views.CardListener;

import java.util.ArrayList;
import java.util.List;

public class ParentListAdapter extends Adapter {

    private androidx.fragment.app.Fragment activity;
    private CardListener listener;
    private List items = new ArrayList();
    LoadCallback callback;

    public ParentListAdapter(androidx.fragment.app.Fragment activity) {
        this.activity = activity;
        // Both casts need the fragment to implement LoadCallback and CardListener, or construction
        // throws ClassCastException.
        this.callback = (LoadCallback) activity;
        this.listener = (CardListener) activity;
        SettingsModel.getInstance().getSettings();
    }

    /**
     * Finds the first entry whose id equals itemId and removes it; an empty id or no match changes
     * nothing, and with duplicate ids only the first goes. When the list becomes empty, the
     * callback is cast to MyStoriesFragment and reset.
     */
    public void removeById(String itemId) {
        if (StringUtils.isEmpty(itemId))
            return;
        int index = -1;
        if (!StringUtils.isEmptyList(items)) {
            if (!TextUtils.isEmpty(itemId)) {
                int i = 0;
                for (FeedItem item : (List<FeedItem>) items) {
                    if (itemId.equals(item.getItemId())) {
                        index = i;
                        break;
                    }
                    i++;
                }
            }
        }

        if (index < 0 || index >= items.size())
            return;
        items.remove(index);
        if (StringUtils.isEmptyList(items))
            ((MyStoriesFragment) callback).resetView();
        notifyDataSetChanged();
    }

    /**
     * A null or empty list is ignored, so emptying the adapter needs clear(); otherwise the
     * entries are copied, so later changes to the caller's list do not reach the adapter.
     */
    public void setItems(List items) {
        if (StringUtils.isEmptyList(items))
            return;
        this.items = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    public void clear() {
        items = new ArrayList<>();
        notifyDataSetChanged();
    }

    private boolean editMode;

    /** Whether the list holds stories its owner may edit; MyStoriesFragment's list does. */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * True only for a list made of exactly one null entry; an empty list gives false.
     */
    public boolean isPlaceholderOnly() {
        if (StringUtils.isEmptyList(items))
            return false;
        return items.size() == 1 && items.get(0) == null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout and a list-mode holder; viewType is not consulted.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.parent_list_card_view, parent, false);
        return new ParentViewHolder(view, ViewMode.LIST.getValue());
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FeedItem item = (FeedItem) items.get(position);
        // Null entries at positions other than the last bind nothing.
        if (item == null) {
            // A trailing null entry is shown as an empty spacer view.
            if (position != (items.size() - 1) || holder == null) return;
            ParentViewHolder curr = (ParentViewHolder) holder;

            MyStoriesFragment myStoriesFragment = (MyStoriesFragment) activity;
            // The spacer is full width and 120 dp high, with 10 dp above and below, all converted
            // to pixels through the fragment's context.
            int max = ResourceUtils.dpToPx(myStoriesFragment.getContext(), 120);
            int fillerMarginY = ResourceUtils.dpToPx(myStoriesFragment.getContext(), 10);

            FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, max);
            params1.setMargins(0, fillerMarginY, 0, fillerMarginY);
            View filler = new View(activity.getContext());
            filler.setLayoutParams(params1);
            curr.setContent(filler);
        } else {
            // A title equal to the JRN_PHOTO card type name, ignoring case, selects card style 1;
            // any other title, or none, gets the default style.
            int cardStyle = ArticleCardView.DEFAULT_STYLE;
            if (StringUtils.isNotEmpty(item.getTitle())
                    && item.getTitle().equalsIgnoreCase(CardType.JRN_PHOTO.name()))
                cardStyle = 1;
            // A fresh card is built on every bind and replaces the holder's content.
            ArticleCardView card = new ArticleCardView(activity.getContext(), cardStyle);
            card.setListener(listener);

            card.bind(item, position);
            ParentViewHolder curr = (ParentViewHolder) holder;
            curr.setContent(card);
        }
    }

    /**
     * Ignores a null card or an empty list, then removes by the card's id.
     */
    public void removeCard(FeedItem card) {
        if (StringUtils.isEmptyList(items))
            return;
        if (card == null)
            return;
        removeById(card.getItemId());
    }

    /**
     * Each id goes through removeById, so every match triggers its own full redraw, and the
     * empty-list reset can fire partway through.
     */
    public void removeCards(List ids) {
        if (StringUtils.isEmptyList(ids)) return;
        for (String id : (List<String>) ids)
            removeById(id);
    }
}
