/*
 * Turns an integer into an ordered list of "digits/" sound-file paths that speak it aloud, by
 * recursively splitting it into millions, thousands and hundreds down to a remainder below one
 * hundred. A GCD over a list and a null-to-zero unboxing of Double are also provided.
 */
package se.valtatix.commons.util;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class NumberUtils extends org.apache.commons.lang3.math.NumberUtils {


    private static final String DIGITS_FOLDER = "digits/";

    /**
     * Returns the sound files to play to say the number;
     * sayLeadingZero adds a leading "0" for numbers below ten.
     */
    public static List<String> getDigitsToSay(final int number, boolean sayLeadingZero) {
        final List<String> results = new ArrayList<String>();
        appendNumber(number, sayLeadingZero, results);
        return results;

    }

    private static void appendNumber(final int number, boolean sayLeadingZero, final List<String> result) {
        // Each value below 100 maps to a single file, so that folder is expected to hold files for
        // 0 to 99. Negative input also lands here, as a file named with a minus sign.
        if (number < 100) {
            if (sayLeadingZero && number < 10) {
                result.add(DIGITS_FOLDER+"0");
            }
            result.add(DIGITS_FOLDER + number);
        } else if (number >= 1000000) {
            appendLargeNumber(number, "million", 1000000, result);
        } else if (number >= 1000) {
            appendLargeNumber(number, "thousand", 1000, result);
        } else if (number >= 100) {
            appendLargeNumber(number, "hundred", 100, result);
        }
    }

    private static void appendLargeNumber(int number, String numberName, int numberSize, List<String> result) {
        // 3255 gives a rest of 255 and a count of 3, which yields digits/3, digits/thousand, then
        // digits/2, digits/hundred, digits/55. For 1000 only digits/one-thousand is added.
        int theRestOfTheNumber = number % numberSize;
        int howManyLargeNumber = (number - theRestOfTheNumber) / numberSize;
        if (howManyLargeNumber == 1) {
            result.add(DIGITS_FOLDER+"one-"+numberName); // "one hundred", "one thousand"
        } else {
            // Nested parts never get a leading zero, so 1005 is spoken as one-thousand, 5 rather
            // than one-thousand, 0, 5.
            appendNumber(howManyLargeNumber, false, result);
            result.add(DIGITS_FOLDER + numberName); // "five hundred", "two thousand"
        }
        if (theRestOfTheNumber > 0) {
            appendNumber(theRestOfTheNumber, false, result); // "five hundred and five", "three thousand two hundred and fifty five"
        }
    }

    public static int gcd(List<Integer> numbers) {
        if (numbers.isEmpty()) {
            throw new IllegalArgumentException("no numbers provided");
        }

        // BigInteger.gcd always returns a non-negative value and treats gcd(0, x) as |x|. [12, 18,
        // 8] goes 12 to 6 to 2.
        BigInteger gcd = BigInteger.valueOf(numbers.get(0));

        for (int i=1; i<numbers.size(); i++) {
            gcd = gcd.gcd(BigInteger.valueOf(numbers.get(i)));
        }

        return gcd.intValue();
    }

    public static double safecastDouble(Double d) {
        // A null Double becomes 0.
        return d == null ? 0 : d.doubleValue();
    }
}
