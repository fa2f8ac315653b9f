/*
 * Drives auto play of videos in a FullStoryFragment's related list as the story scrolls. Each
 * scroll change is first checked against the connection and the auto play setting. Then one target
 * row is picked from the visible range, a video recorded as playing elsewhere is stopped, and the
 * target card is asked to play after a delay. The playing position and flag live in Preferences
 * under positionvideo and videoPlaying, and this listener resets them to -1 and false when it
 * stops a card.
 */
package com.pelneto.feed;

import android.graphics.Rect;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.pelneto.adapters.StoryAdapter;
import com.pelneto.comments.DeviceInfo;
import com.pelneto.comments.SettingsModel;
import com.pelneto.data.CardType;
import com.pelneto.data.Post;
import com.pelneto.executors.NetworkManager;
import com.pelneto.util.Preferences;
import com.pelneto.views.BuzzCardView;
import com.pelneto.views.VideoCardView;

/**
 * On scroll, picks the item after the first visible one in the related list,
 * stops the video that is playing at another position and starts the video
 * of the picked item, if auto play is allowed on the current network.
 */
class BuzzVideoScrollListener implements NestedScrollView.OnScrollChangeListener  {
    /**
     * Supplies the scroll view, the related RecyclerView, its adapter and the view name handed to
     * the cards.
     */
    final FullStoryFragment  fragment;

