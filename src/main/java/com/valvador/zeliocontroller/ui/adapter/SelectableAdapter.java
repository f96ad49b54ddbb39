/*
 * Backs a RecyclerView of saved controller settings records and tracks which positions are
 * selected. The hosting screen calls toggleSelection and clearSelection as the user picks rows,
 * and each call triggers a full rebind. bindViewHolder marks a row activated when its position is
 * in the selection set. getSelectedCount and getSelectedItems read the same set, and every view
 * holder gets the one action handler passed to the constructor.
 */
package com.valvador.zeliocontroller.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.valvador.zeliocontroller.databinding.SettingItemBinding;
import com.valvador.zeliocontroller.settings.ControllerSettingsRecord;
import com.valvador.zeliocontroller.ui.alarm.ItemActionsPresenter;

import java.util.ArrayList;
import java.util.List;

public class SelectableAdapter extends RecyclerView.Adapter {

    private final List<ControllerSettingsRecord> items;
    /**
     * Only selected positions are stored, because toggleSelection deletes an entry rather than
     * storing false, so the array's size equals the selection count.
     */
    private SparseBooleanArray selectedPositions = new SparseBooleanArray();
    private ItemActionsPresenter actionHandler;

    public SelectableAdapter(List<ControllerSettingsRecord> items,
                             ItemActionsPresenter handler) {
        this.items = items;
        this.actionHandler = handler;
    }

    @Override
    public SelectableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        SettingItemBinding binding =
                SettingItemBinding.inflate(inflater, parent, false);
        return new SelectableViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((SelectableViewHolder) holder, position);
    }

    public void clearSelection() {
        selectedPositions.clear();
        notifyDataSetChanged();
    }

    public void toggleSelection(int pos) {
        // Example: with 2 and 5 selected, toggling 2 leaves only 5, while toggling 7 instead would
        // leave 2, 5 and 7.
        if (selectedPositions.get(pos, false)) {
            selectedPositions.delete(pos);
        } else {
            selectedPositions.put(pos, true);
        }
        notifyDataSetChanged();
    }

    public void bindViewHolder(SelectableViewHolder holder,
                               int position) {
        holder.binding.setItem(items.get(position));
        holder.binding.getRoot().setActivated(selectedPositions.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public int getSelectedCount() {
        return selectedPositions.size();
    }

    public List<ControllerSettingsRecord> getSelectedItems() {
        List<ControllerSettingsRecord> selectedItems = new ArrayList<>(selectedPositions.size());

        // Keys of a SparseBooleanArray are kept in ascending order, so the result follows list
        // order whatever order the rows were picked in. The stored positions index the current
        // items list, so they must still be valid when this runs.
        for (int i = 0; i < selectedPositions.size(); i++) {
            selectedItems.add(items.get(selectedPositions.keyAt(i)));

        }
        return selectedItems;
    }

    public class SelectableViewHolder extends RecyclerView.ViewHolder {
        public final SettingItemBinding binding;

        SelectableViewHolder(SettingItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            this.binding.setActionHandler(actionHandler);
        }
    }
}
