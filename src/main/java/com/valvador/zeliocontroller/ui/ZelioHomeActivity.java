/*
 * Provides the shared home screen for controller activities: tabbed pages in a ViewPager, a
 * navigation drawer, and routing of NFC tag intents. Subclasses supply the tab ids, the
 * options-menu resource and the fragment for each tab id. The page position is mapped to a tab id
 * once in onCreate, and the pager adapter uses that map for both fragments and titles. An NFC
 * adapter-state receiver is registered in onCreate and unregistered in onDestroy. NFC tag intents
 * go first to a visible auto-config dialog, and otherwise to whatever handles the current page.
 */
package com.valvador.zeliocontroller.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.TextView;

import com.welvibex.zelionfctimer.helpers.HelperUtility;
import com.welvibex.zelionfctimer.navigation.Navigator;
import com.welvibex.zelionfctimer.user_interfaces.diagnose.InteractionFragment;
import com.welvibex.zelionfctimer.user_interfaces.drawer.navigation.About;
import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.ui.settings.BaseInteractionFragment;
import com.valvador.zeliocontroller.ui.settings.BaseSettingsFragment;
import com.valvador.zeliocore.component.DrawerMenu;
import com.valvador.zeliocore.ui.BaseActivity;

import java.util.HashMap;

public abstract class ZelioHomeActivity extends BaseActivity
		implements InteractionFragment.OnInteractionListener
		, BaseInteractionFragment.InteractionListener
		, BaseSettingsFragment.SettingsInteractionListener
		, DrawerMenu.ItemSelectedListener {
	/**
	 * Subclasses set this. While it is showing, it takes NFC intents ahead of every tab.
	 */
	protected AutoConfigDialogFragment autoConfigDialog;
	private int[] tabIds;
	/**
	 * Maps each pager position to the tab id from getTabIds, so subclasses can order and choose
	 * tabs freely.
	 */
	private HashMap<Integer, Integer> tabIdsByPosition = new HashMap<>();
	private ViewPager viewPager;
	private ActionBarDrawerToggle drawerToggle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zelio_home);

		tabIds = getTabIds();

		for (int i = 0; i < tabIds.length; i++) {
			tabIdsByPosition.put(i, tabIds[i]);
		}

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		HomePagerAdapter homePagerAdapter = new HomePagerAdapter(getSupportFragmentManager());
		viewPager = (ViewPager) findViewById(R.id.container);
		viewPager.setAdapter(homePagerAdapter);
		TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
		tabLayout.setupWithViewPager(viewPager);
		IntentFilter nIntentFilter = new IntentFilter(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED);
		registerReceiver(nfcStateReceiver, nIntentFilter);

		DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.main_content);
		DrawerMenu menu = new DrawerMenu(this, drawerLayout);
		menu.setupItems(this);
		// Item 4 is hidden here, and onItemSelected has no case for it.
		menu.hideItem(4);
		menu.setItemText(1, R.string.quick_start_guide);

		TextView userIdText = (TextView) findViewById(R.id.userIdText);
		String userId = HelperUtility.getUserEmail(this);

		// Without a stored user email the activity finishes, so the drawer toggle is never made
		// and stays null, which onPostCreate checks for.
		if (userId == null || userId.length() == 0) {
			finish();
		} else {
			userIdText.setText(userId);

			drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string
					.drawer_open,
					R.string.drawer_close);
			drawerLayout.addDrawerListener(drawerToggle);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// A resource id of 0 means the subclass has no actions, and returning false then shows no
		// options menu.
		int actionsResid = getActions();
		if (actionsResid != 0) {
			getMenuInflater().inflate(actionsResid, menu);
			return true;
		}
		return false;
	}

	@Override
	public void onItemSelected(int itemId) {
		Intent intent;

		// Ids 0, 1, 2, 3 and 5 open a destination; any other id does nothing.
		switch (itemId) {
			case 0:
				Navigator.startReportProblem(this, false);
				break;
			case 1:
				intent = new Intent(this, ControllerHelpActivity.class);
				startActivity(intent);
				break;
			case 2:
				Navigator.startFeedback(this, false);
				break;
			case 3:
				intent = new Intent(this, About.class);
				startActivity(intent);
				break;
			case 5:
				Navigator.showLogoutDialog(this);
				break;
		}
	}

	public abstract int[] getTabIds();

	public abstract int getActions();

	public abstract Fragment createTabFragment(int position);

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(nfcStateReceiver);
	}

	public class HomePagerAdapter extends FragmentPagerAdapter {

		HomePagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public Fragment getItem(int position) {
			// The tab id, not the pager position, is passed on to createTabFragment.
			int id = tabIdsByPosition.get(position);
			return createTabFragment(id);
		}

		@Override
		public int getCount() {
			return tabIds.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles exist for tab ids 0, 1 and 2; any other id gets no title.
			switch (tabIdsByPosition.get(position)) {
				case 0:
					return getString(R.string.settings);
				case 1:
					return getString(R.string.diagnose);
				case 2:
					return getString(R.string.protection);
			}
			return null;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Runs on every start, so an NFC intent that launched the activity is routed once the page
		// is set up.
		routeNfcIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		routeNfcIntent(intent);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (drawerToggle != null) {
			drawerToggle.syncState();
		}
	}

	protected void routeNfcIntent(Intent intent) {
		// Only tech-discovered NFC intents are routed, and only after onCreate has set up the
		// pager.
		if (viewPager != null &&
				intent != null &&
				NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
			if (autoConfigDialog != null && autoConfigDialog.isVisible()) {
				autoConfigDialog.forwardIntent(intent);
			} else if (viewPager.getCurrentItem() == 0) {
				getActions2().onPendingIntentReady(intent);
			} else if (viewPager.getCurrentItem() == 1) {
				getListActions2().handleResult(intent);
				getDetailActions2().handleResult(intent);
			} else if (viewPager.getCurrentItem() == 2) {
				getModel().setPendingIntent(intent);
			}
		}
	}
}
