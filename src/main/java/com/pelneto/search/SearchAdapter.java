/*
 * Feeds a RecyclerView with a mixed list of Topic, Publisher, Author and Magazine objects, where
 * null entries are shown as progress rows. getItemViewType gives each row a view-type number by
 * checking, in order, for a null entry, a fixed mode, the compact flag and finally the Topic id.
 * onCreateViewHolder turns that number into a layout and holder class, and onBindViewHolder
 * chooses its binding by holder class, passing the fragment in as listener. setItems replaces the
 * whole list and, in mode 9, shows a single message card when the list is empty. addItems appends
 * a page after dropping progress rows.
 */
package com.pelneto.search;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.celebplus.R;
import com.pelneto.activities.ui.LetterAvatarDrawable;
import com.pelneto.adapters.ProgressViewHolder2;
import com.pelneto.comments.AppFlavor;
import com.pelneto.comments.MyInterests;
import com.pelneto.comments.SettingsModel;
import com.pelneto.data.Author;
import com.pelneto.data.ColorPalette;
import com.pelneto.data.Magazine;
import com.pelneto.data.Publisher;
import com.pelneto.data.Topic;
import com.pelneto.util.AppContext;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;
import com.pelneto.helpers.Strings;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses the raw adapter type, so onBindViewHolder matches holders with instanceof checks instead of
 * a generic parameter.
 */
public class SearchAdapter  extends RecyclerView.Adapter  {


    /**
     * Supplies recyclerView, dataSource and the activity for the message card, and is handed to
     * holders as their listener; it is read without a null check.
     */
    private MyInterestsFragment fragment;
    /**
     * Passed unchanged to the TopicCardHolder and SearchResultHolder constructors.
     */
    private String screenName;
    /**
     * Only checked when mode is -1, where true gives every non-null item view type 20; it is also
     * passed to setHighlighted when binding.
     */
    private boolean compact = false;
    /**
     * -1 means the type is worked out from each item. Any other value is returned as the view type
     * of every non-null item, except a Topic whose id is null (-1) or "messageCard" (14). Mode 9
     * also drives the empty-list message card in setItems.
     */
    private int mode = -1;
    /**
     * Passed to the card holders; the message card holder gets fragment.getActivity() instead.
     */
    private Activity activity;

    /**
     * Leaves mode at -1, so each row's view type is derived from its item.
     */
    public SearchAdapter(MyInterestsFragment fragment, String screenName, final Activity activity) {
        this.screenName = screenName;
        this.fragment = fragment;
        this.activity = activity;
    }

    /**
     * Fixes the view type of ordinary rows to mode; for example, mode 9 makes them
     * TopicCardViewHolder cards on interests_topics_card.
     */
    public SearchAdapter(MyInterestsFragment fragment, String screenName, final Activity activity, int mode) {
        this.screenName = screenName;
        this.fragment = fragment;
        this.activity = activity;
        this.mode = mode;
    }

    /**
     * Starts as an empty list; a null entry is shown as a progress row.
     */
    private List items = new ArrayList();

