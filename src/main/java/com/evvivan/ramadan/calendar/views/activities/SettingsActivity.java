/*
 * Settings screen. Each spinner is filled from a string-array resource and preselected from its
 * stored index, and its listener copies the chosen position into a pending field. None of the
 * spinner choices is written until the save action stores all five pending values together and
 * goes back. The date-offset spinner also recomputes the Hijri date preview, using the same offset
 * mapping as the main screen but reading the pending dateValue rather than preferences. The
 * notification switch instead writes its preference on every toggle. Leaving the screen shows an
 * interstitial ad.
 */
package com.evvivan.ramadan.calendar.views.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import com.evvivan.ramadan.calendar.R;
import com.evvivan.ramadan.calendar.helper.SharedPrefCalendar;
import com.evvivan.ramadan.calendar.mangers.AdsManager;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Settings activity to add the user change the settings of prayer time and the alarms
 */
public class SettingsActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {


    FrameLayout adView;
    /**
     * Pending spinner positions, written to preferences only by the save action; each holds 0
     * until its listener runs.
     */
    private int ringtoneValue;
    private int calcValue;
    private int juristicValue;
    private int formatValue;
    /**
     * Also drives islamicDifference, so the preview follows the selection before it is saved.
     */
    private int dateValue;
    /**
     * Primary color applied to each spinner's selected-item view, resolved once in onCreate.
     */
    private int textColor;
    private TextView todayDate;

    /**
     * Calendar pair separate from the main screen's; gCal is fixed when the activity is created,
     * so every preview is based on that moment.
     */
    UmmalquraCalendar uCal = new UmmalquraCalendar();
    GregorianCalendar gCal = new GregorianCalendar();
    String[] islamicMonth = new String[]{"Muharram", "Safar", "Rabiul-Awwal", "Rabi-uthani",
            "Jumadi-ul-Awwal", "Jumadi-uthani", "Rajab", "Sha’ban", "Ramadan", "Shawwal",
            "Zhul-Q’ada", "Zhul-Hijja"};
    private SharedPrefCalendar sharedPrefCalendar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        textColor = ContextCompat.getColor(this, R.color.colorPrimary);

        sharedPrefCalendar = new SharedPrefCalendar(this);

        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        adView = findViewById(R.id.ad_view);
        AdsManager.getInstance().showAdaptiveBanner(adView, getWindowManager().getDefaultDisplay());

        SwitchCompat notifySwitch = findViewById(R.id.notify);

        Spinner calculation_method = findViewById(R.id.calculation_item);
        Spinner juristic_method = findViewById(R.id.juristic_item);
        Spinner format_method = findViewById(R.id.format_item);
        Spinner ringtone_method = findViewById(R.id.ringtone_item);
        Spinner date_difference = findViewById(R.id.date_difference);
        todayDate = findViewById(R.id.today_date);

        // The Hijri date string passed in by the main screen is shown first; the date-offset
        // listener replaces it with its own computation when it runs.
        if (getIntent() != null)
            todayDate.setText(getIntent().getStringExtra("TodayDate"));

        // Spinner positions are stored directly as integers, so the item order in each string
        // array is the stored encoding; reordering a resource changes the meaning of values
        // already saved.
        ArrayAdapter<CharSequence> adapter_date_difference = ArrayAdapter.createFromResource(this, R.array.islamicDateDifference, android.R.layout.simple_spinner_dropdown_item);
        adapter_date_difference.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ArrayAdapter<CharSequence> adapter_ringtone = ArrayAdapter.createFromResource(this, R.array.ringtone, android.R.layout.simple_spinner_dropdown_item);
        adapter_ringtone.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ArrayAdapter<CharSequence> adapter_method = ArrayAdapter.createFromResource(this, R.array.calcMethodName, android.R.layout.simple_spinner_dropdown_item);
        adapter_method.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ArrayAdapter<CharSequence> adapter_juristic = ArrayAdapter.createFromResource(this, R.array.juristicName, android.R.layout.simple_spinner_dropdown_item);
        adapter_juristic.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ArrayAdapter<CharSequence> adapter_format = ArrayAdapter.createFromResource(this, R.array.dateFormat, android.R.layout.simple_spinner_dropdown_item);
        adapter_format.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ringtone_method.setAdapter(adapter_ringtone);
        // Every spinner defaults to 0 except the date offset, which defaults to 2, the index that
        // islamicDifference treats as no shift.
        ringtone_method.setSelection(sharedPrefCalendar.getIntegerValue("ringtone", 0));

