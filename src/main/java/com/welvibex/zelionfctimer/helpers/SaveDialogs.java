package com.welvibex.zelionfctimer.helpers;

import android.content.Context;

import com.valvador.zeliocore.component.TextInputDialog;

/**
 * Builds the name dialogs of the settings screens: createSaveDialog names received (imported)
 * settings, createRenameDialog names saved profiles. Each checks its names with the matching
 * validator; the name is at most 30 characters long, as in the dashboard's save dialog.
 */
public class SaveDialogs {

    public static TextInputDialog createSaveDialog(Context context, CharSequence title, CharSequence hint, CharSequence text) {
        return createDialog(context, title, hint, text, new SettingsNameValidator(context, null));
    }

    public static TextInputDialog createRenameDialog(Context context, CharSequence title, CharSequence hint, CharSequence text) {
        return createDialog(context, title, hint, text, new ProfileNameValidator(context, null));
    }

    private static TextInputDialog createDialog(Context context, CharSequence title, CharSequence hint, CharSequence text,
                                                TextInputDialog.InputValidator validator) {
        TextInputDialog dialog = new TextInputDialog(context, title);
        TextInputDialog.InputOptions options = new TextInputDialog.InputOptions();
        options.setHint(hint);
        options.setText(text);
        options.setMaxLength(30);
        dialog.setOptions(options);
        dialog.setValidator(validator);
        return dialog;
    }
}
