/*
 * Lists countries from CountryCodeProvider in a selectable RecyclerView. Each row shows a
 * country's name and region code, and selected rows are tinted with the selection colour. Row
 * clicks reach a CountrySelectListener as layout positions. The list starts as the provider's
 * sorted list and can be replaced by a copy through setCountries.
 */
package com.welvibex.zelionfctimer.components.settings;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvibex.zelionfctimer.R;

import java.util.ArrayList;
import java.util.List;

public class CountryAdapter extends SelectableAdapter {

	private final CountryViewHolder.CountrySelectListener listener;
	private CountryCodeProvider countryProvider = null;
	private List<CountryCode> countries;
	
	//Constructor
	public CountryAdapter(CountryViewHolder.CountrySelectListener listener, Context cxt) {
		this.listener = listener;
		countryProvider = new CountryCodeProvider();
		// The provider builds and sorts its list on this first call.
		countries = countryProvider.loadCountries();
	}
	
	/**
	 * Returns null only when no list is set; an out-of-range position still throws from get.
	 */
	public CountryCode getCountry(int pos) {
		if (countries != null) {
			return countries.get(pos);
		}
		return null;
	}
	
	public CountryViewHolder createCountryHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_country, parent, false);
		
		return new CountryViewHolder(itemView, listener);
	}
	
	/**
	 * Returns the provider's own cached list, not any list that was passed to setCountries.
	 */
	public List<CountryCode> getCountries() {
		if (countryProvider != null)
			return countryProvider.loadCountries();
		
		return null;
	}
	
	/**
	 * Calls super directly, because onViewRecycled below delegates here and calling the override
	 * would recurse.
	 */
	public void recycleViewHolder(CountryViewHolder viewHolder) {
		super.onViewRecycled(viewHolder);
	}
	
	public void bindCountryHolder(CountryViewHolder viewHolder, int i) {
		
		CountryCode country = countries != null ? countries.get(i) : null;
		viewHolder.nameView.setText(country != null ? country.getCountryName() : null);
		if (country != null)
			viewHolder.codeView.setText(country.getRegionCode());
		
		// Both branches set a background, because a recycled row may still carry the selected
		// colour.
		if (isSelected(i)) {
			viewHolder.itemView.setBackgroundColor(
					ContextCompat.getColor(viewHolder.itemView.getContext(), R.color.selected_item_background));
		}
		else {
			viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
		}
		
	}
	
	/**
	 * Copies the input so that later changes to the caller's list leave the rows unchanged. A null
	 * argument is ignored and the current list is kept.
	 */
	public void setCountries(List<CountryCode> data) {
		if (data != null) {
			countries = new ArrayList<CountryCode>();
			countries.addAll(data);
			this.notifyDataSetChanged();
		}
	}

    @Override public int getItemCount() {
        return countries != null ? countries.size() : 0;
    }
    
    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    	bindCountryHolder((CountryViewHolder)holder, position);
    }
    
    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    	return createCountryHolder(parent, viewType);
    }
    
    @Override public void onViewRecycled(RecyclerView.ViewHolder holder) {
    	recycleViewHolder((CountryViewHolder)holder);
    }
	
	public static class CountryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		
		final View rootView;
        final TextView nameView;
        final TextView codeView;
        private final CountrySelectListener listener;

        public CountryViewHolder(View view, CountrySelectListener listener) {
        	
        	super(view);
        	rootView = view;
        	
            nameView = (TextView) view.findViewById(R.id.tvCountryName);
            codeView = (TextView) view.findViewById(R.id.tvCountryCode);
            
            this.listener = listener;
            view.setOnClickListener(this);
        }

        /**
         * getLayoutPosition gives the row's position in the current layout, which the listener can
         * pass to getCountry.
         */
        @Override public void onClick(View v) {
        	
            v.getId();
            if (listener != null) {
                listener.onCountrySelected(getLayoutPosition());
            }
        }

        public interface CountrySelectListener {
            void onCountrySelected(int position);
        }
    }
}
