/*
 * Speech-recognition callbacks for the fragment's voice search. Most callbacks only log;
 * onEndOfSpeech undoes the mic tint and hint set when listening started, and onResults writes the
 * best match into the search field. Both clear isListening, so whichever arrives ends the
 * listening state.
 */
package com.pelneto.newSearch;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.util.Log;

import java.util.ArrayList;

class VoiceRecognitionListener implements RecognitionListener {
    final TopicSearchFragment fragment;

    VoiceRecognitionListener(TopicSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBeginningOfSpeech() {
        Log.d("Voice recog", "onBeginningOfSpeech");
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
        Log.d("Voice recog", "onBufferReceived");
    }

    @Override
    public void onEndOfSpeech() {
        Log.d("Voice recog", "onEndOfSpeech");
        // iconColor is the mic's normal tint, replacing the primary color MicClickListener applied
        // when listening began.
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(fragment.iconColor, PorterDuff.Mode.SRC_ATOP);
        fragment.micButton.setColorFilter(colorFilter);
        fragment.isListening = false;
        fragment.resetHint();
    }

    @Override
    public void onError(int error) {
        // Errors are only logged; the tint, hint and isListening flag are left as they were.
        Log.d("Voice recog", "onError " + error);
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
        Log.d("Voice recog", "onEvent");
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
        Log.d("Voice recog", "onPartialResults");
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        Log.d("Voice recog", "onReadyForSpeech");
    }

    @Override
    public void onResults(Bundle results) {
        Log.d("Voice recog", "onResults " + results.toString());
        // getStringArrayList returns null when the bundle has no such key, hence the null check
        // below.
        ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // The top match replaces the field text, which fires the fragment's text watcher and thus
        // a suggestion lookup; a hearing without a match leaves the field as it is.
        if (matches != null && !matches.isEmpty()) {
            fragment.searchEditText.setText(matches.get(0));
        }
        fragment.isListening = false;
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        Log.d("Voice recog", "onRmsChanged");
    }
}
