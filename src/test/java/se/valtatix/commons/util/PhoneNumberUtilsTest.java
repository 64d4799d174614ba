/*
 * Tests PhoneNumberUtils' conversions between typed, international (00-prefixed) and E.164
 * (+-prefixed) forms. It also covers the ValtatixNumber wrapper, which classifies a number and
 * formats it for routing and for display relative to a country. Per-country mobile and fixed
 * validation and the emergency-number check complete it. In the conversions shown, a number
 * without a country is taken as Swedish.
 */
package se.valtatix.commons.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import org.junit.Test;

import se.valtatix.commons.util.PhoneNumberUtils.ValtatixNumber;
import se.valtatix.commons.util.PhoneNumberUtils.ValtatixNumber.ValtatixNumberType;

public class PhoneNumberUtilsTest {

    @Test
    public void convertsNumbers() {
        // Spaces, brackets, hyphens and the bracketed 0 after the country code are removed, and +
        // becomes 00.
        assertEquals("0046704531234", PhoneNumberUtils.humanCallableToCallableAnumber(" +46 (0)70-453 12 34"));
        // A national number's leading 0 is replaced by 0046, while a number that already carries
        // another country's code keeps that code.
        assertEquals("0046704531234", PhoneNumberUtils.internationalPhoneNumber("070-453 12 34"));
        assertEquals("004520123456", PhoneNumberUtils.internationalPhoneNumber("+45 20 12 34 56"));

        assertEquals("+46704531234", PhoneNumberUtils.convertToE164("070 453 12 34"));
        assertEquals("+46704531234", PhoneNumberUtils.convertToE164("0046704531234"));
        // A nine-digit number without the leading 0 is also taken as Swedish; five digits or null
        // give null rather than an exception.
        assertEquals("+46704531234", PhoneNumberUtils.convertToE164("704531234"));
        assertEquals("+4520123456", PhoneNumberUtils.convertToE164("+4520123456"));
        assertNull(PhoneNumberUtils.convertToE164("12345"));
        assertNull(PhoneNumberUtils.convertToE164((String) null));

        // The country argument is accepted in either case.
        assertEquals("+46704531234", PhoneNumberUtils.convertToE164("0704531234", "se"));
        assertEquals("004520123456", PhoneNumberUtils.convertToInternational("20123456", "DK"));
        // Letters are not a number, so the result is null.
        assertNull(PhoneNumberUtils.convertToInternational("abc", "se"));
    }

    @Test
    public void valtatixNumberTypesAndFormats() {
        // A 00-prefixed number is classed as E164; the routing format gives the national form with
        // a leading 0, while getRoutable keeps the 00 form.
        ValtatixNumber swedish = new ValtatixNumber("0046704531234", "se");
        assertEquals(ValtatixNumberType.E164, swedish.getNumberType());
        assertEquals("0704531234", swedish.getValtatixRoutingFormat());
        assertEquals("0046704531234", swedish.getRoutable());
        // The display depends on the viewer's country: the national form at home and the + form
        // abroad.
        assertEquals("0704531234", swedish.getPresentation("SE"));
        assertEquals("+46704531234", swedish.getPresentation("DK"));

        ValtatixNumber danish = new ValtatixNumber("+4520123456", "SE");
        // A number from another country keeps its international 00 form for routing.
        assertEquals("004520123456", danish.getValtatixRoutingFormat());

        // Star-and-hash codes are FUNCTION, a short digit string is MISSING_CONTEXT, and letters
        // are NOT_A_NUMBER.
        assertEquals(ValtatixNumberType.FUNCTION, new ValtatixNumber("*21*0701234567#", "SE").getNumberType());
        assertEquals(ValtatixNumberType.MISSING_CONTEXT, new ValtatixNumber("123", "SE").getNumberType());
        assertEquals(ValtatixNumberType.NOT_A_NUMBER, new ValtatixNumber("abc", "SE").getNumberType());

        // A special number needs its *80* or *31* prefix
        String specialNumbers = PhoneNumberUtils.ValtatixNumberRegex.SPECIALNUMBERS.getRegex();
        assertTrue("*31*112".matches(specialNumbers));
        assertFalse("32123456".matches(specialNumbers));

        // The country code is read the same under any default locale
        Locale defaultLocale = Locale.getDefault();
        // "fi" contains an i, the letter that Turkish upper-casing changes.
        Locale.setDefault(new Locale("tr"));
        try {
            assertEquals(ValtatixNumberType.E164, new ValtatixNumber("0401234567", "fi").getNumberType());
            assertEquals("+358401234567", PhoneNumberUtils.convertToE164("0401234567", "fi"));
        } finally {
            Locale.setDefault(defaultLocale);
        }
    }

