/*
 * Holds two fixed 15-byte command sequences for device communication and a settings title string.
 */
package com.valvador.zeliocore.util;

/**
 * Constants for the device communication
 */
public class DeviceConstants {

    /**
     * Both command arrays start with the same byte and end in a run of one repeated value, five
     * bytes long here and four in secondCommandBytes.
     */
    public static final byte[] firstCommandBytes = {(byte)0x52
            , (byte)0x4D, (byte)0x4E, (byte)0x46, (byte)0x32,
            (byte)0x32, (byte)0x54, (byte)0x42, (byte)0x33
            , (byte)0x30, (byte)0x20, (byte)0x20, (byte)0x20,
            (byte)0x20, (byte)0x20};
    public static final byte[] secondCommandBytes = {(byte)0x52
            , (byte)0x45, (byte)0x4E, (byte)0x46, (byte)0x32,
            (byte)0x32, (byte)0x52, (byte)0x32, (byte)0x4D
            , (byte)0x4D, (byte) 0x57, (byte)0x20, (byte)0x20,
            (byte)0x20, (byte)0x20};
    /**
     * Unlike the arrays' references, this field is not final and can be reassigned at runtime.
     */
    public static String settingsTitle = "Control settings";
}
