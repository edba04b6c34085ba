/*
 * Checks the home screen and its sub-screens under Robolectric: today's prayer times for the
 * stored place and settings, the place picker, the Ramadan countdown or Sehar and Iftar rows, and
 * the daily name, verse and dua. It also covers the dua list and its detail screen, the 30-day
 * timetable, the rewriting of stored alarm labels on a format change, and the ad slots. Expected
 * values come from expectedTimes, the JDK's Hijri calendar, resource arrays and the dua database.
 * A test that wants a day to pass moves the stored "last_date" back rather than the clock.
 */
package com.evvivan.ramadan.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.evvivan.ramadan.calendar.database.DatabaseAccess;
import com.evvivan.ramadan.calendar.models.DuaDataProvider;
import com.evvivan.ramadan.calendar.views.activities.DetailDua;
import com.evvivan.ramadan.calendar.views.activities.MainActivity;
import com.evvivan.ramadan.calendar.views.activities.SettingsActivity;
import com.evvivan.ramadan.calendar.views.fragments.CalcenderFragment;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.location.places.ui.PlacePicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class HomeTest extends AppTestCase {
    /**
     * One day in milliseconds, used to age "last_date" and to count days to Ramadan.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    private RecyclerView laidOut(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // Robolectric does not lay out views on its own; measuring and laying out at 400 by 3000
        // makes the list bind enough rows for getChildAt.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 3000);
        return list;
    }

    /** 1 Ramadan of a Hijri year at 00:00, from the JDK's Umm al-Qura calendar. */
    private static GregorianCalendar firstOfRamadan(int year) {
        // Hijri month 9 is Ramadan; the date becomes midnight in the JVM's default zone.
        return GregorianCalendar.from(LocalDate.from(HijrahDate.of(year, 9, 1)).atStartOfDay(ZoneId.systemDefault()));
    }

    private List<String> shownTimes(Activity activity) {
        List<String> shown = new ArrayList<>();
        for (int id : new int[]{R.id.fajar_time, R.id.zohar_time, R.id.asar_time, R.id.maghrib_time, R.id.isha_time})
            shown.add(text(activity, id));
        return shown;
    }

    @Test
    public void todaysTimesFollowTheStoredPlaceAndSettings() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        prefs.setBooleanValue("saveSetting", true);
        // The flag is stored before setup so the activity opens as after the first run.
        MainActivity activity = controller.setup().get();
        // with nothing stored, Asr follows the rule that Settings shows selected
        Spinner rule = Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.juristic_item);
        assertEquals("Hanafi", rule.getSelectedItem().toString());
        // Stores the rule that Settings shows, so expectedTimes uses the same Asr rule as the
        // screen.
        prefs.setIntegerValue("juristicKey", rule.getSelectedItemPosition());
        List<String> lahore = shownTimes(activity);
        assertEquals(expectedTimes(Calendar.getInstance(), 31.582045f, 74.32938f), lahore);

        prefs.setIntegerValue("calcMethodKey", 2);
        prefs.setIntegerValue("juristicKey", 1);
        // Pausing and resuming is expected to recompute the times from the new settings, with no
        // new activity.
        controller.pause().resume();
        assertEquals(expectedTimes(Calendar.getInstance(), 31.582045f, 74.32938f), shownTimes(activity));
        // Method 2 uses a 15 degree Fajr angle against 18.5 for Makkah, so Fajr moves later.
        assertNotEquals(lahore.get(0), text(activity, R.id.fajar_time));
        // Rule 1 has a shadow factor of 1 instead of 2, so Asr comes earlier.
        assertNotEquals(lahore.get(2), text(activity, R.id.asar_time));
    }

    @Test
    public void pickedPlaceIsStoredAndMovesTheTimes() {
        MainActivity activity = home();
        List<String> lahore = shownTimes(activity);
        click(activity, R.id.location);
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PlacePicker.ACTION_PICK_PLACE, ask.intent.getAction());
        // A cancelled pick must leave the place and times as they were.
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(lahore, shownTimes(activity));
        assertEquals("Lahore", text(activity, R.id.location));

        click(activity, R.id.get_location);
        ask = shadowOf(activity).getNextStartedActivityForResult();
        Intent place = new Intent().putExtra(PlacePicker.EXTRA_NAME, "London")
                .putExtra(PlacePicker.EXTRA_LATITUDE, 51.5074).putExtra(PlacePicker.EXTRA_LONGITUDE, -0.1278);
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, place);
        idle();
        assertEquals("London", prefs.getStringValue("locationKey", null));
        // The coordinates are stored as floats, so they are compared as floats with no tolerance.
        assertEquals(51.5074f, prefs.getfloatValue("latitude", 0), 0);
        assertEquals(-0.1278f, prefs.getfloatValue("longutie", 0), 0);
        assertEquals("London", text(activity, R.id.location));
        // The shown times must now come from the new coordinates.
        assertEquals(expectedTimes(Calendar.getInstance(), 51.5074f, -0.1278f), shownTimes(activity));
    }

    @Test
    public void countdownOrSeharAndIftarRows() {
        MainActivity activity = home();
        // Whole days from now to this Hijri year's 1 Ramadan, truncated; negative or 0 once
        // Ramadan has begun or passed.
        long daysLeft = (firstOfRamadan(HijrahDate.now().get(ChronoField.YEAR)).getTimeInMillis() - System.currentTimeMillis()) / DAY;
        if (daysLeft > 0) {
            // Two labels show the tens and units of the days left. Example: 37 days gives "3" and
            // "7".
            assertEquals(String.valueOf(daysLeft / 10), text(activity, R.id.day1_label));
            assertEquals(String.valueOf(daysLeft % 10), text(activity, R.id.day2_label));
            assertEquals(View.GONE, activity.findViewById(R.id.sehar_time).getVisibility());
        } else {
            assertEquals(View.GONE, activity.findViewById(R.id.day1_label).getVisibility());
            // During or after Ramadan, Sehar shows Fajr and Iftar shows Maghrib.
            assertEquals(text(activity, R.id.fajar_time), text(activity, R.id.sehar_time));
            assertEquals(text(activity, R.id.maghrib_time), text(activity, R.id.iftar_time));
            assertTrue(activity.findViewById(R.id.iftar_alarm).isShown());
        }
    }

    @Test
    public void nameAndVerseOfTheDayAdvanceOncePerDay() {
        String[] names = app.getResources().getStringArray(R.array.allah_names_english);
        String[] details = app.getResources().getStringArray(R.array.allah_names_detail_english);
        prefs.setIntegerValue("name_counter", 0);
        // Counter 0 with a "last_date" of 0 is expected to show the first name and the first verse
        // of Ya Sin.
        prefs.setLongValue("last_date", 0L);
        MainActivity first = home();
        assertEquals(names[0], text(first, R.id.name_english));
        assertEquals(details[0], text(first, R.id.name_details));
        assertEquals("Ya Sin.", text(first, R.id.verse_label));
        assertEquals("(Yasin 36:1)", text(first, R.id.verse_ref));
        assertNotNull(((ImageView) first.findViewById(R.id.name)).getDrawable());

        // A "last_date" more than a day old makes the next visit advance the counter to 1.
        prefs.setLongValue("last_date", System.currentTimeMillis() - DAY - 60000);
        MainActivity nextDay = home();
        assertEquals(names[1], text(nextDay, R.id.name_english));
        assertEquals(1, prefs.getIntegerValue("name_counter", -1));
        // The surah is drawn each day, so verse 1 of either surah is accepted.
        assertTrue(text(nextDay, R.id.verse_ref).matches("\\((Yasin 36|Ar Rahman 55):1\\)"));

        // a visit within the day leaves the day's start, so the next day still advances
        long dayStart = System.currentTimeMillis() - DAY / 2;
        prefs.setLongValue("last_date", dayStart);
        assertEquals(names[1], text(home(), R.id.name_english));
        // A visit within the day must not move "last_date", so the day still starts where it did.
        assertEquals(dayStart, prefs.getLongValue("last_date"));
    }

    @Test
    public void dailyCountersStayWithinADayAndWrapAtTheirEnds() {
        String[] names = app.getResources().getStringArray(R.array.allah_names_english);
        // a second visit within the day shows that day's name and verse again, for either surah
        Set<String> refs = new HashSet<>();
        // Each pass ages "last_date", opens the home screen twice and records the verse, until
        // both surahs have been drawn or 40 passes are done.
        for (int day = 0; day < 40 && refs.size() < 2; day++) {
            prefs.setIntegerValue("name_counter", 5);
            prefs.setIntegerValue("yaseen_counter", 40);
            prefs.setIntegerValue("rehman_counter", 40);
            prefs.setLongValue("last_date", System.currentTimeMillis() - DAY - 60000);
            // The first visit advances the counters, to name 6 and verse 41 of the surah drawn.
            MainActivity advanced = home();
            MainActivity again = home();
            // The second visit within the day shows the same name and verse again, not advanced a
            // second time.
            assertEquals(names[6], text(again, R.id.name_english));
            assertEquals(text(advanced, R.id.verse_label), text(again, R.id.verse_label));
            assertEquals(text(advanced, R.id.verse_ref), text(again, R.id.verse_ref));
            refs.add(text(again, R.id.verse_ref));
        }
        assertTrue(refs.containsAll(Arrays.asList("(Yasin 36:41)", "(Ar Rahman 55:41)")));

        // the surah of the day is drawn at random: go on until each has wrapped
        boolean yasinWrapped = false, rahmanWrapped = false;
        for (int day = 0; day < 40 && !(yasinWrapped && rahmanWrapped); day++) {
            // Name counters of 98 and 99 are both expected to come back to 0 on the next day.
            prefs.setIntegerValue("name_counter", 98 + day % 2);
            prefs.setIntegerValue("yaseen_counter", 82);
            prefs.setIntegerValue("rehman_counter", 78);
            prefs.setLongValue("last_date", System.currentTimeMillis() - DAY - 60000);
            MainActivity activity = home();
            assertEquals(names[0], text(activity, R.id.name_english));
            assertEquals(0, prefs.getIntegerValue("name_counter", -1));
            boolean yasin = prefs.getIntegerValue("yaseen_counter", -1) == 0;
            // Only the drawn surah's counter wraps to 0; when Ya Sin is drawn, Ar Rahman's stays
            // at 78.
            assertEquals(yasin ? 78 : 0, prefs.getIntegerValue("rehman_counter", -1));
            // A wrapped Ar Rahman shows ", opening" in place of a verse number.
            assertEquals(yasin ? "(Yasin 36:1)" : "(Ar Rahman 55, opening)", text(activity, R.id.verse_ref));
            yasinWrapped |= yasin;
            rahmanWrapped |= !yasin;
        }
        assertTrue(yasinWrapped && rahmanWrapped);
    }

    @Test
    public void duaOfTheDayOpensItsDetail() {
        MainActivity activity = home();
        DatabaseAccess database = DatabaseAccess.getInstance(app);
        database.open();
        DuaDataProvider shown = null;
        for (DuaDataProvider dua : database.getDuaList())
            if (dua.getDuaTopic().equals(text(activity, R.id.dua_title))) shown = dua;
        assertEquals(shown.getDua(), text(activity, R.id.dua));

        click(activity, R.id.dua_details);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailDua.class.getName(), intent.getComponent().getClassName());
        // The detail screen is built from the intent the click started, so its texts come from the
        // extras.
        DetailDua detail = Robolectric.buildActivity(DetailDua.class, intent).setup().get();
        assertEquals(shown.getDua(), text(detail, R.id.dua));
        assertEquals(shown.getTransliteration(), text(detail, R.id.transliteration));
        assertEquals(shown.getTranslation(), text(detail, R.id.translation));
        assertEquals(shown.getReference(), text(detail, R.id.reference));
    }

    @Test
    public void duaListShowsEveryRowAndOpensItsDetail() {
        MainActivity activity = home();
        click(activity, R.id.more_dua);
        RecyclerView list = laidOut(activity, R.id.dua_list);
        // The list must show all 7 rows.
        assertEquals(7, list.getAdapter().getItemCount());
        View third = list.getChildAt(2);
        // Rows are numbered from 1, so the child at index 2 shows "3".
        assertEquals("3", text(third, R.id.dua_no));
        assertEquals("Laylat al-Qadr", text(third, R.id.topic_name));
        third.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The click carries the row's topic and reference as extras.
        assertEquals("Laylat al-Qadr", intent.getStringExtra("topicKey"));
        assertEquals("Jami at-Tirmidhi 3513", intent.getStringExtra("referenceKey"));
    }

    @Test
    public void ramadanTimetableHasThirtyDaysAndClosesWithUp() {
        // A stored date difference of 2; the timetable is checked against the JDK's Umm al-Qura
        // date for the fragment's Ramadan year.
        prefs.setIntegerValue("dateDifference", 2);
        MainActivity activity = home();
        click(activity, R.id.sehr_iftar_details);
        RecyclerView list = laidOut(activity, R.id.ramadan_list);
        assertEquals(30, list.getAdapter().getItemCount());

        GregorianCalendar day = firstOfRamadan(CalcenderFragment.yearOfRamdhan);
        View row = list.getChildAt(0);
        assertEquals("1", text(row, R.id.list_postion));
        // The first row's Gregorian date is 1 Ramadan of that year in "dd MMMM, yyyy".
        assertEquals(new SimpleDateFormat("dd MMMM, yyyy", Locale.ENGLISH).format(day.getTime()),
                text(row, R.id.gregorian_calendar));
        assertEquals("1 Ramadan, " + CalcenderFragment.yearOfRamdhan, text(row, R.id.islamic_calendar));
        List<String> times = expectedTimes(day, 31.582045f, 74.32938f);
        assertEquals(times.get(0), text(row, R.id.sahoor));
        // Index 0 of the five times is Fajr, for Sehri, and index 3 is Maghrib, for Iftar.
        assertEquals(times.get(3), text(row, R.id.aftar));

        // Up is expected to close the timetable, so its list is gone from the screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        idle();
        assertNull(activity.findViewById(R.id.ramadan_list));
    }

    @Test
    public void formatChangeRewritesStoredAlarmLabels() {
        // A 12-hour label is stored while the 24-hour format is selected; an empty label is stored
        // beside it.
        prefs.setStringValue("fajrAlarmtime", "01:05 PM");
        prefs.setStringValue("asrAlarmtime", "");
        MainActivity activity = home();
        // Opening the home screen rewrites the label to the selected format, while an empty label
        // stays empty.
        assertEquals("13:05", prefs.getStringValue("fajrAlarmtime", null));
        assertEquals("13:05", text(activity, R.id.fajar_alarm_time));
        assertEquals("", prefs.getStringValue("asrAlarmtime", null));

        prefs.setIntegerValue("formatKey", 1);
        home();
        // With the 12-hour format selected, the same label is written back as "01:05 PM".
        assertEquals("01:05 PM", prefs.getStringValue("fajrAlarmtime", null));
    }

    @Test
    public void adSlotsHoldAdsAndLeavingAScreenAsksForAnInterstitial() {
        MainActivity activity = home();
        for (int id : new int[]{R.id.ad_container_top, R.id.ad_container_bottom})
            assertTrue(((FrameLayout) activity.findViewById(id)).getChildAt(0) instanceof AdView);
        click(activity, R.id.sehr_iftar_details);
        assertTrue(((FrameLayout) activity.findViewById(R.id.calender_banner_ad)).getChildAt(0) instanceof AdView);

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(((FrameLayout) settings.findViewById(R.id.ad_view)).getChildAt(0) instanceof AdView);
        // Earlier toasts are cleared, so only the one shown on leaving is read.
        ShadowToast.reset();
        settings.onBackPressed();
        // Leaving Settings with back is expected to show the toast "Ad".
        assertEquals("Ad", ShadowToast.getTextOfLatestToast());

        DetailDua detail = Robolectric.buildActivity(DetailDua.class).setup().get();
        assertTrue(((FrameLayout) detail.findViewById(R.id.detail_dua_banner_ad)).getChildAt(0) instanceof AdView);
        ShadowToast.reset();
        detail.onBackPressed();
        // Leaving the dua detail with back is expected to show the same toast.
        assertEquals("Ad", ShadowToast.getTextOfLatestToast());
    }
}
