/*
 * RecyclerView adapter that lists share targets. Each row shows a target's subtitle and icon, and
 * ShareViewHolder sends taps back to the ShareHost along with the whole list.
 */
package com.pelneto.adapters;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import androidx.recyclerview.widget.RecyclerView.Adapter;

import com.celebplus.R;
import com.pelneto.data.ShareTarget;
import com.pelneto.listeners.ShareHost;

import java.util.ArrayList;
import java.util.List;

import com.pelneto.helpers.Strings;

public class ShareAdapter extends Adapter {

    List items = new ArrayList<>();
    ShareHost listener;


    public ShareAdapter(ShareHost listener, List list) {
        // The caller's list is kept by reference and replaces the default empty list.
        this.items = list;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override public void onBindViewHolder(ViewHolder holder, int position) {
        ShareViewHolder shareViewHolder = (ShareViewHolder) holder;
        ShareTarget target = (ShareTarget) items.get(position);
        shareViewHolder.nameText.setText(target.subtitle);
        shareViewHolder.iconView.setImageDrawable(target.icon);
        // Logs each bound target; subtitle must be non-null here because toString is called on it.
        Log.i("Share Names", target.subtitle.toString() + " ::: " + target.getLabel());
    }

    @Override public long getItemId(int position) {
        // Ids are positions, so row 4 has id 4.
        return new Integer(position).longValue();
    }


    @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = Strings.inflate(parent, R.layout.share_item, parent, false);
        return new ShareViewHolder(this, view);
    }
}
