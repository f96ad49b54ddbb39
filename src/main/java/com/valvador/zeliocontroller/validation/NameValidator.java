/*
 * Returns an error message for an unacceptable alarm name, or null when it is accepted. Checks run
 * in order: length, leading space and ASCII, then a comparison against the current controller's
 * standard and special alarm labels and default names.
 */
package com.valvador.zeliocontroller.validation;

import android.content.Context;
import android.text.TextUtils;

import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.helper.AlarmSettings;
import com.valvador.zeliocontroller.settings.Alarm;
import com.valvador.zeliocontroller.settings.ControllerHolder;
import com.valvador.zeliocontroller.settings.ControllerSettingsRecord;
import com.valvador.zeliocore.component.TextInputDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Input name validator. Check for minimal length (3), allowed chars (ascii, not start with space)
 * and no duplicates. Also exclude name by given id ( {@link #excludedId} ).
 */
public class NameValidator implements TextInputDialog.InputValidator {
    private Context context;
    /**
     * Channel of the alarm being renamed, so keeping its own current name does not count as a
     * duplicate.
     */
    private final int excludedId;

    public NameValidator(Context context, int excludedId) {
        this.context = context;
        this.excludedId = excludedId;
    }

    @Override
    public String validate(String input) {

        // Length counts untrimmed input: "ab" fails here, while " abc" passes and is rejected by
        // the next check.
        if( TextUtils.isEmpty(input) || input.length() < 3){
            return context.getString(R.string.error_min_char);
        }

        if(TextUtils.isEmpty(input) || input.startsWith(" ")
                || !AlarmSettings.isAscii(input.getBytes())){
            return context.getString(R.string.error_invalid_name);
        }

        // check for duplicates:
        ControllerSettingsRecord settings = ControllerHolder.getInstance().getController();

        // Copies into a new list so the removal below leaves the controller's own alarm lists
        // unchanged.
        List<Alarm> alarms = new ArrayList<>(settings.config.standardAlarms);
        alarms.addAll(settings.config.specialAlarms);

        // the last entry is not checked
        alarms.remove(alarms.size() - 1);

        for(Alarm ad : alarms){

            if(ad.getChannel() == this.excludedId){
                continue;
            }

            // Compares trimmed input ignoring case, so " Pump" would already have failed, but
            // "pump " matches a label "Pump".
            if(input.trim().equalsIgnoreCase(ad.label.get())) {
                return context.getString(R.string.error_duplicate_alarm_name);
            }

            // A name equal to any channel's default alarm name is reported as invalid rather than
            // as a duplicate.
            if(input.trim().equalsIgnoreCase(AlarmSettings.getAlarmName(null, ad.getChannel()))){
                return context.getString(R.string.error_invalid_name);
            }
        }

        return null;
    }
}
