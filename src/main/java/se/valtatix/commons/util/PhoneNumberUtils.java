package se.valtatix.commons.util;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.Locale;

/*
 * Utility class to handle anumbers (ie, callable numbers) specific to valtatix.
 */
public class PhoneNumberUtils {
    public static final String ROUTING_COUNTRY_CODE = "SE";

    /**
     * Ten digits with the leading 0, e.g. "0701234567". 071 is not accepted here;
     * SWE_MOBILE_BROADBAND takes 0710 plus 10 digits.
     */
    private static final String SWE_CELLPHONE_BASE = "7(0|2|3|6|9)[0-9]{7}$";
    private static final String SWE_MBB_BASE = "710[0-9]{10}$";
    public static final String SWE_CELLPHONE = "^0" + SWE_CELLPHONE_BASE;
    public static final String SWE_CELLPHONE_WITH_COUNTRY_CODE = "^46" + SWE_CELLPHONE_BASE;
    public static final String SWE_MOBILE_BROADBAND = "^0" + SWE_MBB_BASE;
    public static final String SWE_MOBILE_BROADBAND_WITH_COUNTRY_CODE = "^46" + SWE_MBB_BASE;
    /**
     * This has no anchors, so with find() it matches anywhere in the input.
     */
    public static final String SWE_CELLPHONE_BEGINNING = "07[02369]";
    public static final String SWE_CELLPHONE_ANY_LENGTH = "^07[0-9]+$";
    public static final String SWE_NOT_BLOCKABLE = "^(112|11414|1177|11313)$";

    /**
     * Accepts "0701234567" (07 plus 8 digits) or "46701234567" (467 plus 8 digits), with no check
     * on the digit after 7.
     */
    public static final String SWE_CELLPHONE_WEAK_CHECK_WITH_COUNTRY_CODE = "^(07|467)[0-9]{8}$";

    public static final String SWE_CELLPHONE_WEAK_CHECK = "^07[0-9]{8}$";
    public static final String SWE_ANUMBER_VALIDATION_DOUBLE_ZEROS_PARENTHESES = "(^[0]{1,2}[1-9][0-9]{6,18}$)";
    /**
     * Accepts one or two leading zeros, so both "08123456" and "0046701234567" match;
     * SWE_ANUMBER_VALIDATION allows only one.
     */
    public static final String SWE_ANUMBER_VALIDATION_DOUBLE_ZEROS = "^[0]{1,2}[1-9][0-9]{6,18}$";
    public static final String SWE_ANUMBER_VALIDATION = "^[0][1-9][0-9]{6,18}$";
    public static final String SWE_USER_MOBILE_VALIDATION = "^(07[0-9]{7,18}|00[0-9]{7,20})$";
    /**
     * The unwrapped form is enough here because DANISHCELLPHONE already groups its alternation. An
     * entry with a top-level "|" would bind "^45" only to its first branch. Example: "4520123456"
     * matches.
     */
    public static final String DK_CELLPHONE_WITH_COUNTRY_CODE = "^45" + ValtatixNumberRegex.DANISHCELLPHONE.getRegexWithoutParentheses();
    public static final String DK_CELLPHONE_WITH_ZEROS_AND_COUNTRY_CODE = "^0045" + ValtatixNumberRegex.DANISHCELLPHONE.getRegexWithoutParentheses();
    public static final String NO_CELLPHONE_WITH_COUNTRY_CODE = "^47" + ValtatixNumberRegex.NORWEGIANCELLPHONE.getRegexWithoutParentheses();
    public static final String NO_CELLPHONE_WITH_ZEROS_AND_COUNTRY_CODE = "^0047" + ValtatixNumberRegex.NORWEGIANCELLPHONE.getRegexWithoutParentheses();
    /**
     * The trailing empty alternative lets an empty string match.
     */
    public static final String REDIRECT_NUMBER = "^(" + ValtatixNumberRegex.getValidCallableAnumberRegex() + "|" + ValtatixNumberRegex.E164.getRegex() + "|133|)$";
    public static final String REDIRECT_NUMBER_VALIDATION = "^(\\*[0-9]{2}\\*)?([0]{1,2}[1-9][0-9]{6,18})|133$";
    public static final String REDIRECT_ANUMBER ="^([0]{1,2}[1-9][0-9]{6,18})$";
    /**
     * Each alternative is anchored at the start, so this is a prefix match: "1120" and "0741234"
     * both match.
     */
    public static final String UNSAFE_SPEEDDIAL_NUMBERS = "(^112|^113|^114|^115|^116|^117|^118|^074|^90000)";

