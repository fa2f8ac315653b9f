/*
 * Binds a followed-items section row: a HorizontalCardView placed in the child_card_content frame
 * is headed with the item's name. It is filled with up to five followed entries for the current
 * language plus a Manage entry. bind picks the source by the Topic's id, which is one of
 * followedTopics, followedPeople, followedSources or followedMagazines. Followed topics are
 * resolved through TopicCache, while the other three lists hold what the id histories return. When
 * a list is empty, the add control is hidden and a prompt message replaces the items.
 */
package com.pelneto.search;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.celebplus.R;
import com.pelneto.comments.MyInterests;
import com.pelneto.comments.SettingsModel;
import com.pelneto.comments.TopicCache;
import com.pelneto.data.Topic;
import com.pelneto.data.UserSettings;
import com.pelneto.util.StringUtils;
import com.pelneto.views.HorizontalCardView;

import java.util.ArrayList;
import java.util.List;

public class FollowSectionHolder extends RecyclerView.ViewHolder {

    HorizontalCardView cardView;

    public FollowSectionHolder(View view) {
        super(view);

        FrameLayout contentLayout = (FrameLayout) view.findViewById(R.id.child_card_content);
        cardView = new HorizontalCardView(contentLayout.getContext());

        contentLayout.addView(cardView);
    }

    // Shows at most five followed items followed by a "Manage" entry
    private void showPreview(List<Object> saved) {
        Topic viewMore = new Topic();
        viewMore.setTopicId("viewMore");
        viewMore.setTopicName("Manage");
        // subList is a view of the copy made in bind, so adding the Manage entry inserts it into
        // that copy right after the kept items. With 8 ids this yields 5 items plus Manage, 6 in
        // all.
        saved = saved.subList(0, Math.min(saved.size(), 5));
        saved.add(viewMore);
        cardView.setItems(saved);
    }

    public void bind(Object data) {
        // data must be a Topic; any other type throws ClassCastException here.
        Topic item = (Topic) data;

        UserSettings settings = SettingsModel.getInstance().getSettings();
        MyInterests.forUser(settings.getUserId(), settings.getLanguage());

        cardView.setHeading(item.getTopicName());
        cardView.setShowMore(false);
        cardView.setShowAdd(true);

        // A switch on a String needs a non-null topic id. Ids outside the four cases leave the
        // card with only its heading and add control set.
        switch (item.getTopicId()) {
            case "followedTopics" : {

                List<?> saved = null;

                TsmrIdHistory idHistory = TsmrIdHistory.forLocale(settings.getLanguage());
                List<?> tsmrIds = idHistory.getRecentIds();
                // Topics are fetched from the locale's TopicCache only when recent ids exist;
                // otherwise saved stays null and an empty list results.
                if (StringUtils.isNotEmpty(tsmrIds)) {
                    saved = TopicCache.getInstance(idHistory.locale).fetchTopics(idHistory.ids);
                }

                // Copied into a new mutable list because showPreview appends to it.
                List<Object> savedList = saved != null ? new ArrayList<Object>(saved) : new ArrayList<Object>();
                cardView.setSectionTitle(item.getTopicId());
                cardView.onResume();

                if (StringUtils.isNotEmpty(savedList)) {
                    showPreview(savedList);
                } else {
                    cardView.setShowAdd(false);
                    cardView.showMessage("Follow Topics to see more stories about them in the For You feed");
                }
                break;
            }
            case "followedPeople" : {

                cardView.setSectionTitle(item.getTopicId());
                cardView.onResume();
                PmrIdHistory idHistory = PmrIdHistory.forLocale(settings.getLanguage());
                List<?> pmrIds = idHistory.getRecentIds();
                // People, sources and magazines show the recent id list itself, copied so that
                // showPreview can append the Manage entry.
                List<Object> savedList = new ArrayList<Object>(pmrIds);

                if (StringUtils.isNotEmpty(savedList)) {
                    showPreview(savedList);
                } else {
                    cardView.setShowAdd(false);
                    cardView.showMessage("Follow People to see their likes, posts and magazines in your Social feed");
                }
                break;
            }
            case "followedSources" : {

                cardView.setSectionTitle(item.getTopicId());
                cardView.onResume();
                SmrIdHistory idHistory = SmrIdHistory.forLocale(settings.getLanguage());
                List<?> smrIds = idHistory.getRecentIds();
                List<Object> savedList = new ArrayList<Object>(smrIds);

                if (StringUtils.isNotEmpty(savedList)) {
                    showPreview(savedList);
                } else {
                    cardView.setShowAdd(false);
                    cardView.showMessage("Follow Sources to see more stories from them in the For You feed");
                }
                break;
            }
            case "followedMagazines" : {

                cardView.setSectionTitle(item.getTopicId());
                cardView.onResume();
                MmrIdHistory idHistory = MmrIdHistory.forLocale(settings.getLanguage());
                List<?> mmrIds = idHistory.getRecentIds();
                List<Object> savedList = new ArrayList<Object>(mmrIds);

                if (StringUtils.isNotEmpty(savedList)) {
                    showPreview(savedList);
                } else {
                    cardView.setShowAdd(false);
                    cardView.showMessage("Follow Magazines to see stories added by your friends in your Social feed");
                }
                break;
            }
        }
    }
}
