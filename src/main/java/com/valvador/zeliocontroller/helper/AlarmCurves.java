package com.valvador.zeliocontroller.helper;

import com.valvador.zeliocore.util.AppUtils;

/**
 * Alarm ratios from 0 to 1 plus limit formatting per alarm type.
 */
public class AlarmCurves {

    public static float interpolate(float limit, int currentAlertType, float simulatedValue) {
        // Types 0 and 0x80 with sim exactly 0 or 1 act as on/off, with 0x80 inverted. Other sim
        // values continue into the ranged branch.
        if (currentAlertType == 0 && simulatedValue == 1f)
            return 1f;
        else if (currentAlertType == 0 && simulatedValue == 0f)
            return 0f;
        if (currentAlertType == 0x80 && simulatedValue == 0f)
            return 1f;
        else if (currentAlertType == 0x80 && simulatedValue == 1f)
            return 0f;

        // For types 1, 4 and 8 the ratio falls from 1 at the limit to 0 at the cap (440 for type
        // 4, otherwise 576). Example: type 1, limit 230, sim 403 gives 173/346 = 0.5.
        if (currentAlertType == 8 || currentAlertType == 4 || currentAlertType == 1) {
            if (simulatedValue <= limit)
                return 1f;
            else {
                int maxLimit;
                if (currentAlertType == 4) {
                    maxLimit = 440;
                } else {
                    maxLimit = 576;
                }

                if (simulatedValue >= maxLimit) {
                    // Past the cap, sim + 1 becomes the cap, so the ratio stays positive. Example:
                    // sim 600 with limit 230 gives 1/371.
                    maxLimit = (int) (1.f + simulatedValue);
                }
                return (maxLimit - simulatedValue) / (maxLimit - limit);
            }
        } else {
            // A sim of 1 or less counts as 1 for every type except 2.
            if (simulatedValue >= limit || (simulatedValue <= 1f && currentAlertType != 2))
                return 1f;
            else {
                // Example: type 5, limit 50, sim 45 gives (45 - 40) / (50 - 40) = 0.5.
                int minLimit = 5;
                if (currentAlertType == 5)
                    minLimit = 40;

                if (simulatedValue <= minLimit)
                    minLimit = (int) (simulatedValue - 1f);

                return (simulatedValue - minLimit) / (limit - minLimit);
            }
        }
    }

    public static boolean isSingleLimitType(int type) {
        return type == 8 || type == 4 || type == 1;
    }

    /**
     * Returns an empty string when value is 0 or less, or when the type is not 1, 4 or 8.
     */
    public static String formatLimitValue(int type, float value) {
        String limit = "";
        if (value > 0) {
            switch (type) {

                case 4:
                    limit = AppUtils.formatHertz(value);
                    break;

                case 1:
                case 8:
                    limit = AppUtils.formatVolts((int) value);
                    break;
            }
        }
        return limit;
    }

    /**
     * Exact complement of isSingleLimitType.
     */
    public static boolean isInverseLimitType(int type) {
        return type != 1
                && type != 4
                && type != 8;
    }

    public static String formatRangeValue(int type, float value) {
        String limit = "";
        if (value > 0) {
            switch (type) {

                case 5:
                    limit = AppUtils.formatHertz(value);
                    break;

                case 2:
                case 3:
                    limit = AppUtils.formatVolts((int) value);
                    break;

                case 9:
                    break;

            }
        }
        return limit;
    }

    /**
     * There is no positive-value check here. Unknown types give the plain float text, so 12.5
     * gives "12.5".
     */
    public static String formatAnyValue(int type, float value) {
        String limit = "";
        switch (type) {

            case 4:
            case 5:
                limit = AppUtils.formatHertz(value);
                break;

            case 1:
            case 2:
            case 3:
            case 8:
                limit = AppUtils.formatVolts((int) value);
                break;

            case 9:
                break;

            default:
                limit = "" + value;
                break;

        }
        return limit;
    }
}
