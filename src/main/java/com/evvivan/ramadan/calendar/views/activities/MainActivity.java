/*
 * Main screen. On first launch it sets the setup flag, opens settings and schedules an alarm with
 * the update request code; on every launch it then installs the home fragment in the main
 * container. Each resume refreshes whichever of the home or calendar fragment is visible and
 * rebuilds the toolbar: the Gregorian date as title and the Umm al-Qura Hijri date, shifted by the
 * stored day offset, as subtitle. islamicDifference reads the shared gCal and writes the shared
 * uCal, so gCal is reset before it is called. Fragments use getToolbar and enableBackAction to
 * swap the settings item for an up arrow.
 */
package com.evvivan.ramadan.calendar.views.activities;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import com.google.android.gms.ads.AdView;
import com.evvivan.ramadan.calendar.R;
import com.evvivan.ramadan.calendar.alarm.SetPrayerAlarm;
import com.evvivan.ramadan.calendar.helper.SharedPrefCalendar;
import com.evvivan.ramadan.calendar.listeners.MyDate;
import com.evvivan.ramadan.calendar.listeners.ToolbarListener;
import com.evvivan.ramadan.calendar.mangers.AdsManager;
import com.evvivan.ramadan.calendar.views.fragments.CalcenderFragment;
import com.evvivan.ramadan.calendar.views.fragments.HomeFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Main screen with the toolbar showing the Gregorian and Islamic dates;
 * it hosts the home fragment.
 */
public class MainActivity extends AppCompatActivity implements MyDate, ToolbarListener {
    //SimpleDateFormat class is a date formatter belong to java.text package
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE,dd MMMM", Locale.getDefault());
    private AlertDialog alertDialog;
    CalcenderFragment calcenderFragment;
    HomeFragment homeFragment;
    SharedPrefCalendar sharedPrefCalendar;
    /**
     * Shared Hijri calendar; for stored offsets 0 to 4 islamicDifference overwrites its time and
     * returns this same instance, so callers never get an independent copy.
     */
    UmmalquraCalendar uCal = new UmmalquraCalendar();
    /**
     * Reference Gregorian moment; onResume replaces it so the toolbar reflects the time of resume
     * rather than the time of creation.
     */
    GregorianCalendar gCal = new GregorianCalendar();
    /**
     * Indexed by the Hijri calendar's zero-based MONTH field, so index 8 yields Ramadan and index
     * 11 the last month.
     */
    String[] islamicMonth = new String[]{"Muharram", "Safar", "Rabiul-Awwal", "Rabi-uthani",
            "Jumadi-ul-Awwal", "Jumadi-uthani", "Rajab", "Sha’ban", "Ramadan", "Shawwal",
            "Zhul-Q’ada", "Zhul-Hijja"};
    private Toolbar toolbar;
    /**
     * Kept from onCreateOptionsMenu so enableBackAction can toggle the settings item; it is null
     * until the menu exists, which is why it is checked before use.
     */
    private Menu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        sharedPrefCalendar = new SharedPrefCalendar(this);
        //Check if it's the first run of the app
        if (!sharedPrefCalendar.getBoolealValue("saveSetting", false)) {
            // The flag is set before settings opens, so this first-run path runs only once even if
            // the user leaves settings without saving.
            sharedPrefCalendar.setBooleanValue("saveSetting", true);
            //Immediately after first run get the calc mode from user then show the times fragment
            Intent intent = new Intent(this, SettingsActivity.class);
            // onResume has not run yet at this point, so the subtitle passed here is not the Hijri
            // date that onResume computes.
            intent.putExtra("TodayDate", toolbar.getSubtitle());
            startActivity(intent);
            new SetPrayerAlarm(this).setAlarm(23, 1, Calendar.getInstance(), SharedPrefCalendar.UPDATE_TIME_REQ);
        }

        // replace is used with no addToBackStack, so the back stack stays empty and back on this
        // screen reaches the exit dialog.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        homeFragment = new HomeFragment();

