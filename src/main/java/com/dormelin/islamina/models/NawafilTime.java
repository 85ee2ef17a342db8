package com.dormelin.islamina.models;

/**
 * One day of voluntary (nafl) prayer times (Global.getNawafilPrayerTime).
 * Times are 12-hour strings, e.g. "06:35 am".
 */
public class NawafilTime {

    /** Gregorian date, "dd MMM yyyy", e.g. "11 Mar 2024". */
    private String date;
    /** Short weekday, e.g. "Mon". */
    private String dayName;
    /** Hijri date, e.g. "1 Ramadan 1445". */
    private String islamicDate;
    /** Tahajjud: the last third of the night before Fajr. */
    private String tahajjud;
    /** Ishraq: 20 minutes after sunrise. */
    private String ishraq;
    /** Chasht (Duha): a quarter of the daylight after sunrise. */
    private String chasht;
    /** Awwabin: 20 minutes after Maghrib. */
    private String awwabin;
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

    public String getTahajjud() {
        return tahajjud;
    }

    public void setTahajjud(String tahajjud) {
        this.tahajjud = tahajjud;
    }

    public String getIshraq() {
        return ishraq;
    }

    public void setIshraq(String ishraq) {
        this.ishraq = ishraq;
    }

    public String getChasht() {
        return chasht;
    }

    public void setChasht(String chasht) {
        this.chasht = chasht;
    }

    public String getAwwabin() {
        return awwabin;
    }

    public void setAwwabin(String awwabin) {
        this.awwabin = awwabin;
    }

    public boolean isToday() {
        return today;
    }

    public void setToday(boolean today) {
        this.today = today;
    }
}
