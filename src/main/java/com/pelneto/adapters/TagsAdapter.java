/*
 * Connects the CardItemChips chips to the magazine search fragment: setSelected marks chips by id,
 * and every chip tap goes to the fragment with its position.
 */
package com.pelneto.adapters;

import android.view.View;

import com.pelneto.data.CardItem;
import com.pelneto.feed.MagazineSearchFragment2;

import java.util.ArrayList;
import java.util.List;

/**
 * The topic tag chips of a magazine: a tap selects or unselects a tag, and the fragment keeps
 * the selection.
 */
public class TagsAdapter extends CardItemChips {
    final MagazineSearchFragment2 fragment;

    public TagsAdapter(MagazineSearchFragment2 fragment, ArrayList<CardItem> items) {
        super(items);
        this.fragment = fragment;
    }

    public void setSelected(List<String> ids) {
        // The chips get a copy, so later changes to the caller's list do not reach them.
        setSelectedIds(new ArrayList<String>(ids), true);
    }

    @Override
    void onChipClick(int position, View view) {
        fragment.onItemClick(position, view);
    }
}
