/*
 * Builds the country list once and caches it. Every region libphonenumber supports becomes a
 * CountryCode with its dialing code and a name taken from the locale's country display name. The
 * list is then sorted by that name.
 */
package com.welvibex.zelionfctimer.components.settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

class CountryCodeProvider {
	
	private List<CountryCode> countryCache = null;
	
	//Constructor
	public CountryCodeProvider() {
	}
	
	/**
	 * Later calls return the same list instance. Names follow the pattern "Germany (+49)" for
	 * region DE in an English locale, so the sort order follows the default locale's display
	 * names.
	 */
	public List<CountryCode> loadCountries() {
		
		if (countryCache == null) {
			
			countryCache = new ArrayList<CountryCode>();
			
			Set<String> regionset = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance().getSupportedRegions();
			
			String[] rc = (String[]) regionset.toArray(new String[regionset.size()]);
			int count = regionset.size();
			Locale locale;
			for (int i = 0; i < count; i++) {
				locale = new Locale("", rc[i]);
				CountryCode ccode = new CountryCode();
				ccode.setRegionCode(rc[i]);
				
				int dialingCode = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance().getCountryCodeForRegion(rc[i]);
				ccode.setDialingCode(dialingCode);
				ccode.setCountryName(locale.getDisplayCountry() + " (+" + dialingCode + ")");
				countryCache.add(ccode);
			}
			
			if (countryCache.size() > 0) {
				Collections.sort(countryCache, new Comparator<CountryCode>() {
					@Override
					public int compare(CountryCode aa, CountryCode bb) {
						return aa.getCountryName().compareTo(bb.getCountryName());
					}
				});
			}
		}
		
		return countryCache;
	}
}
