/*
 * Dialog callback that acts only on the positive button: it unsubscribes the single Author it was
 * built with, using the application context, then notifies the parent's listeners.
 */
package com.pelneto.comments;

import android.app.Dialog;
import android.view.View;

import com.pelneto.data.Author;
import com.pelneto.listeners.DialogCallback;
import com.pelneto.helpers.Strings;

import java.util.Arrays;

class DeleteListener implements DialogCallback {

    final MyInterests parent;
    final Author comment;

    DeleteListener(MyInterests parent, Author comment) {
        this.parent = parent;
        this.comment = comment;
    }

    @Override
    public void onShow(Dialog dialog) {
    }

    @Override
    public void onPositiveClick(Dialog dialog) {
        // The Author is wrapped in a one-element list for the bulk unsubscribe call.
        new SubscriptionManager().unsubscribeWithCounts(Strings.appContext(), Arrays.asList(comment));
        parent.notifyListeners(null, false);
    }

    @Override
    public void onItemSelected(View view, int position) {
    }

    @Override
    public void onCancel(Dialog dialog) {
    }

    @Override
    public void onDismiss(Dialog dialog) {
    }
}