    /**
     * Replaces the list and refreshes all rows. In mode 9, a non-empty list first registers a
     * layout listener with argument 2 on the fragment's RecyclerView, so that listener runs on the
     * layout pass after the refresh. An empty list is stored as given; in mode 9 it is then
     * swapped for a one-item list holding a message Topic.
     */
    public void setItems(List items) {
        if (StringUtils.isNotEmpty(items)) {
            if (mode == 9) {
                ViewGroup recyclerView = fragment.recyclerView;
                if(recyclerView != null) {
                    recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ScrollToPositionListener(fragment, 2));
                }
            }
            this.items = items;
            notifyDataSetChanged();
        }
        else {
            if(StringUtils.isEmpty(items)) {
                this.items = items;
                notifyDataSetChanged();
            }
            // Reads the field just assigned, so the card is added only when the stored list is
            // empty; its text is chosen by the flavor check.
            if(StringUtils.isEmpty(this.items) && mode == 9) {
                this.items = new ArrayList();
                Topic topic = new Topic();
                if (AppFlavor.getInstance().isCelebPlus()) {
                    topic.setTopicName("Search and follow your favourite celebs");
                }
                else {
                    topic.setTopicName("Search and follow your favourite topics");
                }
                // getItemViewType matches this id to give the card view type 14 and the message
                // card layout.
                topic.setTopicId("messageCard");
                this.items.add(topic);
                notifyDataSetChanged();
            }

        }
    }

    /**
     * Appends a page of items, but only when the current list already holds items. A null field is
     * replaced by an empty list, which then also skips the append.
     */
    public void addItems(List items) {
        if(this.items == null) {
            this.items = new ArrayList();
        }
        if(StringUtils.isNotEmpty(this.items)) {
            // Null entries (loading rows) are removed before appending, so the inserted range
            // starts right after the last real item. For example, 10 items become 15 with 5 new
            // items, reported as inserted at 10..14; 10 items plus one trailing null become 15 too,
            // and the whole list is refreshed.
            List newItems = new ArrayList();
            for (Object item : this.items) {
                if (item != null) {
                    newItems.add(item);
                }
            }
            // Counted before the swap below, so a difference from the filtered size shows that
            // progress rows were removed.
            int oldCount = this.items.size();
            this.items = newItems;
            int itemCount = this.items.size();
            // newItems is a fresh ArrayList, so this append does not change the list that was held
            // before.
            this.items.addAll(items);
            // When null rows were removed the whole list is refreshed; otherwise the insert is
            // reported from the old item count.
            if (oldCount != itemCount) {
                notifyDataSetChanged();
            } else {
                notifyItemRangeInserted(itemCount, items.size());
            }
        }
    }

    /**
     * Maps a position to a view-type number in a fixed order: an empty list gives -1, a null entry
     * 13, then the mode rule applies, then compact (20), then the Topic id.
     */
    @Override
    public int getItemViewType(int position) {
        if (StringUtils.isEmpty(items)) {
            return -1;
        }
        Object item = items.get(position);
        if(item == null) {
            return 13;
        }
        // With a mode set, only Topic items are inspected, so a message Topic still gets 14 and
        // keeps its own layout.
        if(mode != -1) {
            if(item instanceof  Topic) {
                Topic topic = (Topic) item;
                // The null check comes first because equalsIgnoreCase below would otherwise be
                // called on null.
                if(topic.getTopicId() == null) {
                    return -1;
                }
                if (topic.getTopicId().equalsIgnoreCase("messageCard")) {
                    ViewGroup recyclerView = fragment.recyclerView;
                    if(recyclerView != null) {
                        // This listener, with argument 1, is registered during the type lookup, so
                        // it runs on the next layout pass.
                        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ScrollToPositionListener(fragment, 1));
                    }
                    return 14;

                }
            }
            // For example, with mode 17 every Publisher and every Topic with an ordinary id
            // becomes a TopicCardHolder on suggestions_list_cards.
            return mode;
        }
        if(compact) {
            return 20;
        }
        // Topic ids map in two steps, from id to feedType and from feedType to view type.
        // "topicSuggestions" gives feedType 5 and then type 2 (ChildCardHolder), "followedPeople"
        // gives 3 and then 1 (FollowSectionHolder), and "header" gives 9 and then 7
        // (HeaderHolder).
        if(item instanceof Topic) {
            String topicId = ((Topic) item).getTopicId();
            // A Topic with an empty id gets -1, which falls to the default TopicViewHolder layout.
            if (StringUtils.isEmpty(topicId)) {
                return -1;
            }
            int feedType = -1;
            switch (topicId) {
                case "followedTopics": {
                    feedType = 1;
                    break;
                }
                case "followedPeople": {
                    feedType = 3;
                    break;
                }
                case "followedSources": {
                    feedType = 2;
                    break;
                }
                case "followedMagazines": {
                    feedType = 4;
                    break;
                }
                case "peopleSuggestions": {
                    feedType = 7;
                    break;
                }
                case "topicSuggestions": {
                    feedType = 5;
                    break;
                }
                case "header":
                {
                    feedType = 9;
                    break;
                }
                case "sourcesSuggestions": {
                   feedType = 6;
                    break;
                }
                case "magazinesSuggestions": {
                    feedType = 8;
                    break;
                }
                case "messageCard":
                {
                    return 14;
                }
            }
            // All four followed sections share view type 1; each suggestion kind gets its own
            // type, from 2 to 5.
            switch (feedType) {
                case 1:
                case 2:
                case 3:
                case 4:
                {
                    return 1;
                }
                case 5:
                {
                    return 2;
                }
                case 6:
                {
                    return 3;
                }
                case 7:
                {
                    return 4;
                }
                case 8:
                {
                    return 5;
                }
                case 9:
                {
                    return 7;
                }

            }
            // An id with no case leaves feedType at -1 and ends here.
            return 20;
        }

        // With no mode and compact off, Publisher, Author and Magazine items get view type 20.
        return 20;
    }

    @Override
    public int getItemCount() {
        if (StringUtils.isEmpty(items)) {
            return 0;
        }

        return items.size() ;
    }


    /**
     * Builds a holder for a view type. Any type with no case, such as -1, gets a TopicViewHolder
     * on topic_cards.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 1 to 5 use this view; the other cases inflate their own layout in its place.
        View listItem = Strings.inflate(parent, R.layout.parent_list_card_view, parent, false);
        switch (viewType) {

            case 1:
            {
                return new FollowSectionHolder(listItem);

            }
            // These are the suggestion sections; onBindViewHolder tells them apart by Topic id,
            // not by this type.
            case 2:
            case 3:
            case 4:
            case 5:
            {
                return new ChildCardHolder(listItem);
            }
            case 6:
            {
                listItem = Strings.inflate(parent, R.layout.suggestions_list_cards, parent, false);
                return new TopicCardHolder(listItem, screenName, activity, true);
            }
            case 7:
            {
                listItem = Strings.inflate(parent, R.layout.title_layout, parent, false);
                return new HeaderHolder(listItem);
            }
            case 13:
            {
                listItem = Strings.inflate(parent, R.layout.progressbar_item, parent, false);
                return new ProgressViewHolder2(listItem);
            }

            // Types 6, 9 and 15 to 18 come only from a matching mode value, because the id mapping
            // in getItemViewType never returns them.
            case 9:
            case 16:
            {
                listItem = Strings.inflate(parent, R.layout.interests_topics_card, parent, false);
                return new TopicCardViewHolder(listItem);
            }
            case 17:
            case 18:

                   {
                       listItem = Strings.inflate(parent, R.layout.suggestions_list_cards, parent, false);
                return new TopicCardHolder(listItem, screenName, activity, false);
            }

            case 14:
            {
                listItem = Strings.inflate(parent, R.layout.message_card_layout, parent, false);
                MessageCardViewHolder messageCardViewHolder =  new MessageCardViewHolder(listItem);
                // Uses the fragment's current activity, not the activity field.
                messageCardViewHolder.setActivity(fragment.getActivity());
                return messageCardViewHolder;
            }

            case 15:
            {
                listItem = Strings.inflate(parent, R.layout.suggestions_list_cards, parent, false);
                TopicCardHolder cardHolder =  new TopicCardHolder(listItem, screenName, activity, true);
                // Only this type gets the fragment's dataSource as its click listener.
                cardHolder.clickListener = fragment.dataSource;

                return cardHolder;


            }

            // Type 20 covers compact rows, non-Topic items and Topic ids with no mapping when no
            // mode is set.
            case 20:
            {
                listItem = Strings.inflate(parent, R.layout.new_suggestions_list_cards, parent, false);
                return new SearchResultHolder(listItem, screenName, activity, true);


            }
            default: {
                listItem = Strings.inflate(parent, R.layout.topic_cards, parent, false);
                return new TopicViewHolder(listItem);

            }
        }
    }


    /**
     * Chooses the binding by holder class, not view type, so view types that share a holder class
     * share a branch. Most branches set the fragment as listener and pass the item at this
     * position to the holder's bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof FollowSectionHolder)
        {
            FollowSectionHolder followSectionHolder = (FollowSectionHolder) holder;
            followSectionHolder.cardView.setListener(fragment);
            followSectionHolder.bind(items.get(position));
        }
        else if(holder instanceof ChildCardHolder)
        {

            ChildCardHolder newHolder = (ChildCardHolder) holder;
            newHolder.cardView.setListener(fragment);
            Object item = items.get(position);
            // Only Topic items are bound here; the Topic id picks which suggestion loader fills
            // the card.
            if (item instanceof Topic) {
                Topic topic = (Topic)item;
                newHolder.cardView.setHeading(topic.getTopicName());
                newHolder.cardView.onResume();
                int viewType = -1;
                // An id outside these four cases leaves viewType at -1, so the card gets only its
                // heading.
                switch (topic.getTopicId()) {
                    case "topicSuggestions": {
                        viewType = 0;
                        break;
                    }
                    case "peopleSuggestions": {

                        viewType = 1;
                        break;
                    }
                    case "sourcesSuggestions": {

                        viewType = 2;
                        break;
                    }
                    case "magazinesSuggestions": {

                        viewType = 3;
                        break;
                    }
                }

                // Each bind creates a new loader and copies the result of createItems(). An empty
                // result hides the whole card with GONE instead of showing an empty section.
                switch (viewType) {
                    case 0:
                    {
                        newHolder.cardView.setSectionTitle("topicSuggestions");
                        TopicSuggestions cache = new TopicSuggestions();
                        List<Topic> topics = new ArrayList<>(cache.createItems());
                        if (StringUtils.isNotEmpty(topics)) {
                            newHolder.cardView.setVisibility(View.VISIBLE);
                            newHolder.cardView.setItems(topics);
                        }
                        else {
                            newHolder.cardView.setVisibility(View.GONE);
                        }
                        break;
                    }
                    case 1:
                    {
                        newHolder.cardView.setSectionTitle("peopleSuggestions");
                        AuthorSuggestionCache cache = new AuthorSuggestionCache();
                        List<Topic> topics = new ArrayList<>(cache.createItems());
                        if (StringUtils.isNotEmpty(topics)) {
                            newHolder.cardView.setVisibility(View.VISIBLE);
                            newHolder.cardView.setItems(topics);
                        }
                        else {
                            newHolder.cardView.setVisibility(View.GONE);
                        }
                        break;
                    }
                    case 2:
                    {
                        newHolder.cardView.setSectionTitle("sourcesSuggestions");
                        SourcesSuggestionSource cache = new SourcesSuggestionSource();
                        List<Topic> topics = new ArrayList<>(cache.createItems());
                        if (StringUtils.isNotEmpty(topics)) {
                            newHolder.cardView.setVisibility(View.VISIBLE);
                            newHolder.cardView.setItems(topics);
                        }
                        else {
                            newHolder.cardView.setVisibility(View.GONE);
                        }
                        break;
                    }
                    case 3:
                    {
                        newHolder.cardView.setSectionTitle("sourcesSuggestions");
                        MagazineSuggestionLoader cache = new MagazineSuggestionLoader();
                        List<Topic> topics = new ArrayList<>(cache.createItems());
                        if (StringUtils.isNotEmpty(topics))  {
                            newHolder.cardView.setVisibility(View.VISIBLE);
                            newHolder.cardView.setItems(topics);
                        }
                        else {
                            newHolder.cardView.setVisibility(View.GONE);
                        }
                        break;
                    }
                }
            }

        }
        else if (holder instanceof  TopicViewHolder) {
            TopicViewHolder topicViewHolder = (TopicViewHolder) holder;
            topicViewHolder.setCallback(fragment);
            topicViewHolder.item = items.get(position);
            String name = null;
            String imageUrl = null;
            String eventType = null;
            boolean isVideoSource = false;
            boolean isInterested = false;
            final MyInterests interests = MyInterests.forUser(AppContext.getContext(), SettingsModel.getInstance().getSettings().getUserId());

            // Each supported class fills the name and image URL from its own getters. An item of
            // any other class leaves name null, so the display code below is skipped.
            if(topicViewHolder.item instanceof Topic) {
                Topic topic = (Topic) topicViewHolder.item;
                name = topic.getTopicName();
                eventType = topic.getEventType();
                imageUrl = topic.getImageUrl();
                String topicId = topic.getTopicId();
                isVideoSource = topic.isVideoSource();
                isInterested = interests.isInterested(topicId);
            }
            else if(topicViewHolder.item instanceof Publisher){
                Publisher publisher = (Publisher) topicViewHolder.item;
                name = publisher.getSourceName();
                eventType = publisher.getEventType();
                imageUrl = publisher.getImageUrl();
                isVideoSource = publisher.isVideoSource();
                isInterested = interests.isInterested(publisher.getSourceIdText());
            }
            else if(topicViewHolder.item instanceof Author){
                Author author = (Author) topicViewHolder.item;
                name = author.getLocation();
                eventType = author.getUsername();
                imageUrl = author.getAvatarUrl();
                isInterested = interests.isInterested(author.getAuthorId());
            }
            else if(topicViewHolder.item instanceof Magazine){
                Magazine magazine = (Magazine) topicViewHolder.item;
                name = magazine.getName();
                eventType = magazine.getActivityType();
                isInterested = interests.isInterested(magazine.getMagazineId());
            }

            // A row with an empty name keeps its views as they were. A non-empty name also means
            // charAt(0) below always has a character to read.
            if(!StringUtils.isEmpty(name)){
                SettingsModel.getInstance().getSettings().isNightMode();
                topicViewHolder.nameView.setText(name);
                topicViewHolder.addRemoveImage.setVisibility(View.GONE);
                topicViewHolder.imageView.setMinimumHeight(120);
                // A leading '#' is skipped for the avatar letter; a name that is just "#" keeps
                // '#'.
                char initialLetter = name.charAt(0);
                if (name.startsWith("#") && name.length() > 1) {
                    initialLetter = name.charAt(1);
                }

                // The letter avatar is set first so the row shows something straight away.
                // Color.parseColor throws IllegalArgumentException if ColorPalette.randomColor()
                // returns a string it cannot parse. The last argument is 5 dp converted to pixels.
                LetterAvatarDrawable initialAvatarDrawable = new LetterAvatarDrawable(String.valueOf(initialLetter), Color.parseColor(ColorPalette.randomColor()), ResourceUtils.dpToPx(topicViewHolder.context,5));
                topicViewHolder.imageView.setImageDrawable(initialAvatarDrawable);

                if(!TextUtils.isEmpty(imageUrl)) {
                    // The same avatar serves as placeholder, fallback and error image. The image
                    // is sized to 60 dp square, center-cropped, given 5 px rounded corners and
                    // cross-faded, then delivered through ImageTarget instead of straight into the
                    // ImageView.
                    com.bumptech.glide.RequestBuilder requestBuilder =
                            Strings.loadImage(topicViewHolder.imageView, imageUrl)
                                    .apply(new com.bumptech.glide.request.RequestOptions().placeholder(initialAvatarDrawable)
                                            .fallback(initialAvatarDrawable)
                                            .error(initialAvatarDrawable)
                                            .override(ResourceUtils.dpToPx(topicViewHolder.context, 60), ResourceUtils.dpToPx(topicViewHolder.context, 60))
                                            .transforms(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new com.bumptech.glide.load.resource.bitmap.RoundedCorners(5)))
                                    .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(topicViewHolder.imageOptions));
                                    requestBuilder.into(new ImageTarget(topicViewHolder, topicViewHolder.imageView));

                }
                else {
                    topicViewHolder.imageView.setMinimumHeight(120);
                    topicViewHolder.imageView.setImageDrawable(initialAvatarDrawable);
                }

                // Visibility is set both ways because holders are reused for other rows.
                if (isVideoSource) {
                    topicViewHolder.overlayImage.setVisibility(View.VISIBLE);
                }
                else {
                    topicViewHolder.overlayImage.setVisibility(View.GONE);
                }
                // The light colours are applied whatever the night-mode setting is.
                topicViewHolder.nameHolder.setBackgroundColor(ContextCompat.getColor(topicViewHolder.nameView.getContext(),R.color.card_bg_light));
                topicViewHolder.nameView.setTextColor(ContextCompat.getColor(topicViewHolder.nameView.getContext(),R.color.card_text_color_light));
            }

        }
        else if (holder instanceof  SearchResultHolder) {
            SearchResultHolder searchResultHolder = (SearchResultHolder) holder;
            // compact also serves as the highlight flag for these cards.
            searchResultHolder.setHighlighted(compact);
            searchResultHolder.setClickListener(fragment);
            searchResultHolder.bind(items.get(position));
        }
        else if (holder instanceof TopicCardHolder) {
            TopicCardHolder topicCardHolder = (TopicCardHolder) holder;
            topicCardHolder.setHighlighted(compact);
            topicCardHolder.setOnItemClickListener(fragment);
            topicCardHolder.bind(items.get(position));
        }
        else if (holder instanceof HeaderHolder) {
            HeaderHolder headerHolder = (HeaderHolder) holder;
            headerHolder.bind(items.get(position));
        }
        else if (holder instanceof TopicCardViewHolder) {
            TopicCardViewHolder topicCardViewHolder = (TopicCardViewHolder) holder;
            topicCardViewHolder.setFragment(fragment);
            // This holder is the only one that also receives the row position.
            topicCardViewHolder.bind(items.get(position), position);
        }
        else if(holder instanceof MessageCardViewHolder) {
            final MessageCardViewHolder messageCardViewHolder = (MessageCardViewHolder) holder;
            messageCardViewHolder.bind(items.get(position));
        }

    }

    /**
     * Does not notify the adapter, so rows keep their view types until the next refresh or rebind.
     */
    public void setCompact(boolean compact) {
        this.compact = compact;
    }


}
