/*
 * Keeps one controller's alarm settings in an AlarmSettings model and moves them between a
 * SettingsData tag packet, a versioned JSON share object and a ControllerSettings database row.
 * Every load path ends in loadFromPacket and every save path starts from toPacket; JSON and the
 * row both store each packet block as URL-safe Base64. execute wires change callbacks onto the
 * model, and bindLevelListener makes the type of the third special alarm set the mode of every
 * alarm.
 */
package com.valvador.zeliocontroller.settings;

import android.databinding.Observable;
import android.databinding.ObservableList;
import android.util.Base64;

import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.nfc.SettingsData;
import com.valvador.zeliocontroller.transfer.JsonProvider;
import com.valvador.zeliocore.ZelioApp;
import com.valvador.zeliocore.model.RunOnceTask;
import com.valvador.zeliocore.db.DbEntity;
import com.valvador.zeliocore.db.entity.Entity;
import com.valvador.zeliocore.db.entity.controller.ControllerSettings;
import com.valvador.zeliocore.db.entity.controller.SettingsRecord;
import com.valvador.zeliocore.db.DbRequestManager.Operation;
import com.valvador.zeliocore.exception.ResponseException;
import com.valvador.zeliocore.nfc.PayloadProcessor;
import com.valvador.zeliocore.nfc.TagData;
import com.valvador.zeliocore.util.ListChangeCallback;
import com.valvador.zeliocore.util.PropertyRebindCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ControllerSettingsRecord extends RunOnceTask implements JsonProvider, DbEntity<Entity>, PayloadProcessor, Serializable {
    /**
     * Sent as the packet password by toPacket; it is transient, so Java serialization leaves it
     * out.
     */
    private transient byte[] deviceInfo;

    public final AlarmSettings config = new AlarmSettings();

    private SettingsRecord settingsRecord = new SettingsRecord();
    /**
     * The type last copied from the third special alarm by the level listener; 0x80 until that
     * listener runs.
     */
    private int code = 0x80;

    /**
     * The key A bytes of the last loaded packet, which toPacket writes back unchanged.
     */
    private byte[] rawConfig;
    /**
     * The row position taken in loadFromRecord, which createRecord reuses for updates.
     */
    private int controllerID;

    /**
     * runOnce is inherited from RunOnceTask; execute is this class's override.
     */
    public ControllerSettingsRecord() {
        runOnce();
    }


    public SettingsRecord getMetadata() {
        return settingsRecord;
    }

    public byte[] getRawConfig() {
        return rawConfig;
    }

    public void setRawConfig(byte[] rawConfig) {
        this.rawConfig = rawConfig;
    }

    public void setDeviceInfo(byte[] deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /**
     * Accepts only an object whose type is "zcontroller_settings" (ignoring case and surrounding
     * spaces) and whose version is 2, the pair buildJson writes. The name becomes the default
     * profile, the creation time is set to now and the level to 3, and the five Base64 fields fill
     * the packet blocks. Malformed Base64 surfaces as ResponseException.
     */
    public void loadFromJson(JSONObject src) throws ResponseException, JSONException {
        if (src == null)
            throw new ResponseException();

        if (!"zcontroller_settings".equalsIgnoreCase(src.getString("type").trim()))
            throw new ResponseException();

        int version = src.getInt("version");

        if (version != 2)
            throw new ResponseException(ZelioApp.getApplication().getString(R.string.invalid_share_setting_version));

        settingsRecord.setDefaultProfile(src.getString("name"));
        settingsRecord.setCreatedAt(System.currentTimeMillis());
        settingsRecord.setLevel(3);

        SettingsData data = new SettingsData();
        try {
            data.setStatus(Base64.decode(src.getString("alarm_types"), Base64.URL_SAFE));
            data.setParameters(Base64.decode(src.getString("alarm_values"), Base64.URL_SAFE));
            data.setAlarmNames(Base64.decode(src.getString("alarm_names"), Base64.URL_SAFE));
            data.setPrimaryBlock(Base64.decode(src.getString("tc_111214"), Base64.URL_SAFE));
            data.setSecondaryBlock(Base64.decode(src.getString("tc_212224"), Base64.URL_SAFE));
        } catch (IllegalArgumentException e) {
            throw new ResponseException();
        }
        loadFromPacket(data);
    }

    /**
     * Order matters: readAlarms must fill the alarm lists before readTripConditions looks alarms
     * up, and bindLevelListener needs the special alarms in place.
     */
    public void loadFromPacket(SettingsData p) throws ResponseException {
        this.rawConfig = p.getKeyA();

        config.readName(p.getNdefData());
        config.readAlarms(p.getStatus(), p.getParameters(), p.getAlarmNames());
        config.readTripConditions(config.primaryThreshold, p.getPrimaryBlock());
        config.readTripConditions(config.secondaryThreshold, p.getSecondaryBlock());

        bindLevelListener();
    }

    /**
     * Row columns carry the packet blocks: name holds the NDEF name, serial the status, version
     * the readings, label the names, and model and description the two trip blocks. createRecord
     * writes the same mapping.
     */
    public void loadFromRecord(ControllerSettings record) throws ResponseException {
        this.controllerID = record.getPosition();
        this.settingsRecord = record.getSettings();
        SettingsData data = new SettingsData();
        data.setNdefData(Base64.decode(record.getName(), Base64.URL_SAFE));
        data.setStatus(Base64.decode(record.getSerial(), Base64.URL_SAFE));
        data.setParameters(Base64.decode(record.getVersion(), Base64.URL_SAFE));
        data.setAlarmNames(Base64.decode(record.getLabel(), Base64.URL_SAFE));
        data.setPrimaryBlock(Base64.decode(record.getModel(), Base64.URL_SAFE));
        data.setSecondaryBlock(Base64.decode(record.getDescription(), Base64.URL_SAFE));
        loadFromPacket(data);
    }

    public ControllerSettings createRecord(Operation op) {
        ControllerSettings r = new ControllerSettings();
        // Position 0 on insert; any other operation keeps the position loaded from the row.
        r.setPosition((op == Operation.INSERT) ? 0 : controllerID);
        r.setSettings(settingsRecord);

        SettingsData p = toPacket();
        r.setName(Base64.encodeToString(p.getNdefData(), Base64.URL_SAFE));
        r.setSerial(Base64.encodeToString(p.getStatus(), Base64.URL_SAFE));
        r.setVersion(Base64.encodeToString(p.getParameters(), Base64.URL_SAFE));
        r.setLabel(Base64.encodeToString(p.getAlarmNames(), Base64.URL_SAFE));
        r.setModel(Base64.encodeToString(p.getPrimaryBlock(), Base64.URL_SAFE));
        r.setDescription(Base64.encodeToString(p.getSecondaryBlock(), Base64.URL_SAFE));
        return r;
    }

    /**
     * Assembles the outgoing packet from key A, the event name, the status, readings and names
     * blocks, both trip blocks and the password.
     */
    public SettingsData toPacket() {
        SettingsData p = new SettingsData();
        p.setKeyA(rawConfig);
        config.writeEventName(p);
        config.writeToPacket(p);
        p.setPrimaryBlock(config.encodeTripConditions(config.primaryThreshold));
        p.setSecondaryBlock(config.encodeTripConditions(config.secondaryThreshold));
        p.setPassword(deviceInfo);
        return p;
    }


    @Override
    public JSONObject buildJson() throws JSONException {
        JSONObject root = new JSONObject();

        root.put("type", "zcontroller_settings");
        root.put("version", 2);
        root.put("id", settingsRecord.getUuid());
        root.put("name", settingsRecord.getDefaultProfile());

        SettingsData p = toPacket();
        root.put("alarm_types", Base64.encodeToString(p.getStatus(), Base64.URL_SAFE));
        root.put("alarm_values", Base64.encodeToString(p.getParameters(), Base64.URL_SAFE));
        root.put("alarm_names", Base64.encodeToString(p.getAlarmNames(), Base64.URL_SAFE));
        root.put("tc_111214", Base64.encodeToString(p.getPrimaryBlock(), Base64.URL_SAFE));
        root.put("tc_212224", Base64.encodeToString(p.getSecondaryBlock(), Base64.URL_SAFE));
        return root;
    }

    @Override
    public void process(TagData payload) throws ResponseException {
        loadFromPacket((SettingsData) payload);
    }

    @Override
    public TagData createPayload() {
        return toPacket();
    }


    /**
     * Needs at least three special alarms; the third is channel 13 in the order readAlarms builds.
     * A change of its type is pushed as the mode of every alarm, and the immediate notifyChange
     * applies the current type once without waiting for an edit.
     */
    private void bindLevelListener() {
        if (config.specialAlarms.size() < 3) {
            return;
        }

        final Alarm alarm = config.specialAlarms.get(2);

        Observable.OnPropertyChangedCallback listener = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                code = alarm.type.get();
                List<Alarm> alarms = new ArrayList<Alarm>(config.standardAlarms);
                alarms.addAll(config.specialAlarms);

                for (int j = 0; j < alarms.size(); j += 1)
                    alarms.get(j).setMode(code);

                // Notifies the alarm's own observers only after every mode has been set.
                alarm.notifyChange();
            }
        };

        alarm.type.addOnPropertyChangedCallback(listener);
        alarm.type.notifyChange();
    }

    @Override
    public void populate(Entity e) throws ResponseException {
        loadFromRecord((ControllerSettings) e);
    }

    @Override
    public Entity toDaoEntity(Operation operation) {
        return createRecord(operation);
    }

    /**
     * Registers one PropertyRebindCallback on the name, on each alarm present now and on both
     * threshold models, and one AlarmListSync on both alarm lists. It then calls runOnce on each
     * alarm and threshold model. Alarms added to the lists later get no property callback from
     * this loop.
     */
    @Override
    protected void execute() {
        PropertyRebindCallback propertyUpdater = new PropertyRebindCallback(ControllerSettingsRecord.this);
        AlarmListSync alarmUpdater = new AlarmListSync(ControllerSettingsRecord.this, propertyUpdater);

        config.name.addOnPropertyChangedCallback(propertyUpdater);
        config.standardAlarms.addOnListChangedCallback(alarmUpdater);
        config.specialAlarms.addOnListChangedCallback(alarmUpdater);

        List<Alarm> alarms = new ArrayList<>(config.standardAlarms);
        alarms.addAll(config.specialAlarms);

        for (Alarm alarm : alarms) {
            alarm.addOnPropertyChangedCallback(propertyUpdater);
            alarm.runOnce();
        }

        config.primaryThreshold.addOnPropertyChangedCallback(propertyUpdater);
        config.secondaryThreshold.addOnPropertyChangedCallback(propertyUpdater);
        config.primaryThreshold.runOnce();
        config.secondaryThreshold.runOnce();

        bindLevelListener();
    }

    /**
     * Before delegating to the base list callback, it removes trip conditions whose standard alarm
     * has lost its lower limit, the same rule readTripConditions applies when admitting trips.
     */
    private class AlarmListSync extends ListChangeCallback {
        AlarmListSync(android.databinding.BaseObservable owner, Observable.OnPropertyChangedCallback callback) {
            super(owner, callback);
        }

        @Override
        public void onItemRangeChanged(ObservableList sender, int positionStart, int itemCount) {
            if (sender == config.standardAlarms) {
                List<Alarm> removedList = new ArrayList<>();

                for (int index = positionStart; index < positionStart + itemCount; index += 1) {
                    Alarm alarm = config.standardAlarms.get(index);
                    if (!alarm.hasLowerLimit())
                        removedList.add(alarm);
                }

                if (!removedList.isEmpty())
                    propagateRemovals(removedList);
            }

            super.onItemRangeChanged(sender, positionStart, itemCount);
        }

        void propagateRemovals(List<Alarm> removedList) {
            removeMatchingConditions(config.primaryThreshold.trips, removedList);
            removeMatchingConditions(config.secondaryThreshold.trips, removedList);
        }

        /**
         * Matches are collected first and then removed with removeAll, so the list is not changed
         * while it is iterated. A trip whose code has no alarm gets null from findAlarm and stays.
         */
        void removeMatchingConditions(List<ProtectionSettings> trips, List<Alarm> alarms) {
            List<ProtectionSettings> intersection = new ArrayList<>();

            for (ProtectionSettings s : trips)
                if (alarms.contains(config.findAlarm(s.tripCode.get())))
                    intersection.add(s);

            trips.removeAll(intersection);
        }
    }
}
