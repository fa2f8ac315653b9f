/*
 * Handles the profile popup menu by item id: 1001 is block, 1002 shares the profile, 1003 opens
 * settings, and any other id is ignored. Block needs a signed-in session; without one it starts
 * the sign-in screen. On a friend's profile the block takes effect at once. On the user's own
 * profile it defers to ProfileFragment.showBlockDialog.
 */
package com.pelneto.feed;

import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.pelneto.Application;
import com.pelneto.activities.SigninActivity;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.comments.SessionManager;
import com.pelneto.comments.SubscriptionManager;
import com.pelneto.util.AppContext;
import com.pelneto.util.StringUtils;

import java.util.Arrays;
import java.util.Map;

import com.pelneto.helpers.Strings;

class ArticleMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    final ProfileFragment fragment;

    ArticleMenuItemListener(final ProfileFragment f) {
        this.fragment = f;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        switch (item.getItemId()) {
            case 1001:
                if (SessionManager.getInstance().isLoggedIn()) {
                    if (fragment.isFriend) {
                        // The immediate path shows a toast, calls SubscriptionManager.subscribe
                        // with this user under Strings.currentKey(), logs a blockPeopleTap event
                        // and puts the host into its loading state.
                        Application app = Application.getInstance();

                        if (fragment.user != null) {

                            // The toast is shown before the subscribe call runs.
                            StringUtils.showToast(app.getApplicationContext(), "Blocked " + fragment.user.getDisplayName());

                            SubscriptionManager subscriptionHelper = new SubscriptionManager();
                            subscriptionHelper.subscribe(Strings.currentKey(), Arrays.asList(fragment.user));

                            Analytics analytics = Analytics.getInstance();

                            String viewName = fragment.screenName; //screenName
                            String userId = fragment.user.getAuthorId(); //userProfileId

                            // Add default params.
                            Map<String, String> analyticsProperties = AnalyticsEvents.defaultParams();

                            // Add parameters.
                            analyticsProperties.put("en", "blockPeopleTap");
                            if (StringUtils.isNotEmpty(AppContext.getUserId())) {
                                // Tab characters are stripped from both the signed-in user id and
                                // the blocked author id before they go into the event.
                                analyticsProperties.put("uId", AppContext.getUserId().replaceAll("\t", ""));
                            }

                            analyticsProperties.put("fNid", userId.replaceAll("\t", ""));
                            analyticsProperties.put("et", "user");

                            if (!TextUtils.isEmpty(viewName)) {
                                analyticsProperties.put("vn", viewName);
                            }

                            // Send event.
                            analytics.track(analyticsProperties);

                            // The host callback may be absent, so it is null-checked; the loading
                            // state is switched on only after the event is sent.
                            if (fragment.hostCallback != null) {
                                fragment.hostCallback.setLoadingState(true);
                            }
                        } else {
                            StringUtils.showToast(fragment.getContext(), "Invalid User");
                        }
                    } else {
                        ProfileFragment.showBlockDialog(fragment);
                    }
                } else {
                    SigninActivity.start(fragment.getActivity());
                }
                break;
            case 1002:
                fragment.shareProfile();
                break;
            case 1003:
                fragment.openSettings();
                break;
        }
        // Returns true for every id, so the click counts as handled even when no case matched.
        return true;
    }
}
