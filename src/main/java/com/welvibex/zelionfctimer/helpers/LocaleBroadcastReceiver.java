/*
 * On a locale-change broadcast, sets the LANGUAGECHANGED flag in the private "Zelio_Shared_Prefs#"
 * preferences file for other code to read. The registered listener is only used as the activity
 * whose preferences are written.
 */
package com.welvibex.zelionfctimer.helpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.welvibex.zelionfctimer.user_interfaces.RelayDashboardActivity;

public class LocaleBroadcastReceiver extends BroadcastReceiver {
    private LocaleListener localeListener;

    public void setListener(LocaleListener localeListener) {
        this.localeListener = localeListener;
    }

    public LocaleBroadcastReceiver() {

    }

    /**
     * Hands the activity in; the receiver itself writes the LANGUAGECHANGED flag.
     */
    public interface LocaleListener {
        void onLocaleChanged(boolean canReportProblem);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("LocaleBroadcastReceiver", "Locale changed");
        if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
            // The listener is cast to RelayDashboardActivity, so setListener must receive that
            // activity before a locale broadcast arrives. A null or other listener throws here.
            SharedPreferences sharedPreferences = ((RelayDashboardActivity) localeListener).getSharedPreferences("Zelio_Shared_Prefs#", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("LANGUAGECHANGED", Boolean.valueOf(true));

            editor.apply();
        }
    }
}
