/*
 * Turns text commands into reads and writes of four-byte memory blocks on an NFC tag and returns
 * each outcome as a string. executeCommand picks a command by substring, checks the tag's first
 * eight bytes against a hex string sent with the command, and checks a stored four-digit PIN where
 * the command needs one. It then calls block helpers that each open a MifareBlockAccess on the
 * tag, select sector 0, read or write, and close. Block bytes travel as lowercase two-digit hex
 * strings and are converted into decimals, text or millisecond times. Many writes are followed by
 * writeWithChecksum, which recomputes a checksum byte over a block range, so it must run after the
 * last write to that range. startNfc and stopNfc switch foreground dispatch so that tag intents
 * reach the host activity.
 */
package com.welvibex.zelionfctimer.nfc.command;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcA;
import android.provider.Settings;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no tag data between calls. The only state it carries is currentTag and the PendingIntent,
 * and each block helper opens and closes its own connection, so every command reads the tag as it
 * is at that moment.
 */
public class NfcCommandHandler {

    /**
     * Used to post NFC dispatch changes to the UI thread, to open system settings and as the
     * target of the PendingIntent that receives tag intents.
     */
    private final Activity hostActivity;
    private final Context appContext;
    private final List<IntentFilter> intentFilters = new ArrayList<IntentFilter>();
    private final ArrayList<String[]> tokenLists = new ArrayList<String[]>();
    @SuppressWarnings("FieldCanBeLocal")
    private final NdefMessage ndefMessage = null;
    /**
     * Block 212 is the first block of the 212 to 215 checksum range. It also holds the four PIN
     * digits that writeDeviceLockKey writes and checkPassword compares.
     */
    private final int blockAddrA = 212;
    private final int blockAddrB = 0;
    /**
     * Block 215, whose byte index 3 receives the checksum of blocks 212 to 215 after lock, PIN and
     * name writes.
     */
    private final int blockAddrC = 215;
    private final int blockAddrD = 84;
    private final int blockAddrE = 212;
    private final int blockAddrF = 124;
    private final int blockAddrG = 125;
    private final int blockAddrH= 126;
    private final int blockAddrI = 127;
    private final int blockAddrJ = 88;
    private final int blockAddrK = 89;
    private final int blockAddrL = 90;
    private final int blockAddrM = 91;
    private final int blockAddrN = 215;
    private final int blockAddrO = 218;
    private final int blockAddrP = 236;
    private final int blockAddrQ = 211;

    /**
     * Block 215 read byte by byte. Byte 0 is the lock flag: 0 means unlocked, and lockDeviceRelay
     * writes 128, which isPasswordSet sees as hex "80". Bit 7 of byte 2 decides which name
     * readUserDefinedName returns. The same block is reached elsewhere as (byte) -41, because 215
     * - 256 = -41.
     */
    private final int addrG = 215;
    private final int addrH= 0;
    private final int addrI = 1;
    /**
     * Blocks 208 to 211 hold the sixteen-byte user name. Byte 3 of block 211 (addrL) is
     * overwritten by the checksum of the first fifteen name bytes, so only fifteen name characters
     * survive a setting command.
     */
    private final int addrJ = 208;
    private final int addrK = 218;
    private final int addrL = 211;
    /**
     * Blocks 204 to 207 (addrM to addrN) hold the reference name that writeReferenceName and
     * readReferenceName use. No checksum is written for them.
     */
    private final int addrM = 204;
    private final int addrN = 207;
    /**
     * Block 218 layout: byte 0 is the function number, byte 1 the instant control value, byte 2 is
     * written as 255 by writeTimerFunction, and byte 3 is the checksum of blocks 216 to 218.
     */
    private final int addrO = 218;
    /**
     * Block 217 holds timer A as a four-byte big-endian count of milliseconds.
     */
    private final int addrP = 217;
    /**
     * Block 216 holds timer B in the same four-byte millisecond format, and it is also the first
     * block of the 216 to 218 checksum range.
     */
    private final int addrQ = 216;
    private final int addrR = 221;
    private final int addrS = 222;
    /**
     * Block 236, also reached as (byte) -20. Byte 0 holds the diagnose flag in bit 7 and the
     * output mode bit pairs that parseDiagnoseStatus reads, and byte 3 is the checksum of bytes 0
     * to 2.
     */
    private final int addrT = 236;
    /**
     * Block 241 holds the ETA elapsed time in milliseconds. Its bytes aa 55 aa 55 are reported as
     * "poweroff".
     */
    private final int addrU = 241;
    /**
     * Block 240 holds the ETB elapsed time in milliseconds.
     */
    private final int addrV = 240;
    /**
     * Block 242: bytes 2 and 3 equal to AA 55 mean external power is on, and byte 1 carries the
     * output state bits.
     */
    private final int addrW = 242;
    private final int addrX = 236;
    private final int addrY = 249;
    private final int addrZ = 84;


    /**
     * Overwritten with the caller's intent at the start of every executeCommand call.
     */
    private Intent lastIntent;
    /**
     * Built once by ensurePendingIntent and reused for every enableForegroundDispatch call.
     */
    private PendingIntent pendingIntent = null;
    @SuppressWarnings("FieldCanBeLocal")
    private Intent nfcIntent = null;
    /**
     * When non-null, every block helper uses this tag instead of the EXTRA_TAG of the intent it is
     * given.
     */
    private Tag currentTag = null;
    private int retryCount = 3;

    public NfcCommandHandler(Context appContext, Activity hostActivity) {
        this.appContext = appContext;
        this.hostActivity = hostActivity;
    }

