/*
 * Tests a string against the national-number regex of a libphonenumber PhoneNumberDesc. Each
 * distinct regex is compiled once through a 100-entry PatternCache owned by the instance.
 */
package com.b.a.region.regex;

import com.google.i18n.phonenumbers.Phonemetadata;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * RegexMatcher 의 구현을 위한 구현클래스
 */
public final class RegexMatcherImpl implements RegexMatcher {

    private final PatternCache patternCache;

    private RegexMatcherImpl() {
        patternCache = new PatternCache(100);
    }

    public static RegexMatcher create() {
        return new RegexMatcherImpl();
    }

    /**
     * lookingAt anchors at the start but may stop early, while matches needs the whole input; with
     * pattern \d{3}, "12345" passes only when allowPrefixMatch is true, and "12" always fails.
     */
    private static boolean matchPattern(CharSequence str, Pattern pattern, boolean allowPrefixMatch) {
        Matcher matcher = pattern.matcher(str);
        if (!matcher.lookingAt()) {
            return false;
        } else if (matcher.matches()) {
            return true;
        } else {
            return allowPrefixMatch;
        }
    }

    @Override
    public boolean matches(CharSequence str, Phonemetadata.PhoneNumberDesc regex, boolean allowPrefixMatch) {
        String regexString = regex.getNationalNumberPattern();
        // An empty pattern counts as no match rather than matching every input.
        if (regexString.length() == 0) {
            return false;
        }
        Pattern pattern = patternCache.getPattern(regexString);
        return matchPattern(str, pattern, allowPrefixMatch);
    }

}