        ft.replace(R.id.main_container, homeFragment);
        ft.commit();


    }

    @Override
    protected void onResume() {
        super.onResume();
        //Update the data if it is visible after returning from settings activity.
        if (homeFragment != null && homeFragment.isVisible()) {
            homeFragment.updateData();
        }
        //Update the data if it is visible after returning from settings activity.
        if ((calcenderFragment != null && calcenderFragment.isVisible())) {
            calcenderFragment.updateData();
        }

        if (getSupportActionBar() != null) {
            // A fresh calendar captures the current moment, because islamicDifference derives the
            // Hijri date from gCal.
            gCal = new GregorianCalendar();
            uCal = islamicDifference();
            // Example: with offset index 1 and gCal falling on day 5 of month index 8, uCal moves
            // to day 6 and the subtitle reads "6 Ramadan <year> AH".
            String month = islamicMonth[uCal.get(Calendar.MONTH)];
            String islamicDate = uCal.get(Calendar.DAY_OF_MONTH) + " " + month + " " + uCal.get(Calendar.YEAR) + " AH";
            calcenderFragment.yearOfRamdhan = uCal.get(Calendar.YEAR);

            // The title format is the full weekday name, a comma with no space, a two-digit day
            // and the full month name, in the default locale.
            toolbar.setTitle(dateFormat.format(gCal.getTime()));
            toolbar.setSubtitle(islamicDate);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        this.menu = menu;
        getMenuInflater().inflate(R.menu.main_activity_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The result of super is ignored; only the switch decides whether the item counts as
        // handled.
        super.onOptionsItemSelected(menuItem);
        switch (menuItem.getItemId()) {
            case R.id.action_settings:

                Intent intent = new Intent(this, SettingsActivity.class);
                // The current Hijri subtitle is forwarded so that settings can show it before any
                // offset is changed.
                intent.putExtra("TodayDate", toolbar.getSubtitle());
                startActivity(intent);
                return true;
            case android.R.id.home:
                // Looks up the fragment whose tag is the simple name of the Fragment class itself;
                // only a fragment added under that exact tag is removed.
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(Fragment.class.getSimpleName());
                if (fragment != null && fragment.isVisible()) {
                    getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                }
                // Falls through to return true, so up is consumed whether or not a fragment was
                // removed.
                break;
            default:
                return false;
        }
        return true;
    }


    @Override
    public void onBackPressed() {

        // Entries on the back stack are popped normally; back asks to exit only at the root.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            prepareExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    @SuppressLint("InflateParams")
    private void prepareExitDialog() {
        View dialog_view;
        // Inflated with a null parent because the dialog supplies its own container, which is why
        // the lint warning is suppressed.
        dialog_view = LayoutInflater.from(this).inflate(R.layout.dialog_exit, null);

        AdView adView = dialog_view.findViewById(R.id.adView);
        // The banner loads only if the dialog layout contains the ad view.
        if (adView != null) {
            AdsManager.getInstance().showAdMobBanner(adView);
        }

        // Built with the platform AlertDialog, separate from the androidx alertDialog field.
        final android.app.AlertDialog exitDialog = new android.app.AlertDialog.Builder(this).create();
        exitDialog.setView(dialog_view);

        exitDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        exitDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Exit?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // finishAffinity closes this activity and every activity below it with the same
                // affinity in the task.
                finishAffinity();
            }
        });
        // Button colors are set in onShow because getButton returns null until the dialog has been
        // shown and its buttons created.
        exitDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                exitDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(MainActivity.this.getResources().getColor(R.color.colorPrimaryDark));
                exitDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(MainActivity.this.getResources().getColor(R.color.colorPrimaryDark));
            }
        });
        exitDialog.show();

        // This runs after show() for the same reason; the 20-pixel left margin spaces the positive
        // button away from Cancel.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.setMargins(20, 0, 0, 0);
        exitDialog.getButton(DialogInterface.BUTTON_POSITIVE).setLayoutParams(layoutParams);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public Calendar getValue() {
        // Each call returns a new calendar at the current moment, not the shared gCal, so callers
        // can change it without affecting the toolbar.
        return new GregorianCalendar();
    }

    /**
     * Maps the stored dateDifference index to a day shift applied to gCal: 0→+2, 1→+1, 2→0, 3→-1,
     * 4→-2. Any other value leaves uCal unchanged. An unset preference reads as 2, no shift, as in
     * SettingsActivity. The shared uCal field is modified and returned.
     */
    public UmmalquraCalendar islamicDifference() {
        // Every matched branch first resets uCal from gCal, so calling this twice applies the
        // shift once, not twice.
        if (sharedPrefCalendar.getIntegerValue("dateDifference", 2) == 0) {
            uCal.setTime(gCal.getTime());
            uCal.add(Calendar.DAY_OF_MONTH, 2);
        } else if (sharedPrefCalendar.getIntegerValue("dateDifference", 2) == 1) {
            uCal.setTime(gCal.getTime());
            uCal.add(Calendar.DAY_OF_MONTH, 1);
        } else if (sharedPrefCalendar.getIntegerValue("dateDifference", 2) == 2) {
            uCal.setTime(gCal.getTime());
        } else if (sharedPrefCalendar.getIntegerValue("dateDifference", 2) == 3) {
            uCal.setTime(gCal.getTime());
            uCal.add(Calendar.DAY_OF_MONTH, -1);
        } else if (sharedPrefCalendar.getIntegerValue("dateDifference", 2) == 4) {
            uCal.setTime(gCal.getTime());
            uCal.add(Calendar.DAY_OF_MONTH, -2);
        }
        return uCal;
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void enableBackAction(boolean enable) {
        if (enable) {
            if (menu != null) menu.findItem(R.id.action_settings).setVisible(false);
            if (getSupportActionBar() != null)
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } else {
            if (menu != null) menu.findItem(R.id.action_settings).setVisible(true);
            if (getSupportActionBar() != null)
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }

    private void showExitDialog() {
        // Nothing happens while alertDialog is null.
        if (alertDialog != null) {
            alertDialog.show();
            // The buttons are styled after the first show() because they exist only then; clearing
            // the transformation method shows their labels as written instead of transformed.
            alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
            alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTransformationMethod(null);
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, android.R.color.darker_gray));
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTransformationMethod(null);
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTransformationMethod(null);
            alertDialog.show();
        }
    }
}
