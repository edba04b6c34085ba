/*
 * Handles each fired prayer, fasting or dua alarm. onReceive reads the event tag, derives
 * tomorrow's alarm time from today's and tomorrow's prayer times, stores it, posts it on EventBus
 * and re-arms the alarm through AlarmManager. Then, unless the notify-alarms preference is on, it
 * starts ringtone playback and shows an insistent notification with dismiss and snooze actions.
 * The tag and preference helper live in fields because the notification methods read them after
 * onReceive assigns them. Android 8.0 and later use JobServiceRingtone with a notification
 * channel; older versions use RingtonePlayingService.
 */
package com.evvivan.ramadan.calendar.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;
import android.widget.TimePicker;

import androidx.core.app.NotificationCompat;

import com.evvivan.ramadan.calendar.R;
import com.evvivan.ramadan.calendar.RamadanCalendarApplication;
import com.evvivan.ramadan.calendar.helper.CheckPrayerTime;
import com.evvivan.ramadan.calendar.helper.JobServiceRingtone;
import com.evvivan.ramadan.calendar.helper.RingtonePlayingService;
import com.evvivan.ramadan.calendar.helper.SharedPrefCalendar;
import com.evvivan.ramadan.calendar.mangers.AlarmManager;
import com.evvivan.ramadan.calendar.models.events.AlarmEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * A class for BroadcastReceiver. it receives all the alarms set and starts the ringtone service.
 *
 */
public class RamadanAlarmReceiver extends BroadcastReceiver implements TimePickerDialog.OnTimeSetListener {
    private final String TAG = RamadanAlarmReceiver.class.getSimpleName();
    /**
     * Filled lazily by getNotificationManager and reused by createNotification only; showNotifiy
     * fetches its own.
     */
    NotificationManager notificationManager;
    /**
     * Assigned only when the intent carries a Tag extra; while it is null the notification methods
     * fall back to a generic title and add no actions.
     */
    private String tag;
    /**
     * Also written through this field by SettingTimeInsharedPref, so onReceive must assign it
     * before that method runs.
     */
    private SharedPrefCalendar sharedPrefCalendar;

