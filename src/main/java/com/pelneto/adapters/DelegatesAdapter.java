/*
 * Connects MagazineSearchFragment to CardItemChips: the chip first toggles its own selection and
 * bold state, then onChipClick tells the fragment.
 */
package com.pelneto.adapters;

import android.view.View;

import com.pelneto.feed.MagazineSearchFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The people chips of the magazine delegates search: a tap selects or unselects a person, and
 * the fragment keeps the selection.
 */
public class DelegatesAdapter extends CardItemChips {
    final MagazineSearchFragment fragment;

    public DelegatesAdapter(MagazineSearchFragment fragment, ArrayList items) {
        super(items);
        this.fragment = fragment;
    }

    public void setSelectedIds(List ids) {
        // Copies the ids before storing them and redraws, so taps that toggle the adapter's list
        // leave the caller's list unchanged.
        setSelectedIds(new ArrayList<String>(ids), true);
    }

    @Override
    void onChipClick(int position, View view) {
        fragment.onItemClick(position, view);
    }
}
