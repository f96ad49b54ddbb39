/*
 * Read, plain write and verified write on an NfcA tag; NfcTagManager runs them on background
 * threads, and BaseTagReader implements them.
 */
package com.valvador.zeliocore.nfc;

import android.nfc.tech.NfcA;

import com.valvador.zeliocore.exception.RetryableException;

public interface TagOperations<T extends TagData> {

    T read(NfcA nfcA) throws RetryableException;

    void writeData(NfcA nfcA, T payload) throws RetryableException;

    void writeVerified(NfcA nfcA, T payload) throws RetryableException;

}
