/*
 * Section header row whose title colors and size are set once at construction, from night mode and
 * screen size. Its text comes from a bound Topic's name.
 */
package com.pelneto.search;

import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelneto.helpers.Strings;

import com.celebplus.R;
import com.pelneto.activities.ui.CustomTextView;
import com.pelneto.data.Topic;
import com.pelneto.util.ResourceUtils;

public class HeaderHolder extends RecyclerView.ViewHolder {

    CustomTextView titleView;

    public HeaderHolder(View view) {
        super(view);

        titleView = (CustomTextView) view.findViewById(R.id.headerTitle);

        // Colors are read only here, so a holder keeps them until it is recreated.
        if (Strings.isNightMode()) {
            titleView.setTextColor(ContextCompat.getColor(titleView.getContext(), R.color.White));
            titleView.setBackgroundColor(ContextCompat.getColor(titleView.getContext(), R.color.Black));
        } else {
            titleView.setTextColor(ContextCompat.getColor(titleView.getContext(), R.color.Black));
            titleView.setBackgroundColor(ContextCompat.getColor(titleView.getContext(), R.color.White));
        }

        // Large screens get a 19sp title, all others 18sp.
        if (ResourceUtils.getDisplayInfo(titleView.getContext()).isLargeScreen()) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        } else {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }
    }

    public void bind(Object data) {
        // Data that is not a Topic leaves the previous title in place on a recycled holder.
        if (data instanceof Topic) {
            Topic item = (Topic) data;
            titleView.setText(item.getTopicName());
        }
    }
}
