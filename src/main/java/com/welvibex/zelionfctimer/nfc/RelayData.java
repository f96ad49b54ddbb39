/*
 * Carries one relay request and its read result. mode picks the writeLockState branch (0 lock, 1
 * unlock, 2 change password, 3 clear lock); password and newPassword are the 4-byte keys it
 * compares and writes; flags holds the raw bytes that readState stores. Every field stays null or
 * 0 until set.
 */
package com.welvibex.zelionfctimer.nfc;

import com.valvador.zeliocore.nfc.TagPayload;

public class RelayData extends TagPayload {

    private int mode;

    private byte[] flags;

    private byte[] password;

    private byte[] newPassword;

    public RelayData()
    {

    }

    public int getMode()
    {
        return this.mode;
    }

    public void setMode(int type)
    {
        this.mode=type;
    }

    public void setFlags(byte[] flags)
    {
        this.flags=flags;
    }

    public void setNewPassword(byte[] newPassword)
    {
        this.newPassword=newPassword;
    }

    public byte[] getFlags()
    {
        return  this.flags;
    }

    public void setPassword(byte[] password)
    {
        this.password=password;
    }

    byte[] getNewPassword()
    {
        return  this.newPassword;
    }

    public byte[] getPassword()
    {
        return this.password;
    }

}
