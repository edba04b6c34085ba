/*
 * Computes daily prayer times with PrayTime, using the location and settings saved in
 * SharedPrefCalendar. Both methods build a fresh PrayTime the same way from preferences, using
 * built-in defaults for keys never saved, and take the device's current UTC offset as the time
 * zone. findPrayerTime writes five of the resulting strings back to preferences, where
 * AlarmCalculation can parse them. getPrayerTimes returns the whole list instead.
 */
package com.evvivan.ramadan.calendar.helper;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;

public class CheckPrayerTime {
    private Context mContext;

    public CheckPrayerTime(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Nothing is returned. The results replace the previously stored strings, and callers read
     * them back by key once this returns.
     */
    public void findPrayerTime(Calendar date) {


        SharedPrefCalendar sharedPrefCalendar = new SharedPrefCalendar(mContext);
        double latitude = sharedPrefCalendar.getfloatValue(SharedPrefCalendar.LATITUDE, 31.582045F);
        double longitude = sharedPrefCalendar.getfloatValue(SharedPrefCalendar.LONGITUDE, 74.32938F);
        PrayTime prayers = new PrayTime();
        double timezone;
        // getOffset gives milliseconds, including any daylight saving in effect at the current
        // instant. Dividing by 3,600,000.0 keeps fractions, so UTC+5 gives 5.0 and UTC+5:30 gives
        // 5.5.
        timezone = ((Calendar.getInstance().getTimeZone().getOffset(Calendar.getInstance().getTimeInMillis())) / (1000 * 60 * 60.0));
        int calculationMethod = sharedPrefCalendar.getIntegerValue(SharedPrefCalendar.CALC_METNOD_KEY, prayers.Makkah);
        prayers.setCalcMethod(calculationMethod);
        int asrJuristic = sharedPrefCalendar.getIntegerValue(SharedPrefCalendar.JURISTIC_KEY, prayers.Hanafi);
        prayers.setAsrJuristic(asrJuristic);
        int timeFormat = sharedPrefCalendar.getIntegerValue(SharedPrefCalendar.FORMAT_KEY, prayers.Time24);
        prayers.setTimeFormat(timeFormat);
        // Adjust Higher Latitudes
        prayers.setAdjustHighLats(prayers.AngleBased);
        int[] offsets = {0, 0, 0, 0, 0, 0, 0}; // {Fajr,Sunrise,Dhuhr,Asr,Sunset,Maghrib,Isha}
        prayers.tune(offsets);
        // Entries are read by position: 0, 2, 3, 5 and 6 are taken as Fajr, Dhuhr, Asr, Maghrib
        // and Isha, and entries 1 and 4 are not stored.
        ArrayList<String> prayerTimes = prayers.getPrayerTimes(date, latitude, longitude, timezone);
        String fajr = prayerTimes.get(0);
        String zuhr = prayerTimes.get(2);
        String asr = prayerTimes.get(3);
        String isha = prayerTimes.get(6);
        String magrib = prayerTimes.get(5);
        sharedPrefCalendar.setStringValue(SharedPrefCalendar.DHUHR_TIMES, zuhr);
        sharedPrefCalendar.setStringValue(SharedPrefCalendar.ASR_TIMES, asr);
        sharedPrefCalendar.setStringValue(SharedPrefCalendar.ISHA_TIMES, isha);
        // FAJAR_TIME and SEHOOR_TIME share one key string, as do MAGRIB_TIME and IFTAR_TIME, so
        // these writes also change what is read under the Sehoor and Iftar names.
        sharedPrefCalendar.setStringValue(SharedPrefCalendar.FAJAR_TIME, fajr);
        sharedPrefCalendar.setStringValue(SharedPrefCalendar.MAGRIB_TIME, magrib);


    }

    /**
     * Does the same setup as findPrayerTime, except that tune is not called. Nothing is written to
     * preferences.
     */
    public ArrayList<String> getPrayerTimes(Calendar date) {
        SharedPrefCalendar sharedPrefCalendar = new SharedPrefCalendar(mContext);
        double latitude = sharedPrefCalendar.getfloatValue(SharedPrefCalendar.LATITUDE, 31.582045F);
        double longitude = sharedPrefCalendar.getfloatValue(SharedPrefCalendar.LONGITUDE, 74.32938F);
        PrayTime prayers = new PrayTime();
        double timezone = ((Calendar.getInstance().getTimeZone().getOffset(Calendar.getInstance().getTimeInMillis())) / (1000 * 60 * 60.0));
        int calculationMethod = sharedPrefCalendar.getIntegerValue(SharedPrefCalendar.CALC_METNOD_KEY, prayers.Makkah);
        prayers.setCalcMethod(calculationMethod);
        int asrJuristic = sharedPrefCalendar.getIntegerValue(SharedPrefCalendar.JURISTIC_KEY, prayers.Hanafi);
        prayers.setAsrJuristic(asrJuristic);
        int timeFormat = sharedPrefCalendar.getIntegerValue(SharedPrefCalendar.FORMAT_KEY, prayers.Time24);
        prayers.setTimeFormat(timeFormat);
        // Adjust Higher Latitudes
        prayers.setAdjustHighLats(prayers.AngleBased);
        return prayers.getPrayerTimes(date, latitude, longitude, timezone);
    }
}
