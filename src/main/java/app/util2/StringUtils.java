package app.util2;

import android.util.Base64;

import java.util.Random;

public  abstract class StringUtils {

    /**
     * Null and empty input are returned unchanged, with no prefix. Example: ("abc", 3) could give
     * "x7Qabc". prefixLen of zero or less adds nothing.
     */
    public static String addRandomPrefix(String str, int prefixLen) {
        if (str == null) {
            return null;
        }

        if ("".equals(str)) {
            return "";
        }

        StringBuffer prefix = new StringBuffer();
        for (int i = prefixLen; i > 0; i--) {
            // nextInt(62) yields 0 to 61, matching the 62-character alphabet, so substring stays
            // in range.
            int index = new Random().nextInt(62);
            String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
            prefix.append(chars.substring(index, index + 1));
        }

        return prefix.toString() + str;
    }

    /**
     * Invalid Base64 yields "" instead of throwing; bytes become text in the platform default
     * charset.
     */
    public static String base64Decode(String str) {
        if (str == null) {
            return null;
        }

        if (str.equals("")) {
            return "";
        }

        try {
            return new String(Base64.decode(str, Base64.DEFAULT));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String base64Encode(String str) {
        if (str == null) {
            return null;
        }

        if (str.equals("")) {
            return "";
        }

        // NO_WRAP keeps the output on one line, with no line breaks.
        return Base64.encodeToString(str.getBytes(), Base64.NO_WRAP);
    }

    /**
     * Return the substring from the specified begin index to the end of the string
     *
     * @param str           string to truncate
     * @param beginIndexInt starting index to begin your substring
     * @return substring of the specified string from index to end
     */
    public static String substringFrom(String str, int beginIndexInt) {
        // Empty input returns "" for any index, but a non-empty string with an out-of-range index
        // throws StringIndexOutOfBoundsException.
        if (str == null) {
            return null;
        }

        if ("".equals(str)) {
            return "";
        }

        return str.substring(beginIndexInt);
    }

}
