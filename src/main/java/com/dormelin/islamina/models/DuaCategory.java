package com.dormelin.islamina.models;

/**
 * A dua category of the web service (Gson keys = field names).
 */
public class DuaCategory {

    public int getCatID() {
        return CatID;
    }

    public void setCatID(int catID) {
        CatID = catID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    private int CatID;
    private String Title;

}