    private static final String E164_DK_MOBILE = "^\\+45" + ValtatixNumberRegex.DANISHCELLPHONE.getRegexWithoutParentheses();
    private static final String E164_NO_MOBILE = "^\\+47" + ValtatixNumberRegex.NORWEGIANCELLPHONE.getRegexWithoutParentheses();
    private static final String E164_NO_MACHINE_TO_MACHINE  = "^\\+47" + ValtatixNumberRegex.NORWEGIANMACHINE2MACHINE.getRegexWithoutParentheses();

    public static enum ValtatixNumberRegex {
        /**
         * A "+" followed by 8 to 15 digits, the first of them not zero.
         */
        E164("(^(\\+[1-9][0-9]{7,14}))"),
        INTERNATIONALANUMBER("(00)[0-9]{7,18}"),
        SWEDISHANUMBER("0[1-9][0-9]{6,18}"),
        DANISHANUMBER("(3[2-689]|4[3-9]|5[4-9]|6[2-69]|7[02-9]|8[02-9]|9[06-9])[0-9]{6}"), // 6 digits after the prefix
        DANISHCELLPHONE("(2[0-9]|3[0-1]|4[0-2]|5[0-3]|6[0-1]|71|81|9[1-3])[0-9]{6}"), // 6 digits after the prefix
        NORWEGIANANUMBER("(2[0-9]|3[0-9]|5[0-7]|6[0-9]|7[0-9]|8[0-9])[0-9]{6}"), // 6 digits after the prefix
        /**
         * A "58" number followed by 10 digits matches both this and NORWEGIANMACHINE2MACHINE.
         */
        NORWEGIANCELLPHONE("(4[0-9]|9[0-9]|5[8-9])([0-9]{6}|[0-9]{10})"), // Norwegian cellphones, 4x, 9x, 58 or 59 followed by 6 or 10 digits
        NORWEGIANMACHINE2MACHINE("58[0-9]{10}"), // Norwegian machine to machine, 58 followed by 10 digits
        SWEDENSPECIFICNUMBERS("112|11414|90[0-9]{3}|1177|118[0-9]{3}|11313|133"),
        DANISHSPECIFICNUMBERS("112|114|10[0-9]{2}|18[0-9]{2}|16[0-9]{3}|116[0-9]{3}"), // 116xxx
        NORWEGIANSPECIFICNUMBERS("01|0[2-9][0-9]{3}|1[0-8][0-9]|19[0-9]|18[5-9][0-9]|116[0-9]{3}"), // 116xxx
        SHORTNUMBER("[0-9]{1,18}"), // Shortnumbers ie, for actionservice, dialpad when calling. 1-18 digits
        INACTIVEATENUMBER("#(21|61|67|24)#"), // Inactivate activated anumber shorcodes
        ACTIVATESERVICE("\\*(21|61|67|75|60)\\*(" + SWEDISHANUMBER.getRegex() + "|" + DANISHANUMBER.getRegex() + "|" + DANISHCELLPHONE.getRegex() + "|"
                + SWEDENSPECIFICNUMBERS.getRegex() + "|" + DANISHSPECIFICNUMBERS.getRegex() + ")#"), // Activate AnonymousOn/ 61 Logout all huntgroups/ 67 NoAnswer/ 75 Busy/ 60 WrongAnswer
        LOGOUTCALLGROUP("#75\\*(" + SWEDISHANUMBER.getRegex() + "|" + DANISHANUMBER.getRegex() + "|" + DANISHCELLPHONE.getRegex() + "|"
                + SWEDENSPECIFICNUMBERS.getRegex() + "|" + DANISHSPECIFICNUMBERS.getRegex() + ")#"), // Log out of call group
        SPECIALNUMBERS("\\*(80|31)\\*(" + SWEDISHANUMBER.getRegex() + "|" + DANISHANUMBER.getRegex() + "|" + DANISHCELLPHONE.getRegex() + "|"
                + SWEDENSPECIFICNUMBERS.getRegex() + "|" + DANISHSPECIFICNUMBERS.getRegex() + ")"), // 80 Blad tel/ 31 Bypass agent
        MOVEONGOINGNUMBER("#(" + SWEDISHANUMBER.getRegex() + "|" + DANISHANUMBER.getRegex() + "|" + DANISHCELLPHONE.getRegex() + "|"
                + SWEDENSPECIFICNUMBERS.getRegex() + "|" + DANISHSPECIFICNUMBERS.getRegex() + ")#(|\\*)"), // Move on call to oneself
        BYPASSNUMBERS("\\*(59|60)\\*(" + SWEDISHANUMBER.getRegex() + "|" + DANISHANUMBER.getRegex() + "|" + DANISHCELLPHONE.getRegex() + "|"
                + SWEDENSPECIFICNUMBERS.getRegex() + "|" + DANISHSPECIFICNUMBERS.getRegex() + "|" + SHORTNUMBER.getRegex() + ")#"), // 59: bypass all internal/ 60: bypass show ackward
        /**
         * Matches "*24*12#" as well as "*24*12*3#".
         */
        ACTIVATEPROFILE("(\\*24\\*)[0-9]{1,6}(|\\*[0-9]{1,6})#"), // 24: activate profile
        // FLOWS
        // Email from flow validation
        EMAIL("[a-zA-Z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[a-zA-Z0-9!#$%&'*+/=?^_`{|}~-]+)*@(?:[a-zA-Z0-9](?:[a-zA-Z0-9-]*[a-zA-Z0-9])?\\.)+[a-zA-Z0-9](?:[a-zA-Z0-9-]*[a-zA-Z0-9])?"),
        // Technical flow numbers starting with 0989
        FLOWTECHNICAL("^(0989)[0-9]{0,}")
        ;

