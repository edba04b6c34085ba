package com.evvivan.ramadan.calendar.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evvivan.ramadan.calendar.alarm.SetPrayerAlarm;
import com.evvivan.ramadan.calendar.alarm.UpdatePrayerAlarm;
import com.evvivan.ramadan.calendar.helper.SharedPrefCalendar;

import java.util.Calendar;

public class RebootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Alarms are cleared by a reboot, so both are scheduled again here: a 23:01 alarm with
        // UPDATE_TIME_REQ, then the prayer alarms.
        new SetPrayerAlarm(context).setAlarm(23, 1, Calendar.getInstance(), SharedPrefCalendar.UPDATE_TIME_REQ);
        new UpdatePrayerAlarm(context).updateTime();
    }
}
