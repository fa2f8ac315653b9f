/*
 * Ticks once per interval over a video's length, pushing the remaining time into
 * VideoPanelController's elapsedSeconds and timerText.
 */
package com.pelneto.activities.ui;

import android.os.CountDownTimer;

class PlayerCountDownTimer extends CountDownTimer {
    final VideoPanelController controller;

    PlayerCountDownTimer(VideoPanelController controller, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.controller = controller;
    }

    @Override
    public void onTick(long l) {
        // Ticks pass milliseconds left, and the cast precedes the division, so this is whole
        // seconds remaining: 3725400 ms shows 01:02:05, and 125000 ms shows 02:05.
        int timeElapsed = (int) l / 1000;
        controller.elapsedSeconds = timeElapsed;
        int hours = (timeElapsed / 3600);
        int minutes = (timeElapsed / 60) - (hours * 60);
        int seconds = timeElapsed - (hours * 3600) - (minutes * 60);

        String formattedTime = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        if (hours <= 0) {
            formattedTime = String.format("%02d:%02d", minutes, seconds);
        }
        controller.timerText.setText(formattedTime);

    }

    @Override
    public void onFinish() {
        controller.updateTimerText(false);
    }
}
