/*
 * Static wrappers around the ZelioDatabase instance from getInstance(context), covering saved
 * settings, shared recipient settings, the relay name, a session id and a password check. Each
 * method fetches the instance and delegates. Every value-returning method except getRelayName
 * falls back to 0, false or null when no instance is returned. Most void methods guard only with
 * assert, which Java runs only when assertions are enabled, so otherwise a null instance fails at
 * the delegated call.
 */
package com.welvibex.zelionfctimer.storage;

import android.content.Context;
import android.util.Log;

import com.welvibex.zelionfctimer.R;
import com.welvibex.zelionfctimer.helpers.HelperUtility;
import com.welvibex.zelionfctimer.settings.model.Recipient;
import com.welvibex.zelionfctimer.settings.model.SettingsLabel;
import com.welvibex.zelionfctimer.settings.model.SettingsRecord;

import java.util.ArrayList;

public class SettingsStore {


    /**
     * Returns 0 without a database, otherwise the value from insertSavedSettings, which is also
     * logged.
     */
    public static long insertSettings(Context context, SettingsRecord settingsModel) {
        long result = 0;
        ZelioDatabase zelioDatabase = ZelioDatabase.getInstance(context);
        if (zelioDatabase != null) {
            result = zelioDatabase.insertSavedSettings(settingsModel);
        }

        Log.d("SchDBHelper", "saveSettings: Value insertOrThrow : " + result);
        return result;
    }

    /**
     * Null without a database, otherwise the loaded session id.
     */
    public static String getUserSessionId(Context context) {
        ZelioDatabase zelioDatabase = ZelioDatabase.getInstance(context);
        String sessionId = null;
        if (zelioDatabase != null) {
            sessionId = zelioDatabase.loadUserSessionId();
        }
        return sessionId;
    }

    public static void storeTimer(Context context, Recipient recipient) {
        ZelioDatabase zelioDatabase = ZelioDatabase.getInstance(context);
        assert zelioDatabase != null;
        zelioDatabase.insertSharedSettings(recipient);
    }

    /**
     * Only the name is set, so the stored label keeps id 0.
     */
    public static void saveRelayName(Context context, String name) {

        SettingsLabel sessionModel = new SettingsLabel();
        sessionModel.setName(name);
        ZelioDatabase zelioDatabase = ZelioDatabase.getInstance(context);
        assert zelioDatabase != null;
        zelioDatabase.insertMacroSettings(sessionModel);
    }

    /**
     * Hands the whole list to fillSavedSettings in one call.
     */
    public static void saveAllSettings(Context context, ArrayList<SettingsRecord> settingsVector) {
        ZelioDatabase zelioDatabase = ZelioDatabase.getInstance(context);
        assert zelioDatabase != null;
        zelioDatabase.fillSavedSettings(settingsVector);
    }

    /**
     * Returns 0 without a database, otherwise the count from updateSavedSettings.
     */
    public static long updateSettings(Context context, SettingsRecord settingModel) {
        long numberOfUpdates = 0;
        ZelioDatabase zelioDatabase = ZelioDatabase.getInstance(context);

        if (zelioDatabase != null) {
            numberOfUpdates = zelioDatabase.updateSavedSettings(settingModel);
        }
        Log.d("SchDBHelper", "saveSettings: Value updatedOrThrow : " + numberOfUpdates);
        return numberOfUpdates;
    }

    /**
     * Expects both a database and a stored label: the empty SettingsLabel created first is always
     * replaced, either by the loaded label or by null.
     */
    public static String getRelayName(Context context) {
        ZelioDatabase zelioDatabase = ZelioDatabase.getInstance(context);
        SettingsLabel sessionModel = new SettingsLabel();
        if (zelioDatabase != null) {
            sessionModel = zelioDatabase.loadMacroSettings();
        } else {
            sessionModel = null;
        }
        return sessionModel.getName();
    }

    /**
     * Marks the recipient's shared settings as viewed rather than rewriting them.
     */
    public static void updateTimer(Context context, Recipient recipient) {
        ZelioDatabase zelioDatabase = ZelioDatabase.getInstance(context);
        assert zelioDatabase != null;
        zelioDatabase.markSharedSettingsViewed(recipient);
    }

