/*
 * Builds a 30-row Ramadan timetable for the Hijri year in yearOfRamdhan and shows it in a
 * RecyclerView under a banner ad. onCreateView sets up the list and calls updateData, which walks
 * gCal forward one day at a time from the Gregorian date of 1 Ramadan. For each day,
 * islamicDifference derives the shown Hijri date by shifting that day by a stored offset, and
 * calculatedRamadan computes the day's times from the stored location and method settings. gCal
 * and uCal are fields shared by these methods, so both helpers depend on updateData having set
 * gCal first. When the host implements ToolbarListener, its back action is turned on in onCreate
 * and off in onDestroyView.
 */
package com.evvivan.ramadan.calendar.views.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import com.evvivan.ramadan.calendar.R;
import com.evvivan.ramadan.calendar.helper.PrayTime;
import com.evvivan.ramadan.calendar.helper.SharedPrefCalendar;
import com.evvivan.ramadan.calendar.listeners.ToolbarListener;
import com.evvivan.ramadan.calendar.mangers.AdsManager;
import com.evvivan.ramadan.calendar.models.RamandanListDataProvider;
import com.evvivan.ramadan.calendar.views.adapters.RamadanRecyclerViewAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class CalcenderFragment extends Fragment {

    /**
     * Public and static, so every instance reads the same year and other classes can change it;
     * updateData reads it each time it runs.
     */
    public static int yearOfRamdhan = 1438;
    private final String TAG = CalcenderFragment.class.getSimpleName();
    UmmalquraCalendar uCal;
    GregorianCalendar gCal;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    RamadanRecyclerViewAdapter adapter;
    RamandanListDataProvider ramandanListDataProvider;
    ArrayList<RamandanListDataProvider> arrayList = new ArrayList<>();
    private ToolbarListener listener;
    FrameLayout mAdView;
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM, yyyy", Locale.ENGLISH);
    SimpleDateFormat uDateFormat = new SimpleDateFormat("EE-dd -MM-yyyy", Locale.ENGLISH);
    String gDate, iDate, sahoorTime, aftarTime;
    SharedPrefCalendar sharedPrefCalendar;
    /**
     * Twelve names, one for each Calendar.MONTH value 0 to 11 that uCal returns.
     */
    String[] islamicMonth = {"Muharram", "Safar", "Rabiul-Awwal", "Rabi-uthani",
            "Jumadi-ul-Awwal", "Jumadi-uthani", "Rajab", "Sha’ban", "Ramadan",
            "Shawwal", "Zhul-Q’ada", "Zhul-Hijja"};

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        try {
            // If the host does not implement ToolbarListener, the cast fails and the error is only
            // logged. listener then stays null, which onCreate and onDestroyView check before use.
            listener = (ToolbarListener) context;
        } catch (ClassCastException e) {
            Log.e(TAG, context.toString() + " must implement ToolbarListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (listener != null) {
            listener.enableBackAction(true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar, container, false);
        // Created before updateData runs, because calculatedRamadan and islamicDifference read
        // their settings through it.
        sharedPrefCalendar = new SharedPrefCalendar(getContext());
        recyclerView = view.findViewById(R.id.ramadan_list);
        layoutManager = new LinearLayoutManager(getContext());
        mAdView = view.findViewById(R.id.calender_banner_ad);
        AdsManager.getInstance().showAdaptiveBanner(mAdView,getActivity().getWindowManager().getDefaultDisplay());
        recyclerView.setLayoutManager(layoutManager);
        updateData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (listener != null) {
            listener.enableBackAction(false);
        }
    }

    public String calculatedRamadan() {
        // The defaults apply when no location has been stored; the keys must match the ones the
        // values are written under, with "longutie" spelled as it is here.
        double mLatitude = sharedPrefCalendar.getfloatValue("latitude", 31.582045f);
        double mLongitude = sharedPrefCalendar.getfloatValue("longutie", 74.32938f);
        PrayTime prayers = new PrayTime();
        java.util.TimeZone tz = Calendar.getInstance().getTimeZone();
        // Converts the zone's offset at the current instant from milliseconds to hours, including
        // any daylight saving in effect. For example, +5:00 is 18,000,000 ms, giving 5.0, and
        // +5:30 gives 5.5.
        double timezone = (tz.getOffset(Calendar.getInstance().getTimeInMillis()) / 3600000.0);
        prayers.setCalcMethod(sharedPrefCalendar.getIntegerValue("calcMethodKey", prayers.Makkah));
        prayers.setAsrJuristic(sharedPrefCalendar.getIntegerValue("juristicKey", prayers.Hanafi));
        prayers.setTimeFormat(sharedPrefCalendar.getIntegerValue("formatKey", prayers.Time24));
        prayers.setAdjustHighLats(prayers.AngleBased);
        int[] offsets = {0, 0, 0, 0, 0, 0, 0};
        prayers.tune(offsets);
        // Times are computed for the day gCal holds at this moment. The first and sixth entries
        // are joined with a comma, and updateData splits them back into sahoor and aftar.
        ArrayList<String> prayerTimes = prayers.getPrayerTimes(gCal, mLatitude, mLongitude, timezone);
        return prayerTimes.get(0) + "," + prayerTimes.get(5);
    }

    public void updateData() {
        // Cleared so that calling updateData again rebuilds the 30 rows instead of adding to them.
        arrayList.clear();
        // The month is 0-based as in Calendar, so 8 is Ramadan, matching islamicMonth[8]. The
        // library sets year, month and day in turn from today, so day 1 comes first: a 30th has
        // no day in a 29-day month.
        uCal = new UmmalquraCalendar();
        uCal = new UmmalquraCalendar(uCal.get(Calendar.YEAR), uCal.get(Calendar.MONTH), 1);
        uCal.set(Calendar.YEAR, yearOfRamdhan);
        uCal.set(Calendar.MONTH, 8);
        gCal = new GregorianCalendar();
        // gCal now holds the Gregorian date of 1 Ramadan in the chosen year, and the loop advances
        // it one day per row.
        gCal.setTime(uCal.getTime());

        // There are always 30 rows, numbered 1 to 30. Each row's Hijri date comes from shifting
        // that row's Gregorian day, so the month name is looked up again on every row.
        for (int i = 0; i < 30; i++) {

            // gDate, the Islamic date and the times are all taken before gCal moves forward one day.
            // islamicDifference copies gCal, so it must run before the add.
            gDate = dateFormat.format(gCal.getTime());
            uDateFormat.setCalendar(uCal);
            uCal = islamicDifference();

            //Set Date
            String mName = islamicMonth[uCal.get(Calendar.MONTH)];
            // Example: a Hijri date of day 5, month index 8, year 1438 gives "5 Ramadan, 1438".
            iDate = uCal.get(Calendar.DAY_OF_MONTH) + " " + mName + ", " + uCal.get(Calendar.YEAR);
            String[] splitString = calculatedRamadan().split(",");
            sahoorTime = splitString[0];
            aftarTime = splitString[1];
            gCal.add(Calendar.DATE, 1);

            ramandanListDataProvider = new RamandanListDataProvider(gDate, iDate, sahoorTime, aftarTime,String.valueOf(i+1));
            arrayList.add(ramandanListDataProvider);


        }
        // Each rebuild creates a new adapter on the same list instance.
        adapter = new RamadanRecyclerViewAdapter(getContext(), arrayList);
        recyclerView.setAdapter(adapter);

    }


    /**
     * Sets uCal to the Hijri date of gCal's day, shifted by 2 minus the stored dateDifference. A
     * value of 0 gives +2 days; 2, which is also the default when nothing is stored, gives no
     * shift; 4 gives −2. Example: with 3, a day whose Hijri date is 10 Ramadan shows as 9 Ramadan.
     * A value outside 0 to 4 leaves uCal untouched.
     */
    public UmmalquraCalendar islamicDifference() {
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
}