    /**
     *
     * @param fragment whose related list is watched
     */
    BuzzVideoScrollListener(FullStoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        DeviceInfo.getInstance().isDisabled();
        NetworkManager networkManager = NetworkManager.getInstance(fragment.getContext());
        // Each of these returns leaves the current video untouched: when offline, when auto play
        // is off, when it is wifi-only and not on wifi, or when it is above4G-only on a slower
        // network. Any other setting value allows play on every connected network.
        if (!networkManager.isConnected())
            return;
        String autoPlay = SettingsModel.getInstance().getSettings().getAutoPlayIdOrDefault();
        if (autoPlay.equalsIgnoreCase("off"))
            return;
        if (autoPlay.equalsIgnoreCase("wifi") && !networkManager.isWifi())
            return;
        if (autoPlay.equalsIgnoreCase("above4G") && !networkManager.isAbove4G())
            return;

        final Rect currentVisibleArea = new Rect();
        fragment.scrollView.getHitRect(currentVisibleArea);
        int leastTop = -1;
        // Both casts assume a LinearLayoutManager. The scan runs from the first fully visible row
        // to the last row that is even partly visible.
        int start = ((LinearLayoutManager)fragment.relatedRecycler.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        int end = ((LinearLayoutManager)fragment.relatedRecycler.getLayoutManager()).findLastVisibleItemPosition();
        // Either position is -1 (NO_POSITION) when no row qualifies, and then the scan is skipped.
        if (start >= 0 && end >= 0) {
            while (start <= end) {
                LinearLayout linearLayout = (LinearLayout) fragment.relatedRecycler.getLayoutManager().findViewByPosition(start);
                if (linearLayout.getLocalVisibleRect(currentVisibleArea)) {
                    // The chosen row is the one after the first visible row, and only if it lies
                    // before the last visible row. For start 2 and end 5, a visible row 2 gives 3.
                    // For start 4 and end 5 nothing is chosen, because 5 is not below 5 and 6 is
                    // not either.
                    int next = start + 1;
                    if (next < end) {
                        leastTop = next;
                        break;
                    }
                }
                start++;
            }
        }
        // No target row means nothing is stopped and nothing is played.
        if (leastTop < 0)
            return;
        // Playing state left by earlier scroll events: which position plays and whether anything
        // is playing at all.
        int videoPos = Preferences.getInstance().getInt("positionvideo");
        boolean playingBuzz = Preferences.getInstance().getBoolean("videoPlaying", false);
        if (fragment.relatedRecycler.getLayoutManager().findViewByPosition(leastTop) instanceof LinearLayout) {
            LinearLayout viewToLoadContentIn = (LinearLayout) fragment.relatedRecycler.getLayoutManager().findViewByPosition(leastTop);
            if (viewToLoadContentIn == null)
                return;
            // Only a row whose first child is a FrameLayout holds a card this listener can play.
            if (viewToLoadContentIn.getChildAt(0) instanceof FrameLayout) {
                FrameLayout frameLayout = (FrameLayout) viewToLoadContentIn.getChildAt(0);
                // A different row is recorded as playing, so its card is stopped before the target
                // starts.
                if (videoPos != leastTop && playingBuzz) {
                    LinearLayout toStop = (LinearLayout) fragment.relatedRecycler.getLayoutManager().findViewByPosition(videoPos);
                    // The old row may have scrolled off and been detached, in which case
                    // findViewByPosition returns null and nothing is stopped.
                    if (toStop != null && toStop.getChildAt(0) instanceof FrameLayout) {
                        FrameLayout frame = (FrameLayout) toStop.getChildAt(0);
                        if (frame.getChildAt(0) instanceof BuzzCardView) {
                            BuzzCardView buzzLayout = (BuzzCardView) frame.getChildAt(0);
                            if (buzzLayout != null) {
                                // The shared state is cleared before the card is stopped, even
                                // when the adapter check below fails.
                                Preferences.getInstance().putInt("positionvideo", -1);
                                Preferences.getInstance().putBoolean("videoPlaying", false);
                                // The count check keeps getItem within the adapter's range.
                                if (fragment.relatedRecycler.getAdapter() instanceof StoryAdapter && ((StoryAdapter) fragment.relatedRecycler.getAdapter()).getItemCount() > videoPos) {
                                    Post videoPost = ((StoryAdapter) fragment.relatedRecycler.getAdapter()).getItem(videoPos);
                                    // Saved video state is dropped only for a buzz video, or for a
                                    // buzz retweet whose parent post is a buzz video.
                                    if (videoPost != null
                                            && (videoPost.getTypeName().equalsIgnoreCase(CardType.BUZZ_VIDEO.name())
                                            || (videoPost.getTypeName().equalsIgnoreCase(CardType.BUZZ_RETWEET.name()) && videoPost.getParentPost() != null && videoPost.getParentPost().getTypeName().equalsIgnoreCase(CardType.BUZZ_VIDEO.name())))) {
                                        ((StoryAdapter) fragment.relatedRecycler.getAdapter()).removeVideoState(videoPos);
                                    }
                                    buzzLayout.stopVideo(fragment.viewName);
                                }
                            }
                        } else if (frame.getChildAt(0) instanceof VideoCardView) {
                            VideoCardView videoLayout = (VideoCardView) frame.getChildAt(0);
                            if (videoLayout != null) {
                                // Same reset as for a buzz card, but a plain video card is only
                                // returned to its thumbnail.
                                Preferences.getInstance().putInt("positionvideo", -1);
                                Preferences.getInstance().putBoolean("videoPlaying", false);
                                if (fragment.relatedRecycler.getAdapter() instanceof StoryAdapter && ((StoryAdapter) fragment.relatedRecycler.getAdapter()).getItemCount() > videoPos) {
                                    Post videoPost = ((StoryAdapter) fragment.relatedRecycler.getAdapter()).getItem(videoPos);
                                    // Only posts of the VIDEO type lose their saved video state.
                                    if (videoPost != null && videoPost.getTypeName().equalsIgnoreCase(CardType.VIDEO.name())) {
                                        ((StoryAdapter) fragment.relatedRecycler.getAdapter()).removeVideoState(videoPos);
                                    }
                                    String viewName = fragment.viewName;
                                    videoLayout.showThumbnail();
                                }
                            }

                        }
                    }
                }
                // The target card plays after a delay, and only when it is not already the
                // recorded playing position, so repeated scroll events on the same row do not
                // restart it.
                if (frameLayout.getChildAt(0) instanceof BuzzCardView || frameLayout.getChildAt(0) instanceof VideoCardView) {
                    if (frameLayout.getChildAt(0) instanceof BuzzCardView) {
                        BuzzCardView buzzLayout = (BuzzCardView) frameLayout.getChildAt(0);
                        if (buzzLayout != null && videoPos != leastTop) {
                            buzzLayout.playVideoDelayed(leastTop, fragment.viewName);
                        }
                    } else if (frameLayout.getChildAt(0) instanceof VideoCardView) {
                        VideoCardView videoLayout = (VideoCardView) frameLayout.getChildAt(0);
                        if (videoLayout != null && videoPos != leastTop) {
                            videoLayout.playAfterDelay(leastTop, fragment.viewName);
                        }
                    }
                }
            }
        }
    }
}
