package se.valtatix.commons.util;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidationUtils {
	ValidationUtils() {}

    public static final boolean validAnumber(String ISO_3166_1_CountryCode, String anumber) {
		//Handling special regex patterns for some countries
		if(ISO_3166_1_CountryCode.equalsIgnoreCase("dk")) {
			return ValidationUtils.validDanishAnumber(anumber);
		} else if(ISO_3166_1_CountryCode.equalsIgnoreCase("no")) {
			return ValidationUtils.validNorwegianAnumber(anumber);
		} else {
			return PhoneNumberUtils.isValidFixedOrMobileNumberInCountry(anumber, ISO_3166_1_CountryCode);
		}
	}

	@Deprecated
	public static final boolean validAnumber(String anumber) {
		Pattern p = Pattern.compile("^" + PhoneNumberUtils.ValtatixNumberRegex.getValidAnumberRegex() + "$");
		Matcher m = p.matcher(anumber);
		return m.matches();
	}
	
	public static final boolean validDanishAnumber(String anumber) {
		// matches() must cover the whole input; the 0045 country prefix is optional.
		Pattern p = Pattern.compile("(0045)?(" + PhoneNumberUtils.ValtatixNumberRegex.DANISHANUMBER.getRegex() + "|" + PhoneNumberUtils.ValtatixNumberRegex.DANISHCELLPHONE.getRegex() + ")");
		Matcher m = p.matcher(anumber);
		return m.matches();
		
	}
	
	public static final boolean validNorwegianAnumber(String anumber) {
		Pattern p = Pattern.compile("(0047)?(" + PhoneNumberUtils.ValtatixNumberRegex.NORWEGIANANUMBER.getRegex() + "|" + PhoneNumberUtils.ValtatixNumberRegex.NORWEGIANCELLPHONE.getRegex() +  "|" + PhoneNumberUtils.ValtatixNumberRegex.NORWEGIANSPECIFICNUMBERS.getRegex() + "|" + PhoneNumberUtils.ValtatixNumberRegex.NORWEGIANMACHINE2MACHINE.getRegex() + ")");
		Matcher m = p.matcher(anumber);
		return m.matches();
		
	}

	public static final boolean validEmail(String email) {
		if(StringUtils.isEmpty(email)) return false;
		// Locale.ROOT keeps lowercasing independent of the default locale, e.g. the Turkish dotted
		// and dotless i.
		return Pattern.matches("^" + PhoneNumberUtils.ValtatixNumberRegex.getEmailRegex() + "$", email.toLowerCase(Locale.ROOT));
	}
	
	/**
     * @deprecated Only works for Sweden. Use {@link #validRegnr(String, String)} with country code
     */
    @Deprecated
	public static final boolean validRegnr(String regnr) {
		return validSwedishRegnr(regnr);
	}
    
    public static boolean validRegnr(String countryCode, String regnr){
        if(countryCode.equalsIgnoreCase("se")){
            return validSwedishRegnr(regnr);
        } else if(countryCode.equalsIgnoreCase("dk")){
            return validDanishRegnr(regnr);
        }else if(countryCode.equalsIgnoreCase("no")){
            return validNorwegianRegnr(regnr);
        } else if(countryCode.equalsIgnoreCase("fi")){
            return validFinnishRegnr(regnr);
        }else{
            // Unknown country codes throw rather than returning false.
            throw new RuntimeException("Did not find validation method for country id "+countryCode);
        }
    }

	public static final boolean validSwedishRegnr(String regnr) {
		if(StringUtils.isEmpty(regnr)) return false;
		// The format is six digits, a dash, then four digits. The Luhn check runs over all ten
		// digits once the dash is removed.
		boolean matchesPattern = Pattern.matches("^[0-9]{6}\\-[0-9]{4}$", regnr);
		return matchesPattern && validLuhnString(regnr);
	}
	
	// Nine digits, not all zeros, with a mod 11 check
    public static final boolean validNorwegianRegnr(String regnr) {
        if(StringUtils.isEmpty(regnr)) return false;
        String norwegianRegnr = regnr.replaceAll("-", "").trim();
        if(!StringUtils.isNumeric(norwegianRegnr) || norwegianRegnr.equals("000000000") || norwegianRegnr.length() != 9) return false;
        return validMod11(norwegianRegnr);
    }
    
    public static final boolean validFinnishRegnr(String regnr) {
        if(StringUtils.isEmpty(regnr)) return false;
        String finnishRegnr = regnr.replaceAll("-", "").trim();
        if(!StringUtils.isNumeric(finnishRegnr) || finnishRegnr.equals("00000000") || finnishRegnr.length() != 8) return false;
        return validMod11Finnish(finnishRegnr);
    }
    
    public static final boolean validDanishRegnr(String regnr) {
        if(StringUtils.isEmpty(regnr)) return false;
        String danishRegnr = regnr.replaceAll("-", "").trim();
        if(!StringUtils.isNumeric(danishRegnr) || danishRegnr.equals("00000000") || danishRegnr.length() != 8) return false;
        return validMod11(danishRegnr);
    }

    
    /**
     * Weights run 1,2,...,7 from the right, then restart at 2, so the rightmost check digit has
     * weight 1. For example, "19" gives 9*1 + 1*2 = 11, which is valid.
     */
    public static boolean validMod11(String number){
        int weight = 1;
        int sum = 0;
        for(int j = number.length(); j > 0;j--){
            if (weight > 7) weight = 2;
            int digit = Integer.parseInt(number.substring(j-1,j));
            sum = sum + (digit * weight);
            weight++;
        }
        return sum % 11 == 0;
    }
    
    /*
     * Weighted mod 11 check of the first seven digits against the eighth (check) digit
     */
    public static boolean validMod11Finnish(String number){
        int finnishWeights[] = { 2, 4, 8, 5, 10, 9, 7 };
        int weight = 0;
        // The check digit is everything from the eighth character on. Callers have already ensured
        // exactly eight digits.
        int checkdigit = Integer.parseInt(number.substring(7));
        int sum = 0;
        // Digits are read from the seventh down to the first, so the seventh digit gets weight 2
        // and the first gets weight 7.
        for(int j = 7; j > 0;j--){
            int digit = Integer.parseInt(number.substring(j-1,j));
            sum = sum + (digit * finnishWeights[weight]);
            weight++;
        }
        
        // Valid when the remainder is 0 with check digit 0, or when remainder plus check digit
        // equals 11. A remainder of 1 would need check digit 10, so such numbers never pass.
        return (sum % 11 == 0 && checkdigit == 0) || (sum % 11) + checkdigit == 11;
    }

	public static boolean validLuhnString(String luhn) {
		if(StringUtils.isEmpty(luhn))
			return false;
		
		String luhnNbrs = luhn;
		if (luhnNbrs.contains("-")) {
			luhnNbrs = luhnNbrs.replaceAll("-", "");
		}
		
		if(!StringUtils.isNumeric(luhnNbrs)) return false;

		int luhnSum = luhnSummarization(luhnNbrs, false);
		
		return luhnSum % 10 == 0;

	}

	/**
	 * Calculate the Luhn control digit that is the last digit in e.g. swedish social security numbers (personnummer)
	 * 
	 * @param idNumberString A personal/company number or similar in the format of a string of digits
	 *
	 * @return the control digit
	 */
	public static int luhnControlDigit(String idNumberString) {
		// Double the last digit (before summarization)
		int sum = luhnSummarization(idNumberString, true);
		// The outer % 10 turns a sum ending in 0 into 0 rather than 10. For "7992739871" the sum
		// is 67, giving control digit 3.
		return (10 - (sum % 10)) % 10;
	}

	private static int luhnSummarization(String idNumberString, boolean doubleLastDigit) {
		// When computing a control digit, that digit is not yet appended, so the rightmost given
		// digit takes the doubled position.
		int mul = doubleLastDigit ? 2 : 1; // Rightmost digit is doubled only when calculating a control digit

		int sum = 0;

		for (char c : new StringBuilder(idNumberString).reverse().toString().toCharArray()) {
			// A doubled digit above 9 contributes its digit sum, e.g. 7*2 = 14 adds 1 + 4 = 5.
			int i = (c - '0') * mul;

			// Sum the digits in the number
			sum += i % 10 + i / 10;

			// Alternate the multiplier between 1 and 2
			mul = (mul & 1) + 1;
		}
		return sum;
	}

    public static final boolean validCallableAnumber(String anumber) {
		if(StringUtils.isEmpty(anumber)) return false;
		
		return Pattern.matches("^" + PhoneNumberUtils.ValtatixNumberRegex.getValidCallableAnumberRegex() + "$", anumber);
    }
    
    public static final boolean validMAC(String mac) {
    	// Exactly twelve hex digits with no separators; case is ignored.
    	Pattern p = Pattern.compile("^([a-f0-9]{2}){6}$", Pattern.CASE_INSENSITIVE);
    	Matcher m = p.matcher(mac);
    	return m.matches();
    }
    
    public static final boolean validFQDN(String fqdn) {
    	if (fqdn == null) return false;
    	// The lookahead limits total length to 4-253 characters. Labels are 1-63 characters and
    	// cannot start or end with a hyphen; the final label is 2-63 letters, with an optional
    	// trailing dot.
    	Pattern p = Pattern.compile("(?=^.{4,253}$)(^((?!-)[a-z0-9-]{1,63}(?<!-)\\.)+[a-z]{2,63}\\.?$)", Pattern.CASE_INSENSITIVE);
    	Matcher m = p.matcher(fqdn);
    	return m.matches();
    }
    
    public static final boolean validIP(String ip) {
        if (ip == null) return false;
        try {
            String[] parts = ip.split("\\.");
            if (parts.length != 4) return false;
            int c = 0;
            for (String s : parts) {
                int i = Integer.parseInt(s);
                // The first octet must be 1-255 and the rest 0-255; c tracks the octet position.
                if (i < (c>0?0:1) || i > 255) return false;
                c++;
            }
            return true;
        } catch (NumberFormatException nfe) {
        	return false;
        }
    }
    
    public static final boolean validHumanCallableAnumber(String anumber){
        if(StringUtils.isEmpty(anumber)) return false;

        return validCallableAnumber(PhoneNumberUtils.humanCallableToCallableAnumber(anumber));
    }
    
    public static final boolean validSpeeddial(String number){
    	if(number.startsWith("133")){
    		return false;
    	}
    	
    	//do not allow emergency numbers
    	if(!PhoneNumberUtils.notEmergencyNumber(number)){
    		return false;
    	}
    	
    	//denied numbers 112, 113, 114, 115, 116, 117, 118, 074, 90000
    	if(number.matches(PhoneNumberUtils.UNSAFE_SPEEDDIAL_NUMBERS)){
    		return false;
    	}
    	return true;
    }
    
    public static boolean validHumanSpeeddialTarget(String number) {
    	if (number == null) return false;
		return validSpeeddialTarget(PhoneNumberUtils.humanCallableToCallableAnumber(number));
    }

    /*
     * Accepts a callable anumber, or a service code starting with * or # followed by a
     * two digit service number and optionally * and an argument, e.g. *24*1#
     */
     public static final boolean validSpeeddialTarget(String nbr){
    	 //it's normal callable anumber
    	 if (validCallableAnumber(nbr)){
    		return true; 
    	 }
    	 //if it starts with * or # and we have at least one more character...
    	 if (nbr != null && (nbr.startsWith("*") || nbr.startsWith("#")) && nbr.length() > 1){
    		 //remove leading * and #
    		 String number = nbr;
    		 
    		 // A leading "*#" is stripped as a pair; otherwise only the single leading * or # is
    		 // removed. Length above 1 makes substring(1,2) valid.
    		 if("*".equals(number.substring(0,1)) && "#".equals(number.substring(1,2))){
    			 number = number.substring(2);
    		 }else{
    			 number = number.substring(1);
    		 }
    		 //...and that it is followed by at least 2 digits
    		 if(!number.matches("^[0-9][0-9].*")){
    			 return false;
    		 }
    		 //get the service number and the rest
    		 String service = number.substring(0,2);
    		 number = number.substring(2);
    		 //possible ending # after service number
    		 if(number.endsWith("#")){
    			 number = number.substring(0,number.length()-1);
    		 }
    		 //only the service number? ok
    		 if(number.length() == 0){
    			 return true;
    		 }
    		 //not empty string, should start with * if we have gotten this far
    		 if(!number.startsWith("*")){
    			 return false;
    		 }
    		 //remove * from string
    		 number = number.substring(1);

    		 //plusid, accept 1 or 2 digits
    		 if("24".equals(service)){
    			 if(number.matches("^[0-9]{1,2}$")){
    				 return true;
    			 }else if(number.contains("*")){
    				//call centre
    				 String plusid = number.split("\\*",2)[0];
    				 //a plusid is a 1 or two digit number
    				 if(!plusid.matches("[0-9]{1,2}")){
    					 return false;
    				 }
    				 String time = number.split("\\*",2)[1];
    				 if(!StringUtils.isNumeric(time)){
    					 return false;
    				 }
    				 // one digit times must start with number > 0
    				 if(time.length() == 1 && !time.matches("[1-9]")){
    					 return false;
    				 }
    				 // Times are 1-6 digits but never exactly 5, e.g. *24*3*1230# is accepted.
    				 return (time.length()> 0  && time.length() <= 6 && time.length() != 5);
    			 }else{ return false; }
    		 }else{
    			 return validCallableAnumber(number);
    		 }
    	 }else{
    		 return false; 
    	 }
     }    

	/**
	 * Checks if URL is a valid http or https URL
	 *
	 * @param url Link
	 * @return True if URL is valid
	 */
	public static boolean validUrl(String url) {
		boolean validUrl;
		try {
			URL u = new URL(url);
			// Only http and https count, even when the URL parses under another protocol.
			validUrl = u.getProtocol().equals("http") || u.getProtocol().equals("https");
		} catch (MalformedURLException mue) {
			validUrl = false;
		}

		return validUrl;
	}
    
    
}
