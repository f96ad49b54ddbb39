/*
 * Turns connectivity-change broadcasts into connected or disconnected callbacks on a listener
 * given through setListener. onReceive asks ConnectivityManager for the active network. A
 * connected or connecting network fires onNetworkConnected; otherwise the broadcast's
 * no-connectivity extra decides whether onNetworkDisconnected fires.
 */
package com.welvibex.zelionfctimer.helpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetworkStateReceiver extends BroadcastReceiver {
    private NetworkStateListener networkStateListener;

    public NetworkStateReceiver() {

    }

    public interface NetworkStateListener {
        void onNetworkDisconnected();

        void onNetworkConnected();
    }

    public void setListener(NetworkStateListener networkStateListener) {
        this.networkStateListener = networkStateListener;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {

        Log.d("NetworkStateReceiver", "Network connectivity change");
        // A broadcast without extras is only logged.
        if (intent.getExtras() != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
            if (ni != null && ni.isConnectedOrConnecting()) {
                Log.i("NetworkStateReceiver", "Network " + ni.getTypeName() + " connected");

                // Without a listener the change is only logged.
                if (networkStateListener != null) {
                    networkStateListener.onNetworkConnected();
                }
            } else if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE)) {
                Log.d("NetworkStateReceiver", "There's no network connectivity");

                if (networkStateListener != null) {
                    networkStateListener.onNetworkDisconnected();
                }
            }

        }
    }
}
