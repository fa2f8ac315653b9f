/*
 * Lets the user reorder tabs by long-pressing and dragging, passing each move's source and target
 * adapter positions to TabMover.
 */
package com.pelneto.reordering;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

/**
 * Forwards drags to the mover; rows are not swiped away.
 */
public class TabDragCallback extends ItemTouchHelper.Callback {

    private TabMover mover;

    public TabDragCallback(TabMover mover) {
        this.mover = mover;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // A long press on any row starts a drag.
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, ViewHolder viewHolder) {
        // movement flags: drag up and down, no swipe
        return 196611;
    }


    @Override
    public boolean onMove(RecyclerView recyclerView, ViewHolder viewHolder, ViewHolder target) {
        // Called each time the dragged row passes over another, so the mover gets a series of
        // moves rather than one final move; returning true tells ItemTouchHelper the move
        // happened.
        mover.moveTab(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(ViewHolder viewHolder, int direction) {
    }
}
