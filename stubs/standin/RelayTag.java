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
    /** True while the relay is held away from the phone: every command is answered "tag lost". */
    public boolean removed;

    /** A relay whose blocks 0-1 carry the 7-byte serial (with its check byte) and 204-207 the family code. */
    public RelayTag(byte[] serial, byte[] family) {
        write(0, new byte[]{serial[0], serial[1], serial[2], (byte) (0x88 ^ serial[0] ^ serial[1] ^ serial[2]),
                serial[3], serial[4], serial[5], serial[6]});
        byte[] reference = Arrays.copyOf(family, 16);
        Arrays.fill(reference, family.length, 16, (byte) ' ');
        write(204, reference);
    }

    /** A timer relay as it leaves the factory: no name, no lock key, function A-At, timers A and B 3 s, output off. */
    public static RelayTag timer(int serialNumber) {
        RelayTag relay = new RelayTag(serial(serialNumber), DeviceConstants.secondCommandBytes);
        byte[] name = new byte[16];
        Arrays.fill(name, 0, 15, (byte) 0xB8); // 0xB8 is the relay's space
        relay.writeChecked(208, name);
        relay.writeChecked(212, new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, (byte) 0xFF, 0, 0});
        relay.writeChecked(216, new byte[]{0, 0, 0x0B, (byte) 0xB8, 0, 0, 0x0B, (byte) 0xB8, 19, 0, (byte) 0xFF, 0});
        return relay;
    }

    /** Writes data from block first, its last byte set to the relay's checksum of the bytes before it. */
    public void writeChecked(int first, byte[] data) {
        int sum = 0;
        for (int i = 0; i < data.length - 1; i++) {
            sum += data[i] & 0xFF;
        }
        data[data.length - 1] = (byte) (256 - sum % 256);
        write(first, data);
    }

    /**
     * A controller relay as it leaves the factory, on a 3-wire 400 V 50 Hz bench supply: alarms 1-5 asymmetry 60 V,
     * undervoltage 360 V, overvoltage 440 V, underfrequency 48 Hz, overfrequency 52 Hz (3 s each), phase lost 280 V,
     * phase sequence; trip sets 11/12/14 and 21/22/24; no name, unlocked; lines measured 398/400/402 V at 50 Hz.
     */
    public static RelayTag controller(int serialNumber) {
        RelayTag relay = new RelayTag(serial(serialNumber), DeviceConstants.firstCommandBytes);
        relay.writeChecked(116, new byte[]{0x13, 0x11, 0x12, 0x14, 0x15, 0, 0, 0, 0, 0, 0x18, 0x19, (byte) 0x80, -1, -1, 0});
        int[] levels = {289, 279, 1734, 1787, 2120, 2052, 208, 204, 192, 196, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1349, 1392, 0, 0};
        java.nio.ByteBuffer readings = java.nio.ByteBuffer.allocate(100);
        for (int i = 0; i < levels.length; i += 2) {
            short delay = (short) (levels[i] == 0 ? 0 : 50); // steps of 0.6 tenths of a second
            readings.putShort((short) levels[i]).putShort(delay).putShort((short) levels[i + 1]).putShort(delay);
        }
        relay.write(120, readings.array());
        byte[] names = new byte[100];
        Arrays.fill(names, 0, 96, (byte) ' ');
        relay.write(84, names);
        relay.writeChecked(112, new byte[]{0x02, 0x23, 0x21, -1, -1, -1, 0x70, 0});
        relay.writeChecked(114, new byte[]{0x04, 0x25, -1, -1, -1, -1, 0x40, 0});
        relay.writeChecked(148, Arrays.copyOf("               ".getBytes(), 16));
        relay.write(176, new byte[]{0, (byte) 0xC8, 0x07, 0x7D, 0, (byte) 0xC8, 0x07, (byte) 0x87, 0, (byte) 0xC8, 0x07, (byte) 0x91,
                (byte) 0x80, 0, 0, 0});
        relay.write(180, new byte[8]); // no alarm active on channels 1-10
        byte[] events = new byte[324]; // event log: undervoltage 350 V (slot 1), then overfrequency 52.5 Hz (slot 2, newest)
        System.arraycopy(new byte[]{32, 32, 32, 32, 32, 32, 32, 32, 0x16, (byte) 0x96, 0x07, (byte) 0x87, 0x06, (byte) 0xC6, 0x05}, 0, events, 0, 15);
        System.arraycopy(new byte[]{32, 32, 32, 32, 32, 32, 32, 32, 0x50, (byte) 0xBE, 0, (byte) 0xC0, 0, (byte) 0xC8, 0x0A}, 0, events, 16, 15);
        events[320] = 2;
        relay.write(256, events);
        return relay;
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
        byte[] blocks = read(0, 2); // UID0 UID1 UID2 BCC0 UID3 UID4 UID5 UID6
        byte[] uid = {blocks[0], blocks[1], blocks[2], blocks[4], blocks[5], blocks[6], blocks[7]};
        Tag tag = new Tag(uid, new int[]{1}, new Bundle[]{extras}, 1, 1L, this);
        // Robolectric's ShadowBasicTagTechnology keeps connect() to itself: mark NFC-A connected so transceive passes.
        tag.setConnectedTechnology(1);
        return tag;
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
        if (removed) {
            return new TransceiveResult(TransceiveResult.RESULT_TAGLOST, null);
        }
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
    /** The app's readers set their timeout right before connecting: a new connection starts in sector 0. */
    @Override public int setTimeout(int technology, int timeout) { this.timeout = timeout; sector = 0; return 0; }
    @Override public int getTimeout(int technology) { return timeout; }
    @Override public void resetTimeouts() { timeout = 0; }
    @Override public boolean canMakeReadOnly(int ndefType) { return false; }
    @Override public int getMaxTransceiveLength(int technology) { return 253; }
    @Override public boolean getExtendedLengthApdusSupported() { return false; }
    @Override public boolean isTagUpToDate(long cookie) { return true; }
    @Override public IBinder asBinder() { return null; }
}
