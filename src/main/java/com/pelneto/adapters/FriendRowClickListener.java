/*
 * Makes a tap anywhere on a friend row act like a tap on its checkbox, so toggling and selection
 * go through FriendCheckListener.
 */
package com.pelneto.adapters;

import android.view.View;

class FriendRowClickListener implements View.OnClickListener {

   final FriendViewHolder holder;

   FriendRowClickListener(FriendsAdapter owner, FriendViewHolder holder) {
      this.holder = holder;
   }

   @Override
   public void onClick(View v) {
      holder.checkBox.performClick();
   }
}
