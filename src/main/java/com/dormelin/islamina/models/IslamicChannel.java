package com.dormelin.islamina.models;

/**
 * Live channel URLs of the channel service (Gson keys = field names). A youtube flag of 0 means the
 * live URL is a direct stream, 1 a web page.
 */
public class IslamicChannel {

    public String getMakkah_live() {
        return makkah_live;
    }

    public void setMakkah_live(String makkah_live) {
        this.makkah_live = makkah_live;
    }

    public int getMakkah_youtube() {
        return makkah_youtube;
    }

    public void setMakkah_youtube(int makkah_youtube) {
        this.makkah_youtube = makkah_youtube;
    }

    public String getMadina_live() {
        return madina_live;
    }

    public void setMadina_live(String madina_live) {
        this.madina_live = madina_live;
    }

    public int getMadina_youtube() {
        return madina_youtube;
    }

    public void setMadina_youtube(int madina_youtube) {
        this.madina_youtube = madina_youtube;
    }

    private String makkah_live;
    private int makkah_youtube;
    private String madina_live;
    private int madina_youtube;

}
