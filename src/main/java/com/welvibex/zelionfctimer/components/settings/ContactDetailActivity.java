package com.welvibex.zelionfctimer.components.settings;

import android.annotation.TargetApi;
import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.welvibex.zelionfctimer.analytics.NfcRelayManager;
import com.welvibex.zelionfctimer.components.settings.ui.SdkVersion;

public class ContactDetailActivity extends AppCompatActivity {

    private void trackScreen(Activity activity)
    {
        NfcRelayManager tracker = NfcRelayManager.getInstance();
        if (tracker != null)
        {
            tracker.attach(activity, activity);
            tracker.initialize();
        }
    }

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// With no intent there is no contact to show, so the screen closes at once.
		if(getIntent() != null) {
			if(SdkVersion.hasHoneycomb() && getActionBar() != null) {
				getActionBar().setDisplayHomeAsUpEnabled(true);
			}

			// The URI can be null; it is passed to the fragment unchanged.
			Uri lookupUri = getIntent().getData();
			// The fragment is added only when this lookup by tag returns null, and the same tag is
			// used when adding it.
			if(getSupportFragmentManager().findFragmentByTag("ContactDetailActivity") == null) {

				android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.add(android.R.id.content, ContactDetailFragment.newInstance(lookupUri), "ContactDetailActivity");
				transaction.commit();
			}
		}
		else {
			finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch(item.getItemId()) {
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

    @Override
    public void onResume()
    {
        super.onResume();

        // Tracking runs on every resume, not only on first creation.
        trackScreen(this);
    }
}
