/*
 * Drives seeking from the owning controller's progress bar. Drags by the user seek the player and
 * update the time label. Touch start shows the controls, sets the dragging flag and removes
 * pending messages with code 2. Touch stop clears the flag, refreshes progress and play state, and
 * sends message 2 again.
 */
package com.pelneto.views;

import android.widget.SeekBar;

class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    final MediaControllerView owner;

    ProgressSeekListener(final MediaControllerView instance) {
        owner = instance;
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromuser) {
        if (owner.player == null || !fromuser) {
            return;
        }
        // Progress is in thousandths of the duration
        long newposition = (owner.player.getDuration() * (long) progress) / 1000L;
        owner.player.seekTo((int) newposition);
        if (owner.currentTimeView != null) {
            owner.currentTimeView.setText(owner.stringForTime((int) newposition));
        }
    }

    @Override
    public void onStartTrackingTouch(final SeekBar bar) {
        owner.showControls();
        owner.dragging = true;
        owner.handler.removeMessages(2);
    }

    @Override
    public void onStopTrackingTouch(final SeekBar bar) {
        owner.dragging = false;
        owner.updateProgress();
        owner.updatePlayPause();
        owner.showControls();
        owner.handler.sendEmptyMessage(2);
    }
}
