package com.valvador.zeliocontroller.nfc;

/**
 * Raw block contents for one settings read or write.
 */
public class SettingsData extends DataBase {
    private byte[] status;
    private byte[] parameters;
    private byte[] alarmNames;
    private byte[] primaryBlock;
    private byte[] secondaryBlock;
    /**
     * The password is never read from the tag. It only comes from the caller and must be 4 bytes
     * to write to a locked relay.
     */
    private byte[] password;

    public void setStatus(byte[] status) {
        this.status = status;
    }

    public byte[] getStatus() {
        return status;
    }

    public void setParameters(byte[] parameters) {
        this.parameters = parameters;
    }

    public byte[] getParameters() {
        return parameters;
    }

    public void setPrimaryBlock(byte[] primaryBlock) {
        this.primaryBlock = primaryBlock;
    }

    public byte[] getPrimaryBlock() {
        return primaryBlock;
    }

    public void setSecondaryBlock(byte[] secondaryBlock) {
        this.secondaryBlock = secondaryBlock;
    }

    public byte[] getSecondaryBlock() {
        return secondaryBlock;
    }

    public void setAlarmNames(byte[] alarmNames) {
        this.alarmNames = alarmNames;
    }

    public byte[] getAlarmNames() {
        return alarmNames;
    }

    public void setPassword(byte[] password) {
        this.password = password;
    }

    public byte[] getPassword() {
        return password;
    }
}
