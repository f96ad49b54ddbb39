package com.valvador.zeliocore.ui.screen;

/** Marks the screen that lists saved and received settings. */
public interface SettingsScreen {
}
