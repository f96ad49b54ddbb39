package com.valvador.zeliocontroller.nfc;

import com.valvador.zeliocore.nfc.TagPayload;

/**
 * Common payload type for this package. It adds nothing to TagPayload.
 */
public class DataBase extends TagPayload {
}