    /**
     * Returns a result code or data string for one command. Commands are recognised with
     * contains() in the order written below, so a command string that also holds an earlier
     * keyword goes to that earlier branch. Commands that need '@' but lack it, and setTimerA or
     * setTimerB with "none", skip their branch and end with the empty string at the bottom. JSON
     * errors propagate, and all other exceptions inside a branch become an "ErrorOccurred:"
     * string.
     */
    public String executeCommand(final String actionType, final JSONArray data, Intent intentFromMainActivity) throws JSONException {
        lastIntent = intentFromMainActivity;
        // actionType is only tested for containing "TalkToNFC". Anything else returns
        // "UnknownActionType" without touching the tag.
        if (actionType.contains("TalkToNFC")) {
            // Only the first array element is read. A missing element or a missing "type" key
            // throws JSONException, which leaves this method because it is outside every try
            // block.
            JSONObject rec = data.getJSONObject(0);
            String cmd= rec.getString("type");
            String checkOne = "CheckOne";
            String uidFromJS = "";
            String actualUid = "";
            String passwordFromJS = "";
            if (!cmd.equalsIgnoreCase("")){
                if (cmd.contains("readBlock")) {
                    if(cmd.contains("@")) {
                        try {
                            // Example: "readBlock@236" parses 236, and the byte cast gives -20,
                            // which addresses the same block. The result is one block as "xx xx xx
                            // xx ". A non-numeric block number ends in the catch below.
                            String block = cmd.split("@")[1];
                            byte blockSeven = (byte)Integer.parseInt(block);
                            return readBlockSafe(intentFromMainActivity, blockSeven, 0);
                        } catch (Exception e) {
                            Log.d("NfcAPluginTimer", "Exception in "+cmd +"due to "+e.toString());
                            return  "ErrorOccurred:"+ "Exception in " + cmd + "due to " + e.toString();
                        }
                    }
                } else if (cmd.contains("cloneSetting")) {
                    String deviceName;
                    String referenceName;
                    String timerFunction;
                    String flagCheck;
                    if(cmd.contains("@")) {
                        try {
                            // Space-separated fields: [1] "label@name", [2] "label@function byte",
                            // [3] "label@instant control or none", [4] and [5] timers
                            // "label@h@m@s@ms" or text containing "none", [6] "label@PIN" or
                            // "password@none", and [7] either "no" or the first of eight UID hex
                            // tokens [7] to [14]. Fewer fields throw inside the try.
                            String[] cloneSetting = cmd.split(" ");
                            flagCheck = cloneSetting[7];
                            // "no" skips the UID comparison. Any other value in field 7 is taken
                            // as the start of the UID that must match the tag.
                            if (flagCheck.equalsIgnoreCase("no")) {
                                // isPasswordSet reads byte 0 of block 215. A locked tag reports
                                // "true", so its settings are only written after the PIN check in
                                // the else branch.
                                if (!(isPasswordSet(intentFromMainActivity).equalsIgnoreCase("true"))) {
                                    cloneSetting = cmd.split(" ");
                                    deviceName = cloneSetting[1];
                                    referenceName = cloneSetting[2];
                                    timerFunction = cloneSetting[3];
                                    String timerA = cloneSetting[4];
                                    String timerB = cloneSetting[5];
                                    // The name result starts the chain, and firstFailure keeps the
                                    // first result that did not succeed. "notToWrite" from an
                                    // empty name counts as success, so the next write's result
                                    // replaces it.
                                    checkOne = writeUserDefinedName(deviceName, intentFromMainActivity);
                                    // The field named referenceName carries the function byte:
                                    // writeTimerFunction puts its number after '@' into byte 0 of
                                    // block 218, and field 3 supplies byte 1.
                                    checkOne = firstFailure(checkOne, writeTimerFunction(referenceName, timerFunction, intentFromMainActivity));
                                    if (!timerA.contains("none")){
                                        checkOne = firstFailure(checkOne, writeTimerA(timerA, intentFromMainActivity));
                                    }
                                    if (!timerB.contains("none")){
                                        checkOne = firstFailure(checkOne, writeTimerB(timerB, intentFromMainActivity));
                                    }
                                    // Both checksums must follow the name write.
                                    // writeUserDefinedName changes blocks 208 to 211 and bytes 1
                                    // and 2 of block 215, so checksums taken earlier would not
                                    // match the stored bytes.
                                    checkOne = firstFailure(checkOne, writeWithChecksum(intentFromMainActivity, blockAddrA, 15, blockAddrC, 3));
                                    // Example: start 208 with 15 bytes reads blocks 208 to 211,
                                    // sums the first fifteen bytes and stores the result in byte 3
                                    // of block 211, replacing the sixteenth name character.
                                    checkOne = firstFailure(checkOne, writeWithChecksum(intentFromMainActivity, addrJ, 15, addrL, 3));
                                } else if(cmd.contains("password@none")){
                                    return "passwordClone";
                                } else {
                                    cloneSetting = cmd.split(" ");
                                    // Field 6 is "label@digits". checkPassword compares the digits
                                    // after '@' with the decimal digits stored in block 212.
                                    passwordFromJS = cloneSetting[6];

                                    if(checkPassword(passwordFromJS, intentFromMainActivity).equalsIgnoreCase("true")) {
                                        deviceName = cloneSetting[1];
                                        referenceName = cloneSetting[2];
                                        timerFunction = cloneSetting[3];
                                        String timerA = cloneSetting[4];
                                        String timerB = cloneSetting[5];
                                        checkOne = writeUserDefinedName(deviceName, intentFromMainActivity);
                                        checkOne = firstFailure(checkOne, writeTimerFunction(referenceName, timerFunction, intentFromMainActivity));
                                        if (!timerA.contains("none")){
                                            checkOne = firstFailure(checkOne, writeTimerA(timerA, intentFromMainActivity));
                                        }
                                        if (!timerB.contains("none")){
                                            checkOne = firstFailure(checkOne, writeTimerB(timerB, intentFromMainActivity));
                                        }
                                        checkOne = firstFailure(checkOne, writeWithChecksum(intentFromMainActivity, blockAddrA, 15, blockAddrC, 3));
                                        checkOne = firstFailure(checkOne, writeWithChecksum(intentFromMainActivity, addrJ, 15, addrL, 3));

                                    } else {
                                        return "passwordMismatchClone";
                                    }
                                }
                            } else {
                                // The UID string ends with a space so that it matches readBlockHex
                                // output for blocks 0 and 1, for example "04 a1 b2 c3 d4 e5 f6 80
                                // ". The comparison is case-sensitive, so the tokens must be
                                // lowercase hex.
                                uidFromJS = cloneSetting[7] + " " + cloneSetting[8] + " " + cloneSetting[9] + " " + cloneSetting[10] + " " + cloneSetting[11] + " " + cloneSetting[12] + " " + cloneSetting[13] + " " + cloneSetting[14] + " ";
                                // checkUid returns "yes", "no" or "error". "error" means the tag
                                // could not be read and leads to a null result below.
                                actualUid = checkUid(uidFromJS, intentFromMainActivity);

                                if(actualUid.equalsIgnoreCase("yes")) {
                                    if (!(isPasswordSet(intentFromMainActivity).equalsIgnoreCase("true"))) {
                                        cloneSetting = cmd.split(" ");
                                        deviceName = cloneSetting[1];
                                        referenceName = cloneSetting[2];
                                        timerFunction = cloneSetting[3];
                                        String timerA = cloneSetting[4];
                                        String timerB = cloneSetting[5];
                                        checkOne = writeUserDefinedName(deviceName, intentFromMainActivity);
                                        checkOne = firstFailure(checkOne, writeTimerFunction(referenceName, timerFunction, intentFromMainActivity));
                                        if (!timerA.contains("none")){
                                            checkOne = firstFailure(checkOne, writeTimerA(timerA, intentFromMainActivity));
                                        }
                                        if (!timerB.contains("none")){
                                            checkOne = firstFailure(checkOne, writeTimerB(timerB, intentFromMainActivity));
                                        }
                                        checkOne = firstFailure(checkOne, writeWithChecksum(intentFromMainActivity, blockAddrA, 15, blockAddrC, 3));
                                        checkOne = firstFailure(checkOne, writeWithChecksum(intentFromMainActivity, addrJ, 15, addrL, 3));

                                    } else if(cmd.contains("password@none")){
                                        return "passwordClone";
                                    } else {
                                        cloneSetting = cmd.split(" ");
                                        passwordFromJS = cloneSetting[6];

                                        if(checkPassword(passwordFromJS, intentFromMainActivity).equalsIgnoreCase("true")) {
                                            deviceName = cloneSetting[1];
                                            referenceName = cloneSetting[2];
                                            timerFunction = cloneSetting[3];
                                            String timerA = cloneSetting[4];
                                            String timerB = cloneSetting[5];
                                            checkOne = writeUserDefinedName(deviceName, intentFromMainActivity);
                                            checkOne = firstFailure(checkOne, writeTimerFunction(referenceName, timerFunction, intentFromMainActivity));
                                            if (!timerA.contains("none")){
                                                checkOne = firstFailure(checkOne, writeTimerA(timerA, intentFromMainActivity));
                                            }
                                            if (!timerB.contains("none")){
                                                checkOne = firstFailure(checkOne, writeTimerB(timerB, intentFromMainActivity));
                                            }
                                            checkOne = firstFailure(checkOne, writeWithChecksum(intentFromMainActivity, blockAddrA, 15, blockAddrC  , 3));
                                            checkOne = firstFailure(checkOne, writeWithChecksum(intentFromMainActivity, addrJ, 15, addrL, 3));

                                        } else {
                                            return "passwordMismatchClone";
                                        }
                                    }
                                } else if(actualUid.equalsIgnoreCase("no")){
                                    return "UIDMismatch";
                                } else {
                                    return null;
                                }
                            }
                            // Runs after both timer writes because the 216 to 218 range covers
                            // timer B (216), timer A (217) and the function block (218). Eleven
                            // bytes with a start of 216 end at block 216 + 11 / 4 = 218.
                            checkOne = firstFailure(checkOne, writeWithChecksum(intentFromMainActivity, addrQ, 11, addrO, 3));
                            return checkOne;
                        } catch (Exception e) {
                            Log.d("NfcAPluginTimer", "Exception in clone setting due to " + e.toString());
                            // Unlike the write setting branch, this error string carries no
                            // exception text.
                            return "ErrorOccurred:";
                        }
                    }
                } else if (cmd.contains("writeSetting")) {
                    String deviceName;
                    String referenceName;
                    String timerFunction;
                    String flagCheck;
                    if(cmd.contains("@")) {
                        try {
                            String[] writeSetting = cmd.split(" ");
                            flagCheck = writeSetting[7];
                            if (flagCheck.equalsIgnoreCase("no")) {
                                if (!(isPasswordSet(intentFromMainActivity).equalsIgnoreCase("true"))) {
                                    writeSetting = cmd.split(" ");
                                    deviceName = writeSetting[1];
                                    referenceName = writeSetting[2];
                                    timerFunction = writeSetting[3];
                                    String timerA = writeSetting[4];
                                    String timerB = writeSetting[5];
                                    checkOne = writeUserDefinedName(deviceName, intentFromMainActivity);
                                    checkOne = firstFailure(checkOne, writeTimerFunction(referenceName, timerFunction, intentFromMainActivity));
                                    if (!timerA.contains("none")){
                                        checkOne = firstFailure(checkOne, writeTimerA(timerA, intentFromMainActivity));
                                    }
                                    if (!timerB.contains("none")){
                                        checkOne = firstFailure(checkOne, writeTimerB(timerB, intentFromMainActivity));
                                    }
                                    checkOne = firstFailure(checkOne, writeWithChecksum(intentFromMainActivity, blockAddrA, 15, blockAddrC, 3));
                                    checkOne = firstFailure(checkOne, writeWithChecksum(intentFromMainActivity, addrJ, 15, addrL, 3));

                                } else if(cmd.contains("password@none")){
                                    return "password";
                                } else {
                                    writeSetting = cmd.split(" ");
                                    passwordFromJS = writeSetting[6];

                                    if(checkPassword(passwordFromJS, intentFromMainActivity).equalsIgnoreCase("true")) {
                                        deviceName = writeSetting[1];
                                        referenceName = writeSetting[2];
                                        timerFunction = writeSetting[3];
                                        String timerA = writeSetting[4];
                                        String timerB = writeSetting[5];
                                        checkOne = writeUserDefinedName(deviceName, intentFromMainActivity);
                                        checkOne = firstFailure(checkOne, writeTimerFunction(referenceName, timerFunction, intentFromMainActivity));
                                        if (!timerA.contains("none")){
                                            checkOne = firstFailure(checkOne, writeTimerA(timerA, intentFromMainActivity));
                                        }
                                        if (!timerB.contains("none")){
                                            checkOne = firstFailure(checkOne, writeTimerB(timerB, intentFromMainActivity));
                                        }
                                        checkOne = firstFailure(checkOne, writeWithChecksum(intentFromMainActivity, blockAddrA, 15, blockAddrC, 3));
                                        checkOne = firstFailure(checkOne, writeWithChecksum(intentFromMainActivity, addrJ, 15, addrL, 3));
                                    } else {
                                        return "passwordMismatch";
                                    }
                                }
                            } else {
                                // Field 7 held something other than "no", so fields 7 to 14 form
                                // the UID to match. A command with fewer than fifteen fields
                                // throws here and returns an error string.
                                uidFromJS = writeSetting[7] + " " + writeSetting[8] + " " + writeSetting[9] + " " + writeSetting[10] + " " + writeSetting[11] + " " + writeSetting[12] + " " + writeSetting[13] + " " + writeSetting[14] + " ";
                                actualUid = checkUid(uidFromJS, intentFromMainActivity);
                                if(actualUid.equalsIgnoreCase("yes")) {
                                    if (!(isPasswordSet(intentFromMainActivity).equalsIgnoreCase("true"))) {
                                        writeSetting = cmd.split(" ");
                                        deviceName = writeSetting[1];
                                        referenceName = writeSetting[2];
                                        timerFunction = writeSetting[3];
                                        String timerA = writeSetting[4];
                                        String timerB = writeSetting[5];
                                        checkOne = writeUserDefinedName(deviceName, intentFromMainActivity);
                                        checkOne = firstFailure(checkOne, writeTimerFunction(referenceName, timerFunction, intentFromMainActivity));
                                        if (!timerA.contains("none")){
                                            checkOne = firstFailure(checkOne, writeTimerA(timerA, intentFromMainActivity));
                                        }
                                        if (!timerB.contains("none")){
                                            checkOne = firstFailure(checkOne, writeTimerB(timerB, intentFromMainActivity));
                                        }
                                        checkOne = firstFailure(checkOne, writeWithChecksum(intentFromMainActivity, blockAddrA, 15, blockAddrC, 3));
                                        checkOne = firstFailure(checkOne, writeWithChecksum(intentFromMainActivity, addrJ, 15, addrL, 3));

                                    } else if(cmd.contains("password@none")){
                                        return "password";
                                    } else {
                                        writeSetting = cmd.split(" ");
                                        passwordFromJS = writeSetting[6];

                                        if(checkPassword(passwordFromJS, intentFromMainActivity).equalsIgnoreCase("true")) {
                                            deviceName = writeSetting[1];
                                            referenceName = writeSetting[2];
                                            timerFunction = writeSetting[3];
                                            String timerA = writeSetting[4];
                                            String timerB = writeSetting[5];
                                            checkOne = writeUserDefinedName(deviceName, intentFromMainActivity);
                                            checkOne = firstFailure(checkOne, writeTimerFunction(referenceName, timerFunction, intentFromMainActivity));
                                            if (!timerA.contains("none")){
                                                checkOne = firstFailure(checkOne, writeTimerA(timerA, intentFromMainActivity));
                                            }
                                            if (!timerB.contains("none")){
                                                checkOne = firstFailure(checkOne, writeTimerB(timerB, intentFromMainActivity));
                                            }
                                            checkOne = firstFailure(checkOne, writeWithChecksum(intentFromMainActivity, blockAddrA, 15, blockAddrC, 3));
                                            checkOne = firstFailure(checkOne, writeWithChecksum(intentFromMainActivity, addrJ, 15, addrL, 3));
                                        } else {
                                            return "passwordMismatch";
                                        }
                                    }
                                } else if(actualUid.equalsIgnoreCase("no")){
                                    return "UIDMismatch";
                                } else {
                                    return null;
                                }
                            }
                            checkOne = firstFailure(checkOne, writeWithChecksum(intentFromMainActivity, addrQ, 11, addrO, 3));
                            return checkOne;
                        } catch (Exception e) {
                            Log.d("NfcAPluginTimer", "Exception in write setting due to "+e.toString());

                            return "ErrorOccurred:"+ "Exception in write setting due to " + e.toString();
                        }
                    }
                } else if (cmd.contains("writeBlock")) {
                    if(cmd.contains("@")) {
                        try {
                            // Example: "writeBlock@215@128@0@0@0" writes 0x80 00 00 00 to block
                            // 215. Each decimal value goes through a byte cast, so 255 becomes -1
                            // and writes 0xFF. Fewer than six '@' fields throw.
                            String datatypeContainingBlockAndData[] = cmd.split("@");
                            byte block = (byte)Integer.parseInt(datatypeContainingBlockAndData[1]);
                            byte byteNum0 = (byte)Integer.parseInt(datatypeContainingBlockAndData[2]);
                            byte byteNum1 = (byte)Integer.parseInt(datatypeContainingBlockAndData[3]);
                            byte byteNum2 = (byte)Integer.parseInt(datatypeContainingBlockAndData[4]);
                            byte byteNum3 = (byte)Integer.parseInt(datatypeContainingBlockAndData[5]);
                            return writeBlockValues(intentFromMainActivity, block, byteNum0, byteNum1, byteNum2, byteNum3);
                        } catch (Exception e) {
                            Log.d("NfcAPluginTimer", "Exception Writing "+cmd +"due to "+e.toString());

                            return  "ErrorOccurred:"+ "Exception Writing " + cmd + "due to " + e.toString();
                        }
                    }
                } else if (cmd.contains("readInitial")) {
                    try {
                        // Returns blocks 0 and 1 as sixteen hex bytes. This is the same string
                        // checkUid compares UIDs against.
                        return readInitialData(intentFromMainActivity);
                    } catch (Exception e) {
                        Log.d("NfcAPluginTimer", "Exception Reading Initial due to "+e.toString());

                        return  "ErrorOccurred:"+ "Exception Reading Initial due to " + e.toString();
                    }
                } else if (cmd.contains("readUserDefinedName")) {
                    try {
                        return readUserDefinedName(intentFromMainActivity);
                    } catch (Exception e) {
                        Log.d("NfcAPluginTimer", "Exception readUserDefinedName due to "+e.toString());

                        return  "ErrorOccurred:"+ "Exception readUserDefinedName due to " + e.toString();
                    }
                } else if (cmd.contains("setUserDefinedName")) {
                    if(cmd.contains("@")) {
                        try {
                            // The whole command is passed on, and writeUserDefinedName takes the
                            // text between the first and second '@' as the name.
                            return writeUserDefinedName(cmd, intentFromMainActivity);
                        } catch (Exception e) {
                            Log.d("NfcAPluginTimer", "Exception setUserDefinedName due to "+e.toString());

                            return  "ErrorOccurred:"+ "Exception setUserDefinedName due to " + e.toString();
                        }
                    }
                } else if (cmd.contains("readReferenceName")) {
                    try {
                        return readReferenceName(intentFromMainActivity);
                    } catch (Exception e) {
                        Log.d("NfcAPluginTimer", "Exception readReferenceName due to "+e.toString());

                        return  "ErrorOccurred:"+ "Exception readReferenceName due to " + e.toString();
                    }
                } else if (cmd.contains("setReferenceName")) {
                    if(cmd.contains("@")) {
                        try {
                            // The name is the text after the first '@'. No checksum follows,
                            // because blocks 204 to 207 are outside every checksum range written
                            // here.
                            return writeReferenceName(cmd, intentFromMainActivity);
                        } catch (Exception e) {
                            Log.d("NfcAPluginTimer", "Exception setReferenceName due to "+e.toString());

                            return  "ErrorOccurred:"+ "Exception setReferenceName due to " + e.toString();
                        }
                    }
                } else if (cmd.contains("readTimerFunction")) {
                    try {
                        return readTimerFunction(intentFromMainActivity);
                    } catch (Exception e) {
                        Log.d("NfcAPluginTimer", "Exception readTimerFunction due to "+e.toString());

                        return  "ErrorOccurred:"+ "Exception readTimerFunction due to " + e.toString();
                    }
                } else if (cmd.contains("readDiagnose")) {
                    try {
                        // The report is read only after diagnose mode is enabled or found already
                        // set. A null from enableDiagnoseMode makes requireNonNull throw, and the
                        // catch returns an error string.
                        String enableDiagnose = enableDiagnoseMode(intentFromMainActivity);
                        if((Objects.requireNonNull(enableDiagnose).equalsIgnoreCase("success") ||
                                enableDiagnose.equalsIgnoreCase("DiagnoseAlreadySet"))) {
                            return readDiagnoseReport(intentFromMainActivity);
                        } else {
                            return "failed";
                        }
                    } catch (Exception e) {
                        Log.d("NfcAPluginTimer", "Exception readDiagnose due to "+e.toString());

                        return  "ErrorOccurred:"+ "Exception readDiagnose due to " + e.toString();
                    }
                }  else if (cmd.contains("writeDiagnose")) {
                    try {
                        String checkOneOne;
                        // '&'-separated fields: [1] to [3] are "label@on" or "label@off" for the
                        // three output bit pairs, [4] is "label@PIN" and [5] is the UID, for
                        // example "writeDiagnose&a@on&b@off&c@on&x@1234&04 a1 ... ".
                        String checkUID = checkUid(cmd.split("&")[5], intentFromMainActivity);
                        if(checkUID.equalsIgnoreCase("yes")) {
                            if ((isPasswordSet(intentFromMainActivity).equalsIgnoreCase("true"))) {
                                if(cmd.contains("password@none")){
                                    return "passwordDiagnosis";
                                } else {
                                    String checkPassword = checkPassword(cmd.split("&")[4], intentFromMainActivity);
                                    if(checkPassword.equalsIgnoreCase("true")) {
                                        // Flags first, then the checksum over bytes 0 to 2 of
                                        // block 236 stored in byte 3, because writeDiagnoseFlags
                                        // zeroes bytes 1 to 3.
                                        writeDiagnoseFlags(cmd, intentFromMainActivity);
                                        writeWithChecksum(intentFromMainActivity, addrT, 3, addrT, 3);
                                        // The report below is read only after this one-second
                                        // pause.
                                        Thread.sleep(1000);
                                    } else {
                                        return "passwordMismatchDiagnosis";
                                    }
                                }
                            } else {
                                writeDiagnoseFlags(cmd, intentFromMainActivity);
                                writeWithChecksum(intentFromMainActivity, addrT, 3, addrT, 3);
                                Thread.sleep(1000);
                            }
                            return readDiagnoseReport(intentFromMainActivity);
                        } else if(checkUID.equalsIgnoreCase("no")){
                            return "UIDMismatchDiagnosis";
                        }
                        // Reached only when checkUid returned "error", meaning the tag could not
                        // be read.
                        checkOneOne = "failed";
                        return checkOneOne;
                    } catch (Exception e) {
                        Log.d("NfcAPluginTimer", "Exception writeDiagnose due to "+e.toString());

                        return  "ErrorOccurred:"+ "Exception writeDiagnose due to " + e.toString();
                    }
                } else if (cmd.contains("resetTheDiagnoseMode")) {
                    if(cmd.contains("@")) {
                        try {
                            // Format "resetTheDiagnoseMode@<uid>". The UID must match before any
                            // diagnose bits are cleared.
                            String split[] = cmd.split("@");
                            String uid = split[1];
                            String checkOneOne = checkUid(uid, intentFromMainActivity);
                            if (checkOneOne != null) {
                                if (checkOneOne.equalsIgnoreCase("yes")) {
                                    checkOne = resetDiagnoseMode(intentFromMainActivity);
                                    return checkOne;
                                } else if (checkOneOne.equalsIgnoreCase("no")) {
                                    return "UIDMismatchDiagnosisExit";
                                }
                                return "resetDiagnoseModeFailure";
                            }
                        } catch (Exception e) {
                            Log.d("NfcAPluginTimer", "Exception resetTheDiagnoseMode due to "+e.toString());

                            return  "ErrorOccurred:"+ "Exception resetTheDiagnoseMode due to " + e.toString();
                        }
                    }
                }  else if (cmd.contains("resetAbsolutelyTheDiagnoseMode")) {
                    if(cmd.contains("@")) {
                        try {
                            cmd.split("@");
                            // Clears diagnose mode with no UID check. The split result is not
                            // used.
                            return resetDiagnoseMode(intentFromMainActivity);
                        } catch (Exception e) {
                            Log.d("NfcAPluginTimer", "Exception resetAbsolutelyTheDiagnoseMode due to "+e.toString());

                            return  "ErrorOccurred:"+ "Exception resetAbsolutelyTheDiagnoseMode due to " + e.toString();
                        }
                    }
                }  else if (cmd.contains("getTheDiagnoseMode")) {
                    try {
                        return getDiagnoseModeState(intentFromMainActivity);
                    } catch (Exception e) {
                        Log.d("NfcAPluginTimer", "Exception getTheDiagnoseMode due to "+e.toString());

                        return  "ErrorOccurred:"+ "Exception getTheDiagnoseMode due to " + e.toString();
                    }
                } else if (cmd.contains("readInstantControl")) {
                    try {
                        return readInstantControl(intentFromMainActivity);
                    } catch (Exception e) {
                        Log.d("NfcAPluginTimer", "Exception readInstantControl due to "+e.toString());

                        return  "ErrorOccurred:"+ "Exception readInstantControl due to " + e.toString();
                    }
                } else if (cmd.contains("setInstantControl")) {
                    if(cmd.contains("@")) {
                        try {
                            return writeInstantControl(cmd, intentFromMainActivity);
                        } catch (Exception e) {
                            Log.d("NfcAPluginTimer", "Exception setInstantControl due to "+e.toString());

                            return  "ErrorOccurred:"+ "Exception setInstantControl due to " + e.toString();
                        }
                    }
                } else if (cmd.contains("readTimerA")) {
                    try {
                        return readTimerA(intentFromMainActivity);
                    } catch (Exception e) {
                        Log.d("NfcAPluginTimer", "Exception readTimerA due to "+e.toString());

                        return  "ErrorOccurred:"+ "Exception readTimerA due to " + e.toString();
                    }
                } else if (cmd.contains("setTimerA")) {
                    if(cmd.contains("@")) {
                        try {
                            // A value containing "none" writes nothing and falls through to the
                            // empty-string return at the end of this method.
                            if (!(cmd.contains ("none"))){
                                return writeTimerA(cmd, intentFromMainActivity);
                            }
                        } catch (Exception e) {
                            Log.d("NfcAPluginTimer", "Exception setTimerA due to "+e.toString());

                            return  "ErrorOccurred:"+ "Exception setTimerA due to " + e.toString();
                        }
                    }
                } else if (cmd.contains("readTimerB")) {
                    try {
                        return readTimerB(intentFromMainActivity);
                    } catch (Exception e) {
                        Log.d("NfcAPluginTimer", "Exception readTimerB due to "+e.toString());

                        return  "ErrorOccurred:"+ "Exception readTimerB due to " + e.toString();
                    }
                } else if (cmd.contains("setTimerB")) {
                    if(cmd.contains("@")) {
                        try {
                            if (!(cmd.contains ("none"))){
                                return writeTimerB(cmd, intentFromMainActivity);
                            }
                        } catch (Exception e) {
                            Log.d("NfcAPluginTimer", "Exception setTimerB due to "+e.toString());

                            return  "ErrorOccurred:"+ "Exception setTimerB due to " + e.toString();
                        }
                    }
                } else if (cmd.contains("getDeviceLockStatusFromDevice")) {
                    try {
                        return readDeviceLockStatus(intentFromMainActivity);
                    } catch (Exception e) {
                        Log.d("NfcAPluginTimer", "Exception getDeviceLockStatusFromDevice due to "+e.toString());

                        return  "ErrorOccurred:"+ "Exception getDeviceLockStatusFromDevice due to " + e.toString();
                    }
                } else if (cmd.contains("unlockRelay")) {
                    try {
                        // Format "unlockRelay@<PIN>@<uid>". Field 2 is the UID here, and
                        // checkPassword below takes field 1.
                        String uidWhileLocking = cmd.split("@")[2];
                        String checkOneOne = null;
                        String deviceLockStatus;
                        String passwordForProtection;
                        String checkUID = checkUid(uidWhileLocking, intentFromMainActivity);
                        if (checkUID.equalsIgnoreCase("yes")) {
                            deviceLockStatus = readDeviceLockStatus(intentFromMainActivity);
                            // Byte 0 of block 215 is reported in decimal, so "0" means unlocked
                            // and 128 means locked.
                            if (deviceLockStatus.equalsIgnoreCase("0")) {
                                checkOneOne = "alreadyunlocked";
                            } else {
                                passwordForProtection = checkPassword(cmd, intentFromMainActivity);
                                if (passwordForProtection.equalsIgnoreCase("false")) {
                                    checkOneOne = "passwordMismatchProtection";
                                } else {
                                    // Unlocking clears byte 0 of block 215, so the 212 to 215
                                    // checksum must be rewritten after it.
                                    checkOneOne = unlockRelay(intentFromMainActivity);
                                    writeWithChecksum(intentFromMainActivity, blockAddrA, 15, blockAddrC, 3);
                                }
                            }
                        } else if (checkUID.equalsIgnoreCase("no")) {
                            checkOneOne = "UIDMismatchProtection";
                        }
                        return checkOneOne;
                    } catch (Exception e) {
                        Log.d("NfcAPluginTimer", "Exception unlock relay due to "+e.toString());

                        return  "ErrorOccurred:"+ "Exception unlock relay due to " + e.toString();
                    }
                } else if (cmd.contains("setDeviceLockKey")) {
                    if(cmd.contains("@")) {
                        try {
                            // Format "setDeviceLockKey@1234&<uid>". The UID is everything after
                            // '&', and writeDeviceLockKey reads the four digits between '@' and
                            // '&'.
                            String uid = cmd.split("&")[1];
                            String checkOneOne = null;
                            String deviceLockStatus;
                            String checkUID = checkUid(uid, intentFromMainActivity);
                            if (checkUID.equalsIgnoreCase("yes")) {
                                deviceLockStatus = readDeviceLockStatus(intentFromMainActivity);
                                if (deviceLockStatus.equalsIgnoreCase("0")) {
                                    // Key first, then the lock flag, then the checksum over 212 to
                                    // 215, which covers both. The reported result is the flag
                                    // write's result, not the key write's.
                                    writeDeviceLockKey(cmd, intentFromMainActivity);
                                    checkOneOne = lockDeviceRelay(intentFromMainActivity);
                                    writeWithChecksum(intentFromMainActivity, blockAddrA, 15, blockAddrC, 3);
                                } else {
                                    checkOneOne = "locked";
                                }
                            } else if (checkUID.equalsIgnoreCase("no")) {
                                checkOneOne = "UIDMismatchLock";
                            }
                            return checkOneOne;
                        } catch (Exception e) {
                            Log.d("NfcAPluginTimer", "Exception setDeviceLockKey due to "+e.toString());

                            return  "ErrorOccurred:"+ "Exception setDeviceLockKey due to " + e.toString();
                        }
                    }
                } else if (cmd.contains("changeDeviceLockKey")) {
                    if(cmd.contains("@")) {
                        try {
                            String uid = cmd.split("&")[1];
                            String checkOneOne = null;
                            String deviceLockStatus;
                            String passwordForProtection;
                            String checkUID = checkUid(uid, intentFromMainActivity);
                            if (checkUID.equalsIgnoreCase("yes")) {
                                deviceLockStatus = readDeviceLockStatus(intentFromMainActivity);
                                if (deviceLockStatus.equalsIgnoreCase("0")) {
                                    checkOneOne = "unlocked";
                                } else {
                                    // Format "changeDeviceLockKey@<old>-<new>&<uid>". key[0] ends
                                    // in the old PIN after '@', and key[1] starts with the new
                                    // PIN.
                                    String key[] = cmd.split("-");
                                    passwordForProtection = checkPassword(key[0], intentFromMainActivity);
                                    if (passwordForProtection.equalsIgnoreCase("false")) {
                                        checkOneOne = "passwordmismatchChangeLockKey";
                                    } else {
                                        // The "xyz@" prefix exists only so that
                                        // writeDeviceLockKey's split on '@' lands on the new PIN.
                                        // The '&' and UID after it are cut off there.
                                        checkOneOne = writeDeviceLockKey("xyz@" + key[1], intentFromMainActivity);
                                        writeWithChecksum(intentFromMainActivity, blockAddrA, 15, blockAddrC, 3);
                                    }
                                }
                            } else if (checkUID.equalsIgnoreCase("no")) {
                                checkOneOne = "UIDMismatchChangeLock";
                            }
                            return checkOneOne;
                        } catch (Exception e) {
                            Log.d("NfcAPluginTimer", "Exception setDeviceLockKey due to " + e.toString());

                            return "ErrorOccurred:" + "Exception setDeviceLockKey due to " + e.toString();
                        }
                    }
                } else if (cmd.contains("resetToFactory")) {
                    try {
                        // Format "resetToFactory&<uid>". A matching UID alone unlocks the tag, and
                        // no PIN is checked.
                        String uid = cmd.split("&")[1];
                        String checkOneOne = null;
                        String deviceLockStatus;
                        String checkUID = checkUid(uid, intentFromMainActivity);
                        if(checkUID.equalsIgnoreCase("yes")) {
                            deviceLockStatus = readDeviceLockStatus(intentFromMainActivity);
                            if (deviceLockStatus.equalsIgnoreCase("0")) {
                                checkOneOne = "AlreadyUnlockedWhileReset";
                            } else {
                                checkOneOne = unlockRelay(intentFromMainActivity);
                                writeWithChecksum(intentFromMainActivity, blockAddrA, 15, blockAddrC, 3);
                            }
                        } else if(checkUID.equalsIgnoreCase("no")) {
                            checkOneOne = "UIDMismatchResetPin";
                        }
                        return checkOneOne;
                    } catch (Exception e) {
                        Log.d("NfcAPluginTimer", "Exception reset to factory due to "+e.toString());

                        return  "ErrorOccurred:"+ "Exception reset to factory due to " + e.toString();
                    }
                } else if (cmd.equalsIgnoreCase("Initialize")) {
                    // Turns on foreground dispatch. Nothing is read from a tag.
                    startNfc();
                    return "";
                } else if (cmd.equalsIgnoreCase("ShowNFCSettings")) {
                    openWirelessSettings();
                    return "";
                } else {
                    return "UnknownActionType";
                }
            } else {
                return "NoCommandIssued";
            }
        } else {
            return "UnknownActionType";
        }
        // Reached when a recognised command lacked its '@' or carried "none" for a timer. No tag
        // write happens on these paths.
        return "";
    }

