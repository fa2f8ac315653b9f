/*
 * Drives paging, ad insertion and video autoplay for the FeedFragment2 feed. EndlessScrollListener
 * supplies the paging and idle callbacks: loadMore requests the story id for each page, and onIdle
 * asks the fragment to insert an ad. On every scroll that network and autoplay settings allow, it
 * picks a fully visible row. It stops the video recorded in the positionvideo and videoPlaying
 * preferences once that video leaves view, then starts playback on the chosen row's card. Those
 * two preferences are the shared state and are cleared here whenever a video is stopped.
 */
package com.pelneto.feed;

import android.graphics.Rect;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelneto.activities.ui.EndlessScrollListener;
import com.pelneto.adapters.StoryAdapter;
import com.pelneto.comments.DeviceInfo;
import com.pelneto.comments.SettingsModel;
import com.pelneto.data.CardType;
import com.pelneto.data.Post;
import com.pelneto.executors.NetworkManager;
import com.pelneto.util.Preferences;
import com.pelneto.views.AdCardView;
import com.pelneto.views.BuzzCardView;
import com.pelneto.views.HorizontalCardView;
import com.pelneto.views.NewsCardView;
import com.pelneto.views.VideoCardView;

class VideoAutoplayScrollListener extends EndlessScrollListener {
    final FeedFragment2 owner;

    VideoAutoplayScrollListener(FeedFragment2 fragment, GridLayoutManager layoutManager, int visibleThreshold) {
        super(layoutManager, visibleThreshold);
        owner = fragment;
    }

