/*
 * Wraps one private SharedPreferences file in typed getters and setters, and names the keys and
 * alarm request codes the app uses. Each call opens the file by name from the constructor's
 * context, so instances hold no data and any number of them see the same values. Writes use apply,
 * which updates memory at once and saves to disk in the background. AlarmCalculation turns a saved
 * time string back into hour and minute, following the saved format.
 */
package com.evvivan.ramadan.calendar.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvivan.ramadan.calendar.RamadanCalendarApplication;

import java.util.Scanner;

public class SharedPrefCalendar {
    private Context mContext;
    /**
     * File name of shared preferences.
     */
    private static final String CALCENDER_NAME = "calenderPef";
    /**
     * These strings are what is stored on disk; changing one makes previously saved values
     * unreachable under the new name.
     */
    public static final String DHUHR_ALARM = "dhuhrAlarm";
    public static final String ASR_ALARM = "asrAlarm";
    public static final String DUA_ALARM = "duaAlarm";
    public static final String FAJR_ALARM = "fajrAlarm";
    public static final String ISHA_ALARM = "ishaAlarm";
    public static final String MAGHRIB_ALARM = "maghribAlarm";
    public static final String SEHR_ALARM = "sehrAlarm";
    public static final String IFTAR_ALARM = "iftarAlarm";
    public static final String DHUHR_ALARM_TIME = "dhuhrAlarmtime";
    public static final String ASR_ALARM_TIME = "asrAlarmtime";
    public static final String DUA_ALARM_TIME = "duaAlarmtime";
    public static final String FAJR_ALARM_TIME = "fajrAlarmtime";
    public static final String ISHA_ALARM_TIME = "ishaAlarmtime";
    public static final String MAGHRIB_ALARM_TIME = "maghribAlarmtime";
    public static final String SEHRI_ALARM_TIME = "sehrAlarmtime";
    public static final String IFTAR_ALARM_TIME = "iftarAlarmtime";
    public static final int FAJR_REQ = 1;
    public static final int ZUHR_REQ = 2;
    public static final int ASR_REQ = 3;
    public static final int MAGHRIB_REQ = 4;
    public static final int ISHA_REQ = 5;
    public static final int UPDATE_TIME_REQ = 6;
    public static final int SEHRI_REQ = 7;
    public static final int IFTARI_REQ = 8;
    public static final int DUA_REQ = 9;
    public static final String SAVE_SETTING = "saveSetting";
    public static final String LATITUDE = "latitude";
    /**
     * The stored key is the exact string "longutie", and saved longitudes live under it.
     */
    public static final String LONGITUDE = "longutie";
    public static final String DATE_DIFFERENCE = "dateDifference";
    public static final String LOCATION_KEY = "locationKey";
    public static final String CALC_METNOD_KEY = "calcMethodKey";
    public static final String JURISTIC_KEY = "juristicKey";
    public static final String FORMAT_KEY = "formatKey";
    public static final String RINGTONE_KEY = "ringtone";
    /**
     * FAJAR_TIME and SEHOOR_TIME share one key string, as do MAGRIB_TIME and IFTAR_TIME below, so
     * writing under either name changes what the other reads.
     */
    public static final String FAJAR_TIME = "sehoorTime";
    public static final String SEHOOR_TIME = "sehoorTime";
    public static final String DHUHR_TIMES = "dhuhrTime";
    public static final String ASR_TIMES = "asrTime";
    public static final String ISHA_TIMES = "ishaTime";
    public static final String MAGRIB_TIME = "iftarTime";
    public static final String IFTAR_TIME = "iftarTime";
    public static final String SNOOZE_TAG = "snoozetag";

    public SharedPrefCalendar(Context context) {
        this.mContext = context;
    }

    public boolean contains(String key) {
        SharedPreferences preferences = mContext.getSharedPreferences(CALCENDER_NAME, Context.MODE_PRIVATE);
        return preferences.contains(key);
    }

