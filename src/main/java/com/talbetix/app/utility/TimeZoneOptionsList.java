package com.talbetix.app.utility;

/**
 * The time zones that a user can pick (bottomsheet/ListViewBottomSheet): a JSON array of
 * {value, abbr, offset (hours from UTC), text}, where text starts with the UTC offset.
 */
public class TimeZoneOptionsList {
    private static final String TIME_ZONES = "["
            + "{\"value\":\"Dateline Standard Time\",\"abbr\":\"DST\",\"offset\":-12,\"text\":\"(UTC-12:00) International Date Line West\"},"
            + "{\"value\":\"Hawaiian Standard Time\",\"abbr\":\"HST\",\"offset\":-10,\"text\":\"(UTC-10:00) Hawaii\"},"
            + "{\"value\":\"Alaskan Standard Time\",\"abbr\":\"AKDT\",\"offset\":-8,\"text\":\"(UTC-08:00) Alaska\"},"
            + "{\"value\":\"Pacific Standard Time\",\"abbr\":\"PDT\",\"offset\":-7,\"text\":\"(UTC-07:00) Pacific Time (US & Canada)\"},"
            + "{\"value\":\"Mountain Standard Time\",\"abbr\":\"MDT\",\"offset\":-6,\"text\":\"(UTC-06:00) Mountain Time (US & Canada)\"},"
            + "{\"value\":\"Central Standard Time\",\"abbr\":\"CDT\",\"offset\":-5,\"text\":\"(UTC-05:00) Central Time (US & Canada)\"},"
            + "{\"value\":\"Eastern Standard Time\",\"abbr\":\"EDT\",\"offset\":-4,\"text\":\"(UTC-04:00) Eastern Time (US & Canada)\"},"
            + "{\"value\":\"E. South America Standard Time\",\"abbr\":\"ESAST\",\"offset\":-3,\"text\":\"(UTC-03:00) Brasilia\"},"
            + "{\"value\":\"Newfoundland Standard Time\",\"abbr\":\"NDT\",\"offset\":-2.5,\"text\":\"(UTC-02:30) Newfoundland\"},"
            + "{\"value\":\"Azores Standard Time\",\"abbr\":\"ADT\",\"offset\":0,\"text\":\"(UTC+00:00) Azores\"},"
            + "{\"value\":\"UTC\",\"abbr\":\"UTC\",\"offset\":0,\"text\":\"(UTC) Coordinated Universal Time\"},"
            + "{\"value\":\"GMT Standard Time\",\"abbr\":\"GMT\",\"offset\":0,\"text\":\"(UTC+00:00) Edinburgh, London\"},"
            + "{\"value\":\"W. Europe Standard Time\",\"abbr\":\"WEDT\",\"offset\":2,\"text\":\"(UTC+02:00) Amsterdam, Berlin, Bern, Rome, Stockholm, Vienna\"},"
            + "{\"value\":\"Romance Standard Time\",\"abbr\":\"RDT\",\"offset\":2,\"text\":\"(UTC+02:00) Brussels, Copenhagen, Madrid, Paris\"},"
            + "{\"value\":\"W. Central Africa Standard Time\",\"abbr\":\"WCAST\",\"offset\":1,\"text\":\"(UTC+01:00) West Central Africa\"},"
            + "{\"value\":\"South Africa Standard Time\",\"abbr\":\"SAST\",\"offset\":2,\"text\":\"(UTC+02:00) Harare, Pretoria\"},"
            + "{\"value\":\"Egypt Standard Time\",\"abbr\":\"EST\",\"offset\":2,\"text\":\"(UTC+02:00) Cairo\"},"
            + "{\"value\":\"E. Africa Standard Time\",\"abbr\":\"EAST\",\"offset\":3,\"text\":\"(UTC+03:00) Nairobi\"},"
            + "{\"value\":\"Russian Standard Time\",\"abbr\":\"MSK\",\"offset\":3,\"text\":\"(UTC+03:00) Moscow, St. Petersburg, Volgograd\"},"
            + "{\"value\":\"Arabian Standard Time\",\"abbr\":\"AST\",\"offset\":4,\"text\":\"(UTC+04:00) Abu Dhabi, Muscat\"},"
            + "{\"value\":\"Afghanistan Standard Time\",\"abbr\":\"AST\",\"offset\":4.5,\"text\":\"(UTC+04:30) Kabul\"},"
            + "{\"value\":\"Pakistan Standard Time\",\"abbr\":\"PKT\",\"offset\":5,\"text\":\"(UTC+05:00) Islamabad, Karachi\"},"
            + "{\"value\":\"India Standard Time\",\"abbr\":\"IST\",\"offset\":5.5,\"text\":\"(UTC+05:30) Chennai, Kolkata, Mumbai, New Delhi\"},"
            + "{\"value\":\"Sri Lanka Standard Time\",\"abbr\":\"SLST\",\"offset\":5.5,\"text\":\"(UTC+05:30) Sri Jayawardenepura\"},"
            + "{\"value\":\"Nepal Standard Time\",\"abbr\":\"NST\",\"offset\":5.75,\"text\":\"(UTC+05:45) Kathmandu\"},"
            + "{\"value\":\"Bangladesh Standard Time\",\"abbr\":\"BST\",\"offset\":6,\"text\":\"(UTC+06:00) Dhaka\"},"
            + "{\"value\":\"SE Asia Standard Time\",\"abbr\":\"SAST\",\"offset\":7,\"text\":\"(UTC+07:00) Bangkok, Hanoi, Jakarta\"},"
            + "{\"value\":\"China Standard Time\",\"abbr\":\"CST\",\"offset\":8,\"text\":\"(UTC+08:00) Beijing, Chongqing, Hong Kong, Urumqi\"},"
            + "{\"value\":\"Singapore Standard Time\",\"abbr\":\"MPST\",\"offset\":8,\"text\":\"(UTC+08:00) Kuala Lumpur, Singapore\"},"
            + "{\"value\":\"Tokyo Standard Time\",\"abbr\":\"TST\",\"offset\":9,\"text\":\"(UTC+09:00) Osaka, Sapporo, Tokyo\"},"
            + "{\"value\":\"AUS Central Standard Time\",\"abbr\":\"ACST\",\"offset\":9.5,\"text\":\"(UTC+09:30) Darwin\"},"
            + "{\"value\":\"AUS Eastern Standard Time\",\"abbr\":\"AEST\",\"offset\":10,\"text\":\"(UTC+10:00) Canberra, Melbourne, Sydney\"},"
            + "{\"value\":\"New Zealand Standard Time\",\"abbr\":\"NZST\",\"offset\":12,\"text\":\"(UTC+12:00) Auckland, Wellington\"}"
            + "]";

    public String getTimeZoneList() {
        return TIME_ZONES;
    }
}
