/*
 * Drives the alarm flow from start to finish under Robolectric: alarms set and cancelled from the
 * home screen's icons through a time picker, and a ring through the receiver, which the tests
 * expect to store the next time, rearm and notify. It also covers dismiss and snooze through the
 * ringtone services, and re-arming after boot or a daily update. Each test starts from
 * AppTestCase's reset state and drives the app with broadcasts, clicks and service controllers. It
 * then reads back the preferences, the views, Robolectric's scheduled alarms and the notification
 * under id 123. Alarms are found by request code and their "Tag" extra, and expected prayer times
 * come from expectedTimes for the same coordinates.
 */
package com.evvivan.ramadan.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.Ringtone;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.Spinner;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import com.evvivan.ramadan.calendar.helper.JobServiceRingtone;
import com.evvivan.ramadan.calendar.helper.RingtonePlayingService;
import com.evvivan.ramadan.calendar.receiver.RamadanAlarmReceiver;
import com.evvivan.ramadan.calendar.receiver.UpdateTime;
import com.evvivan.ramadan.calendar.views.activities.MainActivity;
import com.evvivan.ramadan.calendar.views.activities.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class AlarmTest extends AppTestCase {

    /**
     * Click already idles the main looper, so any dialog the tap opens is shown by now.
     */
    private TimePickerDialog tapAlarm(MainActivity activity, int icon) {
        click(activity, icon);
        // This is Robolectric's latest dialog, so it is the picker only when the tap opened one.
        return (TimePickerDialog) ShadowDialog.getLatestDialog();
    }

    private static String hourMinute(long millis) {
        // Formats in the JVM's default zone, the same zone the app sees, so "23:59" is the local
        // wall-clock time of a trigger.
        return new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(millis);
    }

    private Notification notification() {
        // Gives the notification posted under id 123, or null when none is showing; the dismiss
        // and snooze checks rely on that null.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(123);
    }

    /** The host has the sound of this raw id to play, and its ringer is not silent. */
    private void playable(int rawId) {
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        // Registers a 600 ms clip with no preparation delay under the raw sound's android.resource
        // URI, so a player set to that sound can be prepared and started in the shadow media
        // player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("android.resource://" + app.getPackageName() + "/" + rawId)),
                new ShadowMediaPlayer.MediaInfo(600, 0));
    }

    /** Tomorrow's Dhuhr as far from it as a ring at now is from today's, as the receiver stores it. */
    private String nextDhuhr(Calendar now, Calendar tomorrow, float longitude) {
        // get(1) of the five times is Dhuhr, in "HH:mm" because these tests leave formatKey at its
        // 24-hour default.
        String[] today = expectedTimes(now, 31.582045f, longitude).get(1).split(":");
        String[] next = expectedTimes(tomorrow, 31.582045f, longitude).get(1).split(":");
        // Adds tomorrow's Dhuhr minus today's to the ring time, in minutes. Example: today 12:59,
        // tomorrow 13:00, ring at 15:20 gives (13 - 12 + 15) * 60 + 0 - 59 + 20 = 921. floorMod
        // keeps a sum past midnight inside one day, so 1440 becomes 0.
        int minutes = Math.floorMod((Integer.parseInt(next[0]) - Integer.parseInt(today[0]) + now.get(Calendar.HOUR_OF_DAY)) * 60
                + Integer.parseInt(next[1]) - Integer.parseInt(today[1]) + now.get(Calendar.MINUTE), 24 * 60);
        // Hour and minute are joined without zero padding, so 921 gives "15:21" and 0 gives "0:0",
        // matching the receiver's stored form.
        return minutes / 60 + ":" + minutes % 60;
    }

    private void ring(String tag) {
        // An explicit broadcast to the receiver with the prayer's tag, as a scheduled alarm would
        // carry it.
        app.sendBroadcast(new Intent(app, RamadanAlarmReceiver.class).putExtra("Tag", tag));
        // Lets onReceive and anything it posts finish before the test reads preferences, alarms or
        // the notification.
        idle();
    }

    @Test
    public void alarmIconSetsADailyAlarmAndASecondTapCancelsIt() {
        MainActivity activity = home();
        TimePickerDialog picker = tapAlarm(activity, R.id.fajar_alarm);
        // The picker is expected to open at the stored Fajr time, kept as "HH:mm" under this key.
        String[] fajr = prefs.getStringValue("sehoorTime", null).split(":");
        assertEquals(Integer.parseInt(fajr[0]), shadowOf(picker).getHourOfDay());
        assertEquals(Integer.parseInt(fajr[1]), shadowOf(picker).getMinute());

        // a time still to come today, which the alarm keeps without its seconds
        picker.updateTime(23, 59);
        // Pressing OK runs the picker's listener; the idle after it lets the label update and the
        // alarm get scheduled.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("23:59", text(activity, R.id.fajar_alarm_time));
        assertTrue(prefs.getBoolealValue("fajrAlarm", false));
        // Fajr's alarm lives under request code 1, repeats daily and wakes the device.
        ScheduledAlarm alarm = alarm(1);
        assertEquals(android.app.AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(android.app.AlarmManager.INTERVAL_DAY, alarm.interval);
        assertEquals("23:59", hourMinute(alarm.triggerAtTime));
        // The trigger time is a whole minute, so its seconds field is 0.
        assertEquals(0, alarm.triggerAtTime / 1000 % 60);
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        assertEquals(RamadanAlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals("Fajr", tag(alarm.operation));

        // A second tap on an alarm that is on cancels it at once, with no picker.
        click(activity, R.id.fajar_alarm);
        assertFalse(prefs.getBoolealValue("fajrAlarm", true));
        assertEquals("", text(activity, R.id.fajar_alarm_time));
        // Cancelling removes the alarm from the alarm manager, not just the flag.
        assertNull(alarm(1));

        picker = tapAlarm(activity, R.id.sehar_alarm);
        picker.updateTime(4, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("(04:30)", text(activity, R.id.sehar_alarm_time));
        // The Sehar alarm uses request code 7 and the tag "sehoor", and its label is wrapped in
        // parentheses.
        assertEquals("sehoor", tag(alarm(7).operation));

        // in 12-hour mode a Dhuhr at 12:xx pm opens the picker at 12
        prefs.setIntegerValue("formatKey", 1);
        // 240000 ms is 4 minutes of clock time, one degree of longitude, so the zone offset over
        // it is the zone's meridian. Example: UTC+5 gives 18000000 / 240000 = 75, minus 7.5 is
        // 67.5. Half an hour west of the meridian puts Dhuhr inside the 12 o'clock hour whatever
        // the equation of time.
        prefs.setfloatValue("longutie", TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 240000f - 7.5f);
        picker = tapAlarm(home(), R.id.zohar_alarm);
        assertTrue(prefs.getStringValue("dhuhrTime", null).matches("12:\\d\\d pm"));
        // In 12-hour mode "12:xx pm" must open the picker at hour 12, not 0 or 24.
        assertEquals(12, shadowOf(picker).getHourOfDay());
    }

    @Test
    public void pickerOpenWhileTheScreenIsRecreatedStillSetsItsAlarm() {
        // Stored before the activity is built, so it opens as after the first run.
        prefs.setBooleanValue("saveSetting", true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        tapAlarm(controller.get(), R.id.asar_alarm);
        // Recreating destroys the activity while the picker is open; the dialog must come back
        // through its fragment.
        controller.recreate();
        idle();
        // The fragment manager restores the fragment tagged "timePicker", and its dialog is the
        // one the user would see.
        Dialog restored = ((DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("timePicker")).getDialog();
        // Finds the platform's own TimePicker inside the restored dialog, to read the time it
        // shows.
        TimePicker shown = restored.findViewById(Resources.getSystem().getIdentifier("timePicker", "id", "android"));
        ((TimePickerDialog) restored).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(prefs.getBoolealValue("asrAlarm", false));
        assertEquals("Asr", tag(alarm(3).operation));
        // The alarm must fire at the time shown in the restored picker, with no reset to another
        // time.
        assertEquals(String.format("%02d:%02d", shown.getHour(), shown.getMinute()), hourMinute(alarm(3).triggerAtTime));
    }

    @Test
    public void savedAlarmsShowAgainOnTheHomeScreen() {
        // Stored flags and times alone must bring the labels back on a new home screen; the Dua
        // label is wrapped in parentheses.
        prefs.setBooleanValue("ishaAlarm", true);
        prefs.setStringValue("ishaAlarmtime", "19:30");
        prefs.setBooleanValue("duaAlarm", true);
        prefs.setStringValue("duaAlarmtime", "21:00");
        MainActivity activity = home();
        assertEquals("19:30", text(activity, R.id.isha_alarm_time));
        assertEquals("(21:00)", text(activity, R.id.dua_time));
    }

    @Test
    public void ringingAlarmStoresTheNextTimeRearmsAndNotifies() {
        // Both raw sounds are registered, so whichever the stored ringtone selects can play.
        prefs.setIntegerValue("ringtone", 2);
        playable(R.raw.ring_chime);
        playable(R.raw.ring_sound);
        prefs.setBooleanValue("fajrAlarm", true);
        MainActivity activity = home();
        // Fajr's flag is on, so the ring is expected to store its next time and rearm request code
        // 1.
        ring("Fajr");
        String next = prefs.getStringValue("fajrAlarmtime", null);
        assertTrue(next, next.matches("\\d{1,2}:\\d{1,2}"));
        assertEquals(next, text(activity, R.id.fajar_alarm_time));
        assertEquals("Fajr", tag(alarm(1).operation));
        // The receiver starts a ringtone of its own before the foreground service runs.
        Ringtone first = JobServiceRingtone.ringtone;
        assertTrue(first.isPlaying());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(JobServiceRingtone.class.getName(), started.getComponent().getClassName());
        // Starting the service must attach a foreground notification, stop the receiver's ringtone
        // and start its own in the shared static field.
        JobServiceRingtone service = Robolectric.buildService(JobServiceRingtone.class, started).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isLastForegroundNotificationAttached());
        assertFalse(first.isPlaying());
        assertTrue(JobServiceRingtone.ringtone.isPlaying());
        // The wake lock taken for the ring is held until the 10-minute limit passes.
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());
        // Advances the main looper's clock one second past 10 minutes, so the delayed release
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10).plusSeconds(1));
        assertFalse(wakeLock.isHeld());

        Notification notification = notification();
        assertEquals(2, notification.actions.length);
        assertEquals("DISMISS", notification.actions[0].title.toString());
        assertEquals("SNOOZE", notification.actions[1].title.toString());

        // a place whose Dhuhr moves into another hour by tomorrow: the minutes carry into the hour
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // Dhuhr moves 4 minutes per degree of longitude, and later as longitude drops. Example:
        // Dhuhr at 12:30 for 74 gives 74 - 29 / 4 = 66.75, which puts it near 12:59, just before
        // the hour changes.
        float longitude = 74 + (Integer.parseInt(expectedTimes(Calendar.getInstance(), 31.582045f, 74).get(1).substring(3)) - 59) / 4f;
        // Each step of 0.0002 degrees moves Dhuhr by under 0.05 s. Up to 2500 steps cover half a
        // degree, about 2 minutes, until today's and tomorrow's Dhuhr fall in different hours.
        for (int i = 0; i < 2500 && expectedTimes(Calendar.getInstance(), 31.582045f, longitude).get(1).substring(0, 2)
                .equals(expectedTimes(tomorrow, 31.582045f, longitude).get(1).substring(0, 2)); i++)
            longitude -= 0.0002f;
        prefs.setfloatValue("longutie", longitude);
        // Taken before the ring, so the check accepts a ring that crosses a minute boundary.
        Calendar before = Calendar.getInstance();
        ring("Zuhr");
        String zuhr = prefs.getStringValue("dhuhrAlarmtime", null);
        // The stored time may come from either minute around the ring, so both candidates are
        // allowed.
        assertTrue(zuhr, zuhr.equals(nextDhuhr(before, tomorrow, longitude)) || zuhr.equals(nextDhuhr(Calendar.getInstance(), tomorrow, longitude)));

        ring("Dua");
        // A Dua ring is expected to post a notification with a single action.
        assertEquals(1, notification().actions.length);
        // Settings is expected to show the stored ringtone position 2 as "No tone".
        Spinner tone = Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.ringtone_item);
        assertEquals("No tone", tone.getSelectedItem().toString());
    }

    @Test
    public void silencedAlarmIsRearmedWithoutSoundOrNotification() {
        // With this flag on, the ring must still rearm the alarm but neither sound nor notify.
        prefs.setBooleanValue("notify_alarms", true);
        ring("Asr");
        assertEquals("Asr", tag(alarm(3).operation));
        // The static ringtone was cleared before the test, so null here means no sound was
        // started.
        assertNull(JobServiceRingtone.ringtone);
        assertNull(notification());
    }

    @Test
    public void dismissAndSnoozeStopTheRingtone() {
        // Only this sound is registered, which is enough for an Isha ring.
        playable(R.raw.ring_sound);
        ring("Isha");
        Notification notification = notification();
        // The first action's PendingIntent carries the dismiss intent for the ringtone service.
        Intent dismiss = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        // Running that intent must cancel the notification, and the service must stop itself.
        ServiceController<JobServiceRingtone> service = Robolectric.buildService(JobServiceRingtone.class, dismiss).create().startCommand(0, 1);
        assertNull(notification());
        assertEquals(JobServiceRingtone.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The ringtone plays on until the service's onDestroy stops it.
        assertTrue(JobServiceRingtone.ringtone.isPlaying());
        service.destroy();
        assertFalse(JobServiceRingtone.ringtone.isPlaying());

        ring("Isha");
        Intent snooze = shadowOf(notification().actions[1].actionIntent).getSavedIntent();
        // The snooze action must also cancel the notification and stop the sound once the service
        // is destroyed.
        Robolectric.buildService(JobServiceRingtone.class, snooze).create().startCommand(0, 2).destroy();
        assertNull(notification());
        assertFalse(JobServiceRingtone.ringtone.isPlaying());
        // Snooze schedules under request code 0, repeating every 10000 ms, with its first ring
        // more than 5 s ahead and the same tag.
        ScheduledAlarm again = alarm(0);
        assertEquals(10000, again.interval);
        assertTrue(again.triggerAtTime - System.currentTimeMillis() > 5000);
        assertEquals("Isha", tag(again.operation));

        ring("Isha");
        // The other service's dismiss action must stop the shared ringtone and clear the
        // notification too.
        Robolectric.buildService(RingtonePlayingService.class, new Intent(RingtonePlayingService.ACTION_DISMISS)).create().startCommand(0, 3);
        assertFalse(JobServiceRingtone.ringtone.isPlaying());
        assertNull(notification());
    }

    @Test
    public void rebootAndDailyUpdateRearmOnlyTheAlarmsThatAreOn() throws Exception {
        prefs.setBooleanValue("fajrAlarm", true);
        // Today's times at the default place, taken before any broadcast, with no settings stored.
        List<String> times = expectedTimes(Calendar.getInstance(), 31.582045f, 74.32938f);

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        // After boot two alarms are expected: one under request code 6 at 23:01, and Fajr's at
        // today's Fajr time, since only its flag is on.
        assertEquals(2, alarms().size());
        assertEquals("23:01", hourMinute(alarm(6).triggerAtTime));
        assertEquals(times.get(0), hourMinute(alarm(1).triggerAtTime));
        assertEquals("Fajr", tag(alarm(1).operation));
        // Sending the PendingIntent delivers it as the system would when the alarm fires.
        alarm(1).operation.send();
        idle();
        assertEquals("SNOOZE", notification().actions[1].title.toString());

        prefs.setBooleanValue("fajrAlarm", false);
        prefs.setBooleanValue("asrAlarm", true);
        // With Fajr now off and Asr on, the daily update is expected to leave three alarms in all,
        // with Asr's at today's Asr time.
        app.sendBroadcast(new Intent(app, UpdateTime.class));
        idle();
        assertEquals(3, alarms().size());
        assertEquals(times.get(2), hourMinute(alarm(3).triggerAtTime));
    }
}
