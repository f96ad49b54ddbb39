/*
 * Shows alarm events in a RecyclerView where at most one row is expanded at a time.
 * selectedPosition holds the expanded row and starts at -1, so no row is expanded at first.
 * Tapping a row's container reports the position to the registered listener, records it and
 * rebinds every row so the previously expanded one collapses.
 */
package com.valvador.zeliocontroller.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvador.zeliocontroller.databinding.ListItemDiagnoseHistoryBinding;
import com.valvador.zeliocontroller.settings.AlarmEvent;

import java.util.List;

public class SingleChoiceAdapter extends RecyclerView.Adapter {

    private final List<AlarmEvent> items;
    private OnItemSelectedListener selectionListener;
    private int selectedPosition = -1;

    public SingleChoiceAdapter(List<AlarmEvent> items) {
        this.items = items;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        ListItemDiagnoseHistoryBinding binding =
                ListItemDiagnoseHistoryBinding.inflate(inflater, parent, false);
        return new ItemViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ItemViewHolder) holder, position);
    }

    public void setSelectionListener(OnItemSelectedListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void bindViewHolder(final ItemViewHolder holder, int position) {
        holder.binding.setExpanded(position == selectedPosition);
        AlarmEvent alarmEvent = items.get(position);
        holder.binding.setDataItem(alarmEvent);

        holder.binding.setExpanded(selectedPosition == position);

        // A fresh click listener is attached on every bind, and getAdapterPosition is read at
        // click time rather than captured, so a recycled holder reports its current position.
        holder.binding.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener registered, taps do nothing, not even the expansion change.
                // Example: tapping the fourth row calls onItemSelected(3), sets selectedPosition
                // to 3, and the rebind expands only that row.
                if (selectionListener != null) {
                    selectionListener.onItemSelected(holder.getAdapterPosition());
                    selectedPosition = holder.getAdapterPosition();
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private final ListItemDiagnoseHistoryBinding binding;

        ItemViewHolder(ListItemDiagnoseHistoryBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
