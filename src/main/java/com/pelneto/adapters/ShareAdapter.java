package com.pelneto.adapters;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.X0;
import androidx.recyclerview.widget.r0;

import com.celebplus.R;
import com.pelneto.data.ShareTarget;
import com.pelneto.listeners.ShareHost;

import java.util.ArrayList;
import java.util.List;

import outline.shared.common.helpers.Strings;

/**
 * Lists ShareTarget entries; item ids are the positions, so ids change if the list is reordered.
 */
public class ShareAdapter extends r0 {

    List items = new ArrayList<>();
    ShareHost listener;


    public ShareAdapter(ShareHost listener, List list) {
        this.items = list;
        this.listener = listener;
    }

    @Override
    public int a() {
        return items.size();
    }

    @Override public void b(X0 holder, int position) {
        ShareViewHolder shareViewHolder = (ShareViewHolder) holder;
        ShareTarget target = (ShareTarget) items.get(position);
        shareViewHolder.nameText.setText(target.subtitle);
        shareViewHolder.iconView.setImageDrawable(target.icon);
        // Throws NullPointerException if subtitle is null, even though setText above accepts it.
        Log.i("Share Names", target.subtitle.toString() + " ::: " + target.getLabel());
    }

    @Override public long c(int position) {
        return new Integer(position).longValue();
    }


    @Override public X0 b(ViewGroup parent, int viewType) {
        View view;
        view = Strings.inflate(parent, R.layout.share_item, parent, false);
        return new ShareViewHolder(this, view);
    }
}
