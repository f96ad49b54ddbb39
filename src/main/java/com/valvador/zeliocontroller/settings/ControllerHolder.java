/*
 * Keeps one lazily created holder of the current controller settings record in LiveData. A
 * permanent observer reacts to each value set on that LiveData. For a record, it writes the record
 * to the "controller" file, calls runOnce and attaches this holder's listener, so later property
 * changes repeat the save. A null value deletes the file instead. At construction the record is
 * read back from that file, and a read failure deletes the file. ensureController fills an empty
 * holder with factory defaults.
 */
package com.valvador.zeliocontroller.settings;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.util.Log;

import com.valvador.zeliocontroller.helper.AlarmSettings;
import com.valvador.zeliocore.ZelioApp;
import com.valvador.zeliocore.exception.CommunicationException;
import com.valvador.zeliocore.exception.OperationException;
import com.valvador.zeliocore.util.AppUtils;

public class ControllerHolder {

    private static final String TAG = "j";
    public final MutableLiveData<ControllerSettings> alarmLiveData = new MutableLiveData<ControllerSettings>();

    private final MutableLiveData<ControllerSettingsRecord> controllerLiveData;
    private final ControllerChangeListener changeListener;

    public DiagnosticsLog controllerStore;
    private static ControllerHolder sInstance;
    private Application application;

    /**
     * The observer is registered before the file is read, so loading the stored record already
     * runs refreshController and rewrites the file. observeForever and setValue must run on the
     * main thread, so the first getInstance call has to happen there.
     */
    private ControllerHolder() {
        this.controllerLiveData = new MutableLiveData<ControllerSettingsRecord>();
        this.changeListener = new ControllerChangeListener();
        application = ZelioApp.getApplication();
        controllerLiveData.observeForever(new Observer<ControllerSettingsRecord>() {
            @Override
            public void onChanged(ControllerSettingsRecord value) {
                refreshController();
            }

        });
        try {
            this.controllerLiveData.setValue((ControllerSettingsRecord)
                    AppUtils.readObjectFromFile("controller", application));
            this.controllerLiveData.postValue((ControllerSettingsRecord)
                    AppUtils.readObjectFromFile("controller", application));
        } catch (CommunicationException e) {
            AppUtils.deleteStoredFile("controller", application);
            Log.w(TAG, e);
        }
    }

    /**
     * Creates the holder on the first call and returns that same instance afterwards.
     */
    public static ControllerHolder getInstance() {
        if (sInstance == null) {
            sInstance = new ControllerHolder();
        }
        return sInstance;
    }

    // Persists the current controller and re-attaches the change listener, or removes the stored copy.
    private void refreshController() {
        ControllerSettingsRecord controller = controllerLiveData.getValue();
        if (controller != null) {
            try {
                // A failed write is only logged, so the file can lag behind the in-memory record
                // until the next successful refresh.
                AppUtils.writeObjectToFile(controller, "controller", application);
            } catch (OperationException e) {
                Log.w(TAG, e);
            }
            controller.runOnce();
            controller.addOnPropertyChangedCallback(changeListener);
        } else {
            AppUtils.deleteStoredFile("controller", application);
        }
    }

    /**
     * Acts only when no record is held, and a null from loadFactoryDefaults leaves the holder
     * empty. Setting the value fires the observer, which persists the defaults.
     */
    public void ensureController() {
        ControllerHolder holder = getInstance();
        if (holder.getController() == null) {
            ControllerSettingsRecord factoryDefaults = AlarmSettings.loadFactoryDefaults();
            if (factoryDefaults != null) {
                holder.getControllerLiveData().setValue(factoryDefaults);
            }
        }
    }

    public ControllerSettingsRecord getController() { return controllerLiveData.getValue(); }

    public MutableLiveData<ControllerSettingsRecord> getControllerLiveData() {
        return controllerLiveData;
    }

    /**
     * Re-saves the record when any property of the current record changes. The identity check
     * ignores records that were replaced but still carry this listener.
     */
    class ControllerChangeListener extends android.databinding.Observable.OnPropertyChangedCallback {

        @Override
        public void onPropertyChanged(android.databinding.Observable observable, int i) {
            if (observable == controllerLiveData.getValue()) {
                refreshController();
            }
        }
    }
}
