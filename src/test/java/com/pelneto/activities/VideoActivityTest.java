package com.pelneto.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.pelneto.backend.LocalBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    /** A buzz video moved to full screen, as its card starts it, plays the story's video once its surface exists. */
    @Test
    public void fullScreenVideoPlaysTheStorysVideo() throws Exception {
        LocalBackend.get();
        String link = "https://video.example/h4.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(link)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("url", link).putExtra("hash", "h4").putExtra("orientation", 1).putExtra("title", "Chloe Martin");
        VideoActivity screen = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();

        ShadowSurfaceView surface = Shadow.extract(screen.videoSurface);
        for (SurfaceHolder.Callback c : surface.getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(surface.getFakeSurfaceHolder());
        shadowOf(Looper.getMainLooper()).idle();

        ShadowMediaPlayer player = shadowOf(screen.mediaPlayer);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(link)), player.getDataSource());
    }
}
