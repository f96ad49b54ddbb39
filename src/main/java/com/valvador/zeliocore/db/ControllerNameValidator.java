/*
 * Checks a controller name typed into a TextInputDialog and returns an error message, or null when
 * the name is accepted. After trimming, a blank value passes. A value must start with a word
 * character and have at least three characters. Otherwise the name is looked up with a blocking
 * DbRequestManager query, and any match counts as a duplicate. Whether the query also filters by
 * source depends on whether sources were given.
 */
package com.valvador.zeliocore.db;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.valvador.zeliocore.R;
import com.valvador.zeliocore.component.TextInputDialog;
import com.valvador.zeliocore.db.dao.controller.ControllerSettingsDao;
import com.valvador.zeliocore.db.entity.controller.ControllerSettings;
import com.valvador.zeliocore.exception.WrappedCoreException;

import java.util.List;

public class ControllerNameValidator implements TextInputDialog.InputValidator {

    private static final String TAG = "a";

    private Context context;
    private int[] sources;

    public ControllerNameValidator(Context context, int[] sources) {
        this.context = context;
        this.sources = sources;
    }

    @Override
    public String validate(String value) {

        if (value != null) {
            value = value.trim();
        }

        // A blank name returns null, meaning no error, so it is accepted here.
        if (TextUtils.isEmpty(value)) {
            return null;
        }

        // must begin with word chars
        if (!value.matches("^[\\w]+.*")) {
            return context.getString(R.string.error_invalid_name);
        }

        if (value.length() < 3) {
            return context.getString(R.string.error_min_char);
        }

        List<ControllerSettings> settings = null;

        final DbRequestManager requestManager = DbRequestManager.getInstance(DatabaseId.CONTROLLER_SETTINGS);

        // With at least one source, the FBNS query runs with the name and sources; with null or
        // empty sources, FBN runs with the name alone. paramTypes is matched against the same
        // array constant by reference to pick the parameters.
        final String methodName = sources != null && sources.length > 0
                ? ControllerSettingsDao.METHOD_FBNS
                : ControllerSettingsDao.METHOD_FBN;

        final Class[] paramTypes = ControllerSettingsDao.METHOD_FBNS.equals(methodName)
                ? ControllerSettingsDao.PARAM_TYPES_FBNS
                : ControllerSettingsDao.PARAM_TYPES_FBN;

        final Object[] params = ControllerSettingsDao.PARAM_TYPES_FBNS == paramTypes
                ? new Object[] {value, sources}
                : new Object[] {value}
                ;

        try {
            // Blocks the calling thread until the query returns. A query failure is logged and
            // treated as no error, so the name is accepted.
            settings = (List<ControllerSettings>) requestManager.queryBlocking(methodName, paramTypes, params);
        } catch (WrappedCoreException e) {
            Log.w(TAG, e);
            return null;
        }

        if (settings == null || settings.isEmpty())
            return null;

        return context.getString(R.string.error_duplicate_settings_name);
    }
}
