package com.welvibex.zelionfctimer.components.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.welvibex.zelionfctimer.R;

public class ReceivedSettingsActivity extends TabbedSettingsActivity {


private ReceivedSettingsFragment settingsFragment;

	@Override
	public android.support.v4.app.Fragment createPageFragment(int position) {

        // Only position 1 has a page. settingsFragment stays null until onStart, so a call before
        // then returns null.
        switch (position) {
       case 1:
       	return settingsFragment;
       	default:
       		return null;
       }
	}

	@Override
	public void onIntentReceived(Intent intent) {
	}

	@Override
	public int[] getTabTypes() {
		// There is a single tab, of type 1.
		return new int[] { 1 };
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar ab = getSupportActionBar();
		if(ab != null) {
			ab.setTitle(getString(R.string.recivedSettings));
		}

		setupTabs();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// A new fragment instance is made on every onStart, after setupTabs has already run in
		// onCreate.
		settingsFragment = ReceivedSettingsFragment.newInstance();
	}
}
