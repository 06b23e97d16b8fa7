package com.talbetix.app.utility;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns a UTC offset as the screens find it ("+05:30", "05:30", "-4", "5.5") into the decimal
 * hours that the backend takes as "timezone" ("5.5", "-4"). Text without an offset means UTC, "0".
 */
public class TalbetixTimeZone {
    private static final Pattern OFFSET = Pattern.compile("([+-]?)(\\d{1,2})(?:[:.](\\d{1,2}))?");

    public String getTimeZone(String offset) {
        Matcher m = OFFSET.matcher(offset == null ? "" : offset.trim());
        if (!m.find()) return "0";
        double hours = Integer.parseInt(m.group(2));
        String rest = m.group(3);
        if (rest != null) {
            // "05:30" counts minutes, "5.5" a fraction of an hour
            boolean decimal = offset.charAt(m.start(3) - 1) == '.';
            hours += decimal ? Double.parseDouble("0." + rest) : Integer.parseInt(rest) / 60.0;
        }
        if (m.group(1).equals("-")) hours = -hours;
        return hours == Math.rint(hours) ? String.valueOf((long) hours) : String.valueOf(hours);
    }
}
