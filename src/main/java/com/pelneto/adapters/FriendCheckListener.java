/*
 * Handles taps on a friend row's checkbox. Checking adds the author's id to the adapter's
 * selection, tells the host, and moves that id to the front of the persisted shared-search list.
 * Unchecking drops the id, tells the host and marks the adapter changed. The Author comes from the
 * checkbox tag that FriendsAdapter sets while binding.
 */
package com.pelneto.adapters;

import android.view.View;
import android.widget.CheckBox;

import com.pelneto.comments.AuthorManager;
import com.pelneto.couchbase.CouchbaseManager;
import com.pelneto.data.Author;
import com.pelneto.data.SharedSearches;
import com.pelneto.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

class FriendCheckListener implements View.OnClickListener {

   final FriendsAdapter owner;

   FriendCheckListener(FriendsAdapter owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View v) {
      CheckBox checkBox = (CheckBox)v;
      Author item = (Author)checkBox.getTag();
      if (checkBox.isChecked()) {
         owner.selectedIds.add(item.getAuthorId());
         owner.listener.onFriendChecked();

         AuthorManager authorManager = new AuthorManager();
         List bucket = authorManager.getShareSearch();
         // Keeps the id once and first: with a stored list [b, a, c], checking a gives [a, b, c].
         // A null or empty stored list starts a fresh one. Because the id is a String, remove
         // takes the object overload, not an index.
         if (!StringUtils.isNotEmpty(bucket)) {
            bucket = new ArrayList();
         } else if (bucket.contains(item.getAuthorId())) {
            bucket.remove(item.getAuthorId());
         }
         bucket.add(0, item.getAuthorId());
         SharedSearches searches = new SharedSearches(bucket);
         // Only the checked path writes the list; unchecking leaves the stored order as it was.
         CouchbaseManager.getInstance().save(searches);
      } else {
         if (StringUtils.isNotEmpty(owner.selectedIds) && owner.selectedIds.contains(item.getAuthorId()))
            owner.selectedIds.remove(item.getAuthorId());
         owner.listener.onFriendUnchecked();
         owner.changed = true;
      }
      // The premium flag follows the checkbox state in both branches.
      item.setPremium(checkBox.isChecked());
   }
}
