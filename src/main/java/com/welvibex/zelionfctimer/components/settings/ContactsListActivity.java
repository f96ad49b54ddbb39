package com.welvibex.zelionfctimer.components.settings;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.welvibex.zelionfctimer.R;
import com.welvibex.zelionfctimer.analytics.NfcRelayManager;

public class ContactsListActivity extends AppCompatActivity
		implements ContactsListFragment.OnContactsInteractionListener {


	private boolean twoPane;

	private ContactDetailFragment detailFragment;

	private boolean searchActive = false;

    private void trackScreen(Activity activity)
    {
        NfcRelayManager tracker = NfcRelayManager.getInstance();
        tracker.attach(activity, activity);
        tracker.initialize();
    }
	@Override
	public void onSelectionCleared() {
		// In single-pane mode there is no detail pane, so clearing the selection does nothing.
		if(twoPane && detailFragment != null) {
			detailFragment.setContactUri(null);
		}
	}

	@Override
	public void onContactSelected(Uri contactUri) {
		// Two-pane mode shows the contact in place. Otherwise the URI goes to
		// ContactDetailActivity as intent data, which is where that activity reads it.
		if(twoPane && detailFragment != null) {
			detailFragment.setContactUri(contactUri);
		}
		else {
			Intent intent = new Intent(this, ContactDetailActivity.class);
			intent.setData(contactUri);
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(resultCode == RESULT_OK) {
			switch(requestCode) {
			// Request code 0 expects the "PhoneNumber" extra that EnterContact sets on RESULT_OK.
			case 0:
				Bundle extras = data.getExtras();
				if(extras != null && extras.containsKey("PhoneNumber")) {
					String phoneNumber = extras.getString("PhoneNumber");

					// A missing or empty number is ignored, so nothing is added to the list.
					if(phoneNumber != null && !phoneNumber.isEmpty()) {
						ContactsListFragment contactsFragment = (ContactsListFragment) getSupportFragmentManager().findFragmentById(R.id.contact_list);
						contactsFragment.addPhoneNumber(phoneNumber);
					}
				}
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back always closes this screen instead of using the default handling.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_allcontacts);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(getString(R.string.Select_contact));
		setSupportActionBar(toolbar);

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});

		twoPane = getResources().getBoolean(R.bool.has_two_panes);

		// For a search intent, the query goes to the list fragment and searchActive blocks further
		// search requests.
		if(Intent.ACTION_SEARCH.equals(getIntent().getAction())) {
			String query = getIntent().getStringExtra(SearchManager.QUERY);
			ContactsListFragment contactsFragment = (ContactsListFragment) getSupportFragmentManager().findFragmentById(R.id.contact_list);
			searchActive = true;
			contactsFragment.setSearchQuery(query);

			setTitle("Contacts List Search for " + query);
		}
	}

	@Override
	public boolean onSearchRequested() {
		// Returning false while a search is shown keeps a second search from starting on this
		// screen.
		if(!searchActive) {
			return super.onSearchRequested();
		}
		return false;
	}

    @Override
    public void onResume()
    {
        super.onResume();

        trackScreen(this);
    }
}
