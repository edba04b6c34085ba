package com.evvivan.ramadan.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.widget.Spinner;

import com.evvivan.ramadan.calendar.helper.JobServiceRingtone;
import com.evvivan.ramadan.calendar.receiver.RamadanAlarmReceiver;
import com.evvivan.ramadan.calendar.receiver.UpdateTime;
import com.evvivan.ramadan.calendar.views.activities.MainActivity;
import com.evvivan.ramadan.calendar.views.activities.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class AlarmTest extends AppTestCase {

    private TimePickerDialog tapAlarm(MainActivity activity, int icon) {
        click(activity, icon);
        return (TimePickerDialog) ShadowDialog.getLatestDialog();
    }

    private static String hourMinute(long millis) {
        return new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(millis);
    }

    private Notification notification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(123);
    }

    /** The host has the sound of this raw id to play, and its ringer is not silent. */
    private void playable(int rawId) {
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("android.resource://" + app.getPackageName() + "/" + rawId)),
                new ShadowMediaPlayer.MediaInfo(600, 0));
    }

    private void ring(String tag) {
        app.sendBroadcast(new Intent(app, RamadanAlarmReceiver.class).putExtra("Tag", tag));
        idle();
    }

    @Test
    public void alarmIconSetsADailyAlarmAndASecondTapCancelsIt() {
        MainActivity activity = home();
        TimePickerDialog picker = tapAlarm(activity, R.id.fajar_alarm);
        String[] fajr = prefs.getStringValue("sehoorTime", null).split(":");
        assertEquals(Integer.parseInt(fajr[0]), shadowOf(picker).getHourOfDay());
        assertEquals(Integer.parseInt(fajr[1]), shadowOf(picker).getMinute());

        // a time still to come today, which the alarm keeps without its seconds
        picker.updateTime(23, 59);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("23:59", text(activity, R.id.fajar_alarm_time));
        assertTrue(prefs.getBoolealValue("fajrAlarm", false));
        ScheduledAlarm alarm = alarm(1);
        assertEquals(android.app.AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(android.app.AlarmManager.INTERVAL_DAY, alarm.interval);
        assertEquals("23:59", hourMinute(alarm.triggerAtTime));
        assertEquals(0, alarm.triggerAtTime / 1000 % 60);
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        assertEquals(RamadanAlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals("Fajr", tag(alarm.operation));

        click(activity, R.id.fajar_alarm);
        assertFalse(prefs.getBoolealValue("fajrAlarm", true));
        assertEquals("", text(activity, R.id.fajar_alarm_time));
        assertNull(alarm(1));

        picker = tapAlarm(activity, R.id.sehar_alarm);
        picker.updateTime(4, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("(04:30)", text(activity, R.id.sehar_alarm_time));
        assertEquals("sehoor", tag(alarm(7).operation));

        // in 12-hour mode a Dhuhr at 12:xx pm opens the picker at 12
        prefs.setIntegerValue("formatKey", 1);
        prefs.setfloatValue("longutie", TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 240000f - 7.5f);
        picker = tapAlarm(home(), R.id.zohar_alarm);
        assertTrue(prefs.getStringValue("dhuhrTime", null).matches("12:\\d\\d pm"));
        assertEquals(12, shadowOf(picker).getHourOfDay());
    }

    @Test
    public void savedAlarmsShowAgainOnTheHomeScreen() {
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
        prefs.setIntegerValue("ringtone", 2);
        playable(R.raw.ring_chime);
        prefs.setBooleanValue("fajrAlarm", true);
        MainActivity activity = home();
        ring("Fajr");
        String next = prefs.getStringValue("fajrAlarmtime", null);
        assertTrue(next, next.matches("\\d{1,2}:\\d{1,2}"));
        assertEquals(next, text(activity, R.id.fajar_alarm_time));
        assertEquals("Fajr", tag(alarm(1).operation));
        assertTrue(JobServiceRingtone.ringtone.isPlaying());

        Notification notification = notification();
        assertEquals(2, notification.actions.length);
        assertEquals("DISMISS", notification.actions[0].title.toString());
        assertEquals("SNOOZE", notification.actions[1].title.toString());

        ring("Dua");
        assertEquals(1, notification().actions.length);
        Spinner tone = Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.ringtone_item);
        assertEquals("No tone", tone.getSelectedItem().toString());
    }

    @Test
    public void silencedAlarmIsRearmedWithoutSoundOrNotification() {
        prefs.setBooleanValue("notify_alarms", true);
        ring("Asr");
        assertEquals("Asr", tag(alarm(3).operation));
        assertNull(JobServiceRingtone.ringtone);
        assertNull(notification());
    }

    @Test
    public void dismissAndSnoozeStopTheRingtone() {
        playable(R.raw.ring_sound);
        ring("Isha");
        Notification notification = notification();
        Intent dismiss = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        ServiceController<JobServiceRingtone> service = Robolectric.buildService(JobServiceRingtone.class, dismiss).create().startCommand(0, 1);
        assertNull(notification());
        assertEquals(JobServiceRingtone.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(JobServiceRingtone.ringtone.isPlaying());
        service.destroy();
        assertFalse(JobServiceRingtone.ringtone.isPlaying());

        ring("Isha");
        Intent snooze = shadowOf(notification().actions[1].actionIntent).getSavedIntent();
        Robolectric.buildService(JobServiceRingtone.class, snooze).create().startCommand(0, 2).destroy();
        assertNull(notification());
        assertFalse(JobServiceRingtone.ringtone.isPlaying());
        ScheduledAlarm again = alarm(0);
        assertEquals(10000, again.interval);
        assertEquals("Isha", tag(again.operation));
    }

    @Test
    public void rebootAndDailyUpdateRearmOnlyTheAlarmsThatAreOn() throws Exception {
        prefs.setBooleanValue("fajrAlarm", true);
        List<String> times = expectedTimes(Calendar.getInstance(), 31.582045f, 74.32938f);

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals(2, alarms().size());
        assertEquals("23:01", hourMinute(alarm(6).triggerAtTime));
        assertEquals(times.get(0), hourMinute(alarm(1).triggerAtTime));
        assertEquals("Fajr", tag(alarm(1).operation));
        alarm(1).operation.send();
        idle();
        assertEquals("SNOOZE", notification().actions[1].title.toString());

        prefs.setBooleanValue("fajrAlarm", false);
        prefs.setBooleanValue("asrAlarm", true);
        app.sendBroadcast(new Intent(app, UpdateTime.class));
        idle();
        assertEquals(3, alarms().size());
        assertEquals(times.get(2), hourMinute(alarm(3).triggerAtTime));
    }
}
