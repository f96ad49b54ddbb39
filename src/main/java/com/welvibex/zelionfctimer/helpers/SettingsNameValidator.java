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
public class SettingsNameValidator implements TextInputDialog.InputValidator {

    private static final String TAG = "s";
    private Context context;

    public SettingsNameValidator(Context context, int[] paramValues) {
        this.context = context;
    }

    @Override
    public String validate(String input) {

        // Null input and blank input both end up empty. Empty is accepted with null and is not
        // reported as an error.
        String settingsName = input != null ? input.trim() : null;

        if (TextUtils.isEmpty(settingsName)) {
            return null;
        }

        // After trimming, the name must start with a word character (letter, digit or underscore).
        // Anything may follow.
        if (!settingsName.matches("^[\\w]+.*")) {
            return context.getString(R.string.error_invalid_name);
        }

        // Length is counted after trimming, so "  ab " fails with 2 characters.
        if (settingsName.length() < 3) {
            return context.getString(R.string.error_min_char);
        }

        boolean check;
        try{
            // Only a NullPointerException is caught here, and it lets the name pass. Any other
            // exception propagates to the dialog.
            check = ZelioDatabase.getInstance(context).isReceiveNameAvailable(settingsName);

        }catch (NullPointerException ex){
            Log.w(TAG,ex);
            return null;
        }
        if (!check) {
            return context.getString(R.string.error_duplicate_settings_name);
        }
        return null;
    }
}
