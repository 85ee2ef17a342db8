/*
 * Holds a hadith book's numeric id, title, Urdu title and image reference through plain getters
 * and setters; the int id defaults to 0 and the strings to null until set.
 */
package com.dormelin.islamina.models;

/**
 * A hadith book shown on the hadith main screen.
 */
public class HadithBook {

    public int getBookID() {
        return BookID;
    }

    public void setBookID(int bookID) {
        BookID = bookID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getUrdu() {
        return Urdu;
    }

    public void setUrdu(String urdu) {
        Urdu = urdu;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    private int BookID;
    private String Title;
    private String Urdu;
    private String Image;

}