    /**
     * Empty body: a time picked through this listener changes nothing.
     */
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minutes) {

    }

    /**
     * This is method is called whenever a set alarm is fired.
     */
    @Override
    public void onReceive(final Context context, Intent intent) {
        // Created before the tag check because the notify check further down runs whether or not
        // the intent had a tag.
        sharedPrefCalendar = new SharedPrefCalendar(context);
        if (intent != null && intent.getExtras() != null && intent.hasExtra("Tag")) {

            tag = intent.getStringExtra("Tag");

            // The HH:mm pattern with an English locale yields 24-hour ASCII digits whatever the
            // device language, so the split below parses; for example "05:07" gives hour 5 and
            // minute 7.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
            String[] timeSplit = simpleDateFormat.format(Calendar.getInstance().getTime()).split(":");
            int NowHourTime = Integer.parseInt(timeSplit[0]);
            int NowMinuteTime = Integer.parseInt(timeSplit[1]);
            // The 12:00 defaults survive only when a prayer time string has no colon; a matched
            // tag whose string contains one overwrites them.
            int DiffHourTime = 0, DiffMinuteTime = 0, tmHour = 12, tmMinute = 0, toHour = 12, toMinute = 0;
            int newNextAlarmHourTime = 0, newNextAlarmMinuteTime = 0;
            // Both strings start as "00:00" so a tag outside the switch, such as "Dua", still
            // parses to midnight below.
            String tmTime = "00:00", toTime = "00:00";
            // Stays 0 for any tag the switch does not match; "Dua" gets its own code further down.
            int code = 0;
            if (tag != null) {
                CheckPrayerTime checkPrayerTime = new CheckPrayerTime(RamadanCalendarApplication.getContext());

                // Set to tomorrow and later passed to setAlarm, so the re-armed alarm is first
                // placed on tomorrow's date.
                GregorianCalendar gregorianCalendar = new GregorianCalendar();
                gregorianCalendar.add(Calendar.DATE, 1);
                // Both lists are read by position: entries 0, 2, 3, 5 and 6 are used, so a list
                // with fewer than seven entries throws IndexOutOfBoundsException for Isha.
                ArrayList<String> nextDateTime = checkPrayerTime.getPrayerTimes(gregorianCalendar);
                ArrayList<String> nowDateTime = checkPrayerTime.getPrayerTimes(Calendar.getInstance());

                // Sehoor reads the same entry as Fajr and Iftar the same as Magrib; only the
                // request codes differ, so each keeps its own system alarm.
                switch (tag) {
                    case "Fajr":
                        tmTime = nextDateTime.get(0);
                        toTime = nowDateTime.get(0);
                        code = SharedPrefCalendar.FAJR_REQ;
                        break;

                    case "Zuhr":
                        tmTime = nextDateTime.get(2);
                        toTime = nowDateTime.get(2);

                        code = SharedPrefCalendar.ZUHR_REQ;
                        break;

                    case "Asr":
                        tmTime = nextDateTime.get(3);
                        toTime = nowDateTime.get(3);

                        code = SharedPrefCalendar.ASR_REQ;

                        break;

                    case "Magrib":
                        tmTime = nextDateTime.get(5);
                        toTime = nowDateTime.get(5);

                        code = SharedPrefCalendar.MAGHRIB_REQ;

                        break;

                    case "Isha":
                        tmTime = nextDateTime.get(6);
                        toTime = nowDateTime.get(6);

                        code = SharedPrefCalendar.ISHA_REQ;

                        break;
                    case "sehoor":
                        tmTime = nextDateTime.get(0);
                        toTime = nowDateTime.get(0);

                        code = SharedPrefCalendar.SEHRI_REQ;

                        break;
                    case "Iftar":
                        tmTime = nextDateTime.get(5);
                        toTime = nowDateTime.get(5);

                        code = SharedPrefCalendar.IFTARI_REQ;

                        break;
                }
                // Parses "h:mm", dropping anything after a space in the minute part: "05:12 am"
                // gives hour 5 and minute 12, with no AM/PM adjustment. Non-numeric parts throw
                // NumberFormatException.
                if (!tmTime.isEmpty() && tmTime.contains(":")) {
                    String[] nexTime = tmTime.trim().split(":");
                    nexTime[0] = nexTime[0].trim();
                    nexTime[1] = nexTime[1].trim();
                    tmHour = Integer.parseInt(nexTime[0]);

                    if (nexTime[1].contains(" ")) {
                        String temp = nexTime[1].split(" ")[0];
                        tmMinute = Integer.parseInt(temp);
                    } else {
                        tmMinute = Integer.parseInt(nexTime[1]);
                    }
                }
                // Same parsing for today's time, giving the prayer moment this firing relates to.
                if (!toTime.isEmpty() && toTime.contains(":")) {
                    String[] nowTime = toTime.trim().split(":");
                    nowTime[0] = nowTime[0].trim();
                    nowTime[1] = nowTime[1].trim();
                    toHour = Integer.parseInt(nowTime[0]);

                    if (nowTime[1].contains(" ")) {
                        String temp = nowTime[1].split(" ")[0];
                        toMinute = Integer.parseInt(temp);
                    } else {
                        toMinute = Integer.parseInt(nowTime[1]);
                    }
                }

                // The offset of today's prayer time from now; negative when the alarm fires after
                // it. Example: Fajr today at 04:30, firing at 04:10, gives 0 hours and 20 minutes.
                DiffHourTime = toHour - NowHourTime;
                DiffMinuteTime = toMinute - NowMinuteTime;
                Log.d(TAG, "NextHourTime: " + tmHour);
                Log.d(TAG, "NextMinuteTime: " + tmMinute);
                Log.d(TAG, "tag: " + tag);
                Log.d(TAG, "Code: " + code);
                Log.d(TAG, "DiffHourTime: " + DiffHourTime);
                Log.d(TAG, "DiffMinuteTime: " + DiffMinuteTime);

                // Tomorrow's time keeps the alarm's distance from today's prayer time, counted in
                // minutes of the day so that the minutes carry into the hour.
                int nextAlarmMinutes = Math.floorMod((tmHour - DiffHourTime) * 60 + tmMinute - DiffMinuteTime, 24 * 60);
                // Example: tomorrow's Fajr 04:28 with offsets 0 and 20 gives 4*60+28-20 = 248,
                // that is 04:08. The wrap handles midnight: 00:05 with a 20-minute offset gives
                // -15, which becomes 1425, that is 23:45.
                newNextAlarmHourTime = nextAlarmMinutes / 60;
                newNextAlarmMinuteTime = nextAlarmMinutes % 60;

                Log.d(TAG, "New_NextAlarmHourTime: " + newNextAlarmHourTime);
                Log.d(TAG, "New_NextAlarmMinuteTime: " + newNextAlarmMinuteTime);

                // Stored as "h:m" without zero padding, for example "4:8". For "Dua" both times
                // parse to midnight, so the result equals the current time anyway.
                SettingTimeInsharedPref(tag, newNextAlarmHourTime + ":" + newNextAlarmMinuteTime, sharedPrefCalendar);

                AlarmEvent alarmEvent = new AlarmEvent(newNextAlarmHourTime, newNextAlarmMinuteTime, tag);
                // Reaches only subscribers registered on the default bus at the moment of posting.
                EventBus.getDefault().post(alarmEvent);

                // "Dua" re-arms at the current hour and minute with DUA_REQ, so it rings again at
                // the same time each day.
                if (tag.equals("Dua")) {
                    // Reads the clock again; the re-armed alarm uses this moment rather than the
                    // value computed above.
                    String[] split = simpleDateFormat.format(Calendar.getInstance().getTime()).split(":");
                    newNextAlarmHourTime = Integer.parseInt(split[0]);
                    newNextAlarmMinuteTime = Integer.parseInt(split[1]);
                    code = SharedPrefCalendar.DUA_REQ;
                }
                // No icon is passed, so only the preference flag and the system alarm are updated.
                AlarmManager.getInstance().setAlarm(newNextAlarmHourTime, newNextAlarmMinuteTime, gregorianCalendar, tag, code, null);
            }

        }
        // The key comes from a string resource; the false default means the ringtone plays unless
        // the user has switched this preference on.
        boolean isNotify = sharedPrefCalendar.getBoolealValue(context.getString(R.string.notify_alarms), false);
        if (!isNotify) {
            Intent i = new Intent(context, RingtonePlayingService.class);

            // Android 8.0 and later need a foreground start and a notification channel, so that
            // path uses JobServiceRingtone and showNotifiy.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                Intent ringtoneService = new Intent(context, JobServiceRingtone.class);

                context.startForegroundService(ringtoneService);


                // Work is enqueued in addition to the foreground start above; both target
                // JobServiceRingtone.
                JobServiceRingtone.enqueueWork(context);
                // Strictly above 8.0, so 8.1 and later also dim-wake the screen; the lock times
                // out after 10*60*1000 = 600000 ms.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {

                    PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

                    PowerManager.WakeLock wakeLock = powerManager.newWakeLock((PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE), "MyTag:RAMZAN");
                    // acquiring wakelock, released by itself after 10 minutes
                    wakeLock.acquire(10 * 60 * 1000L);
                }
                showNotifiy(context);

            } else {
                context.startService(i);
                // Pre-8.0 path: the builder here has no channel, which those versions do not need.
                createNotification(context);

            }
        }

    }

    /**
     * A method that builds the notification when the alarm is fired.
     */
    public void createNotification(Context context) {

        // Used only below Android 8.0. Auto-cancel is set, but the flags added after build keep
        // the notification until it is dismissed or replaced.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.bell2)
                .setSubText("Tap to cancel the ringtone")
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH);


        if (tag != null) {
            // Besides the text, each case writes the "ringtone" preference: 4 for "Dua", 0 for
            // every other tag.
            switch (tag) {
                case "sehoor":
                    notificationBuilder
                            .setContentTitle("It is SEHR time.")
                            .setContentText("SEHR");

                    sharedPrefCalendar.setIntegerValue("ringtone", 0);

                    break;

                case "Iftar":
                    notificationBuilder
                            .setContentTitle("It is IFTAR time.")
                            .setContentText("IFTAR");

                    sharedPrefCalendar.setIntegerValue("ringtone", 0);

                    break;

                case "Dua":
                    notificationBuilder
                            .setContentTitle("It is DUA time.")
                            .setContentText("DUA");

                    sharedPrefCalendar.setIntegerValue("ringtone", 4);

                    break;

                default:

                    notificationBuilder
                            .setContentTitle("It is prayer time.")
                            .setContentText("Prayer");

                    sharedPrefCalendar.setIntegerValue("ringtone", 0);

                    break;
            }
        } else {
            notificationBuilder
                    .setContentTitle("Ramadan Calender")
                    .setContentText("Alarm Snooze");
        }

        // Dismiss and snooze share request code 123 but carry different actions, so they remain
        // separate PendingIntents; FLAG_UPDATE_CURRENT refreshes the Tag extra on each alarm.
        if (tag != null) {
            Intent dismiss = new Intent(context, RingtonePlayingService.class);
            dismiss.putExtra("Tag", tag);
            dismiss.setAction(RingtonePlayingService.ACTION_DISMISS);
            PendingIntent dismissIntent = PendingIntent.getService(context, 123, dismiss, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.addAction(new NotificationCompat.Action(R.drawable.ic_alarm_stop_24dp, "DISMISS", dismissIntent));

            // "Dua" gets a dismiss action only; every other tag can also be snoozed.
            if (!tag.equals("Dua")) {
                Intent snooze = new Intent(context, RingtonePlayingService.class);
                snooze.putExtra("Tag", tag);
                snooze.setAction(RingtonePlayingService.ACTION_SNOOZE);
                PendingIntent snoozeIntent = PendingIntent.getService(context, 123, snooze, PendingIntent.FLAG_UPDATE_CURRENT);
                notificationBuilder.addAction(new NotificationCompat.Action(R.drawable.ic_alarm_snooze_24dp, "SNOOZE", snoozeIntent));
            }

        }
        Notification notification = notificationBuilder.build();
        // FLAG_INSISTENT repeats the sound until the notification is cancelled, and NO_CLEAR with
        // ONGOING_EVENT stops a clear-all from removing it.
        notification.flags |= Notification.FLAG_INSISTENT;
        notification.flags |= Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;

        NotificationManager notificationManager = getNotificationManager();
        // Both notification paths use id 123, so a new alarm replaces the previous notification
        // instead of stacking.
        notificationManager.notify(123, notification);


    }

    /**
     * Fetched once from the application context, so it stays valid whatever context onReceive was
     * given.
     */
    private NotificationManager getNotificationManager() {

        if (notificationManager == null) {

            notificationManager = (NotificationManager) RamadanCalendarApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            return notificationManager;
        }

        return notificationManager;
    }

    /**
     * Here the tag, tagTime is set in the sharedPreference.
     */
    public void SettingTimeInsharedPref(String tag, String value, SharedPrefCalendar sharedPrefCalendar) {


        // Each tag writes its time under its own key; an unmatched tag writes no time but still
        // records the snooze tag below.
        switch (tag) {
            case "Fajr":
                sharedPrefCalendar.setStringValue("fajrAlarmtime", value);
                break;

            case "Zuhr":
                sharedPrefCalendar.setStringValue("dhuhrAlarmtime", value);
                break;

            case "Asr":
                sharedPrefCalendar.setStringValue("asrAlarmtime", value);
                break;

            case "Magrib":
                sharedPrefCalendar.setStringValue("maghribAlarmtime", value);

                break;
            case "Isha":
                sharedPrefCalendar.setStringValue("ishaAlarmtime", value);
                break;
            case "sehoor":
                sharedPrefCalendar.setStringValue("sehrAlarmtime", value);
                break;
            case "Iftar":
                sharedPrefCalendar.setStringValue("iftarAlarmtime", value);
                break;
            case "Dua":
                sharedPrefCalendar.setStringValue("duaAlarmtime", value);
                break;

        }
        // Uses the field, not the parameter, so the field must already be set; both usually point
        // at the same helper from onReceive.
        this.sharedPrefCalendar.setStringValue("snoozetag", tag);
    }

    /**
     * Android 8.0+ counterpart of createNotification: same text, ringtone preference and flags,
     * but it posts through a channel, and its actions go to JobServiceRingtone.
     */
    public void showNotifiy(Context context) {
        // The channel id is null below 8.0, but onReceive calls this method only on 8.0 and later.
        String Channel_ID = createNotificationChannel(context);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, Channel_ID)
                .setSmallIcon(R.drawable.bell2)
                .setSubText("Tap to cancel the ringtone")
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH);


        if (tag != null) {
            switch (tag) {
                case "sehoor":
                    notificationBuilder
                            .setContentTitle("It is SEHR time.")
                            .setContentText("SEHR");

                    sharedPrefCalendar.setIntegerValue("ringtone", 0);

                    break;

                case "Iftar":
                    notificationBuilder
                            .setContentTitle("It is IFTAR time.")
                            .setContentText("IFTAR");

                    sharedPrefCalendar.setIntegerValue("ringtone", 0);

                    break;

                case "Dua":
                    notificationBuilder
                            .setContentTitle("It is DUA time.")
                            .setContentText("DUA");

                    sharedPrefCalendar.setIntegerValue("ringtone", 4);

                    break;

                default:

                    notificationBuilder
                            .setContentTitle("It is prayer time.")
                            .setContentText("Prayer");

                    sharedPrefCalendar.setIntegerValue("ringtone", 0);

                    break;
            }
        } else {
            notificationBuilder
                    .setContentTitle("Ramadan Calender")
                    .setContentText("Alarm Snooze");
        }

        if (tag != null) {
            Intent dismiss = new Intent(context, JobServiceRingtone.class);
            dismiss.putExtra("Tag", tag);
            dismiss.setAction(JobServiceRingtone.ACTION_DISMISS);
            PendingIntent dismissIntent = PendingIntent.getService(context, 123, dismiss, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.addAction(new NotificationCompat.Action(R.drawable.ic_alarm_stop_24dp, "DISMISS", dismissIntent));

            if (!tag.equals("Dua")) {
                Intent snooze = new Intent(context, JobServiceRingtone.class);
                snooze.putExtra("Tag", tag);
                snooze.setAction(JobServiceRingtone.ACTION_SNOOZE);
                PendingIntent snoozeIntent = PendingIntent.getService(context, 123, snooze, PendingIntent.FLAG_UPDATE_CURRENT);
                notificationBuilder.addAction(new NotificationCompat.Action(R.drawable.ic_alarm_snooze_24dp, "SNOOZE", snoozeIntent));
            }

        }
        Notification notification = notificationBuilder.build();
        notification.flags |= Notification.FLAG_INSISTENT;
        notification.flags |= Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;

        // Unlike createNotification, this fetches the manager from the given context each time
        // instead of the cached field.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(123, notification);

    }

    /**
     * Returns "Channel_id" on Android 8.0 and later after registering it, or null on older
     * versions.
     */
    public static String createNotificationChannel(Context context) {
        // Points at the raw ring_sound resource in this package; it is applied only on the path
        // below that sets a channel sound.
        String uri = "android.resource://" + context.getPackageName() + "/" + R.raw.ring_sound;
        // NotificationChannels are required for Notifications on O (API 26) and above.
        String CHANNEL_ID = "Channel_id";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            String appName = "Application_name";
            String description = appName + " Alert";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, appName, importance);
            channel.setDescription(description);
            channel.enableVibration(true);
            // Strictly above 8.0, so on 8.0 itself the channel keeps the system default sound.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                AudioAttributes att = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build();
                channel.setSound(Uri.parse(uri), att);
            }
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        } else {
            return null;
        }
        return CHANNEL_ID;
    }
}
