/*
 * Loads the controller settings for the given sources from the database in the background and
 * publishes them through items as a list of records. The constructor starts the query at once, and
 * the callbacks fill items. On error items gets an empty list; otherwise it gets every entry that
 * converts, newest creation time first. Until a callback arrives, items holds no value.
 */
package com.valvador.zeliocontroller.ui.vm;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;

import com.valvador.zeliocontroller.settings.ControllerSettingsRecord;
import com.valvador.zeliocore.db.DatabaseId;
import com.valvador.zeliocore.db.DbRequestManager;
import com.valvador.zeliocore.db.dao.controller.ControllerSettingsDao;
import com.valvador.zeliocore.db.entity.controller.ControllerSettings;
import com.valvador.zeliocore.exception.ResponseException;
import com.valvador.zeliocore.exception.WrappedCoreException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CSListViewModel extends AndroidViewModel implements DbRequestManager.QueryCallback {

    /**
     * Observed by the UI. Both callbacks update it with setValue, so they are expected to run on
     * the main thread.
     */
    public final MutableLiveData<List<ControllerSettingsRecord>> items = new MutableLiveData<>();

    public CSListViewModel(Application application, int[] sources) {
        super(application);

        // The sources array is passed as the single argument of findBySources, matching the
        // parameter types given in PARAM_TYPES_FBS.
        DbRequestManager.getInstance(DatabaseId.CONTROLLER_SETTINGS)
                .queryAsync(
                        this,
                        "findBySources",
                        ControllerSettingsDao.PARAM_TYPES_FBS,
                        new Object[]{sources}
                );
    }

    @Override
    public void onError(WrappedCoreException e) {
        // A failed query still publishes a value, so observers get an empty list instead of no
        // update.
        items.setValue(new ArrayList<ControllerSettingsRecord>());
    }

    @Override
    public void onResult(Object result) {
        List<ControllerSettingsRecord> records = new ArrayList<>();

        // The cast assumes the query result is a list of ControllerSettings, and the sort below
        // reorders that same list in place.
        @SuppressWarnings("unchecked")
        List<ControllerSettings> settingsList = (List<ControllerSettings>) result;
        // highest sort order first
        Collections.sort(settingsList, new Comparator<ControllerSettings>() {
            @Override
            public int compare(ControllerSettings o1, ControllerSettings o2) {
                // Orders by creation time, descending: an entry created at 200 comes before one
                // created at 100 because compare returns -1.
                if (o1.getSettings().getCreatedAt() > o2.getSettings().getCreatedAt()) {
                    return -1;
                } else if (o1.getSettings().getCreatedAt() < o2.getSettings().getCreatedAt()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        for (ControllerSettings controllerSettings : settingsList) {
            ControllerSettingsRecord record = new ControllerSettingsRecord();
            // One failed conversion does not stop the loop, and the remaining records are still
            // published.
            try {
                record.loadFromRecord(controllerSettings);
                records.add(record);
            } catch (ResponseException e) {
                // entries that cannot be loaded are left out
            }
        }

        items.setValue(records);
    }
}
