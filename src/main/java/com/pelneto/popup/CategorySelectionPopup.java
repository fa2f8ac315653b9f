/*
 * Shows a dialog that lists the given topics, where each row can open its topic page or be
 * followed or unfollowed. show() builds the view and fills a CategoryAdapter from the list. It
 * then sizes the window and the list wrapper to the screen, logs a shown event and attaches the
 * button and dismiss handlers. The row callbacks read topics back from that adapter by position,
 * so they rely on show() having run first. Follow and unfollow also need a network connection and
 * a logged-in session; otherwise they show a toast or send the user to sign in.
 */
package com.pelneto.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.celebplus.R;
import com.pelneto.activities.SigninActivity;
import com.pelneto.activities.TopicActivity;
import com.pelneto.activities.ui.CustomButton;
import com.pelneto.activities.ui.CustomTextView;
import com.pelneto.adapters.CategoryAdapter;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.analytics.AnalyticsScreen;
import com.pelneto.comments.DeviceInfo;
import com.pelneto.comments.MyInterests;
import com.pelneto.comments.SessionManager;
import com.pelneto.comments.SettingsModel;
import com.pelneto.data.Topic;
import com.pelneto.executors.NetworkManager;
import com.pelneto.feed.FeedFragment;
import com.pelneto.listeners.CategoryListener;
import com.pelneto.util.AppContext;
import com.pelneto.util.Preferences;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategorySelectionPopup implements CategoryListener {
    FeedFragment listener;
    Context context;
    Activity activity;
    RecyclerView categoryTiles  ;
    LinearLayout tilesWrapper;
    LinearLayoutManager layoutManager ;
    CategoryAdapter categoryAdapter ;
    CustomButton submitButton ;
    CustomButton cancelButton ;
    CustomTextView headingText ;
    /**
     * Read once when the popup is constructed, so a later change of this setting is not seen by
     * this instance.
     */
    String language = SettingsModel.getInstance().getSettings().getLanguage();
    /**
     * Replaced by the constructor argument; show() returns without opening a dialog when this list
     * is empty.
     */
    List<Topic> categories = new ArrayList<>();

    boolean enabled  =true ;
    public CategorySelectionPopup(Activity activity , FeedFragment listener , List selectedPopupCategories ) {
        this.context = activity;
        this.activity = activity ;
        this.listener = listener ;
        this.categories = selectedPopupCategories;
    }

    @Override
    public void onItemClick(int position, View wrapper) {

      // categoryAdapter is only assigned in show(), so this callback and the follow callbacks
      // assume the popup has been shown.
      Topic topic =  this.categoryAdapter.getItem(position);
      TopicActivity.open(this.activity,topic,true,"topic");
      Analytics analytics = Analytics.getInstance();
      String screen = AnalyticsScreen.categoryPopUp.getLabel();
      Map params = new HashMap();
      params.put("en", "forYouCategorySuggestion");
      params.put("et", "user");
      // l and vn are added only when they have text, while tId is always sent.
      if (!TextUtils.isEmpty(language)) {
          params.put("l", language);
      }
      params.put("tId", topic.getTopicId());
      if (!TextUtils.isEmpty(screen)) {
          params.put("vn", screen);
      }
      analytics.track(params);

    }

    @Override
    public void onFollow(int position) {

        // The offline check comes first, so an offline tap neither follows nor redirects to
        // sign-in; it only shows the offline toast.
        if(!NetworkManager.getInstance(this.context).isConnected()) {
            StringUtils.showToast ( this.context , ResourceUtils.getString(this.activity, R.string.dialog_title_offline));
            return ;
        }

        // Logged-in users follow through MyInterests for the current user and the captured
        // language, and the follow is logged. Anyone else is sent to SigninActivity and nothing is
        // followed.
        if(SessionManager.getInstance().isLoggedIn()) {
            Topic topic = this.categoryAdapter.getItem(position);
            MyInterests.forUser(AppContext.getUserId(), language).follow(topic);
             Analytics.getInstance().track(AnalyticsEvents.followTopicParams(topic.getTopicId(), AnalyticsScreen.categoryPopUp.getLabel(), language));

        } else {
            SigninActivity.start(activity);
        }

    }

    @Override
    public void onUnfollow(int position) {
        // Same gates as onFollow: the offline toast first, then sign-in for logged-out users.
        if(!NetworkManager.getInstance(this.context).isConnected()) {
            StringUtils.showToast ( this.context , ResourceUtils.getString(this.activity, R.string.dialog_title_offline));
            return ;
        }

        if(SessionManager.getInstance().isLoggedIn()) {
            Topic topic = this.categoryAdapter.getItem(position);
            MyInterests.forUser(AppContext.getUserId(), language).unfollow(topic);
            Analytics.getInstance().track(AnalyticsEvents.unfollowTopicParams(topic.getTopicId(), AnalyticsScreen.categoryPopUp.getLabel(), language));

        } else {
            SigninActivity.start(activity);
        }
    }

    public void show (  ) {


        // A theme id of 0 makes the builder use the context's default alert dialog theme.
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this.context, 0);
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's layout params only take effect once the dialog
        // hosts the view.
        View inflatedView = inflater.inflate(R.layout.category_selection_popup_layout, null);
        builder.setView(inflatedView);
        cancelButton = (CustomButton)inflatedView.findViewById(R.id.cancel);
        submitButton = (CustomButton) inflatedView.findViewById(R.id.submit);
        RelativeLayout tileWrapperLayout =(RelativeLayout) inflatedView.findViewById(R.id.categories_popup_container);

        headingText =(CustomTextView) inflatedView.findViewById(R.id.heading);
        categoryTiles  =(RecyclerView)inflatedView.findViewById(R.id.category_tiles);

        tilesWrapper =(LinearLayout)inflatedView.findViewById(R.id.recycleViewWrapper);
        layoutManager =  new LinearLayoutManager(context);
        // The adapter is handed this object, and the row callbacks above read items back from it
        // by position.
        categoryAdapter = new CategoryAdapter(this.context , this);
        categoryTiles.setLayoutManager(layoutManager);
        categoryTiles.setAdapter(categoryAdapter);


        headingText.setText(ResourceUtils.getString(this.activity, R.string.category_selection_popup_heading));
        cancelButton.setText(ResourceUtils.getString(activity,R.string.category_selection_popup_cancel));
        submitButton.setText(ResourceUtils.getString(activity,R.string.category_selection_popup_submit));

        // An empty list stops here after the views and labels are set. No dialog appears, the
        // catsecpupc flag is not cleared and nothing is logged.
        if(!StringUtils.isNotEmpty(categories) || categoryAdapter == null) {
            return ;
        }

        categoryAdapter.setItems(categories);
        categoryAdapter.notifyDataSetChanged();

      // builder.show() creates and shows the dialog, so the window changes below apply to a window
      // that is already visible.
      final   androidx.appcompat.app.AlertDialog dialog = builder.show();
        // The back button cancels the dialog, but a touch outside it does not.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        // A transparent window background lets the layout's own background and shape show through.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // heightPx starts as the screen width in pixels and ends up as the window width at
        // setLayout. The ladder below trims it: 1080 px becomes 830, 720 becomes 570 and 400
        // becomes 350, while anything under 300 becomes WRAP_CONTENT.
        int width = (int) DeviceInfo.getInstance().getScreenWidthDp();
        int heightPx = ResourceUtils.dpToPx(this.context,width);
        int height = (int) DeviceInfo.getInstance().getScreenHeightDp();
        int deviceHeightPx = ResourceUtils.dpToPx(this.context,height);
        // Leave a margin around the dialog that grows with the screen size
        if(heightPx>=1000){
            heightPx = heightPx-250;
        } else if(heightPx >=700) {
            heightPx = heightPx-150;
        } else if(heightPx >=300 ) {
            heightPx = heightPx-50;
        } else {
            heightPx = WindowManager.LayoutParams.WRAP_CONTENT;
        }

        // Each row is counted at 50 dp. chromeHeight is 300 pixels, not dp, and is reserved out of
        // the screen height.
        int numberOfRows =categories.size();
        int itemHeight  = ResourceUtils.dpToPx(this.context,50) ;
        int tilesHeight = itemHeight * numberOfRows ;
        int chromeHeight = 300;
        int availableHeight = deviceHeightPx-chromeHeight;

        // Only a list taller than the screen height minus 300 px caps the wrapper. For example, 20
        // rows of 150 px give 3000, which exceeds 2000 − 300 on a 2000 px screen, so the wrapper
        // gets 2000 − 500 = 1500 px. A shorter list keeps the layout's own height.
        if(tilesHeight > availableHeight) {

            if(deviceHeightPx>=1000){
                deviceHeightPx = deviceHeightPx-500;
            } else if(deviceHeightPx >=400) {
                deviceHeightPx = deviceHeightPx-200;
            } else {
                deviceHeightPx = WindowManager.LayoutParams.WRAP_CONTENT;
            }
            tilesWrapper.getLayoutParams().height =deviceHeightPx;
            // Keeps the wrapper at least 300 px tall, including when its height was set to
            // WRAP_CONTENT.
            tilesWrapper.setMinimumHeight(chromeHeight);
        }


        // Only the width is fixed here; the height wraps the content, which is bounded by the
        // wrapper cap above when that cap applied.
        dialog.getWindow().setLayout(heightPx, WindowManager.LayoutParams.WRAP_CONTENT);
        // Cleared only on the path where the dialog has actually been shown.
        Preferences.getInstance().putBoolean("catsecpupc",false);

        Analytics analytics = Analytics.getInstance();
        String screen = AnalyticsScreen.categoryPopUp.getLabel();
        Map params = new HashMap();
        params.put("en", "forYouCategoryPopupShown");
        params.put("et", "user");
        if (!TextUtils.isEmpty(language)) {
            params.put("l", language);
        }
        if (!TextUtils.isEmpty(screen)) {
            params.put("vn", screen);
        }
        analytics.track(params);
        // Both button handlers receive this popup and the dialog, and dismissal of any kind goes
        // to DismissListener.
        submitButton.setOnClickListener(new ConfirmClickListener(this , dialog));
        cancelButton.setOnClickListener(new SearchPromptClickListener( this , dialog));

        dialog.setOnDismissListener(new DismissListener(this));
    }


}
