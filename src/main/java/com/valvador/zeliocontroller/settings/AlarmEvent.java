/*
 * Holds one alarm event's settings as plain mutable fields and turns them into a one-line text for
 * display. Only the label, event type and threshold feed that text; the bounds, hysteresis, delay
 * and enabled flag are just stored and returned through their accessors. The text is built from
 * string resources read through the application context, so describe needs the application to be
 * available.
 */
package com.valvador.zeliocontroller.settings;

import android.content.Context;

import com.valvador.zeliocontroller.R;
import com.valvador.zeliocore.ZelioApp;

public class AlarmEvent {
    /**
     * Fixed at construction from the item id; no setter changes it.
     */
    private final int id;
    private String label;
    private int code;
    private int eventType;
    private float lowerBound;
    private float upperBound;
    private float hysteresis;
    private float threshold;
    private boolean enabled;
    private int delay;

    public AlarmEvent(int itemId) {
        this.id = itemId;
    }

    public int getCode() {
        return code;
    }

    public void setLowerBound(float lowerBound) {
        this.lowerBound = lowerBound;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getEventType() {
        return eventType;
    }

    public void setUpperBound(float upperBound) {
        this.upperBound = upperBound;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getLabel() {
        return label;
    }

    public void setHysteresis(float hysteresis) {
        this.hysteresis = hysteresis;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public float getLowerBound() {
        return lowerBound;
    }

    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    public float getUpperBound() {
        return upperBound;
    }

    public float getHysteresis() {
        return hysteresis;
    }

    public int getDelay() {
        return delay;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Builds "label, space, info text" by passing an operator sign and the threshold text into the
     * resource format for the event type. Type 9 appends its resource text without formatting, and
     * a type with no case, such as 0, 6 or 7, returns the label alone.
     */
    public String describe() {
        Context c = ZelioApp.getApplication();
        String valueText = "";
        switch (eventType) {
            case 1: // UV
                // Types 1, 2, 3 and 8 cast the threshold to int, which drops the fraction: 230.7
                // shows as "230".
                valueText = "" + (int) threshold;
                return label + " " + String.format(c.getString(R.string.uv_event_info), "<", valueText);
            case 2: // OV
                valueText = "" + (int) threshold;
                return label + " " + String.format(c.getString(R.string.ov_event_info), ">", valueText);
            case 3: // ASY
                valueText = "" + (int) threshold;
                return label + " " + String.format(c.getString(R.string.asym_event_info), ">", valueText);
            case 4: // UF
                // Types 4 and 5 keep the float text, so a threshold of 49.5 shows as "49.5".
                valueText = "" + threshold;
                return label + " " + String.format(c.getString(R.string.uf_event_info), "<", valueText);
            case 5: // OF
                valueText = "" + threshold;
                return label + " " + String.format(c.getString(R.string.of_event_info), ">", valueText);
            case 8: // PL
                valueText = "" + (int) threshold;
                return label + " " + String.format(c.getString(R.string.pl_alarm_info), "<", valueText);
            case 9: // PS
                return label + " " + ZelioApp.getApplication().getString(R.string.ps_alarm_info);
        }
        return label;
    }

    public float getThreshold() {
        return threshold;
    }
}
