package com.pelneto.newSearch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.X0;
import androidx.recyclerview.widget.r0;

import com.celebplus.R;
import com.pelneto.data.CardItem;
import com.pelneto.data.Topic;
import com.pelneto.listeners.ActionListener;
import com.pelneto.search.SearchResultHolder;
import com.pelneto.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the card list. It starts with ten placeholder CardItems, but binds only Topic items.
 * Other rows keep their inflated layout as-is.
 */
public class SuggestionsAdapter extends r0 {
    private ActionListener clickListener;
    List items = new ArrayList();

    public SuggestionsAdapter(Context context) {
        for (int i = 0; i < 10; i++){
            CardItem card = new CardItem("Item " + i,"","");
            items.add(card);
        }
        a(true);
        // Builds transition options with a duration of 300 and discards them.
        com.bumptech.glide.y.p.a options = new com.bumptech.glide.y.p.a(300);
        options.a(true);
        options.a();
    }

    public void setClickListener(ActionListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public X0 b(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_suggestions_list_cards, parent, false);
        X0 vh = new SearchResultHolder(v, null, null, true);
        return vh;
    }

    @Override
    public long c(int position) {
        return new Integer(position).longValue();
    }

    @Override
    public int a() {
        return items.size();
    }

    @Override
    public void b(X0 holder, int position) {
        if (StringUtils.isNotEmpty(items)&& items.get(position) instanceof Topic) {
            SearchResultHolder colorHolder = (SearchResultHolder) holder;
            colorHolder.setClickListener(clickListener);
            colorHolder.bind(items.get(position));
        }
    }


}
