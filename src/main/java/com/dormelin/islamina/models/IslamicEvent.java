/*
 * Carries an event's title, Hijri date and other date, all as unparsed strings, so no date format
 * is checked here; fields that are never set stay null.
 */
package com.dormelin.islamina.models;

/**
 * An Islamic event of the events service (Gson keys = field names).
 */
public class IslamicEvent {

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getHijriDate() {
        return HijriDate;
    }

    public void setHijriDate(String hijriDate) {
        HijriDate = hijriDate;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    private String Title;
    private String HijriDate;
    private String Date;

}
