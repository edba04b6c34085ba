/*
 * Drives the app's screens under Robolectric and checks what they leave behind: preference values,
 * activities they ask to start, scheduled alarms and shown dialogs. Each test builds new
 * activities against the inherited prefs and app fixture. It then advances the main looper, either
 * by a set time or until idle, so that posted work, delayed launches and click handlers have run
 * before anything is asserted. Date checks compare the app's text with a Hijri date that hijri
 * builds separately from UmmalquraCalendar, moved by a given number of days.
 */
package com.evvivan.ramadan.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;

import com.evvivan.ramadan.calendar.receiver.UpdateTime;
import com.evvivan.ramadan.calendar.views.activities.MainActivity;
import com.evvivan.ramadan.calendar.views.activities.SettingsActivity;
import com.evvivan.ramadan.calendar.views.activities.SplashActivity;
import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MainScreenTest extends AppTestCase {
    /**
     * Indexed by UmmalquraCalendar's zero-based MONTH field, so index 8 reads Ramadan; since the
     * subtitle is compared with equals, every spelling here, curly apostrophes included, has to
     * match the app's text exactly.
     */
    private static final String[] MONTHS = {"Muharram", "Safar", "Rabiul-Awwal", "Rabi-uthani",
            "Jumadi-ul-Awwal", "Jumadi-uthani", "Rajab", "Sha’ban", "Ramadan", "Shawwal",
            "Zhul-Q’ada", "Zhul-Hijja"};

    @Test
    public void splashSetsCountersAndOpensMainAfterItsDelay() {
        // Stored as true before the splash runs, so the check below shows the splash keeps an
        // existing notify setting rather than overwriting it.
        prefs.setBooleanValue("notify_alarms", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The -1 default tells a key that was never written apart from the 0 the splash must
        // store.
        assertEquals(0, prefs.getIntegerValue("name_counter", -1));
        assertTrue(prefs.getBoolealValue("notify_alarms", false));
        assertTrue(prefs.contains("last_date"));
        // Idling 1400 ms and then 100 ms more brackets the delay: nothing may start by 1400 ms and
        // MainActivity must be requested by 1500 ms, so the delay lies in (1400, 1500] ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backDuringTheSplashStopsIt() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.onBackPressed();
        // 2000 ms is past the 1500 ms bound above, so any start seen here would mean the back
        // press left the pending launch in place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void firstRunOpensSettingsOnceAndSchedulesTheDailyUpdate() {
        // With empty prefs this build counts as a first run and requests Settings; the second
        // build below must see that run recorded and request nothing.
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(SettingsActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        ScheduledAlarm update = alarm(6);
        assertEquals(UpdateTime.class.getName(), shadowOf(update.operation).getSavedIntent().getComponent().getClassName());
        Calendar at = Calendar.getInstance();
        // The trigger time is read in the default time zone, so 23:01:00 is checked as local clock
        // time, repeating once a day.
        at.setTimeInMillis(update.triggerAtTime);
        assertEquals(23, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(1, at.get(Calendar.MINUTE));
        assertEquals(0, at.get(Calendar.SECOND));
        assertEquals(android.app.AlarmManager.INTERVAL_DAY, update.interval);

        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void toolbarShowsTheGregorianAndTheShiftedIslamicDate() {
        // with nothing stored, the subtitle, the settings preview and today's date agree
        MainActivity activity = home();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // With no dateDifference stored, the subtitle and the settings preview both equal today's
        // Hijri date with no shift.
        assertEquals(hijri(0), activity.getToolbar().getSubtitle().toString());
        assertEquals(hijri(0), text(settings, R.id.today_date));

        // The stored value is a spinner position, not a day count: position 3 gives a one-day step
        // back, while position 0 gives two days ahead in the save test.
        prefs.setIntegerValue("dateDifference", 3);
        activity = home();
        // Default locale, with no space after the comma, so the title text must match this pattern
        // character for character.
        assertEquals(new SimpleDateFormat("EEEE,dd MMMM", Locale.getDefault()).format(new Date()),
                activity.getToolbar().getTitle().toString());
        assertEquals(hijri(-1), activity.getToolbar().getSubtitle().toString());
    }

    /**
     * Takes today's Umm al-Qura date, moves it by shift days and formats it as day, month name,
     * year and "AH". For example, day 1 of month index 8 reads "1 Ramadan <year> AH".
     */
    private static String hijri(int shift) {
        UmmalquraCalendar date = new UmmalquraCalendar();
        // Calendar.add rolls the month and year over, so a shift across a month end still yields a
        // valid date.
        date.add(Calendar.DATE, shift);
        return date.get(Calendar.DAY_OF_MONTH) + " " + MONTHS[date.get(Calendar.MONTH)] + " " + date.get(Calendar.YEAR) + " AH";
    }

    @Test
    public void settingsSaveStoresEveryChoiceAndTheSwitchAtOnce() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = controller.get();
        int[] spinners = {R.id.ringtone_item, R.id.calculation_item, R.id.juristic_item, R.id.format_item, R.id.date_difference};
        // Each position is later compared with the value saved under the matching key. Position 0
        // for date_difference shows up as a two-day forward shift in the preview.
        int[] positions = {3, 2, 1, 1, 0};
        for (int i = 0; i < spinners.length; i++)
            ((Spinner) settings.findViewById(spinners[i])).setSelection(positions[i]);
        // Spinner selection callbacks are posted, so the looper is drained before the preview text
        // is read.
        idle();
        assertEquals(hijri(2), text(settings, R.id.today_date));

        ((SwitchCompat) settings.findViewById(R.id.notify)).setChecked(true);
        // The switch writes its pref at once, while spinner choices wait for Save, as the
        // still-absent calcMethodKey shows.
        assertTrue(prefs.getBoolealValue("notify_alarms", false));
        assertFalse(prefs.contains("calcMethodKey"));

        // Save must store all five positions under their keys and then finish the activity.
        shadowOf(settings).clickMenuItem(R.id.action_save);
        String[] keys = {"ringtone", "calcMethodKey", "juristicKey", "formatKey", "dateDifference"};
        for (int i = 0; i < keys.length; i++)
            assertEquals(keys[i], positions[i], prefs.getIntegerValue(keys[i], -1));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void settingsLeftWithoutSaveStoreNothing() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((Spinner) settings.findViewById(R.id.calculation_item)).setSelection(4);
        // Draining runs the selection callback, which must still not write calcMethodKey before
        // Back.
        idle();
        settings.onBackPressed();
        assertFalse(prefs.contains("calcMethodKey"));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void backOnHomeAsksBeforeExiting() {
        MainActivity activity = home();
        // The first press only opens a confirmation. The negative button closes it and keeps the
        // activity, while the positive button on a second press finishes it.
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Dismissal and finishing run through the looper, so it is drained before the checks.
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void installLinksOpenTheStoreFirstThenTheWebPage() {
        MainActivity activity = home();
        // Activity checking is still off here, so the store URI intent is recorded as started even
        // though nothing resolves it.
        click(activity, R.id.name_install);
        assertEquals(Uri.parse("market://details?id=com.evvivan.allahnames"), shadowOf(activity).getNextStartedActivity().getData());

        // With checking on, starting an intent that no activity resolves throws. Only the https
        // intent registered below can succeed, so cp_ad must end up starting the web page.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.evvivan.islamic.status.downloader"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        click(activity, R.id.cp_ad);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(web.getData(), started.getData());
    }
}
