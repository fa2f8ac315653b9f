/*
 * Switches the profile screen's toolbar and header widgets as its collapsing app bar scrolls, and
 * passes the collapse state on to the fragment's pages. Each offset change becomes a fraction of
 * the total scroll range. At 0.7 or more the collapsed toolbar layout is shown; below that the
 * expanded header layout is shown. Within each layout the choice depends on sign-in state, whether
 * the profile is a friend's, and whether a profile image URL exists. All state read and written
 * here lives on the shared ProfileFragment; the listener keeps none of its own.
 */
package com.pelneto.feed;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.AppBarLayout;
import com.pelneto.comments.SessionManager;
import com.pelneto.util.StringUtils;

import com.pelneto.helpers.Strings;

class ArticleAppBarListener implements AppBarLayout.OnOffsetChangedListener {
    final ProfileFragment fragment;

    ArticleAppBarListener(ProfileFragment f) {
        this.fragment = f;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Fraction of the app bar collapsed, from 0 when fully expanded to 1 when fully collapsed;
        // e.g. an offset of -150 with a scroll range of 300 gives 0.5.
        float offset = (float) Math.abs(verticalOffset) / (float) appBarLayout.getTotalScrollRange();

        // With no avatar URL, toolbar opacity follows the collapse fraction, so the toolbar fades
        // in as the header scrolls away.
        if (fragment.user != null && StringUtils.isEmpty(fragment.user.getAvatarUrl())) {
            fragment.toolbar.setAlpha(1 * offset);
        }

        // True only when the absolute offset equals the whole scroll range, i.e. the bar is fully
        // collapsed; this value goes to the feed pages below.
        boolean isInScroll = (Math.abs(verticalOffset) - appBarLayout.getTotalScrollRange() == 0);

        // At 70% collapse or more the toolbar variant is used; e.g. an offset of -210 in a range
        // of 300 gives 0.7 and takes this branch, while -200 (about 0.67) does not.
        if (offset >= 0.7) {
            fragment.toolbar.setVisibility(View.VISIBLE);
            fragment.toolbarSigninText.setVisibility(View.VISIBLE);

            fragment.toolbarWrapper.setVisibility(View.VISIBLE);
            fragment.toolbarSettingsIcon.setVisibility(View.VISIBLE);
            fragment.toolbarShareIcon.setVisibility(View.GONE);
            if (SessionManager.getInstance().isLoggedIn()) {
                fragment.toolbarOverflowIcon.setVisibility(View.VISIBLE);
            } else {
                fragment.toolbarOverflowIcon.setVisibility(View.GONE);
            }

            // Click listeners are attached again on every callback in this branch; the fragment
            // itself handles overflow and sign-in taps.
            fragment.toolbarOverflowIcon.setOnClickListener(fragment);
            fragment.toolbarSigninText.setOnClickListener(fragment);

            if (!fragment.isFriend) {
                // A URL equal to "null" in any letter case counts as missing, the same as an empty
                // one, so the text badge is shown instead of the image.
                if (SessionManager.getInstance().isLoggedIn() && (StringUtils.isEmpty(fragment.profileImageUrl) || "null".equalsIgnoreCase(fragment.profileImageUrl))) {

                    Drawable circle = ContextCompat.getDrawable(fragment.getContext(), com.celebplus.R.drawable.profile_image_text_background);
                    if (Strings.isNightMode()) {
                        circle = ContextCompat.getDrawable(fragment.getContext(), com.celebplus.R.drawable.profile_image_text_background_night);
                    }
                    fragment.toolbarProfileText.setBackground(circle);
                    fragment.toolbarProfileText.setVisibility(View.VISIBLE);
                    fragment.profileText.setVisibility(View.GONE);

                    fragment.toolbarProfileImage.setVisibility(View.GONE);
                    fragment.profileImage.setVisibility(View.GONE);
                } else {
                    fragment.toolbarProfileText.setVisibility(View.GONE);
                    fragment.profileText.setVisibility(View.GONE);

                    fragment.toolbarProfileImage.setVisibility(View.VISIBLE);
                    fragment.profileImage.setVisibility(View.GONE);
                }
            } else {
                // On a friend's profile the collapsed toolbar shows no avatar at all, neither
                // image nor text badge.
                fragment.toolbarProfileText.setVisibility(View.GONE);
                fragment.profileText.setVisibility(View.GONE);

                fragment.toolbarProfileImage.setVisibility(View.GONE);
                fragment.profileImage.setVisibility(View.GONE);
            }
        } else {
            // Below the threshold, signed-in users get the large header: the toolbar is hidden,
            // the sign-in text loses its click listener, and either the text badge or the full
            // profile image is shown.
            if (SessionManager.getInstance().isLoggedIn()) {
                fragment.toolbar.setVisibility(View.GONE);

                fragment.toolbarWrapper.setVisibility(View.GONE);
                fragment.toolbarSigninText.setVisibility(View.GONE);
                fragment.toolbarSigninText.setOnClickListener(null);
                if (SessionManager.getInstance().isLoggedIn() && (StringUtils.isEmpty(fragment.profileImageUrl) || "null".equalsIgnoreCase(fragment.profileImageUrl))) {

                    Drawable circle = ContextCompat.getDrawable(fragment.getContext(), com.celebplus.R.drawable.profile_image_text_background);
                    if (Strings.isNightMode()) {
                        circle = ContextCompat.getDrawable(fragment.getContext(), com.celebplus.R.drawable.profile_image_text_background_night);
                    }
                    fragment.profileText.setBackground(circle);
                    fragment.toolbarProfileText.setVisibility(View.GONE);
                    fragment.profileText.setVisibility(View.VISIBLE);

                    fragment.toolbarProfileImage.setVisibility(View.GONE);
                    fragment.profileImage.setVisibility(View.GONE);
                } else {
                    fragment.toolbarProfileText.setVisibility(View.GONE);
                    fragment.profileText.setVisibility(View.GONE);

                    fragment.toolbarProfileImage.setVisibility(View.GONE);
                    fragment.profileImage.setVisibility(View.VISIBLE);
                }

                // The header settings icon appears only on the user's own profile, while the
                // overflow button appears in both cases.
                if (fragment.isFriend) {
                    fragment.collapsingSettingsIcon.setVisibility(View.GONE);
                } else {
                    fragment.collapsingSettingsIcon.setVisibility(View.VISIBLE);
                }
                fragment.overflowButton.setVisibility(View.VISIBLE);
            } else {
                // Signed-out users keep the toolbar with a visible, clickable sign-in text even
                // while expanded; the header settings and overflow buttons are hidden.
                fragment.toolbar.setVisibility(View.VISIBLE);
                fragment.toolbarWrapper.setVisibility(View.VISIBLE);
                fragment.toolbarSigninText.setVisibility(View.VISIBLE);
                fragment.toolbarSigninText.setOnClickListener(fragment);
                fragment.toolbarProfileImage.setVisibility(View.VISIBLE);
                fragment.profileText.setVisibility(View.GONE);
                fragment.toolbarProfileText.setVisibility(View.GONE);

                fragment.collapsingSettingsIcon.setVisibility(View.GONE);
                fragment.overflowButton.setVisibility(View.GONE);
            }
        }

        // Only on the user's own profile, feed pages learn whether the bar is fully collapsed and
        // story pages are told of every offset change; story pages also require sign-in.
        for (Fragment f : fragment.pages) {
            if (!fragment.isFriend && f instanceof ProfileFeedFragment) {
                ((ProfileFeedFragment) f).setAppBarCollapsed(isInScroll);
            }
            if (SessionManager.getInstance().isLoggedIn() && !fragment.isFriend && f instanceof MyStoriesFragment) {
                ((MyStoriesFragment) f).onAppBarOffsetChanged();
            }
        }
    }
}
