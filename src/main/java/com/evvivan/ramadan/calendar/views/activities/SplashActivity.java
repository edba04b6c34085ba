/*
 * Start-up screen. It seeds default preferences for a counter, a last-date value and the
 * alarm-notification flag, writing each only when its key is absent so existing values survive.
 * After 1.5 seconds it opens MainActivity. The isClosed flag lets a back press during that delay
 * cancel the launch.
 */
package com.evvivan.ramadan.calendar.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.evvivan.ramadan.calendar.R;
import com.evvivan.ramadan.calendar.helper.SharedPrefCalendar;

public class SplashActivity extends AppCompatActivity {
    /**
     * Set in onBackPressed and read by the delayed runnable, both on the main thread.
     */
    private boolean isClosed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        final SharedPrefCalendar sharedPrefCalendar = new SharedPrefCalendar(this);
        //region AppCounter
        if (!sharedPrefCalendar.contains(getString(R.string.name_counter))) {
            sharedPrefCalendar.setIntegerValue(getString(R.string.name_counter), 0);
        }

        if (!sharedPrefCalendar.contains(getString(R.string.last_date))) {
            sharedPrefCalendar.setLongValue(getString(R.string.last_date), 0L);
        }
        //endregion AppCounter

        if (!sharedPrefCalendar.contains(getString(R.string.notify_alarms))) {
            sharedPrefCalendar.setBooleanValue(getString(R.string.notify_alarms), false);
        }

        // Open the main screen after the splash delay unless the user backed out
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isClosed) {
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    // finish removes the splash screen, so back from the main screen does not
                    // return here.
                    finish();
                }
            }
        }, 1500);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        isClosed = true;
    }
}
