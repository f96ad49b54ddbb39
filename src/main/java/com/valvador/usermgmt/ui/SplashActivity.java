package com.valvador.usermgmt.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.welvibex.zelionfctimer.analytics.NfcRelayManager;
import com.welvibex.zelionfctimer.helpers.HelperUtility;
import com.welvibex.zelionfctimer.helpers.NfcHelper;
import com.welvibex.zelionfctimer.navigation.Navigator;
import com.welvibex.zelionfctimer.storage.ResultCallback;
import com.welvibex.zelionfctimer.storage.SavedSetting;
import com.welvibex.zelionfctimer.storage.SettingsStore;
import com.welvibex.zelionfctimer.storage.ZelioDatabase;
import com.valvador.setheme.dialog.SetAlertDialog;
import com.valvador.usermgmt.R;
import com.valvador.zeliocore.util.RootAndDialogHelper;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Splash Activity Screen
 */
public class SplashActivity extends AppCompatActivity implements ResultCallback {
    private final Handler handler = new Handler();

    private final Runnable delayedStart = new Runnable() {
        @Override
        public void run() {
            routeToNextScreen();
        }
    };

    private void seedDefaultCredentials() {
        ZelioDatabase db = ZelioDatabase.getInstance(this);
        SavedSetting savedSetting = new SavedSetting("#99999@",
                0, 1, "", "XX@XXX.com");
        if (db != null) {
            db.insertUserPrefs(savedSetting);
            db.insertLastEpoch("0000");
        }
    }

    private void initSdk(Activity activity) {
        NfcRelayManager nfcRelayManager = NfcRelayManager.getInstance();
        nfcRelayManager.attach(activity, activity);
        nfcRelayManager.initialize();
    }

    private void showErrorDialog(String message) {
        SetAlertDialog alertDialog = new SetAlertDialog(SplashActivity.this, SplashActivity.this.getString(R.string.information), message);
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, SplashActivity.this.getString(R.string.close), (DialogInterface.OnClickListener) null);
        // Closing the dialog, whichever way, finishes the splash. The close button has no listener
        // of its own.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                finish();
            }
        });
        alertDialog.show();
    }

    private void routeToNextScreen() {
        if (HelperUtility.isFirstLaunch(this)) {
            boolean isDbExists = HelperUtility.settingsFileExists(getApplicationContext(), "nfcZelioDB.db");
            if (!isDbExists) {
                Log.d("handleInitializations", "db don't exist");
                seedDefaultCredentials();
                // Each isFinishing check stops navigation once the activity is already closing.
                if (isFinishing()) {
                    return;
                }
            } else {
                if (isFinishing()) {
                    return;
                }
            }
        } else {
            Log.d("handleInitializations", "db exist");
            // The default address marks "no stored login". It and an empty value both lead to the
            // login screen.
            String email = SplashActivity.this.getSharedPreferences("Zelio_Shared_Prefs#", Context.MODE_PRIVATE).getString("EmailID", "xxx@xxx.com");
            if (email.equalsIgnoreCase("xxx@xxx.com") || email.length() <= 0) {
                if (isFinishing()) {
                    return;
                }
            } else if (HelperUtility.isRememberMeSet(getApplicationContext(), 1)) {
                final NfcRelayManager nfcRelayManager = NfcRelayManager.getInstance();
                nfcRelayManager.attach(this, this);
                nfcRelayManager.loadDefaults();
                Navigator.startUserSelection(this, true);
                finish();
                return;
            } else {
                if (isFinishing()) {
                    return;
                }
            }
        }
        Navigator.startLoginAndFinish(this);
    }

    @Override
    public void onStorageFull() {
        Toast toast = Toast.makeText(this, R.string.device_storage_is_full, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }

    @Override
    public void onDatabaseCorrupted() {
        Toast toast = Toast.makeText(this, R.string.database_corrupted, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }

    @Override
    public void onBackPressed() {
        // Removing the pending start keeps routing from opening another screen after the user
        // leaves.
        this.handler.removeCallbacks(delayedStart);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        SQLiteDatabase.loadLibs(this);
        String alertDialogMessage = "";
        if (RootAndDialogHelper.isDeviceRooted()) {
            alertDialogMessage = getString(R.string.rd_alert_message);
        } else if (NfcHelper.isNfcSupported(SplashActivity.this)) {
            // Routing starts after 2.5 s, and only on a device that is not rooted and supports
            // NFC. Otherwise the error dialog is shown and no route is posted.
            handler.postDelayed(this.delayedStart, 2500L);
            final SharedPreferences prefs = getSharedPreferences("Zelio_Shared_Prefs#", Context.MODE_PRIVATE);
            boolean languageChanged = prefs.getBoolean("LANGUAGECHANGED", false);
            if (languageChanged) {
                // This is a one-shot flag, reset after it has been read.
                prefs.edit().putBoolean("LANGUAGECHANGED", false).apply();
            }
            return;
        } else {
            alertDialogMessage = getString(R.string.NFC_Not_Supported) + " " + getString(R.string.Retrywith_NFCSupported_Device);
        }
        showErrorDialog(alertDialogMessage);
    }

    @Override
    public void onDestroy() {
        // The settings database is closed before the activity is torn down.
        this.handler.removeCallbacks(delayedStart);
        SettingsStore.closeDatabase(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initSdk(this);
    }
}
