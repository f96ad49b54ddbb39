package com.valvador.zeliocontroller.nfc;

/**
 * Raw event blocks. eventLog may be null when its read failed. header and counters can only be set
 * from this package.
 */
public class EventData extends SettingsData {
    private byte[] counters;
    private byte[] header;
    private byte[] eventLog;
    private byte[] flags;

    void setHeader(byte[] header) {
        this.header = header;
    }

    public byte[] getHeader() {
        return header;
    }

    void setCounters(byte[] counters) {
        this.counters = counters;
    }

    public byte[] getCounters() {
        return counters;
    }

    public void setEventLog(byte[] eventLog) {
        this.eventLog = eventLog;
    }

    public byte[] getEventLog() {
        return eventLog;
    }

    public void setFlags(byte[] flags) {
        this.flags = flags;
    }

    public byte[] getFlags() {
        return flags;
    }
}
