/*
 * On the dialog's positive button, unblocks the source in the interests of its own language, then
 * rebuilds the adapter's items without it.
 */
package com.pelneto.feed;

import android.app.Dialog;

import com.pelneto.comments.MyInterests;
import com.pelneto.data.Topic;
import com.pelneto.listeners.DialogCallback;
import com.pelneto.util.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Once the user confirms, unblocks the source for the user's language (which also tells the
 * server) and takes it off the blocked list.
 */
class UnblockSourceListener implements DialogCallback {
    final BlockedSourcesFragment fragment;
    final Topic source;

    UnblockSourceListener(BlockedSourcesFragment fragment, Topic source) {
        this.fragment = fragment;
        this.source = source;
    }

    @Override
    public void onPositiveClick(Dialog dialog) {
        MyInterests.forUser(AppContext.getContext(), source.getLang()).unblock(source);
        List remaining = new ArrayList(fragment.adapter.getItems());
        // List.remove takes out the first element equal to source, so the item must compare equal
        // to the Topic passed in; a copy is edited, not the adapter's own list.
        remaining.remove(source);
        fragment.adapter.setItems(remaining);
        fragment.adapter.notifyDataSetChanged();
    }
}
