package com.midadex.utilities;

import java.util.regex.Pattern;

/**
 * Format checks for the identity numbers the forms ask for.
 */
public class ValidationUtils {

    /** Five letters, four digits, one letter, as on a PAN card. */
    public static boolean isValidPan(String pan) {
        return pan != null && Pattern.matches("[A-Z]{5}[0-9]{4}[A-Z]", pan.toUpperCase());
    }

    /** Twelve digits, the first of them not 0 or 1. */
    public static boolean isValidAadhaar(String aadhaar) {
        return aadhaar != null && Pattern.matches("[2-9][0-9]{11}", aadhaar);
    }
}
