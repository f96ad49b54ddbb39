/*
 * Callback interface with one no-argument method signalling completion.
 */
package com.welvibex.zelionfctimer.helpers;

public interface CompletionListener {
    public void onComplete();
}
