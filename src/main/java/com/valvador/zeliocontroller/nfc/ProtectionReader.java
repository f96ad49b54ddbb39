package com.valvador.zeliocontroller.nfc;

import android.nfc.tech.NfcA;

import com.valvador.zeliocore.exception.RetryableException;
import com.valvador.zeliocore.nfc.TagPayload;
import com.valvador.zeliocore.util.AppUtils;

import lombok.SneakyThrows;

/**
 * Reads the protection flag byte of a relay and, when the relay is locked, also its key, status
 * and header blocks.
 */
public final class ProtectionReader extends SettingsReader {
    private byte[] readFlags(NfcA nfcA) {
        return readBlocks(nfcA, 179, 179);
    }

    private byte[] readHeader(NfcA nfcA) {
        return readBlocks(nfcA, 176, 178);
    }

    @Override
    public void readAll(NfcA nfcA, SettingsData settingsData) {
        readProtection(nfcA, (ProtectionState) settingsData);
    }

    /**
     * Block 179 must answer with exactly 4 bytes; a null or other-length answer throws
     * RetryableException and leaves protectionState untouched.
     */
    @SneakyThrows
    public void readProtection(NfcA nfcA, ProtectionState protectionState) {

        byte[] connectResponse = readFlags(nfcA);
        if (connectResponse != null && connectResponse.length == 4) {

            // Each clear bit of 0x40, 0x20 and 0x10 adds one to level, and locked means all three
            // are clear. A clear 0x80 then adds one more, so level ranges from 0 to 4.
            int level = 0;
            if ((connectResponse[0] & 0x40) == 0) {
                level++;
            }
            if ((connectResponse[0] & 0x20) == 0) {
                level++;
            }
            if ((connectResponse[0] & 0x10) == 0) {
                level++;
            }
            boolean locked = level == 3;
            if ((connectResponse[0] & 0x80) == 0) {
                level++;
            }

            protectionState.setState(locked, level);

            if (locked) {
                protectionState.setKeyA(readManufacturerBlock(nfcA));

                byte[] closeResponse = readStatus(nfcA);
                protectionState.setStatus(closeResponse);

                // While locked, level is 3 when flag bit 0x80 is set and 4 when it is clear.
                // Example: flag 0x80 gives level 3, so status byte 12 must be 0x80; flag 0x00
                // gives level 4, so byte 12 must be 0x00. The status needs at least 13 bytes here.
                byte protectionState2 = (byte) (level == 3 ? 0x80 : 0x00);
                if (closeResponse[12] != protectionState2) {
                    // The byte is changed before the checksum is recomputed, so the checksum
                    // covers the new value. enabled then makes writeProtection send only the
                    // status.
                    closeResponse[12] = protectionState2;
                    closeResponse[closeResponse.length - 1] = AppUtils.computeFrameChecksum(closeResponse);
                    writeStatus(nfcA, closeResponse);
                    protectionState.setEnabled(true);
                } else {
                    // The header is read only when the status needed no rewrite.
                    protectionState.setHeader(readHeader(nfcA));
                }
            }
            return;
        }

        throw new RetryableException();
    }

    @Override
    public void writeContent(NfcA nfcA, TagPayload payload) {
        writeProtection(nfcA, (ProtectionState) payload);
    }

    public ProtectionState newState() {
        return new ProtectionState();
    }

    @Override
    protected boolean readsMetadata() {
        return false;
    }

    @Override
    public TagPayload createPayload() {
        return newState();
    }

    @Override
    public SettingsData newSettings() {
        return newState();
    }

    @Override
    public void readContent(NfcA nfcA, TagPayload payload) {
        readProtection(nfcA, (ProtectionState) payload);
    }

    /**
     * When enabled is set, only status blocks 116 to 119 are written. Otherwise the full settings
     * write runs, with its password check.
     */
    public void writeProtection(NfcA nfcA, ProtectionState protectionState) {
        if (protectionState.isEnabled()) {
            writeStatus(nfcA, protectionState.getStatus());
        } else {
            super.writeAll(nfcA, protectionState);
        }
    }
}
