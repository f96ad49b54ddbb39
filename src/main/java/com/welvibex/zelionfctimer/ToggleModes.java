/*
 * Integer constants for a two-state toggle: 0 means off, 1 on.
 */
package com.welvibex.zelionfctimer;

/* Toggle mode values.
* */
public class ToggleModes {
    public static final int MODE_OFF = 0;
    public static final int MODE_ON = 1;
}
