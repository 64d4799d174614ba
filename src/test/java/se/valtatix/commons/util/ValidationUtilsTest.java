/*
 * Tests ValidationUtils' checks: validAnumber and validRegnr by country, the Luhn check digit,
 * e-mail, MAC, host name, IPv4 and URL formats, callable numbers, and speed dials and their
 * targets. Country ids are accepted in either case, and validRegnr throws for a country it has no
 * rule for.
 */
package se.valtatix.commons.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import org.junit.Test;

public class ValidationUtilsTest {

    @Test
    public void validAnumberByCountry() {
        assertTrue(ValidationUtils.validAnumber("dk", "004520123456"));
        // Danish numbers need eight digits after 0045, so six digits are rejected.
        assertFalse(ValidationUtils.validAnumber("dk", "0045201234"));
        assertTrue(ValidationUtils.validAnumber("no", "004741234567"));
        // For Norway, 0047 plus eight digits passes, and so does a 58 number without a country
        // code.
        assertTrue(ValidationUtils.validAnumber("NO", "581234567890"));
        assertTrue(ValidationUtils.validAnumber("se", "0701234567"));
        // For se, the + form of a Danish number is rejected.
        assertFalse(ValidationUtils.validAnumber("se", "+4520123456"));
    }

    @Test
    public void validRegnrByCountry() {
        // The accepted and rejected values differ only in the last digit, which therefore acts as
        // a check digit; for se the hyphen is required.
        assertTrue(ValidationUtils.validRegnr("se", "556036-0793"));
        assertFalse(ValidationUtils.validRegnr("se", "556036-0794"));
        assertFalse(ValidationUtils.validRegnr("se", "5560360793"));
        // For no the last of nine digits is again checked, and all zeros is rejected.
        assertTrue(ValidationUtils.validRegnr("no", "923609016"));
        assertFalse(ValidationUtils.validRegnr("no", "923609017"));
        assertFalse(ValidationUtils.validRegnr("no", "000000000"));
        // Danish values need eight digits, so seven are rejected.
        assertTrue(ValidationUtils.validRegnr("DK", "10150817"));
        assertFalse(ValidationUtils.validRegnr("dk", "10150818"));
        assertFalse(ValidationUtils.validRegnr("dk", "1015081"));
        // The fi form is seven digits, a hyphen and a check digit; all zeros is rejected.
        assertTrue(ValidationUtils.validRegnr("fi", "0112038-9"));
        assertFalse(ValidationUtils.validRegnr("fi", "0112038-8"));
        assertTrue(ValidationUtils.validRegnr("fi", "1572860-0"));
        assertFalse(ValidationUtils.validRegnr("fi", "0000000-0"));
        try {
            ValidationUtils.validRegnr("de", "123");
            throw new AssertionError("accepted country de");
        } catch (RuntimeException expected) {
            // The message names the country id as it was passed.
            assertEquals("Did not find validation method for country id de", expected.getMessage());
        }
    }

    @Test
    public void luhn() {
        // The hyphen is skipped, but any other non-digit fails, and so does an empty string.
        assertTrue(ValidationUtils.validLuhnString("811218-9876"));
        assertFalse(ValidationUtils.validLuhnString("811218-9875"));
        assertFalse(ValidationUtils.validLuhnString("81121x9876"));
        assertFalse(ValidationUtils.validLuhnString(""));
        // Doubling every other digit from the right of 811218987 gives 25 (digit sums), and the
        // rest add to 19; the total of 44 needs 6 to reach 50, which matches the accepted value
        // above.
        assertEquals(6, ValidationUtils.luhnControlDigit("811218987"));
        assertEquals(0, ValidationUtils.luhnControlDigit("0"));
    }

    @Test
    public void validatesAddresses() {
        assertTrue(ValidationUtils.validEmail("Foo.Bar@example.com"));
        assertFalse(ValidationUtils.validEmail("foo@"));
        assertFalse(ValidationUtils.validEmail(null));
        Locale defaultLocale = Locale.getDefault();
        Locale.setDefault(new Locale("tr"));
        try {
            assertTrue(ValidationUtils.validEmail("INFO@EXAMPLE.COM"));
        } finally {
            Locale.setDefault(defaultLocale);
        }
        // A MAC is twelve hex digits in either case, with no separators.
        assertTrue(ValidationUtils.validMAC("00A0c914C829"));
        assertFalse(ValidationUtils.validMAC("00:A0:C9:14:C8:29"));
        // A label may not start with a hyphen, and a single label such as localhost is rejected.
        assertTrue(ValidationUtils.validFQDN("www.example.com"));
        assertFalse(ValidationUtils.validFQDN("-bad.example.com"));
        assertFalse(ValidationUtils.validFQDN("localhost"));
        assertTrue(ValidationUtils.validIP("192.168.0.1"));
        // IPv4 needs four numeric parts, each at most 255, and a first part of 0 is rejected.
        assertFalse(ValidationUtils.validIP("0.1.2.3"));
        assertFalse(ValidationUtils.validIP("1.2.3.256"));
        assertFalse(ValidationUtils.validIP("1.2.3"));
        assertFalse(ValidationUtils.validIP("a.b.c.d"));
        // https passes, while ftp and a missing scheme fail.
        assertTrue(ValidationUtils.validUrl("https://example.com/x"));
        assertFalse(ValidationUtils.validUrl("ftp://example.com"));
        assertFalse(ValidationUtils.validUrl("example.com"));
    }

    @Test
    public void validatesCallableNumbersAndSpeeddials() {
        // The 00 form and the four-digit 1177 pass while 12345 fails; the Human variant accepts +
        // with spaces and hyphens and rejects empty text.
        assertTrue(ValidationUtils.validCallableAnumber("0046701234567"));
        assertTrue(ValidationUtils.validCallableAnumber("1177"));
        assertFalse(ValidationUtils.validCallableAnumber("12345"));
        assertTrue(ValidationUtils.validHumanCallableAnumber("+46 70-123 45 67"));
        assertFalse(ValidationUtils.validHumanCallableAnumber(""));
        assertTrue(ValidationUtils.validSpeeddial("0701234567"));
        // 1337, 112 and 113 are refused as speed dials, while an ordinary mobile number is
        // accepted.
        assertFalse(ValidationUtils.validSpeeddial("1337"));
        assertFalse(ValidationUtils.validSpeeddial("112"));
        assertFalse(ValidationUtils.validSpeeddial("113"));
    }

    @Test
    public void validatesSpeeddialTargets() {
        // A target is either a number or a code: a two-digit code behind *, #, or *#, a *21*
        // forward to a number ending in #, or *24* with two digits, or with one digit then two or
        // six digits.
        String[] valid = { "0701234567", "*21", "#21#", "*#21", "*21*0701234567#", "*24*12", "*24*1*30", "*24*1*123456" };
        String[] invalid = { "*", "*2", "*21x", "*21*abc", "*24*123", "*24*1*0", "*24*1*12345", "*24*123*30", "*24*1*ab" };
        for (String target : valid) {
            assertTrue(target, ValidationUtils.validSpeeddialTarget(target));
        }
        for (String target : invalid) {
            assertFalse(target, ValidationUtils.validSpeeddialTarget(target));
        }
        assertTrue(ValidationUtils.validHumanSpeeddialTarget("070-123 45 67"));
        // Null is rejected rather than causing an exception.
        assertFalse(ValidationUtils.validHumanSpeeddialTarget(null));
    }

}
