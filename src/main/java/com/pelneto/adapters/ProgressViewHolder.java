package com.pelneto.adapters;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.X0;

import com.celebplus.R;

/**
 * Holder for the loading row that SuggestionsAdapter shows for a null item.
 */
public class ProgressViewHolder extends X0 {
   public ProgressBar progressBar;

   public ProgressViewHolder(View v) {
      super(v);
      progressBar = v.findViewById(R.id.progressBar1);
   }
}
