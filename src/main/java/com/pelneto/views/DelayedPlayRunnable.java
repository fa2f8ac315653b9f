/*
 * Checks at run time that the card's position still equals the one captured when the runnable was
 * made. A card whose position changed before the delay ends never starts the old video.
 */
package com.pelneto.views;

/**
 * Starts a video card's autoplay once the delay has passed, if the card still shows the story at
 * the autoplay position.
 */
class DelayedPlayRunnable implements Runnable {
    final VideoCardView card;
    final int position;
    final String videoId;

    DelayedPlayRunnable(VideoCardView card, int position, String videoId) {
        this.card = card;
        this.position = position;
        this.videoId = videoId;
    }

    public void run() {
        if (card.getPosition() == position) {
            card.startPlayback(videoId);
        }
    }
}
