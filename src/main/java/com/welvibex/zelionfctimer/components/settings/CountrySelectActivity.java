package com.welvibex.zelionfctimer.components.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.welvibex.zelionfctimer.R;
import com.welvibex.zelionfctimer.analytics.NfcRelayManager;

import java.util.ArrayList;
import java.util.List;

public class CountrySelectActivity extends AppCompatActivity
        implements SearchView.OnQueryTextListener , CountryAdapter.CountryViewHolder.CountrySelectListener{

    private CountryAdapter adapter;
    private RecyclerView recyclerView;
    private MenuItem searchMenuItem = null;

    /**
     * This activity implements CountrySelectListener, so taps on a row reach onCountrySelected.
     */
    private void setupRecycler() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);


        adapter = new CountryAdapter(this,this);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);


        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);

    }

    private void trackScreen(Activity activity) {
        NfcRelayManager tracker = NfcRelayManager.getInstance();
        if (tracker != null) {
            tracker.attach(activity, activity);
            tracker.initialize();
        }
    }

    @Override
    public void onCountrySelected(int position) {
        adapter.setSelectedPosition(position);

        // The country is read before the delay, so the runnable returns the tapped item even if
        // the list changes meanwhile.
        final CountryCode country = adapter.getCountry(position);

        // Return the choice after a short delay so the selection stays visible
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                final Intent data = new Intent();
                // EnterContact reads "CountryCode" with getInt. Any other type here would reach it
                // as 0.
                data.putExtra("CountryName", country.getCountryName());
                data.putExtra("CountryCode", country.getDialingCode());
                setResult(RESULT_OK, data);


                finish();
            }
        }, 300);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_country_select);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle(getString(R.string.select_country));
        setSupportActionBar(mToolbar);
        final ActionBar ab = getSupportActionBar();
        assert ab != null;
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);

        setupRecycler();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch(item.getItemId()){
            case android.R.id.home:
                // This screen closes on home, and the item still goes on to the superclass.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

// Inflate the options menu from XML
        MenuInflater inflater = getMenuInflater();

        inflater.inflate(R.menu.country_select_menu, menu);

// Get the search menu item.

        MenuItem searchItem = menu.findItem(R.id.menu_search);


// Retrieve the SearchView and listen for query changes
        SearchView searchView =
                (SearchView) searchItem.getActionView();

        searchView.setOnQueryTextListener(this);

        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {


            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                if (adapter != null) {
                    List<CountryCode> countries = adapter.getCountries();
                    adapter.setCountries(countries);


                }
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                return true;
            }
        });

        return true;
    }

    /**
     * Matches by case-insensitive substring on the country name. For example, "an" keeps "France"
     * and "Japan". A null or empty list gives an empty result.
     */
    private List<CountryCode> filterCountries(List<CountryCode> countries,String query){

        final String lowerCasequery = query.toLowerCase();


        final List<CountryCode> filteredCountries = new ArrayList<>();

        if(countries!=null && countries.size() >0)
        {
            for(CountryCode country : countries)
            {

                String countryName = country.getCountryName().toLowerCase();
                if(countryName.contains(lowerCasequery))
                {
                    filteredCountries.add(country);
                }

            }
        }

        return filteredCountries;
    }


    @Override
    public boolean onQueryTextSubmit(String query) {

        // Returning false leaves submit to the SearchView's default handling, because filtering
        // already happens on each change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        if(adapter!=null) {
            final List<CountryCode> countries = adapter.getCountries();

            // An empty query sets back whatever getCountries returns, without filtering.
            if (!query.isEmpty()) {

                List<CountryCode> filteredCountries = filterCountries(countries, query);

                adapter.setCountries(filteredCountries);
            } else {

                adapter.setCountries(countries);

            }
        }
        // True marks every text change as handled.
        return true;
    }


    @Override
    public void onResume() {
        super.onResume();

        trackScreen(this);
    }

}
