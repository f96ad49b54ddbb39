/*
 * Main controller screen built on ZelioHomeActivity, with three tabs: relay settings, diagnose and
 * protection. It also owns the relay connection and the storage-permission flow. onCreate sets the
 * title from DeviceConstants.firstCommandBytes and ties the subtitle to the controller LiveData.
 * It then creates the three presenters and a RelayController attached to this activity; onDestroy
 * disconnects that controller. Fragments reach the controller and presenters through getModel and
 * the getActions2, getListActions2 and getDetailActions2 getters. Activity results go first to the
 * relay's DeviceInfo. Permission request 101 runs the presenter's selected action once granted.
 */
package com.valvador.zeliocontroller.ui;

import android.Manifest;
import android.arch.lifecycle.Observer;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.widget.Toast;

import com.welvibex.zelionfctimer.billing.DeviceInfo;
import com.welvibex.zelionfctimer.relay.RelayController;
import com.welvibex.zelionfctimer.user_interfaces.diagnose.InteractionFragment;
import com.welvibex.zelionfctimer.user_interfaces.diagnose.ProtectionFragment;
import com.valvador.setheme.dialog.SetAlertDialog;
import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.helper.SimulationPreferences;
import com.valvador.zeliocontroller.settings.ControllerHolder;
import com.valvador.zeliocontroller.settings.ControllerSettingsRecord;
import com.valvador.zeliocontroller.ui.alarm.diagnose.RelayReadPresenter;
import com.valvador.zeliocontroller.ui.alarm.diagnose.TrippingConditionsPresenter;
import com.valvador.zeliocontroller.ui.relay.RelayPresenter;
import com.valvador.zeliocontroller.ui.settings.BaseInteractionFragment;
import com.valvador.zeliocontroller.ui.settings.BaseSettingsFragment;
import com.valvador.zeliocontroller.ui.settings.DiagnoseFragment;
import com.valvador.zeliocontroller.ui.settings.RelaySettingsFragment;
import com.valvador.zeliocore.ui.IntentRouter;
import com.valvador.zeliocore.util.AppUtils;
import com.valvador.zeliocore.util.DeviceConstants;

