/*
 * Full-screen video player that draws a MediaPlayer into a resizable surface, with a controller
 * view that calls back through VideoPlayerControl. onCreate creates the player and sets its
 * source, surfaceCreated starts preparation, and onPrepared starts playback. resumeOnResume and
 * prepared carry state across pause and resume. Pausing marks the player for resumption, and the
 * surface callback releases the player only when no resume is pending. finish and surfaceDestroyed
 * reset, release and null the player, so each control method checks for null first. The
 * controller's share action sends a WhatsApp text share for the post named by the "hash" extra.
 */
package com.pelneto.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.celebplus.R;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.analytics.AnalyticsScreen;
import com.pelneto.comments.ShareIntentModel;
import com.pelneto.comments.StoryRepository;
import com.pelneto.data.Post;
import com.pelneto.data.PostMeta;
import com.pelneto.feed.ShareDialogFragment;
import com.pelneto.util.Preferences;
import com.pelneto.util.StringUtils;
import com.pelneto.views.ResizeSurfaceView;
import com.pelneto.views.VideoControllerBuilder;
import com.pelneto.views.MediaControllerView;
import com.pelneto.views.VideoPlayerControl;

import com.pelneto.helpers.Strings;

import java.io.IOException;

public class VideoActivity extends AppCompatActivity implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, VideoPlayerControl, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnCompletionListener {

    ResizeSurfaceView videoSurface;
    MediaPlayer mediaPlayer;
    private View videoContainer;
    private View loadingView;
    MediaControllerView videoControls;
    private int videoWidth;
    private int videoHeight;
    /**
     * True from the end of playback until the next start or prepare; onResume does not resume
     * while it is set.
     */
    private boolean completed;
    /**
     * Set on pause and cleared once resume is handled; while set, it blocks the auto-start in
     * onPrepared and the release in surfaceDestroyed.
     */
    private boolean resumeOnResume = false;
    /**
     * Becomes true when asynchronous preparation finishes; the pause and resume paths branch on
     * it.
     */
    private boolean prepared = false;

