/*
 * RecyclerView adapter over ten CardItem entries, which inflates new_suggestions_list_cards rows
 * into SearchResultHolder views. Binding hands the holder the shared click listener and the item,
 * but only when the item is a Topic. Other rows keep their inflated content. Item ids are the
 * positions and are declared stable.
 */
package com.pelneto.newSearch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import androidx.recyclerview.widget.RecyclerView.Adapter;

import com.celebplus.R;
import com.pelneto.data.CardItem;
import com.pelneto.data.Topic;
import com.pelneto.tasks.ActionListener;
import com.pelneto.search.SearchResultHolder;
import com.pelneto.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SuggestionsAdapter extends Adapter {
    private ActionListener clickListener;
    List items = new ArrayList();

    public SuggestionsAdapter(Context context) {
        // Fills the list with ten cards labelled by index, e.g. "Item 3", so getItemCount returns
        // 10.
        for (int i = 0; i < 10; i++){
            CardItem card = new CardItem("Item " + i,"","");
            items.add(card);
        }
        setHasStableIds(true);
        com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder options = new com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder(300);
        options.setCrossFadeEnabled(true);
        options.build();
    }

    public void setClickListener(ActionListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_suggestions_list_cards, parent, false);
        ViewHolder vh = new SearchResultHolder(v, null, null, true);
        return vh;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position as a long, e.g. position 4 gives id 4.
        return new Integer(position).longValue();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Checks that the list is non-empty and that the element at this position is a Topic
        // before casting the holder.
        if (StringUtils.isNotEmpty(items)&& items.get(position) instanceof Topic) {
            SearchResultHolder colorHolder = (SearchResultHolder) holder;
            colorHolder.setClickListener(clickListener);
            colorHolder.bind(items.get(position));
        }
    }


}
