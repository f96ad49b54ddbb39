package com.welvibex.zelionfctimer.storage;

public interface ResultCallback {
    void onSucceeded();

    void onFailed();
}
