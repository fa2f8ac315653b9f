package com.pelneto.newSearch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.celebplus.R;
import com.google.android.material.tabs.TabLayout;
import com.pelneto.AppStart;
import com.pelneto.backend.LocalBackend;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSpeechRecognizer;

@RunWith(RobolectricTestRunner.class)
public class TopicSearchFragmentTest {

    /**
     * On the home screen's "search" tab, the typed or spoken text is sent as the topic search's
     * query and a card is listed per topic the server answers for it. (The cards' names and kinds are read
     * under hidden keys, so they stay blank and a tap opens nothing.)
     */
    @Test
    public void searchTabListsTheTopicsTheServerMatches() throws Exception {
        // "s" is in Music and Fashion, "fil" only in Film: what the server answers for each.
        String[] typed = {"s", "fil"};
        int[] answered = new int[typed.length];
        for (int i = 0; i < typed.length; i++) {
            answered[i] = LocalBackend.read("/api/v2/suggestions/search?q=" + typed[i] + "&c=7").getJSONObject("d").getJSONArray("tpL").length();
        }
        Activity home = AppStart.launch();
        AppStart.waitForStories(home, 1);
        ((TabLayout) home.findViewById(R.id.toolbar_tabs)).getTabAt(AppStart.tabs(home).indexOf("search")).select();
        shadowOf(Looper.getMainLooper()).idle();

        for (int i = 0; i < typed.length; i++) {
            ((EditText) home.findViewById(R.id.search_suggestions_view)).setText(typed[i]);
            int expected = answered[i];
            LocalBackend.until("no " + expected + " cards for " + typed[i], () -> cards(home) == expected);
        }

        // Spoken instead: the mic's first tap clears the typed text, the next one listens. A
        // hearing with no match leaves the box empty; a match is searched like typed text.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        View mic = home.findViewById(R.id.header_mic_buttom_wrapper);
        mic.performClick();
        mic.performClick();
        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>());
        recognizer.triggerOnResults(heard);
        assertEquals("", ((EditText) home.findViewById(R.id.search_suggestions_view)).getText().toString());
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(typed[1])));
        recognizer.triggerOnResults(heard);
        assertEquals(typed[1], ((EditText) home.findViewById(R.id.search_suggestions_view)).getText().toString());
        LocalBackend.until("no " + answered[1] + " cards for the spoken " + typed[1], () -> cards(home) == answered[1]);
    }

    private static int cards(Activity home) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = home.findViewById(R.id.search_reccyclerview);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        int cards = 0;
        for (int i = 0; i < list.getChildCount(); i++) if (list.getChildAt(i).findViewById(R.id.topicCardName) != null) cards++;
        return cards;
    }
}
