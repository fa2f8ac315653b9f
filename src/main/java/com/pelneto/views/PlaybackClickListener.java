/*
 * Toggles the owning media controller's player between play and pause on each click.
 */
package com.pelneto.views;

import android.view.View;

class PlaybackClickListener implements View.OnClickListener {
    final MediaControllerView owner;

    PlaybackClickListener(final MediaControllerView instance){
        owner = instance;
    }

    @Override
    public void onClick(final View v) {
        owner.player.togglePlayback();
    }

}
