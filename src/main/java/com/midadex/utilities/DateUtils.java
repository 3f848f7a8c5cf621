package com.midadex.utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Server timestamps ("yyyy-MM-dd'T'HH:mm:ss", as every list reply sends them) and the way the
 * rows show them ("dd-MM-yyyy hh:mm aa").
 */
public class DateUtils {

    /** Throws ParseException for text in any other layout; the callers then show the raw text. */
    public static Date parse(String timestamp) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).parse(timestamp);
    }

    public static String format(Date date) {
        return new SimpleDateFormat("dd-MM-yyyy hh:mm aa", Locale.ENGLISH).format(date);
    }
}
