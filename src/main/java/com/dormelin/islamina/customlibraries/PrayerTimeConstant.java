package com.dormelin.islamina.customlibraries;

/**
 * Fiqah values as SettingNamazPrayer stores them under KEY_FIQAH (and as
 * NamazTimeLibrary.setAsrJuristic takes them).
 */
public class PrayerTimeConstant {
    public static final int Shafi = 0;
    public static final int Hanfi = 1;
}