    @Override
    public void finish() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            // Nulling the field makes every later control call and callback skip the player.
            mediaPlayer = null;
        }
        super.finish();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    @Override
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void onCloseRequest() {
        finish();
    }

    @Override
    public void shareToWhatsApp() {
        // Nothing happens unless the screen was opened with a "hash" extra and the repository
        // holds that post.
        if (getIntent().hasExtra("hash")) {
            String hash = getIntent().getStringExtra("hash");
            Post post = StoryRepository.getInstance().getStory(hash);
            if (post != null) {
                String extraText = ShareIntentModel.getInstance(this).getShareText(post);
                ShareDialogFragment dialog = new ShareDialogFragment();
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                // The text is built in order: share text, then the signature, the first topic's
                // footer and the general footer, each added only when its preference allows.
                if (StringUtils.isNotEmpty(Preferences.getInstance().getShareSignature())) {
                    extraText = Strings.joinedBuilder(extraText, "\n\n").append(Preferences.getInstance().getShareSignature()).toString();
                }
                if (StringUtils.hasItems(post.getTagList()) && Preferences.getInstance().shouldAppendTopic()) {
                    PostMeta topic = post.getTagList().get(0);
                    extraText = Strings.startBuilder(extraText).append(dialog.buildTopicFooter(topic)).toString();
                }
                if (Preferences.getInstance().shouldAppendFooter()) {
                    extraText = Strings.startBuilder(extraText).append(dialog.getShareFooter()).toString();
                }
                sharingIntent.putExtra(Intent.EXTRA_TEXT, extraText);
                // Both the component and the package point at WhatsApp's contact picker. If it is
                // not installed, startActivity throws and the exception is only printed.
                sharingIntent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker"));
                sharingIntent.setType("text/plain");
                sharingIntent.setPackage("com.whatsapp");
                try {
                    startActivity(sharingIntent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // The tap is tracked even if the share activity failed to start; the topic is null
                // when the post has no tags.
                String topicName = (StringUtils.hasItems(post.getTagList())) ? post.getTagList().get(0).getName() : null;
                String screen = AnalyticsScreen.videoDetail.name();
                String shareSrc = Strings.shareSource();
                Analytics.getInstance().track(AnalyticsEvents.namedEventParams("whatsappShareTap", topicName, screen, shareSrc));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e("VideoActivity", "onCreate");
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        // Must run before setContentView for the no-title feature to take effect.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_player);
        String videoURL = null;
        // "Video" is used only when there are no extras; with extras, a missing "title" gives
        // null.
        String videoTitle = "Video";
        if (getIntent().getExtras() != null) {
            videoURL = getIntent().getExtras().getString("url");
            videoTitle = getIntent().getExtras().getString("title");
            getIntent().getIntExtra("orientation", 0);
        }
        videoSurface = (ResizeSurfaceView)findViewById(R.id.videoSurface);
        videoContainer = findViewById(R.id.video_container);
        loadingView = findViewById(R.id.loading);
        // The surface callback drives preparation, since the player needs a display first.
        videoSurface.getHolder().addCallback(this);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnVideoSizeChangedListener(this);
        VideoControllerBuilder videoControlBuilder = new VideoControllerBuilder(this, this);
        videoControlBuilder.setTitle(videoTitle);
        videoControlBuilder.setSurfaceView(videoSurface);
        videoControlBuilder.setSeekEnabled(true);
        videoControlBuilder.setFullscreenEnabled(true);
        videoControlBuilder.setBackIcon(R.drawable.ic_action_back);
        videoControlBuilder.setShareIcon(R.drawable.whatsapp_icon);
        videoControlBuilder.setPauseIcon(R.drawable.pause_icon);
        videoControlBuilder.setPlayIcon(R.drawable.play_icon);
        videoControlBuilder.setExitFullscreenIcon(R.drawable.exit_fullscreen_icon);
        videoControlBuilder.setFullscreenIcon(R.drawable.fullscreen_icon);
        videoControls = videoControlBuilder.build((FrameLayout)findViewById(R.id.videoSurfaceContainer));
        loadingView.setVisibility(View.VISIBLE);
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // With no URL, no source is set, and prepareAsync later throws in surfaceCreated,
            // where the exception is caught and printed.
            if (StringUtils.isNotEmpty(videoURL)) {
                mediaPlayer.setDataSource(this, Uri.parse(videoURL));
            }
            // If setDataSource throws, these listener registrations are skipped because they sit
            // in the same try.
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Touches on the container go to VideoTouchListener; onTouchEvent below does not consume
        // them.
        videoContainer.setOnTouchListener(new VideoTouchListener(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            // Marked even before preparation ends, while pause itself is called only on a prepared
            // player.
            resumeOnResume = true;
            if (prepared) {
                pause();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setDisplay(holder);
                // Preparation starts only after the display is attached, so the first frame has
                // somewhere to draw.
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // While a resume is pending, the player survives losing the surface.
        if (!resumeOnResume) {
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    /**
     * Playback starts automatically once prepared unless the screen is paused, and the completed
     * flag is reset.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        loadingView.setVisibility(View.GONE);
        videoSurface.setVisibility(View.VISIBLE);
        // If the screen is paused when preparation ends, playback waits for onResume to start it.
        if (!resumeOnResume) {
            mediaPlayer.start();
        }
        videoControls.show();
        completed = false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        completed = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Still preparing: onPrepared starts playback once it is ready.
        if (!prepared) {
            // Clears a pending resume while still preparing, so onPrepared will auto-start
            // instead.
            resumeOnResume = false;
        }
        // Resumes from where it stopped, e.g. paused at 42,000 ms continues at 42,000 ms. A
        // finished video is not restarted.
        if (mediaPlayer != null && resumeOnResume && !isCompleted()) {
            int current = mediaPlayer.getCurrentPosition();
            videoControls.show();
            seekTo(current);
            start();
            resumeOnResume = false;
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        videoHeight = mp.getVideoHeight();
        videoWidth = mp.getVideoWidth();
        // Zero in either dimension means the size is not known yet, so resizing is skipped.
        if (videoHeight > 0 && videoWidth > 0) {
            // Fits the surface inside the container while keeping the video's width-to-height
            // ratio.
            videoSurface.adjustSize(videoContainer.getWidth(), videoContainer.getHeight(), mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
        }
    }

    @Override
    public int getCurrentPosition() {
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public int getDuration() {
        if (mediaPlayer != null) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    @Override
    public int getBufferPercentage() {
        // Buffering is not tracked, so the controller always sees 0 percent.
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves touch handling to the container's own listener.
        return false;
    }

    @Override
    public boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    @Override
    public boolean isCompleted() {
        return completed;
    }

    @Override
    public void toggleOrientation() {
        if (isLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public boolean isLandscape() {
        // Checks the requested orientation, not the current one, so an unspecified request counts
        // as portrait and the first toggle asks for landscape.
        return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    @Override
    public void seekTo(int milliSec) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(milliSec);
        }
    }

    @Override
    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            // Clearing completed lets a restarted video be resumed again after a pause.
            completed = false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs only once the video size is known, and refits the surface to the new display width
        // and height using the surface's current size.
        if (videoWidth > 0 && videoHeight > 0) {
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            int screenWidth = metrics.widthPixels;
            WindowManager heightWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics heightMetrics = new DisplayMetrics();
            heightWindowManager.getDefaultDisplay().getMetrics(heightMetrics);
            videoSurface.adjustSize(screenWidth, heightMetrics.heightPixels,
                    videoSurface.getWidth(), videoSurface.getHeight());
        }
    }
}
