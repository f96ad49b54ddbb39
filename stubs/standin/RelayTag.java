/*
 * Stand-in for the relay device (timer relay or controller relay), which can't be had here.
 * An in-memory NFC-A tag: an android.nfc.Tag whose tag service answers the raw commands the
 * app sends (READ 30, FAST_READ 3A, WRITE A2, SECTOR_SELECT C2 FF + sector) from a block
 * memory of 4-byte blocks. Tests and the start command hand its tap() intent to the app.
 */
package standin;

import android.content.Intent;
import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.nfc.tech.NfcA;
import android.os.Bundle;
import android.os.IBinder;

import com.valvador.zeliocore.util.DeviceConstants;

import java.util.Arrays;

public class RelayTag implements INfcTag {

    private static final int BLOCKS_PER_SECTOR = 256;
    private static final byte[] ACK = {0x0A};

    private final byte[] memory = new byte[4 * BLOCKS_PER_SECTOR * 2];
    private int sector;
    private boolean sectorSelect;
    private int timeout;

    /** A relay whose blocks 0-1 carry the 7-byte serial (with its check byte) and 204-207 the family code. */
    public RelayTag(byte[] serial, byte[] family) {
        write(0, new byte[]{serial[0], serial[1], serial[2], (byte) (0x88 ^ serial[0] ^ serial[1] ^ serial[2]),
                serial[3], serial[4], serial[5], serial[6]});
        byte[] reference = Arrays.copyOf(family, 16);
        Arrays.fill(reference, family.length, 16, (byte) ' ');
        write(204, reference);
    }

    public static RelayTag timer(int serialNumber) {
        return new RelayTag(serial(serialNumber), DeviceConstants.secondCommandBytes);
    }

    public static RelayTag controller(int serialNumber) {
        return new RelayTag(serial(serialNumber), DeviceConstants.firstCommandBytes);
    }

    private static byte[] serial(int n) {
        return new byte[]{0x04, 0x12, 0x34, (byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n};
    }

    /** The bytes of blocks first..first+count-1 (sector 0 and 1 addressed as blocks 0..511). */
    public byte[] read(int first, int count) {
        return Arrays.copyOfRange(memory, first * 4, (first + count) * 4);
    }

    public void write(int first, byte[] data) {
        System.arraycopy(data, 0, memory, first * 4, data.length);
    }

    public Tag tag() {
        Bundle extras = new Bundle();
        extras.putShort(NfcA.EXTRA_SAK, (short) 0);
        extras.putByteArray(NfcA.EXTRA_ATQA, new byte[]{0x44, 0x00});
        return new Tag(Arrays.copyOf(read(0, 2), 7), new int[]{1}, new Bundle[]{extras}, 1, 1L, this);
    }

    /** The intent the platform hands to the app when the relay is held to the phone. */
    public Intent tap() {
        Tag tag = tag();
        return new Intent(NfcAdapter.ACTION_TECH_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, tag)
                .putExtra(NfcAdapter.EXTRA_ID, tag.getId());
    }

    @Override
    public synchronized TransceiveResult transceive(int handle, byte[] data, boolean raw) {
        int base = sector * BLOCKS_PER_SECTOR;
        if (sectorSelect) {
            sectorSelect = false;
            sector = data[0] & 0xFF;
            return new TransceiveResult(TransceiveResult.RESULT_SUCCESS, ACK);
        }
        switch (data[0] & 0xFF) {
            case 0x30:
                return new TransceiveResult(TransceiveResult.RESULT_SUCCESS, read(base + (data[1] & 0xFF), 4));
            case 0x3A:
                int start = data[1] & 0xFF;
                return new TransceiveResult(TransceiveResult.RESULT_SUCCESS,
                        read(base + start, (data[2] & 0xFF) - start + 1));
            case 0xA2:
                write(base + (data[1] & 0xFF), Arrays.copyOfRange(data, 2, 6));
                return new TransceiveResult(TransceiveResult.RESULT_SUCCESS, ACK);
            case 0xC2:
                sectorSelect = true;
                return new TransceiveResult(TransceiveResult.RESULT_SUCCESS, ACK);
            default:
                return new TransceiveResult(TransceiveResult.RESULT_FAILURE, null);
        }
    }

    @Override public int connect(int handle, int technology) { sector = 0; return 0; }
    @Override public int reconnect(int handle) { return 0; }
    @Override public int[] getTechList(int handle) { return new int[]{1}; }
    @Override public boolean isNdef(int handle) { return false; }
    @Override public boolean isPresent(int handle) { return true; }
    @Override public NdefMessage ndefRead(int handle) { return null; }
    @Override public int ndefWrite(int handle, NdefMessage msg) { return -1; }
    @Override public int ndefMakeReadOnly(int handle) { return -1; }
    @Override public boolean ndefIsWritable(int handle) { return false; }
    @Override public int formatNdef(int handle, byte[] key) { return -1; }
    @Override public Tag rediscover(int handle) { return tag(); }
    @Override public int setTimeout(int technology, int timeout) { this.timeout = timeout; return 0; }
    @Override public int getTimeout(int technology) { return timeout; }
    @Override public void resetTimeouts() { timeout = 0; }
    @Override public boolean canMakeReadOnly(int ndefType) { return false; }
    @Override public int getMaxTransceiveLength(int technology) { return 253; }
    @Override public boolean getExtendedLengthApdusSupported() { return false; }
    @Override public boolean isTagUpToDate(long cookie) { return true; }
    @Override public IBinder asBinder() { return null; }
}
