package com.valvador.zeliocore.model;

import android.databinding.BaseObservable;

import java.io.Serializable;

/**
 * Analog of runnable that can be run only once
 */
public abstract class RunOnceTask extends BaseObservable implements Serializable {

    /**
     * Transient: a deserialized task starts as not executed and may run again.
     */
    private transient boolean executed;

    protected abstract void execute();

    public void runOnce() {
        if (executed) {
            return;
        }
        execute();
        // Set only after execute() returns, so a task that throws can be run again.
        executed = true;
    }

}
