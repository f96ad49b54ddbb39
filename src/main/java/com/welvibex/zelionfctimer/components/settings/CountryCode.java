/*
 * Holds one country's region code, dialing code and display name, all filled in by
 * CountryCodeProvider; dialingCode reads 0 until it is set.
 */
package com.welvibex.zelionfctimer.components.settings;

public class CountryCode {
	private String regionCode;
	private int dialingCode;
	private String countryName;
	
	//Constructor
	public CountryCode() {
	}
	
	//Encapsulation
	public int getDialingCode() {
		return dialingCode;
	}
	public void setDialingCode(int dialingCode) {
		this.dialingCode = dialingCode;
	}
	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}
	public String getRegionCode() {
		return regionCode;
	}
	public void setCountryName(String country){
		this.countryName = country;
	}
	public String getCountryName() {
		return this.countryName;
	}
}
