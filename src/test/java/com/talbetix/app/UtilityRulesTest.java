/*
 * Checks helper rules the start path and sign-up screens rely on. These are URLs and money strings
 * from TLConstants and the acquisition source read back from the REF preferences. They also cover
 * offset strings turned into decimal hours, UTC server times shown in a named zone, and the login
 * row whose count marks a user as logged in.
 */
package com.talbetix.app;

import android.content.Context;

import com.talbetix.app.utility.ConvertLocalTime;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLConstants;
import com.talbetix.app.utility.TalbetixTimeZone;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The rules that the start path and the sign-up screens rest on. */
public class UtilityRulesTest extends AppTest {

    @Test
    public void constantsBuildUrlsNamesAndMoney() throws Exception {
        TLConstants constants = new TLConstants(RuntimeEnvironment.getApplication());
        assertEquals("http://localhost:8765/api/profileDetail/7", constants.profileDetail(7));
        // The expected URL shows that serviceDetail ends in a slash and serviceFeedback starts
        // with one, so the id 9 sits between them.
        assertEquals("http://localhost:8765/api/serviceDetail/9/feedback", constants.serviceDetail + 9 + constants.serviceFeedback);
        assertEquals("₹250", constants.amountSymbol("250", "INR"));
        // currencySymbol matches the code in any letter case, and an unknown code such as AED
        // comes back unchanged.
        assertEquals("$", constants.currencySymbol("usd"));
        assertEquals("AED", constants.currencySymbol("AED"));
        assertEquals("Asha", constants.getFirstName(" Asha Rani Verma "));
        // Names are trimmed; the first word is the first name and the rest the last name, and a
        // single word leaves an empty last name.
        assertEquals("Rani Verma", constants.getLastName(" Asha Rani Verma "));
        assertEquals("", constants.getLastName("Asha"));

        RuntimeEnvironment.getApplication().getSharedPreferences("REF", Context.MODE_PRIVATE).edit()
                .putString("utm_source", "friends").putString("tl_referral", "101").commit();
        // GetAcquisitionSource returns both stored REF values as one JSON string.
        JSONObject source = new JSONObject(constants.GetAcquisitionSource());
        assertEquals("101", source.getString("tl_referral"));
        assertEquals("friends", source.getString("utm_source"));
    }

    @Test
    public void timeZoneOffsetsBecomeDecimalHours() {
        TalbetixTimeZone zone = new TalbetixTimeZone();
        // Minutes become a fraction of an hour, so 30 of 60 gives .5 and +05:30 is 5.5. A whole
        // hour drops the decimal, as -04:00 gives -4, and an input already in decimal form passes
        // through.
        assertEquals("5.5", zone.getTimeZone("+05:30"));
        assertEquals("5.5", zone.getTimeZone("GMT+05:30".substring(3)));
        assertEquals("5.5", zone.getTimeZone("5.5"));
        assertEquals("-3.5", zone.getTimeZone("-03:30"));
        assertEquals("-4", zone.getTimeZone("-04:00"));
        assertEquals("0", zone.getTimeZone("GMT"));
    }

    @Test
    public void serverTimesInUtcShowInTheViewersZone() {
        ConvertLocalTime time = new ConvertLocalTime();
        // Kolkata is UTC+5:30, so 10:00Z shows as 15:30 and 18:15Z as 23:45 on the same day, in
        // day-month-year form.
        assertEquals("15-Jan-2025 15:30", time.convertTime("2025-01-15T10:00:00.000000Z", "IST Asia/Kolkata"));
        assertEquals("15-Jul-2025 23:45", time.convertTime("2025-07-15T18:15:00.000000Z", "IST Asia/Kolkata"));
    }

    @Test
    public void loginRowDecidesLoggedInUntilTablesReset() {
        // The login table starts empty here, and resetTables clears the row that counts as being
        // logged in.
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        assertEquals(0, db.getRowCountLoginAuth());
        db.addLoginAuthentication("Bearer abc", "asha@example.com", "", "gcm", "dev", "model", "15");
        assertEquals(1, db.getRowCountLoginAuth());
        assertEquals("Bearer abc", db.getUserLoginAuthDetails().get("accesstoken"));
        db.resetTables();
        assertEquals(0, db.getRowCountLoginAuth());
    }
}
