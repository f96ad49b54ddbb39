package com.welvibex.zelionfctimer.settings.model;

/**
 * A row of table savedSettings (id, epocTime, settingsString, settingsName). The date, epoch and
 * timestamp names all stand for the epoch-millis string of epocTime.
 */
public class SettingsRecord {
    private int id;
    private String name;
    private String settings;
    private String date;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSettings() {
        return settings;
    }

    public void setSettings(String settings) {
        this.settings = settings;
    }

    public String getSettingsData() {
        return settings;
    }

    public void setSettingsData(String settings) {
        this.settings = settings;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getEpoch() {
        return date;
    }

    public void setEpoch(String epoch) {
        this.date = epoch;
    }

    public void setTimestamp(String timestamp) {
        this.date = timestamp;
    }
}
