/*
 * Holds one share row and forwards taps on its container to the host fragment, along with the
 * tapped position and the adapter's items.
 */
package com.pelneto.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.celebplus.R;
import com.pelneto.activities.ui.CustomTextView;
import com.pelneto.feed.ShareDialogFragment;

public class ShareViewHolder extends ViewHolder implements View.OnClickListener {
   final ShareAdapter adapter;

   public CustomTextView nameText;

   public ImageView iconView;

   public RelativeLayout container;

   public ShareViewHolder(ShareAdapter adapter, View v) {
      super(v);
      this.adapter = adapter;
      container = (RelativeLayout)v.findViewById(R.id.share_item_container);
      container.setOnClickListener(this);
      nameText = v.findViewById(R.id.share_text);
      iconView = (ImageView)v.findViewById(R.id.share_icon);
   }

   @Override
   public void onClick(View view) {

      // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being removed,
      // and it is passed on unchanged. The host must be a ShareDialogFragment or the cast throws.
      int index = getAdapterPosition();
      ((ShareDialogFragment) adapter.listener).onShareItemClick(index, adapter.items);

   }

}
