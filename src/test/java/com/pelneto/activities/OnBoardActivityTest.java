package com.pelneto.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelneto.backend.LocalBackend;
import com.pelneto.comments.MyInterests;
import com.pelneto.comments.SettingsModel;
import com.pelneto.data.Topic;
import com.pelneto.util.AppContext;
import com.pelneto.views.HorizontalCardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OnBoardInterestsTest {

    /** The interests screen lists the followed topics with a Manage tile; tapping a topic opens its stories. */
    @Test
    public void followedTopicsShowAndOpen() throws Exception {
        LocalBackend.get().signIn("u-onboard"); // the follow stays with this user, out of other tests' lists
        String language = SettingsModel.getInstance().getSettings().getLanguage();
        Topic music = new Topic();
        music.setTopicId("t-music");
        music.setTopicName("Music");
        music.setTopic(true);
        music.setLang(language);
        MyInterests.forUser(AppContext.getUserId(), language).follow(music);

        Activity screen = Robolectric.buildActivity(OnBoardActivity.class, new Intent(RuntimeEnvironment.getApplication(), OnBoardActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);

        View topics = shown(root, HorizontalCardView.class, "Topics");
        shown(topics, TextView.class, "Manage");
        View card = shown(topics, TextView.class, "Music");
        while (!card.isClickable()) card = (View) card.getParent();
        card.performClick();

        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(TopicActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("t-music", opened.getStringExtra("topicId"));
    }

    /** The first view of the given type holding a text view that shows the given text. */
    private static <T extends View> T shown(View v, Class<T> type, String text) {
        T found = find(v, type, text);
        if (found == null) throw new AssertionError("nothing shows " + text);
        return found;
    }

    private static <T extends View> T find(View v, Class<T> type, String text) {
        if (type.isInstance(v) && hasText(v, text)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type, text);
            if (found != null) return found;
        }
        return null;
    }

    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }
}
