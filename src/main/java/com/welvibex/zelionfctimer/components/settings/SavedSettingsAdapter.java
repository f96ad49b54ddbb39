/*
 * Shows saved Recipient timer settings from SettingsStore in a selectable RecyclerView. Each row
 * has a name, a formatted timestamp, and share, rename and delete buttons whose clicks reach a
 * SavedSettingsActionListener by layout position. When the list is empty, the adapter reports one
 * row of view type 10, inflated from a placeholder layout and left unbound. Removal methods edit
 * only the in-memory list and send the matching notify calls. saveSetting writes a setting back to
 * the store with a fresh timestamp.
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
import com.welvibex.zelionfctimer.settings.model.Recipient;
import com.welvibex.zelionfctimer.storage.SettingsStore;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SavedSettingsAdapter extends SelectableSettingsAdapter {
	
	private Context context = null;
	private final SavedSettingsViewHolder.SavedSettingsActionListener listener;
	private final List<Recipient> savedSettings;
	
	//Constructor
	public SavedSettingsAdapter(
			SavedSettingsViewHolder.SavedSettingsActionListener listener,
			Context cxt) {
		
		this.context = cxt;
		this.listener = listener;
		// Read once at construction; nothing else in this adapter reloads it.
		savedSettings = SettingsStore.getAllTimers(cxt);
	}
	
	/**
	 * Removes itemCount entries by removing at posStart repeatedly, since each removal shifts the
	 * next entry down into that index. For example, posStart 2 with count 3 removes the original
	 * items 2, 3 and 4.
	 */
	private void removeRange(int posStart, int itemCount) {
        for (int i=0; i<itemCount; ++i) {
        	savedSettings.remove(posStart);
        }
        notifyItemRangeRemoved(posStart, itemCount);
    }
	
	public SavedSettingsViewHolder createSettingsHolder(ViewGroup parent, int viewType) {
		View itemView = null;
		int itemViewType = viewType;
		
		// getItemViewType returns 10 only when the list is empty.
		if (itemViewType == 10) {
			itemView = LayoutInflater.from(parent.getContext())
	                .inflate(R.layout.empty_savedsettings_view, parent, false);
		}
		else {
	        itemView = LayoutInflater.from(parent.getContext())
	                .inflate(R.layout.list_item_timer_settings, parent, false);
		}
		
		// The view type is stored as the tag before the holder is built, because the holder's
		// constructor reads it to decide whether to look up child views.
		itemView.setTag(Integer.valueOf(itemViewType));
		
		return new SavedSettingsViewHolder(itemView, listener);
	}
	
	public void removeItem(int position) {
		savedSettings.remove(position);
        notifyItemRemoved(position);
    }
	
	public void recycleViewHolder(SavedSettingsViewHolder viewHolder) {
		super.onViewRecycled(viewHolder);
	}
	
	public void bindSettingsHolder(SavedSettingsViewHolder viewHolder, int i) {
		
		// The size check skips the placeholder row, which sits at position 0 with no backing item.
		if (savedSettings != null && savedSettings.size() > i) {

            final Recipient setting = savedSettings.get(i);

            viewHolder.nameView.setText(setting.getUserDefName());
            viewHolder.dateView.setText(HelperUtility.formatTimestamp(setting.getTimestamp()));
            
            ViewGroup.LayoutParams param = viewHolder.itemView.getLayoutParams();
            if(param instanceof StaggeredGridLayoutManager.LayoutParams) {
                viewHolder.itemView.setLayoutParams(param);
            }

            // Both branches set a background, so a recycled row drops any earlier selection
            // colour.
            if (isSelected(i)) {
                viewHolder.itemView.setBackgroundColor(
                		ContextCompat.getColor(viewHolder.itemView.getContext(), R.color.selected_item_background));
            }
            else {
                viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
	}
	
	/**
	 * Only the stored copy is updated here; the adapter's list is neither reloaded nor notified.
	 */
	public void saveSetting(Recipient setting) {
		if (setting != null) {
			setting.setTimestamp(HelperUtility.timestampNow());
			SettingsStore.updateTimer(this.context, setting);
		}
	}
	
    /**
     * Sorts the indices in descending order, then removes each run of consecutive indices in one
     * call. For example, [2,5,3,4] sorts to [5,4,3,2]; each next value is one less, so count
     * reaches 4 and removeRange(2, 4) runs once. [7,3] gives two separate removeItem calls. The
     * caller's list is sorted and emptied in place.
     */
    public void removeSelected(List<Integer> positions) {
        // Need to remove items from highest index to lowest index,
        // otherwise per adapter rules the indices of upcoming items
        // will shift when performing removeItem().
        Collections.sort(positions, new Comparator<Integer>() {
            @Override public int compare(Integer a, Integer b) {
                // Returning b - a orders the indices from highest to lowest.
                return b - a;
            }
        });

        while (!positions.isEmpty()) {
            if (positions.size()==1) {
            	removeItem(positions.get(0));
            	positions.remove(0);
            } else {
                int count = 1;
                // Extends the run while each next index is exactly one below the previous one.
                // equals compares the boxed value with the autoboxed difference.
                while (positions.size() > count && positions.get(count).equals(positions.get(count-1)-1)) {
                    ++count;
                }

                if (count==1) {
                	removeItem(positions.get(0));
                } else {
                    // The last index in the run is its lowest, which is where removeRange starts.
                    removeRange(positions.get(count-1), count);
                }

                // Drops the handled run from the front of the list.
                for (int i=0; i<count; ++i) {
                    positions.remove(0);
                }
            }
        }
    }
	
    public static class SavedSettingsViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {

        private static final String TAG = "g$a";

        View containerView;
        TextView nameView;
        TextView dateView;
        ImageView shareButton;
        ImageView renameButton;
        ImageView deleteButton;

        private SavedSettingsActionListener listener;

        public SavedSettingsViewHolder(View view, SavedSettingsActionListener listener) {
        	
            super(view);

            // The tag set in createSettingsHolder must be an Integer; a view without that tag
            // fails on the unboxing below.
            Object tagObj = view.getTag();
            
            int viewType = ((Integer)tagObj).intValue();
            
            // The empty placeholder row (type 10) has no child views to bind
            if (viewType != 10) {
	            nameView = (TextView) view.findViewById(R.id.tvSettingsName);
	            dateView = (TextView) view.findViewById(R.id.tvDateTime);
	
	            containerView = view.findViewById(R.id.containerLayout);
	            
	            shareButton = (ImageView)view.findViewById(R.id.share_btn);
	            renameButton = (ImageView)view.findViewById(R.id.rename_btn);
	            deleteButton = (ImageView)view.findViewById(R.id.delete_btn);
	
	            this.listener = listener;
	
	            containerView.setOnClickListener(this);
	            containerView.setOnLongClickListener(this);
	            
	            shareButton.setOnClickListener(this);
	            renameButton.setOnClickListener(this);
	            deleteButton.setOnClickListener(this);
            }
        }

        /**
         * Dispatches on the clicked view's ID. Placeholder rows never register this listener, so
         * only item rows reach it.
         */
        @Override public void onClick(View view) {
            if (listener != null) {
                if (view.getId() == R.id.containerLayout) {
                    listener.onItemClick(getLayoutPosition());
                }
                else if (view.getId() == R.id.share_btn) {
                	listener.onShareClick(getLayoutPosition());
                }
                else if (view.getId() == R.id.rename_btn) {
                	listener.onRenameClick(getLayoutPosition());
                }
                else if (view.getId() == R.id.delete_btn) {
                	listener.onDeleteClick(getLayoutPosition());
                }
            }
        }
        
        /**
         * Returns false when no listener is set, so the long press is reported as not handled.
         */
        @Override public boolean onLongClick(View v) {
            return listener != null && listener.onItemLongClick(getLayoutPosition());
        }

        public interface SavedSettingsActionListener {
            void onItemClick(int position);
            boolean onItemLongClick(int position);
            void onShareClick(int position);
            void onRenameClick(int position);
            void onDeleteClick(int position);
        }
    }
    
	@Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    	bindSettingsHolder((SavedSettingsViewHolder)holder, position);
    }
    
    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    	return createSettingsHolder(parent, viewType);
    }
    
    @Override public void onViewRecycled(RecyclerView.ViewHolder holder) {
    	recycleViewHolder((SavedSettingsViewHolder)holder);
    }
	
	/**
	 * Reports one row when the list is empty, so the placeholder can be shown.
	 */
	@Override public int getItemCount() {
		return savedSettings.size() > 0 ? savedSettings.size() : 1;
	}
	
	@Override public int getItemViewType(int position) {
		if (savedSettings.size() == 0)
			return 10;
			
		// Non-empty lists use the superclass's default view type.
		return super.getItemViewType(position); 
	}
	
	/**
	 * Has no placeholder guard, so position must index a real saved setting.
	 */
	public Recipient getItem(int position) {
		return this.savedSettings.get(position);
	}
}