    @Test
    public void routingNumberLosesTheUsersCountryCode() {
        // With the user's country given, that country's code is stripped in both the + and the 00
        // form; without a country the number is left as it is.
        assertEquals("12345", PhoneNumberUtils.convertRoutingNumberToValtatixNumber("+4512345", "DK").getNumber());
        assertEquals("12345", PhoneNumberUtils.convertRoutingNumberToValtatixNumber("004512345", "DK").getNumber());
        assertEquals("+4512345", PhoneNumberUtils.convertRoutingNumberToValtatixNumber("+4512345", null).getNumber());
        // A national number without a country code passes through unchanged.
        assertEquals("0704531234", PhoneNumberUtils.convertRoutingNumberToValtatixNumber("0704531234", "DK").getValtatixRoutingFormat());
        // A null routing number gives null.
        assertNull(PhoneNumberUtils.convertRoutingNumberToValtatixNumber(null, "DK"));
    }

    @Test
    public void validatesMobileAndFixedNumbers() {
        assertTrue(PhoneNumberUtils.isValidMobileNumber("0701234567", "se"));
        // Here a 070 number is a mobile, and the 08 number counts as fixed but not mobile.
        assertFalse(PhoneNumberUtils.isValidMobileNumber("081234567", "se"));
        assertTrue(PhoneNumberUtils.isValidFixedNumber("081234567", "se"));
        // Denmark and Norway by their own rules
        assertTrue(PhoneNumberUtils.isValidMobileNumber("+4520123456", "dk"));
        // In the Danish cases the 20 number is a mobile and the 32 number only a fixed number.
        assertFalse(PhoneNumberUtils.isValidMobileNumber("+4532123456", "dk"));
        assertTrue(PhoneNumberUtils.isValidFixedNumber("+4532123456", "dk"));
        assertTrue(PhoneNumberUtils.isValidMobileNumber("+4741234567", "no"));
        // In Norway an eight-digit number starting with 4 and a longer number starting with 58 are
        // mobiles, but one starting with 2 is not.
        assertTrue(PhoneNumberUtils.isValidMobileNumber("+47581234567890", "no"));
        assertFalse(PhoneNumberUtils.isValidMobileNumber("+4721234567", "no"));
        assertFalse(PhoneNumberUtils.isValidMobileNumber("abc", "se"));

        // The InCountry checks also require the number to belong to the given country: a valid
        // Danish mobile fails for se, and the German number fails even the fixed-or-mobile check.
        assertTrue(PhoneNumberUtils.isValidMobileNumberInCountry("0701234567", "se"));
        assertFalse(PhoneNumberUtils.isValidMobileNumberInCountry("+4520123456", "se"));
        assertFalse(PhoneNumberUtils.isValidMobileNumberInCountry("081234567", "se"));
        assertTrue(PhoneNumberUtils.isValidFixedOrMobileNumberInCountry("081234567", "se"));
        assertFalse(PhoneNumberUtils.isValidFixedOrMobileNumberInCountry("+4930123456", "se"));
    }

    @Test
    public void notEmergencyNumber() {
        // 112, 90001 and 11414 are each treated as emergency numbers, so the result is false for
        // them and true for an ordinary mobile.
        assertFalse(PhoneNumberUtils.notEmergencyNumber("112"));
        assertFalse(PhoneNumberUtils.notEmergencyNumber("90001"));
        assertFalse(PhoneNumberUtils.notEmergencyNumber("11414"));
        assertTrue(PhoneNumberUtils.notEmergencyNumber("0701234567"));
    }

}
