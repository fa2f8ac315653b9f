/*
 * Declares one TextView field for a text row.
 */
package com.pelneto.adapters;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

class TextViewHolder extends ViewHolder {

    TextView textView;

    protected TextViewHolder() {
        super(null);
    }
}
