/*
 * Mutable holder for one controller's settings: a position, identifying strings (model, serial,
 * version, label, name, description) and a nested SettingsRecord. Every value is set and read
 * through plain accessors with no validation.
 */
package com.valvador.zeliocore.db.entity.controller;

import com.valvador.zeliocore.db.entity.Entity;

public class ControllerSettings implements Entity {

	/**
	 * Until a setter runs, position is 0 and every string and settings is null.
	 */
	private int position;
	private String model;
	private String serial;
	private String version;
	private String label;
	private String name;
	private String description;
	/**
	 * Held by reference, so changes made to the object returned by getSettings show on this
	 * entity.
	 */
	private SettingsRecord settings;

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setSettings(SettingsRecord settings) {
		this.settings = settings;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public String getSerial() {
		return serial;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVersion() {
		return version;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getModel() {
		return model;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setName(String name) {
		this.name = name;
	}

	public SettingsRecord getSettings() {
		return settings;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label;
	}
}
