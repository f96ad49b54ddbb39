/*
 * Keeps one shared countdown that ticks every 1000 ms and passes each tick and the finish to
 * whichever listener was set last.
 */
package com.valvador.zeliocore.component;

import android.os.CountDownTimer;

public class SingletonCountdownTimer extends CountDownTimer {
    private static SingletonCountdownTimer instance = null;
    private TickListener mTickListener;

    private SingletonCountdownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    /**
     * The duration counts only on the first call; later calls return the existing timer and ignore
     * millisInFuture, because instance is never reset.
     */
    public static SingletonCountdownTimer getInstance(long millisInFuture) {
        if (instance == null) {
           return instance = new SingletonCountdownTimer(millisInFuture, 1000);
        }
        return instance;
    }

    public void setListener(TickListener listener) {
        mTickListener = listener;
    }

    @Override
    public void onFinish() {
        // With no listener set, the finish and every tick are simply dropped.
        if (mTickListener != null) {
            mTickListener.onFinish();
        }
    }

    @Override
    public void onTick(long l) {
        // The remaining milliseconds are discarded, so a listener learns only that a tick
        // happened.
        if (mTickListener != null) {
            mTickListener.onTick();
        }
    }

    public interface TickListener {
        void onTick();
        void onFinish();
    }
}
