/*
 * Base for the Robolectric tests. Before each test it resets static state and hands subclasses the
 * application and a SharedPrefCalendar over it. It then offers helpers to open the home screen,
 * compute the times the screens should show, run the main looper, read and click views, and look
 * up scheduled alarms by request code. Helpers that open activities or click run the main looper
 * afterwards, so posted work is done before a test reads the result.
 */
package com.evvivan.ramadan.calendar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evvivan.ramadan.calendar.database.DatabaseAccess;
import com.evvivan.ramadan.calendar.helper.JobServiceRingtone;
import com.evvivan.ramadan.calendar.helper.PrayTime;
import com.evvivan.ramadan.calendar.helper.SharedPrefCalendar;
import com.evvivan.ramadan.calendar.mangers.AdsManager;
import com.evvivan.ramadan.calendar.mangers.AlarmManager;
import com.evvivan.ramadan.calendar.views.activities.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Shared set-up: a fresh application for each test, so the app's singletons, which keep the first
 * application they see, are cleared before it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected Application app;
    protected SharedPrefCalendar prefs;

    @Before
    public void clearSingletons() throws Exception {
        // Class and static field names are looked up by reflection; if one is renamed,
        // getDeclaredField throws and every test fails in set-up.
        Object[][] fields = {{AlarmManager.class, "manager"}, {AdsManager.class, "manager"},
                {DatabaseAccess.class, "instance"}, {EventBus.class, "defaultInstance"}};
        for (Object[] f : fields) {
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            // The fields are private, so access has to be opened before they can be written.
            field.setAccessible(true);
            // A null target writes the static field, so the next getInstance builds a new instance
            // for this test's application.
            field.set(null, null);
        }
        // A ringtone left by an earlier test would break the null checks after a silenced ring.
        JobServiceRingtone.ringtone = null;
        app = RuntimeEnvironment.getApplication();
        prefs = new SharedPrefCalendar(app);
    }

    /** The home screen after the first run. */
    protected MainActivity home() {
        prefs.setBooleanValue("saveSetting", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Fajr, Dhuhr, Asr, Maghrib and Isha as PrayTime gives them for the date and stored settings. */
    protected List<String> expectedTimes(Calendar date, double latitude, double longitude) {
        // Uses the same keys and defaults as the stored settings, so its results match the screens
        // without any settings stored. High-latitude adjustment stays at PrayTime's default and no
        // offsets are tuned.
        PrayTime prayTime = new PrayTime();
        prayTime.setCalcMethod(prefs.getIntegerValue("calcMethodKey", prayTime.Makkah));
        prayTime.setAsrJuristic(prefs.getIntegerValue("juristicKey", prayTime.Hanafi));
        prayTime.setTimeFormat(prefs.getIntegerValue("formatKey", prayTime.Time24));
        // The zone offset at this moment in hours, for example 18000000 ms gives 5.0.
        List<String> all = prayTime.getPrayerTimes(date, latitude, longitude,
                TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000.0);
        List<String> five = new ArrayList<>();
        // Drops Sunrise (1) and Sunset (4), so the list is Fajr, Dhuhr, Asr, Maghrib and Isha.
        for (int i : new int[]{0, 2, 3, 5, 6}) five.add(all.get(i));
        return five;
    }

    protected void idle() {
        // Runs only the tasks already due; delayed tasks need idleFor to advance the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected String text(View root, int id) {
        // The view must be a TextView, or the cast fails.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected List<ScheduledAlarm> alarms() {
        return shadowOf((android.app.AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /** The alarm scheduled under a request code, or null. */
    protected ScheduledAlarm alarm(int code) {
        // A linear scan returns the first alarm whose PendingIntent has that request code.
        for (ScheduledAlarm alarm : alarms())
            if (shadowOf(alarm.operation).getRequestCode() == code) return alarm;
        return null;
    }

    protected static String tag(PendingIntent operation) {
        return shadowOf(operation).getSavedIntent().getStringExtra("Tag");
    }
}