        private String regex; // Regex wrapped in parentheses for combined use
        private String regexWithoutParentheses; // Plain regex

        private ValtatixNumberRegex(final String regex) {
            // The wrapped form keeps an entry's own "|" alternatives grouped when it is
            // concatenated; "^" + "112|133" + "$" would anchor only the outer branches.
            this.regex = "(" + regex + ")";
            this.regexWithoutParentheses = regex;
        }

        public String getRegex() {
            return regex;
        }

        public String getRegexWithoutParentheses() {
            return regexWithoutParentheses;
        }

        public static String getValtatixNumberRegex() {
            String concatenatedRegex = "";
            for (ValtatixNumberRegex valtatixNumberRegex : ValtatixNumberRegex.values()){
                // SHORTNUMBER matches any 1-18 digits, and EMAIL and FLOWTECHNICAL are not phone
                // numbers, so these three are kept out of the combined alternation.
                if (valtatixNumberRegex != ValtatixNumberRegex.SHORTNUMBER
                        && valtatixNumberRegex != ValtatixNumberRegex.EMAIL
                        && valtatixNumberRegex != ValtatixNumberRegex.FLOWTECHNICAL) {
                    concatenatedRegex += valtatixNumberRegex.regex + "|";
                }
            }
            // The substring drops the trailing "|" and the first two characters of the first
            // entry's wrapped regex, so the result depends on the declaration order of the enum
            // constants.
            return "(" + "((\\+" + "|" + concatenatedRegex.substring(2, (concatenatedRegex.length() - 1)) + ")";
        }

        public static String getValidAnumberRegex() {
            return "(" + SWEDISHANUMBER.getRegex() + "|" + DANISHANUMBER.getRegex() + "|" + DANISHCELLPHONE.getRegex() + ")";
        }

        public static String getValidCallableAnumberRegex() {
            return "(" + INTERNATIONALANUMBER.getRegex() + "|" + getValidAnumberRegex() + "|" + "(" + SWEDENSPECIFICNUMBERS.getRegex() +
                    "|" + DANISHSPECIFICNUMBERS.getRegex() + "|" + NORWEGIANSPECIFICNUMBERS.getRegex() + "))";
        }

        public static String getEmailRegex() {
            return "(" + EMAIL.getRegex() + ")";
        }

        public static String getUnsafeSpeeddials() {
            return UNSAFE_SPEEDDIAL_NUMBERS;
        }
    }

    public static enum NumberPresentationFormat {
        E164, SWEDISH_NORMALIZED
    }

    /**
     * Validates that a number is not an emergency number (112, 9000x or 11414).
     */
    public static final boolean notEmergencyNumber(final String number) {
        // The prefix checks exclude anything starting with 112 or 9000, e.g. "1120" or "90001";
        // 11414 is excluded only as an exact match.
        return !number.startsWith("112") && !number.startsWith("9000") && !number.equals("11414");
    }

