/*
 * Static helpers in four groups. A settings codec joins six or seven fields with the "-^-Ò"
 * separator, Base64-encodes them, and puts "ZelioSettings" and a " T " or " C " mode marker in
 * front. The decoders find the prefix by searching for the marker, strip it and split on the same
 * separator, and the validators then check the decoded fields. Other helpers read and write user
 * rows of ZelioDatabase, mostly row 1: session, remember-me, skip-tour and email. The rest cover
 * network, SIM, airplane-mode and first-launch checks, the keyboard, date conversion, and a reader
 * for old WebView storage.
 */
package com.welvibex.zelionfctimer.helpers;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.welvibex.zelionfctimer.R;
import com.welvibex.zelionfctimer.analytics.NfcRelayManager;
import com.welvibex.zelionfctimer.components.BlockActionModeCallback;
import com.welvibex.zelionfctimer.storage.SavedSetting;
import com.welvibex.zelionfctimer.storage.ZelioDatabase;

import java.io.File;
import java.io.IOError;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

public class HelperUtility {

    /**
     * Current epoch milliseconds as a decimal string. formatTimestamp reads this form and
     * parseDateToMillis produces it.
     */
    public static String timestampNow() {
        return Long.valueOf(System.currentTimeMillis()).toString();
    }

    /**
     * Returns "deviceID:" followed by ANDROID_ID. If the lookup throws, the bare prefix is
     * returned rather than null.
     */
    public static String getDeviceId(Context context) {
        String userDeviceId = "deviceID:";
        try {
            userDeviceId += android.provider.Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            Log.d("getDeviceId", "" + e.getMessage());
        }
        return userDeviceId;
    }

    /**
     * Throws NumberFormatException for non-numeric input. The result uses the device's default
     * time zone and a 24-hour clock with an unpadded hour, so 9:05 in the morning prints as
     * "9:05".
     */
    public static String formatTimestamp(String time) {
        long milliSeconds = Long.parseLong(time);
        Calendar calendar = Calendar.getInstance();
        TimeZone timeZone = calendar.getTimeZone();

        Date date = new Date(milliSeconds);
        SimpleDateFormat notesDate = new SimpleDateFormat("dd/MM/yyyy H:mm", Locale.ENGLISH);
        notesDate.setTimeZone(TimeZone.getTimeZone(timeZone.getID()));
        String label = notesDate.format(date);
        return label;
    }

    /**
     * Appends extraData as a seventh field to a six-field settings string and returns it under the
     * T prefix, whatever the input's mode was.
     */
    public static String buildSettingsString(String inquiredString, String extraData) {

        String toDecode = "";
        String[] data = null;
        byte[] decode = null;
        String toReturn;

        if (inquiredString != null) {
            // " T " is tested first, so a string containing both markers is decoded as T. With
            // neither marker the prefix is empty and the whole string is decoded.
            if (inquiredString.contains(" T ")) {
                toDecode = "ZelioSettings T ";
            } else if (inquiredString.contains(" C ")) {
                toDecode = "ZelioSettings C ";
            }

            try {
                // The prefix is stripped before decoding, and it stays stripped if the Base64
                // decode or the split fails afterwards.
                inquiredString = inquiredString.substring(toDecode.length());
                decode = Base64.decode(inquiredString, Base64.DEFAULT);
                data = new String(decode).split("\\-\\^\\-\\Ò");
            } catch (Exception exception) {}
        }

        // For fields a to f the payload becomes "a-^-Òb-^-Òc-^-Òd-^-Òe-^-Òf-^-ÒextraData" before
        // it is encoded again.
        if ((data != null) && (data.length == 6)) {
            String stringToBase64 = data[0];
            for (int i = 1; i < data.length; i++) {
                stringToBase64 += "-^-\u00D2" + data[i];
            }
            stringToBase64 += "-^-\u00D2" + extraData;
            Log.d("HelperUtility", "Before Encode : " + stringToBase64);
            byte[] enCodeData = Base64.encode(stringToBase64.getBytes(), Base64.DEFAULT);
            toReturn = "ZelioSettings T " + new String(enCodeData);
        } else {
            // The fallback covers any field count other than six, and decode failures. A null
            // input gives null. Because the prefix was already stripped, "ZelioSettings T " is
            // added back, so a C string with seven fields comes back as the same payload under the
            // T prefix.
            if (inquiredString == null) return null;
            else {
                if (!inquiredString.startsWith("ZelioSettings")) toReturn = "ZelioSettings T " + inquiredString;
                else toReturn = inquiredString;
            }

        }
        return toReturn;
    }

