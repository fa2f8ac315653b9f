/*
 * Renders one feed section as a card holding a titled RecyclerView of items, with optional more,
 * add and view-all controls and a message area that can replace the list. The viewType chosen at
 * construction selects the inflated layout, heading style, list orientation, how many items are
 * passed on and the colors; 13, 14, 15, 16 and 20 get special handling, and any other value takes
 * the default path. bindStory stores the post and calls onResume, which builds a fresh
 * FeedAdapter, fills it from the post's FeedSection and then calls init to apply theme colors.
 * Taps are forwarded to an ActionListener, or open TopicActivity and log an analytics event.
 */
package com.pelneto.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.pelneto.helpers.Strings;

import com.celebplus.R;
import com.pelneto.activities.TopicActivity;
import com.pelneto.activities.ui.CustomTextView;
import com.pelneto.adapters.FeedAdapter;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.comments.AppFlavor;
import com.pelneto.data.FeedSection;
import com.pelneto.data.Post;
import com.pelneto.data.Topic;
import com.pelneto.tasks.ActionListener;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;

import java.util.List;

/**
 * Serves as click listener for its own add, more and view-all controls; onResume and setMoreLabel
 * register it on them.
 */
public class HorizontalCardView extends StoryCardView implements View.OnClickListener {

    /**
     * Passed to the adapter as its tag, to the listener callbacks and as an analytics parameter,
     * so it has to be set before onResume builds the adapter.
     */
    String sectionTitle;
    private RecyclerView horizontalList;
    private LinearLayout moreWrapper;
    private LinearLayout messageWrapper;
    private LinearLayout viewAllButton;
    private LinearLayout horizontalListWrapper;
    /**
     * Replaced by a new instance on every onResume, so setItems may only run after onResume has
     * created it at least once.
     */
    private FeedAdapter adapter;
    private CustomTextView headingText;
    private CustomTextView moreText;
    private CustomTextView messageText;
    private CustomTextView addText;
    private CustomTextView viewAllText;
    private CustomTextView moreLabel;
    /**
     * Read by onResume when the adapter is built, so it must be set before bindStory for the items
     * to receive it.
     */
    private ActionListener actionListener;
    private StoryCardView contentView;
    private ConstraintLayout container;
    /**
     * Decides whether setMoreLabel shows the more row; for viewType 14, 15 and 20 onResume
     * overwrites it from the section's selected flag.
     */
    private boolean showMore = true;
    /**
     * Read only in onResume, where false hides the add text and removes its click listener.
     */
    private boolean showAdd = false;
    private ImageView viewAllIcon;
    private ImageView headingIcon;
    private ImageView arrowIcon;
    private View moreDivider;
    /**
     * Fixed before initViews runs: the one-argument constructor leaves it at 0, and initViews
     * branches on it immediately.
     */
    private int viewType = 0;

    public HorizontalCardView(final Context context) {
        super(context);
        initViews(context);
    }

    /**
     * The assignment has to come before initViews, which picks the layout from viewType.
     */
    public HorizontalCardView(final Context context, int viewType) {
        super(context);
        this.viewType = viewType;
        initViews(context);
    }

