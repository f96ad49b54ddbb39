package com.valvador.zeliocontroller.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.content.res.AppCompatResources;
import android.util.Log;
import android.widget.TextView;

import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.settings.Alarm;
import com.valvador.zeliocore.ZelioApp;
import com.valvador.zeliocore.util.AppUtils;

/**
 * Alert {@link TextView} labels
 */
public class AlarmLabels {

    private static final String TAG = "a";

    private AlarmLabels() {
    }

    /**
     * Types 1 to 5, 8 and 9 put a type word into alarm_name_with_type. Every other type uses
     * alarm_name with the number itself, so type 7 formats alarm_name with 7.
     */
    private static String alarmTypeName(int alarmType) {
        Context context = ZelioApp.getApplication();
        String title;
        int formatId = R.string.alarm_name_with_type;
        switch (alarmType) {
            case 1:
                title = String.format(context.getString(formatId), context.getString(R.string.under_voltage));
                break;

            case 2:
                title = String.format(context.getString(formatId), context.getString(R.string.over_voltage));
                break;

            case 3:
                title = String.format(context.getString(formatId), context.getString(R.string.asymmetry));
                break;

            case 4:
                title = String.format(context.getString(formatId), context.getString(R.string.under_frequency));
                break;

            case 5:
                title = String.format(context.getString(formatId), context.getString(R.string.over_frequency));
                break;

            case 8:
                title = String.format(context.getString(formatId), context.getString(R.string.phase_lost));
                break;

            case 9:
                title = String.format(context.getString(formatId), context.getString(R.string.phase_sequence));
                break;

            default:
                title = context.getString(R.string.alarm_name, alarmType);
                break;
        }

        return title;
    }

    /**
     * Appends the type to alarmName; types 8 and 9 are shown by their type name alone.
     */
    public static String appendAlarmType(int alarmType, String alarmName) {
        String title;
        switch (alarmType) {
            // Type 0 returns alarmName unchanged, which may be null. Other types give "name -
            // title", for example type 2 with "A1" gives "A1 - " plus the over-voltage title.
            case 0:
                title = alarmName;
                break;
            case 8:
            case 9:
                title = alarmTypeName(alarmType);
                break;

            default:
                title = alarmName + " - " + alarmTypeName(alarmType);
                break;
        }

        return title;
    }

    /**
     * Adds drawable "Edit" to {@link TextView}
     */
    public static void setEditIcon(TextView textView, int alarmType) {
        // A failure to load or set the icon is only logged, and the view keeps its previous
        // drawables.
        try {
            Drawable iconEdit;
            iconEdit = AppCompatResources.getDrawable(ZelioApp.getApplication(), R.drawable.ic_edit);

            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, iconEdit, null);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    public static void setAlarmText(TextView textView, int type, String alarmName) {
        textView.setText(appendAlarmType(type, alarmName));
    }

    public static void setDurationText(TextView textView, long duration) {
        textView.setText(AppUtils.formatTimestamp(duration));
    }

    /**
     * Frequency alarms are shown in hertz. Voltage values are truncated to whole volts first, so
     * 229.8 shows as 229.
     */
    public static void setPrimaryValueText(TextView textView, Alarm alarmData) {
        textView.setText(alarmData.isFrequencyMode() ? AppUtils.formatHertz(alarmData.value.get()) : AppUtils.formatVolts((int) alarmData.value.get()));
    }

    /**
     * TextViews to display secondary setting values of an Alarm
     */
    public static void setSecondaryValueText(TextView textView, Alarm alarmData) {
        textView.setText(alarmData.isFrequencyMode() ? AppUtils.formatHertz(alarmData.scaledValue.get()) : AppUtils.formatVolts((int) alarmData.scaledValue.get()));
    }

}
