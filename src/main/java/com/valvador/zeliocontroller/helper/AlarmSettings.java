package com.valvador.zeliocontroller.helper;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Base64InputStream;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.settings.Alarm;
import com.valvador.zeliocontroller.settings.ControllerSettingsRecord;
import com.valvador.zeliocontroller.validation.NameValidator;
import com.valvador.zeliocontroller.popup.TooltipPopup;
import com.valvador.zeliocore.ZelioApp;
import com.valvador.zeliocore.component.TextInputDialog;
import com.valvador.zeliocore.exception.ResponseException;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Alarm helpers: tolerances, limit checks, names, factory defaults and dialogs.
 */
public class AlarmSettings {
    private static final String TAG = "c";

    private AlarmSettings() {
    }

    /**
     * Computes the tolerance of an alarm from its value: 0.5 for the frequency
     * types 4 and 5, otherwise 3 % of the value rounded up.
     *
     * @param alarmValue the value of the alarm
     * @param alarmType  the alarm type
     */
    public static float getTolerance(float alarmValue, int alarmType) {

        float tolerance;
        if (alarmType == 5 || alarmType == 4) {
            tolerance = 0.5F;
        } else {
            // The ceiling is taken in double, so 230 gives ceil(6.9) = 7.
            tolerance = (float) Math.ceil((double) alarmValue * 0.03);
        }

        return tolerance;
    }

    /**
     * Types 1, 4, 8 and unknown types shift up by the tolerance, and 2, 3 and 5 shift down.
     * Examples: type 1 at 230 gives 237, type 2 at 230 gives 223, type 4 at 50 gives 50.5.
     */
    public static float applyTolerance(float alarmValue, int alarmType) {
        float tolerance = getTolerance(alarmValue, alarmType);

        switch (alarmType) {
            case 1:
            case 4:
            case 8:
                return alarmValue + tolerance;

            case 2:
            case 3:
            case 5:
                return alarmValue - tolerance;
            default:
                return alarmValue + tolerance;
        }
    }

    /**
     * The tolerance is applied to simValue, not alarmValue. For type 1 with sim 230, 240 passes
     * and 235 fails. A NaN on either side returns true, and types outside 1 to 5 and 8 always
     * pass.
     */
    public static boolean isWithinLimits(float simValue, float alarmValue, int alarmType) {

        float alarmWithTolerance = AlarmSettings.applyTolerance(simValue, alarmType);

        switch (alarmType) {

            case 1:
            case 4:
            case 8:
                return !(alarmValue < alarmWithTolerance);

            case 2:
            case 3:
            case 5:
                return !(alarmValue > alarmWithTolerance);

            default:
                return true;
        }
    }

