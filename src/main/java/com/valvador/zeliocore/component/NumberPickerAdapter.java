/*
 * Adapter for NumberPickerDialog's scrolling list. Each string is bound to a fixed-height row, and
 * the last row is 2 px taller. Tapping a row parses its text as a float and passes it to the
 * listener. The first and last rows are excluded because the dialog pads the list with a blank
 * entry at each end.
 */
package com.valvador.zeliocore.component;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvador.zeliocore.binding.ListItemNumberPickerBinding;

import java.util.List;

/**
 * Adapter for {@link NumberPickerDialog}
 */
class NumberPickerAdapter extends RecyclerView.Adapter {

    /**
     * Package-private so the dialog can assign itself right after constructing the adapter. While
     * it is null, taps are ignored.
     */
    ValueClickListener listener;
    private final List<String> items;
    private final int itemHeight;

    NumberPickerAdapter(List<String> items, int itemHeight) {
        this.items = items;
        this.itemHeight = itemHeight;
    }

    @Override
    public ValueHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ValueHolder createHolder(ViewGroup parent, int viewType) {
        return new ValueHolder(ListItemNumberPickerBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ValueHolder) holder, position);
    }

    public void bindHolder(final ValueHolder holder, final int position) {
        holder.binding.setText(items.get(position));

        //Set the height of the item. The last item gets extra padding.

        ViewGroup.LayoutParams layoutParams = holder.binding.textView.getLayoutParams();
            // Height is set on every bind, so a recycled holder never keeps the last row's extra 2
            // px.
            if (position == getItemCount() - 1) {
                layoutParams.height = itemHeight + 2; //Extra 2 px to provide padding to the last item
            } else {
                layoutParams.height = itemHeight;
            }


        holder.binding.textView.setLayoutParams(layoutParams);

        // The click listener is replaced on each bind, so a recycled view always reports the
        // position it is currently bound to.
        holder.binding.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: for items "", "1", "2", "3", "" (size 5), taps at positions 1 to 3
                // report 1.0, 2.0 and 3.0, while 0 and 4 do nothing. Inner entries must parse as
                // floats, otherwise parseFloat throws NumberFormatException.
                if (position != 0 && position != items.size() - 1 && listener != null) {
                    listener.onValueSelected(Float.parseFloat(items.get(position)));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ValueHolder extends RecyclerView.ViewHolder {
        final private ListItemNumberPickerBinding binding;
        ValueHolder(ListItemNumberPickerBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public interface ValueClickListener {
        void onValueSelected(float value);
    }
}
