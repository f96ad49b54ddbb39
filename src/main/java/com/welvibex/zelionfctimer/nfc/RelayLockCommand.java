/*
 * RelayCommand variant whose requests carry DeviceConstants.secondCommandBytes as default key, and
 * which passes 212 and 215 as the two size arguments to both the read and the write in
 * writeLockState.
 */
package com.welvibex.zelionfctimer.nfc;

import com.valvador.zeliocore.nfc.TagPayload;
import com.valvador.zeliocore.util.DeviceConstants;

public final class RelayLockCommand extends RelayCommand {

    @Override
    public RelayData createRequest()
    {
        RelayData r = new RelayData();

        r.setDefaultKey(DeviceConstants.secondCommandBytes);

        return r;
    }

    @Override
    public TagPayload createPayload() {
        return createRequest();
    }

    @Override
    protected int fallbackSize() {
        return 212;
    }

    @Override
    protected int defaultSize() {
        return 215;
    }

}