    /**
     * Inflates one of three layouts into this view, looks up every child by id and sets the
     * heading size and style. Example: viewType 14 on a large screen gets
     * horizontal_topstories_layout and a bold 16 sp heading, while viewType 16 falls to the
     * default horizontal_feed_layout yet still gets the bold heading plus its own extra setup.
     */
    private void initViews(final Context context) {
        switch (viewType) {
            case 13:
                // With this view as root, inflate attaches the layout and returns the root, so
                // contentView refers to this card itself.
                contentView = (StoryCardView) LinearLayout.inflate(context, R.layout.horizontal_trends_layout, this);
                break;
            case 14:
            case 15:
            case 20:
                contentView = (StoryCardView) LinearLayout.inflate(context, R.layout.horizontal_topstories_layout, this);
                break;
            default:
                contentView = (StoryCardView) LinearLayout.inflate(context, R.layout.horizontal_feed_layout, this);
                break;
        }
        container = (ConstraintLayout) findViewById(R.id.container);
        moreDivider = findViewById(R.id.more_divider);
        horizontalListWrapper = findViewById(R.id.horizontalListWrapper);
        moreWrapper = (LinearLayout) findViewById(R.id.more_wrapper);
        messageWrapper = findViewById(R.id.horizontalListMessageWrapper);
        viewAllButton = findViewById(R.id.horizontalListViewAllBtn);
        LinearLayout headingContainer = findViewById(R.id.heading_container);
        headingText = (CustomTextView) findViewById(R.id.horizontalListWrapper_heading);
        moreText = (CustomTextView) findViewById(R.id.horizontalListWrapper_more);
        moreLabel = (CustomTextView) findViewById(R.id.horizontalListWrapper_morelbl);
        messageText = (CustomTextView) findViewById(R.id.horizontalListMessageText);
        viewAllText = (CustomTextView) findViewById(R.id.horizontalListViewAllBtnText);
        horizontalList = (RecyclerView) findViewById(R.id.horizontalListWrapper_list);
        addText = (CustomTextView) findViewById(R.id.horizontalListWrapper_add);
        viewAllIcon = (ImageView) findViewById(R.id.horizontalListViewAllBtnImage);
        headingIcon = (ImageView)findViewById(R.id.horizontalListWrapper_heading_icon);
        arrowIcon = (ImageView)findViewById(R.id.action_right_arrow);

        // Heading sizes: 14, 15, 16 and 20 get bold 15 sp (16 on large screens), 13 gets 12 sp
        // (13), and every other type 18 sp (19).
        if(viewType==13 || viewType==14 || viewType==15 || viewType==16|| viewType==20) {
            if(viewType==14 || viewType==15 || viewType==16|| viewType==20){
                if (ResourceUtils.getInstance(getContext()).isLargeScreen()) {
                    headingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                } else {
                    headingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                }
                headingText.setTypeface(headingText.getTypeface(), Typeface.BOLD);
            }else {
                if (ResourceUtils.getInstance(getContext()).isLargeScreen()) {
                    headingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                } else {
                    headingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                }
            }
            if(viewType==16){
                headingText.setAllCaps(true);
                headingIcon.setVisibility(VISIBLE);
                ((LinearLayout.LayoutParams) container.getLayoutParams()).topMargin = ResourceUtils.dpToPx(getContext(), 15);
                int padding = ResourceUtils.dpToPx(getContext(), 10);
                // Pads the wrapper 10 dp on the left and bottom only; top and right stay at 0.
                horizontalListWrapper.setPadding(padding,0,0,padding);
            }
        }else {
            if (ResourceUtils.getInstance(getContext()).isLargeScreen()) {
                headingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
            } else {
                headingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }
        }
    }

