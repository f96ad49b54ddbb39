/*
 * Holds a label and a description as plain mutable fields, each read and written through its own
 * getter and setter.
 */
package com.welvibex.zelionfctimer.components.settings;

class SettingsItem {
	private String label;
	private String description;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
