/*
 * Reads the stored location and calculation settings, computes today's prayer times and schedules
 * a daily repeating alarm for each prayer whose switch is on. updateTime passes each chosen prayer
 * string through alarm(), which turns it into "hour,minute", then splits that pair and hands it to
 * SetPrayerAlarm with the prayer's request code. The stored formatKey drives both the calculation
 * format and the parsing in alarm(), so the strings are read in the same 12- or 24-hour form in
 * which they are produced.
 */
package com.evvivan.ramadan.calendar.alarm;

import android.content.Context;

import com.evvivan.ramadan.calendar.helper.PrayTime;
import com.evvivan.ramadan.calendar.helper.SharedPrefCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Scanner;
import java.util.TimeZone;

public class UpdatePrayerAlarm {
    SharedPrefCalendar sharedPrefCalendar;
    SetPrayerAlarm setPrayerAlarm;
    Context context;
    public UpdatePrayerAlarm(Context context) {
        sharedPrefCalendar = new SharedPrefCalendar(context);
        setPrayerAlarm = new SetPrayerAlarm(context);
        this.context = context;
    }
    public void updateTime(){
        Calendar calendar = Calendar.getInstance();

        double latitude = sharedPrefCalendar.getfloatValue("latitude", 31.582045f);
        double longitude = sharedPrefCalendar.getfloatValue("longutie", 74.32938f);
        PrayTime prayTime = new PrayTime();
        Calendar cal = Calendar.getInstance();
        TimeZone timez = cal.getTimeZone();
        // getOffset includes any daylight saving in effect now; for example, 19800000 ms becomes
        // 19800 s, then 330 min, then 5.5 hours below.
        int offset = timez.getOffset(Calendar.getInstance().getTimeInMillis());
        // offset in hours, keeping fractional zones such as +5:30
        double timeZone = ((offset / 1000) / 60) / 60.0;
        prayTime.setCalcMethod(sharedPrefCalendar.getIntegerValue("calcMethodKey", prayTime.Makkah));
        prayTime.setAsrJuristic(sharedPrefCalendar.getIntegerValue("juristicKey", prayTime.Hanafi));
        prayTime.setTimeFormat(sharedPrefCalendar.getIntegerValue("formatKey", prayTime.Time24));
        prayTime.setAdjustHighLats(prayTime.AngleBased);
        int[] offsets = {0, 0, 0, 0, 0, 0, 0};
        prayTime.tune(offsets);
        // Only indices 0, 2, 3, 5 and 6 are read below; the variable names map them to Fajr,
        // Dhuhr, Asr, Maghrib and Isha.
        ArrayList<String> prayerTimes = prayTime.getPrayerTimes(calendar, latitude, longitude, timeZone);
        String fajrTime = prayerTimes.get(0);
        String maghribTime = prayerTimes.get(5);
        String dhuhrTime = prayerTimes.get(2);
        String ishaTime = prayerTimes.get(6);
        String asrTime = prayerTimes.get(3);
        // Every switch defaults to off. A prayer whose switch is off is neither set nor cancelled
        // here. Each setAlarm call changes only the hour and minute of the shared calendar and
        // returns it to today's date, so the calls do not affect one another.
        if (sharedPrefCalendar.getBoolealValue("fajrAlarm", false)) {
            String[] time = alarm(fajrTime).split("\\,");
            int hour = Integer.valueOf(time[0]);
            int minute = Integer.valueOf(time[1]);
            // Scheduling again under the same request code replaces that prayer's earlier alarm,
            // because the matching PendingIntent is the same one.
            setPrayerAlarm.setAlarm(hour, minute, calendar, SharedPrefCalendar.FAJR_REQ);
        }

        if (sharedPrefCalendar.getBoolealValue("dhuhrAlarm", false)) {
            String[] time = alarm(dhuhrTime).split("\\,");
            int hour = Integer.valueOf(time[0]);
            int minute = Integer.valueOf(time[1]);
            setPrayerAlarm.setAlarm(hour, minute, calendar, SharedPrefCalendar.ZUHR_REQ);
        }
        if (sharedPrefCalendar.getBoolealValue("asrAlarm", false)) {
            String[] time = alarm(asrTime).split("\\,");
            int hour = Integer.valueOf(time[0]);
            int minute = Integer.valueOf(time[1]);
            setPrayerAlarm.setAlarm(hour, minute, calendar, SharedPrefCalendar.ASR_REQ);
        }
        if (sharedPrefCalendar.getBoolealValue("maghribAlarm", false)) {
            String[] time = alarm(maghribTime).split("\\,");
            int hour = Integer.valueOf(time[0]);
            int minute = Integer.valueOf(time[1]);
            setPrayerAlarm.setAlarm(hour, minute, calendar, SharedPrefCalendar.MAGHRIB_REQ);
        }
        if (sharedPrefCalendar.getBoolealValue("ishaAlarm", false)) {
            String[] time = alarm(ishaTime).split("\\,");
            int hour = Integer.valueOf(time[0]);
            int minute = Integer.valueOf(time[1]);
            setPrayerAlarm.setAlarm(hour, minute, calendar, SharedPrefCalendar.ISHA_REQ);
        }

    }
    /**
     * Converts a prayer time string to "hour,minute" in 24-hour form, for example "1:05 pm" to
     * "13,5" and "12:15 am" to "0,15".
     */
    public String alarm(String prayerTime) {
        int hour = 0;
        int min = 0;
        // formatKey 0 means "HH:mm" input, so "05:07" gives hour 5 and minute 7.
        if (sharedPrefCalendar.getIntegerValue("formatKey", 0) == 0) {
            String[] temp = prayerTime.split("\\:");
            hour = Integer.parseInt(temp[0]);
            min = Integer.parseInt(temp[1]);
        } else {
            String set;
            // A null string in the 12-hour branch skips parsing and yields "0,0".
            if (prayerTime != null) {
                String[] temp = prayerTime.split("\\ ");
                set = temp[0];
                String setAmPm = temp[1];
                if (setAmPm.equalsIgnoreCase("am")) {
                    String[] d = set.split("\\:");

                    hour = Integer.parseInt(d[0]);
                    // 12 am is midnight, hour 0.
                    if (hour == 12) {
                        hour = 0;
                    }
                    String item = d[1];
                    // The Scanner returns the first run of digits in the minute part, so any text
                    // after it is ignored.
                    min = new Scanner(item).useDelimiter("[^0-9]+").nextInt();
                } else {
                    String[] temp1 = set.split("\\:");

                    hour = Integer.parseInt(temp1[0]);
                    // In pm times, 12 stays 12 (noon) and 1 to 11 become 13 to 23.
                    if (hour != 12) {
                        hour += 12;
                    }
                    String item = temp1[1];
                    min = new Scanner(item).useDelimiter("[^0-9]+").nextInt();
                }
            }


        }
        // There is no zero padding, and updateTime relies on the comma when it splits the result.
        return "" + hour + "," + min;
    }
}
