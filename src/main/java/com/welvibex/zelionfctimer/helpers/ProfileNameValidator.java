package com.welvibex.zelionfctimer.helpers;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.welvibex.zelionfctimer.storage.ZelioDatabase;
import com.valvador.zeliocore.R;
import com.valvador.zeliocore.component.TextInputDialog;

/**
 * Checks a name typed into a TextInputDialog. Returns an error message, or null when the name is
 * accepted.
 */
public class ProfileNameValidator implements TextInputDialog.InputValidator {

    private static final String TAG = "t";
    private Context context;

    public ProfileNameValidator(Context context, int[] paramValues) {
        this.context = context;
    }

    @Override
    public String validate(String input) {

        // Null input and blank input both end up empty, and empty is accepted with null.
        String profileName = input != null ? input.trim() : null;

        if (TextUtils.isEmpty(profileName)) {
            return null;
        }

        // After trimming, the name must start with a word character. Anything may follow.
        if (!profileName.matches("^[\\w]+.*")) {
            return context.getString(R.string.error_invalid_name);
        }

        // Length is counted after trimming.
        if (profileName.length() < 3) {
            return context.getString(R.string.error_min_char);
        }

        boolean check;
        try {
            check = ZelioDatabase.getInstance(context).isSettingsNameAvailable(profileName);
        } catch (Exception ex) {
            Log.w(TAG, ex);
            return null;
        }
        // A taken name reports the duplicate-settings-name message.
        if (!check) {
            return context.getString(R.string.error_duplicate_settings_name);
        }
        return null;
    }
}