    private PendingIntent getPendingIntent() {
        return pendingIntent;
    }

    private Activity getActivity() {
        return hostActivity;
    }

    private void openWirelessSettings() {
        // Opens the system wireless settings screen, where the user can switch NFC on.
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        getActivity().startActivity(intent);
    }

    private String[][] getTechLists() {
        // A single tech list holding only NfcA, so foreground dispatch matches any tag that offers
        // NfcA.
        return new String[][]{new String[]{NfcA.class.getName()}};
    }

    // Builds the diagnose report from the timer, elapsed-time, status and function blocks
    private String readDiagnoseReport(Intent intentFromMainActivity) {
        Date now = new Date();
        // The reported time is set 1500 ms before the moment the report starts, for example 10,000
        // becomes 8,500.
        long time = now.getTime() - 1500;
        String reportTimeStamp = String.valueOf(time);
        try {
            String timerAtValFinal;
            String timerBtValFinal;
            String eta;
            String etb;
            String diagnoseParseStatus;
            String timerFunction;
            String timerFunctionState[] = new String[0];
            String diagnoseStatus[] = new String[0];
            timerAtValFinal = readTimerA(intentFromMainActivity);
            timerBtValFinal = readTimerB(intentFromMainActivity);
            eta = readEtaTime(intentFromMainActivity);
            etb = readEtbTime(intentFromMainActivity);
            diagnoseParseStatus = parseDiagnoseStatus(intentFromMainActivity);
            timerFunction = readTimerFunction(intentFromMainActivity);
            // When the function or status read fails, its array stays empty. The index lookups
            // below then throw, and the method returns null instead of a partial report.
            if (timerFunction != null) {
                timerFunctionState = timerFunction.split(" ");
            }
            if (diagnoseParseStatus != null) {
                diagnoseStatus = diagnoseParseStatus.split(" ");
            }
            // Example: "TA@1 2 3 4&TB@0 0 5 0&ETA@0 0 1 200&ETB@poweroff ...
            // &functionName@3&currentTime@...". Time values are "h m s ms". ETAS and ETBS are the
            // eta and etb tokens of parseDiagnoseStatus, and functionName is byte 0 of block 218
            // in decimal.
            String states = "TA@" + timerAtValFinal +
                    "&TB@" + timerBtValFinal +
                    "&ETA@" + eta +
                    "&ETB@" + etb +
                    "&ExtPower@" + diagnoseStatus[5] +
                    "&Y1@" + diagnoseStatus[0] +
                    "&O1@" + diagnoseStatus[1] +
                    "&O2@" + diagnoseStatus[2] +
                    "&ETAS@" + diagnoseStatus[3] +
                    "&ETBS@" + diagnoseStatus[4] +
                    "&functionName@" + timerFunctionState[0] +
                    "&currentTime@" + reportTimeStamp;
            return states;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Rewrites byte 0 of block 236 from three on/off fields and zeroes bytes 1 to 3. Example: byte
     * 0x00 with on, off, on becomes 0x80 | 0x20 | 0x02 = 0xA2. A field other than on or off leaves
     * its pair unchanged, and any parse failure returns null.
     */
    private String writeDiagnoseFlags(String data, Intent intentFromMainActivity) {
        try {
            String split[] = data.split("&");
            String readDiagnose = readBlockSafe(intentFromMainActivity, (byte) -20, 0);
            // Only byte 0 of the current block is kept. If the read fails, parseInt throws and
            // nothing is written.
            int blockData = Integer.parseInt(readDiagnose.split(" ")[0], 16);
            int diagnoseFlag = (blockData >> 7) & 1;
            // Bit 7 is always set, so a flags write also switches diagnose mode on, and
            // getDiagnoseModeState then reports "on".
            if(diagnoseFlag == 0) {
                blockData |= (1 << 7);
            }
            String pattern1[] = split[1].split("@");
            // "on" sets the lower bit of its pair and clears the upper one, giving pair value 1.
            // parseDiagnoseStatus shows value 1 as toggleON and value 0 as toggleOFF for the bits
            // 4-3 and 2-1 pairs.
            if(pattern1[1].equalsIgnoreCase("on")) {
                blockData |= (1 << 5);
                blockData &= ~(1 << 6);
            } else if(pattern1[1].equalsIgnoreCase("off")) {
                blockData &= ~(1 << 5);
                blockData &= ~(1 << 6);
            }
            String pattern2[] = split[2].split("@");
            if(pattern2[1].equalsIgnoreCase("on")) {
                blockData |= (1 << 3);
                blockData &= ~(1 << 4);
            } else if(pattern2[1].equalsIgnoreCase("off")) {
                blockData &= ~(1 << 3);
                blockData &= ~(1 << 4);
            }
            String pattern3[] = split[3].split("@");
            if(pattern3[1].equalsIgnoreCase("on")) {
                blockData |= (1 << 1);
                blockData &= ~(1 << 2);
            } else if(pattern3[1].equalsIgnoreCase("off")) {
                blockData &= ~(1 << 1);
                blockData &= ~(1 << 2);
            }
            // Bytes 1 to 3 are written as zero. The caller then puts the checksum of bytes 0 to 2
            // into byte 3.
            return writeBlockValues(intentFromMainActivity, (byte) -20, (byte) blockData, (byte) 0, (byte) 0, (byte) 0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Clears diagnose mode only while external power is on. Otherwise it returns "success" without
     * writing anything. Any exception, including a failed status read, gives
     * "resetDiagnoseModeFailure".
     */
    private String resetDiagnoseMode(Intent intentFromMainActivity) {
        String diagnoseParseStatus;
        String checkOne = "success";
        String resetDiagnose[] = new String[0];
        try {
            diagnoseParseStatus = parseDiagnoseStatus(intentFromMainActivity);
            if (diagnoseParseStatus != null) {
                resetDiagnose = diagnoseParseStatus.split(" ");
            }
            if(resetDiagnose[5].contains("on")) {
                // Writes 00 FF FF 00. The checksum call then stores 256 - (0 + 255 + 255) % 256 =
                // 256 - 254 = 2 in byte 3.
                checkOne=  writeBlockValues(intentFromMainActivity, (byte) -20, (byte) 0, (byte) -1, (byte) -1, (byte) 0);
                writeWithChecksum(intentFromMainActivity, addrT, 3, addrT, 3);
                if (checkOne.equalsIgnoreCase("success")) {
                    checkOne = "resetDiagnoseModeSuccess";
                }
            }
            return checkOne;
        } catch (Exception e) {
            return "resetDiagnoseModeFailure";
        }
    }

    /**
     * With external power on and bit 7 of block 236 clear, writes 0xFE (bits 7 to 1 set) and the
     * checksum and returns the write result. With bit 7 already set it returns
     * "DiagnoseAlreadySet". With power off it returns "success" without writing. Errors give null.
     */
    private String enableDiagnoseMode(Intent intentFromMainActivity) {
        String diagnoseParseStatus;
        String checkOne = "success";
        String enableDiagnose[] = new String[0];
        try {
            diagnoseParseStatus = parseDiagnoseStatus(intentFromMainActivity);
            if (diagnoseParseStatus != null) {
                enableDiagnose = diagnoseParseStatus.split(" ");
            }
            if(enableDiagnose[5].contains("on")) {
                String readDiagnose = readBlockSafe(intentFromMainActivity, (byte) -20, 0);
                int blockData = Integer.parseInt(readDiagnose.split(" ")[0], 16);
                int diagnoseFlag = (blockData >> 7) & 1;
                if(diagnoseFlag == 0) {
                    checkOne = writeBlockValues(intentFromMainActivity, (byte) -20, (byte) 0xFE, (byte) 0, (byte) 0, (byte) 0);
                    writeWithChecksum(intentFromMainActivity, addrT, 3, addrT, 3);
                } else {
                    checkOne = "DiagnoseAlreadySet";
                }
            }
            return checkOne;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns "on" only when external power is on and bit 7 of byte 0 of block 236 is set. It
     * returns "off" otherwise, and null if a read fails.
     */
    private String getDiagnoseModeState(Intent intentFromMainActivity) {
        try {
            String diagnoseParseStatus;
            String getDiagnose[] = new String[0];
            diagnoseParseStatus = parseDiagnoseStatus(intentFromMainActivity);
            if (diagnoseParseStatus != null) {
                getDiagnose = diagnoseParseStatus.split(" ");
            }
            if(getDiagnose[5].contains("on")) {
                String readDiagnose = readBlockSafe(intentFromMainActivity, (byte) -20, 0);
                int blockData = Integer.parseInt(readDiagnose.split(" ")[0], 16);
                int diagnoseFlag = (blockData >> 7) & 1;
                if(diagnoseFlag == 0) {
                    return "off";
                } else {
                    return "on";
                }
            } else {
                return "off";
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Blocks 0 and 1 as "xx " tokens, eight bytes in all, or null when the tag cannot be read.
     */
    private String readInitialData(Intent intentFromMainActivity) {
        try {
            return this.readBlockHex(intentFromMainActivity, (byte) 0, (byte) 1);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Joins the tokens of a single-space split. Runs of spaces produce empty tokens, which add
     * nothing, so every space disappears, including spaces that were part of the text.
     */
    private String removeSpaces(String s) {
        String split[] = s.split(" ");
        String returnedString = "";
        for(String aSplit : split) {
            returnedString = returnedString + aSplit;
        }
        return returnedString;
    }

    /**
     * Each byte becomes two lowercase hex digits plus a trailing space. The negative bytes of
     * Java's signed range are shifted by 256 first, so {-1, 5} gives "ff 05 ". An empty array
     * gives "".
     */
    private String bytesToHexString(byte[] bytes) {
        String hexNumberString = "";
        for(byte thisByte : bytes) {
            int thisInt = thisByte;
            if(thisByte < 0) {
                thisInt = thisByte + 256;
            }
            if(thisInt > 0xF) {
                hexNumberString += "";
            } else {
                hexNumberString += "0";
            }
            hexNumberString += Integer.toString(thisInt, 16) + " ";
        }
        return hexNumberString;
    }

    /**
     * Each space-separated hex token becomes one character, and the characters are joined with
     * single spaces, so "48 69 " gives "H i". A null string or a non-hex token throws.
     */
    private String hexToText(String hex){
        int baseNum = 16;
        String[] returnText1 = hex.split(" ");
        String returnText2 = "";
        for(int i = 0; i < returnText1.length; i++){
            if(i > 0){
                returnText2 = returnText2 + " ";
            }
            String subhex2_subString = returnText1[i];
            String charFromSubstitutedRadixFormat = String.valueOf((char) Integer.parseInt(subhex2_subString, baseNum));
            if(charFromSubstitutedRadixFormat != null){
                returnText2 = returnText2 + String.valueOf((char) Integer.parseInt(subhex2_subString, baseNum));
            }
        }
        return returnText2;
    }

    /**
     * Each hex token becomes its decimal value and the values are joined with single spaces, so
     * "00 38 ce fc " gives "0 56 206 252". The trailing space produces no empty token because
     * split drops trailing empty strings.
     */
    private String hexToDecimalString(String str) {
        int baseNum = 16;
        String[] numbers = str.split(" ");
        String numbersString = "";
        for (int i = 0; i < numbers.length; i++) {
            if (i > 0) {
                numbersString = numbersString + " ";
            }
            String subhex2_subString = numbers[i];
            String charFromSubstitutedRadixFormat = String.valueOf(Integer.parseInt(subhex2_subString, baseNum));
            if(charFromSubstitutedRadixFormat != null){
                numbersString = numbersString + String.valueOf(Integer.parseInt(subhex2_subString, baseNum));
            }
        }
        return numbersString;
    }

    /**
     * Reads the blocks from startBlock to finishBlock and returns them as hex text. It returns
     * null when the intent is null, when no tag is available or when any step throws. A block
     * number above 127 reaches here as a negative byte after the cast.
     */
    private String readBlockHex(Intent intent, byte startBlock, byte finishBlock) {
        Tag extractedTag;
        if(intent != null) {
            extractedTag = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        } else {
            return null;
        }
        if(currentTag != null) {
            extractedTag = currentTag;
        }
        if(extractedTag == null) {
            return null;
        }
        MifareBlockAccess mifareBlockAccess = null;
        try {
            mifareBlockAccess = new MifareBlockAccess(extractedTag);
            // close() runs before connect() so that each access starts from a closed connection,
            // even if an earlier access was left open.
            mifareBlockAccess.close();
            mifareBlockAccess.connect();
            mifareBlockAccess.selectSector(MifareBlockAccess.SectorSelector.Sector0);
            byte[] rawData = mifareBlockAccess.readBlocks(startBlock, finishBlock);
            mifareBlockAccess.close();
            String returnText = bytesToHexString(rawData);
            if(returnText != null) {
                return returnText;
            }
        } catch (Exception ignored) {
            closeQuietly(mifareBlockAccess);
        }
        return null;
    }

    /**
     * Wraps readBlockAt and turns any exception into null. Most read helpers go through here, so
     * null is their common sign for no intent, no tag or a failed read.
     */
    private String readBlockSafe(Intent intent, byte block, Integer failCount) {
        try {
            return readBlockAt(intent, block, failCount);
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Single-block form of readBlockHex that logs the exception before closing, for example
     * returning "80 ff 00 2c " for one block.
     */
    private String readBlockAt(Intent extractedIntent, byte block, Integer failCount) {
        Tag extractedTag;
        if(extractedIntent != null) {
            extractedTag = (Tag) extractedIntent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        } else {
            return null;
        }
        if(currentTag != null) {
            extractedTag = currentTag;
        }
        if(extractedTag == null) {
            return null;
        }
        MifareBlockAccess mifareBlockAccess = null;
        try {
            mifareBlockAccess = new MifareBlockAccess(extractedTag);
            mifareBlockAccess.close();
            mifareBlockAccess.connect();
            mifareBlockAccess.selectSector(MifareBlockAccess.SectorSelector.Sector0);
            byte[] rawData = mifareBlockAccess.readBlocks(block, block);
            mifareBlockAccess.close();
            String returnText = bytesToHexString(rawData);
            if(returnText != null) {
                return returnText;
            }
        } catch (Exception e){
            logDebug(e.toString());
            closeQuietly(mifareBlockAccess);
        }
        return null;
    }

    /**
     * Writes four bytes to one block and returns "success" or "err". The tag is taken from the
     * intent without a null check, and connect() runs outside the try, so a null intent or a
     * failed connection throws to the caller instead of returning "err".
     */
    private String writeBlockValues(Intent intent, byte block, byte num0, byte num1, byte num2, byte num3) throws IOException {
        byte[] blockBytes = { num0, num1, num2, num3 };
        Tag extractedTag = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if(currentTag != null) {
            extractedTag = currentTag;
        }
        MifareBlockAccess mifareBlockAccess = new MifareBlockAccess(extractedTag);
        mifareBlockAccess.close();
        mifareBlockAccess.connect();
        try {
            mifareBlockAccess.selectSector(MifareBlockAccess.SectorSelector.Sector0);
            mifareBlockAccess.writeBlock(blockBytes, block);
            mifareBlockAccess.close();
        } catch (Exception ignored) {
            closeQuietly(mifareBlockAccess);
            return "err";
        }
        return "success";
    }

    // Keeps the first write of a clone or write setting command that did not succeed, so that the
    // command reports it. A name left as it is ("notToWrite") counts as written.
    private String firstFailure(String result, String write) {
        // Example: "success" then "err" gives "err", and a later "success" still leaves "err". A
        // null result stays null, because null counts as a failure already reported.
        return result != null && (result.contains("success") || result.equals("notToWrite")) ? write : result;
    }

    // Sums the first readOffset bytes starting at startAtBlock and stores 256 - (sum % 256)
    // at insertAtIndex of the block readFromBlock
    private String writeWithChecksum(Intent intent, int startAtBlock, int readOffset, int readFromBlock, int insertAtIndex) {
        try {
            int checksum = 0;
            // The last block read is start + readOffset / 4, minus one when readOffset is a
            // multiple of 4. For example 212 with 15 gives 212 + 3 = 215, and 236 with 3 gives
            // 236, so only whole blocks covering the counted bytes are read.
            String readHex = readBlockHex(intent, (byte) startAtBlock, (byte) (readOffset % 4 == 0 ? (((readOffset / 4) + startAtBlock) - 1) : ((readOffset / 4) + startAtBlock)));
            String readDecimal[] = hexToDecimalString(readHex).split(" ");
            for(int i = 0; i < readOffset; i++) {
                checksum = checksum + Integer.parseInt(readDecimal[i]);
            }
            // Example: bytes summing to 300 give 300 % 256 = 44, so 256 - 44 = 212 is stored. A
            // sum that is a multiple of 256 gives 256, which the byte cast below writes as 0.
            checksum = checksum % 256;
            checksum = 256 - checksum;
            byte readFrom = (byte) readFromBlock;
            String readDecimalsArrayString = readBlockSafe(intent, readFrom, 0);
            String readDecimalsArray[] = hexToDecimalString(readDecimalsArrayString).split(" ");
            // Only the target byte changes. The other three bytes of the target block are written
            // back as they were read. A null read ends in an exception that this catch does not
            // cover.
            readDecimalsArray[insertAtIndex] = Integer.toString(checksum);
            return writeBlockValues(intent, readFrom, (byte) Integer.parseInt(readDecimalsArray[0]),(byte) Integer.parseInt(readDecimalsArray[1]),(byte) Integer.parseInt(readDecimalsArray[2]),(byte) Integer.parseInt(readDecimalsArray[3]));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    //Write User Defined Name
    private String writeUserDefinedName(String dataToWrite, Intent intentFromMainActivity){
        try {
            String pattern[] = dataToWrite.split("@");
            // An empty name field (the relay's name was never read) is an empty name, which is
            // not written.
            String deviceName = pattern.length > 1 ? pattern[1] : "";
            // Fifteen question marks are replaced by sixteen spaces, so the stored name becomes
            // blank.
            if(deviceName.contains("???????????????")){
                deviceName = "                ";
            }
            if (!(deviceName.equalsIgnoreCase(""))) {
                // Unused positions stay as spaces, so a short name such as "Pump" is stored as
                // "Pump" followed by twelve spaces.
                int deviceNameArray[][] = {{' ',' ',' ',' '},{' ',' ',' ',' '},{' ',' ',' ',' '},{' ',' ',' ',' '}};
                int l1 = 0;
                // Names longer than sixteen characters index past the array and end in the catch
                // with null. Each character keeps only its low eight bits when cast to byte.
                for(int adderIteration = 0; adderIteration  < deviceName.length(); adderIteration++) {
                    deviceNameArray[adderIteration / 4][adderIteration % 4] = (int) deviceName.charAt(adderIteration);
                }
                int adder;
                for(adder = 0; adder < 4; adder++) {
                    // The results of the four name block writes are not checked. Only the final
                    // flag write decides the returned value.
                    writeBlockValues(intentFromMainActivity, (byte) (addrJ + adder), (byte) deviceNameArray[adder][l1], (byte) deviceNameArray[adder][l1 + 1], (byte) deviceNameArray[adder][l1 + 2], (byte) deviceNameArray[adder][l1 + 3]);
                }
                if (adder == 4) {
                    // Clear bit 7 of the third flag byte so the stored name is read back instead of the UID
                    String passwordTagValueRead = readBlockSafe(intentFromMainActivity, (byte) -41, 0);
                    String passwordFlag[] = hexToDecimalString(passwordTagValueRead).split(" ");
                    int passwordFlagValue = Integer.parseInt(passwordFlag[2], 10) & 0x7f;
                    // Byte 0 and byte 3 of block 215 are written back unchanged, byte 1 is set to
                    // 0xFF, and byte 2 loses bit 7.
                    return writeBlockValues(intentFromMainActivity, (byte) -41, (byte) Integer.parseInt(passwordFlag[0]), (byte) -1, (byte) passwordFlagValue, (byte) Integer.parseInt(passwordFlag[3]));
                }
                return null;
            } else {
                return "notToWrite";
            }
        } catch (Exception ignored) {
            return null;
        }
    }

    //Read User Defined Name
    private String readUserDefinedName(Intent intentFromMainActivity) {
        String returnText = "";
        String passwordTagValueRead = readBlockSafe(intentFromMainActivity,(byte) -41, 0);
        String passwordFlag[] = hexToDecimalString(passwordTagValueRead).split(" ");
        int passwordFlagValue = Integer.parseInt(passwordFlag[2], 10);
        int passwordTagValue = (passwordFlagValue >> 7) & 1;
        // With bit 7 of byte 2 of block 215 set, the name is the first seven bytes of block 0 and
        // 1 written as hex digits without spaces, for example "04a1b2c3d4e5f6".
        if(passwordTagValue == 1) {
            String returnText0[] = readBlockHex(intentFromMainActivity, (byte) 0, (byte) 1).split(" ");
            String returnText1 = (returnText0[0] + returnText0[1] + returnText0[2] + returnText0[3] + returnText0[4] + returnText0[5] + returnText0[6]);
            returnText = returnText1;
        } else {
            // Only fifteen bytes are used because byte 3 of block 211 holds the checksum written
            // by the setting commands, not a name character.
            String returnText1[] = readBlockHex(intentFromMainActivity, (byte) 208, (byte) 211).split(" ");
            returnText = hexToText(returnText1[0] + " " + returnText1[1] + " " + returnText1[2] + " " + returnText1[3] + " " + returnText1[4] + " " + returnText1[5] + " " + returnText1[6] + " " + returnText1[7] + " " + returnText1[8] + " " + returnText1[9] + " " + returnText1[10] + " " + returnText1[11] + " " + returnText1[12] + " " + returnText1[13] + " " + returnText1[14] + " ");
            returnText = removeSpaces(returnText);
        }
        // removeSpaces has already stripped real spaces, and writeUserDefinedName splits its input
        // on '@'. A stored ¸ is the only way a space appears in the result, and a stored º the
        // only way an '@' does.
        returnText = returnText.replaceAll("¸"," ");
        returnText = returnText.replaceAll("º","@");
        return returnText;
    }

    //Write Reference Name
    private String writeReferenceName(String dataToWrite, Intent intentFromMainActivity){
        // Stores up to sixteen characters in blocks 204 to 207, padded with spaces, and returns
        // the result of the last block write. More than sixteen characters, or a command without
        // '@', ends in null.
        try {
            String pattern[] = dataToWrite.split("@");
            String deviceName = pattern[1];
            int deviceNameArray[][] = {{' ',' ',' ',' '},{' ',' ',' ',' '},{' ',' ',' ',' '},{' ',' ',' ',' '}};
            int l1 = 0;
            for(int adderIteration = 0; adderIteration < deviceName.length(); adderIteration++) {
                deviceNameArray[adderIteration / 4][adderIteration % 4] = (int) deviceName.charAt(adderIteration);
            }
            String writeName0 = null;
            int adder0;
            for(adder0 = 0; adder0 < 4; adder0++) {
                writeName0 = writeBlockValues(intentFromMainActivity, (byte) (addrM + adder0), (byte) deviceNameArray[adder0][l1], (byte) deviceNameArray[adder0][l1 + 1], (byte) deviceNameArray[adder0][l1 + 2], (byte) deviceNameArray[adder0][l1 + 3]);
            }
            if(adder0  == 4 ){
                return writeName0;
            }
        } catch (Exception e){
            return null;
        }
        return null;
    }

    //Read Reference Name
    private String readReferenceName(Intent intentFromMainActivity) {
        // Reads all sixteen bytes of blocks 204 to 207 as text with every space removed. The
        // intent's tag is read before any try, so a null intent throws to the caller.
        String returnText;
        Tag extractedTag = (Tag) intentFromMainActivity.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (currentTag != null) {
            extractedTag = currentTag;
        }
        if(extractedTag != null) {
            try {
                MifareBlockAccess mifareBlockAccess = new MifareBlockAccess(extractedTag);
                mifareBlockAccess.close();
                mifareBlockAccess.connect();
                byte rawData[];
                byte startBlock = (byte) addrM;
                byte finishBlock = (byte) addrN;
                try {
                    mifareBlockAccess.selectSector(MifareBlockAccess.SectorSelector.Sector0);
                    rawData = mifareBlockAccess.readBlocks(startBlock, finishBlock);
                    mifareBlockAccess.close();
                    returnText = bytesToHexString(rawData);
                    String returnText1 = hexToText(returnText);
                    returnText = removeSpaces(returnText1);
                } catch (Exception ex) {
                    mifareBlockAccess.close();
                    return null;
                }
                if (returnText != null) {
                    return returnText;
                }
                return null;
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    //Read Device Lock Status
    private String readDeviceLockStatus(Intent intent) {
        // Returns byte 0 of block 215 as a decimal string: "0" when unlocked, "128" after
        // lockDeviceRelay. A failed read throws from hexToDecimalString, and the callers' try
        // blocks catch it.
        String firstBlock;
        String deviceLockStatus[];
        String statusFlag;
        firstBlock = readBlockSafe(intent, (byte) addrG, 0);
        deviceLockStatus = hexToDecimalString(firstBlock).split(" ");
        statusFlag = deviceLockStatus[0];
        return statusFlag;
    }

    //Lock Device Relay
    private String lockDeviceRelay(Intent intentFromMainActivity) {
        // Read-modify-write of block 215: byte 0 becomes 128 and bytes 1 to 3 are kept. Since 128
        // is hex 80, isPasswordSet then reports "true".
        try {
            String readDecimalsArrayString = readBlockSafe(intentFromMainActivity, (byte) addrG, 0);
            String readDecimalsArray[] = hexToDecimalString(readDecimalsArrayString).split(" ");
            readDecimalsArray[0] = "128";
            return writeBlockValues(intentFromMainActivity, (byte) addrG,(byte) Integer.parseInt(readDecimalsArray[0]),(byte) Integer.parseInt(readDecimalsArray[1]),(byte) Integer.parseInt(readDecimalsArray[2]),(byte) Integer.parseInt(readDecimalsArray[3]));
        } catch (Exception e) {
            return null;
        }
    }

    //Unlock Device Relay
    private String unlockRelay(Intent intentFromMainActivity) {
        // Same read-modify-write as lockDeviceRelay but sets byte 0 to 0. The caller must rewrite
        // the 212 to 215 checksum afterwards.
        try {
            String readDecimalsArray[];
            String readDecimalsArrayString = readBlockSafe(intentFromMainActivity, (byte) addrG, 0);
            readDecimalsArray = hexToDecimalString(readDecimalsArrayString).split(" ");
            readDecimalsArray[0] = "0";
            return writeBlockValues(intentFromMainActivity, (byte) addrG,(byte) Integer.parseInt(readDecimalsArray[0]),(byte) Integer.parseInt(readDecimalsArray[1]),(byte) Integer.parseInt(readDecimalsArray[2]),(byte) Integer.parseInt(readDecimalsArray[3]));
        } catch (Exception e) {
            return null;
        }
    }

    //Write Device Lock Key
    private String writeDeviceLockKey(String lockKey, Intent intentFromMainActivity) {
        // Takes the text after the first '@', cuts it at the first space and the first '&', and
        // writes its first four characters as single-digit bytes to block 212. For example
        // "x@5678&04 a1 ..." stores 05 06 07 08. A non-digit or fewer than four characters returns
        // null.
        byte lockPulseByte[] ;
        try {
            String keyString = lockKey.split("@")[1];
            String keyStringArray[] = keyString.split(" ");
            String finalKeyArray[] = keyStringArray[0].split("&");
            String finalKey = finalKeyArray[0];
            lockPulseByte = new byte[4];
            for(int i=0; i<4; i++){
                lockPulseByte[i] = (byte) Integer.parseInt(String.valueOf(finalKey.charAt(i)));
            }
            return writeBlockValues(intentFromMainActivity, (byte) blockAddrA, lockPulseByte[0],lockPulseByte[1],lockPulseByte[2],lockPulseByte[3]);
        } catch (Exception e){
            return null;
        }
    }

    //Is Password Set
    private String isPasswordSet(Intent intent){
        // Compares the raw hex text, so only byte 0 equal to 0x80 (decimal 128) counts as set. A
        // failed read makes split throw, and the calling branch's catch handles it.
        String readDecimalsArrayString = readBlockSafe(intent, (byte) addrG, 0);
        String passwordFlag[] = readDecimalsArrayString.split(" ");
        if(passwordFlag[0].equalsIgnoreCase("80")){
            return "true";
        } else {
            return "false";
        }
    }

    //Check Password
    private String checkPassword(String data, Intent intent){
        // Example: block 212 holding 01 02 03 04 becomes "1 2 3 4" and then "1234", which equals
        // the text after the first '@' of "unlockRelay@1234@...". A stored byte above 9, such as
        // 0x0c, contributes "12", so such a PIN can only match a longer string.
        String checkPassword[] = data.split("@");
        String passwordFromJS = checkPassword[1];
        String enteredPassword = hexToDecimalString(readBlockSafe(intent, (byte) blockAddrA, 0));
        enteredPassword = enteredPassword.replaceAll("\\s+","");
        if(enteredPassword.equals(passwordFromJS)) {
            return "true";
        } else {
            return "false";
        }
    }

    //Check UID
    private String checkUid(String uidFromJS, Intent intentFromMainActivity){
        // Exact string comparison with the hex text of blocks 0 and 1, trailing space included. It
        // returns "error" when the tag cannot be read, so callers distinguish an unread tag from a
        // mismatch.
        String actualUid;
        actualUid = readInitialData(intentFromMainActivity);
        if(actualUid != null) {
            if (uidFromJS.equals(actualUid)){
                actualUid = "yes";
            } else {
                actualUid = "no";
            }
        } else {
            actualUid = "error";
        }
        return actualUid;
    }

    //Write Timer Function
    private String writeTimerFunction(String timerFunction1, String timerFunction2, Intent intentFromMainActivity) {
        try {
            byte num0;
            byte num1;
            byte num3;
            // Read-modify-write of block 218. If the read fails, the split below throws and the
            // method returns null without writing.
            String timerFunctionValueRead = readBlockSafe(intentFromMainActivity, (byte) (addrO), 0);
            timerFunctionValueRead = hexToDecimalString(timerFunctionValueRead);
            String split[] = timerFunction1.split("@");
            num0 = (byte)Integer.parseInt(split[1]);
            split = timerFunction2.split("@");
            // Functions without instant control (Qe, Qc, Qt-Qtt) send "none": the relay's own
            // byte is kept then.
            String instantControl = split[1];
            split = timerFunctionValueRead.split(" ");
            split[0] = String.valueOf(num0);
            if (!instantControl.equalsIgnoreCase("none"))
                split[1] = instantControl;
            num0 = (byte)Integer.parseInt(split[0]);
            num1 = (byte)Integer.parseInt(split[1]);
            // Byte 2 is always written as 255, whatever value was stored before.
            byte num2 = (byte)255;
            // Byte 3 is kept as read. The setting commands later replace it with the 216 to 218
            // checksum.
            num3 = (byte)Integer.parseInt(split[3]);
            return writeBlockValues(intentFromMainActivity, (byte) (addrO), num0, num1, num2, num3);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns bytes 0 and 1 of block 218 as decimals separated by a space, for example "3 1". A
     * failed read throws out of this method to the caller.
     */
    private String readTimerFunction(Intent intentFromMainActivity){
        String timerFunctionValueRead;
        String finalTimerFunction;
        timerFunctionValueRead = readBlockSafe(intentFromMainActivity, (byte) (addrO), 0);
        timerFunctionValueRead = hexToDecimalString(timerFunctionValueRead);
        String timerFunction[];
        String timerFunction1;
        String timerFunction2;
        timerFunction = timerFunctionValueRead.split(" ");
        timerFunction1 = timerFunction[0];
        timerFunction2 = timerFunction[1];
        if(timerFunction1 != null) {
            finalTimerFunction = timerFunction1 + " " + timerFunction2;
            return finalTimerFunction;
        } else {
            return null;
        }
    }

    //Write Instant Control
    private String writeInstantControl(String instantControl, Intent intentFromMainActivity){
        // Replaces byte 1 of block 218 with the number after the first '@' and keeps bytes 0, 2
        // and 3. No checksum is rewritten here, so byte 3 keeps its earlier value.
        try {
            byte num0;
            byte num1;
            byte num2;
            byte num3;
            String instantControlXOR;
            String instantControlValueRead = readBlockSafe(intentFromMainActivity, (byte) (addrO), 0);
            String instantControlValueReadDecimalCID;
            instantControlValueReadDecimalCID = hexToDecimalString(instantControlValueRead);
            String split[] = instantControl.split("@");
            instantControlXOR = split[1];
            split = instantControlValueReadDecimalCID.split(" ");
            split[1] = String.valueOf(instantControlXOR);
            num0 = (byte)Integer.parseInt(split[0]);
            num1 = (byte)Integer.parseInt(split[1]);
            num2 = (byte)Integer.parseInt(split[2]);
            num3 = (byte)Integer.parseInt(split[3]);
            return writeBlockValues(intentFromMainActivity, (byte) (addrO), num0, num1, num2 ,num3);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns byte 1 of block 218 in decimal. A failed read throws rather than returning null.
     */
    private String readInstantControl(Intent intentFromMainActivity){
        String instantControlValueRead;
        String instantControlFinal;
        instantControlValueRead = readBlockSafe(intentFromMainActivity, (byte) (addrO), 0);
        instantControlValueRead = hexToDecimalString(instantControlValueRead);
        String instantControl[];
        String instantControlTemp;
        instantControl = instantControlValueRead.split(" ");
        instantControlTemp = instantControl[1];
        instantControlFinal = instantControlTemp;
        if(instantControlFinal != null) {
            return instantControlFinal;
        } else {
            return null;
        }
    }

    //Write Timer A
    private String writeTimerA(String timerAValue, Intent intentFromMainActivity){
        // Example: "setTimerA@1@2@3@4" gives 3,600,000 + 120,000 + 3,000 + 4 = 3,723,004 ms, which
        // is hex 38cefc, padded to "0038cefc" and written to block 217 as 00 38 ce fc.
        String timerAtVal1;
        String timerAtVal2;
        String timerAtVal3;
        String timerAtVal4;
        if(timerAValue.equalsIgnoreCase("none")){
            return null;
        }
        try{
            String tempTimer1[] = timerAValue.split("@");
            long convertedHours = Long.parseLong(tempTimer1[1]);
            long convertedMinutes = Long.parseLong(tempTimer1[2]);
            long convertedSeconds = Long.parseLong(tempTimer1[3]);
            long convertedMillis = Long.parseLong(tempTimer1[4]);
            String timerAt = Long.toHexString((convertedHours*60*60*1000)+(convertedMinutes*60*1000)+(convertedSeconds*1000)+(convertedMillis));
            // A total above 0xFFFFFFFF ms has more than eight hex digits. Nothing is padded then,
            // and only the first eight digits are written.
            int zeroesNeeded = (8-timerAt.length());
            for(int i = 0; i < zeroesNeeded; i++) {
                timerAt = "0" + timerAt;
            }
            timerAtVal1 = timerAt.substring(0, 2);
            timerAtVal2 = timerAt.substring(2,4);
            timerAtVal3 = timerAt.substring(4,6);
            timerAtVal4 = timerAt.substring(6,8);
            byte num00 = (byte)Integer.parseInt(timerAtVal1,16);
            byte num01 = (byte)Integer.parseInt(timerAtVal2,16);
            byte num02 = (byte)Integer.parseInt(timerAtVal3,16);
            byte num03 = (byte)Integer.parseInt(timerAtVal4,16);
            return writeBlockValues(intentFromMainActivity, (byte) (addrP), num00, num01, num02, num03);
        } catch (Exception e) {
            return null;
        }
    }

    //Read Timer A
    private String readTimerA(Intent intentFromMainActivity){
        // Reverses writeTimerA. "00 38 ce fc " becomes 3,723,004 ms, which gives 4 ms, 3,723 s = 1
        // h, 123 s = 2 min and 3 s, so the result is "1 2 3 4".
        String timerAtRead;
        long timerAtValFinal;
        String timerHr;
        String timerMin;
        String timerSecond;
        String mSeconds;
        timerAtRead = readBlockSafe(intentFromMainActivity, (byte) (addrP), 0);
        if(timerAtRead != null) {
            timerAtRead = timerAtRead.replaceAll("\\s","");
            timerAtValFinal = Long.parseLong(timerAtRead, 16);
            int convertedMSeconds = (int)(timerAtValFinal % 1000);
            timerAtValFinal = timerAtValFinal / 1000;
            int convertedHours = (int)(timerAtValFinal / 3600);
            timerAtValFinal = timerAtValFinal % 3600;
            int convertedMinutes = (int)(timerAtValFinal / 60);
            timerAtValFinal = timerAtValFinal % 60;
            timerMin = String.valueOf(convertedMinutes);
            int convertedSeconds = (int)timerAtValFinal;
            timerHr = String.valueOf(convertedHours);
            timerSecond = String.valueOf(convertedSeconds);
            mSeconds = String.valueOf(convertedMSeconds);
            timerAtRead = (timerHr + " " + timerMin + " " + timerSecond + " " + mSeconds);
            return timerAtRead;
        }
        return null;
    }

    //Write Timer B
    private String writeTimerB(String timerBValue, Intent intentFromMainActivity){
        // Same encoding as writeTimerA, stored in block 216 instead of 217.
        String timerBtVal1;
        String timerBtVal2;
        String timerBtVal3;
        String timerBtVal4;
        if(timerBValue.equalsIgnoreCase("none")){
            return null;
        }
        try{
            String tempTimer1[] = timerBValue.split("@");
            long convertedHours = Long.parseLong(tempTimer1[1]);
            long convertedMinutes = Long.parseLong(tempTimer1[2]);
            long convertedSeconds = Long.parseLong(tempTimer1[3]);
            long convertedMillis = Long.parseLong(tempTimer1[4]);
            String timerBt = Long.toHexString((convertedHours*60*60*1000)+(convertedMinutes*60*1000)+(convertedSeconds*1000)+(convertedMillis));
            int zeroesNeeded = (8-timerBt.length());
            for(int i = 0; i < zeroesNeeded; i++) {
                timerBt = "0" + timerBt;
            }
            timerBtVal1 = timerBt.substring(0, 2);
            timerBtVal2 = timerBt.substring(2,4);
            timerBtVal3 = timerBt.substring(4,6);
            timerBtVal4 = timerBt.substring(6,8);
            byte num00 = (byte)Integer.parseInt(timerBtVal1,16);
            byte num01 = (byte)Integer.parseInt(timerBtVal2,16);
            byte num02 = (byte)Integer.parseInt(timerBtVal3,16);
            byte num03 = (byte)Integer.parseInt(timerBtVal4,16);
            return writeBlockValues(intentFromMainActivity, (byte) (addrQ), num00, num01, num02, num03);
        } catch (Exception e) {
            return null;
        }
    }

    //Read Timer B
    private String readTimerB(Intent intentFromMainActivity){
        // Same decoding as readTimerA, applied to block 216.
        String timerBtRead;
        long timerBtValFinal;
        String timerHr;
        String timerMin;
        String timerSecond;
        String mSeconds;
        timerBtRead = readBlockSafe(intentFromMainActivity, (byte) (addrQ), 0);
        if(timerBtRead != null) {
            timerBtRead = timerBtRead.replaceAll("\\s","");
            timerBtValFinal = Long.parseLong(timerBtRead, 16);
            int convertedMSeconds = (int)(timerBtValFinal % 1000);
            timerBtValFinal = timerBtValFinal / 1000;
            int convertedHours = (int)(timerBtValFinal / 3600);
            timerBtValFinal = timerBtValFinal % 3600;
            int convertedMinutes = (int)(timerBtValFinal / 60);
            timerBtValFinal = timerBtValFinal % 60;
            timerMin = String.valueOf(convertedMinutes);
            int convertedSeconds = (int)timerBtValFinal;
            timerHr = String.valueOf(convertedHours);
            timerSecond = String.valueOf(convertedSeconds);
            mSeconds = String.valueOf(convertedMSeconds);
            timerBtRead = (timerHr + " " + timerMin + " " + timerSecond + " " + mSeconds);
            return timerBtRead;
        }
        return null;
    }

    //Read ETA Time
    private String readEtaTime(Intent intentFromMainActivity){
        // Decodes block 241 like the timers. The bytes aa 55 aa 55 are returned as "poweroff"
        // instead of a time.
        String etaTimeRead;
        long etaTimeValFinal;
        String etaTimeHr;
        String etaTimeMin;
        String etaTimeSecond;
        String mSeconds4;
        etaTimeRead = readBlockSafe(intentFromMainActivity, (byte) (addrU), 0);
        if(etaTimeRead != null) {
            // The check uses the lowercase output of bytesToHexString, so it only matches in that
            // form.
            if (etaTimeRead.contains("aa 55 aa 55")){
                etaTimeRead = "poweroff";
                return etaTimeRead;
            } else {
                etaTimeRead = etaTimeRead.replaceAll("\\s", "");
                etaTimeValFinal = Long.parseLong(etaTimeRead, 16);
                int convertedMSeconds = (int) (etaTimeValFinal % 1000);
                etaTimeValFinal = etaTimeValFinal / 1000;
                int convertedHours = (int) (etaTimeValFinal / 3600);
                etaTimeValFinal = etaTimeValFinal % 3600;
                int convertedMinutes = (int) (etaTimeValFinal / 60);
                etaTimeValFinal = etaTimeValFinal % 60;
                etaTimeMin = String.valueOf(convertedMinutes);
                int convertedSeconds = (int) etaTimeValFinal;
                etaTimeHr = String.valueOf(convertedHours);
                etaTimeSecond = String.valueOf(convertedSeconds);
                mSeconds4 = String.valueOf(convertedMSeconds);
                etaTimeRead = (etaTimeHr + " " + etaTimeMin + " " + etaTimeSecond + " " + mSeconds4);
                return etaTimeRead;
            }
        }
        return null;
    }

    //Read ETB Time
    private String readEtbTime(Intent intentFromMainActivity){
        // Decodes block 240 like the timers, with no "poweroff" check. For example, aa 55 aa 55
        // would decode to about 794,624 hours.
        String etbTimeRead;
        long etbTimeValFinal;
        String etbTimeHr;
        String etbTimeMin;
        String etbTimeSecond;
        String mSeconds4;
        etbTimeRead = readBlockSafe(intentFromMainActivity, (byte) (addrV), 0);
        if(etbTimeRead != null) {
            etbTimeRead = etbTimeRead.replaceAll("\\s","");
            etbTimeValFinal = Long.parseLong(etbTimeRead, 16);
            int convertedMSeconds = (int)(etbTimeValFinal % 1000);
            etbTimeValFinal = etbTimeValFinal / 1000;
            int convertedHours = (int)(etbTimeValFinal / 3600);
            etbTimeValFinal = etbTimeValFinal % 3600;
            int convertedMinutes = (int)(etbTimeValFinal / 60);
            etbTimeValFinal = etbTimeValFinal % 60;
            etbTimeMin = String.valueOf(convertedMinutes);
            int convertedSeconds = (int)etbTimeValFinal;
            etbTimeHr = String.valueOf(convertedHours);
            etbTimeSecond = String.valueOf(convertedSeconds);
            mSeconds4 = String.valueOf(convertedMSeconds);
            etbTimeRead = (etbTimeHr + " " + etbTimeMin + " " + etbTimeSecond + " " + mSeconds4);
            return etbTimeRead;
        }
        return null;
    }

    //Parse Diagnose Data
    private String parseDiagnoseStatus(Intent extractedIntent) {
        // Builds six tokens: y1, o1, o2, eta, etb and external power. Example: block 242 "00 98 aa
        // 55 " and block 236 byte 0 of 0xA2 give "on toggleOFF toggleON on on on". It returns null
        // when block 242 cannot be read.
        String flagDataASCII;
        String ascii7[];
        String ascii8[];
        String y1;
        String o1 = "";
        String o2 = "";
        String eta;
        String etb;
        String externalPower;
        flagDataASCII = readBlockSafe(extractedIntent, (byte)(addrW), 0);
        String systemStatusTagValueRead = readBlockSafe(extractedIntent, (byte)(addrT), 0);
        if(flagDataASCII != null) {
            ascii7 = flagDataASCII.split(" ");
            ascii8 = systemStatusTagValueRead.split(" ");
            // External power is "on" only when bytes 2 and 3 of block 242 are AA and 55, compared
            // without regard to case.
            if ((ascii7[2].compareToIgnoreCase("AA") == 0) && (ascii7[3].compareToIgnoreCase("55") == 0)){
                externalPower = "on";
            } else {
                externalPower = "off";
            }
        } else {
            return null;
        }
        y1 = ((Integer.parseInt(ascii7[1], 16) >> 7) & 0x1) == 1 ? "on" : "off";
        // Bits 4 and 3 of block 236 byte 0 select the o1 mode. Value 2 or 3 reports bit 6 of block
        // 242 byte 1 as on or off, while 1 and 0 report toggleON and toggleOFF. For 0xA2, 162 >> 3
        // = 20 and 20 & 3 = 0, which gives toggleOFF.
        int value1 = ((Integer.parseInt(ascii8[0], 16))) >> 3;
        value1 = value1 & 3;
        if((value1 == 2) || (value1 == 3)) {
            o1 = ((Integer.parseInt(ascii7[1], 16) >> 6) & 0x1) == 1 ? "on" : "off";
        } else if (value1 == 1){
            o1 = "toggleON";
        } else if (value1 == 0){
            o1 = "toggleOFF";
        }
        // Bits 2 and 1 select o2 in the same way, using bit 5 of block 242 byte 1. For 0xA2, 162
        // >> 1 = 81 and 81 & 3 = 1, which gives toggleON.
        value1 = ((Integer.parseInt(ascii8[0], 16))) >> 1;
        value1 = value1 & 3;
        if((value1 == 2) || (value1 == 3)) {
            o2 = ((Integer.parseInt(ascii7[1], 16) >> 5) & 0x1) == 1 ? "on" : "off";
        } else if (value1 == 1){
            o2 = "toggleON";
        } else if (value1 == 0){
            o2 = "toggleOFF";
        }
        // ETA uses bit 3 and ETB uses bit 4 of block 242 byte 1. For 0x98 both are set.
        eta = ((Integer.parseInt(ascii7[1], 16) >> 3) & 0x1) == 1 ? "on" : "off";
        etb = ((Integer.parseInt(ascii7[1], 16) >> 4) & 0x1) == 1 ? "on" : "off";
        String returnValue = y1 + " " + o1 + " " + o2 + " " + eta + " " + etb + " " + externalPower;
        return returnValue;
    }

    private IntentFilter[] buildNfcFilters() {
        IntentFilter ndefIntentFilter = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
        try {
            ndefIntentFilter.addDataType("*/*");
        }
        catch (IntentFilter.MalformedMimeTypeException e) {
            throw new RuntimeException("fail", e);
        }
        return new IntentFilter[] {ndefIntentFilter};
    }

    /**
     * The PendingIntent is built on the calling thread, and dispatch is switched on the UI thread,
     * because Android requires enableForegroundDispatch to run on the main thread while the
     * activity is resumed.
     */
    public void startNfc() {
        Log.d("NfcAPluginTimer", "startNfc");
        ensurePendingIntent();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NfcAdapter nfc = NfcAdapter.getDefaultAdapter(getActivity());
                // With no NFC adapter, or with the activity finishing, nothing is enabled and no
                // error is reported.
                if (nfc != null && !getActivity().isFinishing()) try {
                    nfc.enableForegroundDispatch(getActivity(), getPendingIntent(), buildNfcFilters(), getTechLists());
                    if (ndefMessage != null) {
                        nfc.setNdefPushMessage(ndefMessage, getActivity());
                    }
                } catch (IllegalStateException ex) {
                    Log.w("NfcAPluginTimer", "Illegal State Exception starting NFC. Assuming application is terminating.");
                }
            }
        });
    }

    private void ensurePendingIntent() {
        if (pendingIntent == null) {
            Activity activity = getActivity();
            Intent intent = new Intent(activity, activity.getClass());
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Created only once per handler. SINGLE_TOP with CLEAR_TOP brings tag intents to the
            // running activity instance instead of starting a new one.
            pendingIntent = PendingIntent.getActivity(activity, 0, intent, 0);
        }
    }

    /**
     * Switches foreground dispatch off on the UI thread. An IllegalStateException, which Android
     * throws when the activity is not resumed, is logged and ignored.
     */
    public void stopNfc() {
        Log.d("NfcAPluginTimer", "stopNfc");
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NfcAdapter nfc = NfcAdapter.getDefaultAdapter(getActivity());
                if (nfc != null) try {
                    nfc.disableForegroundDispatch(getActivity());
                } catch (IllegalStateException ex) {
                    Log.w("NfcAPluginTimer", "Illegal State Exception stopping NFC. Assuming application is terminating.");
                }
            }
        });
    }

    //region Utils
    private void logDebug(String msg) {
        // Uses a log tag different from the "NfcAPluginTimer" tag of the other log calls, so read
        // failures appear under their own tag.
        Log.d("NFCATimerPlugin : ", msg);
    }

    /**
     * Closes after a failed access and swallows any error from close itself, so cleanup never
     * replaces the method's own result.
     */
    private void closeQuietly(MifareBlockAccess access) {
        try {
            if (access != null) {
                access.close();
            }
        } catch (Exception ignored) {
        }
    }
    //endregion
}
