/*
 * Stores three byte arrays taken from a TagPayload when process is called with tag data, and
 * exposes the one read through getKeyB as getFirstBlock.
 */
package com.valvador.zelio.nfc;

import com.valvador.zeliocore.nfc.PayloadProcessor;
import com.valvador.zeliocore.nfc.TagData;
import com.valvador.zeliocore.nfc.TagPayload;

public class DeviceConfigHolder implements PayloadProcessor {

    private byte[] firstBlock;
    private byte[] secondBlock;
    private byte[] thirdBlock;

    public TagPayload newState() {

        return null;
    }

    public void load(TagPayload oldSate) {
        firstBlock = oldSate.getKeyB();
        secondBlock = oldSate.getNdefData();
        thirdBlock = oldSate.getKeyA();
    }

    @Override
    public void process(TagData data) {
        // The cast throws ClassCastException for TagData that is not a TagPayload; a null passes
        // the cast and then fails inside load.
        load((TagPayload) data);
    }

    public byte[] getFirstBlock() {
        return firstBlock;
    }



    @Override
    public TagData createPayload() {
        return newState();
    }
}