    /**
     * Compares the input with the first saved record's settings string, after splitting both with
     * HelperUtility.splitSettingsParts. The stored string needs at least 6 parts and the input
     * exactly 6, and only the first 6 stored parts are compared, ignoring case. Example: stored
     * parts a,b,c,d,e,f,g with input A,b,c,d,e,f give true, while input a,b,c,d,e gives false.
     */
    public static boolean verifyPassword(Context context, String password) {

        ZelioDatabase zelioDatabase = ZelioDatabase.getInstance(context);


        boolean isPasswordValid = false;
        ArrayList<SettingsRecord> macroModels = null;
        if (zelioDatabase != null) {
            macroModels = zelioDatabase.getAllSavedSettings();
        }

        SettingsRecord settingsModel = null;
        if (macroModels != null && macroModels.size() > 0) {
            settingsModel = macroModels.get(0);
            // Here the flag only means that a record exists; the part checks below decide the
            // result, and with no records false is returned.
            isPasswordValid = true;
        }

        if (isPasswordValid) {
            String recordPassword = null;
            recordPassword = settingsModel.getSettings();

            String[] passwordArray = HelperUtility.splitSettingsParts(recordPassword);

            String[] userPassword = HelperUtility.splitSettingsParts(password);


            // A stored string with fewer than 6 parts never matches.
            if (passwordArray == null || passwordArray.length < 6)
                return false;

            int userPasswordLength = 0;

            // A null split counts as zero parts and fails the length check.
            if (userPassword != null) {
                userPasswordLength = userPassword.length;
            }

            if (userPasswordLength != 6) return false;

            for (int count = 0; count < 6; count++) {
                String passwordBlock = passwordArray[count];
                String userBlock = userPassword[count];
                if (!userBlock.equalsIgnoreCase(passwordBlock)) {
                    isPasswordValid = false;
                    return isPasswordValid;
                }
            }
        }
        return isPasswordValid;
    }

    /**
     * Logs all saved settings.
     */
    public static void printAllSettings(Context context) {

        ZelioDatabase zelioDatabase = ZelioDatabase.getInstance(context);

        ArrayList<SettingsRecord> macroModels = null;
        if (zelioDatabase != null) {
            macroModels = zelioDatabase.getAllSavedSettings();
        }


        // Assumes a database and a non-null list, because the loop reads the list without checking
        // it.
        for (int i = 0; i < macroModels.size(); i++) {

            Log.d("SchDBHelper", "printAllTheSaveSettings: id: " + macroModels.get(i).getId() + " Epoch: " + macroModels.get(i).getEpoch() + " Settings: " + macroModels.get(i).getSettings() + " Name: " + macroModels.get(i).getName());
        }
    }

    public static boolean hasSavedSettings(Context context, SettingsRecord settings) {
        boolean result = false;

        ZelioDatabase zelioDatabase = ZelioDatabase.getInstance(context);

        if (zelioDatabase != null) {

            // Matches by epoch only, not by name.
            result = zelioDatabase.hasSavedSettingsEpoch(settings.getEpoch());
        }

        return result;
    }

    public static boolean hasSettingName(Context context, String settingName) {
        boolean result = false;

        ZelioDatabase zelioDatabase = ZelioDatabase.getInstance(context);

        if (zelioDatabase != null) {

            // Matches by name only; returns false without a database.
            result = zelioDatabase.hasSavedSettingsName(settingName);
        }

        return result;
    }

    /**
     * Returns the name of the first saved setting.
     */
    public static String getFirstSettingName(Context context) {

        ArrayList<SettingsRecord> records = null;
        String settingName = null;

        ZelioDatabase zelioDatabase = ZelioDatabase.getInstance(context);

        if (zelioDatabase != null) {

            records = zelioDatabase.getAllSavedSettings();
        }

        // Null without records, otherwise the name of whichever record getAllSavedSettings lists
        // first.
        if (records != null && records.size() > 0) {
            SettingsRecord settingRecord = records.get(0);
            if (settingRecord != null)
                settingName = settingRecord.getName();
        }
        return settingName;
    }

    public static void deleteSavedSettings(Context context, String epoch) {
        ZelioDatabase zelioDatabase = ZelioDatabase.getInstance(context);
        assert zelioDatabase != null;
        zelioDatabase.deleteSavedSettingsByEpoch(epoch);

    }

    public static ArrayList<SettingsRecord> getAllSettings(Context context) {

        ZelioDatabase zelioDatabase = ZelioDatabase.getInstance(context);

        ArrayList<SettingsRecord> macroModels = null;
        if (zelioDatabase != null) {
            macroModels = zelioDatabase.getAllSavedSettings();
        }
        // Null without a database, so callers must handle that case apart from an empty list.
        return macroModels;
    }

    public static void deleteSharedSettings(Context context, String epoch) {

        ZelioDatabase zelioDatabase = ZelioDatabase.getInstance(context);

        assert zelioDatabase != null;
        zelioDatabase.deleteSharedSettingsByEpoch(epoch);

    }

    /*
     * @return Recipients from data base
     */
    public static ArrayList<Recipient> getAllTimers(Context context) {
        ArrayList<Recipient> recipients = null;
        ZelioDatabase zelioDatabase = ZelioDatabase.getInstance(context);
        if (zelioDatabase != null) {
            // Only recipients stored under the name from the file_text string resource are loaded.
            String timer = context.getString(R.string.file_text);
            recipients = zelioDatabase.loadSharedSettingsByName(timer);
        }

        return recipients;
    }

    public static void closeDatabase(Context context) {
        ZelioDatabase zelioDatabase = ZelioDatabase.getInstance(context);
        assert zelioDatabase != null;
        // Closes the database that the other methods here fetch through getInstance.
        zelioDatabase.closeDatabase();
    }

}
