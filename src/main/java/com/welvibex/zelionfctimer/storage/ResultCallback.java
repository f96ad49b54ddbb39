/*
 * Receives notice when storage is full or the database is corrupted.
 */
package com.welvibex.zelionfctimer.storage;

public interface ResultCallback {
    void onStorageFull();

    void onDatabaseCorrupted();
}
