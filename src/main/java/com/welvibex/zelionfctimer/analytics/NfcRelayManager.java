/*
 * Keeps one shared model of a relay's settings, lock state and diagnose state, and turns the
 * operation the UI picks into text commands sent through an NfcCommandHandler bridge. A caller
 * binds a Context and Activity with attach, picks an operation with selectSettingsMode,
 * selectDiagnoseMode or selectLockMode, and then passes the tag's Intent to execute. Each select
 * method sets one command string to "yes" and one session flag. execute checks the device family
 * and then dispatches to the read, write, clone, lock or diagnose routines, which parse the
 * bridge's text replies into fields and return a result code string. Setters that change a value
 * call setChanged and notifyObservers, so registered observers see each update. All routines share
 * one request object, one request array and the nfcResult field, so calls must not overlap.
 */
package com.welvibex.zelionfctimer.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.welvibex.zelionfctimer.R;
import com.welvibex.zelionfctimer.nfc.command.NfcCommandHandler;
import com.welvibex.zelionfctimer.user_interfaces.RelayDashboardActivity;

import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the relay state read from or written to an NFC tag and runs the
 * selected NFC operation.
 * <p>
 * As an {@link Observable}, any UI component that registers via
 * {@link #addObserver(java.util.Observer)} is notified whenever one of its
 * observed values changes.
 */
public class NfcRelayManager extends Observable {

    // ------------------------------------------------------------------
    // Singleton so every activity reads/writes the same instance.
    // ------------------------------------------------------------------
    private static NfcRelayManager sInstance = new NfcRelayManager();

    /**
     * sInstance is already created when the class loads, so the null check only matters if the
     * field were cleared. Every caller gets the same object, and therefore the same command
     * selection and cached relay values.
     */
    public static NfcRelayManager getInstance() {
        if (sInstance == null) sInstance = new NfcRelayManager();
        return sInstance;
    }

    /**
     * Private, so getInstance is the way to obtain the model and every activity shares one state.
     */
    private NfcRelayManager() {
    }

    // ------------------------------------------------------------------
    // Model state
    // ------------------------------------------------------------------
    // Context + Activity handed to us by attach().
    private Context context;
    /**
     * stopDiagnosisIfIdle casts this to RelayDashboardActivity, so attach must receive that
     * activity type whenever a diagnosis can be flagged active.
     */
    private Activity activity;

    // The discriminator for execute().  "yes" selects the operation to run.
    private String readCmd     = "no";
    private String writeCmd    = "no";
    private String cloneCmd    = "no";
    private String readProtectionCmd = "no";
    private String setLockCmd = "no";
    private String changeLockCmd = "no";
    private String resetPinCmd = "no";
    private String unlockCmd = "no";
    private String diagnoseReadCmd = "no";
    private String diagnoseWriteCmd = "no";
    private String diagnoseResetCmd = "no";
    /**
     * The preset slots hold space-separated values. applyReadResponse replaces them with fields 0
     * to 3 of a diagnose reply and notifies observers when a value differs.
     */
    private String presetSlot1 = "0 0 10 0";
    private String presetSlot2 = "0 0 0 0";
    private String presetSlot3 = "0 0 7 0";
    private String presetSlot4 = "0 0 0 0";
    /**
     * Filled in by applyReadResponse from the timer function code and the two timer enable flags.
     */
    private String timerMode = "";
    /**
     * The relay, input, toggle and timer-enable flags mirror the last diagnose reply parsed by
     * applyReadResponse.
     */
    private boolean relay1Toggle = false;
    private boolean relay2Toggle = false;
    private boolean input1State = false;
    private boolean input2State = false;
    private boolean relay1On = false;
    private boolean relay2On = false;
    private boolean diagnoseMode = false;
    private boolean timerAEnabled = false;
    private boolean timerBEnabled = false;
    /**
     * The three diagnose values are set from the UI through their setters and sent as the Y1, O1
     * and O2 fields of the writeDiagnose command.
     */
    private String diagnoseY1 = "";
    private String diagnoseO1 = "";
    private String diagnoseO2 = "";
    /**
     * Becomes true once readUserDefinedName gets a good reply. createWriteRequest adds the
     * setUserDefinedName token only when this is true or the name is empty.
     */
    private boolean userNameRead = false;
    /**
     * Holds the raw reply to the readInitial command. The write, clone-free, lock, unlock, reset
     * and diagnose commands append it. A null reply stores null here.
     */
    private String uid = "";
    /**
     * Several routines return this field rather than a local result. A value cleared by one
     * routine stays visible in later return values until a routine sets it again: the select
     * methods, readUid, readTimerA, readTimerB and checkDeviceFamily.
     */
    private   boolean operationOk = true;
    private String errorMessage ="";
    /**
     * The select methods set exactly one of settingsSession, diagnoseSession and lockSession to
     * true. Each routine checks its session together with its command string before talking to the
     * tag.
     */
    private boolean settingsSession = false, diagnoseSession = false, lockSession = false, uidMismatch = false, cloneInProgress = false, clonePending = true;
    /**
     * The password and UID outcome flags are set from the bridge's reply in the write, clone,
     * diagnose and lock routines. They stay as they are for replies those routines do not
     * recognise.
     */
    private boolean incorrectFamily = false, passwordOk = false, passwordMismatch = false, readRequested = false, readFinished = false, writeRequested = false;
    /**
     * The finished flags are cleared by the select methods and set by the routines once a reply or
     * failure arrives. sendInitializeCommand sets the init flags.
     */
    private boolean writeFinished = false, cloneFinished = false, cloneRequested = false, initFlag = false, initialized = true, initPending = false, resetNeeded = true;
    /**
     * relayUid starts as null and is set only from field 11 of a diagnose reply. The other strings
     * start empty until a read, loadDefaults or a setter fills them.
     */
    private String refName = "", legacyText = "", userDefinedName = "", timerFunction = "", timerA = "", timerB = "", instantControl = "", relayUid;
    String[] allTimerCodes = {"D", "L-Lt", "A-At", "B","C", "H-Ht", "Li-Lit", "Di-Dit","N", "O", "P-Pt", "Tt", "Tl","W", "Ac", "Ad", "Ah", "Ak", "Qt-Qtt", "Bw"};
    String[] legacyTimerCodes = {"D","L","A","B","C","H","Li","Di","N","O","P","Tt","W","Ac","Ad","Ah","Ak", "Qc", "B", "Bw"};
    String[] compatTimerCodes = {"D", "L","A","B","C","H","Li","Di","N","O","P","Tt","W","Ac","Ad","Ah","Ak", "B", "Bw"};
    boolean legacyFlagA = false, legacyFlagB = false;
    String statusFlag = "no", statusText="";
    private boolean useTimerA = true, useTimerB=true;
    private int timerFunctionCode = 0;
    /**
     * instantControlValue becomes "128" for on, "0" for off and "none" for three timer functions
     * inside createWriteRequest. password stays "none" until setPassword runs, and resetAll
     * restores it to "none".
     */
    private String instantControlValue = "", password = "none";
    private boolean unlockPasswordMismatch = false, relayLocked = false, changeLockPending = false, unlockPending = false, diagnosisActive;
    /**
     * oldLockKey starts as "none" and is sent as the first half of the changeDeviceLockKey value.
     */
    private String lockKey = "", unlockKey = "", deviceLockStatus = "", oldLockKey = "none";
    // Request object reused across calls.
    private final JSONObject requestObject = new JSONObject();
    // Request array used for every NFC bridge call.
    private final JSONArray requestArray = new JSONArray();
    // Latest response from the NFC bridge.
    private String nfcResult = null;
    // Intent of the discovered NFC tag.
    private android.content.Intent intent;
    /**
     * Created by attach. Every routine calls executeCommand("TalkToNFC", requestArray, intent) on
     * it, so attach must run before execute or initialize.
     */
    private NfcCommandHandler nfcBridge;

    /**
     * Reads the device UID via "readInitial" and sets operationOk when the
     * response holds a seven-byte UID.
     */
    private boolean readUid() {
        // Clears the last reply so the log and later checks do not see a reply left by the
        // previous routine.
        nfcResult = null;
        // The tag is contacted only for read, diagnose read, read protection and clone. For other
        // commands the method returns operationOk unchanged and keeps the old uid.
        if (readCmd.equalsIgnoreCase("yes") || diagnoseReadCmd.equalsIgnoreCase("yes")
                || readProtectionCmd.equalsIgnoreCase("yes") || cloneCmd.equalsIgnoreCase("yes")) {
            try {
                // requestObject and requestArray are fields shared by every routine. Each call
                // overwrites the "type" key of the one object and appends that object to the array
                // again.
                requestObject.put("type", "readInitial");
                requestArray.put(requestObject);
                nfcResult = nfcBridge.executeCommand("TalkToNFC", requestArray, intent);
                // The raw reply is stored even if it is null or short. resetDiagnoseMode and the
                // read-protection path in execute test uid for emptiness later.
                uid = nfcResult;
                boolean uidRead = false;
                if (nfcResult != null) {
                    // The split is on single spaces. For example, "04 A1 B2 C3 D4 E5 F6" gives
                    // seven tokens, and the concatenation below reads all seven.
                    String[] inputArray = uid.split(" ");
                    uidRead = true;
                    // Fails when the UID has fewer than seven bytes; the catch below then clears operationOk.
                    String input = (inputArray[0] + inputArray[1] + inputArray[2] + inputArray[3] + inputArray[4] + inputArray[5] + inputArray[6]).toUpperCase();
                }
                // This is reached only when the concatenation above succeeded, or when the reply
                // was null, in which case uidRead stays false.
                operationOk = uidRead;
            } catch (Exception e) {
                e.printStackTrace();
                operationOk = false;
            }
        }
        // uid is logged even when no read happened, so the log can show a value from an earlier
        // call.
        Log.d("NFCTalkResult : ", "readUID() = " + uid);
        return operationOk;
    }

    /** Reads the relay's user-defined name. */
    private boolean readUserDefinedName() {
        nfcResult = null;
        // The name is read in the same three read modes as the timers. A clone does not read the
        // name.
        if (readCmd.equalsIgnoreCase("yes") || readProtectionCmd.equalsIgnoreCase("yes")
                || diagnoseReadCmd.equalsIgnoreCase("yes")) {
            try {
                requestObject.put("type", "readUserDefinedName");
                requestArray.put(requestObject);
                nfcResult = nfcBridge.executeCommand("TalkToNFC", requestArray, intent);
                // A reply containing the marker "ErrorOccurred:" counts as a failure just like a
                // null reply. The marker text itself is what gets stored in errorMessage.
                if (nfcResult != null && !nfcResult.contains("ErrorOccurred:")) {
                    userNameRead = true;
                    // setUserDefinedName turns the stored placeholder characters back into spaces
                    // and '@' and notifies observers when the name changed.
                    setUserDefinedName(nfcResult);
                } else {
                    errorMessage = "ErrorOccurred:";
                    operationOk = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // An exception's localized message replaces errorMessage, and the stored name is
                // left as it was.
                errorMessage = e.getLocalizedMessage();
                operationOk = false;
            }
        }
        Log.d("NFCTalkResult : ", "getRelayUserDefinedName() = " + userDefinedName);
        return operationOk;
    }

    /**
     * Sends one command of '&'-separated "key@value" fields, ending with the uid. For example, Y1
     * "1", O1 "0", O2 "1", password "none" and uid U give
     * "writeDiagnose&Y1@1&O1@0&O2@1&password@none&U". It returns null outside a diagnose session
     * with the diagnose write command selected, and execute passes that null back.
     */
    private String writeDiagnoseInfo() {
        if (diagnoseSession && diagnoseWriteCmd.equalsIgnoreCase("yes")) {
            String command = "writeDiagnose&Y1@" + diagnoseY1 + "&O1@" + diagnoseO1 + "&O2@" + diagnoseO2 + "&password@" + password + "&" + uid;
            Log.d("writeDiagnose = ", command);
            try {
                requestObject.put("type", command);
                requestArray.put(requestObject);
                nfcResult = nfcBridge.executeCommand("TalkToNFC", requestArray, intent);
                if (nfcResult != null) {
                    // The three UID and password replies leave nfcResult unchanged. execute
                    // returns such a reply as is, because it is not "writeDiagnoseInfoSuccess".
                    if (nfcResult.equalsIgnoreCase("UIDMismatchDiagnosis")) {
                        uidMismatch = true; passwordOk = false; passwordMismatch = false;
                    } else if (nfcResult.equalsIgnoreCase("passwordDiagnosis")) {
                        uidMismatch = false; passwordOk = true; passwordMismatch = false;
                    } else if (nfcResult.equalsIgnoreCase("passwordMismatchDiagnosis")) {
                        uidMismatch = false; passwordOk = false; passwordMismatch = true;
                    } else if (nfcResult.equalsIgnoreCase("failed")) {
                        uidMismatch = false;
                        operationOk = false;
                        nfcResult="writeDiagnoseInfoFailure";
                    } else {
                        uidMismatch = false; passwordOk = false; passwordMismatch = false;
                        applyReadResponse(nfcResult);
                        nfcResult="writeDiagnoseInfoSuccess";
                    }
                    writeFinished = true;
                } else {
                    uidMismatch = false;
                    operationOk = false;
                }
            } catch (Exception e) {
                e.printStackTrace(); uidMismatch = false; operationOk = false; writeFinished = true;
                // An exception returns straight away, which skips the normal return of nfcResult.
                return "writeDiagnoseInfoFailure";
            }
            return nfcResult;
        }
        return null;
    }

    private String readDiagnoseInfo() {
        // Cleared first so that a skipped session check returns null, which execute maps to the
        // failure code.
        nfcResult = null;
        if (diagnoseSession && diagnoseReadCmd.equalsIgnoreCase("yes")) {
            try {
                requestObject.put("type", "readDiagnose");
                requestArray.put(requestObject);
                nfcResult = nfcBridge.executeCommand("TalkToNFC", requestArray, intent);
                if (nfcResult != null) {
                    Log.d("readDiagnoseInfo()=", nfcResult);
                    // Only a reply equal to "failed", ignoring case, is a device-reported failure.
                    // Anything else is parsed as the state.
                    if (nfcResult.equalsIgnoreCase("failed")) {
                        operationOk = false;
                        nfcResult = "readDiagnoseInfoFailure";
                    } else {
                        applyReadResponse(nfcResult);
                        // Runs after the parse succeeds and notifies observers. execute reads
                        // isDiagnoseMode before this call to report the earlier mode.
                        setDiagnoseMode(true);
                        readFinished = true;
                        nfcResult = "readDiagnoseInfoSuccess";
                    }
                } else {
                    // A null reply still marks the read as finished so the UI does not wait for
                    // it.
                    operationOk = false; readFinished = true;
                    nfcResult = "readDiagnoseInfoFailure";
                }
            } catch (Exception e) { e.printStackTrace(); return null; }
        }
        Log.d("NFCTalkResult : ", "readDiagnoseInfo() = " + nfcResult);
        return nfcResult;
    }

    /**
     * Builds a space-separated list of "key@value" tokens for writeSettings and cloneSettings. A
     * full example: "setUserDefinedName@N setTimerFunction@19 setInstantControl@0
     * setTimerA@000@00@03@000 setTimerB@000@00@03@000 password@none U".
     */
    private String createWriteRequest() {
        String readUserName = "";
        userDefinedName=userDefinedName.replaceAll(" ", "\u00B8");
        userDefinedName=userDefinedName.replaceAll("@", "\u00BA");
        if(userNameRead){
            readUserName = "setUserDefinedName@" + userDefinedName;
        }
        // An empty name, or a name that was a single space before the replacement above, sends a
        // fixed run of '?' instead. This happens even when userNameRead is false. loadDefaults
        // sets the name to one space, so it leads here.
        if((userDefinedName==null) ||(userDefinedName.length ()==0) || (userDefinedName.equalsIgnoreCase("\u00B8")))
        {
            readUserName = "setUserDefinedName@???????????????";
        }
        String tfunction = "";
        // Maps timerFunction to its numeric code. A name the mapping does not know leaves the
        // previous code, which starts at 0.
        updateTimerFunctionCode();
        tfunction ="setTimerFunction@" + timerFunctionCode;

        String icontrol = "";
        // The instant-control token is added only when the stored reference name equals the
        // default_ref_name resource. For other families icontrol stays empty and the request gets
        // two adjacent spaces where it would be.
        if(refName.equalsIgnoreCase(context.getString(R.string.default_ref_name)))
        {
            // The three functions named by the qe, qc and qt resources send "none". Otherwise "on"
            // gives "128" and "off" gives "0". Any other instantControl keeps the previous
            // instantControlValue, which starts empty.
            if((timerFunction.equalsIgnoreCase(context.getString(R.string.qe)))|| (timerFunction.equalsIgnoreCase(context.getString(R.string.qc)))|| (timerFunction.equalsIgnoreCase(context.getString(R.string.qt))))
            {
                instantControlValue="none";

            }else if(instantControl.equalsIgnoreCase("on"))
            {
                instantControlValue="128";
            }else if(instantControl.equalsIgnoreCase("off"))
            {
                instantControlValue="0";
            }
            icontrol = "setInstantControl@" + instantControlValue;
        }
        String Timer_a = "";
        String Timer_b = "";
        String pwd = "";
        String resultRequest = "";
        if(useTimerA)
        {
            String s = timerA;
            // The timer's spaces become '@' so the value stays one token. For example, "000 00 03
            // 000" gives "setTimerA@000@00@03@000".
            s=s.replaceAll(" ", "@");
            Timer_a="setTimerA@"+ s;
        }else
        {
            // When timer A is not used, the literal "none" is sent in place of its value.
            Timer_a="setTimerA@" + "none";
        }

        if(useTimerB)
        {
            String s = timerB;
            s=s.replaceAll(" ", "@");
            Timer_b="setTimerB@"+ s;
        }else
        {
            Timer_b="setTimerB@" + "none";
        }
        // The password is sent in every write and clone request, "none" when none was set.
        pwd ="password@" +password;
        // A clone request ends with "no" in place of the uid. cloneSettings sets cloneInProgress
        // before building the request, and resetCommands and resetAll clear it.
        if(!cloneInProgress){
            resultRequest = readUserName + " " +tfunction + " " + icontrol + " " + Timer_a + " "+ Timer_b + " " +pwd + " " + uid;
        }else if(cloneInProgress==true ){
            resultRequest = readUserName + " "+tfunction + " " +icontrol + " " + Timer_a + " "+ Timer_b + " " +pwd + " " + "no";
        }else{
            resultRequest = null;
        }
        Log.d("NFCTalkResult","CreateWriteRequest() = " + resultRequest);
        return resultRequest;
    }
    private String writeSettings()
    {
        // Cleared so that a skipped session check gives either null or "writeFailure" at the end,
        // depending on operationOk.
        nfcResult = null;
        // Writes run only in a settings session with writeCmd "yes". createWriteRequest is not
        // called otherwise, so the name field keeps its decoded form.
        if (settingsSession && writeCmd.equalsIgnoreCase("yes"))
        {
            String name = createWriteRequest();
            String command = "writeSetting " + name;
            try
            {
                requestObject.put("type", command);
                requestArray.put(requestObject);
                nfcResult = nfcBridge.executeCommand("TalkToNFC", requestArray, intent);
                // Recognised replies set the password and UID flags for the UI. Other replies,
                // such as a success text, pass through and leave those flags unchanged.
                if (nfcResult != null) {
                    if (nfcResult.equalsIgnoreCase("UIDMismatch")) {
                        passwordOk = false;
                        passwordMismatch = false;
                        uidMismatch = true;
                    } else if (nfcResult.equalsIgnoreCase("password")) {
                        passwordOk = true;
                        passwordMismatch = false;
                        uidMismatch = false;
                    } else if (nfcResult.equalsIgnoreCase("passwordmismatch")) {
                        passwordOk = false;
                        passwordMismatch = true;
                        uidMismatch = false;
                    } else if (nfcResult.contains("ErrorOccurred:")) {
                        passwordOk = false;
                        passwordMismatch = false;
                        uidMismatch = false;
                        // An error reply clears operationOk, so the method returns "writeFailure"
                        // instead of the reply.
                        operationOk = false;
                    }
                    // Set for every non-null reply, including the error case, so the UI knows the
                    // write attempt is over.
                    writeFinished = true;
                } else {
                    // A null reply leaves writeFinished false and returns null, because
                    // operationOk is not cleared here. execute maps that null to "writeFailure".
                    passwordOk = false;
                    passwordMismatch = false;
                    uidMismatch = false;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                errorMessage = e.getLocalizedMessage();
                uidMismatch = false;
                operationOk = false;
                writeFinished = true;
            }
        }
        Log.d("NFCTalkResult : ", "writeSetting() = " +nfcResult);
        // The return value depends on operationOk as it stands now, which checkDeviceFamily set to
        // true just before. execute turns any reply containing "success" into "writeSuccess" and
        // returns other replies as they are.
        if(operationOk)
        {
            return nfcResult;
        }else
        {
            return "writeFailure";
        }
    }
    private String cloneSettings()
    {
        nfcResult = null;
        // Set before the session check so that createWriteRequest below puts "no" where the uid
        // would go.
        cloneInProgress = true;
        // Clones run only in a settings session with cloneCmd "yes". The flags are reset before
        // each attempt.
        if (settingsSession && cloneCmd.equalsIgnoreCase("yes"))
        {
            clonePending=true;
            passwordOk = false;
            passwordMismatch = false;
            String name = createWriteRequest();
            String command = "cloneSetting " + name;
            try
            {
                requestObject.put("type", command);
                requestArray.put(requestObject);
                nfcResult = nfcBridge.executeCommand("TalkToNFC", requestArray, intent);
                if (nfcResult != null)
                {
                    // The reply "false" clears clonePending. execute maps "false", or any text
                    // containing it, to "cloneFailure".
                    if (nfcResult.equalsIgnoreCase("false")) {
                        clonePending = false;
                        passwordOk = false;
                        passwordMismatch = false;
                    }else if (nfcResult.equalsIgnoreCase("passwordClone"))
                    {
                        clonePending = true;
                        passwordOk = true;
                        passwordMismatch = false;
                    }else if (nfcResult.equalsIgnoreCase("passwordMismatchClone"))
                    {
                        clonePending = true;
                        passwordOk = false;
                        passwordMismatch = true;
                    } else if (nfcResult.equalsIgnoreCase("ErrorOccurred:"))
                    {

                        clonePending = false;
                        passwordOk = false;
                        passwordMismatch = false;
                        nfcResult ="false";
                    }
                    // Other replies, such as one containing "success", keep the flags set above.
                    // execute then reports "cloneSuccess" or returns the reply itself.
                    cloneFinished=true;
                }
            }
            catch (Exception e)
            {
                // On an exception nfcResult keeps whatever was assigned before the throw, which is
                // null if the bridge call itself threw.
                errorMessage = e.getLocalizedMessage();
                operationOk = false;
                cloneFinished = true;
            }
        }
        Log.d("NFCTalkResult : ", "cloneSetting() = " + nfcResult);
        return nfcResult;
    }
    private String resetDiagnoseMode()
    {
        nfcResult = null;
        // This runs for any settings or lock session, which is how stopDiagnosisIfIdle can reset
        // diagnose mode before a normal operation. In a diagnose session it runs only when the
        // reset command is selected.
        if (settingsSession || (diagnoseSession && diagnoseResetCmd.equalsIgnoreCase("yes")) || lockSession)
        {
            String resetTheDiagnoseMode = "";
            // Without a uid the command would end in a bare '@'. readUid contacts the tag only in
            // the read, diagnose read, read protection and clone modes, so in other modes uid can
            // stay empty.
            if(uid==null || uid.length()<=0)
            {
                readUid();
            }
            // An explicit diagnose reset sends "resetTheDiagnoseMode@U". Every other path sends
            // "resetAbsolutelyTheDiagnoseMode@U".
            if (diagnoseSession && diagnoseResetCmd.equalsIgnoreCase("yes")) {
                resetTheDiagnoseMode = "resetTheDiagnoseMode@" + uid;
            } else {
                resetTheDiagnoseMode = "resetAbsolutelyTheDiagnoseMode@" + uid;
            }
            String command = resetTheDiagnoseMode;
            try
            {
                requestObject.put("type", command);
                requestArray.put(requestObject);
                nfcResult = nfcBridge.executeCommand("TalkToNFC", requestArray, intent);
                if (nfcResult != null && !nfcResult.contains("ErrorOccurred:"))
                {
                    // Success clears diagnoseMode directly, without notifying observers, and marks
                    // the write finished. The two named failure replies are kept in errorMessage
                    // and returned.
                    if(nfcResult.equalsIgnoreCase("resetDiagnoseModeSuccess"))
                    {
                        diagnoseMode = false;
                        writeFinished = true;
                    }else if(nfcResult.equalsIgnoreCase("UIDMismatchDiagnosisExit"))
                    {
                        errorMessage = nfcResult;
                        nfcResult ="UIDMismatchDiagnosisExit";
                    } else if(nfcResult.equalsIgnoreCase("resetDiagnoseModeFailure"))
                    {
                        errorMessage = nfcResult;
                        nfcResult ="resetDiagnoseModeFailure";
                    }
                } else
                {
                    // A null or error reply is kept in errorMessage, and the method returns
                    // "resetDiagnoseModeFailure".
                    errorMessage = nfcResult;
                    nfcResult ="resetDiagnoseModeFailure";

                }
            }
            catch (Exception e)
            {
                // An exception is only logged. nfcResult keeps any reply already received, or
                // null.
                e.printStackTrace();
            }
        }
        Log.d("NFCTalkResult : ", "resetDiagnose() = " + nfcResult);
        return nfcResult;
    }
    private String getDiagnoseStatus()
    {
        nfcResult = null;
        // The device is queried in every session type.
        if (settingsSession || diagnoseSession || lockSession)
        {
            try {
                requestObject.put("type", "getTheDiagnoseMode");
                requestArray.put(requestObject);
                nfcResult = nfcBridge.executeCommand("TalkToNFC", requestArray, intent);
                // Any non-error reply is returned unchanged and clears diagnoseMode locally.
                // stopDiagnosisIfIdle compares the reply with "on" to decide whether to reset.
                if( nfcResult != null && !nfcResult.contains("ErrorOccurred:"))
                {
                    diagnoseMode=false;
                    writeFinished = true;
                } else
                {
                    // A null or error reply is stored in errorMessage and replaced by
                    // "getDiagnoseModeFailure", which is not "on", so no reset follows.
                    errorMessage = nfcResult;
                    nfcResult ="getDiagnoseModeFailure";
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.d("NFCTalkResult : ", "getDiagnoseStatus() = " + nfcResult);
        return nfcResult;
    }

    /** Reads the relay's reference name. */
    private boolean readReferenceName() {
        nfcResult = null;
        if (readCmd.equalsIgnoreCase("yes") || readProtectionCmd.equalsIgnoreCase("yes")
                || diagnoseReadCmd.equalsIgnoreCase("yes")) {
            try {
                requestObject.put("type", "readReferenceName");
                requestArray.put(requestObject);
                nfcResult = nfcBridge.executeCommand("TalkToNFC", requestArray, intent);
                // A good reply replaces refName, which createWriteRequest later compares with the
                // default_ref_name resource.
                if (nfcResult != null && !nfcResult.contains("ErrorOccurred:")) {
                    refName = nfcResult;
                } else {
                    operationOk = false;
                    errorMessage = nfcResult;
                }
            } catch (Exception e) {
                // An exception is only logged, and operationOk keeps its earlier value.
                e.printStackTrace();
            }
        }
        Log.d("NFCTalkResult : ", "getRelayReferenceName() = " + refName);
        return operationOk;
    }

    /**
     * Sends the readReferenceName command and sets operationOk when the tag
     * belongs to the expected device family; incorrectFamily otherwise.
     */
    private boolean checkDeviceFamily() {
        // This runs for every command, with no session or command check. Both flags are reset so
        // that each execute reports the family result of this tag alone.
        nfcResult = "";
        operationOk = false; incorrectFamily = false;
        try {
            requestObject.put("type", "readReferenceName");
            requestArray.put(requestObject);
            nfcResult = nfcBridge.executeCommand("TalkToNFC", requestArray, intent);
            if (nfcResult != null) {
                // The reply is compared with the default_ref_name resource, ignoring case. On
                // either branch stopDiagnosisIfIdle runs first and may send more commands, which
                // overwrite nfcResult.
                if (nfcResult.equalsIgnoreCase(context.getString(R.string.default_ref_name))) {
                    stopDiagnosisIfIdle();
                    operationOk = true;
                } else {
                    stopDiagnosisIfIdle();
                    operationOk = false; incorrectFamily = true;
                }
            } else {
                // A null reply leaves incorrectFamily false, so execute reports the plain failure
                // code rather than the family one.
                errorMessage = ""; operationOk = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorMessage = e.getLocalizedMessage();
            operationOk = false;
        }
        return operationOk;
    }

    /**
     * Leaves diagnose mode on the relay unless a diagnose operation is selected.
     */
    private void stopDiagnosisIfIdle() {
        // The reset is skipped while any diagnose command is selected, so that a diagnose read,
        // write or reset is not undone before it runs.
        if (diagnoseReadCmd.equalsIgnoreCase("no")
                && diagnoseWriteCmd.equalsIgnoreCase("no")
                && diagnoseResetCmd.equalsIgnoreCase("no")) {
            // When the app has flagged a diagnosis as active, it resets without asking the device,
            // clears the flag and tells the dashboard activity that no refresh is pending.
            if (isDiagnosisActive()) {
                Log.d("@1234@","Stopping diagnosis");
                resetDiagnoseMode();
                setDiagnosisActive(false);
                ((RelayDashboardActivity) activity).setRefreshPending(false);
            } else {
                // Otherwise it asks the device and resets only when the reply is "on", ignoring
                // case.
                if (getDiagnoseStatus().equalsIgnoreCase("on")) {
                    resetDiagnoseMode();
                }
            }
        }
    }

    /** Reads the timer function and the instant control state. */
    private boolean readTimerFunction() {
        nfcResult = null;
        if (readCmd.equalsIgnoreCase("yes") || diagnoseReadCmd.equalsIgnoreCase("yes")
                || readProtectionCmd.equalsIgnoreCase("yes")) {
            try {
                requestObject.put("type", "readTimerFunction");
                requestArray.put(requestObject);
                nfcResult = nfcBridge.executeCommand("TalkToNFC", requestArray, intent);
                if (nfcResult != null) {
                    // The reply holds two integers, the function code and the instant-control
                    // mode. For example, "19 0" gives "A-At" with instant control "off", and "33
                    // 128" gives "P-Pt" with "on".
                    String[] tokens = nfcResult.split(" ");
                    int function = Integer.parseInt(tokens[0]);
                    int mode = Integer.parseInt(tokens[1]);
                    // A mode other than 128 or 0 leaves instantControl unchanged.
                    if (mode == 128) { setInstantControl("on"); } else if (mode == 0) { setInstantControl("off"); }
                    // This switch is the inverse of updateTimerFunctionCode. Any code not listed,
                    // including 50, becomes "Bw".
                    switch (function) {
                        case 17: setTimerFunction("D-Dt"); break;
                        case 18: setTimerFunction("L-Lt"); break;
                        case 19: setTimerFunction("A-At"); break;
                        case 20: setTimerFunction("B"); break;
                        case 21: setTimerFunction("C"); break;
                        case 22: setTimerFunction("H-Ht"); break;
                        case 23: setTimerFunction("Li-Lit"); break;
                        case 24: setTimerFunction("Di-Dit"); break;
                        case 25: setTimerFunction("N"); break;
                        case 32: setTimerFunction("O"); break;
                        case 33: setTimerFunction("P-Pt"); break;
                        case 34: setTimerFunction("Tt"); break;
                        case 35: setTimerFunction("W"); break;
                        case 36: setTimerFunction("Ac"); break;
                        case 37: setTimerFunction("Ad"); break;
                        case 38: setTimerFunction("Ah"); break;
                        case 39: setTimerFunction("Ak"); break;
                        case 40: setTimerFunction("Tl"); break;
                        case 48: setTimerFunction("Qt-Qtt"); break;
                        default: setTimerFunction("Bw"); break;
                    }
                } else { errorMessage = ""; operationOk = false; }
            } catch (Exception e) { errorMessage = e.getLocalizedMessage(); operationOk = false; e.printStackTrace(); }
        }
        Log.d("NFCTalkResult : ", "getSettingsTimerFunction()-> instant control value = " + instantControl);
        Log.d("NFCTalkResult : ", "getSettingsTimerFunction() = " + timerFunction);
        return operationOk;
    }

    /** Reads the timer A value. */
    private boolean readTimerA() {
        nfcResult = null;
        if (readCmd.equalsIgnoreCase("yes") || diagnoseReadCmd.equalsIgnoreCase("yes") || readProtectionCmd.equalsIgnoreCase("yes")) {
            try {
                requestObject.put("type", "readTimerA");
                requestArray.put(requestObject);
                nfcResult = nfcBridge.executeCommand("TalkToNFC", requestArray, intent);
                // formatTimerString normalises the reply first. A non-null reply sets operationOk
                // back to true even if an earlier read had cleared it.
                if (nfcResult != null) { setTimerA(formatTimerString(nfcResult)); operationOk = true; }
                else { operationOk = false; }
            } catch (Exception e) { errorMessage = e.getLocalizedMessage(); operationOk = false; }
        }
        Log.d("NFCTalkResult : ", "getSettingsTimerA() = " + timerA);
        return operationOk;
    }

    /** Reads the timer B value. */
    private boolean readTimerB() {
        // nfcResult is not cleared first, unlike the other reads. This read sets readFinished on
        // every outcome, so the timer reads are marked complete once timer B is done.
        if (readCmd.equalsIgnoreCase("yes") || diagnoseReadCmd.equalsIgnoreCase("yes") || readProtectionCmd.equalsIgnoreCase("yes")) {
            try {
                requestObject.put("type", "readTimerB");
                requestArray.put(requestObject);
                nfcResult = nfcBridge.executeCommand("TalkToNFC", requestArray, intent);
                if (nfcResult != null) { setTimerB(formatTimerString(nfcResult)); readFinished = true; operationOk = true; }
                else { operationOk = false; readFinished = true; }
            } catch (Exception e) { errorMessage = e.getLocalizedMessage(); operationOk = false; readFinished = true; }
        }
        Log.d("NFCTalkResult : ", "getSettingsTimerB() = " + timerB);
        return operationOk;
    }
    /** Converts timerFunction string to integer code. */
    private void updateTimerFunctionCode() {
        // The names and codes match the switch in readTimerFunction. A name that is not listed
        // leaves timerFunctionCode as it was.
        if (timerFunction.equalsIgnoreCase("D-Dt")) timerFunctionCode = 17;
        else if (timerFunction.equalsIgnoreCase("L-Lt")) timerFunctionCode = 18;
        else if (timerFunction.equalsIgnoreCase("A-At")) timerFunctionCode = 19;
        else if (timerFunction.equalsIgnoreCase("B")) timerFunctionCode = 20;
        else if (timerFunction.equalsIgnoreCase("C")) timerFunctionCode = 21;
        else if (timerFunction.equalsIgnoreCase("H-Ht")) timerFunctionCode = 22;
        else if (timerFunction.equalsIgnoreCase("Li-Lit")) timerFunctionCode = 23;
        else if (timerFunction.equalsIgnoreCase("Di-Dit")) timerFunctionCode = 24;
        else if (timerFunction.equalsIgnoreCase("N")) timerFunctionCode = 25;
        else if (timerFunction.equalsIgnoreCase("O")) timerFunctionCode = 32;
        else if (timerFunction.equalsIgnoreCase("P-Pt")) timerFunctionCode = 33;
        else if (timerFunction.equalsIgnoreCase("Tt")) timerFunctionCode = 34;
        else if (timerFunction.equalsIgnoreCase("W")) timerFunctionCode = 35;
        else if (timerFunction.equalsIgnoreCase("Ac")) timerFunctionCode = 36;
        else if (timerFunction.equalsIgnoreCase("Ad")) timerFunctionCode = 37;
        else if (timerFunction.equalsIgnoreCase("Ah")) timerFunctionCode = 38;
        else if (timerFunction.equalsIgnoreCase("Ak")) timerFunctionCode = 39;
        else if (timerFunction.equalsIgnoreCase("Tl")) timerFunctionCode = 40;
        else if (timerFunction.equalsIgnoreCase("Qt-Qtt")) timerFunctionCode = 48;
        else if (timerFunction.equalsIgnoreCase("Bw")) timerFunctionCode = 50;
        else return;
    }

    /** Reads the device lock status; the lock flag is bit 7 of the response. */
    private boolean readDeviceLockStatus() {
        nfcResult = null;
        // The device is read only in a lock session with read protection selected. Otherwise the
        // method returns operationOk as it stands.
        if (lockSession && readProtectionCmd.equalsIgnoreCase("yes"))
        {
            try
            {
                requestObject.put("type", "getDeviceLockStatusFromDevice");
                requestArray.put(requestObject);
                nfcResult = nfcBridge.executeCommand("TalkToNFC", requestArray, intent);
                if (nfcResult != null) {
                    String statusValue = nfcResult;
                    // The reply must be a decimal integer, or the catch clears operationOk.
                    // Shifting right by 7 turns 128 into 1 and 127 into 0, while 256 becomes 2.
                    int value = Integer.parseInt(statusValue);
                    value >>= 7;
                    statusValue = String.valueOf(value);
                    // Notifies observers only when the derived text differs from the stored
                    // status.
                    setDeviceLockStatus(statusValue);
                    readFinished = true;
                }else
                {
                    readFinished = true;
                    errorMessage="";
                    operationOk=false;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                readFinished = true;
                errorMessage= e.getLocalizedMessage();
                operationOk=false;
                return operationOk;
            }
        }
        Log.d("NFCTalkResult : ", "getDeviceLockStatusFromDevice() = " + deviceLockStatus);

        return operationOk;
    }

    private String changeDeviceLockKey()
    {
        nfcResult = null;
        if (changeLockCmd.equalsIgnoreCase("yes") && lockSession)
        {
            // The command joins the old and new keys with '-' and adds the uid after '&'. For
            // example, old "none", new "1234" and uid U give "changeDeviceLockKey@none-1234&U".
            String command = "changeDeviceLockKey@" + oldLockKey + "-" + lockKey + "&" + uid;
            try
            {
                requestObject.put("type", command);
                requestArray.put(requestObject);
                nfcResult = nfcBridge.executeCommand("TalkToNFC", requestArray, intent);
                if (nfcResult != null && !nfcResult.contains("ErrorOccurred:"))
                {
                    // A UID mismatch marks the relay locked. "unlocked" clears the pending change.
                    // A password mismatch keeps the change pending. Any other reply also keeps the
                    // change pending.
                    if (nfcResult.equalsIgnoreCase("UIDMismatchChangeLock")) {
                        uidMismatch = true;
                        relayLocked=true;
                        passwordMismatch = false;
                    } else if(nfcResult.equalsIgnoreCase("unlocked"))
                    {
                        changeLockPending=false;
                        passwordMismatch = false;
                        uidMismatch= false;
                    } else if(nfcResult.equalsIgnoreCase("passwordmismatchChangeLockKey"))
                    {
                        changeLockPending=true;
                        passwordMismatch = true;
                        uidMismatch= false;
                    } else
                    {
                        uidMismatch = false;
                        changeLockPending=true;
                        passwordMismatch = false;
                    }
                } else
                {
                    uidMismatch = false;
                    // A null or error reply becomes "changeLockFailure", which execute returns as
                    // is.
                    nfcResult ="changeLockFailure";
                    operationOk=false;
                }
                writeFinished = true;
            } catch (Exception e)
            {
                e.printStackTrace();
                uidMismatch = false;
                writeFinished = true;
                errorMessage = e.getLocalizedMessage();
                nfcResult ="changeLockFailure";
                operationOk=false;
                return nfcResult;
            }
        }
        Log.d("NFCTalkResult : ", "updateDeviceLockKey() = " + nfcResult);
        return nfcResult;
    }

    private String setDeviceLockKey()
    {
        nfcResult = null;
        if (setLockCmd.equalsIgnoreCase("yes") && lockSession)
        {
            // For example, key "1234" and uid U give "setDeviceLockKey@1234&U".
            String command = "setDeviceLockKey@" + lockKey + "&" + uid;
            try
            {
                requestObject.put("type", command);
                requestArray.put(requestObject);
                nfcResult = nfcBridge.executeCommand("TalkToNFC", requestArray, intent);
                if (nfcResult != null && !nfcResult.contains("ErrorOccurred:"))
                {
                    // Only the reply "locked" sets relayLocked. A UID mismatch and every other
                    // non-error reply clear it.
                    if (nfcResult.equalsIgnoreCase("UIDMismatchLock")) {
                        uidMismatch = true;
                        relayLocked=false;
                    } else if(nfcResult.equalsIgnoreCase("locked"))
                    {
                        relayLocked=true;
                        uidMismatch= false;
                    } else
                    {
                        uidMismatch= false;
                        relayLocked=false;
                    }
                } else
                {
                    uidMismatch = false;
                    operationOk=false;
                    nfcResult ="lockFailure";
                }
                writeFinished = true;
            } catch (Exception e)
            {
                e.printStackTrace();
                writeFinished = true;
                uidMismatch = false;
                errorMessage = e.getLocalizedMessage();
                nfcResult ="lockFailure";
                operationOk=false;
                return nfcResult;
            }
        }
        Log.d("NFCTalkResult : ", "setDeviceLockKey() = " + nfcResult);
        return nfcResult;
    }
    private String unlockRelay()
    {
        nfcResult = null;
        if (unlockCmd.equalsIgnoreCase("yes") && lockSession)
        {
            // Unlike the lock commands, '@' separates the key from the uid here. For example, key
            // "1234" and uid U give "unlockRelay@1234@U".
            String command = "unlockRelay@" + unlockKey + "@" + uid;
            try
            {
                requestObject.put("type", command);
                requestArray.put(requestObject);
                nfcResult = nfcBridge.executeCommand("TalkToNFC", requestArray, intent);
                if (nfcResult != null && !nfcResult.contains("ErrorOccurred:"))
                {
                    // "alreadyunlocked" is the one reply that clears relayLocked. Every other
                    // non-error reply leaves the relay marked locked, and a password mismatch also
                    // sets unlockPasswordMismatch.
                    if (nfcResult.equalsIgnoreCase("UIDMismatchProtection")) {
                        uidMismatch = true;
                        relayLocked=true;
                        unlockPasswordMismatch= false;
                    } else if(nfcResult.equalsIgnoreCase("alreadyunlocked"))
                    {
                        uidMismatch= false;
                        relayLocked=false;
                        unlockPasswordMismatch= false;
                    } else if(nfcResult.equalsIgnoreCase("passwordmismatchProtection"))
                    {
                        uidMismatch= false;
                        relayLocked=true;
                        unlockPasswordMismatch= true;
                    } else {
                        uidMismatch = false;
                        relayLocked=true;
                        unlockPasswordMismatch= false;
                    }
                } else
                {
                    uidMismatch = false;
                    operationOk=false;
                    // A null or error reply becomes "unlockFailure", which execute returns as is.
                    nfcResult ="unlockFailure";
                }
                writeFinished = true;
            } catch (Exception e)
            {
                e.printStackTrace();
                writeFinished = true;
                uidMismatch = false;
                errorMessage = e.getLocalizedMessage();
                operationOk=false;
                nfcResult ="unlockFailure";
                return nfcResult;
            }
        }
        Log.d("NFCTalkResult : ", "unlockRelay() = " + nfcResult);
        return nfcResult;
    }
    private String resetToFactory()
    {
        nfcResult = null;
        if (resetPinCmd.equalsIgnoreCase("yes") && lockSession)
        {
            // For example, uid U gives "resetToFactory&U".
            String command ="resetToFactory&" + uid;
            try
            {
                requestObject.put("type", command);
                requestArray.put(requestObject);
                nfcResult = nfcBridge.executeCommand("TalkToNFC", requestArray, intent);
                if (nfcResult != null && !nfcResult.contains("ErrorOccurred:"))
                {
                    // Only the UID mismatch reply sets uidMismatch. "success" and
                    // "AlreadyUnlockedWhileReset" clear it, and any other reply leaves it as it
                    // was.
                    if (nfcResult.equalsIgnoreCase("UIDMismatchResetPin"))
                    {
                        uidMismatch = true;
                    } else if(nfcResult.equalsIgnoreCase("success")|| nfcResult.equalsIgnoreCase("AlreadyUnlockedWhileReset"))
                    {
                        uidMismatch= false;
                    }
                } else
                {
                    // A null or error reply returns "resetPinFailure" at once, after marking the
                    // write finished.
                    uidMismatch = false;
                    operationOk=false;
                    writeFinished = true;
                    nfcResult ="resetPinFailure";
                    return nfcResult;
                }
                writeFinished = true;
            } catch (Exception e)
            {
                e.printStackTrace();
                writeFinished = true;
                errorMessage = e.getLocalizedMessage();
                uidMismatch = false;
                operationOk=false;
                nfcResult ="resetPinFailure";
                return nfcResult;
            }
            // Returns the raw reply here, so the log line below is reached only when the command
            // was not selected.
            return nfcResult;
        }
        Log.d("NFCTalkResult : ", "resetToFactory() = " + nfcResult);
        return nfcResult;
    }

    /**
     * Runs the selected NFC operation on the tag of the given Intent and
     * returns its result code.
     */
    public String execute(android.content.Intent intentFromTag)
    {
        // Stored in a field because every routine, and a later initialize call, passes this intent
        // to the bridge.
        this.intent = intentFromTag;
        if (readCmd.equalsIgnoreCase("yes"))
        {
            // Each branch first checks the device family. That check may also take the relay out
            // of diagnose mode.
            if(checkDeviceFamily())
            {
                // All six reads run even if an early one fails. Several of them return the shared
                // operationOk, so a later read that sets it back to true can hide an earlier
                // failure in its own return value.
                boolean r12 = readReferenceName();
                boolean r10 = readUserDefinedName();
                boolean r20 = readTimerFunction();
                boolean r21 = readTimerA();
                boolean r22 = readTimerB();
                boolean r9 = readUid();
                // readUid runs last, so its result reflects whether the UID reply had seven
                // tokens.
                if (r12 && r10 && r20 && r21 && r22 && r9)
                {
                    return "readSuccess";
                } else
                {
                    return "readFailure";
                }
            } else
            {
                if(incorrectFamily)
                {
                    return "readFailure:IncorrectDeviceFamily";
                } else
                {
                    return "readFailure";
                }
            }

        }
        else if(writeCmd.equalsIgnoreCase("yes"))
        {
            if(checkDeviceFamily())
            {
                String reStatus =  writeSettings();
                if(reStatus!=null)
                {
                    // Any reply containing "success", case-sensitive, counts as success. Password
                    // and UID replies, or "writeFailure", are returned to the caller as they are.
                    if (reStatus.contains("success"))
                    {
                        return "writeSuccess";
                    } else {
                        return reStatus;
                    }
                } else
                {
                    return "writeFailure";
                }
            } else
            {
                if(incorrectFamily)
                {
                    return "writeFailure:IncorrectDeviceFamily";
                } else
                {
                    return "writeFailure";
                }
            }

        }
        else if(cloneCmd.equalsIgnoreCase("yes"))
        {
            if(checkDeviceFamily())
            {
                String reStatus =  cloneSettings();
                // A null reply, or text containing "false", maps to "cloneFailure". Password
                // replies such as "passwordClone" are returned as they are.
                if(reStatus!=null && reStatus.contains("success"))
                {
                    return "cloneSuccess";
                } else if(reStatus==null || reStatus.contains("false"))
                {
                    return "cloneFailure";
                } else
                {
                    return reStatus;
                }

            }else
            {
                if(incorrectFamily)
                {
                    return "cloneFailure:IncorrectDeviceFamily";
                } else
                {
                    return "cloneFailure";
                }
            }

        }
        else if(readProtectionCmd.equalsIgnoreCase("yes"))
        {
            if(checkDeviceFamily())
            {
                // The name and uid are read first, so the uid test below sees the uid from this
                // tag.
                readUserDefinedName();
                readUid();
                // The result of this first call is not used. The second call in the condition
                // decides the outcome, along with a non-empty uid.
                readDeviceLockStatus();
                if(readDeviceLockStatus()&& uid!=null && uid.length()>0 )
                    return "readSuccess";
                else
                    return "readProtectionFailure";
            }else
            {
                if(incorrectFamily)
                {
                    return "readProtectionFailure:IncorrectDeviceFamily";
                } else
                {
                    return "readProtectionFailure";
                }
            }

        } else if(unlockCmd.equalsIgnoreCase("yes"))
        {
            if(checkDeviceFamily())
            {
                String reStatus =  unlockRelay();
                if(reStatus!=null)
                {
                    // Only an exact "success" reply, ignoring case, becomes "unlockSuccess".
                    // Replies like "alreadyunlocked" are returned as they are.
                    if (reStatus.equalsIgnoreCase("success"))
                    {
                        return "unlockSuccess";
                    } else
                    {
                        return reStatus;
                    }
                } else
                {
                    return "unlockFailure";
                }
            }else
            {
                if(incorrectFamily)
                {
                    if(incorrectFamily)
                    {
                        return "unlockFailure:IncorrectDeviceFamily";
                    }
                } else
                {
                    return "unlockFailure";
                }
            }

        }
        else if(setLockCmd.equalsIgnoreCase("yes"))
        {
            if(checkDeviceFamily())
            {
                String reStatus =  setDeviceLockKey();
                if(reStatus!=null)
                {
                    // Only an exact "success" reply becomes "lockSuccess". A "locked" reply is
                    // returned as is.
                    if (reStatus.equalsIgnoreCase("success"))
                    {
                        return "lockSuccess";
                    } else
                    {
                        return reStatus;
                    }
                } else
                {
                    return "lockFailure";
                }
            }else
            {
                if(incorrectFamily)
                {
                    return "lockFailure:IncorrectDeviceFamily";
                } else
                {
                    return "lockFailure";
                }
            }
        }else if(changeLockCmd.equalsIgnoreCase("yes"))
        {
            if(checkDeviceFamily())
            {
                String reStatus =  changeDeviceLockKey();
                if(reStatus!=null)
                {
                    // Only an exact "success" reply becomes "changeLockSuccess". "unlocked" and
                    // the mismatch replies are returned as they are.
                    if (reStatus.equalsIgnoreCase("success"))
                    {
                        return "changeLockSuccess";
                    } else
                    {
                        return reStatus;
                    }
                } else
                {
                    return "changeLockFailure";
                }
            }else
            {
                if(incorrectFamily)
                {
                    return "changeLockFailure:IncorrectDeviceFamily";
                } else
                {
                    return "changeLockFailure";
                }
            }

        }else if(resetPinCmd.equalsIgnoreCase("yes"))
        {
            if(checkDeviceFamily())
            {
                readDeviceLockStatus();
                String reStatus =  resetToFactory();
                if(reStatus!=null)
                {
                    // Only an exact "success" reply becomes "resetPinSuccess". Other replies,
                    // including "AlreadyUnlockedWhileReset", are returned as they are.
                    if (reStatus.equalsIgnoreCase("success"))
                    {
                        return "resetPinSuccess";
                    } else
                    {
                        return reStatus;
                    }
                } else
                {
                    return "resetPinFailure";
                }
            }else
            {
                if(incorrectFamily)
                {
                    return "resetPinFailure:IncorrectDeviceFamily";
                } else
                {
                    return "resetPinFailure";
                }
            }

        }
        else if(diagnoseReadCmd.equalsIgnoreCase("yes"))
        {
            if(checkDeviceFamily())
            {
                // The name and uid are read first so observers get them along with the diagnose
                // state.
                readUserDefinedName();
                readUid();
                // This must be read before readDiagnoseInfo, which sets diagnoseMode to true. The
                // suffix therefore reports the mode as it was before this read.
                boolean reStatus = isDiagnoseMode();
                String res =  readDiagnoseInfo();
                if(res!=null)
                {
                    // On success the result carries a suffix, for example
                    // "readDiagnoseInfoSuccess:false" when diagnose mode had not been on before
                    // this read.
                    if (res.equalsIgnoreCase("readDiagnoseInfoSuccess"))
                    {
                        return "readDiagnoseInfoSuccess:"+ String.valueOf(reStatus);//true if already diagnose ON
                    } else
                    {
                        return res;
                    }
                } else
                {
                    return "readDiagnoseInfoFailure";
                }


            }else
            {
                if(incorrectFamily)
                {
                    return "readDiagnoseInfoFailure:IncorrectDeviceFamily";
                } else
                {
                    return "readDiagnoseInfoFailure";
                }
            }
        }
        else if(diagnoseWriteCmd.equalsIgnoreCase("yes"))
        {
            if(checkDeviceFamily())
            {
                String reStatus =  writeDiagnoseInfo();
                // Anything other than the success code is returned unchanged, including null and
                // the password and UID replies.
                if(reStatus!=null && reStatus.equalsIgnoreCase("writeDiagnoseInfoSuccess"))
                {
                    return "writeDiagnoseInfoSuccess";
                } else
                {
                    return reStatus;
                }
            }else
            {
                if(incorrectFamily)
                {
                    return "writeDiagnoseInfoFailure:IncorrectDeviceFamily";
                } else
                {
                    return "writeDiagnoseInfoFailure";
                }
            }

        }
        else if(diagnoseResetCmd.equalsIgnoreCase("yes"))
        {
            if(checkDeviceFamily())
            {
                String reStatus =  resetDiagnoseMode();
                if(reStatus!=null )
                {
                    // Replies that are not errors, such as "resetDiagnoseModeSuccess" or
                    // "UIDMismatchDiagnosisExit", are returned as they are.
                    if (reStatus.contains("ErrorOccurred:"))
                    {
                        return "resetDiagnoseModeFailure";
                    } else
                    {
                        return reStatus;
                    }
                } else
                {
                    return "resetDiagnoseModeFailure";
                }
            }else
            {
                if(incorrectFamily)
                {
                    return "resetDiagnoseModeFailure:IncorrectDeviceFamily";
                } else
                {
                    return "resetDiagnoseModeFailure";
                }
            }

        }

        // Reached when no command string is "yes", for example after resetCommands or after a
        // select call with an unknown flag.
        return null;
    }

    /**
     * Binds the Android Context + Activity and creates the NfcCommandHandler bridge.
     */
    public void attach(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        // A new bridge is created on each attach, bound to the given context and activity.
        // Commands sent after another attach go through that newer bridge.
        this.nfcBridge = new NfcCommandHandler(this.context, this.activity);
    }

    /** Sets the command discriminator + session flags used by execute(). */
    public void selectSettingsMode(String flag) {
        // Sets the settings session and resets operationOk, so a failure from a previous run does
        // not carry over.
        diagnoseSession = false; lockSession = false; settingsSession = true;
        resetNeeded = true;
        operationOk = true;
        // The lock commands and diagnoseWriteCmd and diagnoseResetCmd are not cleared here.
        // resetCommands or resetAll clears them.
        readCmd = "no"; writeCmd = "no"; cloneCmd = "no"; diagnoseReadCmd = "no"; readProtectionCmd = "no";
        // An unknown flag leaves read, write and clone all "no", so execute falls through to any
        // other command that is still "yes".
        if (flag.equalsIgnoreCase("flagReadClicked")) {
            readRequested = true; writeRequested = false; cloneRequested = false;
            readFinished = false;
            readCmd = "yes";
        } else if (flag.equalsIgnoreCase("flagWriteClicked")) {
            readRequested = false; writeRequested = true; cloneRequested = false;
            writeFinished = false;
            writeCmd = "yes";
        } else if (flag.equalsIgnoreCase("flagCloneClicked")) {
            readRequested = false; writeRequested = false; cloneRequested = true;
            cloneFinished = false;
            cloneCmd = "yes";
        }
    }

    public void selectDiagnoseMode(String flag) {
        // Sets the diagnose session and resets operationOk. diagnoseWriteCmd and diagnoseResetCmd
        // are changed only by a known flag.
        diagnoseSession = true; lockSession = false; settingsSession = false;
        resetNeeded = true;
        operationOk = true;
        diagnoseReadCmd = "no"; readProtectionCmd = "no"; readCmd = "no";
        if (flag.equalsIgnoreCase("flagDiagnoseReadClicked")) {
            readRequested = true; readFinished = false;
            diagnoseReadCmd = "yes"; diagnoseWriteCmd = "no"; diagnoseResetCmd = "no";
        } else if (flag.equalsIgnoreCase("flagDiagnoseWriteClicked")) {
            writeRequested = true; writeFinished = false;
            diagnoseWriteCmd = "yes"; diagnoseReadCmd = "no"; diagnoseResetCmd = "no";
        } else if (flag.equalsIgnoreCase("flagDiagnoseModeReset")) {
            // A diagnose reset is tracked as a write, so the UI waits on writeFinished.
            writeRequested = true; writeFinished = false;
            diagnoseReadCmd = "no"; diagnoseWriteCmd = "no"; diagnoseResetCmd = "yes";
        }
    }

    public void selectLockMode(String flag) {
        // Clears the lock outcome flags before each lock operation so that a reply from a previous
        // run is not reported again.
        diagnoseSession = false; lockSession = true; settingsSession = false;
        changeLockPending = false; relayLocked = false; passwordMismatch = false;
        unlockPending = false; unlockPasswordMismatch = false;
        resetNeeded = true;
        operationOk = true;
        readProtectionCmd = "no"; readCmd = "no"; diagnoseReadCmd = "no";
        // Every lock command starts as "no". An unknown flag returns below, leaving the lock
        // session selected with no lock command set.
        setLockCmd = "no"; resetPinCmd = "no"; changeLockCmd = "no"; unlockCmd = "no";
        if (flag.equalsIgnoreCase("flagReadClickedForProtection")) {
            readProtectionCmd = "yes"; setLockCmd = "no"; resetPinCmd = "no"; changeLockCmd = "no"; unlockCmd = "no";
            readRequested = true; readFinished = false;
        } else {
            if (flag.equalsIgnoreCase("flagUpdateDeviceLockStatusAndKey")) {
                readProtectionCmd = "no"; setLockCmd = "yes"; resetPinCmd = "no"; changeLockCmd = "no"; unlockCmd = "no";
            } else if (flag.equalsIgnoreCase("flagResetToFactoryClicked")) {
                readProtectionCmd = "no"; setLockCmd = "no"; resetPinCmd = "yes"; changeLockCmd = "no"; unlockCmd = "no";
            } else if (flag.equalsIgnoreCase("flagChangeDeviceLockStatusAndKey")) {
                readProtectionCmd = "no"; setLockCmd = "no"; resetPinCmd = "no"; changeLockCmd = "yes"; unlockCmd = "no";
            } else if (flag.equalsIgnoreCase("flagUnlockRelay")) {
                readProtectionCmd = "no"; setLockCmd = "no"; resetPinCmd = "no"; changeLockCmd = "no"; unlockCmd = "yes";
            } else {
                return;
            }
            // All four write-type lock operations share writeFinished and writeRequested, and
            // reading the protection uses readFinished.
            writeFinished = false;
            writeRequested = true;
        }
    }

    // ------------------------------------------------------------------
    // Observable setters: a changed value notifies the observers.
    // ------------------------------------------------------------------

    public void setUserDefinedName(String name) {
        if (name.contains("¸")) {
            name = name.replaceAll("¸", " ");
        }
        if (name.contains("º")) {
            name = name.replaceAll("º", "@");
        }
        // Observers are notified only when the name actually changes. They receive the new name
        // itself as the notification argument.
        if (userDefinedName != null || name != null) {
            if (userDefinedName == null || !userDefinedName.equals(name)){
                userDefinedName = name;
                setChanged();
                notifyObservers(userDefinedName);
            }
        }
    }

    public String getUserDefinedName() {
        // This also rewrites the field, so after a write the stored name is turned back into its
        // readable form.
        if(userDefinedName.contains("¸"))
            userDefinedName =userDefinedName.replaceAll("¸"," ");
        if(userDefinedName.contains("º"))
            userDefinedName =userDefinedName.replaceAll("º","@");
        return userDefinedName;
    }

    public void setTimerFunction(String fun) {
        // Notifies only on a real change. Observers receive the bare value, so a listener tells
        // the fields apart by the value's type or content alone.
        if (timerFunction != null || fun != null) {
            if (timerFunction == null || !timerFunction.equals(fun)) {
                timerFunction = fun;
                setChanged();
                notifyObservers(timerFunction);
            }
        }
    }

    public String getTimerFunction() {
        return timerFunction;
    }

    public void setInstantControl(String instantControl) {
        if (this.instantControl != null || instantControl != null) {
            if (this.instantControl == null || !this.instantControl.equals(instantControl)) {
                this.instantControl = instantControl;
                setChanged();
                notifyObservers(this.instantControl);
            }
        }
    }
    public String getInstantControl() {
        return instantControl;
    }

    public void setTimerA(String timerA) {
        if (this.timerA != null || timerA != null) {
            if (this.timerA == null || !this.timerA.equals(timerA)) {
                this.timerA = timerA;
                setChanged();
                notifyObservers(this.timerA);
            }
        }
    }
    public String getTimerA() {
        return timerA;
    }
    public void setTimerB(String timerB) {
        if (this.timerB != null || timerB != null) {
            if (this.timerB == null || !this.timerB.equals(timerB)) {
                this.timerB = timerB;
                setChanged();
                notifyObservers(this.timerB);
            }
        }
    }
    public String getTimerB() {
        return timerB;
    }
    /**
     * No notification is sent. The value is sent in write, clone and diagnose requests until
     * resetAll sets it back to "none".
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public void resetAll()
    {
        // Unlike resetCommands, this also restores the password to "none" and clears unlockKey.
        readCmd    = "no"; writeCmd   = "no"; cloneCmd  = "no";
        readProtectionCmd = "no"; setLockCmd = "no"; changeLockCmd = "no"; resetPinCmd = "no";
        unlockCmd = "no"; diagnoseReadCmd = "no"; diagnoseWriteCmd="no"; diagnoseResetCmd = "no";

        uidMismatch = false; cloneInProgress = false; password = "none"; unlockKey = "";
    }
    public void setLockKey(String lockKey) {
        // No notification is sent. The key is used by setDeviceLockKey and as the new key in
        // changeDeviceLockKey.
        this.lockKey = lockKey;
    }
    public void setUnlockKey(String unlockKey) { this.unlockKey = unlockKey; }
    public void setOldLockKey(String oldLockKey) {
        this.oldLockKey = oldLockKey;
    }
    public void setDeviceLockStatus(String deviceLockStatus) {
        // The value compared here is the text derived in readDeviceLockStatus, such as "1" or "0".
        if (this.deviceLockStatus != null || deviceLockStatus != null) {
            if (this.deviceLockStatus == null || !this.deviceLockStatus.equals(deviceLockStatus)) {
                this.deviceLockStatus = deviceLockStatus;
                setChanged();
                notifyObservers(this.deviceLockStatus);
            }
        }
    }
    public void setUseTimerA(boolean useTimerA) {
        // When false, createWriteRequest sends "none" for timer A instead of its value.
        this.useTimerA = useTimerA;
    }
    public void setUseTimerB(boolean useTimerB) {
        this.useTimerB = useTimerB;
    }
    public void resetCommands()
    {
        // Clears every command string so that execute returns null until the next select call. The
        // password and keys are kept.
        readCmd    = "no"; writeCmd   = "no"; cloneCmd  = "no";
        readProtectionCmd = "no"; setLockCmd = "no"; changeLockCmd = "no"; resetPinCmd = "no";
        unlockCmd = "no"; diagnoseReadCmd = "no"; diagnoseWriteCmd="no"; diagnoseResetCmd = "no";
        uidMismatch = false; cloneInProgress = false;
    }
    public boolean isDiagnosisActive() {
        // Set by the app and cleared in stopDiagnosisIfIdle. When true, the next non-diagnose
        // operation resets diagnose mode without first asking the device.
        return diagnosisActive;
    }
    public void setDiagnosisActive(boolean diagnosisActive) {
        this.diagnosisActive = diagnosisActive;
    }
    public void initialize()
    {
        // Sends an "Initialize" command through the bridge, using the intent stored by the last
        // execute call, which is null before the first one.
        sendInitializeCommand();
    }

    private void sendInitializeCommand()
    {
        // The init flags are set before the command is sent, so they do not depend on the bridge's
        // reply, which is kept only in nfcResult.
        initPending = false;
        initialized = true;
        initFlag = false;
        try {
            requestObject.put("type", "Initialize");
            requestArray.put(requestObject);
            nfcResult = nfcBridge.executeCommand("TalkToNFC", requestArray, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadDefaults() {
        // Fills the model with the default reference name and a default timer function. Only
        // setTimerFunction notifies observers. timerA, timerB, instantControl and uid are assigned
        // directly and send no notification.
        refName = context.getString(R.string.default_ref_name);
        // A single space here makes createWriteRequest send its '?' placeholder name.
        userDefinedName=" ";
        setTimerFunction("A-At"); timerA="000 00 03 000"; timerB = "000 00 03 000";
        instantControl = "off"; uid="";
    }

    private void setRelay1Toggle(boolean relay1Toggle) {
        // The boolean setters notify on every call, even when the value is unchanged, unlike the
        // String setters.
        this.relay1Toggle = relay1Toggle;
        setChanged(); notifyObservers(this.relay1Toggle);
    }

    private void setRelay2Toggle(boolean relay2Toggle) {
        this.relay2Toggle = relay2Toggle;
        setChanged(); notifyObservers(this.relay2Toggle);
    }

    private void setInput1State(boolean input1State) {
        this.input1State = input1State;
        setChanged(); notifyObservers(this.input1State);
    }

    private void setInput2State(boolean input2State) {
        this.input2State = input2State;
        setChanged(); notifyObservers(this.input2State);
    }

    public void setTimerAEnabled(boolean timerAEnabled) {
        this.timerAEnabled = timerAEnabled;
        setChanged(); notifyObservers(this.timerAEnabled);
    }

    private void setTimerBEnabled(boolean timerBEnabled) {
        this.timerBEnabled = timerBEnabled;
        setChanged(); notifyObservers(this.timerBEnabled);
    }

    public void setRelay1On(boolean relay1On) {
        this.relay1On = relay1On;
        setChanged(); notifyObservers(this.relay1On);
    }

    public void setRelay2On(boolean relay2On) {
        this.relay2On = relay2On;
        setChanged(); notifyObservers(this.relay2On);
    }

    public void setDiagnoseMode(boolean diagnoseMode) {
        this.diagnoseMode = diagnoseMode;
        setChanged(); notifyObservers(this.diagnoseMode);
    }

    // ------------------------------------------------------------------
    // Getters
    // ------------------------------------------------------------------
    public String getRelayUid()    { return relayUid; }
    public String getPresetSlot1() { return presetSlot1; }
    public String getPresetSlot2() { return presetSlot2; }
    public String getPresetSlot3() { return presetSlot3; }
    public String getPresetSlot4() { return presetSlot4; }
    public boolean isInput1State()  { return input1State; }
    public boolean isInput2State()  { return input2State; }
    public boolean isRelay1On()     { return relay1On; }
    public boolean isRelay2On()     { return relay2On; }
    public boolean isDiagnoseMode() { return diagnoseMode; }
    public Activity getActivity() {
        return activity;
    }
    public boolean isTimerAEnabled() { return timerAEnabled; }
    public boolean isTimerBEnabled() { return timerBEnabled; }
    public String getTimerMode()    { return timerMode; }

    // ------------------------------------------------------------------
    // Setters (changed + notify)
    // ------------------------------------------------------------------
    private void setRelayUid(String newUid) {
        // Same change-only rule as the other String setters. The UID comes from field 11 of a
        // diagnose reply.
        if (relayUid != null || newUid != null) {
            if (relayUid == null || !relayUid.equals(newUid)) {
                relayUid = newUid;
                setChanged(); notifyObservers(relayUid);
            }
        }
    }

    private void setPresetSlot1(String value) {
        // The preset setters keep the change-only rule, so re-reading the same diagnose reply does
        // not notify again.
        if (presetSlot1 != null || value != null) {
            if (presetSlot1 == null || !presetSlot1.equals(value)) {
                presetSlot1 = value;
                setChanged(); notifyObservers(presetSlot1);
            }
        }
    }

    private void setPresetSlot2(String value) {
        if (presetSlot2 != null || value != null) {
            if (presetSlot2 == null || !presetSlot2.equals(value)) {
                presetSlot2 = value;
                setChanged(); notifyObservers(presetSlot2);
            }
        }
    }

    private void setPresetSlot3(String value) {
        if (presetSlot3 != null || value != null) {
            if (presetSlot3 == null || !presetSlot3.equals(value)) {
                presetSlot3 = value;
                setChanged(); notifyObservers(presetSlot3);
            }
        }
    }

    private void setPresetSlot4(String value) {
        if (presetSlot4 != null || value != null) {
            if (presetSlot4 == null || !presetSlot4.equals(value)) {
                presetSlot4 = value;
                setChanged(); notifyObservers(presetSlot4);
            }
        }
    }

    private void setTimerMode(String value) {
        // applyReadResponse sets this to "Ta", "Tr", "t" or "T" depending on the function code and
        // the timer enables.
        if (timerMode != null || value != null) {
            if (timerMode == null || !timerMode.equals(value)) {
                timerMode = value;
                setChanged(); notifyObservers(timerMode);
            }
        }
    }

    public void setDiagnoseY1(String diagnoseY1) {
        // The Y1, O1 and O2 setters are public so the UI can stage the values that
        // writeDiagnoseInfo sends.
        if (this.diagnoseY1 != null || diagnoseY1 != null) {
            if (this.diagnoseY1 == null || !this.diagnoseY1.equals(diagnoseY1)) {
                this.diagnoseY1 = diagnoseY1;
                setChanged(); notifyObservers(this.diagnoseY1);
            }
        }
    }

    public void setDiagnoseO1(String diagnoseO1) {
        if (this.diagnoseO1 != null || diagnoseO1 != null) {
            if (this.diagnoseO1 == null || !this.diagnoseO1.equals(diagnoseO1)) {
                this.diagnoseO1 = diagnoseO1;
                setChanged(); notifyObservers(this.diagnoseO1);
            }
        }
    }

    public void setDiagnoseO2(String diagnoseO2) {
        if (this.diagnoseO2 != null || diagnoseO2 != null) {
            if (this.diagnoseO2 == null || !this.diagnoseO2.equals(diagnoseO2)) {
                this.diagnoseO2 = diagnoseO2;
                setChanged(); notifyObservers(this.diagnoseO2);
            }
        }
    }

    // ------------------------------------------------------------------
    // Applies a diagnose response: '&'-separated "key@value" fields.
    // ------------------------------------------------------------------
    private void applyReadResponse(String jsonEncoded) {
        // The response must hold at least twelve '&'-separated "key@value" fields, and only the
        // part after '@' is used. Fields 0–3 are preset slots, 4–5 inputs, 6–7 relays, 8–9 timer
        // enables, 10 the timer function code and 11 the UID. A shorter response or a field
        // without '@' throws, and readDiagnoseInfo then returns null.
        String[] params = jsonEncoded.split("&");
        // The UID field is applied first. With a reply shorter than twelve fields this line
        // already throws, before any other field is applied.
        setRelayUid(params[11].split("@")[1]);
        setPresetSlot1(params[0].split("@")[1]);
        setPresetSlot2(params[1].split("@")[1]);
        setPresetSlot3(params[2].split("@")[1]);
        setPresetSlot4(params[3].split("@")[1]);
        // A field counts as on only when its value equals "on", ignoring case. Any other text,
        // such as "off" or "1", gives false.
        setInput1State(params[4].split("@")[1].equalsIgnoreCase("on"));
        setInput2State(params[5].split("@")[1].equalsIgnoreCase("on"));
        String tempVar = params[6].split("@")[1];
        // Relay values are matched by case-sensitive substring. "toggleON" gives on with toggle,
        // "toggleOFF" gives off with toggle, a value containing "on" gives on without toggle, and
        // any other value gives off without toggle.
        if(tempVar.contains("toggleON")) {
            setRelay1On (true); setRelay1Toggle(true);
        }else if(!tempVar.contains("toggleOFF")) {
            if(tempVar.contains("on")) setRelay1On(true);
            else setRelay1On(false);
            setRelay1Toggle(false);
        } else { setRelay1On (false); setRelay1Toggle(true);}
        tempVar = params[7].split("@")[1];
        if(tempVar.contains("toggleON")) {
            setRelay2On(true); setRelay2Toggle(true);
        }else if(!tempVar.contains("toggleOFF")) {
            if(tempVar.contains("on")) setRelay2On(true);
            else setRelay2On(false);
            setRelay2Toggle(false);
        } else { setRelay2On(false); setRelay2Toggle (true);}
        setTimerAEnabled(params[8].split("@")[1].equalsIgnoreCase("on"));
        setTimerBEnabled(params[9].split("@")[1].equalsIgnoreCase("on"));
        String tf = params[10].split("@")[1];
        // For codes 18, 23 and 39, timer A enabled gives "Ta", and otherwise timer B enabled gives
        // "Tr". With both disabled, timerMode keeps its old value.
        if (tf.equalsIgnoreCase("18") || tf.equalsIgnoreCase("23") || tf.equalsIgnoreCase("39")) {
            if (isTimerAEnabled ()) setTimerMode ( "Ta" );
            else if (isTimerBEnabled ()) setTimerMode ( "Tr" );
        } else if (tf.equalsIgnoreCase("48") && !isTimerAEnabled()) {
            if (isTimerBEnabled()) setTimerMode ( "t" );
        } else {
            setTimerMode ( "T" );
        }
    }

    // Rounds the last timer field and zero-pads the four fields of a timer value.
    private String formatTimerString(String timerString) {
        // The value must have four space-separated integer fields. Fewer fields, or a field that
        // is not a number, throws, and readTimerA or readTimerB records it as a failure.
        String[] inArray = timerString.split(" ");
        // A last field that is not a multiple of ten is rounded up. For example, 45 becomes
        // ceil(4.5) * 10 = 50, while 40 stays 40.
        double rem = Integer.parseInt(inArray[3]) % 10;
        if(rem!=0)
        {
            double r= Integer.parseInt(inArray[3]) /10.0;
            r= Math.ceil(r)*10;
            inArray[3]=String.valueOf((int) r);

        }

        // The first and last fields are padded to three digits and the middle two to two digits.
        // For example, "1 2 3 45" becomes "001 02 03 050". Fields that are already longer are left
        // as they are.
        if(inArray[0].length()==1)
        {
            inArray[0]= "00" + inArray[0];
        }else if(inArray[0].length()==2)
        {
            inArray[0]="0"+inArray[0];
        }

        if(inArray[1].length()==1)
        {
            inArray[1]="0"+inArray[1];
        }
        if(inArray[2].length()==1)
        {
            inArray[2]="0"+inArray[2];
        }

        if(inArray[3].length()==1)
        {
            inArray[3]="00"+inArray[3];
        }else if(inArray[3].length()==2)
        {
            inArray[3]="0"+inArray[3];
        }

        // The fields are joined with single spaces, which createWriteRequest later turns into '@'
        // separators.
        return inArray[0]+" "+inArray[1]+" "+inArray[2]+" "+inArray[3];
    }

}