public class ControllerHomeActivity extends ZelioHomeActivity implements
		InteractionFragment.OnInteractionListener,
		AutoConfigDialogFragment.AutoConfigDialogCallback,
		BaseInteractionFragment.InteractionListener,
		BaseSettingsFragment.SettingsInteractionListener, RelayPresenter.Listener {

	private RelayController relayController;
	private RelayPresenter controllerPresenter;
	private TrippingConditionsPresenter homePresenter;
	private RelayReadPresenter relayReadPresenter;
	/**
	 * Time of the last back press that did not exit. It starts at 0, so the first press always
	 * shows the toast.
	 */
	private long lastBackPressTime;
	/**
	 * Kept so the hint can be cancelled when the second press exits.
	 */
	private Toast exitToast;

	/**
	 * Reached after a refusal where no rationale is to be shown. It offers the app's system
	 * settings page, the only place the permission can still be granted.
	 */
	private void showPermissionDeniedDialog() {
		SetAlertDialog dlg = new SetAlertDialog(ControllerHomeActivity.this,
				getString(R.string.information), getString(R.string.permission_not_granted));
		dlg.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.gotosettings), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Below Marshmallow the positive button does nothing, because runtime permissions
				// exist only from that level up.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					try {
						Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						intent.setData(Uri.parse("package:" + getPackageName()));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						AppUtils.showLongToast(ControllerHomeActivity.this,
								"No application available to perform this action.");
					}
				}
			}
		});
		dlg.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
		dlg.show();
	}

	@Override
	public void onIntentReceived(Intent intent) {
		// While finishing, the activity passes null receivers to IntentRouter instead of routing
		// the NFC intent.
		if(!isFinishing()) {
			routeNfcIntent(intent);
		} else {
			IntentRouter.getInstance().setReceiver(null, null);
		}
	}

	@Override
	public Fragment createTabFragment(int type) {
		switch (type) {
			case 0:
				return RelaySettingsFragment.newInstance();
			case 1:
				return DiagnoseFragment.newInstance();
			case 2:
				return ProtectionFragment.newInstance();
		}
		return null;
	}

	@Override
	public int[] getTabIds() {
		return new int[]{
						0,
						1,
						2
		};
	}

	@Override
	public int getActions() {
		return 0;
	}

	@Override
	public void onValueSelected(String value) {
		ActionBar actionBar = getSupportActionBar();
		// A null value is ignored, so the previous subtitle stays.
		if (actionBar != null && value != null) {
			actionBar.setSubtitle(value);
		}
	}

	@Override
	public RelayPresenter getActions2() {
		return controllerPresenter;
	}

	/**
	 * Does nothing when storage permission is already held. If the explanation has not been
	 * recorded as shown, a dialog explains the need and requests on OK. Otherwise it requests
	 * directly. Code 101 must match onRequestPermissionsResult.
	 */
	public void getListActions() {
		if (!AppUtils.hasStoragePermission()) {
			SimulationPreferences prefs = new SimulationPreferences();
			if (!prefs.hasWritePermissionInfo()) {
				SetAlertDialog alertDialog = new SetAlertDialog(ControllerHomeActivity.this, "Permission Required",
						"Read and Write permission are required to Save and Import the controller settings from the device memory.");
				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ActivityCompat.requestPermissions(ControllerHomeActivity.this,
								new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
								101);
					}
				});
				alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
				alertDialog.show();
			} else {
				ActivityCompat.requestPermissions(ControllerHomeActivity.this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						101);
			}
		}
	}

	@Override
	public void getDetailActions() {
		// autoConfigDialog is not declared in this class. The dialog is shown under the tag
		// AutoConfigDialogFragment.
		autoConfigDialog = new AutoConfigDialogFragment();
		autoConfigDialog.show(getSupportFragmentManager(), "AutoConfigDialogFragment");
	}

	@Override
	public TrippingConditionsPresenter getListActions2() {
		return homePresenter;
	}

	@Override
	public RelayReadPresenter getDetailActions2() {
		return relayReadPresenter;
	}

	@Override
	public RelayController getModel() {
		return relayController;
	}

	@Override
	public void onActionRequested() {
		openSettings();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		DeviceInfo relayInfo = relayController.getRelayInfo();
		// super receives the result unless relay info exists and handles the result itself.
		if (relayInfo == null || !relayInfo.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		long backPressTime = System.currentTimeMillis();
		// Presses less than 2500 ms apart exit. For example, a press at 10000 stores the time and
		// a press at 12000 leaves. A press at 13000 would instead start a new window.
		if (backPressTime - lastBackPressTime < 2500) {//2.5 sec
			if (exitToast != null) {
				exitToast.cancel();
			}
			super.onBackPressed();
		} else {
			lastBackPressTime = backPressTime;
			exitToast = Toast.makeText(this, getString(R.string.back_to_selection_screen), Toast.LENGTH_SHORT);
			exitToast.show();
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			// The title is DeviceConstants.firstCommandBytes decoded with the platform default
			// charset and trimmed. It is wrapped in <u> so Html.fromHtml renders it underlined.
			String serialNo = new String(DeviceConstants.firstCommandBytes).trim();
			serialNo = "<u>" + serialNo + "</u>";
			actionBar.setTitle(Html.fromHtml(serialNo));
			// The subtitle stays empty until the LiveData delivers a non-null record.
			actionBar.setSubtitle("");
			// With the activity as lifecycle owner, LiveData delivers only while the activity is
			// started and drops the observer when it is destroyed.
			ControllerHolder.getInstance().getControllerLiveData().observe(ControllerHomeActivity.this, new Observer<ControllerSettingsRecord>() {
				@Override
				public void onChanged(ControllerSettingsRecord controllerS) {
					if (controllerS != null) {
						actionBar.setSubtitle(controllerS.config.name.get());
					}
				}
			});
		}

		controllerPresenter = new RelayPresenter(this);
		controllerPresenter.setListener(this);
		homePresenter = new TrippingConditionsPresenter(this);
		relayReadPresenter = new RelayReadPresenter(this);
		relayController = new RelayController(this);
		// The controller is created after the presenters, and it is the object onActivityResult
		// and onDestroy rely on.
		relayController.attach(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		relayController.disconnect();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 101) {
			// Only one permission is requested, so the first result decides. Checking the array
			// length first guards against empty arrays from a cancelled request.
			if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				if (controllerPresenter != null) {
					controllerPresenter.runSelectedAction();
				}
			} else {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					// A rationale means the user refused without blocking future prompts, so the
					// flow restarts through getListActions and asks again.
					if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						getListActions();
					} else {
						SimulationPreferences prefs = new SimulationPreferences();
						// Records the refusal so the next getListActions skips the explanation
						// dialog and requests directly.
						prefs.setWritePermissionInfo();
						showPermissionDeniedDialog();
					}
				}
			}
		}
	}
}
