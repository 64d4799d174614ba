package se.valtatix.commons.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.BreakIterator;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;

import org.apache.commons.lang3.ArrayUtils;

import se.valtatix.commons.encoding.Base64;

/**
 * Extends the Apache Commons utility class StringUtils with additional helpers
 */
public final class StringUtils extends org.apache.commons.lang3.StringUtils {
    private static char[] CHAR_ARRAY_ALPHA = new char[52];
    private static char[] CHAR_ARRAY_NUMERIC = new char[10];
    private static char[] CHAR_ARRAY_ALPHANUMERIC = new char[62];

    static {
        for (int i = 0; i < 10; i++) {
            CHAR_ARRAY_NUMERIC[i] = (char) ('0' + i);
        }
        int index = 0;
        for (int i = 'A'; i <= 'Z'; i++) {
            CHAR_ARRAY_ALPHA[index++] = (char) i;
        }
        for (int i = 'a'; i <= 'z'; i++) {
            CHAR_ARRAY_ALPHA[index++] = (char) i;
        }
        // Digits come first, then letters, giving 10 + 52 = 62 entries: '0'-'9', 'A'-'Z', 'a'-'z'.
        char[] numbersAndLetters = ArrayUtils.addAll(CHAR_ARRAY_NUMERIC, CHAR_ARRAY_ALPHA);
        System.arraycopy(numbersAndLetters, 0, CHAR_ARRAY_ALPHANUMERIC, 0, numbersAndLetters.length);
    }

    /**
     * Create a random string, based on either letters and numbers
     * @param length Length of string to be generated
     * @param letters Use upper and lower case letters
     * @param numbers Use numbers
     * @return The random string
     */
    public static String random(int length, boolean letters, boolean numbers) {
        // Length is checked before the char array is sized, so zero or negative lengths never
        // reach allocation.
        if (length < 1) {
            throw new IllegalArgumentException("Requested random string with length less than 1, was " + length);
        }
        if (!letters && !numbers) {
            throw new IllegalArgumentException("Requested random string with neither letters or numbers.");
        }

        char[] chars;
        if (letters && numbers) {
            chars = CHAR_ARRAY_ALPHANUMERIC;
        } else if (letters) {
            chars = CHAR_ARRAY_ALPHA;
        } else {
            chars = CHAR_ARRAY_NUMERIC;
        }

        // nextInt(bound) is uniform over 0..bound-1, so each character is equally likely; with 62
        // symbols each position carries about 5.95 bits.
        Random random = new SecureRandom();
        char[] randomChars = new char[length];
        for (int i = 0; i < length; i++) {
            int rnd = random.nextInt(chars.length);
            randomChars[i] = chars[rnd];
        }
        return new String(randomChars);
    }

    /**
     * Create a random string containing only alphabet characters, both upper and lower case
     * @param length Length of string to be generated
     * @return The random string
     */
    public static String randomAlpha(int length) {
        return random(length, true, false);
    }

    /**
     * Create a random string containing only numeric digits (0-9)
     * @param length Length of string to be generated
     * @return The random string
     */
    public static String randomNumeric(int length) {
        return random(length, false, true);
    }
    /**
     * Create a random string containing numbers and alfabet characters, both upper and lower case
     * @param length Length of string to be generated
     * @return The random string
     */
    public static String randomAlphanumeric(int length) {
        return random(length, true, true);
    }

    /**
     * Split a string into chunks of lines of maximum maxLineLength at word breaks.
     * Trailing white space will be kept at the end of a line.
     * @param text Text to split
     * @param maxLineLength Maximum length of each line, line may exceed this limit if a token (word) exceeds the maximum anyway.
     * @return An iterable that will return chunks of lines of max this length.
     */
    public static Iterable<String> splitByLength(final String text, final int maxLineLength) {
        return new Iterable<String>() {
            @Override
            public Iterator<String> iterator() {
                // Each call builds a fresh iterator and BreakIterator, so the returned Iterable
                // can be walked more than once.
                return new SplitByLengthIterator(text, maxLineLength, Locale.getDefault());
            }
        };
    }
    private static class SplitByLengthIterator implements Iterator<String> {
        private final String source;
        private final int maxLength;
        private final BreakIterator boundary;
        private int start, end;
        private int lineLength = 0;
        private String currentLine = "";
        /**
         * Starts true, so even empty text yields exactly one empty line before the iterator is
         * exhausted.
         */
        private boolean hasNext = true;

        private SplitByLengthIterator(String source, int maxLength, Locale locale) {
            this.source = source;
            this.maxLength = maxLength;
            this.boundary = BreakIterator.getLineInstance(locale);
            boundary.setText(source);
            this.start = boundary.first();
            this.end = boundary.next();
        }

        @Override
        public boolean hasNext() {
            return hasNext;
        }

        @Override
        public String next() {
            while(end != BreakIterator.DONE) {
                String word = source.substring(start,end);
                lineLength += word.length();

                // A line is emitted only when the new word would overflow it and the line already
                // holds text, so a word longer than maxLength becomes a line of its own. The
                // overflowing word starts the next line.
                if(lineLength > maxLength && !currentLine.isEmpty()) {
                    String lastLine = currentLine;
                    currentLine = word;
                    lineLength = word.length();

                    // The early return skips the advance at the loop's end, so the boundary must
                    // move here or the same word would be read twice.
                    start = end;
                    end = boundary.next();

                    return lastLine;
                } else {
                    currentLine = currentLine + word;
                }

                start = end;
                end = boundary.next();
            }
            hasNext = false;
            return currentLine;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException("Not implemented yet.");
        }
    }

    /**
     * Generate a SHA-1 hash for given UTF8 mapped string, formatted in Base64
     */
    public static String sha1Base64(String string) {
        final String hashName = "SHA-1";
        final String charsetName = "UTF-8";

        try {
            final MessageDigest digest = MessageDigest.getInstance(hashName);
            // UTF-8 is fixed so the digest of a string does not depend on the platform's default
            // charset.
            final byte[] hash = digest.digest(string.getBytes(Charset.forName(charsetName)));
            return Base64.encodeBytes(hash, Base64.URL_SAFE);
        } catch (NoSuchAlgorithmException nsae) {
            // Every Java platform is required to provide SHA-1, so this is not expected to occur.
            throw new RuntimeException("Unable to find the hashing algorithm '" + hashName + "'", nsae);
        }
    }
}
