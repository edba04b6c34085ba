/*
 * Builds the home screen of a Ramadan calendar. It shows a countdown to Ramadan, or the sehri and
 * iftar times once the countdown reaches zero. It also shows the five prayer times, a daily name
 * image with its English text and detail, a daily verse and a dua picked at random from the
 * database. Nearly all state lives in SharedPrefCalendar keys: times, alarm on/off flags, alarm
 * time strings, counters, the 12/24-hour setting ("formatKey") and the Hijri day offset
 * ("dateDifference"). Each alarm icon toggles its alarm: it either cancels it, or opens one shared
 * time picker tagged by alarmTag, whose onTimeSet stores the chosen time. AlarmEvent posts on the
 * EventBus refresh the matching label while the view exists.
 */
package com.evvivan.ramadan.calendar.views.fragments;

import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;
import com.evvivan.ramadan.calendar.R;
import com.evvivan.ramadan.calendar.alarm.SetPrayerAlarm;
import com.evvivan.ramadan.calendar.database.DatabaseAccess;
import com.evvivan.ramadan.calendar.helper.CheckPrayerTime;
import com.evvivan.ramadan.calendar.helper.SharedPrefCalendar;
import com.evvivan.ramadan.calendar.mangers.AdsManager;
import com.evvivan.ramadan.calendar.models.DuaDataProvider;
import com.evvivan.ramadan.calendar.models.events.AlarmEvent;
import com.evvivan.ramadan.calendar.views.activities.DetailDua;
import com.evvivan.ramadan.calendar.views.activities.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Random;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click listener for every tappable view and as the TimePickerDialog listener.
 * Each click is routed by view id, and each chosen time is routed by alarmTag.
 */
public class HomeFragment extends DialogFragment implements View.OnClickListener, TimePickerDialog.OnTimeSetListener {
    private final String TAG = HomeFragment.class.getSimpleName();
    /**
     * A single picker instance serves every alarm. Each toggle method sets alarmTag before calling
     * show(), because onTimeSet relies on that tag to know which preference and label to write.
     */
    TimePickerFragment newFragment = new TimePickerFragment();
    GregorianCalendar gCal;
    /**
     * Scratch flag that is only ever set to false. It is written into a prayer or dua alarm's
     * preference when that alarm is switched off.
     */
    boolean alarmStatus = false;
    SimpleDateFormat udateFormat = new SimpleDateFormat("EE-dd -MM-yyyy", Locale.ENGLISH);
    /**
     * Request code handed to startActivityForResult when the place picker is opened.
     */
    int PLACE_PICKER_REQUEST = 1;
    String locationText;
    SetPrayerAlarm alarm;
    DuaDataProvider TodayDua;
    /**
     * Selects the surah for today's verse. 0 uses surah_yaseen with yaseen_counter, and 1 uses
     * surah_rahman with rehman_counter. The value is persisted under surah_counter so that it
     * stays fixed within a day.
     */
    int randomCounter = 0;
    Calendar calendar;
    boolean sehoorAlarmStatus;
    int sehoorMinuteTime, sehoorHourTime;
    boolean iftarAlarmStatus;
    int iftarMinuteTime, iftarHourTime;
    String alarmTag;

    int fajarhourTime = 0,
            fajarminuteTime = 0;
    int ZuhrhourTime = 0,
            ZuhrminuteTime = 0;
    int AsrhourTime = 0,
            AsrminuteTime = 0;
    int MagribhourTime = 0,
            MagribminuteTime = 0;
    int IshahourTime = 0,
            IshaminuteTime = 0;
    /**
     * Hour/minute pair returned by AlarmCalculation. Each alarm toggle overwrites it before
     * copying the two values into its own per-alarm fields.
     */
    int[] TempTime = new int[]{0, 0};
    /**
     * Index of today's name in the name arrays, cycling 0..98. Values above 0 also pick the raw
     * image a_(index-1); 0 picks "a_".
     */
    private int todaysAllahName = 0;
    private int todaysQuranVerse = 0;
    private ConstraintLayout cp;
    private FrameLayout adsContainerTop, adsContainerBottom;
    private TextView days, remaining, day1, day2, seharLabel, iftarLabel, seharTime, iftarTime, location, quran_ad, name_ad;
    private TextView fajarTime, zoharTime, asarTime, maghribTime, ishaTime;
    private TextView fajarAlarmTime, zoharAlarmTime, asarAlarmTime, maghribAlarmTime, ishaAlarmTime;
    private TextView seharAlarmTime, iftarAlarmTime, name_detail, name_english, duaAlarmTime, dua, duaTopic, moreDua, duaDetail;
    private ImageView seharAlarm, iftarAlarm, duaAlarm, name;
    private ImageView fajarAlarm, zoharAlarm, asarAlarm, maghribAlarm, ishaAlarm, getLocation;
    private TextView seharIftarDetails;
    private TextView verse, verse_ref, installnames, installquran;
    /**
     * Schedules and cancels the sehoor and iftar alarms. The prayer and dua alarms use the
     * separate alarm field, and both objects are built in initializeViews.
     */
    SetPrayerAlarm setPrayerAlarm;
    UmmalquraCalendar uCal;
    SharedPrefCalendar sharedPrefCalendar;
    String iftari, sehri;
    String iftarTimee, sehoorTime;
    AdView adView;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // The host must be MainActivity, and its getValue() result must be a GregorianCalendar, or
        // this cast throws. gCal is the date later fed to prayer-time lookup and the Hijri
        // conversion.
        gCal = (GregorianCalendar) ((MainActivity) getActivity()).getValue();
        // Must run first: it creates sharedPrefCalendar and binds every view that the following
        // calls read and write.
        initializeViews(view);
        getRemainingDays();
        setupAlarms();
        calculateDifferenceAndSetAllahName();

        // The database is opened only long enough to fetch one random dua. TodayDua is kept so the
        // detail screen can show the same entry.
        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(getContext());
        databaseAccess.open();
        TodayDua = databaseAccess.getDuaRandomly();
        databaseAccess.close();
        dua.setText(TodayDua.getDua());
        duaTopic.setText(TodayDua.getDuaTopic());
        location.setOnClickListener(this);
        getLocation.setOnClickListener(this);
        seharAlarm.setOnClickListener(this);
        iftarAlarm.setOnClickListener(this);
        fajarAlarm.setOnClickListener(this);
        zoharAlarm.setOnClickListener(this);
        asarAlarm.setOnClickListener(this);
        maghribAlarm.setOnClickListener(this);
        ishaAlarm.setOnClickListener(this);
        duaAlarm.setOnClickListener(this);
        duaDetail.setOnClickListener(this);
        moreDua.setOnClickListener(this);
        seharIftarDetails.setOnClickListener(this);
        installnames.setOnClickListener(this);
        installquran.setOnClickListener(this);
        name_ad.setOnClickListener(this);
        quran_ad.setOnClickListener(this);
        cp.setOnClickListener(this);

