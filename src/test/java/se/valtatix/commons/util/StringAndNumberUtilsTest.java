/*
 * Tests StringUtils' random strings, word-break splitting and URL-safe Base64 SHA-1 digest, and
 * NumberUtils' spoken-number sound lists, gcd and null-safe double cast.
 */
package se.valtatix.commons.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class StringAndNumberUtilsTest {

    @Test
    public void randomStringsHaveLengthAndCharacterSet() {
        // The regex checks the exact length and every character, and 200 characters give a wrong
        // character many chances to show up.
        assertTrue(StringUtils.randomAlpha(200).matches("[a-zA-Z]{200}"));
        assertTrue(StringUtils.randomNumeric(200).matches("[0-9]{200}"));
        assertTrue(StringUtils.randomAlphanumeric(200).matches("[a-zA-Z0-9]{200}"));
    }

    @Test
    public void randomRejectsBadArguments() {
        // A length of 0 with both flags true, and a length of 5 with both flags false, are each
        // rejected.
        for (Object[] args : new Object[][] { { 0, true, true }, { 5, false, false } }) {
            try {
                StringUtils.random((Integer) args[0], (Boolean) args[1], (Boolean) args[2]);
                throw new AssertionError("accepted " + Arrays.toString(args));
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void splitsByLengthAtWordBreaks() {
        List<String> lines = new ArrayList<String>();
        for (String line : StringUtils.splitByLength("the quick brown fox extraordinarily lazy", 10)) {
            lines.add(line);
        }
        // Words stay whole and keep their trailing space; a line closes once it reaches the limit,
        // so a word longer than 10, "extraordinarily", stands alone on its line.
        assertEquals(Arrays.asList("the quick ", "brown fox ", "extraordinarily ", "lazy"), lines);
    }

    @Test
    public void sha1Base64IsUrlSafe() {
        // The expected digests use the URL-safe alphabet, with '-' and '_' in place of '+' and
        // '/', and they keep the '=' padding.
        assertEquals("qvTGHdzF6KLavt4PO0gs2a6pQ00=", StringUtils.sha1Base64("hello"));
        assertEquals("hvfkN_qlp_zhXR3cuerq6jd2Z7g=", StringUtils.sha1Base64("a"));
    }

    @Test
    public void digitsToSay() {
        // With the flag true, a single digit gets a leading 0 sound and 42 is one sound. With it
        // false, thousands and hundreds have their own sounds, and 2345678 splits into millions,
        // thousands and the rest, each group said as hundreds plus a two-digit number.
        assertEquals(Arrays.asList("digits/0", "digits/5"), NumberUtils.getDigitsToSay(5, true));
        assertEquals(Arrays.asList("digits/42"), NumberUtils.getDigitsToSay(42, true));
        assertEquals(Arrays.asList("digits/one-thousand", "digits/one-hundred", "digits/5"), NumberUtils.getDigitsToSay(1105, false));
        assertEquals(Arrays.asList("digits/2", "digits/million", "digits/3", "digits/hundred", "digits/45", "digits/thousand", "digits/6", "digits/hundred", "digits/78"),
                NumberUtils.getDigitsToSay(2345678, false));
    }

    @Test
    public void gcdAndSafecast() {
        // 12, 18 and 30 have 6 as their greatest common divisor, a null Double casts to 0.0, and
        // an empty list has no gcd and is rejected.
        assertEquals(6, NumberUtils.gcd(Arrays.asList(12, 18, 30)));
        assertEquals(0.0, NumberUtils.safecastDouble(null), 0);
        assertEquals(1.5, NumberUtils.safecastDouble(1.5), 0);
        try {
            NumberUtils.gcd(Collections.<Integer>emptyList());
            throw new AssertionError("gcd of no numbers");
        } catch (IllegalArgumentException expected) {
        }
    }

}
