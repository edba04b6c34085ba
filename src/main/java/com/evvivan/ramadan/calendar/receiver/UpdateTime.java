package com.evvivan.ramadan.calendar.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evvivan.ramadan.calendar.alarm.UpdatePrayerAlarm;

public class UpdateTime extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {

        // Runs on each firing of the UPDATE_TIME_REQ alarm and refreshes the prayer alarm times.
        new UpdatePrayerAlarm(context).updateTime();
    }
}
