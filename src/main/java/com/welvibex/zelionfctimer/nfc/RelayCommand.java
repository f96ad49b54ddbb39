/*
 * Reads and rewrites a relay's 16-byte lock block over an NfcA tag. readContent and readState
 * store the raw bytes read from the tag as the payload's flags. writeContent routes to
 * writeLockState, which reads the current block and checks its lock byte (offset 12) and stored
 * password (bytes 0 to 3) against the request mode. It then builds and writes a replacement block,
 * using the size arguments that subclasses supply through fallbackSize and defaultSize.
 */
package com.welvibex.zelionfctimer.nfc;

import android.nfc.tech.NfcA;

import com.valvador.zeliocore.nfc.BaseTagReader;
import com.valvador.zeliocore.nfc.TagPayload;
import com.valvador.zeliocore.exception.RelayException;
import com.valvador.zeliocore.exception.RelayException.RelayError;
import com.valvador.zeliocore.util.AppUtils;

import lombok.SneakyThrows;

public class RelayCommand extends BaseTagReader {

    public RelayData createRequest()
    {
        return new RelayData();
    }

    /**
     * Passes the readSize and writeSize fields to readBlocks; DeviceSettings later reads the top
     * bit of the first returned byte as the enabled state.
     */
    public void readState(NfcA nfcTag, RelayData data) {
        data.setFlags(this.readBlocks(nfcTag,this.readSize,this.writeSize));
    }

    @Override
    public void writeContent(NfcA nfcTag, TagPayload payload) {
        this.writeLockState(nfcTag, (RelayData) payload);
    }

    @Override
    public TagPayload createPayload() {
        return createRequest();
    }

    /**
     * Set Relay Status
     */
    @SneakyThrows
    public void writeLockState(NfcA tag, RelayData request) {
        // Uses the same two size arguments as the write at the end, so the checks apply to the
        // block being replaced.
        byte[] statusBytes = this.readBlocks(tag, this.fallbackSize(),this.defaultSize());

        byte[] b24 = new byte[16];

        if (request.getMode() == 0) {
            // Masked to an unsigned value because the byte 0x80 is -128 as a Java byte.
            if ((statusBytes[12] & 255) == 128) {
                throw new RelayException(RelayError.RELAY_ALREADY_LOCKED);
            }

            System.arraycopy(request.getPassword(), 0, b24, 0, 4);
            b24[12] = (byte) 128;

        } else if (request.getMode() == 1) {

            if (statusBytes[12] == 0) {
                throw new RelayException(RelayError.RELAY_ALREADY_UNLOCKED);
            }

            if (statusBytes[0] != request.getPassword()[0] || statusBytes[1] != request.getPassword()[1] || statusBytes[2] != request.getPassword()[2] || statusBytes[3] != request.getPassword()[3]) {
                throw new RelayException(RelayError.RELAY_PASSWORD_MISMATCHED_ON_UNLOCK);
            }

            System.arraycopy(new byte[]{0, 0, 0, 0}, 0, b24, 0, 4);
            b24[12] = (byte) 0;
        } else if (request.getMode() == 2) {
            if (statusBytes[12] == 0) {
                throw new RelayException(RelayError.RELAY_ALREADY_UNLOCKED);
            }

            if (statusBytes[0] != request.getPassword()[0] || statusBytes[1] != request.getPassword()[1] || statusBytes[2] != request.getPassword()[2] || statusBytes[3] != request.getPassword()[3]) {
                throw new RelayException(RelayError.RELAY_PASSWORD_MISMATCHED_ON_CHANGE_PASSWORD);
            }

            System.arraycopy(request.getNewPassword(), 0, b24, 0, 4);
            b24[12] = (byte) 128;
        } else if(request.getMode() == 3) {
            if (statusBytes[12] == 0) {
                throw new RelayException(RelayError.RELAY_ALREADY_UNLOCKED);
            }

            b24[12] = (byte) 0;
        }

        for (int i = 4; i < 12; i++) {
            b24[i] = 0;
        }

        b24[13] = -1;
        b24[14] = -128;

        // The checksum covers all 16 bytes while byte 15 is still 0.
        b24[15] = AppUtils.computeFrameChecksum(b24);


        this.writeBlocks(tag, b24,this.fallbackSize(),this.defaultSize());
    }

    @Override
    public void readContent(NfcA nfcTag, TagPayload payload) {
        this.readState(nfcTag, (RelayData) payload);
    }


}
