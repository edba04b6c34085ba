package com.evvivan.ramadan.calendar;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for the classes that have none of their own: the alarm and ads
 * managers, the alarm receiver and the ringtone services.
 */
public class RamadanCalendarApplication extends Application {
    @SuppressLint("StaticFieldLeak")
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