    /**
     * Gets a UI human readable number and transforms it into a callable
     * anumber. ie, 070-453 12 34 will translate to 0704531234
     */
    public static final String humanCallableToCallableAnumber(String nbr) {
        String number = nbr.trim();
        number = number.replace(" ", "");
        number = number.replace("-", "");
        // "(0)" must go before the bare parentheses are stripped. Then "+46 (0)70-453 12 34"
        // becomes "0046704531234"; in the other order the zero would stay, giving
        // "00460704531234". Only the first "(0)" is removed.
        number = number.replaceFirst("\\(0\\)", "");
        number = number.replace("(", "");
        number = number.replace(")", "");
        if (number.startsWith("+"))
            number = "00" + number.substring(1);

        return number;

    }

    /**
     * Used to transform callable anumbers into international (00-prefixed)
     * callable anumbers
     */
    public static final String internationalPhoneNumber(String number) {
        String callableNumber = humanCallableToCallableAnumber(number);
        if (!callableNumber.startsWith("00") && StringUtils.isNumeric(callableNumber))
            callableNumber = "0046" + callableNumber.substring(1);

        return callableNumber;
    }

    /**
     * Converts a phone number internationally correct format to +E164 format.
     *
     * @param nbr
     * @return the phone number in E164 format, or null if not number cannot be
     * recognized.
     */
    public static String convertToE164(String nbr) {
        String e164number = null;
        if (nbr != null) {
            // Dashes are not removed here, so "070-4531234" fails the digit check and yields null.
            final String number = nbr.replaceAll("[\\s\\(\\)]", "");
            // More than five characters are required after stripping, so "12345" yields null. A
            // "+" is accepted only as the first character.
            if (number.length() > 5 && number.matches("^\\+?[0-9]+$")) {
                if (number.startsWith("00")) {
                    e164number = "+" + number.substring(2);
                } else if (number.startsWith("0")) {
                    e164number = "+46" + number.substring(1);
                } else if (number.matches("^[1-9][0-9]*$")) {
                    e164number = "+46" + number;
                } else {
                    e164number = number;
                }
            }
        }
        return e164number;
    }

    /**
     *
     * Converts a routing number, ie a national number without country prefix,
     * into a ValtatixNumber. The number is parsed in Swedish context; if that
     * lacks context and the number carries the user's country calling code
     * (+xx or 00xx), the code is stripped and the number is parsed again.
     *
     * @param routingNumber according to routing format, ie, just plain
     * numbers
     * @param userCountryCode country code of the user to tell us which context to
     * apply
     * @return
     */
    public static ValtatixNumber convertRoutingNumberToValtatixNumber(String routingNumber, String userCountryCode) {
        ValtatixNumber valtatixNumber = null;
        if (routingNumber != null) { // Swedish number by default (undefined country)
            valtatixNumber = new ValtatixNumber(routingNumber, ROUTING_COUNTRY_CODE);
            // If we have Valtatix number and the routing number is in international format we need to subtract the user country context
            if (userCountryCode != null && valtatixNumber.getNumberType() == ValtatixNumber.ValtatixNumberType.MISSING_CONTEXT && routingNumber.length() > 5) {
                // An unknown region gives calling code 0 from libphonenumber, so the prefix "+0"
                // won't match and the number is parsed again unchanged.
                String userCountryCallingCode = "+" + PhoneNumberUtil.getInstance().getCountryCodeForRegion(userCountryCode);
                if (routingNumber.startsWith(userCountryCallingCode)) {
                    routingNumber = routingNumber.substring(userCountryCallingCode.length());
                } else if (routingNumber.startsWith(userCountryCallingCode.replace("+", "00"))) { // 00xx
                    routingNumber = routingNumber.substring(userCountryCallingCode.replace("+", "00").length());
                }
                // After stripping, the number is parsed again in Swedish context, not in the
                // user's country. For "DK" the stripped prefix is "+45" or "0045".
                valtatixNumber = new ValtatixNumber(routingNumber, ROUTING_COUNTRY_CODE);
            }
        }
        return valtatixNumber;
    }

