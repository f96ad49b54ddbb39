/*
 * Broadcast receiver that forwards every received intent to one listener callback, ignoring the
 * intent's contents.
 */
package com.welvibex.zelionfctimer.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkChangeReceiver extends BroadcastReceiver {

    private final NetworkChangeListener listener;

    public NetworkChangeReceiver(NetworkChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null listener is allowed, and broadcasts are then dropped.
        if (listener != null) {
            listener.onConnectivityChanged();
        }
    }

    public interface NetworkChangeListener {
        void onConnectivityChanged();
    }
}
