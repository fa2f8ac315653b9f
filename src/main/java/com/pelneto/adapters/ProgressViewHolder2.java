/*
 * Loading row that SuggestionsAdapter2 creates for null entries; it looks up the progress bar
 * once, when the row is created.
 */
package com.pelneto.adapters;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.celebplus.R;

public class ProgressViewHolder2 extends RecyclerView.ViewHolder {
    public ProgressBar progressBar;

    public ProgressViewHolder2(final View itemView) {
        super(itemView);
        progressBar = itemView.findViewById(R.id.progressBar1);
    }
}
