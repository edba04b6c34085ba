/*
 * A started, unbound service that plays the chosen alarm ringtone and handles dismiss and snooze
 * from the ringing alarm. It keeps its own Ringtone in an instance field. Dismiss and snooze also
 * stop JobServiceRingtone's static ringtone, so the sound ends whichever service started it.
 * onStartCommand reads the snooze tag and routes by action: dismiss cancels the
 * RamadanAlarmReceiver broadcast, snooze sets it repeating every 10 seconds, and any other action
 * replays the sound. onDestroy is where this instance's ringtone is silenced.
 */
package com.evvivan.ramadan.calendar.helper;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.evvivan.ramadan.calendar.R;
import com.evvivan.ramadan.calendar.RamadanCalendarApplication;
import com.evvivan.ramadan.calendar.receiver.RamadanAlarmReceiver;

public class RingtonePlayingService extends Service {
    /**
     * Belongs to this instance only. A later start with no action stops it before playing anew, so
     * sounds never overlap within one instance.
     */
    private Ringtone ringtone;
    private static final String TAG = RingtonePlayingService.class.getSimpleName();
    private String tag;
    private SharedPrefCalendar sharedPrefCalendar;
    private String snoozeTag;
    AlarmManager aManager;
    NotificationManager notificationManager;
    /**
     * Each getRingtoneUri call overwrites this with the application context.
     */
    public Context context;

    private static final String URI_BASE = RingtonePlayingService.class.getName() + ".";

    public static final String ACTION_DISMISS = URI_BASE + "ACTION_DISMISS";

    public static final String ACTION_SNOOZE = URI_BASE + "ACTION_SNOOZE";

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        sharedPrefCalendar = new SharedPrefCalendar(RamadanCalendarApplication.getContext());
        // Read before the intent check, so snoozeRingtone later in this call uses the latest saved
        // tag. An unset key gives the string "null".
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

            String ringtoneUri = getRingtoneUri();
            if (ringtoneUri != null) {

                if (ringtone != null)
                    ringtone.stop();
                ringtone = RingtoneManager.getRingtone(this, Uri.parse(ringtoneUri));
                ringtone.play();
            }
        }
        // START_STICKY makes the system recreate the service after its process dies. That restart
        // delivers a null intent, which is handled above without playing.
        return START_STICKY;
    }

    public void dismissRingtone() {

        // Stopping the service runs onDestroy, which stops this service's ringtone. As in snooze,
        // JobServiceRingtone's static ringtone is stopped too, since that one may be the one
        // playing.
        if (JobServiceRingtone.ringtone != null)
            JobServiceRingtone.ringtone.stop();
        stopService(new Intent(this, RingtonePlayingService.class));
        Intent startIntent = new Intent(getBaseContext(), RamadanAlarmReceiver.class);
        // Uses the same target and request code 0 as the broadcast that snoozeRingtone schedules.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, startIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        getAlarmManager().cancel(pendingIntent);
        getNotificationManager().cancel(123);
    }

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
        if (JobServiceRingtone.ringtone != null)
            JobServiceRingtone.ringtone.stop();
        stopService(new Intent(this, RingtonePlayingService.class));
        Intent startIntent = new Intent(getBaseContext(), RamadanAlarmReceiver.class);
        startIntent.putExtra("Tag", snoozeTag);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, startIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = getAlarmManager();
        // Fires in 10 seconds, then repeats every 10 seconds until cancelled.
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
     * Uses the same mapping as JobServiceRingtone.getRingtoneUri. Stored choice 0 to 3 picks one
     * of four raw sounds, an unset key counts as 0, and any other value returns null, so nothing
     * plays.
     */
    public String getRingtoneUri() {
        String ringtoneUri = null;
        context = RamadanCalendarApplication.getContext();
        SharedPrefCalendar sharedPrefCalendar = new SharedPrefCalendar(context);
        int ringtonePosition = sharedPrefCalendar.getIntegerValue(SharedPrefCalendar.RINGTONE_KEY, 0);
        switch (ringtonePosition) {
            case 0:
                ringtoneUri = "android.resource://" + context.getPackageName() + "/" + R.raw.ring_sound;
                break;
            case 1:
                ringtoneUri = "android.resource://" + context.getPackageName() + "/" + R.raw.ring_bell;
                break;
            case 2:
                ringtoneUri = "android.resource://" + context.getPackageName() + "/" + R.raw.ring_chime;
                break;
            case 3:
                ringtoneUri = "android.resource://" + context.getPackageName() + "/" + R.raw.ring_beep;
                break;
        }
        return ringtoneUri;
    }
}
