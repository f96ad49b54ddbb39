package apptest;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.b.a.region.regex.PatternCache;
import com.b.a.region.regex.RegexMatcher;
import com.b.a.region.regex.RegexMatcherImpl;
import com.google.i18n.phonenumbers.Phonemetadata.PhoneNumberDesc;

import org.junit.Test;

import java.util.regex.Pattern;

/** Number patterns of the region package: full and leading matches, and the bounded pattern cache. */
public class RegionRulesTest {

    @Test
    public void numberMatchesWholeOrByItsStartOnlyWhenAllowed() {
        RegexMatcher matcher = RegexMatcherImpl.create();
        PhoneNumberDesc mobile = new PhoneNumberDesc().setNationalNumberPattern("6\\d{2}");
        assertTrue(matcher.matches("612", mobile, false));
        assertTrue(matcher.matches("6123", mobile, true));
        assertFalse(matcher.matches("6123", mobile, false));
        assertFalse(matcher.matches("0612", mobile, true));
        assertFalse(matcher.matches("", new PhoneNumberDesc(), true));
    }

    @Test
    public void cacheDropsTheLeastRecentlyUsedPattern() {
        PatternCache cache = new PatternCache(2);
        Pattern first = cache.getPattern("1");
        Pattern second = cache.getPattern("2");
        assertSame(first, cache.getPattern("1"));
        cache.getPattern("3");
        assertSame(first, cache.getPattern("1"));
        assertNotSame(second, cache.getPattern("2"));
    }
}