        // Runs after the listeners are attached, so the times, location and alarm labels reflect
        // the current preferences when the view is returned.
        updateData();
        // Registration follows the view's lifecycle: it is paired with the unregister in
        // onDestroyView. That way onAlarmEvent never touches views that have been torn down.
        EventBus.getDefault().register(this);
        return view;
    }

    /**
     * Shows either the countdown to the first day of Ramadan in the current Hijri year, or, if
     * that day is not ahead, the sehri and iftar rows. The split is done in two digit labels.
     */
    private void getRemainingDays() {
        if (uCal == null)
            uCal = new UmmalquraCalendar();
        UmmalquraCalendar calendar = new UmmalquraCalendar();
        Log.d(TAG, "curent calendar: " + calendar.getTime().toString());
        // first day of Ramadan (month index 8) in the current Hijri year. The library sets year,
        // month and day in turn, so day 1 comes first: a 30th has no day in a 29-day Ramadan.
        UmmalquraCalendar ramadanCalendar = new UmmalquraCalendar(calendar.get(UmmalquraCalendar.YEAR), calendar.get(UmmalquraCalendar.MONTH), 1);
        ramadanCalendar.set(UmmalquraCalendar.MONTH, 8);
        Log.d(TAG, "ramadanCalendar: " + ramadanCalendar.getTime().toString());
        // toDays truncates toward zero, so 45.7 days shows as 45. If Ramadan has already begun, or
        // is over for this Hijri year, the difference is zero or negative.
        long daysLeft = TimeUnit.MILLISECONDS.toDays(ramadanCalendar.getTimeInMillis() - calendar.getTimeInMillis());
        Log.d(TAG, "remaining days1: " + daysLeft);
        // dateDifference defaults to 2, which adds nothing. Each step away from 2 shifts the count
        // by one day. For example, 45 days with dateDifference 3 gives 45 + 3 - 2 = 46.
        long remainingDays = (daysLeft + sharedPrefCalendar.getIntegerValue("dateDifference", 2)) - 2;
        Log.d(TAG, "remaining days2: " + remainingDays);
        if (remainingDays > 0) {
            // Splits the count into tens and units for the two labels. 46 gives "4" and "6"; 150
            // gives "15" and "0", since the tens label takes everything above the units.
            long unit = remainingDays % 10;
            long decimal = remainingDays / 10;
            day1.setText(String.valueOf(decimal));
            day2.setText(String.valueOf(unit));
        } else {
            // A count of zero or less switches the header from the countdown to the sehri and
            // iftar times with their alarm controls.
            seharLabel.setVisibility(View.VISIBLE);
            seharTime.setVisibility(View.VISIBLE);
            seharAlarm.setVisibility(View.VISIBLE);
            seharAlarmTime.setVisibility(View.VISIBLE);
            iftarLabel.setVisibility(View.VISIBLE);
            iftarTime.setVisibility(View.VISIBLE);
            iftarAlarm.setVisibility(View.VISIBLE);
            iftarAlarmTime.setVisibility(View.VISIBLE);
            day1.setVisibility(View.GONE);
            day2.setVisibility(View.GONE);
            days.setVisibility(View.GONE);
            remaining.setVisibility(View.GONE);
        }
    }

    /**
     * Restores each alarm icon and time label from its on/off flag and stored time string. Sehri,
     * iftar and dua times are wrapped with the opening_braket format and closing_braket string;
     * the five prayer times are shown bare. The fallback default strings only appear if a flag is
     * on but its time key is missing.
     */
    private void setupAlarms() {
        if (sharedPrefCalendar.getBoolealValue("sehrAlarm", false)) {
            seharAlarm.setImageResource(R.drawable.ic_alarm_on_48dp);
            seharAlarmTime.setText(getString(R.string.opening_braket, sharedPrefCalendar.getStringValue("sehrAlarmtime", "sehrAlarmtime"), getString(R.string.closing_braket)));
        } else {
            seharAlarm.setImageResource(R.drawable.ic_alarm_off_48dp);
            seharAlarmTime.setText("");
        }
        if (sharedPrefCalendar.getBoolealValue("iftarAlarm", false)) {
            iftarAlarm.setImageResource(R.drawable.ic_alarm_on_48dp);
            iftarAlarmTime.setText(getString(R.string.opening_braket, sharedPrefCalendar.getStringValue("iftarAlarmtime", "iftarAlarmtime"), getString(R.string.closing_braket)));
        } else {
            iftarAlarm.setImageResource(R.drawable.ic_alarm_off_48dp);
            iftarAlarmTime.setText("");
        }
        if (sharedPrefCalendar.getBoolealValue("fajrAlarm", false)) {
            fajarAlarm.setImageResource(R.drawable.ic_alarm_on_24dp);
            fajarAlarmTime.setText(sharedPrefCalendar.getStringValue("fajrAlarmtime", "fajrAlarmtime"));
        } else {
            fajarAlarm.setImageResource(R.drawable.ic_alarm_off_24dp);
            fajarAlarmTime.setText("");
        }

        if (sharedPrefCalendar.getBoolealValue("dhuhrAlarm", false)) {
            zoharAlarm.setImageResource(R.drawable.ic_alarm_on_24dp);
            zoharAlarmTime.setText(sharedPrefCalendar.getStringValue("dhuhrAlarmtime", "dhuhrAlarmtime"));
        } else {
            zoharAlarm.setImageResource(R.drawable.ic_alarm_off_24dp);
            zoharAlarmTime.setText("");
        }

        if (sharedPrefCalendar.getBoolealValue("asrAlarm", false)) {
            asarAlarm.setImageResource(R.drawable.ic_alarm_on_24dp);
            asarAlarmTime.setText(sharedPrefCalendar.getStringValue("asrAlarmtime", "asrAlarmtime"));
        } else {
            asarAlarm.setImageResource(R.drawable.ic_alarm_off_24dp);
            asarAlarmTime.setText("");
        }

        if (sharedPrefCalendar.getBoolealValue("maghribAlarm", false)) {
            maghribAlarm.setImageResource(R.drawable.ic_alarm_on_24dp);
            maghribAlarmTime.setText(sharedPrefCalendar.getStringValue("maghribAlarmtime", "maghribAlarmtime"));
        } else {
            maghribAlarm.setImageResource(R.drawable.ic_alarm_off_24dp);
            maghribAlarmTime.setText("");
        }

        if (sharedPrefCalendar.getBoolealValue("ishaAlarm", false)) {
            ishaAlarm.setImageResource(R.drawable.ic_alarm_on_24dp);
            ishaAlarmTime.setText(sharedPrefCalendar.getStringValue("ishaAlarmtime", "ishaAlarmtime"));
        } else {
            ishaAlarm.setImageResource(R.drawable.ic_alarm_off_24dp);
            ishaAlarmTime.setText("");
        }
        if (sharedPrefCalendar.getBoolealValue("duaAlarm", false)) {
            duaAlarm.setImageResource(R.drawable.ic_alarm_on_24dp);
            duaAlarmTime.setText(getString(R.string.opening_braket, sharedPrefCalendar.getStringValue("duaAlarmtime", "duaAlarmtime"), getString(R.string.closing_braket)));
        } else {
            duaAlarm.setImageResource(R.drawable.ic_alarm_off_24dp);
            duaAlarmTime.setText("");
        }
    }

    /**
     * Advances the name and verse counters once per call, and only when at least a full 24 hours
     * have passed since the last advance. The gap can be any length and still advances by one.
     * "last_date" is set to now on the first visit and on each advance only, so visits within the
     * day do not put the next advance off.
     */
    private void calculateDifferenceAndSetAllahName() {
        // last_date is 0 only before the first run. It then holds the epoch millis of the last
        // advance.
        long tillDay = Calendar.getInstance().getTimeInMillis();
        long fromDay = sharedPrefCalendar.getLongValue(getString(R.string.last_date));
        if (fromDay == 0) {
            sharedPrefCalendar.setLongValue(getString(R.string.last_date), tillDay);
            todaysAllahName = 0; // first name of allah
        } else {
            //check for difference
            long diffInMillis = Math.abs(tillDay - fromDay);
            long diffInDays = TimeUnit.MILLISECONDS.toDays(diffInMillis);
            // Within the same day the stored counters stay today's name and verse.
            todaysAllahName = sharedPrefCalendar.getIntegerValue(getString(R.string.name_counter), 0);
            randomCounter = sharedPrefCalendar.getIntegerValue(getString(R.string.surah_counter), 0);
            // Today's verse index is read from whichever surah counter surah_counter selected at
            // the last advance.
            todaysQuranVerse = sharedPrefCalendar.getIntegerValue(getString(randomCounter == 0 ? R.string.yaseen_counter : R.string.rehman_counter), 0);
            if (diffInDays > 0) {
                sharedPrefCalendar.setLongValue(getString(R.string.last_date), tillDay);
                int counter = sharedPrefCalendar.getIntegerValue(getString(R.string.name_counter), 0);
                // Keeps name_counter within 0..98. For example, stored 97 gives today 98, and
                // stored 98 wraps to 0 on the next advance, so 99 names cycle.
                if (counter > 98) {
                    // this will happen if we get inconsistent value like 99 or greater
                    todaysAllahName = 0;
                    sharedPrefCalendar.setIntegerValue(getString(R.string.name_counter), 0);
                } else if (counter < 98) {
                    todaysAllahName = sharedPrefCalendar.getIntegerValue(getString(R.string.name_counter), 0) + 1;
                    sharedPrefCalendar.setIntegerValue(getString(R.string.name_counter), todaysAllahName);
                } else {
                    // current value is 98
                    // this will happen if we reached the end of names
                    todaysAllahName = 0;
                    sharedPrefCalendar.setIntegerValue(getString(R.string.name_counter), 0);
                }

                //here we will calculate counter for quran verse
                randomCounter = new Random().nextInt(2);//generates random value for calculating rehman or yaseen(0 for yaseen and 1 for rehman)
                // Persisting the pick keeps the same surah for the rest of the day, because later
                // visits take the else path above without rolling again.
                sharedPrefCalendar.setIntegerValue(getString(R.string.surah_counter), randomCounter);
                //getting quran verse counter values
                int yaseenCounter = sharedPrefCalendar.getIntegerValue(getString(R.string.yaseen_counter), 0);
                int rehmanCounter = sharedPrefCalendar.getIntegerValue(getString(R.string.rehman_counter), 0);
                if(randomCounter==0){
                    // Yaseen's index cycles 1..82 and then 0. Display turns 0 into 1, so
                    // surah_yaseen needs at least 83 entries. For example, stored 81 gives 82, and
                    // stored 82 gives 0, shown as index 1.
                    if(yaseenCounter>=82){
                        todaysQuranVerse=0;
                        sharedPrefCalendar.setIntegerValue(getString(R.string.yaseen_counter), todaysQuranVerse);
                    }else{
                        todaysQuranVerse=sharedPrefCalendar.getIntegerValue(getString(R.string.yaseen_counter), 0) + 1;
                        sharedPrefCalendar.setIntegerValue(getString(R.string.yaseen_counter), todaysQuranVerse);
                    }
                }
                if(randomCounter==1){
                    // Rahman's index cycles 0..78, so surah_rahman needs at least 79 entries.
                    // Index 0 is shown as is here, unlike Yaseen.
                    if(rehmanCounter>=78){
                        todaysQuranVerse=0;
                        sharedPrefCalendar.setIntegerValue(getString(R.string.rehman_counter),todaysQuranVerse);
                    }else{
                        todaysQuranVerse=sharedPrefCalendar.getIntegerValue(getString(R.string.rehman_counter), 0) +1;
                        sharedPrefCalendar.setIntegerValue(getString(R.string.rehman_counter), todaysQuranVerse);
                    }
                }


            }
        }
        // Any failure in the display step is logged, and the remaining labels keep their previous
        // text: an unknown resource name, an array shorter than the index, or a verse without "-".
        // Examples are the image lookup, the array indexing and splitted[1].
        try {
            String name = "a_";
            // Image names are shifted one down from the text index. For example, todaysAllahName 5
            // loads raw "a_4", while 0 loads "a_".
            if (todaysAllahName > 0)
                name = name + String.valueOf(todaysAllahName - 1);
            // getIdentifier returns 0 when no raw resource has that name, and the image is then
            // set from resource id 0.
            this.name.setImageResource(getResources().getIdentifier(name, "raw", getActivity().getPackageName()));
            String english = getResources().getStringArray(R.array.allah_names_english)[todaysAllahName];
            String detail = getResources().getStringArray(R.array.allah_names_detail_english)[todaysAllahName];
            name_english.setText(english);
            name_detail.setText(detail);
            //here we will set quran verse
            String temp = "";
            Log.d(TAG, "setQuranVerse:Random " + randomCounter);
            if (randomCounter == 0) {
                //verse of surah yaseen, the first entry is never shown
                if(todaysQuranVerse==0)todaysQuranVerse=1;
                temp = getResources().getStringArray(R.array.surah_yaseen)[todaysQuranVerse];

            } else if (randomCounter == 1) {
                //verse of surah rehman
                temp = getResources().getStringArray(R.array.surah_rahman)[todaysQuranVerse];
            }
            // Verse entries are "text-reference". The part before the first "-" is shown as the
            // verse and the second part as its reference; any further "-" pieces are dropped.
            String[] splitted = temp.split("-");
            if (!temp.equals("")) {
                verse.setText(splitted[0]);
                verse_ref.setText(getString(R.string.ref, splitted[1]));
            }
        } catch (Exception ex) {
            Log.e(TAG, "calculateDifferenceAndSetAllahName: " + ex.getLocalizedMessage());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters on view teardown, not fragment destroy, matching the register at the end of
        // onCreateView.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Binds every view and creates the preference and alarm helpers. onCreateView's later steps
     * depend on these fields, so this must run before them.
     */
    public void initializeViews(View view) {
        location = view.findViewById(R.id.location);
        cp = view.findViewById(R.id.cp_ad);
        getLocation = view.findViewById(R.id.get_location);
        day1 = view.findViewById(R.id.day1_label);
        day2 = view.findViewById(R.id.day2_label);
        days = view.findViewById(R.id.days_label);
        remaining = view.findViewById(R.id.remaining_label);
        seharLabel = view.findViewById(R.id.sehar_label);
        iftarLabel = view.findViewById(R.id.iftar_label);
        seharTime = view.findViewById(R.id.sehar_time);
        iftarTime = view.findViewById(R.id.iftar_time);
        seharAlarmTime = view.findViewById(R.id.sehar_alarm_time);
        iftarAlarmTime = view.findViewById(R.id.iftar_alarm_time);
        seharAlarm = view.findViewById(R.id.sehar_alarm);
        iftarAlarm = view.findViewById(R.id.iftar_alarm);
        seharIftarDetails = view.findViewById(R.id.sehr_iftar_details);
        fajarTime = view.findViewById(R.id.fajar_time);
        fajarAlarmTime = view.findViewById(R.id.fajar_alarm_time);
        fajarAlarm = view.findViewById(R.id.fajar_alarm);
        zoharTime = view.findViewById(R.id.zohar_time);
        zoharAlarmTime = view.findViewById(R.id.zohar_alarm_time);
        zoharAlarm = view.findViewById(R.id.zohar_alarm);
        asarTime = view.findViewById(R.id.asar_time);
        asarAlarmTime = view.findViewById(R.id.asar_alarm_time);
        asarAlarm = view.findViewById(R.id.asar_alarm);
        maghribTime = view.findViewById(R.id.maghrib_time);
        maghribAlarmTime = view.findViewById(R.id.maghrib_alarm_time);
        maghribAlarm = view.findViewById(R.id.maghrib_alarm);
        ishaTime = view.findViewById(R.id.isha_time);
        ishaAlarmTime = view.findViewById(R.id.isha_alarm_time);
        ishaAlarm = view.findViewById(R.id.isha_alarm);
        duaAlarmTime = view.findViewById(R.id.dua_time);
        duaAlarm = view.findViewById(R.id.dua_alarm);
        dua = view.findViewById(R.id.dua);
        duaTopic = view.findViewById(R.id.dua_title);
        moreDua = view.findViewById(R.id.more_dua);
        duaDetail = view.findViewById(R.id.dua_details);
        // Every other method reads and writes through this single preferences helper, so it must
        // exist before any of them runs.
        sharedPrefCalendar = new SharedPrefCalendar(getContext());
        setPrayerAlarm = new SetPrayerAlarm(getContext());
        sehoorTime = sharedPrefCalendar.getStringValue("sehoorTime", null);
        iftarTimee = sharedPrefCalendar.getStringValue("iftarTime", null);
        // Shows "Lahore" until the place picker has stored a location name.
        location.setText(sharedPrefCalendar.getStringValue("locationKey", "Lahore"));
        alarm = new SetPrayerAlarm(getContext());
        name = view.findViewById(R.id.name);
        name_english = view.findViewById(R.id.name_english);
        name_detail = view.findViewById(R.id.name_details);
        installnames = view.findViewById(R.id.name_install);
        verse = view.findViewById(R.id.verse_label);
        verse_ref = view.findViewById(R.id.verse_ref);
        installquran = view.findViewById(R.id.quran_install);
        name_ad = view.findViewById(R.id.name_ad);
        quran_ad = view.findViewById(R.id.quran_ad);
        adsContainerTop = view.findViewById(R.id.ad_container_top);
        // Two native ad slots, top and bottom, are each filled through the shared AdsManager
        // instance.
        AdsManager.getInstance().loadNativeAppInstall(getContext(), adsContainerTop);
        adsContainerBottom = view.findViewById(R.id.ad_container_bottom);
        AdsManager.getInstance().loadNativeAppInstall(getContext(), adsContainerBottom);
    }

    /**
     * Dispatches on view id. The location text and its icon share one case; each alarm icon goes
     * to its own toggle method; the install and ad views go to the store or an interstitial.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.location:
            case R.id.get_location:
                PlacePicker.IntentBuilder intentBuilder = new PlacePicker.IntentBuilder();
                try {
                    // If Play services are missing or need repair, the exception is printed and no
                    // picker opens.
                    startActivityForResult(intentBuilder.build(getActivity()), PLACE_PICKER_REQUEST);
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                }
                // Runs straight away, before any place is picked. onActivityResult calls
                // updateData again once a place comes back.
                updateData();
                break;

            case R.id.sehar_alarm:
                sehoorAlarm();
                break;

            case R.id.iftar_alarm:
                iftarAlarm();
                break;

            case R.id.sehr_iftar_details:
                OpenCalenderFragment();
                break;

            case R.id.fajar_alarm:
                fajrAlarmFunction();
                break;
            case R.id.zohar_alarm:
                zuhrAlarmFunction();
                break;
            case R.id.asar_alarm:
                asrAlarmFunction();
                break;
            case R.id.maghrib_alarm:
                maghribAlarmFunction();
                break;
            case R.id.isha_alarm:
                ishaAlarmFunction();
                break;
            case R.id.dua_alarm:
                duaAlramFunction();
                break;
            case R.id.dua_details:
                OpenDuaDetailFragment();
                break;
            case R.id.more_dua:
                OpenDuaFragment();
                break;
            case R.id.name_install:
                installApp("com.evvivan.allahnames");
                break;
            case R.id.quran_install:
                installApp("com.evvivan.quran.audio.translation");
                break;
            case R.id.name_ad:
                AdsManager.getInstance().showInterstitialAd();
                break;
            case R.id.quran_ad:
                AdsManager.getInstance().showInterstitialAd();
                break;
            case R.id.cp_ad:
                installApp("com.evvivan.islamic.status.downloader");
        }
    }

    /**
     * Refreshes the Hijri calendar, location, sehri and iftar times, prayer times and alarm labels
     * from the shared preferences. Every read below comes after findPrayerTime, so any times it
     * stores are the ones displayed.
     */
    public void updateData() {
        CheckPrayerTime checkPrayerTime = new CheckPrayerTime(getContext());
        checkPrayerTime.findPrayerTime(gCal);
        // A fresh calendar is created here, and islamicDifference then overwrites its time from
        // gCal, applying the chosen day offset.
        uCal = new UmmalquraCalendar();


        uCal = islamicDifference();

        udateFormat.setCalendar(uCal);
        location.setText(sharedPrefCalendar.getStringValue("locationKey", "Lahore"));

        // In 12-hour mode the split at the first space keeps only the clock part, e.g. "04:35 AM"
        // becomes "04:35". A missing "sehoorTime" value reaches split here.
        sehri = sharedPrefCalendar.getStringValue("sehoorTime", null);

        if (sharedPrefCalendar.getIntegerValue("formatKey", 0) == 0) {
            seharTime.setText(sehri);
        } else {
            String[] timeParts = sehri.split(" ");
            seharTime.setText(timeParts[0]);
        }

        iftari = sharedPrefCalendar.getStringValue("iftarTime", null);
        if (sharedPrefCalendar.getIntegerValue("formatKey", 0) == 0) {
            iftarTime.setText(iftari);
        } else {
            String[] timeParts = iftari.split(" ");
            iftarTime.setText(timeParts[0]);
        }

        // Reads the host's calendar again and repeats the prayer-time lookup with it before the
        // prayer labels are filled.
        calendar = ((MainActivity) getActivity()).getValue();
        checkPrayerTime.findPrayerTime(calendar);

        // Rewrites the stored prayer and dua alarm times into the current 12/24-hour format. It
        // must run before the alarm labels are set from those keys below.
        alarmTimeSetting();

        // The Fajr row shows the stored sehoor time and the Maghrib row the iftar time; there are
        // no separate fajr or maghrib time keys.
        fajarTime.setText(sharedPrefCalendar.getStringValue("sehoorTime", null));
        zoharTime.setText(sharedPrefCalendar.getStringValue("dhuhrTime", null));
        asarTime.setText(sharedPrefCalendar.getStringValue("asrTime", null));
        maghribTime.setText(sharedPrefCalendar.getStringValue("iftarTime", null));
        ishaTime.setText(sharedPrefCalendar.getStringValue("ishaTime", null));

        // Prayer alarm labels show bare time strings, and an alarm that is off has an empty string
        // here.
        fajarAlarmTime.setText(sharedPrefCalendar.getStringValue("fajrAlarmtime", null));
        zoharAlarmTime.setText(sharedPrefCalendar.getStringValue("dhuhrAlarmtime", null));
        asarAlarmTime.setText(sharedPrefCalendar.getStringValue("asrAlarmtime", null));
        maghribAlarmTime.setText(sharedPrefCalendar.getStringValue("maghribAlarmtime", null));
        ishaAlarmTime.setText(sharedPrefCalendar.getStringValue("ishaAlarmtime", null));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles the place picker's result. Latitude and longitude are stored as floats under
        // "latitude" and "longutie", the place name under "locationKey", and the screen is then
        // recomputed.
        if (resultCode == getActivity().RESULT_OK) {

            Place place = PlacePicker.getPlace(data, getActivity());
            LatLng latLng = place.getLatLng();
            float latitude = (float) latLng.latitude;
            float longutie = (float) latLng.longitude;
            sharedPrefCalendar.setfloatValue("latitude", latitude);
            sharedPrefCalendar.setfloatValue("longutie", longutie);
            locationText = (String) place.getName();
            sharedPrefCalendar.setStringValue("locationKey", locationText);
            location.setText(sharedPrefCalendar.getStringValue("locationKey", "Lahore"));
            updateData();
        }
    }


    /**
     * Maps dateDifference to a day shift of the Hijri date: 0 → +2, 1 → +1, 2 → 0, 3 → −1, 4 → −2.
     * Any other value leaves uCal as it was, so in updateData it keeps the current moment rather
     * than gCal.
     */
    public UmmalquraCalendar islamicDifference() {

        if (sharedPrefCalendar.getIntegerValue("dateDifference", 2) == 0) {
            uCal.setTime(gCal.getTime());
            uCal.add(UmmalquraCalendar.DATE, 2);
        } else if (sharedPrefCalendar.getIntegerValue("dateDifference", 2) == 1) {
            uCal.setTime(gCal.getTime());
            uCal.add(UmmalquraCalendar.DATE, 1);
        } else if (sharedPrefCalendar.getIntegerValue("dateDifference", 2) == 2) {
            uCal.setTime(gCal.getTime());
        } else if (sharedPrefCalendar.getIntegerValue("dateDifference", 2) == 3) {
            uCal.setTime(gCal.getTime());
            uCal.add(UmmalquraCalendar.DATE, -1);
        } else if (sharedPrefCalendar.getIntegerValue("dateDifference", 2) == 4) {
            uCal.setTime(gCal.getTime());
            uCal.add(UmmalquraCalendar.DATE, -2);
        }
        return uCal;
    }

    /**
     * Opens the detail screen for the dua already shown here, passing its topic, text,
     * transliteration, translation and reference as extras.
     */
    public void OpenDuaDetailFragment() {
        Intent i = new Intent(getActivity(), DetailDua.class);
        i.putExtra("topicKey", TodayDua.getDuaTopic());
        i.putExtra("duaKey", TodayDua.getDua());
        i.putExtra("transliterationKey", TodayDua.getTransliteration());
        i.putExtra("translationkey", TodayDua.getTranslation());
        i.putExtra("referenceKey", TodayDua.getReference());
        startActivity(i);
    }

    /**
     * Pops every back stack entry before adding the dua list, so at most one of these pushed
     * screens sits above home at a time.
     */
    public void OpenDuaFragment() {
        DuaFragment duaFragment = new DuaFragment();

        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            startNewFragment(duaFragment);
        } else {
            startNewFragment(duaFragment);
        }
    }

    /**
     * Same pattern as OpenDuaFragment but for the calendar screen: clear the whole back stack,
     * then add one new entry.
     */
    public void OpenCalenderFragment() {
        CalcenderFragment calcenderFragment = new CalcenderFragment();

        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            startNewFragment(calcenderFragment);


        } else {

            startNewFragment(calcenderFragment);
        }
    }

    /**
     * Turns the stored time under alarmName into {hour, minute} to pre-fill the picker. In 24-hour
     * mode "05:07" gives {5, 7}; in 12-hour mode "04:35 AM" gives {4, 35}. In 12-hour mode a
     * missing value yields {0, 0}.
     */
    public int[] AlarmCalculation(String alarmName) {
        int[] TempArray = {0, 0};
        int hourTime = 0, minuteTime = 0;
        String status = sharedPrefCalendar.getStringValue(alarmName, null);

        // In 24-hour mode the stored string is split on ":" with no null check, so the key must
        // hold an "HH:mm" value.
        if (sharedPrefCalendar.getIntegerValue("formatKey", 0) == 0) {
            String[] timeParts = sharedPrefCalendar.getStringValue(alarmName, null).split(":");

            hourTime = Integer.parseInt(timeParts[0]);
            minuteTime = Integer.parseInt(timeParts[1]);
        } else {
            if (status != null) {

                String[] calenderSplit = status.split(" ");

                String calenderTime = calenderSplit[0];//calenderSplit[0] will have hour and minute


                // AM hours are taken as written, so "12:15 AM" gives hour 12, not 0.
                if (calenderSplit[1].equalsIgnoreCase("am")) {
                    String[] minuts = calenderTime.split(":");

                    hourTime = Integer.parseInt(minuts[0]);
                    minuteTime = Integer.parseInt(minuts[1]);
                } else {
                    String[] minuts = calenderTime.split(":");

                    // In the 12-hour format, PM adds 12 to hours 1 to 11, so "3:10 PM" gives 15,
                    // and "12:10 PM" keeps 12, as UpdatePrayerAlarm.alarm does.
                    hourTime = Integer.parseInt(minuts[0]) % 12 + 12;
                    // The Scanner reads the leading digits of the minute part and skips any
                    // trailing non-digits.
                    minuteTime = new Scanner(minuts[1]).useDelimiter("[^0-9]+").nextInt();
                }


            }
        }
        TempArray[0] = hourTime;
        TempArray[1] = minuteTime;
        return TempArray;
    }

    /**
     * Toggles the sehoor alarm. If it is on, the alarm is cancelled and its flag and time are
     * cleared. If it is off, the picker opens at the current sehoor time, and the picker handles
     * the rest.
     */
    public void sehoorAlarm() {
        TempTime = AlarmCalculation("sehoorTime");
        sehoorHourTime = TempTime[0];
        sehoorMinuteTime = TempTime[1];

        if (sharedPrefCalendar.getBoolealValue("sehrAlarm", false)) {
            seharAlarm.setImageResource(R.drawable.ic_alarm_off_48dp);
            // The request code passed to cancelAlarm here is the same one passed to setArguments
            // in the else branch (SEHRI_REQ for sehoor). The two must stay paired for each alarm.
            setPrayerAlarm.cancelAlarm(SharedPrefCalendar.SEHRI_REQ);
            sehoorAlarmStatus = false;
            sharedPrefCalendar.setBooleanValue("sehrAlarm", sehoorAlarmStatus);
            seharAlarmTime.setText("");
            sharedPrefCalendar.setStringValue("sehrAlarmtime", "");
        } else {
            alarmTag = "sehoor";
            // Passes the hour and minute, tag, date, request code, icon view and this fragment as
            // listener. onTimeSet here only stores and shows the chosen time string.
            newFragment.setArguments(sehoorHourTime, sehoorMinuteTime, alarmTag, gCal, SharedPrefCalendar.SEHRI_REQ, seharAlarm, HomeFragment.this);
            newFragment.show(getFragmentManager(), "timePicker");
        }
    }

    /**
     * Same toggle as sehoorAlarm for iftar: the picker is pre-filled from "iftarTime", and
     * IFTARI_REQ is the request code for both cancel and set.
     */
    public void iftarAlarm() {

        TempTime = AlarmCalculation("iftarTime");

        iftarHourTime = TempTime[0];
        iftarMinuteTime = TempTime[1];

        if (sharedPrefCalendar.getBoolealValue("iftarAlarm", false)) {

            iftarAlarm.setImageResource(R.drawable.ic_alarm_off_48dp);
            setPrayerAlarm.cancelAlarm(SharedPrefCalendar.IFTARI_REQ);
            iftarAlarmStatus = false;
            sharedPrefCalendar.setBooleanValue("iftarAlarm", sehoorAlarmStatus);
            iftarAlarmTime.setText("");
            sharedPrefCalendar.setStringValue("iftarAlarmtime", "");
        } else {
            alarmTag = "Iftar";
            newFragment.setArguments(iftarHourTime, iftarMinuteTime, alarmTag, gCal, SharedPrefCalendar.IFTARI_REQ, iftarAlarm, HomeFragment.this);

            newFragment.show(getFragmentManager(), "timePicker");

        }


    }

    /**
     * Toggles the Fajr alarm. The picker is pre-filled from the sehoor time, since Fajr has no
     * time key of its own, and FAJR_REQ is used for both cancel and set.
     */
    public void fajrAlarmFunction() {
        TempTime = AlarmCalculation("sehoorTime");
        fajarhourTime = TempTime[0];
        fajarminuteTime = TempTime[1];

        if (sharedPrefCalendar.getBoolealValue("fajrAlarm", false)) {
            fajarAlarm.setImageResource(R.drawable.ic_alarm_off_24dp);
            alarm.cancelAlarm(SharedPrefCalendar.FAJR_REQ);
            alarmStatus = false;
            sharedPrefCalendar.setBooleanValue("fajrAlarm", alarmStatus);
            fajarAlarmTime.setText("");
            sharedPrefCalendar.setStringValue("fajrAlarmtime", "");

        } else {
            alarmTag = "Fajr";
            newFragment.setArguments(fajarhourTime, fajarminuteTime, alarmTag, gCal, SharedPrefCalendar.FAJR_REQ, fajarAlarm, HomeFragment.this);
            newFragment.show(getFragmentManager(), "timePicker");
        }
    }

    /**
     * Toggles the Zuhr alarm through the "dhuhrAlarm" and "dhuhrAlarmtime" keys, pre-filled from
     * "dhuhrTime", with ZUHR_REQ for both cancel and set.
     */
    public void zuhrAlarmFunction() {
        TempTime = AlarmCalculation("dhuhrTime");
        ZuhrhourTime = TempTime[0];
        ZuhrminuteTime = TempTime[1];
        if (sharedPrefCalendar.getBoolealValue("dhuhrAlarm", false)) {
            zoharAlarm.setImageResource(R.drawable.ic_alarm_off_24dp);
            alarm.cancelAlarm(SharedPrefCalendar.ZUHR_REQ);
            alarmStatus = false;
            sharedPrefCalendar.setBooleanValue("dhuhrAlarm", alarmStatus);
            zoharAlarmTime.setText("");
            sharedPrefCalendar.setStringValue("dhuhrAlarmtime", "");
        } else {
            alarmTag = "Zuhr";
            newFragment.setArguments(ZuhrhourTime, ZuhrminuteTime, alarmTag, gCal, SharedPrefCalendar.ZUHR_REQ, zoharAlarm, HomeFragment.this);
            newFragment.show(getFragmentManager(), "timePicker");
        }
    }

    /**
     * Toggles the Asr alarm through the "asrAlarm" and "asrAlarmtime" keys, pre-filled from
     * "asrTime", with ASR_REQ for both cancel and set.
     */
    public void asrAlarmFunction() {
        TempTime = AlarmCalculation("asrTime");
        AsrhourTime = TempTime[0];
        AsrminuteTime = TempTime[1];

        if (sharedPrefCalendar.getBoolealValue("asrAlarm", false)) {
            asarAlarm.setImageResource(R.drawable.ic_alarm_off_24dp);
            alarm.cancelAlarm(SharedPrefCalendar.ASR_REQ);
            alarmStatus = false;
            sharedPrefCalendar.setBooleanValue("asrAlarm", alarmStatus);
            asarAlarmTime.setText("");
            sharedPrefCalendar.setStringValue("asrAlarmtime", "");
        } else {
            alarmTag = "Asr";
            newFragment.setArguments(AsrhourTime, AsrminuteTime, alarmTag, gCal, SharedPrefCalendar.ASR_REQ, asarAlarm, HomeFragment.this);
            newFragment.show(getFragmentManager(), "timePicker");
        }
    }

    /**
     * Toggles the Maghrib alarm, pre-filled from the iftar time. The tag is spelled "Magrib", and
     * onTimeSet and onAlarmEvent match that exact spelling.
     */
    public void maghribAlarmFunction() {
        TempTime = AlarmCalculation("iftarTime");
        MagribhourTime = TempTime[0];
        MagribminuteTime = TempTime[1];
        if (sharedPrefCalendar.getBoolealValue("maghribAlarm", false)) {
            maghribAlarm.setImageResource(R.drawable.ic_alarm_off_24dp);
            alarm.cancelAlarm(SharedPrefCalendar.MAGHRIB_REQ);
            alarmStatus = false;
            sharedPrefCalendar.setBooleanValue("maghribAlarm", alarmStatus);
            maghribAlarmTime.setText("");
            sharedPrefCalendar.setStringValue("maghribAlarmtime", "");
        } else {
            alarmTag = "Magrib";
            newFragment.setArguments(MagribhourTime, MagribminuteTime, alarmTag, gCal, SharedPrefCalendar.MAGHRIB_REQ, maghribAlarm, HomeFragment.this);

            newFragment.show(getFragmentManager(), "timePicker");
        }
    }

    /**
     * Toggles the Isha alarm through the "ishaAlarm" and "ishaAlarmtime" keys, pre-filled from
     * "ishaTime", with ISHA_REQ for both cancel and set.
     */
    public void ishaAlarmFunction() {
        TempTime = AlarmCalculation("ishaTime");
        IshahourTime = TempTime[0];
        IshaminuteTime = TempTime[1];

        if (sharedPrefCalendar.getBoolealValue("ishaAlarm", false)) {
            ishaAlarm.setImageResource(R.drawable.ic_alarm_off_24dp);

            alarm.cancelAlarm(SharedPrefCalendar.ISHA_REQ);
            alarmStatus = false;
            sharedPrefCalendar.setBooleanValue("ishaAlarm", alarmStatus);
            ishaAlarmTime.setText("");
            sharedPrefCalendar.setStringValue("ishaAlarmtime", "");
        } else {
            alarmTag = "Isha";
            newFragment.setArguments(IshahourTime, IshaminuteTime, alarmTag, gCal, SharedPrefCalendar.ISHA_REQ, ishaAlarm, HomeFragment.this);

            newFragment.show(getFragmentManager(), "timePicker");
        }
    }

    /**
     * Toggles the dua alarm. It has no prayer time behind it, so the picker opens at the current
     * clock time instead.
     */
    public void duaAlramFunction() {
        if (sharedPrefCalendar.getBoolealValue("duaAlarm", false)) {
            duaAlarm.setImageResource(R.drawable.ic_alarm_off_24dp);
            alarm.cancelAlarm(SharedPrefCalendar.DUA_REQ);
            alarmStatus = false;
            sharedPrefCalendar.setBooleanValue("duaAlarm", alarmStatus);
            duaAlarmTime.setText("");
            sharedPrefCalendar.setStringValue("duaAlarmtime", "");
        } else {
            // Formats now as 24-hour "HH:mm:ss:S" and keeps the first two fields. For example,
            // 21:04:09.5 gives hour 21 and minute 4.
            String currentTime = new SimpleDateFormat("HH:mm:ss:S", Locale.US).format(Calendar.getInstance().getTime());

            String[] calendarSplit = currentTime.split(":");
            int hour = Integer.parseInt(calendarSplit[0]);
            int minute = Integer.parseInt(calendarSplit[1]);
            alarmTag = "Dua";
            newFragment.setArguments(hour, minute, alarmTag, gCal, SharedPrefCalendar.DUA_REQ, duaAlarm, HomeFragment.this);

            newFragment.show(getFragmentManager(), "timePicker");

        }
    }

    /**
     * Opens the store listing for packageName. It tries the market: scheme first and falls back to
     * the web page when no installed app handles that scheme.
     */
    public void installApp(String packageName) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            // This fallback startActivity is outside the try, so if nothing handles the web URL
            // either, its ActivityNotFoundException propagates.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Adds rather than replaces, so this fragment stays in main_container under the new one. Back
     * then pops the entry and reveals home again.
     */
    private void startNewFragment(Fragment fragment) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The tag is Fragment.class.getSimpleName(), i.e. "Fragment", for every fragment added
        // here, whatever its type.
        ft.add(R.id.main_container, fragment, Fragment.class.getSimpleName());

        ft.addToBackStack(null);
        ft.commit();


    }


    /**
     * Stores the picked time in the current display format under the key chosen by alarmTag, then
     * shows it. The case strings must match the tags set by the toggle methods exactly.
     */
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        String finalTime = getDateIn12HourFormat(hourOfDay, minute);
        switch (alarmTag) {
            case "sehoor":
                sharedPrefCalendar.setStringValue("sehrAlarmtime", finalTime);
                seharAlarmTime.setText(getString(R.string.opening_braket, sharedPrefCalendar.getStringValue("sehrAlarmtime", "sehrAlarmtime"), getString(R.string.closing_braket)));
                break;
            case "Iftar":
                sharedPrefCalendar.setStringValue("iftarAlarmtime", finalTime);
                iftarAlarmTime.setText(getString(R.string.opening_braket, sharedPrefCalendar.getStringValue("iftarAlarmtime", "iftarAlarmtime"), getString(R.string.closing_braket)));
                break;
            case "Fajr":
                sharedPrefCalendar.setStringValue("fajrAlarmtime", finalTime);
                fajarAlarmTime.setText(sharedPrefCalendar.getStringValue("fajrAlarmtime", "fajrAlarmtime"));
                break;
            case "Zuhr":
                sharedPrefCalendar.setStringValue("dhuhrAlarmtime", finalTime);
                zoharAlarmTime.setText(sharedPrefCalendar.getStringValue("dhuhrAlarmtime", "dhuhrAlarmtime"));
                break;
            case "Asr":
                sharedPrefCalendar.setStringValue("asrAlarmtime", finalTime);
                asarAlarmTime.setText(sharedPrefCalendar.getStringValue("asrAlarmtime", "asrAlarmtime"));
                break;
            case "Magrib":
                sharedPrefCalendar.setStringValue("maghribAlarmtime", finalTime);
                maghribAlarmTime.setText(sharedPrefCalendar.getStringValue("maghribAlarmtime", "maghribAlarmtime"));
                break;
            case "Isha":
                sharedPrefCalendar.setStringValue("ishaAlarmtime", finalTime);
                ishaAlarmTime.setText(sharedPrefCalendar.getStringValue("ishaAlarmtime", "ishaAlarmtime"));
                break;
            case "Dua":
                sharedPrefCalendar.setStringValue("duaAlarmtime", finalTime);
                duaAlarmTime.setText(getString(R.string.opening_braket, sharedPrefCalendar.getStringValue("duaAlarmtime", "duaAlarmtime"), getString(R.string.closing_braket)));
                break;
        }
    }

    /**
     * Delivered on the main thread so the labels can be touched directly. It re-reads the stored
     * time for the event's tag and refreshes that label; the case strings match alarmTag's values.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlarmEvent(AlarmEvent event) {
        switch (event.getTag()) {
            case "sehoor":
                seharAlarmTime.setText(getString(R.string.opening_braket, sharedPrefCalendar.getStringValue("sehrAlarmtime", "sehrAlarmtime"), getString(R.string.closing_braket)));
                break;
            case "Iftar":
                iftarAlarmTime.setText(getString(R.string.opening_braket, sharedPrefCalendar.getStringValue("iftarAlarmtime", "iftarAlarmtime"), getString(R.string.closing_braket)));
                break;
            case "Fajr":
                fajarAlarmTime.setText(sharedPrefCalendar.getStringValue("fajrAlarmtime", "fajrAlarmtime"));
                break;
            case "Zuhr":
                zoharAlarmTime.setText(sharedPrefCalendar.getStringValue("dhuhrAlarmtime", "dhuhrAlarmtime"));
                break;
            case "Asr":
                asarAlarmTime.setText(sharedPrefCalendar.getStringValue("asrAlarmtime", "asrAlarmtime"));
                break;
            case "Magrib":
                maghribAlarmTime.setText(sharedPrefCalendar.getStringValue("maghribAlarmtime", "maghribAlarmtime"));
                break;
            case "Isha":
                ishaAlarmTime.setText(sharedPrefCalendar.getStringValue("ishaAlarmtime", "ishaAlarmtime"));
                break;
            case "Dua":
                duaAlarmTime.setText(getString(R.string.opening_braket, sharedPrefCalendar.getStringValue("duaAlarmtime", "duaAlarmtime"), getString(R.string.closing_braket)));
                break;
        }
    }

    /**
     * Despite its name, the output follows formatKey: 0 gives zero-padded 24-hour "HH:mm",
     * anything else gives "hh:mm AM/PM". For example, (15, 5) gives "15:05" or "03:05 PM", and (0,
     * 0) gives "".
     */
    public String getDateIn12HourFormat(int hour, int minute) {
        String finalTiming = "";
        // 0:00 stands for an unset alarm time
        if (hour != 0 || minute != 0) {
            if (sharedPrefCalendar.getIntegerValue("formatKey", 0) == 0) {
                String minutes = "";

                // Folds the hour 24 that Split makes from a "12:xx PM" string back to 12. Values
                // 24..35 drop by 12; nothing else is adjusted.
                if (hour >= 24)
                    hour = hour - 12;

                if (minute < 10)
                    minutes = minutes + "0" + String.valueOf(minute);
                else minutes += minute;

                String hours = "";
                if (hour < 10)
                    hours += "0" + String.valueOf(hour);
                else
                    hours += hour;

                finalTiming = hours + ":" + minutes;

            } else {

                String status;
                String minutes = "";
                // Hours 0..11 are AM, and 0 stays "00". Noon keeps 12, and 13..23 drop by 12, so
                // (12, 30) gives "12:30 PM" and (24, 30) also ends as "12:30 PM".
                if (hour < 12) {
                    status = "AM";
                } else {
                    status = "PM";
                    if (hour != 12)
                        hour = hour - 12;
                }
                if (minute < 10)
                    minutes = minutes + "0" + String.valueOf(minute);
                else minutes += minute;

                String hours = "";
                if (hour < 10)
                    hours += "0" + String.valueOf(hour);
                else
                    hours += hour;

                finalTiming = hours + ":" + minutes + " " + status;
            }
        }
        return finalTiming;
    }

    /**
     * Parses a stored time, either "HH:mm" or "hh:mm AM/PM", into {hour, minute} on a
     * 24-hour-style scale for getDateIn12HourFormat. For example, "03:05 PM" gives {15, 5} and
     * "15:05" gives {15, 5}.
     */
    public int[] Split(String time) {

        int hour, min;
        int[] temp_array = {0, 0};
        // Null or empty input gives {0, 0}, which getDateIn12HourFormat turns back into the empty
        // string of an unset alarm.
        if (time != null && !time.isEmpty()) {


            String[] calenderSplit = time.split(":");
            hour = Integer.parseInt(calenderSplit[0]);

            String temp = calenderSplit[1];//calenderSplit[1] will have min and a.m or p.m
            if (temp.contains(" ")) {
                String[] Minute = temp.split(" ");
                min = Integer.parseInt(Minute[0]);

                // PM adds 12 whatever the hour is: "12:30 PM" gives hour 24, which
                // getDateIn12HourFormat folds back to 12.
                if (Minute[1].equalsIgnoreCase("PM")) {
                    hour += 12;
                }
            } else {
                // No space after the colon means 24-hour input, so the minutes are parsed
                // directly.
                min = Integer.parseInt(calenderSplit[1]);
            }

        } else {
            hour = 0;
            min = 0;
        }
        temp_array[0] = hour;
        temp_array[1] = min;

        return temp_array;
    }

    /**
     * Re-reads each stored prayer and dua alarm time and writes it back in the current formatKey
     * format. After a switch to 12-hour, "15:05" becomes "03:05 PM". The sehr and iftar alarm
     * times are not rewritten here.
     */
    public void alarmTimeSetting() {
        int[] temp_array;
        String time;
        //for fajar alarm time setting
        time = sharedPrefCalendar.getStringValue("fajrAlarmtime", null);
        // Each key goes through the same parse-then-format round trip, and an unset alarm stays
        // "".
        temp_array = Split(time);
        time = getDateIn12HourFormat(temp_array[0], temp_array[1]);
        sharedPrefCalendar.setStringValue("fajrAlarmtime", time);

        //for zuhr alarm time setting
        time = sharedPrefCalendar.getStringValue("dhuhrAlarmtime", null);
        temp_array = Split(time);
        time = getDateIn12HourFormat(temp_array[0], temp_array[1]);
        sharedPrefCalendar.setStringValue("dhuhrAlarmtime", time);

        //for asr alarm time setting
        time = sharedPrefCalendar.getStringValue("asrAlarmtime", null);
        temp_array = Split(time);
        time = getDateIn12HourFormat(temp_array[0], temp_array[1]);
        sharedPrefCalendar.setStringValue("asrAlarmtime", time);

        //for magrib alarm time setting
        time = sharedPrefCalendar.getStringValue("maghribAlarmtime", null);
        temp_array = Split(time);
        time = getDateIn12HourFormat(temp_array[0], temp_array[1]);
        sharedPrefCalendar.setStringValue("maghribAlarmtime", time);

        //for isha alarm time setting
        time = sharedPrefCalendar.getStringValue("ishaAlarmtime", null);
        temp_array = Split(time);
        time = getDateIn12HourFormat(temp_array[0], temp_array[1]);
        sharedPrefCalendar.setStringValue("ishaAlarmtime", time);

        //for dua alarm time setting
        time = sharedPrefCalendar.getStringValue("duaAlarmtime", null);
        temp_array = Split(time);
        time = getDateIn12HourFormat(temp_array[0], temp_array[1]);
        sharedPrefCalendar.setStringValue("duaAlarmtime", time);

    }

}
