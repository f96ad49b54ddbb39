/*
 * Reports whether the running Android release is at least Honeycomb, Honeycomb MR1 (API 12, given
 * as a literal) or Ice Cream Sandwich, so callers can choose between newer and older platform
 * calls.
 */
package com.welvibex.zelionfctimer.components.settings.ui;

import android.annotation.SuppressLint;
import android.os.Build;

/**
*  Class containing some static utility methods.
*/

public class SdkVersion {
   @SuppressLint("ObsoleteSdkInt")
   public static boolean hasHoneycomb() {
       return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
   }

   @SuppressLint("ObsoleteSdkInt")
   public static boolean hasHoneycombMr1() {
       return Build.VERSION.SDK_INT >= 12;
   }


    @SuppressLint("ObsoleteSdkInt")
    public static boolean hasIceCreamSandwich(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
}