    @Override
    public void loadMore(int offset, int page) {
        // Any exception from the lookup or the load is printed and swallowed, so scrolling carries
        // on.
        try {
            if (owner.storyIds == null) return;
            // Pages are 1-based: page 1 loads storyIds.get(0), and a page past the end of the list
            // loads nothing.
            int index = page - 1;
            if (index < owner.storyIds.size()) {
                String storyId = owner.storyIds.get(index);
                owner.loadPageAsync(storyId, page);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onIdle() {
        // Each idle report gives the fragment a chance to insert an ad.
        owner.tryInsertAd();
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        // The superclass's paging logic runs first, before any autoplay check can return early.
        super.onScrolled(recyclerView, dx, dy);

        DeviceInfo.getInstance().isDisabled();

        NetworkManager manager = NetworkManager.getInstance(owner.getContext());
        // Offline, nothing is played or stopped.
        if (!manager.isConnected()) return;

        String autoPlayNetwork = SettingsModel.getInstance().getSettings().getAutoPlayIdOrDefault();
        // With autoplay off, the method still goes on while a video is playing, so that video can
        // still be stopped when it leaves view; starting new playback is blocked further down.
        if (autoPlayNetwork.equalsIgnoreCase("off") &&
                !Preferences.getInstance().getBoolean("videoPlaying")) {
            return;
        }
        // wifi and above4G limit autoplay to those connection types; any other value passes both
        // checks.
        if (autoPlayNetwork.equalsIgnoreCase("wifi")) {
            if (!manager.isWifi()) return;
        }
        if (autoPlayNetwork.equalsIgnoreCase("above4G")) {
            if (!manager.isAbove4G()) return;
        }

        // The feed's on-screen rectangle is the reference for every visibility percentage computed
        // below.
        Rect rec = new Rect();
        owner.recyclerView.getGlobalVisibleRect(rec);

        // playPosition -1 means no fully visible row was found, and -2 means no row is completely
        // visible at all; only a non-negative value or -2 goes past the check below.
        int playPosition = -1;
        int _first = ((LinearLayoutManager) owner.recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        int _last = ((LinearLayoutManager) owner.recyclerView.getLayoutManager()).findLastVisibleItemPosition();

        if (_first == -1) {
            playPosition = -2;
        } else {
            if (_first >= 0 && _last >= 0) {
                Log.d("video position 0.1", "playing video at posiotion " + _first);
                Log.d("video position 0.2", "playing video at posiotion " + _last);
                // The loop stops at the first row whose visible share reaches 100, and the chosen
                // position is then _first, e.g. rows 3 to 5 with row 4 at 100 give playPosition 3.
                for (int i = _first; i <= _last; i++) {
                    int visible = owner.computeVisiblePercent(rec, i);
                    if (visible >= 100) {
                        playPosition = _first;
                        break;
                    }
                }
            }
        }

        if (playPosition < 0 && playPosition != -2) return;

        // The recorded video position and playing flag are read from preferences; a missing
        // playing flag counts as false.
        int videoPosition = Preferences.getInstance().getInt("positionvideo");
        boolean videoPlaying = Preferences.getInstance().getBoolean("videoPlaying", false);
        int visible = owner.computeVisiblePercent(rec, videoPosition);

        // The current video keeps playing while it stays fairly visible: at least 30 percent when
        // dy is positive (moving toward later items), at least 60 percent when dy is negative. A
        // percentage of -1 never keeps it.
        if((dy > 0 && visible >= 30 && visible != -1)) return;
        if((dy < 0 && visible >= 60 && visible != -1)) return;

        // With no row completely visible and a video recorded as playing, that video's row is
        // looked up and its card is stopped.
        if (playPosition == -2 && videoPlaying && videoPosition != playPosition) {
            if (playPosition == -2 && videoPlaying) {
                // A row is expected to be a LinearLayout wrapping a FrameLayout whose first child
                // is the card; a row that is not laid out gives null and is left alone.
                LinearLayout v = (LinearLayout) owner.recyclerView.getLayoutManager().findViewByPosition(videoPosition);
                if (v != null && v.getChildAt(0) instanceof FrameLayout) {
                    FrameLayout frameLayout = (FrameLayout) v.getChildAt(0);
                    if (frameLayout.getChildAt(0) instanceof BuzzCardView) {
                        BuzzCardView mTwitterLayout = (BuzzCardView) frameLayout.getChildAt(0);
                        if (mTwitterLayout != null) {
                            // The preferences are cleared before the adapter check, so they are
                            // reset even when that check fails and the card is not stopped.
                            Preferences.getInstance().setInt("positionvideo", -1);
                            Preferences.getInstance().setBoolean("videoPlaying", false);
                            // When the adapter is a StoryAdapter holding more than videoPosition
                            // items, a buzz video story, or a retweet whose parent is a buzz
                            // video, is removed there; then the card is stopped and the category
                            // popup shown.
                            if (owner.recyclerView.getAdapter() instanceof StoryAdapter &&
                                    ((StoryAdapter) owner.recyclerView.getAdapter()).getItemCount() > videoPosition) {
                                Post story = ((StoryAdapter) owner.recyclerView.getAdapter()).getItem(videoPosition);
                                if (story != null) {
                                    if (story.getTypeName().equalsIgnoreCase(CardType.BUZZ_VIDEO.name()) ||
                                            (story.getTypeName().equalsIgnoreCase(CardType.BUZZ_RETWEET.name()) &&
                                                    story.getParentPost() != null &&
                                                    story.getParentPost().getTypeName().equalsIgnoreCase(CardType.BUZZ_VIDEO.name()))) {
                                        ((StoryAdapter)owner.recyclerView.getAdapter()).removeStory(videoPosition);
                                    }
                                }
                                mTwitterLayout.stopVideo(owner.viewName);
                                owner.showCategoryPopup();
                            }
                        }
                    } else if (frameLayout.getChildAt(0) instanceof VideoCardView) {
                        // A plain video card gets the same preference reset before its adapter
                        // check.
                        VideoCardView videoCardView = (VideoCardView)frameLayout.getChildAt(0);
                        if (videoCardView != null) {
                            Preferences.getInstance().setInt("positionvideo",-1);
                            Preferences.getInstance().setBoolean("videoPlaying",false);
                            if (owner.recyclerView.getAdapter() instanceof StoryAdapter &&
                                    ((StoryAdapter)owner.recyclerView.getAdapter()).getItemCount() > videoPosition) {
                                Post story = ((StoryAdapter) owner.recyclerView.getAdapter()).getItem(videoPosition);
                                // Only plain VIDEO stories are removed. showThumbnail() then resets the
                                // card whether or not it was removed.
                                if (story != null && story.getTypeName().equalsIgnoreCase(CardType.VIDEO.name())) {
                                    ((StoryAdapter)owner.recyclerView.getAdapter()).removeStory(videoPosition);
                                }
                                String viewName = owner.viewName;
                                videoCardView.showThumbnail();
                                owner.showCategoryPopup();
                            }
                        }
                    }
                }
            }
        }
        // Only a row at playPosition laid out as a LinearLayout goes on; otherwise no playback
        // starts.
        if (!(owner.recyclerView.getLayoutManager().findViewByPosition(playPosition) instanceof LinearLayout)) return;

        LinearLayout view = (LinearLayout) owner.recyclerView.getLayoutManager().findViewByPosition(playPosition);

        if (view == null) return;
        if (view.getChildAt(0) instanceof FrameLayout) {
            FrameLayout actviecontrol = (FrameLayout) view.getChildAt(0);

            // Moving to a different row while a video plays stops the old video first, using the
            // same removal rules as the block above.
            if(videoPosition != playPosition && videoPlaying) {
                LinearLayout v = (LinearLayout) owner.recyclerView.getLayoutManager().findViewByPosition(videoPosition);
                if (v != null && v.getChildAt(0) instanceof FrameLayout) {
                    FrameLayout frameLayout = (FrameLayout) v.getChildAt(0);
                    if (frameLayout.getChildAt(0) instanceof BuzzCardView) {

                        BuzzCardView mTwitterLayout = (BuzzCardView) frameLayout.getChildAt(0);
                        if (mTwitterLayout != null) {
                            Preferences.getInstance().setInt("positionvideo", -1);
                            Preferences.getInstance().setBoolean("videoPlaying", false);
                            if (owner.recyclerView.getAdapter() instanceof StoryAdapter &&
                                    ((StoryAdapter) owner.recyclerView.getAdapter()).getItemCount() > videoPosition) {
                                Post story = ((StoryAdapter) owner.recyclerView.getAdapter()).getItem(videoPosition);
                                if (story != null &&
                                        (story.getTypeName().equalsIgnoreCase(CardType.BUZZ_VIDEO.name()) ||
                                                (story.getTypeName().equalsIgnoreCase(CardType.BUZZ_RETWEET.name()) && story.getParentPost() != null &&
                                                        story.getParentPost().getTypeName().equalsIgnoreCase(CardType.BUZZ_VIDEO.name()))
                                        )) {
                                    ((StoryAdapter)owner.recyclerView.getAdapter()).removeStory(videoPosition);
                                }
                                mTwitterLayout.stopVideo(owner.viewName);
                                owner.showCategoryPopup();
                            }
                        }
                    } else if (frameLayout.getChildAt(0) instanceof VideoCardView) {
                        VideoCardView videoCardView = (VideoCardView)frameLayout.getChildAt(0);
                        if (videoCardView != null) {
                            Preferences.getInstance().setInt("positionvideo",-1);
                            Preferences.getInstance().setBoolean("videoPlaying",false);
                            if (owner.recyclerView.getAdapter() instanceof StoryAdapter &&
                                    ((StoryAdapter)owner.recyclerView.getAdapter()).getItemCount() > videoPosition) {
                                Post story = ((StoryAdapter) owner.recyclerView.getAdapter()).getItem(videoPosition);
                                if (story != null && story.getTypeName().equalsIgnoreCase(CardType.VIDEO.name())) {
                                    ((StoryAdapter)owner.recyclerView.getAdapter()).removeStory(videoPosition);
                                }

                                String viewName = owner.viewName;
                                videoCardView.showThumbnail();
                                owner.showCategoryPopup();
                            }
                        }
                    }
                }
            }


            // The chosen row's card decides the follow-up. Video cards call
            // FeedFragment.loadIfVisibleOf, while ad, news and horizontal cards show the category
            // popup. Buzz cards show the popup unless their story is a buzz video that
            // isYoutubePost accepts. A buzz card with a null story also goes to loadIfVisibleOf.
            if (actviecontrol.getChildAt(0) instanceof VideoCardView) {
                FeedFragment.loadIfVisibleOf(owner);
            } else if (actviecontrol.getChildAt(0) instanceof AdCardView ||
                    actviecontrol.getChildAt(0) instanceof NewsCardView ||
                    actviecontrol.getChildAt(0) instanceof HorizontalCardView) {
                owner.showCategoryPopup();
            } else if (actviecontrol.getChildAt(0) instanceof BuzzCardView) {
                Post story = ((BuzzCardView)actviecontrol.getChildAt(0)).getStory();
                if (story != null && (!story.getTypeName().equalsIgnoreCase(CardType.BUZZ_VIDEO.name()) || !owner.isYoutubePost(story))) {
                    owner.showCategoryPopup();
                } else {
                    FeedFragment.loadIfVisibleOf(owner);
                }
            }

            // Playback starts only when the chosen row is not already the recorded video; with
            // autoplay off the card is not started, yet loadIfVisibleOf still runs.
            if (actviecontrol.getChildAt(0) instanceof BuzzCardView ||
                    actviecontrol.getChildAt(0) instanceof VideoCardView) {
                if (actviecontrol.getChildAt(0) instanceof BuzzCardView) {
                    BuzzCardView buzzCardView = (BuzzCardView) actviecontrol.getChildAt(0);
                    if (buzzCardView != null && videoPosition != playPosition) {
                        if (!autoPlayNetwork.equalsIgnoreCase("off")) {
                            // For example, a buzz card at position 4 while positionvideo is 2 gets
                            // playVideoDelayed(4, viewName).
                            buzzCardView.playVideoDelayed(playPosition, owner.viewName);
                        }
                        buzzCardView.getStory();
                        FeedFragment.loadIfVisibleOf(owner);
                    }
                } else if (actviecontrol.getChildAt(0) instanceof VideoCardView) {
                    VideoCardView videoCardView = (VideoCardView)actviecontrol.getChildAt(0);
                    if (videoCardView != null && videoPosition != playPosition) {
                        if (!autoPlayNetwork.equalsIgnoreCase("off")) {
                            videoCardView.playAfterDelay(playPosition, owner.viewName);
                        }
                        FeedFragment.loadIfVisibleOf(owner);
                    }
                }
            }
        }
    }
}
