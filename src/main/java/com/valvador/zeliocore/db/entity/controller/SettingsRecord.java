/*
 * Settings values whose defaults are filled in when the object is built: a random UUID, creation
 * and update times from the clock, enabled, priority 1, timeout 3, level 1 and scope "self". It
 * extends RunOnceTask, but its execute does nothing. The profile name lives only in defaultProfile
 * and is reached through two pairs of accessors.
 */
package com.valvador.zeliocore.db.entity.controller;

import com.valvador.zeliocore.model.RunOnceTask;
import com.valvador.zeliocore.util.AppUtils;
import com.valvador.zeliocore.util.DeviceConstants;

import java.util.Date;
import java.util.UUID;

public class SettingsRecord extends RunOnceTask{

	private int priority = 1;
	private int timeout = 3;
	private String uuid = UUID.randomUUID().toString();
	private boolean enabled = true;
	/**
	 * The two fields read the clock separately, so in a fresh record createdAt and updatedAt can
	 * differ by a millisecond.
	 */
	private long createdAt = System.currentTimeMillis();
	private long updatedAt = System.currentTimeMillis();
	private String defaultProfile = DeviceConstants.settingsTitle;
	private int level = 1;
	private String scope = "self";

	/**
	 * Setting the creation time also resets updatedAt to the same value, so setUpdatedAt must be
	 * called afterwards to keep a later update time.
	 */
	public void setCreatedAt(long createdAt){
		this.createdAt = createdAt;
		this.updatedAt = createdAt;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setUpdatedAt(long updatedAt) {
		this.updatedAt = updatedAt;
	}

	public void setDefaultProfile(String defaultProfile) {
		this.defaultProfile = defaultProfile;
	}

	/**
	 * The body is empty, so running this task changes nothing in the record.
	 */
	@Override
	protected void execute() {

	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getUuid() {
		return uuid;
	}

	public String getDefaultProfile() {
		return defaultProfile;
	}

	public int getLevel() {
		return level;
	}

	public String getScope() {
		return scope;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public long getCreatedAt() {
		return createdAt;
	}

	public long getUpdatedAt() {
		return updatedAt;
	}

	public String formatCreatedAt(){
		return AppUtils.formatDateTime(new Date(createdAt));
	}

	/**
	 * getName and setName read and write defaultProfile, the same field as getDefaultProfile and
	 * setDefaultProfile.
	 */
	public String getName() {
		return defaultProfile;
	}

	public void setName(String name) {
		this.defaultProfile = name;
	}

	/**
	 * Same effect as setUpdatedAt; createdAt is left alone.
	 */
	public void setModifiedDate(long modifiedDate) {
		this.updatedAt = modifiedDate;
	}
}
