/*
 * Keeps the selected row positions of a RecyclerView adapter and notifies RecyclerView for each
 * row whose selection changes, so that subclasses can redraw it from isSelected during binding.
 */
package com.welvibex.zelionfctimer.components.settings;

import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectableSettingsAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    private static final String TAG = SelectableAdapter.class.getSimpleName();

    /**
     * Holds only selected positions, and deselecting removes the key, keeping size() equal to the
     * selection count.
     */
    private final SparseBooleanArray selectedPositions;

    SelectableSettingsAdapter() {
        this.selectedPositions = new SparseBooleanArray();
    }

    /**
     * Flips one position and redraws that row; the position is not checked against the item count.
     */
    public void toggleSelection(int pos) {
        if (this.selectedPositions.get(pos, false)) {
            this.selectedPositions.delete(pos);
        }
        else {
            this.selectedPositions.put(pos, true);
        }

        notifyItemChanged(pos);
    }

    public void clearSelection() {
        // Copied first because clear() would otherwise leave no record of which rows need
        // redrawing.
        List<Integer> positions = getSelectedPositions();
        this.selectedPositions.clear();
        for(Integer position : positions) {
            notifyItemChanged(position);
        }
    }

    public int getSelectedCount() {
        return this.selectedPositions.size();
    }

    public boolean isSelected(int position) {
        return getSelectedPositions().contains(position);
    }

    /**
     * Returns a new list in ascending position order on every call, so changing it does not affect
     * the stored selection.
     */
    public List<Integer> getSelectedPositions() {
        List<Integer> positions = new ArrayList<>(this.selectedPositions.size());
        for (int i = 0 ; i < this.selectedPositions.size() ; i++) {

            positions.add(this.selectedPositions.keyAt(i));
        }

        return positions;
    }
}
