/*
 * Holds one named settings record with its epoch, version, serialized settings string and label,
 * all set by the constructor; id stays 0 until setId is called and has no getter here.
 */
package com.welvibex.zelionfctimer.storage;

/**
 * Model class for a saved setting
 */
public class SavedSetting {

    private int id;

    private String name;

    private int epoch;

    private int version;

    private String settingsData;

    private String label;

    /**
     * No argument is checked, so any of them may be null.
     */
    public SavedSetting(String name, int epoch, int version, String settingsData, String label) {
        this.name = name;
        this.epoch = epoch;
        this.version = version;
        this.settingsData = settingsData;
        this.label = label;
    }

    public String getName() {
        return name;
    }


    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getEpoch() {
        return epoch;
    }

    public void setEpoch(int epoch) {
        this.epoch = epoch;
    }

    public void setSettingsData(String settingsData) {
        this.settingsData = settingsData;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getSettingsData() {
        return settingsData;
    }

    public String getLabel() {
        return label;
    }
}
