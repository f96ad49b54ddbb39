package com.valvador.zeliocontroller.nfc;

/**
 * Raw record bytes. Only readers in this package can set them.
 */
public class RecordData extends DataBase {
    private byte[] data;

    void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
