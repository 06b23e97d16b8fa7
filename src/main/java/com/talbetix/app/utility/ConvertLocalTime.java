/*
 * Formats timestamps for display. convertTime turns a UTC ISO string into a day-month-year date
 * and an hour:minute time in a given zone, using DateFormatHelper for the month name.
 * getTimeDifference turns a day-month-year string into a relative span such as 5 min ago, followed
 * by a zone label.
 */
package com.talbetix.app.utility;

import android.annotation.SuppressLint;
import android.text.format.DateUtils;
import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ConvertLocalTime {
    private final DateFormatHelper helper = new DateFormatHelper();

    public String convertTime(String time, String timezone) {
        String[] spling = timezone.split(" ");
        // Takes the last space-separated word as the zone ID, so UTC Asia/Kolkata gives
        // Asia/Kolkata and a one-word value is used whole; forID throws on an ID it does not know.
        String timezoneID = spling.length > 1 ? spling[spling.length - 1] : spling[0];
        String[] spliting = time.split("T");
        String[] split2 = spliting[1].split("\\.");
        // For 2021-03-05T14:07:09.123Z the date part is 2021-03-05 and everything from the dot on
        // is dropped, giving 2021-03-05 14:07:09, which is read as UTC.
        String newDateTime = spliting[0] + " " + split2[0];
        DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-M-dd HH:mm:ss");
        DateTime dateTime = formatter.withZone(DateTimeZone.UTC).parseDateTime(newDateTime);
        DateTime london;
        DateTime loc;
        // withZone keeps the same instant and only changes the zone used for its fields, so the
        // final zone alone decides the time shown.
        london = dateTime.withZone(DateTimeZone.forID("Europe/London"));
        loc = london.withZone(DateTimeZone.forID(timezoneID));

        String alone = loc.toString();
        String[] splitAlone = alone.split("T");
        // With Asia/Kolkata the example becomes 2021-03-05T19:37:09.000+05:30, which splits into
        // date 2021-03-05, hour 19 and minute 37.
        String[] splitTime = splitAlone[1].split(":", 3);

        // Parsing to int drops a leading zero, so 09 prints as 9 while minutes keep two digits;
        // the example ends as 05-Mar-2021 19:37.
        int hours = Integer.parseInt(splitTime[0]);

        String date = helper.setDateFormat(splitAlone[0]) + " " + hours + ":" + splitTime[1];
        if (date.contains("+")) {
            String[] timeZone = date.split("\\+");
            date = timeZone[0];
        }
        return date;
    }


    @SuppressLint("SetTextI18n")
    public String getTimeDifference(String time) {
        // The second space-separated word becomes the label appended at the end.
        String timeZone = time.split(" ")[1];
        String NEWTIME = time.split("-", 2)[1];
        String[] NEW = NEWTIME.split("-");
        // Replaces the month name after the first dash with its number, so 05-Mar-2021 19:37
        // becomes 05-03-2021 19:37, which the numeric month pattern below can parse.
        if (NEW[0].equalsIgnoreCase("Jan")) {
            time = time.replaceAll("Jan", "01");
        }
        if (NEW[0].equalsIgnoreCase("Feb")) {
            time = time.replaceAll("Feb", "02");
        }
        if (NEW[0].equalsIgnoreCase("Mar")) {
            time = time.replaceAll("Mar", "03");
        }
        if (NEW[0].equalsIgnoreCase("Apr")) {
            time = time.replaceAll("Apr", "04");
        }
        if (NEW[0].equalsIgnoreCase("May")) {
            time = time.replaceAll("May", "05");
        }
        if (NEW[0].equalsIgnoreCase("Jun")) {
            time = time.replaceAll("Jun", "06");
        }
        if (NEW[0].equalsIgnoreCase("Jul")) {
            time = time.replaceAll("Jul", "07");
        }
        if (NEW[0].equalsIgnoreCase("Aug")) {
            time = time.replaceAll("Aug", "08");
        }
        if (NEW[0].equalsIgnoreCase("Sep")) {
            time = time.replaceAll("Sep", "09");
        }
        if (NEW[0].equalsIgnoreCase("Oct")) {
            time = time.replaceAll("Oct", "10");
        }
        if (NEW[0].equalsIgnoreCase("Nov")) {
            time = time.replaceAll("Nov", "11");
        }
        if (NEW[0].equalsIgnoreCase("Dec")) {
            time = time.replaceAll("Dec", "12");
        }
        // Parses in the device's default zone and ignores any text after the minutes.
        DateFormat format = new SimpleDateFormat("dd-M-yyyy HH:mm");
        try {
            Date oldDate = format.parse(time);
            Objects.requireNonNull(oldDate);
            // Builds a span relative to now, for example 5 minutes ago, which the next steps
            // shorten to 5 min ago.
            time = String.valueOf(DateUtils.getRelativeTimeSpanString(oldDate.getTime(), System.currentTimeMillis(), DateUtils.FORMAT_ABBREV_MONTH));

            if (time.contains("minutes")) {
                time = time.replaceAll("minutes", "min");
            }
            if (time.contains("hours")) {
                time = time.replaceAll("hours", "hr");
            }

            if (timeZone.contains("+")) {
                String[] timeZones = timeZone.split("\\+");
                timeZone = timeZones[0];
            }

            // No space is added before Local Time:, so it follows the span directly.
            time = time + "Local Time:" + timeZone;

        } catch (ParseException e) {
            // On a parse failure the string with the month number is returned, without a span.
            Log.d("TAG", "getTimeDifference: " + e);
        }

        return time;
    }
}
