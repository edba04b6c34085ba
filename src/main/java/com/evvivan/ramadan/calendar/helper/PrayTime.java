package com.evvivan.ramadan.calendar.helper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Computes the day's prayer times from the sun's position: Dhuhr at solar noon, Sunrise and Sunset
 * with the sun 0.833 degrees below the horizon, Fajr and Isha by the method's twilight angles (or
 * Isha a fixed time after Maghrib), and Asr when a shadow is its object's length plus one (Shafii)
 * or two (Hanafi) times that length. The constants of each setting are the positions of the
 * settings' spinners.
 */
public class PrayTime {
    // Calculation methods, in the order of the calcMethodName array
    public int Makkah = 0;
    public int MWL = 1;
    public int ISNA = 2;
    public int Egypt = 3;
    public int Karachi = 4;
    public int Tehran = 5;
    // Asr rules, in the order of the juristicName array
    public int Hanafi = 0;
    public int Shafii = 1;
    // Time formats, in the order of the dateFormat array
    public int Time24 = 0;
    public int Time12 = 1;
    // Rules for the night portions at high latitudes
    public int None = 0;
    public int AngleBased = 1;

    /**
     * Per method: Fajr angle, Isha angle or minutes after Maghrib, whether Isha is in minutes,
     * Maghrib angle (0 for sunset).
     */
    private static final double[][] METHODS = {
            {18.5, 90, 1, 0},
            {18, 17, 0, 0},
            {15, 15, 0, 0},
            {19.5, 17.5, 0, 0},
            {18, 18, 0, 0},
            {17.7, 14, 0, 4.5},
    };
    private static final double SUN_HORIZON = 0.833;

    private int calcMethod = Makkah;
    private int asrJuristic = Shafii;
    private int timeFormat = Time24;
    private int adjustHighLats = AngleBased;
    private int[] offsets = new int[7];

    public void setCalcMethod(int calcMethod) {
        this.calcMethod = calcMethod;
    }

    public void setAsrJuristic(int asrJuristic) {
        this.asrJuristic = asrJuristic;
    }

    public void setTimeFormat(int timeFormat) {
        this.timeFormat = timeFormat;
    }

    public void setAdjustHighLats(int adjustHighLats) {
        this.adjustHighLats = adjustHighLats;
    }

    /**
     * Minutes added to Fajr, Sunrise, Dhuhr, Asr, Sunset, Maghrib and Isha.
     */
    public void tune(int[] offsets) {
        this.offsets = offsets.clone();
    }

    /**
     * Fajr, Sunrise, Dhuhr, Asr, Sunset, Maghrib and Isha of the date, in the time format, for the
     * place and its offset from UTC in hours.
     */
    public ArrayList<String> getPrayerTimes(Calendar date, double latitude, double longitude, double timezone) {
        double[] method = METHODS[calcMethod];
        double jDate = julianDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1,
                date.get(Calendar.DAY_OF_MONTH)) - longitude / (15 * 24.0);
        // first guesses in local hours, refined by computing the sun at each of them
        double[] times = {5, 6, 12, 13, 18, 18, 18};
        for (int i = 0; i < 2; i++) {
            double[] t = times.clone();
            for (int k = 0; k < 7; k++) t[k] /= 24;
            times[0] = sunAngleTime(jDate, method[0], t[0], latitude, true);
            times[1] = sunAngleTime(jDate, SUN_HORIZON, t[1], latitude, true);
            times[2] = midDay(jDate, t[2]);
            times[3] = asrTime(jDate, asrJuristic == Hanafi ? 2 : 1, t[3], latitude);
            times[4] = sunAngleTime(jDate, SUN_HORIZON, t[4], latitude, false);
            times[5] = method[3] == 0 ? times[4] : sunAngleTime(jDate, method[3], t[5], latitude, false);
            times[6] = method[2] == 1 ? times[5] + method[1] / 60 : sunAngleTime(jDate, method[1], t[6], latitude, false);
        }
        for (int k = 0; k < 7; k++) times[k] += timezone - longitude / 15;
        if (adjustHighLats == AngleBased) adjustHighLatTimes(times, method);

