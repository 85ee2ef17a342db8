package com.dormelin.islamina.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormelin.islamina.models.HadithDetails;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the hadith database that HadithMainFragment downloads as hadith.zip and unzips into
 * Global.getRootDirPath. The zip holds DB_NAME at its top level, with the table
 * hadith_details(BookID INTEGER, ChapterID INTEGER, HadithNo INTEGER, Arabic TEXT, English TEXT,
 * Urdu TEXT); HadithNo runs on through a book, as DataChapters numbers it. Nothing is opened or
 * created here until a hadith is read, so building this before the download leaves no file behind.
 */
public class DataBaseHadithDownloader {
    public static final String DB_NAME = "hadith.sqlite";

    private final String dbPath;

    public DataBaseHadithDownloader(Context context) {
        dbPath = Global.getRootDirPath(context) + "/" + DB_NAME;
    }

    /**
     * True when the unzipped database is in the given folder (the path ends with "/").
     */
    public boolean checkdatabase(String dirPath) {
        return new File(dirPath + DB_NAME).exists();
    }

    /**
     * The Arabic, English and Urdu texts of one hadith of a book's chapter; an empty list when
     * the database has no such row.
     */
    public List<HadithDetails> getHadithDetails(int bookId, int chapterId, int hadithNumber) {
        List<HadithDetails> list = new ArrayList<>();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
        try {
            Cursor cursor = db.rawQuery("SELECT Arabic, English, Urdu FROM hadith_details WHERE BookID=? AND ChapterID=? AND HadithNo=?",
                    new String[]{String.valueOf(bookId), String.valueOf(chapterId), String.valueOf(hadithNumber)});
            while (cursor.moveToNext()) {
                HadithDetails details = new HadithDetails();
                details.Arabic = cursor.getString(0);
                details.English = cursor.getString(1);
                details.Urdu = cursor.getString(2);
                list.add(details);
            }
            cursor.close();
        } finally {
            db.close();
        }
        return list;
    }
}
