/*
 * Gates NFC intent handling on a readiness check: onCreate sends users lacking the downloaded
 * database or a login to the splash screen, otherwise binds the layout to an
 * NfcUserSelectionPresenter, registers nfcStateReceiver for adapter state changes and passes the
 * launch intent to the presenter. Intents arriving later go through the same check before reaching
 * the presenter. Request 123 returning the logout result closes the screen, and leaving by back
 * takes two presses within 2.5 seconds.
 */
package com.valvador.zelio.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.widget.Toast;

import com.welvibex.zelionfctimer.R;
import com.welvibex.zelionfctimer.helpers.HelperUtility;
import com.welvibex.zelionfctimer.helpers.PurchaseApi;
import com.welvibex.zelionfctimer.helpers.Results;
import com.welvibex.zelionfctimer.navigation.Navigator;
import com.valvador.zelio.layout.AbstractToolbarBinding;
import com.valvador.zelio.ui.presenter.NfcUserSelectionPresenter;
import com.valvador.zeliocore.ui.BaseActivity;

public class UserSelectionActivity extends BaseActivity implements NfcUserSelectionPresenter.ResultListener {

    /**
     * Stays null when onCreate sends the user to the splash screen and returns early.
     */
    private NfcUserSelectionPresenter presenter;
    /**
     * Set only after registerReceiver has run, so onDestroy skips unregistering after the early
     * splash return in onCreate.
     */
    private boolean receiverRegistered;
    /**
     * Milliseconds since the epoch of the last press that showed the toast; 0 at start, so the
     * first press never leaves.
     */
    private long lastBackPressTime;
    private Toast backToast;

    /**
     * Touches no NFC state: when HelperUtility reports a network, it asks PurchaseApi for the
     * purchase counter with a null second argument.
     */
    private void checkNfcAdapter() {

        if (HelperUtility.isNetworkAvailable(this)) {
            PurchaseApi.fetchPurchaseCounter(this, null);
        }
    }

    /**
     * Ready means the file nfcZelioDB.db exists and either a stored EmailID with remember-me set
     * or a true is_user_logged_in extra; without the file it returns false before looking at the
     * login.
     */
    private boolean isUserReady() {

        boolean dbIsDownloaded = false, isValid = false;
        dbIsDownloaded = HelperUtility.settingsFileExists(UserSelectionActivity.this, "nfcZelioDB.db");
        if (!dbIsDownloaded) {
            return false;
        }

        // A null intent or null extras count as not logged in, and getBoolean gives false for an
        // absent key.
        boolean isUserLoggedIn = getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getBoolean("is_user_logged_in");
        SharedPreferences sharedPref = getSharedPreferences("Zelio_Shared_Prefs#", Context.MODE_PRIVATE);
        String str_user = sharedPref.getString("EmailID", null);
        // A stored email alone is not enough without the remember-me flag, while the intent flag
        // alone is.
        if ((str_user != null && HelperUtility.isRememberMeSet(UserSelectionActivity.this, 1)) || isUserLoggedIn)
            isValid = true;

        return isValid;
    }


    @Override
    public void onIntentReceived(Intent intent) {
        if (isUserReady()) {
            presenter.handleIntent(intent);
        } else {
            Navigator.startSplash(UserSelectionActivity.this);
        }
    }

    @Override
    public void onCancelled() {
        handleCancel();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the logout result from request 123 closes this screen; any other result is left to
        // the base class.
        if (requestCode == 123 && resultCode == Results.RESULT_LOGOUT) {
            if (!isFinishing()) {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // a second press within 2.5 seconds leaves the screen
        if (System.currentTimeMillis() - lastBackPressTime < 2500) {
            if (backToast != null)
                backToast.cancel();
            super.onBackPressed();
        } else {
            // Example: presses at 1000 ms and 3000 ms are 2000 ms apart, so the second leaves; at
            // 1000 and 4000 the second only restarts the window.
            lastBackPressTime = System.currentTimeMillis();
            backToast = Toast.makeText(this, getString(R.string.BackAgain), Toast.LENGTH_SHORT);
            backToast.show();
            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the readiness check, so it happens even when the user is sent to the splash
        // screen.
        HelperUtility.loadDatabaseLibs(this);
        if (!isUserReady()) {
            Navigator.startSplash(UserSelectionActivity.this);
            // Returning here skips the content view, presenter and receiver, leaving
            // receiverRegistered false.
            return;
        }

        presenter = new NfcUserSelectionPresenter(this, this);
        AbstractToolbarBinding bindings =
                DataBindingUtil.setContentView(this, R.layout.activity_user_selection);
        presenter.setResultListener(this);
        bindings.setPresenter(presenter);
        setSupportActionBar(bindings.toolbar);
        IntentFilter intentFilter = new IntentFilter(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED);
        // Paired with the unregister in onDestroy through the receiverRegistered flag set next.
        registerReceiver(nfcStateReceiver, intentFilter);
        receiverRegistered = true;
        // The launch intent has already passed the readiness check above, so it goes straight to
        // the presenter.
        presenter.handleIntent(getIntent());
        checkNfcAdapter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiverRegistered) {
            unregisterReceiver(nfcStateReceiver);
        }
    }
}
