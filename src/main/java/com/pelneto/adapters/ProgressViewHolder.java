/*
 * Holds the progress bar of a loading row, which SuggestionsAdapter shows for null list entries.
 */
package com.pelneto.adapters;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.celebplus.R;

public class ProgressViewHolder extends ViewHolder {
   public ProgressBar progressBar;

   public ProgressViewHolder(View v) {
      super(v);
      progressBar = v.findViewById(R.id.progressBar1);
   }
}