    /**
     *
     * Returns a valtatix representation object of a phone number. Valtatix needs
     * to handle phone numbers from different perspectives, eg, routing context,
     * system context, user context (specific countries etc) etc. Therefore use
     * this class. It also takes apart the number, eg number, nationalNumber etc.
     */
    public static class ValtatixNumber {
        private Phonenumber.PhoneNumber phoneNumber;
        private ValtatixNumberType numberType; // Categorize (eg, nonvalid, specific number)
        private String number; // the +E164 representation of number 00/0049/xxxx will be converted.
        private String nationalNumber; // This is non formatted national number
        private String ISO3166countryCode;
        private String internationalPrefix;
        private String prettyNationalNumber;
        private String prettyInternationalNumber;

        public static enum ValtatixNumberType {
            FUNCTION, MISSING_CONTEXT, E164, NOT_A_NUMBER;
        }

        /**
         *
         * Resolves a number given in national, +E164 or 00-prefixed
         * international format.
         *
         * Numbers containing # or * are treated as function/control numbers
         * and are not parsed. Numbers the phone number library cannot place
         * are returned without context.
         *
         * @param number
         * @param ISO3166countryCode
         */
        public ValtatixNumber(final String number, String ISO3166countryCode) {
            // Normalize the country code to upper case
            String countryCode = ISO3166countryCode == null ? null: ISO3166countryCode.toUpperCase(Locale.ROOT);
            this.nationalNumber = number;

            // Do not try to parse if we detect this logic number. E.g Unknow NumberType, function, E164
            if (!number.contains("#") && !number.contains("*")) {
                String parsableNumber = number;
                if (number.startsWith("00")) {
                    // libphonenumber expects "+" for international input. Because of startsWith,
                    // replaceFirst always hits the leading "00": "0046701234567" becomes
                    // "+46701234567".
                    parsableNumber = parsableNumber.replaceFirst("00", "+");
                }

                try { // Trying to resolve the number from different perspectives
                    phoneNumber = PhoneNumberUtil.getInstance().parse(parsableNumber, countryCode);
                    String prefix = "+" + phoneNumber.getCountryCode();
                    switch (PhoneNumberUtil.getInstance().getNumberType(phoneNumber)) {
                        // phoneNumber is already set here, so the calling-code getters still
                        // return a code for MISSING_CONTEXT. internationalPrefix stays null, and
                        // nationalNumber keeps the raw input.
                        case UNKNOWN: // Missing context
                            numberType = ValtatixNumberType.MISSING_CONTEXT;
                            this.ISO3166countryCode = countryCode;
                            this.number = number;
                            break;
                        default: // If we have internatoinal prefix --> E164
                            numberType = ValtatixNumberType.E164;
                            internationalPrefix = prefix;
                            // The national format is stripped of dashes, spaces and parentheses,
                            // so nationalNumber holds digits only, unlike prettyNationalNumber.
                            this.nationalNumber = PhoneNumberUtil.getInstance().format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL).replaceAll("\\-|\\s|\\(|\\)","");
                            this.number = PhoneNumberUtil.getInstance().format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
                            prettyNationalNumber = PhoneNumberUtil.getInstance().format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
                            prettyInternationalNumber = PhoneNumberUtil.getInstance().format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
                            this.ISO3166countryCode = PhoneNumberUtil.getInstance().getRegionCodeForNumber(phoneNumber);
                            break;
                    }
                } catch (NumberParseException e) {
                    // List of posible errors
                    boolean invalidCountryCode = e.getErrorType().equals(NumberParseException.ErrorType.INVALID_COUNTRY_CODE);
                    boolean invalidNumber = e.getErrorType().equals(NumberParseException.ErrorType.NOT_A_NUMBER);
                    boolean numberTooShort = e.getErrorType().equals(NumberParseException.ErrorType.TOO_SHORT_AFTER_IDD);

                    // A NOT_A_NUMBER error still counts as missing context when the input is all
                    // digits; anything else falls through to NOT_A_NUMBER. phoneNumber remains
                    // null on both paths.
                    if (invalidCountryCode || (invalidNumber && number.matches("[0-9]+")) || numberTooShort) {
                        numberType = ValtatixNumberType.MISSING_CONTEXT;
                        this.ISO3166countryCode = countryCode;
                        this.number = number;
                    } else { // All unexpected parse exceptions
                        numberType = ValtatixNumberType.NOT_A_NUMBER;
                        this.ISO3166countryCode = countryCode;
                        this.number = number;
                    }
                }
            } else { // Assume it function/control number
                numberType = ValtatixNumberType.FUNCTION;
                this.number = number;
                this.ISO3166countryCode = countryCode;
            }
        }

        public String getCountryCallingCode() {
            if (phoneNumber != null)
                return "" + phoneNumber.getCountryCode();

            return "";
        }

