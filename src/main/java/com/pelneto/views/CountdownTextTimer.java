/*
 * Counts down on a BuzzCardView's timer text. Each tick writes the remaining time as text and
 * stores the seconds left in the host's playbackStartTime.
 */
package com.pelneto.views;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

class CountdownTextTimer extends android.os.CountDownTimer {
    final BuzzCardView host;
    final TextView timerText;

    CountdownTextTimer(BuzzCardView buzzCardView, long countdownInterval,
                       long startTime, TextView timerText) {
        // Android's CountDownTimer takes the total time to count first and the tick interval
        // second, and the arguments are passed on in that order.
        super(countdownInterval, startTime);
        this.host = buzzCardView;
        this.timerText = timerText;
    }

    @Override public void onFinish() {
        if (host.getStory() != null && host.getStory().getVideoUrl() != null) {
            timerText.setText(host.getStory().getVideoUrl());
            timerText.setVisibility(View.VISIBLE);
        }
        else {
            timerText.setText("00:00");
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Example: 3,725,000 ms is 3725 s, which gives 1 h, 2 min, 5 s and "01:02:05". Under an
        // hour the hour part is dropped, so 125 s shows "02:05".
        int totalSeconds = (int) millisUntilFinished / 1000;
        host.playbackStartTime = totalSeconds;
        int hour = totalSeconds / 3600;
        int minute = totalSeconds / 60 - hour * 60;
        int second = totalSeconds - hour * 3600 - minute * 60;
        String timerText = String.format("%02d:%02d:%02d", hour, minute, second);

        if (hour <= 0) {
            timerText = String.format("%02d:%02d", minute, second);
        }

        this.timerText.setText(timerText);
    }
}
