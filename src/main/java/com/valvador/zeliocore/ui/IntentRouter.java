package com.valvador.zeliocore.ui;

import android.content.Intent;

/** Holds the one screen that receives intents (NFC taps), with the intent waiting for it. */
public class IntentRouter {

    private static IntentRouter instance;
    private BaseActivity receiver;
    private Intent pending;

    public static synchronized IntentRouter getInstance() {
        if (instance == null) {
            instance = new IntentRouter();
        }
        return instance;
    }

    public void setReceiver(BaseActivity receiver, Intent pending) {
        this.receiver = receiver;
        this.pending = pending;
    }
}