    public void setIntegerValue(String key, int value) {
        SharedPreferences preferences = mContext.getSharedPreferences(CALCENDER_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        // apply returns before the disk write finishes, but a getter called right after already
        // sees the new value.
        editor.apply();
    }
    public void setLongValue(String key, long value) {
        SharedPreferences preferences = mContext.getSharedPreferences(CALCENDER_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }
    public void setStringValue(String key, String value) {
        SharedPreferences preferences = mContext.getSharedPreferences(CALCENDER_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }


    public long getLongValue(String key) {
        SharedPreferences prefs = mContext.getSharedPreferences(CALCENDER_NAME, Context.MODE_PRIVATE);
        // This getter takes no default: a missing key gives 0.
        return prefs.getLong(key, 0);
    }
    public int getIntegerValue(String key, int defaultValue) {
        SharedPreferences prefs = mContext.getSharedPreferences(CALCENDER_NAME, Context.MODE_PRIVATE);
        return prefs.getInt(key, defaultValue);
    }

    public String getStringValue(String key, String defaultValue) {
        SharedPreferences prefs = mContext.getSharedPreferences(CALCENDER_NAME, Context.MODE_PRIVATE);
        return prefs.getString(key, defaultValue);
    }
    public void setfloatValue(String key, float value) {
        SharedPreferences preferences = mContext.getSharedPreferences(CALCENDER_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    /**
     * Values are held as float, so a latitude or longitude keeps only about seven significant
     * digits.
     */
    public float getfloatValue(String key, float defaultValue) {
        SharedPreferences prefs = mContext.getSharedPreferences(CALCENDER_NAME, Context.MODE_PRIVATE);
        return prefs.getFloat(key, defaultValue);
    }
    public void setBooleanValue(String key, boolean value) {
        SharedPreferences preferences = mContext.getSharedPreferences(CALCENDER_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }
    public boolean getBoolealValue(String key, boolean defaultValue) {
        SharedPreferences prefs = mContext.getSharedPreferences(CALCENDER_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * a method to calculate alarm for a specific time
     *
     * @param key store time against this key
     */
    public int[] AlarmCalculation(String key) {
        // Reads through the application context rather than mContext; both open the same file
        // name.
        SharedPrefCalendar sharedPrefCalendar = new SharedPrefCalendar(RamadanCalendarApplication.getContext());
        int[] times = {0, 0};
        String sTime = sharedPrefCalendar.getStringValue(key, null);
        int hour = 0, min = 0;
        // An unset format counts as 0. Format 0 expects "H:mm", so "05:30" gives {5, 30}; any
        // other value expects "h:mm am" or "h:mm pm".
        int timeFormat = sharedPrefCalendar.getIntegerValue(SharedPrefCalendar.FORMAT_KEY, 0);
        if (timeFormat == 0) {
            // As in the 12-hour branch, a missing value gives {0, 0}.
            if (sTime != null) {
                String[] time = sTime.split(":");
                hour = Integer.parseInt(time[0]);
                min = Integer.parseInt(time[1]);
            }
        } else {
            if (sTime != null) {
                // The text needs a space before the suffix. Without one, time[1] is out of range
                // and the method throws, as it also does on a non-numeric hour.
                String[] time = sTime.split(" ");
                sTime = time[0];
                // 12-hour clock: 12 am is hour 0, 12 pm is hour 12
                if (time[1].equalsIgnoreCase("am")) {
                    String[] sTimes = sTime.split(":");
                    hour = Integer.parseInt(sTimes[0]) % 12;
                    min = Integer.parseInt(sTimes[1]);
                } else {
                    String[] sTimes = sTime.split(":");
                    // Any suffix other than "am", in any case, is taken as pm: "7:45 pm" gives 7 %
                    // 12 + 12 = 19.
                    hour = Integer.parseInt(sTimes[0]) % 12 + 12;
                    // Takes the first run of digits in the minutes part, skipping any non-digits
                    // around it. A minutes part with no digit throws.
                    Scanner scanner = new Scanner(sTimes[1]).useDelimiter("[^0-9]+");
                    min = scanner.nextInt();
                }
            }
        }
        // Only the 12-hour path limits the hour, and neither path checks the minute, so "25:70" in
        // format 0 gives {25, 70}.
        times[0] = hour;
        times[1] = min;
        return times;
    }
}
