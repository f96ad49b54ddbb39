/*
 * Turns SettingsStore's records into TimerSettings entries for a profile list, and adds a
 * synthetic draft entry at index 0 when the store's verifyPassword check fails for the encoded
 * blank settings value. The same check result also decides whether the record named by
 * getFirstSettingName is relabelled and gets a rebuilt settings string. All state lives in the
 * cached list, so a provider reflects the store only as it was on its first call.
 */
package com.welvibex.zelionfctimer.components.settings;

import android.content.Context;

import com.welvibex.zelionfctimer.R;
import com.welvibex.zelionfctimer.settings.model.SettingsRecord;
import com.welvibex.zelionfctimer.storage.SettingsStore;
import com.welvibex.zelionfctimer.helpers.HelperUtility;

import java.util.ArrayList;

class ProfileListProvider {
    /**
     * Null until the first loadProfiles call; after that the same list object goes to every
     * caller, so a change one caller makes to it is seen by the others.
     */
    private ArrayList<TimerSettings> profiles = null;

    //Returns the profile list, built once and cached
    /*A draft profile comes first when no current profile is stored,
      followed by all stored profiles (the current one marked as active)*/
    public ArrayList<TimerSettings> loadProfiles(Context context) {
        if(profiles != null){
            return profiles;
        }
        profiles = new ArrayList<>();
        String BlankSettings = HelperUtility.encodeAccountSettings(" T ");
        String currentSettingsName = SettingsStore.getFirstSettingName(context);
        // This single result decides both whether the draft is added and whether a matching record
        // becomes active, so the list never holds a draft and an active entry together.
        boolean currentProfileExists = SettingsStore.verifyPassword(context, BlankSettings);

        TimerSettings draftProfile = new TimerSettings(context);
        draftProfile.setSettings(BlankSettings);
        if(!currentProfileExists) {
            //Draft profile (profile 0)
            draftProfile.setName(context.getString(R.string.DRAFT));
            draftProfile.setStatus(SettingStatus.DRAFT);
            draftProfile.setDate(HelperUtility.timestampNow());
            profiles.add(draftProfile);
        }

        //Load all stored profiles
        //Returns null if no profiles stored
        ArrayList<SettingsRecord> accountRecords = SettingsStore.getAllSettings(context);
        if(accountRecords != null){
            for (int i=0; i < accountRecords.size(); i++){
                TimerSettings settings = new TimerSettings(context);
                settings.setSettings(accountRecords.get(i).getSettings());
                settings.setId(accountRecords.get(i).getId());
                settings.setName(accountRecords.get(i).getName());
                settings.setDate(accountRecords.get(i).getDate());
                // Every stored entry starts as SAVED and keeps its stored name unless the check
                // below promotes it.
                settings.setStatus(SettingStatus.SAVED);

                // The test runs on every record, so if several records share the current name,
                // each of them is relabelled and made ACTIVE.
                if (accountRecords.get(i).getName().equals(currentSettingsName)){
                    if(currentProfileExists){
                        settings.setName(context.getString(R.string.CURRENT) + " (" + currentSettingsName + ")");
                        settings.setStatus(SettingStatus.ACTIVE);
                        // Only the active entry gets a settings string rebuilt with the current
                        // name; the others keep the stored string as is.
                        settings.setSettings(HelperUtility.buildSettingsString(settings.getSettings(), currentSettingsName));
                    }
                }
                profiles.add(settings);
            }
        }
        return profiles;
    } //end loadProfiles
}
