/*
 * Holds a direction, a repeat count and a distance in dp, and moves the view's translationX
 * through chained ViewPropertyAnimator runs. Each nudge goes out and back, 300 ms each way. The
 * end action of the return starts the next nudge with one fewer remaining.
 */
package com.pelneto.activities.ui.hint;

import android.view.View;

/**
 * A swipe hint for the flick scroll mode: once the list is on screen it slides a little towards
 * the given direction and back, a given number of times, showing that it can be swiped.
 */
public class Hint {
    private final Direction direction;
    private final int repeatCount;
    private final int distanceDp;

    public Hint(Direction direction, int repeatCount, int distanceDp) {
        this.direction = direction;
        this.repeatCount = repeatCount;
        this.distanceDp = distanceDp;
    }

    public void attach(final View view) {
        // Posted so the first nudge runs after the view is laid out; a count of 0 or less does
        // nothing.
        view.post(() -> nudge(view, repeatCount));
    }

    private void nudge(final View view, final int remaining) {
        if (remaining <= 0) {
            return;
        }
        // Converted on each nudge: 8 dp at density 3 is 24 px.
        float distance = distanceDp * view.getResources().getDisplayMetrics().density;
        float offset = direction == Direction.START ? -distance : distance;
        view.animate().translationX(offset).setDuration(300L).withEndAction(() ->
                view.animate().translationX(0f).setDuration(300L)
                        .withEndAction(() -> nudge(view, remaining - 1)));
    }
}
