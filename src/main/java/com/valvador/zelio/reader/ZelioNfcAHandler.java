/*
 * NfcA reader built on BaseTagReader that turns off the metadata and family-verification steps and
 * gives each createPayload call its own TagPayload.
 */
package com.valvador.zelio.reader;

import android.nfc.tech.NfcA;

import com.valvador.zeliocore.nfc.BaseTagReader;
import com.valvador.zeliocore.nfc.TagPayload;

public final class ZelioNfcAHandler extends BaseTagReader<TagPayload> {

    @Override
    protected boolean readsMetadata() {
        return false;
    }

    @Override
    protected boolean verifiesFamily() {
        return false;
    }

    @Override
    public void readContent(NfcA nfcA, TagPayload extras) {

    }

    @Override
    public void writeContent(NfcA nfcA, TagPayload extras) {

    }

    @Override
    public TagPayload createPayload() {
        // A new instance per call, so two reads never receive the same payload object.
        return new TagPayload();
    }
}
