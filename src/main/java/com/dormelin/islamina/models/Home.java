package com.dormelin.islamina.models;

/**
 * The recipes service's shapes. Result is one recipe (Gson keys = field names): desc is the method
 * in HTML, Ingredients is separated by &lt;br&gt;, link is the recipe id.
 */
public class Home {

    public static class Result {
        public String image;
        public String title;
        public String desc;
        public String link;
        public int CategoryID;
        public String Ingredients;
    }

}
