package com.pelneto.adapters;

import android.widget.TextView;

import androidx.recyclerview.widget.X0;

/**
 * Holder with a null item view; textView is never set here.
 */
class TextViewHolder extends X0 {

    TextView textView;

    protected TextViewHolder() {
        super(null);
    }
}
