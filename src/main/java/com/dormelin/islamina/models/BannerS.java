package com.dormelin.islamina.models;

import java.io.Serializable;

/**
 * A feature banner of the banners service (Gson keys = field names). Serializable so a list of them
 * can travel in a Bundle.
 */
public class BannerS implements Serializable {

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getDetail() {
        return Detail;
    }

    public void setDetail(String detail) {
        Detail = detail;
    }

    public String getImagePath() {
        return ImagePath;
    }

    public void setImagePath(String imagePath) {
        ImagePath = imagePath;
    }

    public String getImageIcon() {
        return ImageIcon;
    }

    public void setImageIcon(String imageIcon) {
        ImageIcon = imageIcon;
    }

    private String Title;
    private String Detail;
    private String ImagePath;
    private String ImageIcon;

}
