package com.welvibex.zelionfctimer.settings;

import android.arch.lifecycle.MutableLiveData;

/**
 * Session holder of the relay last read on the protection page; setting the device notifies the
 * observers of getDeviceSettings.
 */
public class PurchaseRepository {
    private static PurchaseRepository instance;
    private final MutableLiveData<DeviceSettings> deviceSettings = new MutableLiveData<>();

    public static synchronized PurchaseRepository getInstance() {
        if (instance == null)
            instance = new PurchaseRepository();
        return instance;
    }

    public PurchaseRepository getSession() {
        return this;
    }

    public DeviceSettings getCurrentDevice() {
        return deviceSettings.getValue();
    }

    public void setCurrentDevice(DeviceSettings device) {
        deviceSettings.setValue(device);
    }

    public MutableLiveData<DeviceSettings> getDeviceSettings() {
        return deviceSettings;
    }
}
