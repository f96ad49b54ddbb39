/*
 * Maps relay tag data to editable device settings and back. process hands a RelayData to
 * loadFromRelay, which extracts the name, the enabled bit and the keyA serial. createPayload calls
 * buildRelay, which packs type, serial, device id and passwords into a fresh RelayData for
 * RelayCommand to write.
 */
package com.welvibex.zelionfctimer.settings;

import com.welvibex.zelionfctimer.nfc.RelayData;
import com.valvador.zeliocore.nfc.PayloadProcessor;
import com.valvador.zeliocore.nfc.TagData;

import java.util.Arrays;

public class DeviceSettings implements PayloadProcessor {


    public String deviceName;

    /**
     * Becomes the request mode; -1 matches none of the writeLockState branches until setType is
     * called.
     */
    private int type = -1;

    private byte[] serial;

    private boolean enabled;

    private byte[] deviceId;
    private byte[] password;
    private byte[] newPassword;

    public DeviceSettings()
    {
    }

    public int getType()
    {
        return type;
    }


    public void setType(int type)
    {
        this.type = type;
    }

    public void loadFromRelay(RelayData data) {
        if(data.getNdefData()!=null && data.getNdefData().length==16)
        {
            // Only a 16-byte NDEF block yields a name: its first 15 bytes are decoded with the
            // platform default charset and trimmed.
            deviceName = new String( Arrays.copyOf(data.getNdefData(),15)).trim();
        }

        // Top bit of the first flag byte, e.g. 0x80 gives (128 >> 7) == 1, true, while 0x7F gives
        // 0, false; flags must hold at least one byte.
        this.enabled = ((data.getFlags()[0] & 0xff) >> 7) == 1;

        this.serial = data.getKeyA();


    }

    @Override
    public void process(TagData data) {
        loadFromRelay((RelayData) data);
    }

    public void  setEnabled(boolean b)
    {
        this.enabled=b;
    }

    public void setPassword(byte[] password)
    {
        this.password=password;
    }

    public RelayData buildRelay()
    {
        RelayData relayData = new RelayData();

        if(this.deviceId!=null)
            relayData.setDefaultKey(this.deviceId);

        relayData.setMode(this.type);

        relayData.setKeyA(this.serial);




        // Passwords other than exactly 4 bytes are left unset, and a new password is passed along
        // only with a valid current one.
        if(this.password!=null && this.password.length==4) {
            relayData.setPassword(this.password);

            if(this.newPassword!=null && this.newPassword.length==4) {
                relayData.setNewPassword(this.newPassword);
            }
        }


        return relayData;
    }

    public void setNewPassword(byte[] newPassword)
    {
        this.newPassword=newPassword;
    }

    public void setDeviceId(byte[] id)
    {
        this.deviceId=id;
    }


    public boolean isEnabled()
    {
        return this.enabled;
    }

    @Override
    public TagData createPayload() {
        return buildRelay();
    }
}
