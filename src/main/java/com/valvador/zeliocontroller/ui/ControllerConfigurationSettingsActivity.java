/*
 * Two-tab settings screen showing opened saved settings and received settings. It also has a
 * dialog that stores the current controller record in the settings database under a name the user
 * types. onCreate reads the starting tab and a save-required flag from saved state or intent
 * extras. setupTabs then fills tabPositions from getTabIds, attaches SettingsTabAdapter to the
 * pager and opens the save dialog when the flag is set. The adapter turns each page position into
 * a tab type through tabPositions, and createTabFragment and getPageTitle turn that type into a
 * fragment and a title.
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
import android.util.Log;

import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.settings.ControllerHolder;
import com.valvador.zeliocontroller.settings.ControllerSettingsRecord;
import com.valvador.zeliocontroller.ui.settings.CsSettingsListFragment;
import com.valvador.zeliocontroller.ui.settings.SettingsListFragment;
import com.valvador.zeliocore.component.TextInputDialog;
import com.valvador.zeliocore.db.DatabaseId;
import com.valvador.zeliocore.db.DbRequestManager;
import com.valvador.zeliocore.exception.WrappedCoreException;
import com.valvador.zeliocore.ui.BaseActivity;
import com.valvador.zeliocore.ui.screen.SettingsScreen;
import com.valvador.zeliocore.util.AppUtils;
import com.valvador.zeliocore.util.DeviceConstants;
import com.valvador.zeliocore.util.RootAndDialogHelper;

import java.util.HashMap;

public class ControllerConfigurationSettingsActivity extends
				BaseActivity implements SettingsScreen {

	/**
	 * Maps page position to tab type; it is filled by setupTabs before the adapter exists. The
	 * adapter unboxes get(position), so a position missing from the map throws
	 * NullPointerException. With getTabIds returning {0, 1}, position and type are equal.
	 */
	private HashMap<Integer, Integer> tabPositions = new HashMap<>();
	private int[] tabIds;
	/**
	 * Page selected first, read from tabIndex and written back under the same key on save.
	 */
	private int currentTabIndex = 0;
	private boolean saveSettingRequired = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.configuration_setting);

		if (savedInstanceState == null) {
			savedInstanceState = getIntent().getExtras();
		}

		if (savedInstanceState != null) {
			currentTabIndex = savedInstanceState.getInt("tabIndex", 0);
			// onSaveInstanceState does not store this flag. A recreated screen therefore has a
			// non-null bundle without it, and the save dialog is not opened again.
			saveSettingRequired = savedInstanceState.getBoolean("SaveSettingActionRequired", false);
		}

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(R.string.relay_settings);
		}
		initToolbar();
		setupTabs();
	}

	@Override
	public void onIntentReceived(Intent intent) {

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("tabIndex", currentTabIndex);
		super.onSaveInstanceState(outState);
	}

	public void showSaveSettingsDialog() {
		ControllerSettingsRecord controller = ControllerHolder.getInstance().getController();

		// Without a controller record there is nothing to save, so only a toast is shown and no
		// dialog opens.
		if (controller == null) {
			AppUtils.showLongToast(this, R.string.toast_read_controller_settings);
			return;
		}

		TextInputDialog dlg = RootAndDialogHelper.createSaveSettingsDialog(
						ControllerConfigurationSettingsActivity.this,
						getString(R.string.saveSettings),
						new int[]{1},
						DeviceConstants.settingsTitle
		);
		dlg.setListener(new TextInputDialog.InputListener() {
			@Override
			public void onCancel(String content) {
			}

			@Override
			public void onConfirm(String content) {
				saveSettings(content);
			}
		});

		dlg.show();
	}

	/**
	 * Sets the name and the creation time on the held record before inserting. These metadata
	 * changes stay on the record even if the insert fails.
	 */
	private void saveSettings(String content) {
		ControllerSettingsRecord controller = ControllerHolder.getInstance().getController();
		controller.getMetadata().setName(content);
		controller.getMetadata().setCreatedAt(System.currentTimeMillis());
		DbRequestManager dbManager = DbRequestManager.getInstance(DatabaseId.CONTROLLER_SETTINGS);

		try {
			// A WrappedCoreException shows the failure toast and returns, so the success toast
			// appears only after the insert returns normally.
			dbManager.insertBlocking(controller);
		} catch (WrappedCoreException e) {
			AppUtils.showLongToast(ControllerConfigurationSettingsActivity.this,
							R.string.toast_save_settings_failed);
			return;
		}
		AppUtils.showShortToast(ControllerConfigurationSettingsActivity.this,
						R.string.toast_save_settings_success);
	}

	/**
	 * Type 0 gives SettingsListFragment with {1} and type 1 gives CsSettingsListFragment with {3}.
	 * Any other type returns null, so getTabIds must only list 0 or 1.
	 */
	public Fragment createTabFragment(int type) {
		Log.d("ControllerHomeActivity", "tab: " + type);
		switch (type) {
			case 0:
				return SettingsListFragment.newInstance(new int[]{1});
			case 1:
				return CsSettingsListFragment.newInstance(new int[]{3});
		}
		return null;
	}

	public void setupTabs() {
		// tabIds must be set before the adapter is attached, because getCount reads tabIds.length.
		tabIds = getTabIds();
		for (int i = 0; i < tabIds.length; i++) {
			tabPositions.put(i, tabIds[i]);
		}

		SettingsTabAdapter tabAdapter = new SettingsTabAdapter(getSupportFragmentManager());
		ViewPager viewPager = (ViewPager) findViewById(R.id.container);
		viewPager.setAdapter(tabAdapter);
		// Called after setAdapter so there are pages to select. ViewPager clamps out-of-range
		// values, so a saved tabIndex of 5 would land on page 1.
		viewPager.setCurrentItem(currentTabIndex);
		TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
		tabLayout.setupWithViewPager(viewPager);

		// Opens the save dialog straight away when the caller or the bundle asked for it, after
		// the tabs are in place.
		if (saveSettingRequired) {
			showSaveSettingsDialog();
		}

	}

	public int[] getTabIds() {
		return new int[]{
						0,
						1,
		};
	}

	private class SettingsTabAdapter extends FragmentPagerAdapter {

		SettingsTabAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			int type = tabPositions.get(position);
			return createTabFragment(type);
		}

		@Override
		public int getCount() {
			return tabIds.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			int type = tabPositions.get(position);
			String title;
			switch (type) {
				case 0:
					title = getString(R.string.openSavedSettings);
					break;
				case 1:
					title = getString(R.string.recivedSettings);
					break;
				default:
					title = null;
			}
			return title;
		}
	}
}
