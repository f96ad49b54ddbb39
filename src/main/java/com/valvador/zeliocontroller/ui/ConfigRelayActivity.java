/*
 * Tabbed screen for relay configuration. A ViewPager driven by RelayTabAdapter shows four pages:
 * preset alarms, user-defined alarms and two TcTypeListFragment lists. A scrollable TabLayout is
 * linked to the pager. getCurrentFragment lets BaseActivity reach the visible page through
 * RootAndDialogHelper. Alarm selections arriving through OnAlarmSelectedListener cause no action
 * here.
 */
package com.valvador.zeliocontroller.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.ui.settings.AlarmListFragment;
import com.valvador.zeliocontroller.ui.settings.SettingsListFragment2;
import com.valvador.zeliocontroller.ui.settings.TcTypeListFragment;
import com.valvador.zeliocore.ui.BaseActivity;
import com.valvador.zeliocore.ui.fragment.BaseFragment;
import com.valvador.zeliocore.util.RootAndDialogHelper;

import java.util.List;

public class ConfigRelayActivity extends BaseActivity implements AlarmListFragment.OnAlarmSelectedListener {

	/**
	 * Kept as a field because getCurrentFragment needs the pager after onCreate returns.
	 */
	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_configure_relay);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowTitleEnabled(true);
		}
		initToolbar();

		RelayTabAdapter tabAdapter = new RelayTabAdapter(getSupportFragmentManager());
		viewPager = (ViewPager) findViewById(R.id.container);
		viewPager.setAdapter(tabAdapter);
		// With four pages, a limit of 4 on each side keeps every tab's fragment alive while
		// switching. No page is destroyed and rebuilt as the user moves between tabs.
		viewPager.setOffscreenPageLimit(4);

		TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
		tabLayout.setupWithViewPager(viewPager);
		// Scrollable mode lets the four titles keep their natural width instead of being squeezed
		// into fixed slots.
		tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
	}

	@Override
	public void onIntentReceived(Intent intent) {

	}

	@Override
	public BaseFragment getCurrentFragment() {
		// Returns null when no page fragment is found or when it is not a BaseFragment.
		Fragment fragment = RootAndDialogHelper.findPagerFragment(this, viewPager);
		return fragment instanceof BaseFragment
						? (BaseFragment) fragment
						: null;
	}

	@Override
	public void onAlarmsSelected(List<Integer> selectedAlarms) {
	}

	/**
	 * FragmentPagerAdapter calls getItem once per position and then reuses the fragment from the
	 * manager. Positions and titles must therefore stay fixed for the pager's lifetime.
	 */
	public class RelayTabAdapter extends FragmentPagerAdapter {

		RelayTabAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// Must match positions 0 to 3, which are the only ones handled in getItem() and getPageTitle(). Both
			// return null for any other position.
			return 4;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment;
			// Keep these cases in the same order as the titles in getPageTitle().
			switch (position) {
				case 0:
					fragment = SettingsListFragment2.newInstance();
					break;
				case 1:
					fragment = AlarmListFragment.newInstance();
					break;
				case 2:
					// Pages 2 and 3 use the same fragment class and differ only in the argument, 1
					// or 2.
					fragment = TcTypeListFragment.newInstance(1);
					break;
				case 3:
					fragment = TcTypeListFragment.newInstance(2);
					break;
				default:
					fragment = null;
			}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String title;
			switch (position) {
				case 0:
					title = getString(R.string.tab_preset_alarms);
					break;
				case 1:
					title = getString(R.string.tab_user_defined_alarms);
					break;
				case 2:
					title = getString(R.string.title_tc_111214);
					break;
				case 3:
					title = getString(R.string.title_tc_212224);
					break;
				default:
					title = null;
			}
			return title;
		}

	}

}
