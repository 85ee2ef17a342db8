package com.dormelin.islamina.utils;

public class Constants {
    /**
     * Names ending in "=" expect the id appended directly, e.g. GET_DUAS_BY_CATEGORY + 5. They are
     * relative to BASE_URL.
     */
    public static String GET_DUAS_BY_CATEGORY = "GetDuasByCategory?CategoryID=";
    public static String GET_DUA_DETAIL_BY_DUA_ID = "GetDuaDetail?DuaID=";
    public static String GET_DUA_CATEGORY = "GetDuaCategories";
    public static String GET_ALL_DUA = "GetAllDuas";
    public static String BASE_URL = "https://app.portal.example/GetData.asmx/";
    public static String GET_DUA_OF_THE_DAY = "GetDuaOfTheDay";
    public static String GET_ISLAMIC_EVENT = "http://app.portal.example/IslamicEvents.json";
    public static String GET_ALL_POPULAR_NAAT = "https://app.portal.example/PNaats.aspx";
    public static String GET_ISLAMIC_CHANNEL = "https://app.portal.example/IslamicChannels.json";
    /** Banners in English and in Urdu; relative to BASE_URL. */
    public static String GET_TOP_BANNERS = "GetTopBanners?Language=English";
    public static String GET_TOP_BANNERS_URDU = "GetTopBanners?Language=Urdu";
    /** Hadith texts: book id, then "&ChapterID=" and "&HAdithNo=" follow; relative to BASE_URL. */
    public static String GET_HADITH_DETAILS = "GetHadithDetails?BookID=";
    /** The daily notification's item of the day: category, then "&Language="; relative to BASE_URL. */
    public static String GET_DAILY_NOTIFICATION = "GetDailyNotification?Category=";
    /** Recipe lists (category id appended) and a recipe's details (recipe id appended); complete URLs. */
    public static String rl = "http://app.recipes.example/RecipesList.aspx?Language=English&CategoryID=";
    public static String rl_Urdu = "http://app.recipes.example/RecipesList.aspx?Language=Urdu&CategoryID=";
    public static String CatRecipeDetail = "http://app.recipes.example/RecipeDetail.aspx?RecipeID=";
    /** The hadith books' database, zipped. */
    public static String HADITH_DOWNLOAD_URL = "https://downloads.example/hadith.zip";
    /** Outside services; the caller appends the rest of the query. */
    public static String GOOGLE_TIME_ZONE = "https://maps.googleapis.com/maps/api/timezone/json?location=";
    public static String GOOGLE_NEARBY_SEARCH = "https://maps.googleapis.com/maps/api/place/nearbysearch/json?location=";
    public static String FOURSQUARE_VENUE_SEARCH = "https://api.foursquare.com/v2/venues/search?client_id=";
    /** Texts, not addresses: sharing messages and the store link that ends shared posts. */
    public static String SHARING_HADITH = "Read the hadith books in Arabic, English and Urdu, chapter by chapter, even offline.";
    public static String SHARING_DESCRIPTION_MAIN_PAGE = "Read and listen to the Holy Quran with translations, surah by surah and para by para.";
    public static String GOOGLEPLAYSTORE_LINK = "https://play.google.com/store/apps/details?id=com.dormelin.islamina";
}
