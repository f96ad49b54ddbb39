/*
 * Generic RecyclerView adapter base that keeps a set of selected row positions and redraws the
 * rows whose selection changes. Subclasses read isSelected while binding. toggleSelection,
 * deselect, setSelectedPosition and clearSelection notify RecyclerView, while
 * toggleSelectionSilently leaves redrawing to the caller.
 */
package com.welvibex.zelionfctimer.components.settings;

import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    private static final String TAG = "m";

    /**
     * Only true entries are stored, and unselecting deletes the key, so size() equals the number
     * of selected positions.
     */
    private final SparseBooleanArray selectedPositions;

    SelectableAdapter() {
        this.selectedPositions = new SparseBooleanArray();
    }

    public void toggleSelection(int pos) {
        if (this.selectedPositions.get(pos, false)) {
            this.selectedPositions.delete(pos);
        }
        else {
            this.selectedPositions.put(pos, true);
        }

        notifyItemChanged(pos);
    }

    /**
     * Same state change as toggleSelection but without notifyItemChanged, so the row is not
     * redrawn until the caller notifies.
     */
    public void toggleSelectionSilently(int pos) {
        if (this.selectedPositions.get(pos, false)) {
            this.selectedPositions.delete(pos);
        }
        else {
            this.selectedPositions.put(pos, true);
        }
    }

    public void deselect(int pos) {
        // Does nothing for a position that is not selected, so it can never select by accident.
        if (this.selectedPositions.get(pos, false)) {
            toggleSelection(pos);
        }
    }

    /**
     * Single selection: only the given position stays selected.
     */
    public void setSelectedPosition(int pos) {
        // After clearing, the toggle can only select, so pos ends up as the single selected row.
        clearSelection();
        toggleSelection(pos);
    }

    public void clearSelection() {
        // The positions are copied before clearing so that each previously selected row can still
        // be redrawn.
        List<Integer> positions = getSelectedPositions();
        this.selectedPositions.clear();
        for(Integer position : positions) {
            notifyItemChanged(position);
        }
    }

    public int getSelectedCount() {
        return this.selectedPositions.size();
    }

    /**
     * Builds the full position list on every call, so its cost grows with the number of selected
     * rows.
     */
    public boolean isSelected(int position) {
        return getSelectedPositions().contains(position);
    }

    /**
     * Keys come out in ascending order because SparseBooleanArray keeps them sorted.
     */
    public List<Integer> getSelectedPositions() {
        List<Integer> positions = new ArrayList<>(this.selectedPositions.size());
        for (int i = 0; i < this.selectedPositions.size(); i++) {
            positions.add(this.selectedPositions.keyAt(i));
        }

        return positions;
    }
}
