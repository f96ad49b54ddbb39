/*
 * Creates payloads for tag writes and consumes the payloads produced by tag reads.
 */
package com.valvador.zeliocore.nfc;

import com.valvador.zeliocore.exception.ResponseException;

public interface PayloadProcessor<T extends TagData> {

    T createPayload();

    void process(T tagData) throws ResponseException;

}