        public String get00XXCountryCallingCode() {
            if (phoneNumber != null)
                return "00" + this.getCountryCallingCode();

            return "";
        }

        /**
         * @return the nationalNumberWithoutItalianLeadingZeros
         */
        public String getNationalNumberWithoutItalianLeadingZeros() {

            // getNationalNumber() is a long, so any leading zeros of the national number are not
            // part of the result.
            if (phoneNumber != null)
                return "" + phoneNumber.getNationalNumber();

            return "";
        }

        // Routing format: Swedish numbers in national form, other E164 numbers with 00 prefix
        public String getValtatixRoutingFormat() {

            switch (numberType) {
                case E164:
                    // internationalPrefix is set only for E164, so this lookup only runs when it
                    // is non-null. Example: "+46701234567" becomes "0701234567", and "+4532123456"
                    // becomes "004532123456".
                    if (getInternationalPrefix().equals("+46"))
                        return number.replace("+46", "0");
                    else
                        return number.replaceFirst("\\+","00");
                default:
                    return number;
            }
        }

        /**
         * We use this method so we avoid having to handle all possible kind of numbers
         * when dialing.
         * This converts the + prefix to 00
         * @return
         */
        public String getRoutable() {
            switch (numberType) {
                case E164:
                    return number.replaceFirst("\\+","00");
                default:
                    return number;
            }
        }

        public String getPresentation(String userCountryCode) {
            String presentationNumber;
            // If user country exists and anumber has same country code use national
            if (userCountryCode != null && userCountryCode.equals(getCountryCode()))
                presentationNumber = getNationalNumber();
            else // It's internationl number so present E164. This is fallback
                presentationNumber = getNumber();

            return presentationNumber;
        }

        public ValtatixNumberType getNumberType() {
            return this.numberType;
        }

        public String getNumber() {
            return this.number;
        }

        public String getNationalNumber() {
            return this.nationalNumber;
        }

        public String getCountryCode() {
            return this.ISO3166countryCode;
        }

        public String getInternationalPrefix() {
            return this.internationalPrefix;
        }

        public String getPrettyNationalNumber() {
            return prettyNationalNumber;
        }

