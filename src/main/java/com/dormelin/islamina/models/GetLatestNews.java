package com.dormelin.islamina.models;

/**
 * One row of a feature article list: title, plain-text description, image URL, date, link (the
 * recipe id on the recipe screens) and category.
 */
public class GetLatestNews {

    public GetLatestNews(String title, String description, String image, String date, String link, String category) {
        this.title = title;
        this.description = description;
        this.image = image;
        this.date = date;
        this.link = link;
        this.category = category;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getDate() {
        return date;
    }

    public String getLink() {
        return link;
    }

    public String getCategory() {
        return category;
    }

    private String title;
    private String description;
    private String image;
    private String date;
    private String link;
    private String category;

}
