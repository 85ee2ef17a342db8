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
    /** Hadith of a book's chapter: + bookId + "&ChapterID=" + chapterId + "&HAdithNo=" + number. */
    public static String GET_HADITH_DETAILS = "GetHadithDetails?BookID=";
    /** The hadith books database (zip) that the Hadith screen downloads for offline reading. */
    public static String HADITH_BOOKS_DOWNLOAD = "https://downloads.example/hadith.zip";
    public static String SHARING_HADITH = "Read Sahih Bukhari, Sahih Muslim, Jamia Tirmazi, Sunan Abu Dawood and Sunan Ibn Majah in Arabic, English and Urdu with the Islamina app.";
    public static String GOOGLEPLAYSTORE_LINK = "https://play.google.com/store/apps/details?id=com.dormelin.islamina";
    public static String BASE_URL = "https://app.portal.example/GetData.asmx/";
    public static String GET_DUA_OF_THE_DAY = "GetDuaOfTheDay";
    public static String GET_ISLAMIC_EVENT = "http://app.portal.example/IslamicEvents.json";
    public static String GET_ALL_POPULAR_NAAT = "https://app.portal.example/PNaats.aspx";
}
