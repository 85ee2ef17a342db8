/*
 * Holds one dua's category, English and Urdu titles, and its Arabic, English and Urdu texts as six
 * private strings with plain getters and setters. Nothing is checked or derived, so any field the
 * source leaves out stays null.
 */
package com.dormelin.islamina.models;

/**
 * One dua with its texts, from the web service's GetDuaDetail (Gson keys = field names).
 */
public class DuaDetail {

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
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

    public String getDuaArabic() {
        return DuaArabic;
    }

    public void setDuaArabic(String duaArabic) {
        DuaArabic = duaArabic;
    }

    public String getDuaEnglish() {
        return DuaEnglish;
    }

    public void setDuaEnglish(String duaEnglish) {
        DuaEnglish = duaEnglish;
    }

    public String getDuaUrdu() {
        return DuaUrdu;
    }

    public void setDuaUrdu(String duaUrdu) {
        DuaUrdu = duaUrdu;
    }

    private String Category;
    private String Title;
    private String UrduTitle;
    /**
     * The three texts are independent; a missing one reads as null, not as an empty string.
     */
    private String DuaArabic;
    private String DuaEnglish;
    private String DuaUrdu;

}
