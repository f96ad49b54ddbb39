package com.valvador.zeliocontroller.nfc;

import android.nfc.tech.NfcA;

import com.valvador.zeliocore.exception.RelayException;
import com.valvador.zeliocore.nfc.TagPayload;

import lombok.SneakyThrows;

/**
 * Block layout: thresholds 84 to 108, settings 112 to 113 and 114 to 115, status 116 to 119,
 * parameters 120 to 144, NDEF data 148 to 151.
 */
public class SettingsReader<T extends SettingsData> extends DataReader {
    /**
     * Subclasses add their own reads in onReadComplete, which runs last, after the common blocks
     * are stored.
     */
    public void readAll(NfcA nfcA, T t) {
        t.setKeyA(readManufacturerBlock(nfcA));
        t.setStatus(readStatus(nfcA));
        t.setParameters(readBlocks(nfcA, 120, 144));
        t.setAlarmNames(readBlocks(nfcA, 84, 108));
        t.setPrimaryBlock(readSetting(nfcA, true));
        t.setSecondaryBlock(readSetting(nfcA, false));
        onReadComplete(nfcA, t);
    }

    @Override
    public void writeContent(NfcA nfcA, TagPayload payload) {
        writeAll(nfcA, (SettingsData) payload);
    }

    @Override
    public TagPayload createPayload() {
        return newSettings();
    }

    public void onReadComplete(NfcA nfcA, T t) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readContent(NfcA nfcA, TagPayload payload) {
        readAll(nfcA, (T) (SettingsData) payload);
    }

    byte[] readStatus(NfcA nfcA) {
        return readBlocks(nfcA, 116, 119);
    }

    /**
     * zeroEntry true selects blocks 112 to 113, false selects 114 to 115.
     */
    private byte[] readSetting(NfcA nfcA, boolean zeroEntry) {
        return readBlocks(nfcA, zeroEntry ? 112 : 114, zeroEntry ? 113 : 115);
    }

    @SneakyThrows
    public void writeAll(NfcA nfcA, SettingsData data) {
        // The lock check comes before every write, so a rejected or missing password throws before
        // the tag is changed.
        byte[] status = readBlocks(nfcA, fallbackSize(), defaultSize());
        // a locked relay only accepts the write with the matching 4-byte password
        if ((status[12] & 0xff) == 0x80) {
            // A null or non-4-byte password gives RELAY_LOCKED, and a mismatch against status
            // bytes 0 to 3 gives a different error.
            if (data.getPassword() == null || data.getPassword().length != 4) {
                throw new RelayException(RelayException.RelayError.RELAY_LOCKED);
            }
            if (status[0] != data.getPassword()[0] || status[1] != data.getPassword()[1]
                    || status[2] != data.getPassword()[2] || status[3] != data.getPassword()[3]) {
                throw new RelayException(RelayException.RelayError.RELAY_PASSWORD_MISMATCHED_ON_UNLOCK);
            }
        }

        writeStatus(nfcA, data.getStatus());
        writeBlocks(nfcA, data.getParameters(), 120, 144);
        writeBlocks(nfcA, data.getAlarmNames(), 84, 108);
        writeSetting(nfcA, data.getPrimaryBlock(), true);
        writeSetting(nfcA, data.getSecondaryBlock(), false);
        // The NDEF blocks are left unchanged when no NDEF data is set.
        if (data.getNdefData() != null) {
            writeBlocks(nfcA, data.getNdefData(), 148, 151);
        }
    }

    private void writeSetting(NfcA nfcA, byte[] data, boolean zeroEntry) {
        writeBlocks(nfcA, data, zeroEntry ? 112 : 114, zeroEntry ? 113 : 115);
    }

    void writeStatus(NfcA nfcA, byte[] data) {
        writeBlocks(nfcA, data, 116, 119);
    }

    /**
     * The base reader creates a plain SettingsData, and subclasses override this to create their
     * own type.
     */
    @SuppressWarnings("unchecked")
    public T newSettings() {
        return (T) new SettingsData();
    }
}
