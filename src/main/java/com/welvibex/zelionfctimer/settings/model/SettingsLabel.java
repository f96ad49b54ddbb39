/*
 * Holds a label id and name; SettingsStore only sets and reads the name.
 */
package com.welvibex.zelionfctimer.settings.model;

/**
 * Model class holding  Macro settings details
 */
public class SettingsLabel {
    private int id;
    private String name;

    public String getName() {
        return name;
    }


    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
