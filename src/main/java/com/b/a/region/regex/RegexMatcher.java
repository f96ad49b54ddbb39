package com.b.a.region.regex;

import com.google.i18n.phonenumbers.Phonemetadata;

/**
 * 문자열의 정규표현식 매칭클래스 입니다.
 */
public interface RegexMatcher {

    /**
     * Checks if the input string matches the regular expression in the given {@link Phonemetadata.PhoneNumberDesc}.
     *
     * @param str                     {@link CharSequence} to check.
     * @param regex                   {@link Phonemetadata.PhoneNumberDesc} with the regex to check.
     * @param allowPrefixMatch 패턴의 접두 매칭만으로도 일치로 볼지 여부
     * @return {@code true} if it matches, {@code false} otherwise.
     */
    boolean matches(CharSequence str, Phonemetadata.PhoneNumberDesc regex, boolean allowPrefixMatch);
}