        public String getPrettyInternationalNumber() {
            return prettyInternationalNumber;
        }
    }

    /**
     * Converts a phone number internationally correct format to international
     * format.
     * @param phoneNumber
     * @param ISO_3166_1_CountryCode ISO 3166-1 format
     * @return the phone number in international format, or null if not number
     * cannot be recognized.
     */
    public static String convertToInternational(String phoneNumber, String ISO_3166_1_CountryCode) {
        String e164format = convertToE164(phoneNumber, ISO_3166_1_CountryCode);
        return e164format == null ? null : e164format.replaceFirst("\\+", "00");
    }

    /**
     * Converts a phone number internationally correct format to +E164 format.
     * @param phoneNumber
     * @param ISO_3166_1_CountryCode ISO 3166-1 format (2 letter county code, ref.
     * com.google.i18n.phonenumbers.PhoneNumberUtil.getSupportedRegions).
     * @return the phone number in E164 format, or null if not number cannot be
     * recognized.
     */
    public static String convertToE164(String phoneNumber, String ISO_3166_1_CountryCode) {
        Phonenumber.PhoneNumber number = getPhoneNumber(phoneNumber, ISO_3166_1_CountryCode);
        if (number == null)
            return null;
        return PhoneNumberUtil.getInstance().format(number, PhoneNumberUtil.PhoneNumberFormat.E164);
    }

    public static boolean isValidMobileNumber(String phoneNumber, String ISO_3166_1_CountryCode) {
        Phonenumber.PhoneNumber number = getPhoneNumber(phoneNumber, ISO_3166_1_CountryCode);
        if (number == null)
            return false;
        if ((PhoneNumberUtil.getInstance().getRegionCodeForNumber(number) != null) && PhoneNumberUtil.getInstance().getRegionCodeForNumber(number).equalsIgnoreCase("dk")) {
            // Regex for Denmark mobile numbers
            return convertToE164(phoneNumber, ISO_3166_1_CountryCode).matches(E164_DK_MOBILE);
        }

        else if ("no".equalsIgnoreCase(ISO_3166_1_CountryCode)) {
            // Regex for Norway mobile/machine to machine numbers
            String asE164 = convertToE164(phoneNumber, ISO_3166_1_CountryCode);
            // Example: "+4741234567" matches the mobile pattern. "+4758" followed by 10 digits
            // matches both patterns.
            return asE164.matches(E164_NO_MOBILE) || asE164.matches(E164_NO_MACHINE_TO_MACHINE);
        }

        // FIXED_LINE_OR_MOBILE counts as mobile here and as fixed in isValidFixedNumber, so such a
        // number passes both checks.
        PhoneNumberUtil.PhoneNumberType phoneNumberType = PhoneNumberUtil.getInstance().getNumberType(number);
        switch (phoneNumberType) {
            case MOBILE:
                return true;
            case FIXED_LINE_OR_MOBILE:
                return true;
            default:
                return false;
        }
    }

    public static boolean isValidFixedNumber(String phoneNumber, String ISO_3166_1_CountryCode) {
        Phonenumber.PhoneNumber number = getPhoneNumber(phoneNumber, ISO_3166_1_CountryCode);
        if (number == null)
            return false;
        if ((PhoneNumberUtil.getInstance().getRegionCodeForNumber(number) != null) && PhoneNumberUtil.getInstance().getRegionCodeForNumber(number).equalsIgnoreCase("dk")) {
            // Regex for Denmark fixed numbers
            String asE164 = convertToE164(phoneNumber, ISO_3166_1_CountryCode);
            // For Danish numbers the library's type is not consulted; any parsed number outside
            // the mobile pattern counts as fixed.
            return !asE164.matches(E164_DK_MOBILE);
        }

        PhoneNumberUtil.PhoneNumberType phoneNumberType = PhoneNumberUtil.getInstance().getNumberType(number);
        switch (phoneNumberType) {
            case FIXED_LINE_OR_MOBILE:
                return true;
            case FIXED_LINE:
                return true;
            case SHARED_COST:
                return true;
            case UAN:
                return true;
            case VOICEMAIL:
                return true;
            case PREMIUM_RATE:
                return true;
            case TOLL_FREE:
                return true;
            case VOIP:
                return true;
            default:
                return false;
        }
    }

    /* Verifies that the suplied number belongs to the supplied counry and it is a valid mobilenumber */
    public static boolean isValidMobileNumberInCountry(String phoneNumber, String ISO_3166_1_CountryCode) {
        boolean validCountry = isPhoneNumberInCountry(phoneNumber, ISO_3166_1_CountryCode);
        boolean validMobileNumber = isValidMobileNumber(phoneNumber, ISO_3166_1_CountryCode);
        return validCountry && validMobileNumber;
    }

    public static boolean isValidFixedOrMobileNumberInCountry(String phoneNumber, String ISO_3166_1_CountryCode) {
        boolean validCountry = isPhoneNumberInCountry(phoneNumber, ISO_3166_1_CountryCode);
        boolean validFixedNumber = isValidFixedNumber(phoneNumber, ISO_3166_1_CountryCode);
        // Each check parses the number again, and all three run even when the country check fails.
        boolean validMobileNumber = isValidMobileNumber(phoneNumber, ISO_3166_1_CountryCode);
        return validCountry && (validFixedNumber || validMobileNumber);
    }

    ////////////////////////////////////////////////////////////////////////////
    // UTIL
    ////////////////////////////////////////////////////////////////////////////
    private static boolean isPhoneNumberInCountry(String phoneNumber, String ISO_3166_1_CountryCode) {
        Phonenumber.PhoneNumber number = getPhoneNumber(phoneNumber, ISO_3166_1_CountryCode);

        if (number == null)
            return false;

        String regionCode = PhoneNumberUtil.getInstance().getRegionCodeForNumber(number);

        // The passed code is dereferenced, so it must be non-null whenever the number parses. A
        // null region from libphonenumber compares as false.
        if (ISO_3166_1_CountryCode.equalsIgnoreCase(regionCode)) {
            return true;
        }
        return false;
    }

    public static Phonenumber.PhoneNumber getPhoneNumber(String phoneNumber, String ISO_3166_1_CountryCode) {
        // Parse with Google's libphonenumber
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            // With a null region only "+"-prefixed numbers can be parsed. Any parse failure is
            // reported as null.
            return phoneUtil.parse(phoneNumber, ISO_3166_1_CountryCode == null ? null: ISO_3166_1_CountryCode.toUpperCase(Locale.ROOT));
        } catch (NumberParseException e) {
            // No number
            return null;
        }

    }
}
