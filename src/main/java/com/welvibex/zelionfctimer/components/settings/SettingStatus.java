/*
 * Names four setting states: draft, active, received and saved.
 */
package com.welvibex.zelionfctimer.components.settings;

enum SettingStatus {
    DRAFT,
    ACTIVE,
    RECEIVED,
    SAVED
}
