/*
 * A deferred task that starts a BuzzCardView's video only if the view still fits the check. It
 * captures the position and URL when created and compares them with the host's current story when
 * it runs.
 */
package com.pelneto.views;

import com.pelneto.data.CardType;

class TwitterVideoRetry implements Runnable {
    final BuzzCardView host;
    final int position;
    final String videoUrl;

    TwitterVideoRetry(BuzzCardView buzzCardView, int position, String videoUrl) {
        this.host = buzzCardView;
        this.position = position;
        this.videoUrl = videoUrl;
    }

    @Override
    public void run() {
        // First case: the story is a BUZZ_VIDEO and the host is marked as a YouTube card. The
        // host's playIfPosition then receives the captured position.
        if (!(host.getStory() == null ||
                !host.getStory().getTypeName()
                        .equalsIgnoreCase(CardType.BUZZ_VIDEO.name())) && host.isYouTubeCard) {
            host.playIfPosition(position, videoUrl);
        } else if (host.getStory() != null &&
                (host.getStory().getTypeName()
                        .equalsIgnoreCase(CardType.BUZZ_VIDEO.name())
                        || (host.getStory().getTypeName().equalsIgnoreCase(
                        CardType.BUZZ_RETWEET.name()) &&
                        host.getStory().getParentPost() != null &&
                        host.getStory().getParentPost().getTypeName().equalsIgnoreCase(
                                CardType.BUZZ_VIDEO.name())))
                &&
                host.getPosition() == position &&
                host.getStory().getId().startsWith("tw-")) {

            // Second case: a BUZZ_VIDEO, or a BUZZ_RETWEET whose parent is one, whose id starts
            // with "tw-", with the host still at the captured position. In every other case
            // nothing plays.
            host.playVideo(videoUrl);
        }
    }
}
