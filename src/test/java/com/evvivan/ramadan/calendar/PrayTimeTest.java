/*
 * Checks the seven daily times PrayTime returns, both against fixed clock times and against each
 * other. The times helper sets up one PrayTime with a method, Asr rule, output format and per-time
 * tune offsets, always using angle-based high-latitude adjustment. It then computes the list for
 * one date and place, and index 3 is Asr. Clock comparisons turn text into minutes after midnight
 * and allow two minutes either way; the tune and 12-hour checks need exact equality.
 */
package com.evvivan.ramadan.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvivan.ramadan.calendar.alarm.UpdatePrayerAlarm;
import com.evvivan.ramadan.calendar.helper.PrayTime;

import org.junit.Test;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Expected times: the NOAA solar equations computed apart from the app, and the published London
 * sunrise and sunset of the summer solstice.
 */
public class PrayTimeTest extends AppTestCase {

    private static List<String> times(int method, int asr, int format, int year, int month, int day,
                                      double latitude, double longitude, double timezone, int[] tune) {
        PrayTime prayTime = new PrayTime();
        prayTime.setCalcMethod(method);
        prayTime.setAsrJuristic(asr);
        prayTime.setTimeFormat(format);
        prayTime.setAdjustHighLats(prayTime.AngleBased);
        prayTime.tune(tune);
        // GregorianCalendar months are zero-based, so month - 1 lets callers pass 1 to 12.
        return prayTime.getPrayerTimes(new GregorianCalendar(year, month - 1, day), latitude, longitude, timezone);
    }

    private static int minutes(String time) {
        // Only 24-hour text can be read: "5:37 am" splits into "5" and "37 am", and parseInt
        // throws on the second part.
        String[] parts = time.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    private static void assertWithinTwoMinutes(String[] expected, List<String> actual) {
        for (int i = 0; i < expected.length; i++)
            assertTrue(i + ": " + expected[i] + " vs " + actual.get(i), Math.abs(minutes(expected[i]) - minutes(actual.get(i))) <= 2);
    }

    @Test
    public void makkahUmmAlQuraAndLondonMuslimWorldLeague() {
        PrayTime p = new PrayTime();
        // For both places, the fifth and sixth expected times are equal.
        assertWithinTwoMinutes(new String[]{"05:37", "06:58", "12:24", "15:29", "17:50", "17:50", "19:20"},
                times(p.Makkah, p.Shafii, p.Time24, 2024, 1, 1, 21.4225, 39.8262, 3, new int[7]));
        assertWithinTwoMinutes(new String[]{"06:00", "08:04", "11:59", "13:38", "15:54", "15:54", "17:51"},
                times(p.MWL, p.Shafii, p.Time24, 2024, 12, 21, 51.5074, -0.1278, 0, new int[7]));
    }

    @Test
    public void highLatitudeNightIsSharedByTheTwilightAngles() {
        // Timezone 1 gives London summer clock time; angle-based adjustment still yields a first
        // time of 02:31 and a last time of 23:27.
        PrayTime p = new PrayTime();
        // the sun never reaches 18 degrees below London's horizon in June
        assertWithinTwoMinutes(new String[]{"02:31", "04:43", "13:02", "17:25", "21:21", "21:21", "23:27"},
                times(p.MWL, p.Shafii, p.Time24, 2024, 6, 21, 51.5074, -0.1278, 1, new int[7]));
    }

    @Test
    public void hanafiAsrIsLaterAndTuneMovesOnlyItsOwnTime() {
        PrayTime p = new PrayTime();
        List<String> shafii = times(p.Makkah, p.Shafii, p.Time24, 2024, 1, 1, 21.4225, 39.8262, 3, new int[7]);
        List<String> hanafi = times(p.Makkah, p.Hanafi, p.Time24, 2024, 1, 1, 21.4225, 39.8262, 3, new int[7]);
        assertWithinTwoMinutes(new String[]{"16:14"}, hanafi.subList(3, 4));
        // Expected Hanafi Asr of 16:14 against about 15:29 for Shafii on the same day.
        assertTrue(minutes(hanafi.get(3)) > minutes(shafii.get(3)));

        // Each of the seven tune entries adds minutes to its own time, so only index 3 may move,
        // and by exactly 5.
        List<String> tuned = times(p.Makkah, p.Shafii, p.Time24, 2024, 1, 1, 21.4225, 39.8262, 3, new int[]{0, 0, 0, 5, 0, 0, 0});
        for (int i = 0; i < 7; i++)
            assertEquals(minutes(shafii.get(i)) + (i == 3 ? 5 : 0), minutes(tuned.get(i)));
    }

    @Test
    public void twelveHourTextReadsBackAsTheTwentyFourHourTime() {
        PrayTime p = new PrayTime();
        List<String> h24 = times(p.Makkah, p.Shafii, p.Time24, 2024, 1, 1, 21.4225, 39.8262, 3, new int[7]);
        List<String> h12 = times(p.Makkah, p.Shafii, p.Time12, 2024, 1, 1, 21.4225, 39.8262, 3, new int[7]);
        // 12-hour text has no leading zero and a lowercase suffix.
        assertEquals("5:37 am", h12.get(0));
        UpdatePrayerAlarm reader = new UpdatePrayerAlarm(app);
        // Set before any alarm() call, so that the reader parses the 12-hour text. It returns
        // "hour,minute" in 24-hour numbers, which are zero-padded to compare with the 24-hour
        // list.
        prefs.setIntegerValue("formatKey", 1);
        for (int i = 0; i < 7; i++) {
            String[] hourMinute = reader.alarm(h12.get(i)).split(",");
            assertEquals(h24.get(i), String.format("%02d:%02d", Integer.parseInt(hourMinute[0]), Integer.parseInt(hourMinute[1])));
        }
        // The edge hours: 12 am maps to hour 0, and 12 pm stays 12.
        assertEquals("0,15", reader.alarm("12:15 am"));
        assertEquals("12,30", reader.alarm("12:30 pm"));
    }
}
