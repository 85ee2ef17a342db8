package com.dormelin.islamina.customlibraries;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Prayer times for one day and place, worked out from the sun's position.
 *
 * The sun's declination and the equation of time come from the usual low-precision solar
 * formulas (mean anomaly, mean longitude, ecliptic longitude, obliquity). Each time is the hour
 * angle at which the sun stands at a given altitude, counted from solar noon:
 * Fajr and Isha at the method's twilight depression, sunrise and sunset at 0.833 degrees below
 * the horizon (refraction and the sun's radius), Asr when an object's shadow equals its noon
 * shadow plus one (Shafi) or two (Hanafi) times its length.
 *
 * The result is seven times, in this order: Fajr, Sunrise, Dhuhr, Asr, Sunset, Maghrib, Isha.
 */
public class NamazTimeLibrary {

    // Output formats
    public static final int Time24 = 0;
    public static final int Time12 = 1;

    // Rules for places where twilight never ends (high latitudes)
    public static final int None = 0;
    public static final int MidNight = 1;
    public static final int OneSeventh = 2;
    public static final int AngleBased = 3;

    private static final String InvalidTime = "-----";

    /**
     * Parameters per calculation method (the values stored under KEY_CALC_METHOD):
     * {fajr angle, maghrib is minutes (1) or an angle (0), maghrib value, isha is minutes (1) or
     * an angle (0), isha value}.
     */
    private static final double[][] METHOD_PARAMS = {
            {16, 0, 4, 0, 14},      // 0 Ithna Ashari (Jafari, Leva Institute, Qum)
            {18, 1, 0, 0, 18},      // 1 University of Islamic Sciences, Karachi
            {15, 1, 0, 0, 15},      // 2 Islamic Society of North America
            {18, 1, 0, 0, 17},      // 3 Muslim World League
            {18.5, 1, 0, 1, 90},    // 4 Umm al-Qura, Makkah (Isha 90 minutes after Maghrib)
            {19.5, 1, 0, 0, 17.5},  // 5 Egyptian General Authority of Survey
            {17.7, 0, 4.5, 0, 14},  // 6 Institute of Geophysics, University of Tehran
    };
    private static final int DEFAULT_METHOD = 3;

    private int calcMethod = DEFAULT_METHOD;
    private int asrJuristic = 0;
    private int adjustHighLats = AngleBased;
    private int timeFormat = Time12;
    private int[] offsets = new int[7];

    private double lat;
    private double lng;
    private double timeZone;
    private double jDate;

    public NamazTimeLibrary() {
    }

    public void setCalcMethod(int calcMethod) {
        this.calcMethod = calcMethod;
    }

    /** 0 Shafi (shadow factor 1), 1 Hanafi (shadow factor 2). */
    public void setAsrJuristic(int asrJuristic) {
        this.asrJuristic = asrJuristic;
    }

    public void setAdjustHighLats(int adjustHighLats) {
        this.adjustHighLats = adjustHighLats;
    }

    public void setTimeFormat(int timeFormat) {
        this.timeFormat = timeFormat;
    }

    /** Minutes added to each of the seven times, in output order. */
    public void tune(int[] offsetTimes) {
        offsets = new int[7];
        for (int i = 0; i < offsetTimes.length && i < 7; i++) {
            offsets[i] = offsetTimes[i];
        }
    }

    /** The device's standard offset from UTC in hours, daylight saving time left out. */
    public double getTimeZone1() {
        return TimeZone.getDefault().getRawOffset() / 3600000.0;
    }

    /**
     * The seven times for the calendar day of {@code date} at the given place, with {@code tZone}
     * the place's offset from UTC in hours.
     */
    public ArrayList<String> getPrayerTimes(Calendar date, double latitude, double longitude, double tZone) {
        lat = latitude;
        lng = longitude;
        timeZone = tZone;
        jDate = julianDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1,
                date.get(Calendar.DAY_OF_MONTH)) - longitude / (15.0 * 24.0);
        return formatTimes(computeDayTimes());
    }

    // ---------------------------------------------------------------- astronomy

    private static double julianDate(int year, int month, int day) {
        if (month <= 2) {
            year -= 1;
            month += 12;
        }
        double a = Math.floor(year / 100.0);
        double b = 2 - a + Math.floor(a / 4.0);
        return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + b - 1524.5;
    }

    /** {declination in degrees, equation of time in hours} for the given Julian date. */
    private static double[] sunPosition(double jd) {
        double d = jd - 2451545.0;
        double g = fixAngle(357.529 + 0.98560028 * d);
        double q = fixAngle(280.459 + 0.98564736 * d);
        double l = fixAngle(q + 1.915 * dSin(g) + 0.020 * dSin(2 * g));
        double e = 23.439 - 0.00000036 * d;
        double ra = fixHour(dAtan2(dCos(e) * dSin(l), dCos(l)) / 15.0);
        double eqt = q / 15.0 - ra;
        double decl = dAsin(dSin(e) * dSin(l));
        return new double[]{decl, eqt};
    }

    /** Solar noon in local solar hours, for day fraction t. */
    private double midDay(double t) {
        double eqt = sunPosition(jDate + t)[1];
        return fixHour(12 - eqt);
    }

    /**
     * The time at which the sun is {@code angle} degrees below the horizon, before noon when
     * {@code beforeNoon}, after it otherwise. NaN when the sun never gets there that day.
     */
    private double sunAngleTime(double angle, double t, boolean beforeNoon) {
        double decl = sunPosition(jDate + t)[0];
        double noon = midDay(t);
        double cosH = (-dSin(angle) - dSin(decl) * dSin(lat)) / (dCos(decl) * dCos(lat));
        if (cosH < -1 || cosH > 1) {
            return Double.NaN;
        }
        double h = dAcos(cosH) / 15.0;
        return noon + (beforeNoon ? -h : h);
    }

    /** Asr: the shadow is {@code factor} times the object's length plus its noon shadow. */
    private double asrTime(double factor, double t) {
        double decl = sunPosition(jDate + t)[0];
        double altitude = dAcot(factor + dTan(Math.abs(lat - decl)));
        return sunAngleTime(-altitude, t, false);
    }

    private double[] methodParams() {
        if (calcMethod >= 0 && calcMethod < METHOD_PARAMS.length) {
            return METHOD_PARAMS[calcMethod];
        }
        return METHOD_PARAMS[DEFAULT_METHOD];
    }

    private double[] computeTimes(double[] times) {
        double[] p = methodParams();
        double[] t = new double[7];
        for (int i = 0; i < 7; i++) {
            t[i] = times[i] / 24.0;
        }
        double fajr = sunAngleTime(p[0], t[0], true);
        double sunrise = sunAngleTime(0.833, t[1], true);
        double dhuhr = midDay(t[2]);
        double asr = asrTime(1 + asrJuristic, t[3]);
        double sunset = sunAngleTime(0.833, t[4], false);
        double maghrib = sunAngleTime(p[2], t[5], false);
        double isha = sunAngleTime(p[4], t[6], false);
        return new double[]{fajr, sunrise, dhuhr, asr, sunset, maghrib, isha};
    }

    private double[] computeDayTimes() {
        double[] guess = {5, 6, 12, 13, 18, 18, 18};
        double[] times = computeTimes(guess);
        // Second pass: the sun is evaluated at the times the first pass found.
        for (int j = 0; j < 7; j++) {
            if (Double.isNaN(times[j])) {
                times[j] = guess[j];
            }
        }
        times = computeTimes(times);
        return adjustTimes(times);
    }

    private double[] adjustTimes(double[] times) {
        double[] p = methodParams();
        for (int i = 0; i < 7; i++) {
            times[i] += timeZone - lng / 15.0;
        }
        if (p[1] == 1) {
            times[5] = times[4] + p[2] / 60.0;
        }
        if (p[3] == 1) {
            times[6] = times[5] + p[4] / 60.0;
        }
        if (adjustHighLats != None) {
            adjustHighLatTimes(times, p);
        }
        for (int i = 0; i < 7; i++) {
            times[i] += offsets[i] / 60.0;
        }
        return times;
    }

    /** Keeps Fajr, Maghrib and Isha within a share of the night when twilight lasts too long. */
    private void adjustHighLatTimes(double[] times, double[] p) {
        double night = timeDiff(times[4], times[1]);

        double fajrDiff = nightPortion(p[0]) * night;
        if (Double.isNaN(times[0]) || timeDiff(times[0], times[1]) > fajrDiff) {
            times[0] = times[1] - fajrDiff;
        }

        if (p[3] == 0) {
            double ishaDiff = nightPortion(p[4]) * night;
            if (Double.isNaN(times[6]) || timeDiff(times[4], times[6]) > ishaDiff) {
                times[6] = times[4] + ishaDiff;
            }
        }

        if (p[1] == 0) {
            double maghribDiff = nightPortion(p[2]) * night;
            if (Double.isNaN(times[5]) || timeDiff(times[4], times[5]) > maghribDiff) {
                times[5] = times[4] + maghribDiff;
            }
        }
    }

    private double nightPortion(double angle) {
        if (adjustHighLats == AngleBased) {
            return angle / 60.0;
        } else if (adjustHighLats == MidNight) {
            return 1.0 / 2.0;
        } else if (adjustHighLats == OneSeventh) {
            return 1.0 / 7.0;
        }
        return 0;
    }

    // ---------------------------------------------------------------- output

    private ArrayList<String> formatTimes(double[] times) {
        ArrayList<String> result = new ArrayList<String>();
        for (double time : times) {
            result.add(formatTime(time));
        }
        return result;
    }

    private String formatTime(double time) {
        if (Double.isNaN(time)) {
            return InvalidTime;
        }
        // Round to the nearest minute.
        double t = fixHour(time + 0.5 / 60.0);
        int hours = (int) Math.floor(t);
        int minutes = (int) Math.floor((t - hours) * 60.0);
        if (timeFormat == Time24) {
            return String.format(Locale.US, "%02d:%02d", hours, minutes);
        }
        String suffix = hours >= 12 ? " pm" : " am";
        int hours12 = ((hours + 11) % 12) + 1;
        return String.format(Locale.US, "%02d:%02d%s", hours12, minutes, suffix);
    }

    // ---------------------------------------------------------------- math in degrees and hours

    private static double timeDiff(double from, double to) {
        return fixHour(to - from);
    }

    private static double fixAngle(double a) {
        a = a - 360.0 * Math.floor(a / 360.0);
        return a < 0 ? a + 360.0 : a;
    }

    private static double fixHour(double h) {
        h = h - 24.0 * Math.floor(h / 24.0);
        return h < 0 ? h + 24.0 : h;
    }

    private static double dSin(double d) {
        return Math.sin(Math.toRadians(d));
    }

    private static double dCos(double d) {
        return Math.cos(Math.toRadians(d));
    }

    private static double dTan(double d) {
        return Math.tan(Math.toRadians(d));
    }

    private static double dAsin(double x) {
        return Math.toDegrees(Math.asin(x));
    }

    private static double dAcos(double x) {
        return Math.toDegrees(Math.acos(x));
    }

    private static double dAtan2(double y, double x) {
        return Math.toDegrees(Math.atan2(y, x));
    }

    private static double dAcot(double x) {
        return Math.toDegrees(Math.atan(1.0 / x));
    }
}
