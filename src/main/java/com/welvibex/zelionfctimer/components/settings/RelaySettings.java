package com.welvibex.zelionfctimer.components.settings;

import com.welvibex.zelionfctimer.settings.model.SettingsRecord;

import java.util.ArrayList;

/**
 * Holds the saved-settings list that the draft save modes of EditTextBoxDialog hand back.
 */
public class RelaySettings {
    private ArrayList<SettingsRecord> settings;

    public void setSettings(ArrayList<SettingsRecord> settings) {
        this.settings = settings;
    }
}
