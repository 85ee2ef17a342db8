package com.dormelin.islamina.models;

/**
 * The time zone service's answer for a place (Gson keys = field names): the daylight saving and the
 * raw offsets from UTC, both in seconds.
 */
public class TimeZoneGoogleApi {

    public int dstOffset;
    public int rawOffset;

}
