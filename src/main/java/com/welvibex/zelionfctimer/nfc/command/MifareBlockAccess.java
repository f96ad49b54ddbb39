package com.welvibex.zelionfctimer.nfc.command;

import android.nfc.Tag;
import android.nfc.tech.NfcA;

import java.io.IOException;
import java.util.Arrays;

/**
 * Block I/O on the relay's NFC-A tag: FAST_READ (3A) of whole 4-byte blocks, WRITE (A2) of one
 * block, SECTOR_SELECT (C2 FF). Block numbers arrive as signed bytes and are taken as 0..255.
 */
public class MifareBlockAccess {
    public enum SectorSelector { Sector0 }

    private final NfcA nfcA;

    public MifareBlockAccess(Tag tag) {
        nfcA = NfcA.get(tag);
    }

    public void connect() throws IOException {
        nfcA.connect();
    }

    public void close() throws IOException {
        nfcA.close();
    }

    public void selectSector(SectorSelector sector) throws IOException {
        nfcA.transceive(new byte[]{(byte) 0xC2, (byte) 0xFF});
        try {
            nfcA.transceive(new byte[]{(byte) sector.ordinal(), 0, 0, 0});
        } catch (IOException passiveAck) {
            // the tag acknowledges a sector change by not answering
        }
    }

    /** Returns exactly (end - start + 1) blocks of 4 bytes. */
    public byte[] readBlocks(byte start, byte end) throws IOException {
        int first = start & 0xFF, length = ((end & 0xFF) - first + 1) * 4;
        byte[] data = nfcA.transceive(new byte[]{0x3A, start, end});
        if (data == null || data.length < length)
            throw new IOException("short read at block " + first);
        return Arrays.copyOf(data, length);
    }

    public void writeBlock(byte[] data, byte block) throws IOException {
        nfcA.transceive(new byte[]{(byte) 0xA2, block, data[0], data[1], data[2], data[3]});
    }
}
