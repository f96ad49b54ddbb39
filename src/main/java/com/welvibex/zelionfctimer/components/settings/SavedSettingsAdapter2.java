/*
 * Shows the saved timer profiles from ProfileListProvider in a RecyclerView, with a placeholder
 * row when there are none, and supports removing several rows at once and re-saving a settings
 * record with a fresh timestamp. RecyclerView's callbacks forward to createItemViewHolder and
 * bindItem. View type 10 marks the empty placeholder and is written into the inflated view's tag,
 * so the shared SettingsListAdapter.SavedSettingsViewHolder knows not to look up child views. Row
 * selection lives in the SelectableSettingsAdapter base and is read while binding to tint the
 * background.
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

import com.welvibex.zelionfctimer.R;
import com.welvibex.zelionfctimer.helpers.HelperUtility;
import com.welvibex.zelionfctimer.settings.model.SettingsRecord;
import com.welvibex.zelionfctimer.storage.SettingsStore;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SavedSettingsAdapter2 extends SelectableSettingsAdapter {

    /**
     * Profiles in display order; the removal methods change this list directly and notify
     * RecyclerView after each change so adapter positions stay in step with it.
     */
    private final List<TimerSettings> items;

    /**
     * Handed to every holder so that row taps, long presses and button actions reach the caller as
     * layout positions.
     */
    private final SettingsListAdapter.SavedSettingsViewHolder.SettingsActionListener listener;
    /**
     * Kept for saveTimer, which needs a context for SettingsStore.
     */
    private Context context;



    public SavedSettingsAdapter2(SettingsListAdapter.SavedSettingsViewHolder.SettingsActionListener listener, Context context) {
        this.context = context;
        this.listener = listener;

        this.items = new ProfileListProvider().loadProfiles(this.context);
    }

    /**
     * Removes itemCount consecutive rows starting at positionStart. Each remove at the same index
     * shifts the next row into it, so start 2 and count 3 removes the rows at 2, 3 and 4, followed
     * by a single range notification.
     */
    private void removeRange(int positionStart, int itemCount) {
        for (int i = 0; i < itemCount; i++) {
            this.items.remove(positionStart);
        }

        notifyItemRangeRemoved(positionStart, itemCount);
    }

    public void removeItem(int position) {
        this.items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Stamps the record with the current time and writes it through SettingsStore, ignoring a null
     * record; the adapter's own list is not touched and no change is notified here.
     */
    public void saveTimer(SettingsRecord settingsRecord) {

        if (settingsRecord != null) {
            settingsRecord.setDate(HelperUtility.timestampNow());

            SettingsStore.updateSettings(this.context,settingsRecord);
        }

    }


    /**
     * Removes the rows at the given positions, sorting the caller's list in place and emptying it
     * as it goes. Removing from highest to lowest means earlier removals never shift positions
     * still waiting. For [2, 5, 3, 4, 9], sorted to [9, 5, 4, 3, 2], 9 is removed alone via
     * removeItem, then 5 down to 2 form a run of 4 and removeRange(2, 4) drops them. Selected
     * positions in the base class are not adjusted here.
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
                // The run grows only while each next entry is exactly one below the entry before
                // it.
                while (positions.size() > count && positions.get(count).equals(positions.get(count - 1) - 1)) {
                    ++count;
                }

                if (count == 1) {
                    removeItem(positions.get(0));
                } else {
                    // A descending run ends at its lowest position, which is where the block to
                    // remove starts.
                    removeRange(positions.get(count - 1), count);
                }

                for (int i = 0; i < count; ++i) {
                    positions.remove(0);
                }
            }
        }
    }

    public TimerSettings getItem(int position) {
        return this.items.get(position);
    }

    /**
     * Type 10 inflates the empty-list placeholder and any other type a normal row; the tag must be
     * set before the holder is built, because the holder's constructor reads it.
     */
    public SettingsListAdapter.SavedSettingsViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == 10) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_savedsettings_view, parent, false);
            view.setTag(10);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_timer_settings, parent, false);
            view.setTag(viewType);
        }
        return new SettingsListAdapter.SavedSettingsViewHolder(view, listener);
    }

    /**
     * Calls the base-class hook rather than this class's onViewRecycled, which forwards here and
     * would loop.
     */
    public void recycleViewHolder(SettingsListAdapter.SavedSettingsViewHolder holder) {
        super.onViewRecycled(holder);
    }

    public void bindItem(SettingsListAdapter.SavedSettingsViewHolder holder, int position) {

        // Skips binding when no profile exists at this position, which covers the placeholder row
        // at position 0 of an empty list.
        if (items != null && items.size() > position) {

            TimerSettings settingsRecord = items.get(position);

            holder.nameText.setText(settingsRecord.getName());
            holder.dateText.setText(HelperUtility.formatTimestamp(settingsRecord.getDate()));
            // The first profile is drawn in green with its delete button hidden, and every other
            // profile gets black text and a visible delete button. Both branches set all three
            // properties, so a recycled holder never keeps the other row's state.
            if(position == 0) {
                holder.nameText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.SE_Life_Green));
                holder.dateText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.SE_Life_Green));
                holder.deleteButton.setVisibility(View.INVISIBLE);
            } else {
                holder.nameText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorBlack));
                holder.dateText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorBlack));
                holder.deleteButton.setVisibility(View.VISIBLE);
            }

            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();

            if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
                holder.itemView.setLayoutParams(lp);
            }

            // Selection is tracked by position, so the highlight follows whichever profile
            // currently sits at that position.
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
        // An empty list still reports one row so the placeholder can be shown.
        return items.size() > 0 ? items.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {

        // 10 marks the placeholder; otherwise RecyclerView.Adapter's default type is used.
        if (items.size() == 0) {
            return 10;
        }

        return super.getItemViewType(position);
    }



    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        bindItem((SettingsListAdapter.SavedSettingsViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(final RecyclerView.ViewHolder holder) {
        recycleViewHolder((SettingsListAdapter.SavedSettingsViewHolder) holder);
    }
}
