/*
 * Bottom sheet that lets the user pick topics, keeping the picks in BookmarkStore and making the
 * bottom Done text clickable once at least one topic is picked. onCreateDialog attaches
 * BottomSheetShowListener so the sheet always opens fully expanded. onViewCreated reads the "lang"
 * and "type" arguments and styles the sheet. In the CelebPlus flavor it then embeds a search
 * fragment; otherwise it parses a per-language raw topics file into a TopicAdapter. The callback
 * given to setListener receives onLoadingChanged when Done is tapped, through
 * OnboardClickListener, and when the sheet is cancelled with picks present.
 */
package com.pelneto.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.celebplus.R;
import com.pelneto.activities.ui.CustomTextView;
import com.pelneto.adapters.TopicAdapter;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.analytics.AnalyticsScreen;
import com.pelneto.comments.AppFlavor;
import com.pelneto.comments.SettingsModel;
import com.pelneto.data.CardItem;
import com.pelneto.feed.LanguageSelectionCallback;
import com.pelneto.listeners.CategoryListener;
import com.pelneto.search.CelebsSearchFragment;
import com.pelneto.util.BookmarkStore;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;
import com.pelneto.views.ListSearchCardView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FollowOnboardFragment extends com.google.android.material.bottomsheet.BottomSheetDialogFragment implements CategoryListener {

    private TopicAdapter topicAdapter;
    /**
     * Set from the "type" argument. 0, the default, selects the personalization view name and the
     * view-load event in onStart. 1 gives a white header. Any other value takes the popup view
     * name without the white header.
     */
    private int type = 0;
    private RecyclerView topicList;
    /**
     * Receives onLoadingChanged from the Done tap and from onCancel, so it must be set through
     * setListener before either can happen.
     */
    LanguageSelectionCallback listener;

    private LinearLayout titleHeader;
    private CustomTextView headerTitle;
    private TextView bottomText;
    private String language;
    String analyticsView ;
    private ListSearchCardView searchView;
    private LinearLayout bottomContainer;
    private ImageView headerImage;

    private View headerDivider ;
    private RelativeLayout container;

    @Override
    public void onPause( ) {

        super.onPause();


    }

    CelebsSearchFragment searchFragment;
    @Override
    public void onStart () {

        super.onStart();

        // Only type 0 logs a view-load event here. analyticsView is already set because
        // onViewCreated runs before onStart.
        if(this.type==0) {
            Analytics.getInstance().track(AnalyticsEvents.viewLoadSimpleParams(this.analyticsView, null, null, null));
        }
    }



    @Override
    public void onCreate( Bundle savedInstanceState ) {

        super.onCreate(savedInstanceState);

    }

    /**
     * Returns null until onViewCreated has found the search view, or if the layout has no such
     * view.
     */
    public AppCompatEditText getSearchEditText(){
        if(searchView!=null){
            return searchView.getEditText();
        }
        return null;
    }

    @Override
    public Dialog onCreateDialog( Bundle savedInstanceState ) {

        // The cast holds because BottomSheetDialogFragment builds a BottomSheetDialog.
        com.google.android.material.bottomsheet.BottomSheetDialog dialog = (com.google.android.material.bottomsheet.BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.setCancelable(true);
        dialog.setOnShowListener(new BottomSheetShowListener(this, dialog));
        return dialog ;
    }

    @Override
    public void onCancel( DialogInterface dialog ) {

        BookmarkStore store = BookmarkStore.getInstance();
        // Cancelling with at least one pick reports onLoadingChanged(false), the same call the
        // Done tap makes when nothing is picked. With no picks the listener is not called at all.
        // The dismiss event is logged in both cases, with vn only when the view name has text.
        if (store.getCount() > 0) {

            this.listener.onLoadingChanged(false);

        }
        Analytics analytics = Analytics.getInstance();
        String view = this.analyticsView;
        Map params = new HashMap();
        params.put("en", "popupDismiss");
        params.put("et", "user");
        if (StringUtils.hasText(view)) {
            params.put("vn", view);
        }
        analytics.track(params);
    }

    public void setListener( LanguageSelectionCallback callback ) {

        this.listener = callback;

    }

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState ) {

        View root = inflater.inflate(R.layout.fragment_follow_onboard_topics, container, false);
        return root;
    }


    @Override
    public void onViewCreated( View view, Bundle savedInstanceState) {

        container = view.findViewById(R.id.container);
        topicList = (RecyclerView) view.findViewById(R.id.topic_tilas);
        titleHeader = (LinearLayout) view.findViewById(R.id.titleHeader);
        headerTitle = (CustomTextView) view.findViewById(R.id.headerTitle);
        bottomText = (TextView) view.findViewById(R.id.bottom_container_text);
        bottomContainer  =(LinearLayout) view.findViewById(R.id.bottom_container);
        headerImage = view.findViewById(R.id.onboard_hearer_image);
        headerDivider = view.findViewById(R.id.headerDivider);
        searchView = view.findViewById(R.id.search_view);

        // The CelebPlus flavor uses its own header icon and a black background, hides the divider,
        // and draws a grey rounded outline around the Done text.
        if(AppFlavor.getInstance().isCelebPlus()){

            androidx.vectordrawable.graphics.drawable.VectorDrawableCompat drawable = androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(getResources(), R.drawable.celeb_plus_for_you_header_icon, null);

            headerImage.setImageDrawable(drawable);
            container.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getContext(),R.color.Black));
            headerDivider.setVisibility(View.GONE);

            GradientDrawable gBorder = new GradientDrawable();
            gBorder.setShape(GradientDrawable.RECTANGLE);
            gBorder.setCornerRadius(5);
            gBorder.setStroke(2, androidx.core.content.ContextCompat.getColor(getContext(), R.color.Gray));
            bottomText.setBackground(gBorder);
        }

        // Both values fall back when missing: lang to the settings language and type to 0,
        // including when there is no arguments bundle at all.
        if (getArguments() != null) {

            this.language = getArguments().getString("lang", SettingsModel.getInstance().getSettings().getLanguage());
            type = getArguments().getInt("type", 0);
        } else {
            this.language = SettingsModel.getInstance().getSettings().getLanguage();
        }

        if(type == 0 ) {
            analyticsView = AnalyticsScreen.personalizationView.getLabel();
        } else {
            analyticsView = AnalyticsScreen.personalizationPopupView.getLabel();
        }

        bottomText.setOnClickListener( new OnboardClickListener( this ));
        // The Done text starts disabled and becomes clickable only once a topic is selected in
        // onItemClick.
        bottomText.setClickable(false);

        titleHeader.setVisibility(View.VISIBLE);
        // type 1 gives a white header with a primary-colour title and takes precedence over the
        // CelebPlus styling. Otherwise, CelebPlus turns the header and the bottom bar black.
        if (type ==1) {
            titleHeader.setBackgroundColor(androidx.core.content.ContextCompat.getColor(this.getContext() , R.color.White));
            headerTitle.setTextColor(androidx.core.content.ContextCompat.getColor(this.getContext() , R.color.primaryColor));
        } else if(AppFlavor.getInstance().isCelebPlus()){
            titleHeader.setBackgroundColor(androidx.core.content.ContextCompat.getColor(this.getContext() , R.color.Black));
            headerTitle.setTextColor(androidx.core.content.ContextCompat.getColor(this.getContext() , R.color.list_text_color_dark));
            bottomContainer.setBackgroundColor(androidx.core.content.ContextCompat.getColor(this.getContext() , R.color.Black));
        }

    if(AppFlavor.getInstance().isCelebPlus()){

        // CelebPlus shows a search fragment in item_container instead of the topic list. It passes
        // type 15, the showSearch flag and the language, and hands the fragment this object as
        // data source along with the sheet's own edit text.
        searchFragment= new CelebsSearchFragment();
        Bundle args = new Bundle();
        args.putInt("type",15);
        args.putBoolean("showSearch",true);
        args.putString("lang",language);
        searchFragment.setArguments(args);
        searchFragment.setDataSource(this);
        searchFragment.setSearchEditText(searchView.getEditText());
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.item_container, searchFragment);
        // commitAllowingStateLoss lets the replace go through even after the activity has saved
        // its state; the change may then be lost on a restore.
        ft.commitAllowingStateLoss();
        topicList.setVisibility(View.GONE);
        // Returns early, so topicAdapter stays null and onItemClick only updates the Done
        // text.
        return;
    }
        Context context = this.getContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        topicList.setLayoutManager(layoutManager);
        List<CardItem> topics = new ArrayList<CardItem>();

        try {

            // The raw resource is chosen by name from the language, so "en" reads en_topics. A
            // missing resource or a failed read lands in the catch below.
            int resId = ResourceUtils.getResourceId(this.getContext(), this.language + "_topics", "raw");
            String topicsContent = ResourceUtils.readRawResource(this.getContext(), resId);
            String[] rows = topicsContent.split("\n");

            for (String row : rows) {
                // Lines starting with # are skipped.
                if (!row.startsWith("#")) {
                    // Tabs become three spaces and the row is split on exactly three spaces. So
                    // "a\tb\tc" gives three tokens, with b as the name and c as the logo, and
                    // "b\tc" gives b and c. Rows with any other token count, such as blank lines,
                    // are dropped.
                    String[] tokens = row.replaceAll("\t", "   ").split("   ");
                    if (tokens.length == 3) {
                        String name = tokens[1];
                        String logo = tokens[2];
                        topics.add(new CardItem(name, logo, null));
                    } else if (tokens.length == 2) {
                        String name = tokens[0];
                        String logo = tokens[1];
                        topics.add(new CardItem(name, logo, null));
                    }

                }

            }

        } catch (Exception ex) {
           // The error is only printed. The adapter below is still built with whatever rows were
           // parsed before the failure, possibly none.
           ex.printStackTrace();
        }

        topicAdapter = new TopicAdapter(this, topics);
        topicList.setAdapter(topicAdapter);
    }


    @Override
    public void onItemClick( int pos, View wrapper) {
        BookmarkStore store = BookmarkStore.getInstance();
        if (this.topicAdapter != null) {
            CardItem item = (CardItem) this.topicAdapter.getItem(pos);
            // The item's id is the topic id sent with both the selected and the unselected event.
            String topicId = item.getId();

            // Tapping a tile toggles it; the event name passed matches the store action
            // taken.
            if (store.isSelected(item)) {
                store.remove(item);
                Analytics.getInstance().track(AnalyticsEvents.topicUnselectedParams(topicId, this.analyticsView));

            } else {
                store.add(item);
                Analytics.getInstance().track(AnalyticsEvents.topicSelectedParams(topicId,this.analyticsView));
            }

        }

        // The count is read after the toggle, so removing the last pick takes the else branch.
        // With one or more picks the text reads Done on btn_drawable and becomes clickable; at
        // zero it returns to the grey, unclickable DONE look.
        if (store.getCount() > 0) {

            bottomText.setText("Done");
            if(AppFlavor.getInstance().isCelebPlus()) {
                bottomText.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.Black));
            } else {
                bottomText.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.White));
            }

            bottomText.setBackground(androidx.core.content.ContextCompat.getDrawable(getContext(), R.drawable.btn_drawable));
            bottomText.setClickable(true);

        } else {
            bottomText.setClickable(false);
            bottomText.setText("DONE");
            bottomText.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.Gray));
            // CelebPlus redraws a grey outline here with radius 3, where onViewCreated used 5;
            // other flavors use btn_later.
            if(AppFlavor.getInstance().isCelebPlus()){

                int strokeWidth = 2;
                int roundRadius = 3;
                int strokeColor = androidx.core.content.ContextCompat.getColor(getContext(), R.color.Gray);

                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                gradientDrawable.setCornerRadius(roundRadius);
                gradientDrawable.setStroke(strokeWidth, strokeColor);
                bottomText.setBackground(gradientDrawable);
            }else {
                bottomText.setBackground(androidx.core.content.ContextCompat.getDrawable(getContext(), R.drawable.btn_later));
            }

        }
    }

    /**
     * Follow and unfollow callbacks have no effect in this sheet.
     */
    @Override
    public void onFollow(int pos) {

    }

    @Override
    public void onUnfollow(int pos) {

    }
}
