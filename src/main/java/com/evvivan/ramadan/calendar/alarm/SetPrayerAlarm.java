package com.evvivan.ramadan.calendar.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.evvivan.ramadan.calendar.helper.SharedPrefCalendar;
import com.evvivan.ramadan.calendar.receiver.RamadanAlarmReceiver;
import com.evvivan.ramadan.calendar.receiver.UpdateTime;

import java.util.Calendar;

/**
 * Schedules daily repeating broadcasts. The request code tells alarms apart, so scheduling again
 * under the same code replaces only that alarm.
 */
public class SetPrayerAlarm {

    private AlarmManager alarmManager;
    private Context mContext;


    public SetPrayerAlarm(Context context) {
        mContext = context;
    }

    /**
     * starts a daily repeating alarm at the given time
     *
     * @param hour    hour
     * @param min     minute
     * @param calAlarm calendar of alarm
     * @param cancelId request code of the alarm; UPDATE_TIME_REQ schedules the time update
     */

    public void setAlarm(int hour, int min, Calendar calAlarm, int cancelId) {

        long currenttime = Calendar.getInstance()
                .getTimeInMillis();

        calAlarm.set(Calendar.HOUR_OF_DAY, hour);
        calAlarm.set(Calendar.MINUTE, min);
        calAlarm.set(Calendar.SECOND, 0);
        calAlarm.set(Calendar.MILLISECOND, 0);

        long selectedTime = calAlarm.getTimeInMillis();

        // If today's time has passed, the first trigger moves to tomorrow. For example, at 18:00
        // an alarm for 05:10 first fires tomorrow at 05:10. The date is then set back so the
        // caller's calendar keeps today's date.
        if (selectedTime < currenttime) {
            calAlarm.add(Calendar.DATE, 1);
            selectedTime = calAlarm.getTimeInMillis();
            calAlarm.add(Calendar.DATE, -1);
        }


        // UPDATE_TIME_REQ targets UpdateTime. Every other code targets RamadanAlarmReceiver.
        if(cancelId==SharedPrefCalendar.UPDATE_TIME_REQ){
            Intent intent = new Intent(mContext, UpdateTime.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    mContext,
                    cancelId,
                    intent,
                    0);


            getAlarmManager()
                    .setRepeating(AlarmManager.RTC_WAKEUP,
                            selectedTime, AlarmManager.INTERVAL_DAY,
                            pendingIntent);
        }else {

            Intent intent = new Intent(mContext, RamadanAlarmReceiver.class);
            // Codes 1 to 5 are Fajr to Isha, tagged as mangers.AlarmManager tags them.
            intent.putExtra("Tag", new String[]{null, "Fajr", "Zuhr", "Asr", "Magrib", "Isha"}[cancelId]);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    mContext,
                    cancelId,
                    intent,
                    0);


            getAlarmManager()
                    .setRepeating(AlarmManager.RTC_WAKEUP,
                            selectedTime, AlarmManager.INTERVAL_DAY,
                            pendingIntent);
        }

    }

    /**
     * Fetched lazily on first use, then cached.
     */
    private AlarmManager getAlarmManager() {
        if (alarmManager == null)
            alarmManager = (AlarmManager) mContext.getSystemService(Context
                    .ALARM_SERVICE);
        return alarmManager;
    }

    /**
     * Cancels alarm
     *
     * @param cancelId alarm to be canceled
     */

    public void cancelAlarm(int cancelId) {

        // Only intents for RamadanAlarmReceiver with the same request code match. The
        // UPDATE_TIME_REQ alarm targets UpdateTime and is not matched here.
        Intent intent = new Intent(mContext, RamadanAlarmReceiver.class);
        alarmManager = (AlarmManager) mContext.getSystemService(Context
                .ALARM_SERVICE);

        PendingIntent pendingIntent = PendingIntent.getBroadcast
                (mContext, cancelId, intent, 0);

        alarmManager.cancel
                (pendingIntent);
    }

}
