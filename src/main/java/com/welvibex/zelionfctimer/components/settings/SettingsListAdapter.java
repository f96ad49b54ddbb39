/*
 * Lists every stored settings record from SettingsStore in a RecyclerView, with selection
 * highlighting, a placeholder row when the store is empty, and removal of one or many rows.
 * RecyclerView's callbacks forward to createItemViewHolder and bindItem. View type 10 is written
 * into the inflated view's tag, which the nested SavedSettingsViewHolder reads to decide whether
 * to wire up its child views. The holder turns taps on the row and on its share, rename and delete
 * buttons, plus long presses, into SettingsActionListener calls carrying the row's layout
 * position; SavedSettingsAdapter2 reuses this holder and listener.
 */
package com.welvibex.zelionfctimer.components.settings;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvibex.zelionfctimer.R;
import com.welvibex.zelionfctimer.helpers.HelperUtility;
import com.welvibex.zelionfctimer.settings.model.SettingsRecord;
import com.welvibex.zelionfctimer.storage.SettingsStore;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SettingsListAdapter extends SelectableSettingsAdapter {

    /**
     * Loaded once at construction; after that it changes only through the removal methods.
     */
    private final List<SettingsRecord> timers;

    private final SavedSettingsViewHolder.SettingsActionListener listener;
    private Context context;



    public SettingsListAdapter(SavedSettingsViewHolder.SettingsActionListener listener, Context context) {
        this.context = context;
        this.listener = listener;

        this.timers = SettingsStore.getAllSettings(context);
    }

    /**
     * Removing at the same index itemCount times deletes the block from positionStart through
     * positionStart + itemCount - 1. For example, start 1 and count 2 removes rows 1 and 2,
     * followed by a single range notification.
     */
    private void removeRange(int positionStart, int itemCount) {
        for (int i = 0; i < itemCount; i++) {
            this.timers.remove(positionStart);
        }

        notifyItemRangeRemoved(positionStart, itemCount);
    }

    /**
     * notifyItemRemoved lets RecyclerView animate the removal and shift the following rows up.
     */
    public void removeItem(int position) {
        this.timers.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Sets the record's date to now and persists it, ignoring null; the in-memory list is neither
     * changed nor notified.
     */
    public void saveTimer(SettingsRecord settingsRecord) {

        if (settingsRecord != null) {
            settingsRecord.setDate(HelperUtility.timestampNow());

            SettingsStore.updateSettings(this.context,settingsRecord);
        }

    }


    /**
     * Sorts the caller's list into descending order and empties it, removing from the highest
     * position so that pending positions keep their meaning. Consecutive positions are batched:
     * [7, 3, 4] becomes [7, 4, 3], 7 is removed alone, then 4 and 3 form a run of 2 removed by
     * removeRange(3, 2). Duplicate positions fail the run test, so each copy triggers its own
     * removeItem.
     */
    public void removeItems(List<Integer> positions) {
        // Reverse-sort the list
        Collections.sort(positions, new Comparator<Integer>() {
            @Override
            public int compare(Integer lhs, Integer rhs) {
                return rhs - lhs;
            }
        });

        // Split the list in ranges
        while (!positions.isEmpty()) {
            if (positions.size() == 1) {
                removeItem(positions.get(0));
                positions.remove(0);
            } else {
                int count = 1;
                // A run continues only while the next entry is exactly one less than the one
                // before it.
                while (positions.size() > count && positions.get(count).equals(positions.get(count - 1) - 1)) {
                    ++count;
                }

                if (count == 1) {
                    removeItem(positions.get(0));
                } else {
                    // Runs are descending, so the run's last entry is its lowest position and the
                    // start of the block.
                    removeRange(positions.get(count - 1), count);
                }

                for (int i = 0; i < count; ++i) {
                    positions.remove(0);
                }
            }
        }
    }

    public SettingsRecord getItem(int position) {
        return this.timers.get(position);
    }

    /**
     * View type 10 inflates the empty-list layout. The tag must be set before the holder is
     * constructed, because its constructor casts the tag to Integer.
     */
    public SavedSettingsViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == 10) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_savedsettings_view, parent, false);
            view.setTag(10);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_timer_settings, parent, false);
            view.setTag(viewType);
        }
        return new SavedSettingsViewHolder(view, listener);
    }

    /**
     * Goes straight to the base implementation, because calling onViewRecycled here would recurse
     * through the override below.
     */
    public void recycleViewHolder(SavedSettingsViewHolder holder) {
        super.onViewRecycled(holder);
    }

    public void bindItem(SavedSettingsViewHolder holder, int position) {

        // No record at this position means the placeholder row, which has no text views to fill.
        if (timers != null && timers.size() > position) {

            SettingsRecord settingsRecord = timers.get(position);

            holder.nameText.setText(settingsRecord.getName());
            holder.dateText.setText(HelperUtility.formatTimestamp(settingsRecord.getDate()));

            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();

            if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
                holder.itemView.setLayoutParams(lp);
            }

            // Both branches set the background, so a recycled row never keeps a stale highlight.
            if (isSelected(position)) {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.selected_item_background));
            } else {
                holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            }
        }


    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Reports one row when the list is empty so the placeholder appears.
        return this.timers.size() > 0 ? timers.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {

        // Type 10 is used only for the placeholder; records use RecyclerView.Adapter's default
        // type.
        if (this.timers.size() == 0) {
            return 10;
        }

        return super.getItemViewType(position);
    }



    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        bindItem((SavedSettingsViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(final RecyclerView.ViewHolder holder) {
        recycleViewHolder((SavedSettingsViewHolder) holder);
    }


    /**
     * Holds one row's views and reports its actions. The constructor needs itemView's tag to be an
     * Integer. For the placeholder tag 10, every view field and the listener stay null and no
     * click listeners are attached.
     */
    public static class SavedSettingsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private static final String TAG = "SettingsFile";

        TextView nameText;
        TextView dateText;
        View container;
        ImageView shareButton;
        ImageView renameButton;
        ImageView deleteButton;

        private SettingsActionListener listener;

        public SavedSettingsViewHolder(View itemView, SettingsActionListener listener) {
            super(itemView);
            // The empty-list placeholder view (tag 10) has no child views to bind
            if( ((Integer)itemView.getTag()) != 10){
                this.nameText = itemView.findViewById(R.id.tvSettingsName);
                this.dateText = itemView.findViewById(R.id.tvDateTime);
                this.container = itemView.findViewById(R.id.containerLayout);
                this.shareButton = itemView.findViewById(R.id.share_btn);
                this.renameButton = itemView.findViewById(R.id.rename_btn);
                this.deleteButton = itemView.findViewById(R.id.delete_btn);

                this.listener = listener;

                this.container.setOnClickListener(this);
                this.container.setOnLongClickListener(this);
                this.shareButton.setOnClickListener(this);
                this.renameButton.setOnClickListener(this);
                this.deleteButton.setOnClickListener(this);
            }
        }

        /**
         * Dispatches on the clicked view's id and reports getLayoutPosition, the row's position in
         * the current layout; with no listener the click is dropped.
         */
        @Override
        public void onClick(View v) {
            if (listener != null) {
                if (v.getId() == R.id.containerLayout) {
                    listener.onItemClick(getLayoutPosition());
                }else if (v.getId() == R.id.share_btn) {
                    listener.onShare(getLayoutPosition());
                }else if (v.getId() == R.id.rename_btn) {
                    listener.onRename(getLayoutPosition());
                }else if (v.getId() == R.id.delete_btn) {
                    listener.onDelete(getLayoutPosition());
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Returns false when there is no listener, leaving the long press unconsumed;
            // otherwise the listener's answer decides.
            return listener != null && listener.onItemLongClick(getLayoutPosition());
        }

        /**
         * Receives row actions as layout positions. Only onItemLongClick returns a value, which
         * becomes the long press's consumed flag.
         */
        public interface SettingsActionListener {
            void onItemClick(int position);

            boolean onItemLongClick(int position);

            void onShare(int position);
            void onRename(int position);
            void onDelete(int position);
        }
    }
}
