package com.pelneto.reordering;

import androidx.recyclerview.widget.Q;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.X0;

/**
 * Forwards drags to the mover; swipes are accepted but do nothing.
 */
public class TabDragCallback extends Q {

    private TabMover mover;

    public TabDragCallback(TabMover mover) {
        this.mover = mover;
    }

    @Override
    public boolean f() {
        return true;
    }

    @Override
    public int b(RecyclerView recyclerView, X0 viewHolder) {
        // movement flags: drag up and down, swipe left and right
        return 199695;
    }


    @Override
    public boolean a(RecyclerView recyclerView, X0 viewHolder, X0 target) {
        // Called for each step of a drag, so moveTab gets adjacent positions repeatedly rather
        // than one final move.
        mover.moveTab(viewHolder.k(), target.k());
        return true;
    }

    @Override
    public void a(X0 viewHolder, int direction) {
    }
}
