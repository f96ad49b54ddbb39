/*
 * Reports whether the device has an NFC adapter and whether it is switched on. Each call fetches
 * the default adapter again into the shared static field.
 */
package com.welvibex.zelionfctimer.helpers;

import android.app.Activity;
import android.nfc.NfcAdapter;

public class NfcHelper {
    private static NfcAdapter nfcAdapter;

    public static boolean isNfcSupported(Activity activity) {
        nfcAdapter = NfcAdapter.getDefaultAdapter(activity);
        return nfcAdapter != null;
    }

    public static boolean isNfcEnabled(Activity activity) {
        nfcAdapter = NfcAdapter.getDefaultAdapter(activity);
        return nfcAdapter != null && nfcAdapter.isEnabled();
    }
}
