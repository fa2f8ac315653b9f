/*
 * Handles the confirm button of the category selection popup. With at least one topic selected, it
 * refreshes the owner's feed with those topics, tracks a submit event listing the topic ids, shows
 * a toast and dismisses the dialog. Clearing owner.enabled before the dismissal keeps
 * DismissListener from also tracking a cancel.
 */
package com.pelneto.popup;

import android.text.TextUtils;
import android.view.View;

import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsScreen;
import com.pelneto.feed.FeedFragment;
import com.pelneto.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ConfirmClickListener implements View.OnClickListener {
    final CategorySelectionPopup owner;
    final androidx.appcompat.app.AlertDialog dialog;

    ConfirmClickListener(CategorySelectionPopup owner, androidx.appcompat.app.AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // With nothing selected, the click does nothing and the dialog stays open.
        if(StringUtils.isNotEmpty(owner.categoryAdapter.getSelectedSources())){

            FeedFragment dataSource = owner.listener;

            ((FeedFragment)dataSource).updateStories(owner.categoryAdapter.getSelectedSources());

            Analytics analytics = Analytics.getInstance();
            String screen = AnalyticsScreen.categoryPopUp.getLabel();
            String language = owner.language;
            List items = owner.categoryAdapter.getSelectedSources();

            Map<String, String> params = new HashMap<>();
            params.put("en", "forYouCategoryPopupSubmit");
            params.put("et", "user");
            // topicIds holds the list's string form, such as [3, 7].
            params.put("topicIds", (StringUtils.isEmpty(items) ? new ArrayList() : items).toString());
            // The language and view-name keys are added only when they are non-empty.
            if(!TextUtils.isEmpty(language)){
                params.put("l", language);
            }
            if(!TextUtils.isEmpty(screen)){
                params.put("vn", screen);
            }
            analytics.track(params);

            StringUtils.showToast(owner.context, "Updating feed with stories on selected topics, mixed with top local & national stories");
            // Cleared before dismiss(), so DismissListener sees false when the dialog closes and
            // tracks no cancel.
            owner.enabled = false;
            dialog.dismiss();
        }
    }
}
