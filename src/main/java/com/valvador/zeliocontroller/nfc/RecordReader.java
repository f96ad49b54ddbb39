package com.valvador.zeliocontroller.nfc;

import android.nfc.tech.NfcA;

import com.valvador.zeliocore.nfc.TagPayload;

/**
 * Reads blocks 256 to 336 as one raw array, with no parsing.
 */
public final class RecordReader extends DataReader {
    private byte[] readRecordBlocks(NfcA nfcA) {
        return readBlocks(nfcA, 256, 336);
    }

    @Override
    public void writeContent(NfcA nfcA, TagPayload payload) {
        writeRecords(nfcA, (RecordData) payload);
    }

    @Override
    public TagPayload createPayload() {
        return newRecords();
    }

    public void writeRecords(NfcA nfcA, RecordData recordData) {
    }

    @Override
    public void readContent(NfcA nfcA, TagPayload payload) {
        readRecordsInto(nfcA, (RecordData) payload);
    }

    public RecordData newRecords() {
        return new RecordData();
    }

    /**
     * Replaces any earlier data in recordData with the new read.
     */
    public void readRecordsInto(NfcA nfcA, RecordData recordData) {
        recordData.setData(readRecordBlocks(nfcA));
    }
}