        calculation_method.setAdapter(adapter_method);
        calculation_method.setSelection(sharedPrefCalendar.getIntegerValue("calcMethodKey", 0));

        juristic_method.setAdapter(adapter_juristic);
        juristic_method.setSelection(sharedPrefCalendar.getIntegerValue("juristicKey", 0));

        format_method.setAdapter(adapter_format);
        format_method.setSelection(sharedPrefCalendar.getIntegerValue("formatKey", 0));

        date_difference.setAdapter(adapter_date_difference);
        date_difference.setSelection(sharedPrefCalendar.getIntegerValue("dateDifference", 2));

        date_difference.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                dateValue = 0;
                // The selected item is shown as child 0 of the spinner, so that view is recolored;
                // the cast is skipped when no view is passed.
                if (view != null) ((TextView) parent.getChildAt(0)).setTextColor(textColor);
                dateValue = parent.getSelectedItemPosition();
                // Example: position 0 adds two days, so if gCal falls on day 10 of month index 8,
                // the preview reads "12 Ramadan <year> AH".
                uCal = islamicDifference();
                String islamicDate = uCal.get(Calendar.DAY_OF_MONTH) + " " + islamicMonth[uCal.get(Calendar.MONTH)] + " " + uCal.get(Calendar.YEAR) + " AH";
                todayDate.setText(islamicDate);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ringtone_method.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ringtoneValue = 0;
                if (view != null) ((TextView) parent.getChildAt(0)).setTextColor(textColor);
                ringtoneValue = parent.getSelectedItemPosition();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        calculation_method.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                calcValue = 0;
                // Unlike the other spinners, this one recolors the passed view directly instead of
                // child 0.
                if (view != null) ((TextView) view).setTextColor(textColor);
                calcValue = parent.getSelectedItemPosition();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        juristic_method.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                juristicValue = 0;
                if (view != null) ((TextView) parent.getChildAt(0)).setTextColor(textColor);
                juristicValue = parent.getSelectedItemPosition();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        format_method.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                formatValue = 0;
                if (view != null) ((TextView) parent.getChildAt(0)).setTextColor(textColor);
                formatValue = parent.getSelectedItemPosition();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // setChecked runs before the listener is attached, so loading the stored state does not
        // write it back; SplashActivity seeds the same key with false.
        notifySwitch.setChecked(sharedPrefCalendar.getBoolealValue(getString(R.string.notify_alarms), false));
        notifySwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The interstitial is requested after super.onBackPressed has started finishing the
        // activity.
        AdsManager.getInstance().showInterstitialAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.settings_activity_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case android.R.id.home:
                AdsManager.getInstance().showInterstitialAd();
                onBackPressed();
                return true;
            // Saves all five pending positions together and then leaves; the switch is not part of
            // this because it saved on toggle.
            case R.id.action_save:
                sharedPrefCalendar.setIntegerValue("ringtone", ringtoneValue);
                sharedPrefCalendar.setIntegerValue("calcMethodKey", calcValue);
                sharedPrefCalendar.setIntegerValue("juristicKey", juristicValue);
                sharedPrefCalendar.setIntegerValue("formatKey", formatValue);
                sharedPrefCalendar.setIntegerValue("dateDifference", dateValue);
                onBackPressed();
        }
        // Because the return sits after the switch, every item, handled or not, is reported as
        // consumed.
        return true;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The id check means only the notify switch writes this preference, even if the listener
        // is shared.
        if (buttonView.getId() == R.id.notify) {
            sharedPrefCalendar.setBooleanValue(getString(R.string.notify_alarms), isChecked);
        }
    }

    /**
     * Maps dateValue to a day shift from gCal: 0 adds two days, 1 adds one, 2 adds none, 3
     * subtracts one and 4 subtracts two; any other value returns uCal unchanged. Each branch
     * resets uCal from gCal first, so repeated selections never pile up shifts.
     */
    public UmmalquraCalendar islamicDifference() {
        if (dateValue == 0) {
            uCal.setTime(gCal.getTime());
            uCal.add(Calendar.DAY_OF_MONTH, 2);
        } else if (dateValue == 1) {
            uCal.setTime(gCal.getTime());
            uCal.add(Calendar.DAY_OF_MONTH, 1);
        } else if (dateValue == 2) {
            uCal.setTime(gCal.getTime());
        } else if (dateValue == 3) {
            uCal.setTime(gCal.getTime());
            uCal.add(Calendar.DAY_OF_MONTH, -1);
        } else if (dateValue == 4) {
            uCal.setTime(gCal.getTime());
            uCal.add(Calendar.DAY_OF_MONTH, -2);
        }
        return uCal;
    }
}
