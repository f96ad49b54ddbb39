/*
 * Marker type for data that TagOperations reads from or writes to a tag.
 */
package com.valvador.zeliocore.nfc;

public interface TagData {
}
