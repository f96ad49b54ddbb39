package com.valvador.zeliocore.ui.listener;

/** A fragment that wants the back press before its host activity. */
public interface BackPressHandler {

    /** @return true when the press was consumed */
    boolean onBackPressed();
}
