package com.valvador.zeliocore.ui;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.tech.NfcA;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.valvador.setheme.dialog.SetAlertDialog;
import com.valvador.zeliocontroller.ui.ZelioHomeActivity;
import com.valvador.zeliocore.R;
import com.valvador.zeliocore.ui.listener.BackPressHandler;

/**
 * Base screen of the relay screens: while it is in front, NFC-A tags are dispatched to it and
 * handed to {@link #onIntentReceived(Intent)}. Subclasses register {@link #nfcStateReceiver} for
 * {@link NfcAdapter#ACTION_ADAPTER_STATE_CHANGED} themselves.
 */
public class BaseActivity extends AppCompatActivity {

    private boolean resumed;

    /** Turns the tag dispatch on when NFC comes on, and asks to turn it on again when it goes off. */
    protected final BroadcastReceiver nfcStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_OFF);
            if (!resumed) {
                return;
            }
            if (state == NfcAdapter.STATE_ON) {
                enableNfcDispatch();
            } else if (state == NfcAdapter.STATE_OFF) {
                handleCancel();
            }
        }
    };

    /** Called with each NFC intent that reaches the screen while it is in front. */
    public void onIntentReceived(Intent intent) {
    }

    /** NFC is off: offers the NFC settings. */
    public void handleCancel() {
        SetAlertDialog dialog = new SetAlertDialog(this, getString(R.string.NFC_OFF), getString(R.string.TURN_ON_NFC));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.GoToSettings), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                openSettings();
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
        dialog.show();
    }

    /** Shows the up arrow on the action bar; it goes back. */
    public void initToolbar() {
        showActionBarBackButton();
    }

    public void showActionBarBackButton() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /** Opens the system NFC settings. */
    public void openSettings() {
        startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
    }

    /** The page in front, for screens with pages; it gets the back press first. */
    public Fragment getCurrentFragment() {
        return null;
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof BackPressHandler && ((BackPressHandler) fragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /** Home screens route each tap in their own onNewIntent; the others get it here, once. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (!(this instanceof ZelioHomeActivity)) {
            onIntentReceived(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        enableNfcDispatch();
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(this);
        if (adapter != null) {
            adapter.disableForegroundDispatch(this);
        }
    }

    private void enableNfcDispatch() {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(this);
        if (adapter == null || !adapter.isEnabled()) {
            return;
        }
        Intent intent = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        adapter.enableForegroundDispatch(this, pendingIntent,
                new IntentFilter[]{new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED)},
                new String[][]{new String[]{NfcA.class.getName()}});
    }
}