    /**
     * Picks colors from dark mode, viewType and app flavor, then applies them to heading, more
     * row, message, add text and icons. onResume calls it on each bind except when a 14, 15 or 20
     * section is empty. Example: light mode with viewType 15 gives a white heading over a black
     * list wrapper, while viewType 13 always leaves the wrapper transparent.
     */
    private void init() {

        int background = 0;
        int txtColor1  = 0;
        int txtColor2 = 0;
        int txtColor3 = 0;
        int btnBorder = 0;
        int accentTxtColor = 0;
        int btnBg = 0;
        int btnText = 0;

        // In dark mode viewType does not change the colors; only the flavor override below can.
        if (Strings.isDarkMode()) {
            background = ContextCompat.getColor(getContext(), R.color.Black);
            txtColor1 = ContextCompat.getColor(getContext(), R.color.White);
            accentTxtColor = ContextCompat.getColor(getContext(), R.color.White);
            btnBg = ContextCompat.getColor(getContext(), R.color.card_metadata_color_light);
            btnBorder = ContextCompat.getColor(getContext(), R.color.pref_icon_color);
            btnText = ContextCompat.getColor(getContext(), R.color.card_summary_dark);
            // The chained assignment gives the more text and the more label the same color.
            txtColor3 = txtColor2 = ContextCompat.getColor(getContext(), R.color.card_summary_dark);
        } else {
            background = ContextCompat.getColor(getContext(), R.color.White);
            if (viewType==16) {
                background = ContextCompat.getColor(getContext(), R.color.primaryColor);
                txtColor1 = ContextCompat.getColor(getContext(), R.color.White);
                btnBg = ContextCompat.getColor(getContext(), R.color.list_divider_light);
            } else if (viewType == 13 || viewType == 14 || viewType==20) {
                txtColor1 = ContextCompat.getColor(getContext(), R.color.Black);
                btnBg = ContextCompat.getColor(getContext(), R.color.list_divider_light);
            } else if (viewType == 15) {
                txtColor1 = ContextCompat.getColor(getContext(), R.color.White);
                btnBg = ContextCompat.getColor(getContext(), R.color.card_metadata_color_light);
            } else {
                txtColor1 = ContextCompat.getColor(getContext(), R.color.Black);
                btnBg = ContextCompat.getColor(getContext(), R.color.list_divider_light);
            }

            accentTxtColor = ContextCompat.getColor(getContext(), R.color.primaryColor);
            btnBorder = ContextCompat.getColor(getContext(), R.color.list_btns_light);
            btnText = ContextCompat.getColor(getContext(), R.color.card_text_color_light);
            txtColor2 = ContextCompat.getColor(getContext(), R.color.card_summary_light);
            txtColor3 = ContextCompat.getColor(getContext(), R.color.card_summary_light);
        }

        // For the CelebPlus flavor this replaces the background, heading and accent colors of
        // viewType 16 in both modes, after the mode-based choices above.
        if(AppFlavor.getInstance().isCelebPlus() && viewType==16) {
            background = ContextCompat.getColor(getContext(), R.color.primaryColor);
            txtColor1 = ContextCompat.getColor(getContext(), R.color.Black);
            accentTxtColor = ContextCompat.getColor(getContext(), R.color.Black);
        }

        // Only types other than 13 and 15 use the computed background; 13 is always transparent
        // and 15 always black, whatever the mode.
        if(viewType==13) {
            horizontalListWrapper.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.trans));
        }else if(viewType==15){
            horizontalListWrapper.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.Black));
        }else {
            horizontalListWrapper.setBackgroundColor(background);
        }
        headingText.setTextColor(txtColor1);
        moreText.setTextColor(txtColor2);
        moreLabel.setTextColor(txtColor3);
        viewAllButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.view_more_btn_style));
        viewAllText.setTextColor(btnText);
        messageText.setTextColor(txtColor1);
        addText.setTextColor(accentTxtColor);

        // The add icon shown on the view-all button is tinted with btnBorder; if create returns
        // null the image is left unchanged.
        Drawable icon = VectorDrawableCompat.create(getResources(), R.drawable.ic_action_add, null);
        if (icon != null) {
            icon.setColorFilter(new PorterDuffColorFilter(btnBorder, PorterDuff.Mode.SRC_ATOP));
            viewAllIcon.setImageDrawable(icon);
        }

        if(AppFlavor.getInstance().isCelebPlus() && viewType==16) {
            PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(accentTxtColor, PorterDuff.Mode.SRC_ATOP);
            headingIcon.setColorFilter(colorFilter);
        }

        // The right arrow shares the more-text color, e.g. card_summary_dark in dark mode and
        // card_summary_light otherwise.
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(txtColor2, PorterDuff.Mode.SRC_ATOP);
        arrowIcon.setColorFilter(colorFilter);
    }

    /**
     * When showMore is false the more row is hidden and loses its listener, so its taps no longer
     * reach onClick. When true, the label changes only if StringUtils.isValid accepts the text;
     * otherwise the earlier label stays.
     */
    public void setMoreLabel(String text) {
        if (showMore) {
            if (StringUtils.isValid(text))
                moreLabel.setText(text);
            moreWrapper.setVisibility(VISIBLE);
            moreWrapper.setOnClickListener(this);
        } else {
            moreWrapper.setVisibility(GONE);
            moreWrapper.setOnClickListener(null);
        }
    }

    public void setHeading(String text) {
        headingText.setText(text);
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    public void setListener(final ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Showing the list and hiding the message area undoes showMessage.
     */
    public void setItems(List items) {
        adapter.setItems(items);
        horizontalList.setVisibility(VISIBLE);
        messageWrapper.setVisibility(GONE);
    }

    public void setShowAdd(boolean showAdd) {
        this.showAdd = showAdd;
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    /**
     * Routes taps by view id. The more row acts only for viewType 14, 15 and 20: it builds a Topic
     * from the section, with subtitle as name and title as id, opens TopicActivity and tracks an
     * event named for the type.
     */
    @Override
    public void onClick(final View view) {
        if (getWebSource() == null && actionListener == null) {
            return;
        }

        switch (view.getId()) {
            case R.id.horizontalListViewAllBtn:
                actionListener.onViewAllClick(sectionTitle);
                break;
            case R.id.horizontalListWrapper_add:
                actionListener.onAddClick(sectionTitle);
                break;
            case R.id.more_wrapper:
                if(viewType==14 || viewType==15 || viewType==20) {
                    Topic topic = new Topic();
                    FeedSection feedSection = getStory().getInfo();
                    topic.setTopicName(feedSection.getSubtitle());
                    topic.setTopicId(feedSection.getTitle());

                    // viewType 20 opens through openWithOptions with extra flags; 14 and 15 differ
                    // only in the mode string, topic versus topvideos, and in the event name.
                    if(viewType==20) {
                        TopicActivity.openWithOptions(getActivity(), topic, true, "topic", false, true, null);
                        Analytics.getInstance().track(AnalyticsEvents.namedEventParams("moreWritersStoriesTap", feedSection.getTitle(), sectionTitle, null));
                    }else if (viewType == 14) {
                        TopicActivity.open(getActivity(), topic, true, "topic");
                        Analytics.getInstance().track(AnalyticsEvents.namedEventParams("moreTopStoriesTap", feedSection.getTitle(), sectionTitle, null));
                    } else if (viewType == 15) {
                        TopicActivity.open(getActivity(), topic, true, "topvideos");
                        Analytics.getInstance().track(AnalyticsEvents.namedEventParams("moreTopVideosTap", feedSection.getTitle(), sectionTitle, null));
                    }
                }
                break;
        }
    }

    /**
     * Rebuilds the list on each call: registers click listeners, sets a layout manager and a new
     * FeedAdapter carrying listener, web source, section title and viewType, fills it by type and
     * calls init. Because the adapter is replaced, setListener, setSectionTitle and setShowAdd
     * must be called before this runs.
     */
    @Override
    public void onResume() {
        addText.setOnClickListener(this);
        moreWrapper.setOnClickListener(this);
        viewAllButton.setOnClickListener(this);
        LinearLayoutManager layoutManager = null;
        // For 14, 15 and 20 a one-column grid stacks items vertically with nested scrolling off;
        // every other type scrolls horizontally.
        if (viewType == 14 || viewType == 15 || viewType==20) {
            layoutManager = new GridLayoutManager(getContext(), 1);
            horizontalList.setNestedScrollingEnabled(false);
            horizontalList.clearOnScrollListeners();
        } else {
            layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        }
        horizontalList.setLayoutManager(layoutManager);
        adapter = new FeedAdapter(getContext());
        adapter.setListener(actionListener);
        adapter.setWebCallback(getWebSource());
        adapter.setTag(sectionTitle);
        adapter.setMode(viewType);
        horizontalList.setAdapter(adapter);
        if (showAdd) {
            addText.setVisibility(VISIBLE);
        } else {
            addText.setVisibility(GONE);
            addText.setOnClickListener(null);
        }

        // Sets the more row from the current showMore before the type branches; 14, 15 and 20 set
        // it again below from the section.
        setMoreLabel("");
        // Types 13 and 16 show the section's Topic list and hide the whole card when that list is
        // empty.
        if (viewType == 13 || viewType == 16) {
            FeedSection feedSection = getStory().getInfo();
            List<Topic> topics = feedSection.getItems();
            if (StringUtils.isNotEmpty(topics)) {
                setVisibility(VISIBLE);
                if(viewType==16){
                    // Append a trailing "view more" entry unless the list already ends with one
                    Topic topic = null;
                    boolean isValidViewMore = true;
                    // The id check ignores case, so a list ending in a topic with id VIEWMORE
                    // already counts as having the entry and nothing is appended.
                    if (topics.get(topics.size() - 1) instanceof Topic) {
                        topic = topics.get(topics.size() - 1);
                        if (topic.getTopicId().equalsIgnoreCase("viewMore"))
                            isValidViewMore = false;
                    }
                    if (isValidViewMore) {
                        topic = new Topic();
                        topic.setTopicId("viewMore");
                        topic.setTopicName("More Topics");
                        // CelebPlus replaces the label set just above.
                        if(AppFlavor.getInstance().isCelebPlus()) {
                            topic.setTopicName("More Celebs");
                        }
                        topic.setTopic(true);
                        topics.add(topic);
                    }
                    init();
                }else {
                    init();
                }
                // The double cast is unchecked and only changes the static type; the same list
                // object reaches the adapter.
                setItems((List<Object>) (List<?>) topics);
            } else {
                setVisibility(GONE);
            }
        } else if (viewType == 14 || viewType == 15||viewType==20) {
            FeedSection feedSection = getStory().getInfo();
            // A selected section shows the more row labelled with its subtitle; otherwise the row
            // is hidden. The divider is hidden in both cases.
            if(feedSection.isSelected()) {
                moreDivider.setVisibility(GONE);
                showMore = true;
                setMoreLabel(feedSection.getSubtitle());
            }else {
                moreDivider.setVisibility(GONE);
                showMore = false;
                setMoreLabel(null);
            }
            List section = feedSection.getItems();

            // An empty section hides the card and returns before init, so colors are not reapplied
            // on this bind.
            if (StringUtils.isEmpty(section)) {
                setVisibility(GONE);
                return;
            }

            // Passes a size of min(5, size) for 14 and 20 and min(4, size) for 15 to
            // StringUtils.smallSection and keeps the first element of its result; e.g. 8 items
            // with viewType 15 give min(4, 8) = 4, and 3 items give 3.
            if (viewType == 14 || viewType == 20) {
                section = (List) StringUtils.smallSection(section, Math.min(5, section.size())).get(0);
            } else if (viewType == 15) {
                section = (List) StringUtils.smallSection(section, Math.min(4, section.size())).get(0);
            }

            if (StringUtils.isNotEmpty(section)) {
                setVisibility(VISIBLE);
                setItems(section);
            } else {
                setVisibility(GONE);
            }
            init();
        } else {
            // Other types only get colors here; their items must come from setItems after this
            // call, since the adapter was just replaced.
            init();
        }
    }

    /**
     * Replaces the list, add text and more row with a text message; a later setItems switches back
     * to the list.
     */
    public void showMessage(final String text) {
        horizontalList.setVisibility(GONE);
        addText.setVisibility(GONE);
        moreWrapper.setVisibility(GONE);
        messageWrapper.setVisibility(VISIBLE);
        messageText.setText(text);
    }

    /**
     * Ignores a null post and a missing content view; a valid title replaces the heading before
     * onResume rebuilds the list.
     */
    @Override
    public void bindStory(Post post, int position) {
        if (contentView == null) {
            return;
        }

        if (post == null) {
            return;
        }

        if (StringUtils.isValid(post.getTitle())) {
            String title = post.getTitle();
            headingText.setText(title);
        }

        // setStory must come before onResume, which reads getStory().getInfo() for types 13, 14,
        // 15, 16 and 20.
        setStory(post);
        setPosition(position);
        onResume();
    }
}
