package com.valvador.setheme.dialog;

/**
 * Title and message pair shown by the alert layout; either may be null or empty.
 */
public class AlertText {

    public final CharSequence title;

    public final CharSequence message;

    public AlertText(final CharSequence title, final CharSequence message) {
        this.title = title;
        this.message = message;
    }
}
