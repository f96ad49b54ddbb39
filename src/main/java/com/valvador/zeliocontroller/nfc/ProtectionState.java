package com.valvador.zeliocontroller.nfc;

/**
 * Result of a protection read. mode is the level from the flag byte (0 to 4), and locked means
 * mode is 3 or more. enabled marks a rewritten status.
 */
public class ProtectionState extends SettingsData {
    private boolean locked;
    private int mode;
    private byte[] header;
    private boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setState(boolean locked, int mode) {
        this.locked = locked;
        this.mode = mode;
    }

    public void setHeader(byte[] header) {
        this.header = header;
    }

    public byte[] getHeader() {
        return header;
    }

    public boolean isLocked() {
        return locked;
    }

    public int getMode() {
        return this.mode;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
