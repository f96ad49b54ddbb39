package com.valvador.zeliocore.ui.presenter;

/**
 * Actions that a view starts on its presenter: the footer's three buttons (left, middle, right).
 * A presenter overrides the ones its view shows.
 */
public interface ActionCallback {

    default void onBackClick() {
    }

    default void onSettingsClick() {
    }

    default void onNextClick() {
    }
}