    public static void showToast(final Activity activity, final String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Stores the session in row 1. The update result is only logged.
     */
    public static void saveUserSession(Context context, String sessionId, boolean rememberMe, String email) {
        ZelioDatabase db = ZelioDatabase.getInstance(context);
        boolean rows = db.updateUserSession(1, sessionId, rememberMe, email);
        Log.d("HelperUtility", "updateNFCDataBase: " + rows);
    }

    /**
     * A null field is ignored. Otherwise BlockActionModeCallback becomes the field's
     * text-selection action-mode callback.
     */
    public static void disableTextActionMenu(EditText edittext) {
        if (edittext == null) {
            return;
        }

        edittext.setCustomSelectionActionModeCallback(new BlockActionModeCallback());
    }

    /**
     * Returns true exactly once per install. The first call finds the default true, stores false
     * and returns true, and later calls read false. apply() writes asynchronously, but the
     * in-memory value is updated at once, so an immediate second call already sees false.
     */
    public static boolean isFirstLaunch(Activity activity) {
        final String PREFS_NAME = "NFCZelioPrefsFile";
        final String FirstTimePref = "ZFCZelio_isFirstTime";
        SharedPreferences settings = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (settings.getBoolean(FirstTimePref, true)) {
            //the app is being launched for the first time
            Log.d("Comments", "First time");
            settings.edit().putBoolean(FirstTimePref, false).apply();
            return true;
        } else {
            Log.d("Comments", "Not First time");
            return false;
        }
    }

    /**
     * True only when the stored epoch is exactly 1. A missing row, 0 or any other value gives
     * false.
     */
    public static boolean isRememberMeSet(Context context, int rowId) {
            boolean isSet = false;
            ZelioDatabase db = ZelioDatabase.getInstance(context);
            SavedSetting settings = db.loadUserPrefs(rowId);

            if (settings != null) {
                if (settings.getEpoch() != 0) {
                    if (settings.getEpoch() == 1) {
                        isSet = true;
                    }
                }
            }

            return isSet;

    }

    /**
     * Looks for <filesDir>/ZelioNFC/<fileName>. Returns false when the files directory is null.
     */
    public static boolean settingsFileExists(Context context, String fileName) {
        File direct = context.getFilesDir();
        if (direct == null) {
            return false;
        } else {
            String path = direct.getAbsolutePath() + File.separator + "ZelioNFC" + File.separator + fileName;
            File folder = new File(path);
            return folder.exists();
        }
    }

    private static Boolean alwaysTrue() {
        return Boolean.valueOf(true);
    }

    /**
     * Returns the first path segment that contains a dot, so "/a/b.c/d.e" gives "b.c". A leading
     * separator yields an empty first segment, which is skipped. If no segment has a dot, the
     * index runs past the array and the caught exception yields null, as does a null path.
     */
    public static String findFileNameWithExtension(String path) {
        String fileName = null;
        String[] paths;
        if (path != null) {
            try {
                paths = path.split(Pattern.quote(File.separator));
                int i = 0;
                while (!paths[i].contains(".")) i++;
                fileName = paths[i];
            } catch (Exception e) {
                fileName = null;
            }
        }
        return fileName;
    }

    /**
     * Decodes like buildSettingsString. Seven fields get field 6 replaced by checksum and six
     * fields get it appended, so both come out as seven fields under the T prefix. Other counts
     * and failures take the same fallback as buildSettingsString.
     */
    public static String setSettingsExtraField(String newSettings, String checksum) {
        String toDecode = "";
        String[] data = null;
        byte[] decode;
        String toReturn;

        if (newSettings != null) {
            if (newSettings.contains(" T ")) {
                toDecode = "ZelioSettings T ";
            } else if (newSettings.contains(" C ")) {
                toDecode = "ZelioSettings C ";
            }

            try {
                newSettings = newSettings.substring(toDecode.length());
                decode = Base64.decode(newSettings, Base64.DEFAULT);
                data = new String(decode).split("\\-\\^\\-\\Ò");
            } catch (Exception exception) {

            }
        }

        if ((data != null) && (data.length == 7)) {
            data[6] = checksum;
            String stringToBase64 = data[0];
            for (int i = 1; i < data.length; i++) {
                stringToBase64 += "-^-\u00D2" + data[i];
            }
            Log.d("HelperUtility", "Before Encode : " + stringToBase64);
            byte[] enCodeData = Base64.encode(stringToBase64.getBytes(), Base64.DEFAULT);
            toReturn = "ZelioSettings T " + new String(enCodeData);
        } else if ((data != null) && (data.length == 6)) {
            String stringToBase64 = data[0];
            for (int i = 1; i < data.length; i++) {
                stringToBase64 += "-^-\u00D2" + data[i];
            }
            stringToBase64 += "-^-\u00D2" + checksum;
            Log.d("HelperUtility", "Before Encode : " + stringToBase64);
            byte[] enCodeData = Base64.encode(stringToBase64.getBytes(), Base64.DEFAULT);
            toReturn = "ZelioSettings T " + new String(enCodeData);
        } else {
            if (newSettings == null) return null;
            else {
                if (!newSettings.startsWith("ZelioSettings")) toReturn = "ZelioSettings T " + newSettings;
                else toReturn = newSettings;
            }
        }
        return toReturn;
    }

    /**
     * Does nothing for a null or finishing activity, or when no view has focus or the focused view
     * has no window token, because hideSoftInputFromWindow needs that token.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (inputManager != null && activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null) {
            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }

    }

    /**
     * Writes true and emailId to row 1 only when isNewUserSession reports a different email or no
     * row at all. An unchanged email leaves the row untouched.
     */
    public static void updateQuickTourStatus(Activity activity, String emailId) {
        ZelioDatabase db = ZelioDatabase.getInstance(activity);
        if (HelperUtility.isNewUserSession(activity, emailId)) {
            db.updateSkipTourAndPreviousEmail(1, true, emailId);
            Log.d("HelperUtility", "updateNFCDataBaseQuickTourStatusIfNewUserSession: true");
        }
    }

    /**
     * Returns true when any network reported by getAllNetworkInfo is a connected WIFI or MOBILE
     * type (names compared case-insensitively). Other types, such as ethernet, are ignored.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean isAvailable = false;

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);


        //Check if there is network connected either by wifi or mobile data
        boolean connectedWifi = false;
        boolean connectedMobile = false;
        boolean networkAccessValid = false;

        final NetworkInfo[] info = connectivity.getAllNetworkInfo();
        for (NetworkInfo netInfo : info) {
            if (netInfo.getTypeName().equalsIgnoreCase("WIFI")) {
                if (netInfo.isConnected())
                    connectedWifi = true;
            }
            if (netInfo.getTypeName().equalsIgnoreCase("MOBILE")) {
                if (netInfo.isConnected())
                    connectedMobile = true;
            }

        }
        // alwaysTrue returns true, so the result equals connectedWifi || connectedMobile.
        if (connectedWifi == true || connectedMobile == true) {
            networkAccessValid = HelperUtility.alwaysTrue();
        }

        if (networkAccessValid) {
            isAvailable = true;
        }
        return isAvailable;
    }

    /**
     * Version 0 maps to false and version 1 to true. A missing row or any other version falls back
     * to true.
     */
    public static boolean isSkipTourSet(Context context, int rowId) {
        boolean skipTour = true;
        ZelioDatabase db = ZelioDatabase.getInstance(context);
        SavedSetting settings = db.readUserPrefs(rowId);

        if (settings != null) {
            if (settings.getVersion() == 0) {
                skipTour = false;
            } else if (settings.getVersion() == 1) {
                skipTour = true;
            }
        }
        return skipTour;
    }

    /**
     * Trims and lowercases the input and matches it as a substring of each trimmed, lowercased
     * entry of timer_functions_array. A fragment of any entry therefore matches, and so does blank
     * input whenever the array is non-empty. A null input throws.
     */
    public static boolean isTimerFunctionName(Context c, String input) {
        String timerFunction = input.trim();
        timerFunction = timerFunction.toLowerCase();
        String[] timerFunctions = c.getResources().getStringArray(R.array.timer_functions_array);
        for (String function : timerFunctions) {
            function=function.trim().toLowerCase();
            if(function.contains(timerFunction))
                return true;
        }
        return false;
    }

    /**
     * Context.getColor exists from API 23 (M). Older devices go through Resources.
     */
    public static int getColorCompat(Context context, int colorRes) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            return context.getColor(colorRes);
        } else {
            return context.getResources().getColor(colorRes);
        }
    }

    /**
     * Builds six fields: the relay manager's name, timer function, instant control, timer A, timer
     * B and checksum. checksum is used twice, as the sixth field and between "ZelioSettings" and
     * the Base64 text. The decoders above only strip the prefix when the string is exactly
     * "ZelioSettings T " or "ZelioSettings C ", so checksum needs to be " T " or " C " with its
     * spaces.
     */
    public static String encodeAccountSettings(String checksum) {

        NfcRelayManager manager = NfcRelayManager.getInstance();
        String userMailid = manager.getUserDefinedName();
        String timerFunction = manager.getTimerFunction();
        String instantControl = manager.getInstantControl();
        String timerA = manager.getTimerA();
        String timerB = manager.getTimerB();
        String timerMode = checksum;

        String toBase64 = userMailid + "-^-\u00D2" + timerFunction
                + "-^-\u00D2" + instantControl
                + "-^-\u00D2" + timerA + "-^-\u00D2"
                + timerB + "-^-\u00D2" + timerMode;
        byte[] enCodeData = Base64.encode(toBase64.getBytes(), Base64.DEFAULT);
        String encodedSettings = "ZelioSettings" + checksum + new String(enCodeData);

        Log.d("HelperUtility", "getTheSettingsString: " + encodedSettings);
        return encodedSettings;
    }

    public static void toggleQuickTour(Activity activity) {
        ZelioDatabase db = ZelioDatabase.getInstance(activity);
        // Skip tour is cleared when isSkipTourSet is true and set otherwise.
        if (HelperUtility.isSkipTourSet(activity, 1)) {
            db.updateSkipTour(1, false);
        } else {
            db.updateSkipTour(1, true);
        }
    }

    /**
     * SQLCipher needs its native libraries loaded by this call before a database such as the one
     * in readLegacySettings can be opened.
     */
    public static void loadDatabaseLibs(Context context) {
        SQLiteDatabase.loadLibs(context);
    }

    /**
     * Clears remember-me on row 1. The result is only logged.
     */
    public static void clearRememberMe(Context context) {
        ZelioDatabase db = ZelioDatabase.getInstance(context);
        boolean rows = db.clearRememberMe(1);
        Log.d("HelperUtility", "updateNFCDataBase: " + rows);
    }

    /**
     * A missing row counts as a new session. Otherwise emailId is compared with the row's label,
     * so emailId must not be null.
     */
    private static boolean isNewUserSession(Activity activity, String emailId) {
        boolean isNewSession = false;
        ZelioDatabase db = ZelioDatabase.getInstance(activity);
        SavedSetting settings = db.readUserPrefs(1);

        if (settings != null) {
            Log.d("HelperUtility", "isNewUserSession: getUserMailid" + settings.getSettingsData());
            Log.d("HelperUtility", "isNewUserSession: emailId" + emailId);
            isNewSession = !emailId.equals(settings.getLabel());
        } else {
            isNewSession = true;
        }
        return isNewSession;
    }

    /**
     * Expects at least four whitespace-separated parts: hours 0 to 999, minutes 0 to 59, seconds 0
     * to 59, then a milliseconds token. For example "12 30 05 x" passes the H:M:S range check.
     * Fewer parts, or non-numeric first three parts, throw instead of returning false.
     */
    public static boolean isValidTimerValue(Context c, String value) {
        value = value.trim();
        String[] hrs_min = value.split("\\s+");
        int h = Integer.parseInt(hrs_min[0]);
        int m = Integer.parseInt(hrs_min[1]);
        int s = Integer.parseInt(hrs_min[2]);
        boolean validHMS = false;
        if (h >= 0 && h <= 999 && m >= 0 && m <= 59 && s >= 0 && s <= 59) {
            validHMS = true;
        }

        String milliSeconds = hrs_min[3].trim();
        String[] milli_seconds = c.getResources().getStringArray(R.array.milli_seconds_array);

        boolean validMS = false;
        for (String ms : milli_seconds) {
            // The token is not lowercased, but each array entry is. Any entry that contains the
            // token as a substring is enough.
            if (ms.trim().toLowerCase().contains(milliSeconds))
                validMS = true;
        }

        if (validHMS && validMS)
            return true;
        else
            return false;
    }

    /**
     * Returns row 1's settings data, "" when the row is missing, and null when an
     * UnsatisfiedLinkError is thrown because the native libraries are not loaded.
     */
    public static String getUserEmail(Context c) {
        try {
            ZelioDatabase db = ZelioDatabase.getInstance(c);
            SavedSetting settings = db.readUserPrefs(1);
            if (settings != null) {
                return settings.getSettingsData();
            } else
                return "";

        } catch (UnsatisfiedLinkError e) {
            return null;
        }
    }

    /**
     * Parses a flat object by plain splitting: commas separate entries, and entries 2 to 6 each
     * keep the text between the first and second colon, minus its first and last character. For
     * example "\"K\":\"v\"" gives "v". A value containing a comma or colon is cut short. Too few
     * entries or too-short values are caught and return null.
     */
    public static String buildTimerSettingsString(String string) {
        try {
            NfcRelayManager manager = NfcRelayManager.getInstance();
            String[] str = string.split(",");
            String timerfunction = str[2].split(":")[1];
            timerfunction = timerfunction.substring(1, timerfunction.length() - 1);

            String instantcontrol = str[3].split(":")[1];
            instantcontrol = instantcontrol.substring(1, instantcontrol.length() - 1);

            String timerA = str[4].split(":")[1];
            timerA = timerA.substring(1, timerA.length() - 1);

            String timerB = str[5].split(":")[1];
            timerB = timerB.substring(1, timerB.length() - 1);

            String functionMode = str[6].split(":")[1];
            functionMode = functionMode.substring(1, functionMode.length() - 1);

            // The fields follow encodeAccountSettings: the relay's name first, and the literal
            // " T " mode marker sixth, in place of the entry's own mode.
            String functionMode_align = " T ";

            String toBase64 = manager.getUserDefinedName() + "-^-\u00D2" + timerfunction + "-^-\u00D2" + instantcontrol
                    + "-^-\u00D2" + timerA + "-^-\u00D2"
                    + timerB + "-^-\u00D2" + functionMode_align;

            byte[] enCodeData = Base64.encode(toBase64.getBytes(), Base64.DEFAULT);
            String encodedSettings = "ZelioSettings T " + new String(enCodeData);

            Log.d("HelperUtility", "getTheSettingsStringFromDataForTimer: " + encodedSettings);
            return encodedSettings;
        } catch (Exception e) {
            Log.d("HelperUtility", "getTheSettingsStringFromDataForTimer: " + e.getLocalizedMessage());
            return null;
        }
    }

    // Returns false only when the SIM is in the ready state
    public static boolean isSimNotReady(Context context) {
        TelephonyManager simCardStatus = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        boolean simNotReady = true;
        switch (simCardStatus.getSimState()) {
            case TelephonyManager.SIM_STATE_READY:
                simNotReady = false;
                break;
            default:
                break;
        }
        return simNotReady;
    }

    /**
     * Returns the decoded fields with no count check, or null for null input or a decode failure.
     * Callers must check the length before indexing, for example before validateSettingsParts,
     * which reads indices 1 to 5.
     */
    public static String[] splitSettingsParts(String inquiredString) {
        String toDecode = "";
        String[] data = null;
        if (inquiredString != null) {
            if (inquiredString.contains(" T ")) {
                toDecode = "ZelioSettings T ";
            } else if (inquiredString.contains(" C ")) {
                toDecode = "ZelioSettings C ";
            }

            try {
                inquiredString = inquiredString.substring(toDecode.length());
                byte[] decode = Base64.decode(inquiredString, Base64.DEFAULT);
                data = new String(decode).split("\\-\\^\\-\\Ò");
            } catch (Exception exception) {}
            return data;
        }
        return null;
    }

    /**
     * Substring test against "on" and "off" after trimming and lowercasing, so "ON", "of" and "f"
     * match, and so does blank input.
     */
    public static boolean isOnOrOff(String input) {
        List<String> checkStrings = Arrays.asList("on", "off");
        input = input.trim().toLowerCase();

        for (String checkString : checkStrings) {
            if (checkString.trim().toLowerCase().contains(input))
                return true;
        }
        return false;
    }

    /**
     * Returns a fixed 100-slot array filled from index 0, with unused slots left null. A 101st
     * match throws ArrayIndexOutOfBoundsException inside the loop; the generic catch logs it and
     * the first 100 are kept.
     */
    public static String[] readLegacySettings(Context context) {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        String[] savedSettings = new String[100];
        int i = -1;

        // The parent of filesDir is the app's data directory, and the app_webview folder sits
        // under it.
        String databaseFilePath = context.getFilesDir().getParent();
        File databaseDirectory = new File(databaseFilePath);

        // WebView local storage database of the previous app version
        File databaseFile = new File(databaseDirectory, "app_webview/Local Storage/file__0.localstorage");

        if (databaseFile.exists()) {
            try {
                // Opened read-only, so the old file is never modified.
                database = SQLiteDatabase.openDatabase(databaseFile.getPath(), "", null, SQLiteDatabase.OPEN_READONLY);
                cursor = database.rawQuery("SELECT value FROM ItemTable", new String[]{});
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    byte blob[] = cursor.getBlob(0);
                    // Each value blob is decoded as UTF-16LE text. Only values containing both the
                    // Name key and the RefNum shown are stored, but every value is logged.
                    String itemValue = new String(blob, Charset.forName("UTF-16LE"));
                    if (itemValue.contains("{\"Name\":") && itemValue.contains("\"RefNum\":\"RENF22R2MMW\"")) {
                        i++;
                        savedSettings[i] = itemValue;
                    }
                    Log.d("%Databases%", "Item Value: " + itemValue);
                }
            } catch (IOError e) {
                Log.d("%Databases%", "IO Error on getting saved settings from previous app version", e);
            } catch (SQLiteException e) {
                Log.d("%Databases%", "SQLite Exception", e);
            } catch (Exception e) {
                Log.d("%Databases%", "Exception", e);
            } finally {
                if (cursor != null)
                    cursor.close();
                if (database != null)
                    database.close();
            }
        }
        return savedSettings;
    }

    /**
     * Before API 17 the flag lives in Settings.System; from 17 on it is read from Settings.Global.
     * A missing value defaults to 0, which means off.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean isAirplaneModeOn(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
        } else {
            return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        }
    }

    /**
     * Trims and lowercases the input and tests it as a substring of "t" or "c". So "T", " c " and
     * blank input match, while "TC" does not.
     */
    public static boolean isModeCode(String input) {
        List<String> checkStrings = Arrays.asList("T", "C");

        input = input.trim().toLowerCase();

        for (String checkString : checkStrings) {
            if (checkString.trim().toLowerCase().contains(input))
                return true;
        }
        return false;
    }

    /**
     * Returns field 6 of a seven-field payload. Six fields, any other count, null input and decode
     * failures all give null.
     */
    public static String getExtraSettingField(String inputSettings) {
        String toDecode = null;
        String[] data = null;
        String toReturn = null;
        if (inputSettings != null) {
            if (inputSettings.contains(" T ")) {
                toDecode = "ZelioSettings T ";
            } else if (inputSettings.contains(" C ")) {
                toDecode = "ZelioSettings C ";
            }

            // Strings without a known prefix fail here and yield null
            try {
                inputSettings = inputSettings.substring(toDecode.length());
                byte[] decode = Base64.decode(inputSettings, Base64.DEFAULT);
                data = new String(decode).split("\\-\\^\\-\\Ò");

                if (data.length == 6)
                    return null;
                else if (data.length == 7)
                    return data[6];
            } catch (Exception exception) {

            }
        }
        return toReturn;
    }

    /**
     * Converts "dd/MM/yyyy h:mm am|pm" text to epoch milliseconds in the default time zone. For
     * example, a time of "3:45 pm" becomes "3:45 PM", then "15:45", before the whole date is
     * parsed. A malformed part is caught, its stack trace printed, and null returned.
     */
    public static String parseDateToMillis(String dateString) {
        SimpleDateFormat fmt = new SimpleDateFormat("dd/MM/yyyy H:mm", Locale.ENGLISH);

        String time;
        String day;
        String month;
        String year;


        try {
            String[] parts = dateString.split("/");
            month = parts[1];
            day = parts[0];
            // Limiting the split to 2 keeps everything after the year's first space as the time,
            // such as "3:45 pm".
            parts = parts[2].split(" ", 2);
            year = parts[0];
            time = parts[1];

            String[] timeParts = time.split(":");
            // The text after the first colon splits into minutes and the AM/PM marker, which is
            // uppercased for the parser.
            parts = timeParts[1].split(" ");
            String hours = timeParts[0];
            String minutes = parts[0];
            String format = parts[1].toUpperCase();
            time = hours + ":" + minutes + " " + format;


            // The AM/PM marker is parsed in English, whatever the device's language.
            SimpleDateFormat twelveHourSdf = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
            SimpleDateFormat twentyFourHourSdf = new SimpleDateFormat("HH:mm", Locale.ENGLISH);

            String twentyFourTime = twentyFourHourSdf.format(twelveHourSdf.parse(time));
            dateString = day + "/" + month + "/" + year + " " + twentyFourTime;

            Calendar calendar = Calendar.getInstance();
            TimeZone timeZone = calendar.getTimeZone();

            fmt.setTimeZone(TimeZone.getTimeZone(timeZone.getID()));
            Date resultdate = fmt.parse(dateString);
            return String.valueOf(resultdate.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * True when every character of str fits ISO-8859-1, that is code points 0 to 255. A fresh
     * encoder is created on each call.
     */
    public static boolean isLatin1Encodable(String str) {
        CharsetEncoder ce = Charset.forName("ISO-8859-1").newEncoder();
        return ce.canEncode(str);
    }

    /**
     * Checks fields 1 to 5 of a decoded settings array; field 0 is not checked. All five checks
     * run before they are combined, so a malformed timer in field 3 or 4 throws even when an
     * earlier check already failed. The array needs at least six entries.
     */
    public static boolean validateSettingsParts(Context context, String[] data) {
        boolean functionNameConstraint = isTimerFunctionName(context, data[1]);

        boolean onOffConstraint = isOnOrOff(data[2]);

        boolean timerAConstraint = isValidTimerValue(context, data[3]);

        boolean timerBConstraint = isValidTimerValue(context, data[4]);

        boolean timerModeConstraint = isModeCode(data[5]);

        return functionNameConstraint && onOffConstraint && timerAConstraint && timerBConstraint && timerModeConstraint;
    }
}
