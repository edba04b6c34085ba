/*
 * Schedules a daily repeating wake-up alarm for a named prayer, fasting or dua event. setAlarm
 * first marks that event's alarm as on in SharedPrefCalendar and updates an optional icon. It then
 * moves the given calendar to the requested hour and minute, pushes the trigger a day ahead if
 * that moment has already passed, and registers a broadcast with the system alarm service. One
 * shared instance, built lazily from the application context, holds the preference helper used for
 * every call.
 */
package com.evvivan.ramadan.calendar.mangers;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.ImageView;

import com.evvivan.ramadan.calendar.R;
import com.evvivan.ramadan.calendar.RamadanCalendarApplication;
import com.evvivan.ramadan.calendar.helper.SharedPrefCalendar;
import com.evvivan.ramadan.calendar.receiver.RamadanAlarmReceiver;
import com.evvivan.ramadan.calendar.receiver.UpdateTime;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * This class is used for setting the alarm to ring at a specific time.
 */
public class AlarmManager {

    private final String TAG = AlarmManager.class.getSimpleName();
    /**
     * Holds the application context taken at construction, not an activity, which is why the lint
     * warning about a static context is suppressed here.
     */
    @SuppressLint("StaticFieldLeak")
    private static AlarmManager manager;
    private SharedPrefCalendar sharedPrefs;
    private Context context;

    private AlarmManager() {
        context = RamadanCalendarApplication.getContext();
        sharedPrefs = new SharedPrefCalendar(context);
    }

    /**
     * @return the single instance of this class
     */
    public static AlarmManager getInstance() {

        // Created on the first call; every later call returns the same object and its preference
        // helper.
        if (manager == null)
            manager = new AlarmManager();


        return manager;
    }

    /**
     * Set the alarm to a certain time, repeating daily.
     */
    public void setAlarm(final int hour, final int minute, final GregorianCalendar calendar, String tag, int code, ImageView dashboard) {


        // Marks the event's alarm as enabled under a per-tag preference key; a tag matching no
        // case sets no flag but is still scheduled below.
        switch (tag) {
            case "Fajr":
                sharedPrefs.setBooleanValue("fajrAlarm", true);
                break;

            case "Zuhr":
                sharedPrefs.setBooleanValue("dhuhrAlarm", true);
                break;

            case "Asr":
                sharedPrefs.setBooleanValue("asrAlarm", true);
                break;

            case "Magrib":
                sharedPrefs.setBooleanValue("maghribAlarm", true);

                break;
            case "Isha":
                sharedPrefs.setBooleanValue("ishaAlarm", true);
                break;
            case "sehoor":
                sharedPrefs.setBooleanValue("sehrAlarm", true);
                break;
            case "Iftar":
                sharedPrefs.setBooleanValue("iftarAlarm", true);
                break;
            case "Dua":
                sharedPrefs.setBooleanValue("duaAlarm", true);
                break;
        }
        // Sehoor and Iftar get the larger icon; any other tag gets the smaller one, and a null
        // view skips this step.
        if (dashboard != null) {
            if (tag.equals("sehoor") || tag.equals("Iftar")) {
                dashboard.setImageResource(R.drawable.ic_alarm_on_48dp);
            } else {
                dashboard.setImageResource(R.drawable.ic_alarm_on_24dp);
            }
        }
        // Read before the calendar is changed so the comparison below is against the real current
        // moment, not the caller's date.
        long currentTimeInMillis = Calendar.getInstance().getTimeInMillis();

        // set alarm for the requested time of day
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        // Only the time of day is replaced; the calendar's date is kept, so the caller chooses
        // which day the first trigger falls on.
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);


        // Example: now is 20:00 and the request is 05:00 on today's date, so this value lies in
        // the past and the branch below moves it to 05:00 tomorrow.
        long alarmTimeInMillis = calendar.getTimeInMillis();

        // to make sure alarm doesn't ring right away if the time has already passed,
        // add 1 day to alarm
        if (alarmTimeInMillis < currentTimeInMillis) {
            // The day is added only to read the later millis, then taken back, so the caller's
            // calendar keeps its date while its hour and minute stay changed.
            calendar.add(Calendar.DATE, 1);
            alarmTimeInMillis = calendar.getTimeInMillis();
            calendar.add(Calendar.DATE, -1);
        }

        // If the service is unavailable nothing is scheduled, although the enabled flag above has
        // already been written.
        android.app.AlarmManager alarmManager = (android.app.AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            Log.d(TAG, "IntentHourofDay: " + hour);
            Log.d(TAG, "IntentMinute: " + minute);
            Log.d(TAG, "IntentTag: " + tag);
            Log.d(TAG, "IntentCode: " + code);
            Log.d(TAG, "Date: " + calendar.getTime());
            // code is the PendingIntent request code. With FLAG_UPDATE_CURRENT, scheduling the
            // same code again replaces the earlier alarm rather than adding one. UPDATE_TIME_REQ
            // targets UpdateTime; every other code targets RamadanAlarmReceiver.
            if (code == SharedPrefCalendar.UPDATE_TIME_REQ) {
                Intent intent = new Intent(context, UpdateTime.class);
                intent.putExtra("Tag", tag);
                alarmManager.setRepeating(android.app.AlarmManager.RTC_WAKEUP, alarmTimeInMillis, android.app.AlarmManager.INTERVAL_DAY, PendingIntent.getBroadcast(context, code, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            } else {
                Intent intent = new Intent(context, RamadanAlarmReceiver.class);
                intent.putExtra("Tag", tag);
                alarmManager.setRepeating(android.app.AlarmManager.RTC_WAKEUP, alarmTimeInMillis, android.app.AlarmManager.INTERVAL_DAY, PendingIntent.getBroadcast(context, code, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            }
        }
    }
}
