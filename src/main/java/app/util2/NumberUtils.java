/*
 * Matches an optional sign and then digits: "-42" passes, while "" and "1.5" fail; there is no
 * numeric range limit.
 */
package app.util2;

import java.util.regex.Pattern;

public abstract class NumberUtils {

    public static boolean isInteger(String str) {
        if (str == null) {
            return false;
        }
        Pattern pattern = Pattern.compile("[\\-\\+]?\\d+");
        return pattern.matcher(str).matches();
    }

}
