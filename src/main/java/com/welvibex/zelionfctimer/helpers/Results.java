/*
 * Result codes passed to ResultHandler.onResult, plus an integer logout result constant.
 */
package com.welvibex.zelionfctimer.helpers;

public class Results {
    public enum ResultCode {ENUM_ZERO, ENUM_ONE, ENUM_TWO, ENUM_THREE, ENUM_FOUR, ENUM_FIVE, }
    public static int magicNumber = 1239821;
    public static final int RESULT_LOGOUT = magicNumber;
}
