package com.dormelin.islamina.customlibraries;

import java.util.Calendar;

/**
 * Gregorian to Hijri dates by the arithmetical (tabular) Islamic calendar: 30-year cycles with
 * leap years 2, 5, 7, 10, 13, 16, 18, 21, 24, 26 and 29, months of 30 and 29 days in turn, and
 * the civil epoch (1 Muharram 1 AH = Friday 16 July 622, Julian).
 *
 * A day offset moves the result by whole days, for places where the month starts a day or two
 * earlier or later than the table.
 */
public class HijriCalendar {

    public static final String[] MONTH_NAMES = {"Muharram", "Safar", "Rabi-ul-Awwal",
            "Rabi-ul-Akhir", "Jumada-al-Awwal", "Jumada-al-Akhir", "Rajab", "Shaban", "Ramadan",
            "Shawwal", "Dhul-Qadah", "Dhul-Hijjah"};

    /** Julian day number (at noon) of 1 Muharram 1 AH. */
    private static final long EPOCH = 1948440L;

    private final int hijriDay;
    private final int hijriMonth;
    private final int hijriYear;

    /** The Hijri date of the calendar day of {@code gregorian}, moved by {@code dayOffset} days. */
    public HijriCalendar(Calendar gregorian, int dayOffset) {
        long jdn = gregorianToJulianDay(gregorian.get(Calendar.YEAR), gregorian.get(Calendar.MONTH) + 1,
                gregorian.get(Calendar.DAY_OF_MONTH)) + dayOffset;
        long days = jdn - EPOCH;
        int year = (int) Math.floor((30.0 * days + 10646.0) / 10631.0);
        int month = (int) Math.min(12, Math.ceil((jdn - 29 - toJulianDay(year, 1, 1)) / 29.5) + 1);
        if (month < 1) {
            month = 1;
        }
        hijriYear = year;
        hijriMonth = month;
        hijriDay = (int) (jdn - toJulianDay(year, month, 1)) + 1;
    }

    public HijriCalendar(Calendar gregorian) {
        this(gregorian, 0);
    }

    /** Day of the month, 1..30. */
    public int getHijriDay() {
        return hijriDay;
    }

    /** Month, 1 (Muharram) .. 12 (Dhul-Hijjah). */
    public int getHijriMonth() {
        return hijriMonth;
    }

    public int getHijriYear() {
        return hijriYear;
    }

    public String getHijriMonthName() {
        return MONTH_NAMES[hijriMonth - 1];
    }

    /** For example "1 Ramadan 1445". */
    public String getSimpleDate() {
        return hijriDay + " " + getHijriMonthName() + " " + hijriYear;
    }

    /** The Hijri date of the calendar day of {@code gregorian}, e.g. "1 Ramadan 1445". */
    public static String getSimpleDate(Calendar gregorian) {
        return new HijriCalendar(gregorian, 0).getSimpleDate();
    }

    /** Julian day number of a Hijri date (tabular calendar). */
    public static long toJulianDay(int year, int month, int day) {
        return day + (long) Math.ceil(29.5 * (month - 1)) + (year - 1) * 354L
                + (long) Math.floor((3 + 11.0 * year) / 30.0) + EPOCH - 1;
    }

    /** Julian day number of a Gregorian date. */
    public static long gregorianToJulianDay(int year, int month, int day) {
        int a = (14 - month) / 12;
        int y = year + 4800 - a;
        int m = month + 12 * a - 3;
        return day + (153L * m + 2) / 5 + 365L * y + y / 4 - y / 100 + y / 400 - 32045;
    }

    /** The Gregorian date (a Calendar at midnight, default time zone) of a Julian day number. */
    public static Calendar julianDayToGregorian(long jdn) {
        long a = jdn + 32044;
        long b = (4 * a + 3) / 146097;
        long c = a - 146097 * b / 4;
        long d = (4 * c + 3) / 1461;
        long e = c - 1461 * d / 4;
        long m = (5 * e + 2) / 153;
        int day = (int) (e - (153 * m + 2) / 5 + 1);
        int month = (int) (m + 3 - 12 * (m / 10));
        int year = (int) (100 * b + d - 4800 + m / 10);
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar;
    }
}
