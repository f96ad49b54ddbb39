/*
 * RecyclerView adapter that shows a list of strings, one per row, using the number-picker row
 * binding. The framework's create and bind callbacks only cast and delegate to createHolder and
 * bindHolder. bindHolder sets the row text and gives the row's text view a fixed pixel height,
 * making the last row 2 px taller. Rows have no click handling. The list is held by reference, not
 * copied.
 */
package com.valvador.zeliocore.component;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.valvador.zeliocore.binding.ListItemNumberPickerBinding;

import java.util.List;

class ItemListAdapter extends RecyclerView.Adapter {

    private final List<String> items;
    /**
     * Row height in pixels, written directly into the text view's layout params.
     */
    private final int itemHeight;

    ItemListAdapter(List<String> items, int itemHeight) {
        this.items = items;
        this.itemHeight = itemHeight;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ItemHolder createHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(ListItemNumberPickerBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder, so the cast to ItemHolder always matches.
        bindHolder((ItemHolder) holder, position);
    }

    public void bindHolder(final ItemHolder holder, final int position) {
        holder.binding.setText(items.get(position));

        //Set the height of the item. The last item gets extra padding.
        ViewGroup.LayoutParams layoutParams = holder.binding.textView.getLayoutParams();
        layoutParams.height = itemHeight;
        // Example: with itemHeight 48 and 5 items, positions 0 to 3 get 48 and position 4 gets 50.
        if (position == getItemCount() - 1) {
            layoutParams.height = itemHeight + 2; //Extra 2 px to provide padding to the last item
        } else {
            layoutParams.height = itemHeight;
        }
        // The height is set on every bind, so a recycled holder that was the last row does not
        // keep its extra 2 px.
        holder.binding.textView.setLayoutParams(layoutParams);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        final private ListItemNumberPickerBinding binding;
        ItemHolder(ListItemNumberPickerBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
