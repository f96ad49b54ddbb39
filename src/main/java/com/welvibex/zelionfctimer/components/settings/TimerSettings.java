/*
 * Holds one timer profile (id, settings text, name, date and status) and converts it to a Parcel
 * for passing between Android components and to a JSON object for export. The parcel carries id,
 * settings, name and date in a fixed order, which the private Parcel constructor reads back in the
 * same order. Status is not parcelled, so a rebuilt copy reports SAVED.
 */
package com.welvibex.zelionfctimer.components.settings;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class TimerSettings implements Parcelable {

    private int id;

    private SettingStatus status = SettingStatus.SAVED;
    private String settings;
    private String name;
    private String date;

    /**
     * The context is not used; fields start at their defaults, with id 0, status SAVED and null
     * strings.
     */
    public TimerSettings(Context context) {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other misreads every later field.
     */
    private TimerSettings(Parcel in) {

        this.id = in.readInt();
        this.settings = in.readString();
        this.name = in.readString();
        this.date = in.readString();
    }



    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setStatus(SettingStatus status){
        this.status = status;
    }

    public void setSettings(String settings) {
        this.settings = settings;
    }

    public SettingStatus getStatus(){
        return status;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSettings() {
        return settings;
    }

    public void setDate(String date){
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public String getDate(){
        return date;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcelled form holds no file descriptors.
        return 0;
    }



    /**
     * Writes a fixed type tag and format version 2 with settings, name and id; date and status are
     * left out. org.json's put removes the key when the value is null, so a null name or settings
     * produces no such key.
     */
    public JSONObject toJson() throws JSONException {

        JSONObject obj = new JSONObject();
        obj.put("type", "ztimer_settings");
        obj.put("version", 2);

        obj.put("settings", this.settings);

        obj.put("name", this.name);

        obj.put("id", this.id);

        return obj;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.settings);
        dest.writeString(this.name);
        dest.writeString(this.date);
    }

    /**
     * Parcelable requires this creator to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<TimerSettings> CREATOR = new Creator<TimerSettings>() {
        @Override
        public TimerSettings createFromParcel(Parcel in) {
            return new TimerSettings(in);
        }

        @Override
        public TimerSettings[] newArray(int size) {
            return new TimerSettings[size];
        }
    };
}
