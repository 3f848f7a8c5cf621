/*
 * Offers a date-format check and several linear lookups over lists cached in ModelStore, each
 * returning a field of the last record whose key field equals the argument. The lookups share no
 * state with the date check. Only findNameById refills its list when the cached list is null or
 * empty: it loads the list from SessionManager and clears AppConfig.flagActive. isGpsEnabled asks
 * the platform location service whether the GPS provider is on.
 */
package com.midadex.config;

import android.content.Context;
import android.location.LocationManager;

import com.midadex.appsession.SessionManager;
import com.midadex.utils.ModelStore;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LookupHelper {
    public Context c;
    public Pattern datePattern;
    public Matcher dateMatcher;

    public LookupHelper(Context c){
        this.c=c;
    }

    public boolean isValidDate(String inputDate) {
        // Accepts years 1900 to 2099, months 1 to 12 and days 1 to 31, and month and day may drop
        // the leading zero, so "2024-4-05" matches; matches() requires the whole string to fit.
        datePattern = Pattern.compile("((19|20)\\d\\d)-(0?[1-9]|1[012])-(0?[1-9]|[12][0-9]|3[01])");
        dateMatcher = datePattern.matcher(inputDate);

        if (dateMatcher.matches()) {
            if (dateMatcher.groupCount() == 4) {
                // groups: 1 = year, 2 = century prefix, 3 = month, 4 = day
                String day = dateMatcher.group(4);
                String month = dateMatcher.group(3);
                int year = Integer.parseInt(dateMatcher.group(1));

                // Month strings are compared in both one- and two-digit forms because the pattern
                // allows either, so "2024-04-31" and "2024-4-31" both return false here.
                if (day.equals("31") && (month.equals("4") || month.equals("6") || month.equals("9") || month.equals("11") || month.equals("04") || month.equals("06") || month.equals("09"))) {
                    return false; // only 1,3,5,7,8,10,12 has 31 days
                } else if (month.equals("2") || month.equals("02")) {
                    //leap year
                    if (year % 4 == 0) {
                        if (day.equals("30") || day.equals("31")) {
                            return false;
                        } else {
                            return true;
                        }
                    } else {
                        if (day.equals("29") || day.equals("30") || day.equals("31")) {
                            return false;
                        } else {
                            return true;
                        }
                    }
                } else {
                    return true;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public static String findNameByCode(Context c, String locationcode)
    {
        // Stays null if the list is empty or no bank name matches; the loop does not stop at a
        // match, so with duplicate names the last id wins.
        String name = null;
        if (ModelStore.banks != null && ModelStore.banks.size() > 0) {
            for (int i = 0; i < ModelStore.banks.size(); i++)
            {
                if (ModelStore.banks.get(i)
                        .getBankName()
                        .equals(locationcode))
                {
                    name = ModelStore.banks.get(i)
                            .getId();
                }
            }
        }
        return name;
    }

    public static String findAmountByKey(Context c, String mode)
    {
        // Defaults to "0" when nothing matches; otherwise it becomes the username of the last
        // downline user whose name equals the key.
        String name = "0";
        if (ModelStore.downlineUsers != null && ModelStore.downlineUsers.size() > 0) {
            for (int i = 0; i < ModelStore.downlineUsers.size(); i++)
            {
                if (ModelStore.downlineUsers.get(i)
                        .getName()
                        .equals(mode))
                {
                    name = ModelStore.downlineUsers.get(i)
                            .getUsername();
                }
            }
        }
        return name;
    }

    public static boolean isGpsEnabled(Context c) {
        LocationManager locationManager = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
        // True only when the GPS provider itself is enabled; other location providers are not
        // consulted.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

    }

    public static String findDescriptionByKey(Context c, String key)
    {
        // An empty string, not null, is returned when no record name matches.
        String desc = "";
        if (ModelStore.bRecords != null && ModelStore.bRecords.size() > 0) {
            for (int i = 0; i < ModelStore.bRecords.size(); i++)
            {
                if (ModelStore.bRecords.get(i)
                        .getName()
                        .equals(key))
                {
                    desc = ModelStore.bRecords.get(i)
                            .getValue();
                }
            }
        }
        return desc;
    }

    public static String findNameById(Context c, String id)
    {
        String name = null;
        if (ModelStore.attributeRecords != null && ModelStore.attributeRecords.size() > 0) {
            for (int i = 0; i < ModelStore.attributeRecords.size(); i++)
            {
                if (ModelStore.attributeRecords.get(i)
                        .getPaymentMode()
                        .equals(id))
                {
                    name = ModelStore.attributeRecords.get(i)
                            .getId();
                }
            }
        } else {
            // With no cached modes, the list is reloaded from the session and stored back into
            // ModelStore so later calls skip the reload; the same last-match search then runs on
            // it.
            ModelStore.attributeRecords = new SessionManager(c)
                    .loadUserModes();
            AppConfig.flagActive = false;
            if (ModelStore.attributeRecords != null && ModelStore.attributeRecords.size() > 0) {
                for (int i = 0; i < ModelStore.attributeRecords.size(); i++)
                {
                    if (ModelStore.attributeRecords.get(i)
                            .getPaymentMode()
                            .equals(id))
                    {
                        name = ModelStore.attributeRecords.get(i)
                                .getId();
                    }
                }
            }
        }
        return name;
    }
}
