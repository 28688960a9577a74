/*
 * Turns epoch timestamps (seconds, or milliseconds in two methods) and date strings into display
 * text: full "yyyy-MM-dd HH:mm:ss" strings, single date fields, day labels, weekday names and
 * relative "time ago" labels built from Android string resources. The relative formatters compute
 * the elapsed seconds from now, split both the current time and the content time (rendered through
 * formatDateTime) into year, month, day and clock fields, and pick a bucket by elapsed years,
 * days, hours, minutes or seconds. Dates are rendered by formatDateWithMonthName and elapsed
 * counts by formatElapsedUnit, and both switch layout on App.getLanguage(). All SimpleDateFormat
 * instances are created per call with the default time zone, and the only static state is the
 * month table.
 */
package lww.wecircle.utils;

import android.content.Context;
import android.widget.TextView;

import com.torvenex.nearby.R;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import lww.wecircle.App.App;

public class TimeUtil
{
    /**
     * English month abbreviations indexed by month number minus one, so January is at 0;
     * formatDateWithMonthName checks the month against this length, 12, before indexing.
     */
    public static final String[] monthAbbreviations = new String[]{"Jan.", "Feb.",
            "Mar.", "Apr.", "May", "Jun.", "Jul.", "Aug.", "Sep.", "Oct.", "Nov.", "Dec."};

    // convert seconds to milliseconds
    public static long toMillis(int seconds)
    {
        // The cast to long happens before the multiply, so large second counts do not overflow
        // int; 1,700,000,000 * 1000 exceeds Integer.MAX_VALUE but fits in a long.
        return (long) seconds * 1000;
    }