    public static ControllerSettingsRecord loadFactoryDefaults() {
        // read factory defaults from the bundled asset
        synchronized (AlarmSettings.class) {
            if (ZelioApp.getApplication() != null) {
                try (Base64InputStream inputStream = new Base64InputStream(ZelioApp.getApplication().getAssets().open("factory_default_setting.txt"), 0)) {
                    StringBuilder contentBuilder = new StringBuilder();

                    int c;
                    while ((c = inputStream.read()) != -1) {
                        // Each decoded byte becomes one char from 0 to 255, so the JSON text must
                        // be single-byte.
                        contentBuilder.append((char) c);
                    }

                    JSONObject contentData = new JSONObject(contentBuilder.toString()).getJSONObject("content");
                    final ControllerSettingsRecord defaultControllerSettingsRecord = new ControllerSettingsRecord();
                    defaultControllerSettingsRecord.loadFromJson(contentData);

                    return defaultControllerSettingsRecord;

                } catch (IOException | JSONException | ResponseException e) {
                    Log.e(TAG, "" + e.toString());
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Only types 1 to 5 have help text, and every other type, 8 and 9 included, gets
     * no_data_available.
     */
    public static String getAlarmHelp(int alarmType) {

        Context context = ZelioApp.getApplication();
        int id;
        switch (alarmType) {
            default:
                id = R.string.no_data_available;
                break;
            case 2:
                id = R.string.over_voltage_help;
                break;
            case 1:
                id = R.string.under_voltage_help;
                break;
            case 3:
                id = R.string.asymmetry_help;
                break;

            case 4:
                id = R.string.under_frequency_help;
                break;
            case 5:
                id = R.string.over_frequency_help;
                break;

        }

        return context.getString(id);
    }

    /**
     * Types 11 and 12 always use fixed labels and ignore rawName. null is treated as an empty
     * name.
     */
    public static String getAlarmName(byte[] rawName, int alarmType) {

        if (rawName == null) {
            rawName = new byte[8];
        }

        // At most 8 bytes are kept, matching the rename dialog's limit of 8. Example: type 3 with
        // a blank name gives alarm_edit_name plus " 3", while type 15 gets alarm_edit_name alone.
        byte[] name = Arrays.copyOf(rawName, rawName.length > 8 ? 8 : rawName.length);
        String nameString = new String(name).trim();

        int id = -1;
        String ret = null;
        switch (alarmType) {

            case 12:
                id = R.string.phase_sequence;
                break;

            case 11:
                id = R.string.phase_lost;
                break;

            default:
                // no usable name stored: fall back to the generic label
                if (TextUtils.isEmpty(nameString)
                        || !isAscii(name)) {

                    // types 1 to 10 get a numbered label
                    if (alarmType > 0 && alarmType <= 10) {
                        ret = ZelioApp.getApplication().getString(R.string.alarm_edit_name)
                                + " " + alarmType;
                    } else {
                        ret = ZelioApp.getApplication().getString(R.string.alarm_edit_name);
                    }
                } else {
                    ret = nameString;
                }
                break;
        }

        if (id != -1) {
            ret = ZelioApp.getApplication().getString(id);
        }


        return ret;
    }

    /**
     * The name is checked by NameValidator for this alarm id. Confirm writes it straight into
     * alarm.settings, cancel leaves the name as it was, and a touch outside does not close the
     * dialog.
     */
    public static void showRenameDialog(Context context, final Alarm alarm) {
        final TextInputDialog inputDialog = new TextInputDialog(context, context.getString(R.string.lbl_alarm_name));
        final TextInputDialog.InputOptions options = new TextInputDialog.InputOptions();
        options.setMaxLength(8);
        options.setInputType(InputType.TYPE_CLASS_TEXT);
        options.setHint(context.getString(R.string.rename_alarm_hint_text));

        inputDialog.setValidator(new NameValidator(context, alarm.getChannel()));
        options.setText(alarm.label.get());
        inputDialog.setOptions(options);
        inputDialog.setCanceledOnTouchOutside(false);

        inputDialog.setListener(new TextInputDialog.InputListener() {
            @Override
            public void onCancel(String text) {
            }

            @Override
            public void onConfirm(String text) {
                alarm.label.set(text);
            }
        });

        inputDialog.show();
    }

    public static void showMemoryAlarmWarning(View view) {
        Context context = view.getContext();
        TooltipPopup memoryAlarmPopup = new TooltipPopup(context, context.getString(R.string.info_msg_alarm_with_memory));
        memoryAlarmPopup.setTextGravity(Gravity.START);
        if (!memoryAlarmPopup.isShowing()) {
            // show tips
            memoryAlarmPopup.show(view);
        }
    }

    /**
     * The decoder reports malformed input by default, so any byte of 0x80 or above returns false.
     * An empty array returns true.
     */
    public static boolean isAscii(byte[] data) {
        CharsetDecoder decoder = StandardCharsets.US_ASCII.newDecoder();
        try {
            decoder.decode(ByteBuffer.wrap(data));
            return true;
        } catch (CharacterCodingException ex) {
            Log.d(TAG, ex.toString());
        }

        return false;
    }
}
