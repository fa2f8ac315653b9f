/*
 * A RecyclerView adapter over CardItem chips that keeps two lists: the items and the ids of the
 * selected ones. onBindViewHolder sets each chip's text and bold state. Its click handler toggles
 * the id in selectedIds, rebinds that chip and then calls the subclass's onChipClick. selectedIds
 * is changed in place, so taps edit any list passed to setSelectedIds.
 */
package com.pelneto.adapters;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.celebplus.R;
import com.pelneto.data.CardItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A wrapping list of name chips (tags, delegates); the chips whose id is selected show in bold.
 * Subclasses say where a tap goes.
 */
abstract class CardItemChips extends RecyclerView.Adapter<CardItemChips.ChipHolder> {
    static class ChipHolder extends RecyclerView.ViewHolder {
        final TextView nameText;

        ChipHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.selected_name);
        }
    }

    private List<CardItem> items;
    private List<String> selectedIds = new ArrayList<>();

    CardItemChips(List<CardItem> items) {
        this.items = items;
    }

    public void setItems(List items) {
        // A null list becomes empty, so getItemCount returns 0.
        this.items = items != null ? items : new ArrayList<CardItem>();
        notifyDataSetChanged();
    }

    void setSelectedIds(List<String> ids, boolean refresh) {
        this.selectedIds = ids != null ? ids : new ArrayList<String>();
        // With refresh false the new selection shows only at the next bind.
        if (refresh) {
            notifyDataSetChanged();
        }
    }

    abstract void onChipClick(int position, View view);

    @Override
    public ChipHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.topicselected_item, parent, false);
        // Wrap-content params are set so each chip is only as wide as its text.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ChipHolder(view);
    }

    @Override
    public void onBindViewHolder(ChipHolder holder, int position) {
        CardItem item = items.get(position);
        holder.nameText.setText(item.getName());
        holder.nameText.setTypeface(null, selectedIds.contains(item.getId()) ? Typeface.BOLD : Typeface.NORMAL);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time because the bound one may be stale; NO_POSITION
            // means the row is leaving, and the tap is dropped.
            int at = holder.getAdapterPosition();
            if (at == RecyclerView.NO_POSITION) {
                return;
            }
            String id = items.get(at).getId();
            // remove returns false when the id was absent, so one call both unselects a selected
            // chip and selects an unselected one.
            if (!selectedIds.remove(id)) {
                selectedIds.add(id);
            }
            notifyItemChanged(at);
            // Called after the toggle, so the subclass sees the new selection.
            onChipClick(at, v);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
