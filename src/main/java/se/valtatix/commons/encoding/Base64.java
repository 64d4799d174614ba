package se.valtatix.commons.encoding;

/**
 * Base64 encoding with the JDK's encoder, the alphabet chosen by option bits.
 */
public final class Base64 {
    /** Use the URL- and file-name-safe alphabet: '-' and '_' in place of '+' and '/' */
    public static final int URL_SAFE = 16;

    public static String encodeBytes(byte[] source, int options) {
        if ((options & URL_SAFE) != 0) {
            return java.util.Base64.getUrlEncoder().encodeToString(source);
        }
        return java.util.Base64.getEncoder().encodeToString(source);
    }
}
