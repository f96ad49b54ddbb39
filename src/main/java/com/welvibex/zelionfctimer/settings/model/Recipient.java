package com.welvibex.zelionfctimer.settings.model;

/**
 * A row of table sharedSettingsRecived (_id, epocTime, address, body, name, typeOfNfc,
 * userDefReceiveName, isSettingsViewed). The name column holds where the settings came from (the
 * list is selected by it); userDefReceiveName holds the name the user sees. Date and epoch are the
 * epoch-millis string of epocTime, which updates of the row match on; the timestamp is the time the
 * app last stamped it, and a new record takes its first timestamp as its epoch. Settings, raw and
 * original settings are the body.
 */
public class Recipient {
    private int id;
    private String epoch;
    private String timestamp;
    private String address;
    private String body;
    private String name;
    private String type;
    private String userDefName;
    private String settingsViewed;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEpoch() {
        return epoch;
    }

    public void setEpoch(String epoch) {
        this.epoch = epoch;
    }

    public String getDate() {
        return epoch;
    }

    public String getTimestamp() {
        return timestamp != null ? timestamp : epoch;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
        if (epoch == null) {
            epoch = timestamp;
        }
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getSettings() {
        return body;
    }

    public void setSettings(String settings) {
        this.body = settings;
    }

    public void setRawBody(String rawBody) {
        this.body = rawBody;
    }

    public void setOriginalSettings(String settings) {
        this.body = settings;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSource(String source) {
        this.name = source;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserDefName() {
        return userDefName;
    }

    public void setUserDefName(String userDefName) {
        this.userDefName = userDefName;
    }

    public String getSettingsViewed() {
        return settingsViewed;
    }
}
