package com.valvador.zeliocontroller.nfc;

import com.valvador.zeliocore.nfc.BaseTagReader;

/**
 * Base for the readers in this package, binding BaseTagReader to payloads derived from DataBase.
 */
abstract class DataReader<T extends DataBase> extends BaseTagReader<T> {
}