        ArrayList<String> result = new ArrayList<>();
        for (int k = 0; k < 7; k++) result.add(format(times[k] + offsets[k] / 60.0));
        return result;
    }

    /**
     * Fajr, Isha and an angle-based Maghrib stay within the portion of the night that their angle
     * gives (angle / 60 of the time from sunset to sunrise).
     */
    private void adjustHighLatTimes(double[] times, double[] method) {
        double night = fixHour(times[1] - times[4]);
        double fajrPortion = method[0] / 60 * night;
        if (Double.isNaN(times[0]) || fixHour(times[1] - times[0]) > fajrPortion)
            times[0] = times[1] - fajrPortion;
        if (method[2] == 0) {
            double ishaPortion = method[1] / 60 * night;
            if (Double.isNaN(times[6]) || fixHour(times[6] - times[4]) > ishaPortion)
                times[6] = times[4] + ishaPortion;
        }
        if (method[3] != 0) {
            double maghribPortion = method[3] / 60 * night;
            if (Double.isNaN(times[5]) || fixHour(times[5] - times[4]) > maghribPortion)
                times[5] = times[4] + maghribPortion;
        }
    }

    /**
     * Noon of the sun at UTC on the prime meridian, for a day fraction.
     */
    private double midDay(double jDate, double dayFraction) {
        return fixHour(12 - sunPosition(jDate + dayFraction)[1]);
    }

    /**
     * Time at which the sun is the given angle below the horizon, before or after noon.
     */
    private double sunAngleTime(double jDate, double angle, double dayFraction, double latitude, boolean beforeNoon) {
        double[] sun = sunPosition(jDate + dayFraction);
        double declination = sun[0];
        double noon = fixHour(12 - sun[1]);
        double hourAngle = Math.toDegrees(Math.acos((-Math.sin(Math.toRadians(angle))
                - Math.sin(Math.toRadians(declination)) * Math.sin(Math.toRadians(latitude)))
                / (Math.cos(Math.toRadians(declination)) * Math.cos(Math.toRadians(latitude))))) / 15;
        return noon + (beforeNoon ? -hourAngle : hourAngle);
    }

    /**
     * Time after noon when a shadow is the object's noon shadow plus factor times its length.
     */
    private double asrTime(double jDate, int factor, double dayFraction, double latitude) {
        double declination = sunPosition(jDate + dayFraction)[0];
        double altitude = Math.toDegrees(Math.atan(1 / (factor + Math.tan(Math.toRadians(Math.abs(latitude - declination))))));
        return sunAngleTime(jDate, -altitude, dayFraction, latitude, false);
    }

    /**
     * The sun's declination in degrees and the equation of time in hours for a Julian date.
     */
    private double[] sunPosition(double jd) {
        double d = jd - 2451545.0;
        double g = fixAngle(357.529 + 0.98560028 * d);
        double q = fixAngle(280.459 + 0.98564736 * d);
        double l = fixAngle(q + 1.915 * Math.sin(Math.toRadians(g)) + 0.020 * Math.sin(Math.toRadians(2 * g)));
        double e = 23.439 - 0.00000036 * d;
        double declination = Math.toDegrees(Math.asin(Math.sin(Math.toRadians(e)) * Math.sin(Math.toRadians(l))));
        double rightAscension = fixHour(Math.toDegrees(Math.atan2(Math.cos(Math.toRadians(e)) * Math.sin(Math.toRadians(l)),
                Math.cos(Math.toRadians(l)))) / 15);
        double equationOfTime = q / 15 - rightAscension;
        return new double[]{declination, equationOfTime};
    }

    private double julianDate(int year, int month, int day) {
        if (month <= 2) {
            year -= 1;
            month += 12;
        }
        double a = Math.floor(year / 100.0);
        double b = 2 - a + Math.floor(a / 4);
        return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + b - 1524.5;
    }

    /**
     * "HH:mm" for Time24; "h:mm am" or "h:mm pm" for Time12.
     */
    private String format(double time) {
        if (Double.isNaN(time)) return "-----";
        int minutes = (int) Math.floor(fixHour(time + 0.5 / 60) * 60);
        int hour = minutes / 60;
        int minute = minutes % 60;
        if (timeFormat == Time12) {
            return String.format(Locale.ENGLISH, "%d:%02d %s", (hour + 11) % 12 + 1, minute, hour < 12 ? "am" : "pm");
        }
        return String.format(Locale.ENGLISH, "%02d:%02d", hour, minute);
    }

    private static double fixAngle(double a) {
        a = a - 360 * Math.floor(a / 360);
        return a < 0 ? a + 360 : a;
    }

    private static double fixHour(double a) {
        a = a - 24 * Math.floor(a / 24);
        return a < 0 ? a + 24 : a;
    }
}
