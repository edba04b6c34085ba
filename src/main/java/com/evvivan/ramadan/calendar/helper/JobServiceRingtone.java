/*
 * Plays the user's chosen alarm ringtone and handles the dismiss and snooze actions sent while it
 * rings. The Ringtone is held in a static field so that the static enqueueWork, any instance of
 * this service and RingtonePlayingService all reach the same sound; each play path stops the old
 * sound before starting a new one. onStartCommand routes by intent action. Dismiss and snooze stop
 * the service, whose onDestroy silences the ringtone, and then cancel or schedule a repeating
 * broadcast to RamadanAlarmReceiver. Any other action goes foreground and plays.
 */
package com.evvivan.ramadan.calendar.helper;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import com.evvivan.ramadan.calendar.R;
import com.evvivan.ramadan.calendar.RamadanCalendarApplication;
import com.evvivan.ramadan.calendar.receiver.RamadanAlarmReceiver;

public class JobServiceRingtone extends JobIntentService {
    /**
     * Notification id used for startForeground. It differs from id 123, which dismiss and snooze
     * cancel.
     */
    static final int FOREGROUND_ID = 1000;
    public static Ringtone ringtone;
    public static JobServiceRingtone jobServiceRingtone;
    /**
     * Set only by enqueueWork, so it is null if the service starts before enqueueWork has run.
     */
    public static Context context;
    private static final String TAG = JobServiceRingtone.class.getSimpleName();
    private static SharedPrefCalendar sharedPrefCalendar;
    private String snoozeTag;
    public static final String RECEIVER = "receiver";
    AlarmManager aManager;
    NotificationManager notificationManager;
    static String tag;

    /**
     * Built from RingtonePlayingService's class name, so these action strings equal that service's
     * ACTION_DISMISS and ACTION_SNOOZE, and an intent made with either class's constant matches
     * here.
     */
    private static final String URI_BASE = RingtonePlayingService.class.getName() + ".";

    public static final String ACTION_DISMISS = URI_BASE + "ACTION_DISMISS";

    public static final String ACTION_SNOOZE = URI_BASE + "ACTION_SNOOZE";



    /**
     * Plays the ringtone directly on the calling thread; no work is queued. Any exception from
     * lookup or playback is caught and printed, so the caller never sees a failure.
     */
    public static void enqueueWork(Context mcontext) {
        try {
            context = mcontext;
            String ringtoneUri = getRingtoneUri(mcontext);
            if (ringtoneUri != null) {
                Uri uri = Uri.parse(ringtoneUri);
                if (ringtone != null)
                    ringtone.stop();
                ringtone = RingtoneManager.getRingtone(mcontext, uri);
                ringtone.play();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        Log.d(TAG, "onHandleWork() called with: intent = [" + intent + "]");
        sharedPrefCalendar = new SharedPrefCalendar(RamadanCalendarApplication.getContext());
        // Read on every start, so a snooze sends whichever tag was saved last. The default is the
        // four-letter string "null", not a null reference.
        snoozeTag = sharedPrefCalendar.getStringValue(SharedPrefCalendar.SNOOZE_TAG, "null");
        if (intent == null) {
            Log.d(TAG, "The intent is null.");
            return START_REDELIVER_INTENT;
        }

        String action = intent.getAction();
        if (ACTION_DISMISS.equals(action)) {
            Log.d(TAG, "ON DISMISS CALLED");
            dismissRingtone();
        } else if (ACTION_SNOOZE.equals(action)) {
            Log.d(TAG, "ON SNOOZE CALLED");
            snoozeRingtone();
        } else {

            // The alarm starts this service with startForegroundService, so it shows itself in the
            // foreground while the ringtone plays; dismiss and snooze stop it.
            startForeground(FOREGROUND_ID, new NotificationCompat.Builder(this, RamadanAlarmReceiver.createNotificationChannel(this))
                    .setSmallIcon(R.drawable.bell2).build());
            // Any other action stops the ringtone playing, plays it anew and replaces the shared
            // static reference.
            String ringtoneUri = getRingtoneUri(context);
            if (ringtoneUri != null) {

                if (ringtone != null)
                    ringtone.stop();
                ringtone = RingtoneManager.getRingtone(this, Uri.parse(ringtoneUri));
                ringtone.play();
            }
        }
        // START_STICKY lets the system recreate the service after its process dies. That restart
        // delivers a null intent, which the check above returns on without playing.
        return START_STICKY;
    }

    /**
     * Stopping the service runs onDestroy, which silences the static ringtone. The cancel then
     * targets a RamadanAlarmReceiver broadcast with request code 0, the same target and code that
     * snoozeRingtone schedules.
     */
    public void dismissRingtone() {

        stopService(new Intent(this, JobServiceRingtone.class));
        Intent startIntent = new Intent(getBaseContext(), RamadanAlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, startIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        getAlarmManager().cancel(pendingIntent);
        getNotificationManager().cancel(123);
    }

    /**
     * Looked up once per instance and cached; getNotificationManager works the same way.
     */
    private AlarmManager getAlarmManager() {
        if (aManager == null) {
            aManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        }
        return aManager;
    }

    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    public void snoozeRingtone() {
        stopService(new Intent(this, JobServiceRingtone.class));
        Intent startIntent = new Intent(getBaseContext(), RamadanAlarmReceiver.class);
        startIntent.putExtra("Tag", snoozeTag);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, startIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = getAlarmManager();
        // Fires in 10 seconds (1000 * 10 ms) and then every 10 seconds until the alarm is
        // cancelled, each time sending snoozeTag as "Tag".
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000 * 10, 1000 * 10, pendingIntent);
        getNotificationManager().cancel(123);
    }


    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy Called: ");
        if (ringtone != null)
            ringtone.stop();
    }

    /**
     * Maps the saved choice 0 to 3 onto four bundled raw sounds, as android.resource URIs built
     * from the application context's package name. An unset key counts as 0, and any other stored
     * value returns null, so callers play nothing.
     */
    public static String getRingtoneUri(Context context) {
        String ringtoneUri = null;
        Context appContext = RamadanCalendarApplication.getContext();
        SharedPrefCalendar sharedPrefCalendar = new SharedPrefCalendar(appContext);
        int ringtonePosition = sharedPrefCalendar.getIntegerValue(SharedPrefCalendar.RINGTONE_KEY, 0);
        switch (ringtonePosition) {
            case 0:
                ringtoneUri = "android.resource://" + appContext.getPackageName() + "/" + R.raw.ring_sound;
                break;
            case 1:
                ringtoneUri = "android.resource://" + appContext.getPackageName() + "/" + R.raw.ring_bell;
                break;
            case 2:
                ringtoneUri = "android.resource://" + appContext.getPackageName() + "/" + R.raw.ring_chime;
                break;
            case 3:
                ringtoneUri = "android.resource://" + appContext.getPackageName() + "/" + R.raw.ring_beep;
                break;
        }
        return ringtoneUri;
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        Log.d(TAG, "onHandleWork() called with: intent = [" + intent + "]");
        String ringtoneUri = getRingtoneUri(context);
        if (ringtoneUri != null) {

            if (ringtone != null)
                ringtone.stop();
            ringtone = RingtoneManager.getRingtone(this, Uri.parse(ringtoneUri));
            ringtone.play();
        }


    }
}