    // returns a part of the given time (in millis), selected by parttype
    public static String formatDatePart(int parttype, long ts)
    {
        String retdate = null;
        // The pattern has no seconds, so formatting and then parsing back yields the instant
        // truncated to the minute, and the calendar fields below come from that truncated value.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String dateString = df.format(new Date(ts));
        Date d1 = null;
        try
        {
            d1 = df.parse(dateString);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        GregorianCalendar dd = new GregorianCalendar();
        dd.setTime(d1);
        // Writes the parsed date to standard output; it has no effect on the returned value.
        System.out.println(dd.get(GregorianCalendar.YEAR) + "-" + (dd.get(GregorianCalendar.MONTH) + 1) + "-" + dd.get(GregorianCalendar.DATE));

        // 0 returns the whole "yyyy-MM-dd HH:mm" string; any parttype outside 0 to 6 leaves
        // retdate null.
        if (parttype == 0)
        {
            retdate = dateString;
        }
        else if (parttype == 1)
        {
            // Calendar MONTH is zero-based, hence the +1, and no field is zero-padded, so 5 March
            // 2024 gives "2024-3-5".
            retdate = new StringBuilder(String.valueOf(dd.get(GregorianCalendar.YEAR))).append("-")
                    .append(String.valueOf((dd.get(GregorianCalendar.MONTH) + 1))).append("-")
                    .append(String.valueOf(dd.get(GregorianCalendar.DATE))).toString();
        }
        else if (parttype == 2)// year
        {
            retdate = String.valueOf(dd.get(GregorianCalendar.YEAR));
        }
        else if (parttype == 3)// month
        {
            retdate = String.valueOf((dd.get(GregorianCalendar.MONTH) + 1));
        }
        else if (parttype == 4)// date
        {
            retdate = String.valueOf(dd.get(GregorianCalendar.DATE));
        }
        else if (parttype == 5)// hour
        {
            retdate = String.valueOf(dd.get(GregorianCalendar.HOUR_OF_DAY));
        }
        else if (parttype == 6)// minute
        {
            retdate = String.valueOf(dd.get(GregorianCalendar.MINUTE));
        }

        return retdate;
    }

    // format seconds as day label followed by HH:mm
    public static String formatDateTimeFromSeconds(Context context, int seconds)
    {
        String datetimeStr = null;
        // Locale.ENGLISH keeps the digits ASCII so the fixed offsets below hold: 0-4 year, 5-7
        // month, 8-10 day, 11-16 "HH:mm".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        try
        {
            Timestamp ts = new Timestamp(toMillis(seconds));
            String s = sdf.format(ts);
            // For "2024-03-05 14:07:09" this takes "14:07", and the day label gets "2024", "03"
            // and "05" with zero padding kept, matching the padded month formatDayLabel compares
            // against.
            String time_s = s.substring(11, 16);
            String date_s = formatDayLabel(context, s.substring(0, 4), s.substring(5, 7), s.substring(8, 10));

            // No separator is inserted, so for today, when formatDayLabel returns "", the result
            // is only "14:07"; any other label is joined straight onto the time.
            datetimeStr = date_s + time_s;
        }
        catch (Exception e)
        {
            // Any exception leaves datetimeStr null, so callers get null rather than a thrown
            // error.
            e.printStackTrace();
        }
        return datetimeStr;
    }

    // format the time as day label, a space and HH:mm; 10-digit values are taken as seconds
    public static String formatDateTimeFromMillis(Context context, long millis)
    {
        String datetimeStr = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        try
        {
            // Digit-count check: a 10-digit value such as 1709647629 is taken as seconds and
            // scaled to milliseconds, 13-digit millisecond values pass unchanged, and values of
            // any other length are used as given.
            if (String.valueOf(millis).length() == 10)
            {
                millis = millis * 1000;
            }
            Timestamp ts = new Timestamp(millis);
            String s = sdf.format(ts);
            String time_s = s.substring(11, 16);
            String date_s = formatDayLabel(context, s.substring(0, 4), s.substring(5, 7), s.substring(8, 10));

            // Here a space separates label and time, so for today the result starts with it, e.g.
            // " 14:07".
            datetimeStr = date_s + " " + time_s;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return datetimeStr;
    }

    // formats the timestamp timeinseconds relative to the current time
    public static String formatTimeAgo(Context context, String timeinseconds)
    {
        String retMsg = "";
        // Null, empty or the literal text "null" return ""; any other non-numeric text makes
        // Long.parseLong throw NumberFormatException.
        if ((timeinseconds == null) || (timeinseconds.length() == 0) || timeinseconds.equals("null"))
        {
            return retMsg;
        }

        String d = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(d);

        // Elapsed whole seconds between now and the content time; a future timestamp makes this
        // negative.
        long dataTimeDifference = System.currentTimeMillis() / 1000 - Long.parseLong(timeinseconds);

        // get now time
        String nowdatetime = sdf.format(new Date(System.currentTimeMillis()));
        // children receives the current year, month and day as zero-padded strings; the split of
        // the clock part is not stored.
        String[] dateincontent = nowdatetime.split(" ");
        String[] children = dateincontent[0].split("-");
        dateincontent[1].split(":");

        // formatDateTime renders the content seconds in the same "yyyy-MM-dd HH:mm:ss" pattern, so
        // index 0 is the date and index 1 the clock time.
        String[] cdatetime = formatDateTime(timeinseconds).split(" ");
        String[] content_date = cdatetime[0].split("\\-");
        String[] content_time = cdatetime[1].split(":");
        // Leading zeros are stripped from month and day, so "03" becomes "3" and "05" becomes "5",
        // giving "5 Mar." in the English layout; the year keeps its four digits.
        content_date[1] = content_date[1].replaceFirst("^0*", "");
        content_date[2] = content_date[2].replaceFirst("^0*", "");

        // 365 days is 31,536,000 seconds; anything at least that old shows the date with the year
        // on a second line (mode 1).
        if ((int) (dataTimeDifference / 60 / 60 / 24 / 365) > 0)// one year ago
        {
            retMsg = new StringBuffer(formatDateWithMonthName(context, content_date[1], content_date[2], content_date[0], 0, 1)).toString();
        }
        else if ((int) (dataTimeDifference / 60 / 60 / 24) >= 2 && (int) (dataTimeDifference / 60 / 60 / 24) <= 365)
        {
            // For 2 to 365 days, a content year earlier than the current one passes the year, but
            // mode 2 makes formatDateWithMonthName drop it, so both branches here render the same
            // day and month.
            if ((Integer.parseInt(children[0]) - Integer.parseInt(content_date[0])) >= 1)
            {
                retMsg = new StringBuffer(formatDateWithMonthName(context, content_date[1], content_date[2], content_date[0], 0, 2)).toString();
            }
            else
            {
                StringBuffer text = new StringBuffer();
                retMsg = text.append(formatDateWithMonthName(context, content_date[1], content_date[2], "", 0, 2)).toString();
            }
        }
        else if ((int) (dataTimeDifference / 60 / 60 / 24) > 0 && (int) (dataTimeDifference / 60 / 60 / 24) < 2)
        {
            // For 1 to 2 days, "yesterday" needs the day-of-month numbers to differ by exactly 1;
            // across a month boundary, say now on the 1st and content on the 31st, the difference
            // is -30 and the date form is used.
            if ((Integer.parseInt(children[2]) - Integer.parseInt(content_date[2])) == 1)
            {
                // Produces "HH:mm", a space, then the yesterday resource, e.g. "23:10 " followed
                // by that text.
                retMsg = new StringBuffer(content_time[0]).append(":").append(content_time[1]).append(" ").append(context.getResources().getString(R.string.yesterday))
                        .toString();
            }
            else
            {
                retMsg = new StringBuffer(formatDateWithMonthName(context, content_date[1], content_date[2], "", 0, 2)).toString();
            }
        }
        else if ((int) (dataTimeDifference / 60 / 60) > 0 && (Integer.parseInt(children[2]) - Integer.parseInt(content_date[2])) == 1)
        {
            // Under one day but at least one hour old, with the content on the previous day of the
            // month, gets the same "HH:mm yesterday" form.
            retMsg = new StringBuffer(content_time[0]).append(":").append(content_time[1]).append(" ").append(context.getResources().getString(R.string.yesterday))
                    .toString();
        }
        else
        {
            // Everything else, meaning under an hour, earlier the same day, or a future timestamp,
            // shows the content's full "HH:mm:ss".
            retMsg = new StringBuffer(content_time[0]).append(":").append(content_time[1]).append(":").append(content_time[2]).toString();
        }

        return retMsg;
    }

    // formats the timestamp timeinseconds relative to the current time;
    // multilines selects a line break (non-zero) or a space (0) before the year or "yesterday"
    public static String formatTimeAgoMultiline(Context context, String timeinseconds, int multilines)
    {
        String retMsg = "";

        if ((timeinseconds == null) || (timeinseconds.length() == 0) || timeinseconds.equals("null"))
        {
            return retMsg;
        }

        String d = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(d);

        // Same elapsed-seconds calculation as formatTimeAgo; a negative value, for a future time,
        // falls through to the just-now branch at the end.
        long dataTimeDifference = System.currentTimeMillis() / 1000 - Long.parseLong(timeinseconds);

        // get now time
        String nowdatetime = sdf.format(new Date(System.currentTimeMillis()));
        String[] dateincontent = nowdatetime.split(" ");
        String[] children = dateincontent[0].split("-");
        dateincontent[1].split(":");

        String[] cdatetime = formatDateTime(timeinseconds).split(" ");
        String[] content_date = cdatetime[0].split("\\-");
        String[] content_time = cdatetime[1].split(":");
        content_date[1] = content_date[1].replaceFirst("^0*", "");
        content_date[2] = content_date[2].replaceFirst("^0*", "");

        if ((int) (dataTimeDifference / 60 / 60 / 24 / 365) > 0)// one year ago
        {
            // multilines is passed straight through as the year mode: 0 puts the year after ", "
            // in English (a space in Chinese), 1 on a new line, and 2 omits it.
            retMsg = new StringBuffer(formatDateWithMonthName(context, content_date[1], content_date[2], content_date[0], 0, multilines)).toString();
        }
        else if ((int) (dataTimeDifference / 60 / 60 / 24) >= 2 && (int) (dataTimeDifference / 60 / 60 / 24) <= 365)
        {
            // As in formatTimeAgo, an earlier calendar year adds the year for 2 to 365 days, here
            // shown unless multilines is 2.
            if ((Integer.parseInt(children[0]) - Integer.parseInt(content_date[0])) >= 1)
            {
                retMsg = new StringBuffer(formatDateWithMonthName(context, content_date[1], content_date[2], content_date[0], 0, multilines)).toString();
            }
            else
            {
                StringBuffer text = new StringBuffer();
                retMsg = text.append(formatDateWithMonthName(context, content_date[1], content_date[2], "", 0, multilines)).toString();
            }
        }
        else if ((int) (dataTimeDifference / 60 / 60 / 24) > 0 && (int) (dataTimeDifference / 60 / 60 / 24) < 2)
        {
            // Exactly one day-of-month apart means the previous day within the same month;
            // otherwise the date without the year is shown.
            if ((Integer.parseInt(children[2]) - Integer.parseInt(content_date[2])) == 1)
            {
                // multilines 0 puts a space between the time and the yesterday resource, any other
                // value a line break.
                retMsg = new StringBuffer().append(content_time[0]).append(":").append(content_time[1])
                        .append(multilines == 0 ? " " : "\n").append(context.getResources().getString(R.string.yesterday)).toString();
            }
            else
            {
                retMsg = new StringBuffer(formatDateWithMonthName(context, content_date[1], content_date[2], "", 0, multilines)).toString();
            }
        }

        // hours ago
        else if ((int) (dataTimeDifference / 60 / 60) > 0)
        {

            // At least one hour old: a previous-day content time still reads as yesterday,
            // otherwise whole hours are counted, e.g. 7,300 seconds gives 2.
            if ((Integer.parseInt(children[2]) - Integer.parseInt(content_date[2])) == 1)
            {
                retMsg = new StringBuffer().append(content_time[0]).append(":").append(content_time[1])
                        .append(multilines == 0 ? " " : "\n").append(context.getResources().getString(R.string.yesterday)).toString();
            }
            else
            {
                retMsg = formatElapsedUnit(context, (int) (dataTimeDifference / 60 / 60), 2).toString();
            }
        }

        else if ((int) (dataTimeDifference / 60) > 0)// minutes ago
        {
            // 60 to 3,599 seconds are shown in whole minutes, so 150 seconds gives 2.
            retMsg = formatElapsedUnit(context, (int) (dataTimeDifference / 60), 1).toString();

        }

        else if ((int) dataTimeDifference > 0) // seconds ago
        {
            // 1 to 59 seconds are shown as a seconds count.
            retMsg = formatElapsedUnit(context, (int) dataTimeDifference, 0).toString();

        }

        else
        // just now
        {
            // Zero elapsed seconds, or a timestamp in the future, shows the just-now resource.
            retMsg = context.getResources().getString(R.string.just_now);

        }

        return retMsg;
    }

    // returns "" for today, 'yesterday' for the previous day of the same month, otherwise the formatted date
    public static String formatDayLabel(Context context, String fromYear, String fromMonth, String fromDay)
    {
        // Locale.ENGLISH keeps the current date's digits ASCII so the fixed substrings below give
        // zero-padded year, month and day.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        String sData = df.format(new Date());
        String retMsg = null;
        String today_year = sData.substring(0, 4);
        String today_month = sData.substring(5, 7);
        String today_date = sData.substring(8, 10);
        String year_s = today_year;
        // The comparison is on strings, so fromMonth must be zero-padded like "03" to match; the
        // two formatDateTimeFrom methods pass substrings of the same pattern, so they do.
        if (today_year.equals(fromYear) && fromMonth.equals(today_month))
        {
            // The day difference picks the label: 0 gives "" (today), 1 gives the yesterday
            // resource, and anything else, including a later day this month (a negative
            // difference), gives the day and month without a year.
            switch (Integer.parseInt(today_date) - Integer.parseInt(fromDay))
            {
                case 0:
                    retMsg = "";
                    break;

                case 1:
                    retMsg = context.getResources().getString(R.string.yesterday);
                    break;

                default:
                    retMsg = formatDateWithMonthName(context, fromMonth, fromDay, "", 0, 0);
                    break;
            }
        }
        else
        {
            // A different month of the same year, or a later year (negative difference), shows no
            // year; an earlier year adds it after ", " in English.
            if (Integer.parseInt(year_s) - Integer.parseInt(fromYear) >= 1)
            {
                retMsg = formatDateWithMonthName(context, fromMonth, fromDay, fromYear, 0, 0);
            }
            else
            {
                retMsg = formatDateWithMonthName(context, fromMonth, fromDay, "", 0, 0);
            }
        }

        return retMsg;
    }

    // format date to something like 1 Jan. by taking the month as the parameter, if year = "", don't display it
    // if multiLinesYear=0, return date in single-line, 1 for two-lines, 2 for no year at the end of display date
    private static String formatDateWithMonthName(Context context, String month, String day, String year, int reversed, int multiLinesYear)
    {
        // Only the exact language code "zh-cn" selects the Chinese layout; every other value uses
        // the English one.
        String language = App.getLanguage();
        String local = language.equals("zh-cn") ? "CN" : "US";
        StringBuilder date = new StringBuilder();
        // The month is parsed as an integer, so "03" and "3" index the same abbreviation;
        // non-numeric text throws NumberFormatException.
        int monthVal = Integer.parseInt(month);
        // Months outside 1 to 12 skip all appending and the method returns "".
        if (monthVal > 0 && monthVal <= monthAbbreviations.length)
        {
            if (local.equals("CN"))
            {
                if (reversed == 0)
                {
                    // Chinese layout: month number, month resource, day number, day resource, with
                    // the strings appended as passed, so a padded "03" stays padded here.
                    date.append(month).append(context.getResources().getString(R.string.month)).append(day).append(context.getResources().getString(R.string.day));
                    // The year follows only when non-empty and the mode is not 2, after a space
                    // for mode 0 or a line break for any other mode.
                    if (year.length() > 0 && multiLinesYear != 2)
                    {
                        date.append(multiLinesYear == 0 ? " " : "\n").append(year).append(context.getResources().getString(R.string.year));
                    }
                }
                else
                {
                    if (month.startsWith("0"))
                    {
                        month = month.replace("0", "");
                    }
                    date.append(day).append("").append(month).append(context.getResources().getString(R.string.month));
                    if (year.length() > 0 && multiLinesYear != 2)
                    {
                        date.append(multiLinesYear == 0 ? " " : "\n").append(year).append(context.getResources().getString(R.string.year));
                    }
                }
            }
            else
            {
                // English layout: ("3", "5", "2023", 0, 0) gives "5 Mar., 2023", mode 1 gives "5
                // Mar." and "2023" on two lines, and mode 2 or an empty year gives "5 Mar.".
                date.append(day).append(" ").append(monthAbbreviations[monthVal - 1]);
                if (year != null && year.length() > 0 && multiLinesYear != 2)
                {
                    date.append(multiLinesYear == 0 ? ", " : "\n").append(year);
                }
            }
        }
        return date.toString();
    }

    // return the years from to now
    public static String yearsSince(String fromDateTime)
    {
        // Null or empty input returns "0" without parsing.
        String retMsg = "0";
        if (fromDateTime == null || fromDateTime.length() == 0)
        {
            return retMsg;
        }

        String d = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(d);
        // The argument is treated as epoch seconds via formatDateTime, and only the four-digit
        // year of each side is kept.
        String start = formatDateTime(fromDateTime);
        String now = sdf.format(new java.sql.Timestamp(System.currentTimeMillis()));
        start = start.substring(0, 4);
        String current = now.substring(0, 4);
        int years = Integer.parseInt(start);
        // Only calendar years are subtracted, so a time in December 2023 read in January 2024
        // gives "1".
        retMsg = String.valueOf(Integer.parseInt(current) - years);
        return retMsg;
    }

    /**
     * Appends the count, then the seconds-, minutes- or hours-ago resource for type 0, 1 or 2; the
     * English layout puts a space between number and text, the Chinese layout none, and any other
     * type returns an empty buffer.
     */
    public static StringBuffer formatElapsedUnit(Context context, int time_unit, int type)
    {
        String language = App.getLanguage();
        String local = language.equals("zh-cn") ? "CN" : "US";
        StringBuffer result = new StringBuffer();
        if (local.equals("CN"))
        {
            switch (type)
            {
                case 0:// seconds ago
                    result.append(String.valueOf(time_unit)).append(context.getResources().getString(R.string.seconds_ago));
                    break;

                case 1:// minutes ago
                    result.append(String.valueOf(time_unit)).append(context.getResources().getString(R.string.minutes_ago));
                    break;

                case 2:// hours ago
                    result.append(String.valueOf(time_unit)).append(context.getResources().getString(R.string.hours_ago));
                    break;

                default:
                    break;
            }
        }
        else
        {
            switch (type)
            {
                case 0:// seconds ago
                    result.append(String.valueOf(time_unit)).append(" ").append(context.getResources().getString(R.string.seconds_ago));
                    break;

                case 1:// minutes ago
                    result.append(String.valueOf(time_unit)).append(" ").append(context.getResources().getString(R.string.minutes_ago));
                    break;

                case 2:// hours ago
                    result.append(String.valueOf(time_unit)).append(" ").append(context.getResources().getString(R.string.hours_ago));
                    break;

                default:
                    break;
            }
        }

        return result;
    }

    // sets the timestamp timeinseconds, formatted relative to the current time, on the text view;
    // multilines selects a line break (non-zero) or a space (0) before the year or "yesterday"
    public static void setTimeAgoText(Context context, TextView tv, String timeinseconds, int multilines)
    {

        // Empty, null or "null" input returns without touching the text view, so it keeps its
        // previous text.
        if ((timeinseconds == null) || (timeinseconds.length() == 0) || timeinseconds.equals("null"))
        {
            return;
        }

        String d = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(d);

        long dataTimeDifference = System.currentTimeMillis() / 1000 - Long.parseLong(timeinseconds);

        // get now time
        String nowdatetime = sdf.format(new Date(System.currentTimeMillis()));
        String[] dateincontent = nowdatetime.split(" ");
        String[] children = dateincontent[0].split("-");
        dateincontent[1].split(":");

        // Unlike the two string formatters, month and day keep their leading zeros here; the
        // English layout parses them so "03" still maps to "Mar.", but the Chinese layout appends
        // "03" as is.
        String[] cdatetime = formatDateTime(timeinseconds).split(" ");
        String[] content_date = cdatetime[0].split("\\-");
        String[] content_time = cdatetime[1].split(":");

        StringBuffer retMsgBuffer;
        if ((int) (dataTimeDifference / 60 / 60 / 24 / 365) > 0)// one year ago
        {
            retMsgBuffer = new StringBuffer(formatDateWithMonthName(context, content_date[1], content_date[2], content_date[0], 0, multilines));
        }
        else if ((int) (dataTimeDifference / 60 / 60 / 24) >= 2 && (int) (dataTimeDifference / 60 / 60 / 24) <= 365)
        {
            if ((Integer.parseInt(children[0]) - Integer.parseInt(content_date[0])) >= 1)
            {
                retMsgBuffer = new StringBuffer(formatDateWithMonthName(context, content_date[1], content_date[2], content_date[0], 0, multilines));
            }
            else
            {
                retMsgBuffer = new StringBuffer(formatDateWithMonthName(context, content_date[1], content_date[2], "", 0, multilines));
            }
        }
        else if ((int) (dataTimeDifference / 60 / 60 / 24) > 0 && (int) (dataTimeDifference / 60 / 60 / 24) < 2)
        {
            if ((Integer.parseInt(children[2]) - Integer.parseInt(content_date[2])) == 1)
            {
                retMsgBuffer = new StringBuffer().append(content_time[0]).append(":").append(content_time[1])
                        .append(multilines == 0 ? " " : "\n").append(context.getResources().getString(R.string.yesterday));
                // Sets the text and returns at once; the shared setText at the end would give the
                // same result.
                tv.setText(retMsgBuffer.toString());
                return;
            }
            else
            {
                retMsgBuffer = new StringBuffer(formatDateWithMonthName(context, content_date[1], content_date[2], "", 0, multilines));
            }
        }
        else
        // hours ago
        if ((int) (dataTimeDifference / 60 / 60) > 0)
        {

            // At least one hour old: previous day of the month shows time plus yesterday,
            // otherwise whole hours via formatElapsedUnit type 2.
            if ((Integer.parseInt(children[2]) - Integer.parseInt(content_date[2])) == 1)
            {
                retMsgBuffer = new StringBuffer().append(content_time[0]).append(":").append(content_time[1])
                        .append(multilines == 0 ? " " : "\n").append(context.getResources().getString(R.string.yesterday));
            }
            else
            {
                retMsgBuffer = formatElapsedUnit(context, (int) (dataTimeDifference / 60 / 60), 2);
            }
        }

        else if ((int) (dataTimeDifference / 60) > 0)// minutes ago
        {
            // 60 to 3,599 seconds become a minute count.
            retMsgBuffer = formatElapsedUnit(context, (int) (dataTimeDifference / 60), 1);

        }

        else if ((int) dataTimeDifference > 0) // seconds ago
        {
            retMsgBuffer = formatElapsedUnit(context, (int) dataTimeDifference, 0);

        }

        else
        // just now
        {
            // Zero or negative elapsed time shows the just-now resource.
            retMsgBuffer = new StringBuffer().append(context.getResources().getString(R.string.just_now));

        }
        // Every branch that did not return early assigns retMsgBuffer, and the view gets its final
        // text here.
        tv.setText(retMsgBuffer.toString());
    }

    /**
     * Reports true unless both strings are non-empty, of equal length, and match on fixed
     * two-digit fields: offsets 0, 3, 7 and 10 for length 12, offsets 3 and 6 for length 8,
     * offsets 1 and 4 for length 6; any other length is reported as different, and non-digit
     * fields throw NumberFormatException.
     */
    private static boolean isDateDifferent(String fromDateTime, String nowDate)
    {
        boolean isDifferent = false;
        if (fromDateTime.length() > 0 && nowDate.length() > 0 && nowDate.length() == fromDateTime.length())
        {
            if (fromDateTime.length() == 12)
            {
                if (Integer.parseInt(fromDateTime.substring(0, 2)) != Integer.parseInt(nowDate.substring(0, 2))
                        || Integer.parseInt(fromDateTime.substring(3, 5)) != Integer.parseInt(nowDate.substring(3, 5))
                        || Integer.parseInt(fromDateTime.substring(7, 9)) - Integer.parseInt(nowDate.substring(7, 9)) != 0
                        || Integer.parseInt(fromDateTime.substring(10, 12)) - Integer.parseInt(nowDate.substring(10, 12)) != 0)
                {
                    isDifferent = true;
                }
            }

            else if (fromDateTime.length() == 8)
            {
                if (Integer.parseInt(fromDateTime.substring(3, 5)) - Integer.parseInt(nowDate.substring(3, 5)) != 0
                        || Integer.parseInt(fromDateTime.substring(6, 8)) - Integer.parseInt(nowDate.substring(6, 8)) != 0)
                {
                    isDifferent = true;
                }
            }
            else if (fromDateTime.length() == 6)
            {
                if (Integer.parseInt(fromDateTime.substring(1, 3)) - Integer.parseInt(nowDate.substring(1, 3)) != 0
                        || Integer.parseInt(fromDateTime.substring(4, 6)) - Integer.parseInt(nowDate.substring(4, 6)) != 0)
                {
                    isDifferent = true;
                }
            }
            else
            {
                isDifferent = true;
            }
        }
        else
        {
            isDifferent = true;
        }
        return isDifferent;
    }

    /**
     * Same field selection as formatDatePart, applied to the current time: 0 gives "yyyy-MM-dd
     * HH:mm", 1 an unpadded date, 2 to 6 single fields, and any other value null.
     */
    public static String getCurrentDateField(int fieldtype)
    {
        String retdate = null;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String dateString = df.format(new Date(System.currentTimeMillis()));

        Date d1 = null;
        try
        {
            d1 = df.parse(dateString);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        GregorianCalendar dd = new GregorianCalendar();
        dd.setTime(d1);
        // Writes today's date to standard output; the result does not depend on it.
        System.out.println(dd.get(GregorianCalendar.YEAR) + "-" + (dd.get(GregorianCalendar.MONTH) + 1) + "-" + dd.get(GregorianCalendar.DATE));

        if (fieldtype == 0)
        {
            retdate = dateString;
        }
        else if (fieldtype == 1)
        {
            retdate = new StringBuilder(String.valueOf(dd.get(GregorianCalendar.YEAR))).append("-")
                    .append(String.valueOf((dd.get(GregorianCalendar.MONTH) + 1))).append("-")
                    .append(String.valueOf(dd.get(GregorianCalendar.DATE))).toString();
        }
        else if (fieldtype == 2)// year
        {
            retdate = String.valueOf(dd.get(GregorianCalendar.YEAR));
        }
        else if (fieldtype == 3)// month
        {
            retdate = String.valueOf((dd.get(GregorianCalendar.MONTH) + 1));
        }
        else if (fieldtype == 4)// date
        {
            retdate = String.valueOf(dd.get(GregorianCalendar.DATE));
        }
        else if (fieldtype == 5)// hour
        {
            retdate = String.valueOf(dd.get(GregorianCalendar.HOUR_OF_DAY));
        }
        else if (fieldtype == 6)// minute
        {
            retdate = String.valueOf(dd.get(GregorianCalendar.MINUTE));
        }

        return retdate;
    }

    public static String dateStringToSeconds(String dateString)
    {
        // Null returns "", while unparseable text is caught below and returns null.
        if (dateString == null)
            return "";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String s = null;
        try
        {
            Date d = formatter.parse(dateString);
            // The default lenient parser rolls invalid fields over, and reformatting normalises
            // them, so "2024-02-30 00:00:00" becomes "2024-03-01 00:00:00" before
            // Timestamp.valueOf reads it.
            s = formatter.format(d);
            Timestamp timeStampDate = Timestamp.valueOf(s);
            s = String.valueOf(timeStampDate.getTime());
            // Timestamp milliseconds divided by 1000 give epoch seconds, interpreted in the
            // default time zone.
            s = String.valueOf(Long.parseLong(s) / 1000);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return s;

    }

    public static String formatDateTime(String timeInSeconds)
    {

        // Null returns ""; non-numeric text throws NumberFormatException from Long.parseLong.
        if (timeInSeconds == null)
        {
            return "";
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Seconds are widened to long before multiplying by 1000, so large values do not overflow.
        return sdf.format(new Timestamp(Long.parseLong(timeInSeconds) * 1000));
    }

    public static String formatDate(String timeInSeconds)
    {
        if (timeInSeconds == null)
        {
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Same seconds-to-milliseconds conversion as formatDateTime, keeping only the date part.
        return sdf.format(new Timestamp(Long.parseLong(timeInSeconds) * 1000));
    }

    /**
     * Returns the localized weekday name of a date string in the format yyyy-MM-dd.
     */
    public static String getWeekdayName(String dateString)
    {
        String retweekdayname = null;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date d1 = null;
        try
        {
            d1 = df.parse(dateString);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        GregorianCalendar dd = new GregorianCalendar();
        dd.setTime(d1);
        System.out.println(dd.get(GregorianCalendar.YEAR) + "-" + (dd.get(GregorianCalendar.MONTH) + 1) + "-" + dd.get(GregorianCalendar.DATE));
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and the switch maps each to its
        // weekday resource through App.instance.
        int n = dd.get(GregorianCalendar.DAY_OF_WEEK);
        // The raw weekday number is logged under the "TimeUtil" tag.
        AppLog.info("TimeUtil", String.valueOf(n));
        switch (n)
        {
            case 1:
                retweekdayname = App.instance.getString(R.string.sunday);
                break;
            case 2:
                retweekdayname = App.instance.getString(R.string.monday);
                break;
            case 3:
                retweekdayname = App.instance.getString(R.string.tuesday);
                break;
            case 4:
                retweekdayname = App.instance.getString(R.string.wednesday);
                break;
            case 5:
                retweekdayname = App.instance.getString(R.string.thursday);
                break;
            case 6:
                retweekdayname = App.instance.getString(R.string.friday);
                break;
            case 7:
                retweekdayname = App.instance.getString(R.string.saturday);
                break;
        }

        return retweekdayname;
    }

    public static String getCurrentDatePart(int fieldtype)
    {
        // Delegates to getCurrentDateField with the same field codes.
        return getCurrentDateField(fieldtype);
    }

    public static String getWeekOfDate(String dateString)
    {
        // Delegates to getWeekdayName, so the input must be "yyyy-MM-dd".
        return getWeekdayName(dateString);
    }

    public static String formatTime(Context context, String timeinseconds)
    {
        // Delegates to formatTimeAgo, so the year, when shown, goes on a second line and the
        // day-and-month form never carries a year.
        return formatTimeAgo(context, timeinseconds);
    }

    public static String formatTime(Context context, String timeinseconds, int multilines)
    {
        // Delegates to formatTimeAgoMultiline, where multilines also picks how the year is shown.
        return formatTimeAgoMultiline(context, timeinseconds, multilines);
    }
}
