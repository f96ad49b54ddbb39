package com.valvador.zeliocontroller.nfc;

import android.nfc.tech.NfcA;
import android.util.Log;

import com.valvador.zeliocore.exception.RetryableException;
import com.valvador.zeliocore.nfc.TagPayload;

/**
 * Extends the settings read with flags (179), counters (176 to 178), header (180 to 181) and the
 * event log (256 to 336).
 */
public final class EventReader extends SettingsReader {
    private byte[] readCounters(NfcA nfcA) {
        return readBlocks(nfcA, 176, 178);
    }

    /**
     * A failure in flags, counters or header propagates. Only a RetryableException from the event
     * log is caught and logged, and eventLog stays as it was.
     */
    public void readEvents(NfcA nfcA, EventData eventData) {
        eventData.setFlags(readFlags(nfcA));
        eventData.setCounters(readCounters(nfcA));
        eventData.setHeader(readHeader(nfcA));
        try {
            eventData.setEventLog(readEventLog(nfcA));
        } catch (RetryableException ex) {
            Log.e("Exception", "Not able to read events data: " + ex.getMessage());
        }
    }

    @Override
    public TagPayload createPayload() {
        return newEvents();
    }

    /**
     * Runs after readAll has filled the common settings blocks.
     */
    @Override
    public void onReadComplete(NfcA nfcA, SettingsData settingsData) {
        readEvents(nfcA, (EventData) settingsData);
    }

    private byte[] readFlags(NfcA nfcA) {
        return readBlocks(nfcA, 179, 179);
    }

    private byte[] readHeader(NfcA nfcA) {
        return readBlocks(nfcA, 180, 181);
    }

    // the event log read may fail on its own; the caller logs it and keeps the rest
    private byte[] readEventLog(NfcA nfcA) throws RetryableException {
        return readBlocks(nfcA, 256, 336);
    }

    public EventData newEvents() {
        return new EventData();
    }

    @Override
    public SettingsData newSettings() {
        return newEvents();
    }
}
