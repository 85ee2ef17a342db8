package com.dormelin.islamina.adapters;

/**
 * One row of the side drawer: its title and the icon shown beside it.
 */
public class NavDrawerItem {

    private String title;
    private int icon;

    public NavDrawerItem(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
