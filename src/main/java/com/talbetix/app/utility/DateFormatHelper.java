/*
 * Rewrites a year-month-day string as day-month-year with a three-letter month, so 2021-03-05
 * becomes 05-Mar-2021.
 */
package com.talbetix.app.utility;

import android.util.Log;

public class DateFormatHelper {
    public String setDateFormat(String time) {
        String date;
        Log.d("TAG", "setDateFormat: " + time);
        String[] spliting = time.split("-");
        // Anything after a space in the day part, such as a time, is dropped.
        String[] DAY = spliting[2].split(" ");
        // Each line replaces the value only on a match; a month outside 01 to 12 leaves null,
        // which prints as null in the result.
        date =  spliting[1].equals("01")?"Jan":null;
        date =  spliting[1].equals("02")?"Feb":date;
        date =  spliting[1].equals("03")?"Mar":date;
        date =  spliting[1].equals("04")?"Apr":date;
        date =  spliting[1].equals("05")?"May":date;
        date =  spliting[1].equals("06")?"Jun":date;
        date =  spliting[1].equals("07")?"Jul":date;
        date =  spliting[1].equals("08")?"Aug":date;
        date =  spliting[1].equals("09")?"Sep":date;
        date =  spliting[1].equals("10")?"Oct":date;
        date =  spliting[1].equals("11")?"Nov":date;
        date =  spliting[1].equals("12")?"Dec":date;


        return DAY[0] + "-" + date + "-" + spliting[0];
    }

}
