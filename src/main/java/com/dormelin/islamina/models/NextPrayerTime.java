package com.dormelin.islamina.models;

/**
 * One day of the prayer timetable (Global.getPrayerTimeListNext, Global.getRamadanCalendar).
 * Times are 12-hour strings as NamazTimeLibrary gives them, e.g. "05:10 am".
 */
public class NextPrayerTime {

    /** Gregorian date, "dd MMM yyyy", e.g. "11 Mar 2024". */
    private String date;
    /** Short weekday, e.g. "Mon". */
    private String dayName;
    /** Hijri date, e.g. "1 Ramadan 1445". */
    private String islamicDate;
    /** Fajr. */
    private String fajr;
    /** Sunrise. */
    private String sunrise;
    /** Dhuhr. */
    private String dhuhr;
    /** Asr. */
    private String asr;
    /** Sunset. */
    private String sunset;
    /** Maghrib. */
    private String maghrib;
    /** Isha. */
    private String isha;
    /** End of Sehri: Fajr - 2 minutes. */
    private String sehri;
    /** Iftar: Maghrib + 2 minutes. */
    private String iftar;
    /** True for today's row. */
    private boolean today;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDayName() {
        return dayName;
    }

    public void setDayName(String dayName) {
        this.dayName = dayName;
    }

    public String getIslamicDate() {
        return islamicDate;
    }

    public void setIslamicDate(String islamicDate) {
        this.islamicDate = islamicDate;
    }

    public String getFajr() {
        return fajr;
    }

    public void setFajr(String fajr) {
        this.fajr = fajr;
    }

    public String getSunrise() {
        return sunrise;
    }

    public void setSunrise(String sunrise) {
        this.sunrise = sunrise;
    }

    public String getDhuhr() {
        return dhuhr;
    }

    public void setDhuhr(String dhuhr) {
        this.dhuhr = dhuhr;
    }

    public String getAsr() {
        return asr;
    }

    public void setAsr(String asr) {
        this.asr = asr;
    }

    public String getSunset() {
        return sunset;
    }

    public void setSunset(String sunset) {
        this.sunset = sunset;
    }

    public String getMaghrib() {
        return maghrib;
    }

    public void setMaghrib(String maghrib) {
        this.maghrib = maghrib;
    }

    public String getIsha() {
        return isha;
    }

    public void setIsha(String isha) {
        this.isha = isha;
    }

    public String getSehri() {
        return sehri;
    }

    public void setSehri(String sehri) {
        this.sehri = sehri;
    }

    public String getIftar() {
        return iftar;
    }

    public void setIftar(String iftar) {
        this.iftar = iftar;
    }

    public boolean isToday() {
        return today;
    }

    public void setToday(boolean today) {
        this.today = today;
    }
}
