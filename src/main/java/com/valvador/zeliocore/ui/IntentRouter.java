package com.valvador.zeliocore.ui;

import android.content.Intent;

/** Holds the one receiver of intents (NFC taps), e.g. the screen in front. */
public class IntentRouter {

    public interface Receiver {
        void onIntentReceived(Intent intent);
    }

    private static IntentRouter instance;
    private Receiver receiver;

    public static synchronized IntentRouter getInstance() {
        if (instance == null) {
            instance = new IntentRouter();
        }
        return instance;
    }

    /** Sets the receiver; a non-null pending intent is handed to it at once. */
    public void setReceiver(Receiver receiver, Intent pending) {
        this.receiver = receiver;
        if (receiver != null && pending != null) {
            receiver.onIntentReceived(pending);
        }
    }
}
