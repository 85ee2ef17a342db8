/*
 * Holds one dua entry: an int id and five strings (a title, an Urdu title, a Roman title, a path
 * and a date), each read and written through its own getter and setter with no checks, so any
 * value given, null included, is kept as it is.
 */
package com.dormelin.islamina.models;

public class AllDua {

    public int getDuaId() {
        return DuaId;
    }

    public void setDuaId(int duaId) {
        DuaId = duaId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getUrduTitle() {
        return UrduTitle;
    }

    public void setUrduTitle(String urduTitle) {
        UrduTitle = urduTitle;
    }

    public String getRomanTitle() {
        return RomanTitle;
    }

    public void setRomanTitle(String romanTitle) {
        RomanTitle = romanTitle;
    }

    public String getHWPath() {
        return HWPath;
    }

    public void setHWPath(String HWPath) {
        this.HWPath = HWPath;
    }

    public String getTodayDate() {
        return TodayDate;
    }

    public void setTodayDate(String todayDate) {
        TodayDate = todayDate;
    }

    /**
     * Declared after the accessors; until set, the id reads 0 and each string reads null.
     */
    private int DuaId;
    private String Title;
    private String UrduTitle;
    private String RomanTitle;
    private String HWPath;
    private String TodayDate;

}
