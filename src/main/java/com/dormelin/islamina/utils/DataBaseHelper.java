package com.dormelin.islamina.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.dormelin.islamina.R;
import com.dormelin.islamina.models.Ayat;
import com.dormelin.islamina.models.NaatKhuwan;
import com.dormelin.islamina.models.PopularNaat;
import com.dormelin.islamina.models.QuranBookmarked;
import com.dormelin.islamina.models.Surah;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a prebuilt quran.sqlite copied from the app assets. onCreate and onUpgrade do nothing, so
 * the schema and data always come from the asset file, never from code.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    //The Android's default system path of your application database.
    private static String DB_PATH = "/data/data/com.dormelin.islamina/databases/";

    private static String DB_NAME = "quran.sqlite";

    public SQLiteDatabase myDataBase;

    private Context mycontext;

    /**
     * Constructor
     * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
     *
     * @param context
     */
    public DataBaseHelper(Context context) {

        super(context, DB_NAME, null, 3);
        this.mycontext = context;
        // This app's own database folder, wherever the system keeps it.
        DB_PATH = context.getDatabasePath(DB_NAME).getParent() + File.separator;

        // Drop an existing copy once so the bundled database is copied again
        boolean dbexist = checkdatabase();
        // This drop runs once per install state. KEY_DB_FIX is set to 1 after deleteDatabase
        // returns without throwing, or after a fresh copy, so a failed delete is retried on the next construction.
        if (dbexist && Global.getStoredIntegerValue(context, context.getString(R.string.KEY_DB_FIX)) == 0) {
            try {
                mycontext.deleteDatabase(DB_NAME);
                Global.storeIntegerValue(context, context.getString(R.string.KEY_DB_FIX), 1);
            } catch (Exception e) {
            }
        }

        // Checked again because the step above may have just removed the file.
        if (checkdatabase()) {
            System.out.println("Database exists");
            opendatabase();
        } else {
            System.out.println("Database doesn't exist");
            createdatabase();
            Global.storeIntegerValue(context, context.getString(R.string.KEY_DB_FIX), 1);
        }

    }

    /**
     * Creates a empty database on the system and rewrites it with your own database.
     */

    public void createdatabase() {

        boolean dbexist = checkdatabase();
        if (!dbexist) {
            // Opening the helper first lets SQLiteOpenHelper create the databases directory and an
            // empty file. The asset copy then overwrites that file.
            this.getReadableDatabase();
            close();
            try {

                copydatabase();

            } catch (IOException e) {
                mycontext.deleteDatabase(DB_NAME);

            }
        }

    }

    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     *
     * @return true if it exists, false if it doesn't
     */
    public boolean checkdatabase() {

        boolean checkdb = false;

        try {
            String myPath = DB_PATH + DB_NAME;
            File dbfile = new File(myPath);
            // Only the file's presence is tested. An empty or partly copied file counts as
            // existing and is never re-copied.
            checkdb = dbfile.exists();
        } catch (SQLiteException e) {

            System.out.println("Database doesn't exist");

        }

        return checkdb;
    }

    /**
     * Copies your database from your local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transferring bytestream.
     */
    public void copydatabase() throws IOException {

        //Open your local stored database as the inputstream
        InputStream myInput = mycontext.getAssets().open(DB_NAME);
        try {
            // Path to the just created empty database
            String outfilename = DB_PATH + DB_NAME;

            //Open the empty database as the outputstream
            FileOutputStream myOutput = new FileOutputStream(outfilename);
            try {
                //transfer bytes from the inputfile to the outputfile
                byte[] buffer = new byte[4096];
                int length;
                // read returns -1 at end of stream, which ends the loop. Each pass writes just the bytes
                // actually read, at most 4096.
                while ((length = myInput.read(buffer, 0, buffer.length)) > 0) {
                    myOutput.write(buffer, 0, length);
                }

                myOutput.flush();
            } finally {
                myOutput.close();
            }
        } finally {
            myInput.close();
        }


    }

    /**
     * This function opens the database, which can then be queried using SQL statements
     */

    public void opendatabase() {
        // NO_LOCALIZED_COLLATORS lets a file without the android_metadata table open. The
        // connection is read-write.
        myDataBase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }

    /**
     * Closes your database when you're done with it
     */
    @Override
    public synchronized void close() {
        // myDataBase is a separate connection from the helper's own. Both are closed here.
        if (myDataBase != null)
            myDataBase.close();

        super.close();

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    // Getting all surahs or all paras
    public List<Surah> getAllSurah(boolean isSurah) {
        List<Surah> surahList = new ArrayList<Surah>();
        // Select All Query
        String selectQuery = "";
        // Column positions come from SELECT *, so the table column order must match these indexes.
        // Only quranic_surahs has audio columns 6 to 8. Para rows get empty strings, never null.
        if (isSurah) {
            selectQuery = "SELECT  * FROM  quranic_surahs";
        } else {
            selectQuery = "SELECT  * FROM  quranic_para";
        }

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Surah surah = surahOf(cursor, isSurah);


                // Adding surah to list
                surahList.add(surah);
            } while (cursor.moveToNext());
        }

        cursor.close();
        // return surah list
        return surahList;
    }

    // One quranic_surahs or quranic_para row (SELECT *); only surah rows carry audio.
    private Surah surahOf(Cursor cursor, boolean isSurah) {
        Surah surah = new Surah();
        surah.setID(cursor.getInt(0));
        surah.setSoratNo(cursor.getInt(1));
        surah.setName(cursor.getString(2));
        surah.setEnglish(cursor.getString(3));
        surah.setArabic(cursor.getString(4));
        surah.setParaNumber(cursor.getString(5));

        if (isSurah) {
            surah.setArabicAudio(cursor.getString(6));
            surah.setUrduAudio(cursor.getString(7));
            surah.setEnglishAudio(cursor.getString(8));
        } else {
            surah.setArabicAudio("");
            surah.setUrduAudio("");
            surah.setEnglishAudio("");
        }
        return surah;
    }

    // One quranic_ayat row (SELECT *): indexes 0 to 27 rely on the column order.
    private Ayat ayatOf(Cursor cursor) {
        Ayat ayat = new Ayat();
        ayat.setID(cursor.getInt(0));
        ayat.setSoratNo(cursor.getInt(1));
        ayat.setAyatNo(cursor.getInt(2));
        ayat.setPara(cursor.getInt(3));
        ayat.setAyatNoArab(cursor.getString(4));
        ayat.setParaArab(cursor.getString(5));
        // Only the Arabic and IndoPak texts get the ayat number (column 4) appended.
        // Translations are kept as stored.
        ayat.setArabic(cursor.getString(6) + "﴿" + cursor.getString(4) + "﴾" + " ");
        ayat.setIndoPak(cursor.getString(7) + "﴿" + cursor.getString(4) + "﴾" + " ");
        ayat.setKanzul_iman(cursor.getString(8));
        ayat.setJalandhry(cursor.getString(9));
        ayat.setIrfan_ul_quran(cursor.getString(10));
        ayat.setYusufali(cursor.getString(11));
        ayat.setShakir(cursor.getString(12));
        ayat.setPickthall(cursor.getString(13));
        ayat.setArberry(cursor.getString(14));
        ayat.setMuhammad_ibn_rassoul(cursor.getString(15));
        ayat.setBubenheim_elyas(cursor.getString(16));
        ayat.setZaidan(cursor.getString(17));
        ayat.setPiccardo(cursor.getString(18));
        ayat.setMakarem(cursor.getString(19));
        ayat.setAnsarian(cursor.getString(20));
        ayat.setGhomshei(cursor.getString(21));
        ayat.setElhayek(cursor.getString(22));
        ayat.setKuliev(cursor.getString(23));
        ayat.setOsmanov(cursor.getString(24));
        ayat.setPorokhova(cursor.getString(25));
        ayat.setCortes(cursor.getString(26));
        ayat.setOzturk(cursor.getString(27));
        return ayat;
    }

    // Getting Arabic Quran By surah no and para no
    public String getArabicQuranByParaWise(int surahId, int paraId, boolean isArabic) {
        // The result always starts with one space and stays " " when no row matches. Each ayat
        // adds text﴿number﴾ plus a space, e.g. " A﴿1﴾ B﴿2﴾ ".
        String arabicQuran = " ";
        // Select All Query
        String selectQuery = "";
        if (isArabic) {
            selectQuery = "SELECT  Arabic,AyatNoArab,ParaArab,SoratNo FROM  quranic_ayat where SoratNo=" + surahId + " and Para=" + paraId;
        } else {
            selectQuery = "SELECT  IndoPak,AyatNoArab,ParaArab,SoratNo FROM  quranic_ayat where SoratNo=" + surahId + " and Para=" + paraId;
        }

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to text
        if (cursor.moveToFirst()) {
            do {
                arabicQuran = arabicQuran + cursor.getString(0) + "﴿" + cursor.getString(1) + "﴾" + " ";

            } while (cursor.moveToNext());
        }

        cursor.close();
        return arabicQuran;
    }

    // Getting Translation By Surah no and para no of Ayat
    public List<Ayat> getArabicQuranByParaWiseTranslation(int surahId, int paraId, boolean isArabic) {
        List<Ayat> ayatList = new ArrayList<Ayat>();
        // Select All Query
        String selectQuery = "";
        // Both branches run the same query. Indexes 0 to 27 rely on the quranic_ayat column order.
        if (isArabic) {
            selectQuery = "SELECT  * FROM  quranic_ayat where SoratNo=" + surahId + " and Para=" + paraId;
        } else {
            selectQuery = "SELECT * FROM  quranic_ayat where SoratNo=" + surahId + " and Para=" + paraId;
        }

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Ayat ayat = ayatOf(cursor);
                // Adding ayat to list
                ayatList.add(ayat);
            } while (cursor.moveToNext());
        }

        cursor.close();
        // return ayat list
        return ayatList;
    }

    // Getting IndoPak Quran By surah no or para no
    public String getIndoPakQuran(int SurahNo, boolean isSurah) {
        String arabicQuran = " ";
        // Select All Query
        String selectQuery = "";
        // With isSurah false, SurahNo is matched against Para instead.
        if (isSurah) {
            selectQuery = "SELECT  IndoPak,AyatNoArab,ParaArab,SoratNo FROM  quranic_ayat where SoratNo=" + SurahNo;
        } else {
            selectQuery = "SELECT  IndoPak,AyatNoArab,ParaArab,SoratNo FROM  quranic_ayat where Para=" + SurahNo;
        }

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to text
        if (cursor.moveToFirst()) {
            do {
                arabicQuran = arabicQuran + cursor.getString(0) + "﴿" + cursor.getString(1) + "﴾" + " ";

            } while (cursor.moveToNext());
        }

        cursor.close();
        return arabicQuran;
    }

    public String getSurahNamebyId(int SurahNo) {
        String selectQuery = "SELECT  * FROM  quranic_surahs where SoratNo=" + SurahNo;
        String surah = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // the last matching row wins
        if (cursor.moveToFirst()) {
            do {
                surah = cursor.getString(4);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return surah;
    }

    public String getParaNameByParaNumber(int ParaNumber){
        String selectQuery = "SELECT  * FROM  quranic_para where ParaNumber=" + ParaNumber;
        String surah = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // the last matching row wins
        if (cursor.moveToFirst()) {
            do {
                surah = cursor.getString(4);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return surah;
    }

    public String getParaNumber(int Surah) {
        String selectQuery = "SELECT ParaNumber FROM  quranic_surahs where SoratNo=" + Surah;
        String surah = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // the last matching row wins
        if (cursor.moveToFirst()) {
            do {
                surah = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // All spaces are removed. Returns "" when the surah has no row.
        return surah.replace(" ", "");
    }

    public String getSurah(int paraNumber) {
        String selectQuery = "SELECT SoratNo FROM  quranic_para where ParaNumber=" + paraNumber;
        String surah = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // the last matching row wins
        if (cursor.moveToFirst()) {
            do {
                surah = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return surah.replace(" ", "");
    }

    // Getting All Naat Khuwan
    public List<NaatKhuwan> getAllNaatKhuwan() {
        List<NaatKhuwan> naatKhuwanList = new ArrayList<NaatKhuwan>();
        // Select All Query
        String selectQuery = "select * from naat_author where NaatCount>0 " +
                " order by NaatSort asc";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                NaatKhuwan naatKhuwan = new NaatKhuwan();
                naatKhuwan.setNaatkhwanID(cursor.getInt(0));
                naatKhuwan.setNaatKhwanName(cursor.getString(1));
                naatKhuwan.setNaatKhwanNameUrdu(cursor.getString(2));
                naatKhuwan.setNaatCount(cursor.getInt(3));
                // Adding naat khuwan to list
                naatKhuwanList.add(naatKhuwan);
            } while (cursor.moveToNext());
        }

        // return naat khuwan list
        return naatKhuwanList;
    }

    public void applyMaslakWithCountry(final String userCountryName, Activity activity) {
        if (userCountryName != null && !userCountryName.isEmpty()) {
            SQLiteDatabase db = this.getReadableDatabase();
            String selectQuery = "SELECT  Countries,Maslak,CalculationMethod from prayer_time_default where LOWER(Countries)=?";
            int isApplied = -1;
            // Matching is case-insensitive because both sides are lowercased. Column 2 is stored
            // as the calculation method and column 1 as the fiqah.
            Cursor cursor = db.rawQuery(selectQuery, new String[]{userCountryName.toLowerCase()});
            // store the country's calculation method and fiqah
            if (cursor.moveToFirst()) {
                do {
                    isApplied = 0;
                    Global.storeIntegerValue(activity, activity.getString(R.string.KEY_CALC_METHOD), cursor.getInt(2));
                    Global.storeIntegerValue(activity, activity.getString(R.string.KEY_FIQAH), cursor.getInt(1));
                } while (cursor.moveToNext());
            }
            // isApplied stays -1 only when no row matched. Both an unknown country and a null or
            // empty name fall back to the pair 3 and 0.
            if (isApplied == -1) {
                Global.storeIntegerValue(activity, activity.getString(R.string.KEY_CALC_METHOD), 3);
                Global.storeIntegerValue(activity, activity.getString(R.string.KEY_FIQAH), 0);
            }
        } else {
            Global.storeIntegerValue(activity, activity.getString(R.string.KEY_CALC_METHOD), 3);
            Global.storeIntegerValue(activity, activity.getString(R.string.KEY_FIQAH), 0);
        }
    }

    // Getting All Naat List
    public List<PopularNaat> getAllNaatListings(int naatkhwanID, String naatKhwanName) {
        List<PopularNaat> naatList = new ArrayList<PopularNaat>();
        // Select All Query
        String selectQuery = "select * from naat_title where NaatkhwanID=" + naatkhwanID;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                PopularNaat popularNaat = new PopularNaat();
                // The id is kept as a String. The author name comes from the caller, not from the
                // row.
                popularNaat.setNaatID(String.valueOf(cursor.getInt(0)));
                popularNaat.setNaatTitle(cursor.getString(1));
                popularNaat.setNaatKhwanName(naatKhwanName);
                popularNaat.setNaatKhwanID(String.valueOf(cursor.getInt(2)));
                popularNaat.setPath(cursor.getString(3));
                // Adding naat to list
                naatList.add(popularNaat);
            } while (cursor.moveToNext());
        }

        // return naat list
        return naatList;
    }

    // Adding new Naat to Playlist
    public boolean addPlayListNaat(PopularNaat popularNaat, String NaatKhwanName) {
        boolean isAdded = false;
        SQLiteDatabase db = this.getReadableDatabase();
        // NaatID is the duplicate key. A naat already in the playlist returns false and nothing is
        // written.
        Cursor cursor = db.rawQuery("select NaatID from naat_playlist where NaatID=?", new String[]{String.valueOf(popularNaat.getNaatID())});
        int count = cursor.getCount();
        cursor.close();
        if (count > 0) {
            isAdded = false;
        } else {
            SQLiteDatabase db1 = this.getWritableDatabase();
            ContentValues insertValues = new ContentValues();
            // getNaatID and getNaatKhwanID must hold integers, or parseInt throws
            // NumberFormatException before the insert.
            insertValues.put("NaatID", Integer.parseInt(popularNaat.getNaatID()));
            insertValues.put("NaatTitle", popularNaat.getNaatTitle());
            insertValues.put("NaatKhwanID", Integer.parseInt(popularNaat.getNaatKhwanID()));
            insertValues.put("Path", popularNaat.getPath());
            insertValues.put("NaatKhwanName", NaatKhwanName);
            // Inserting Record
            db1.insert("naat_playlist", null, insertValues);
            isAdded = true;
        }
        return isAdded;
    }

    // Getting All Playlist Naat List
    public List<PopularNaat> getAllNaatPlayList() {
        List<PopularNaat> naatList = new ArrayList<PopularNaat>();
        // Select All Query
        String selectQuery = "select * from naat_playlist order by NaatTitle Asc";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                PopularNaat popularNaat = new PopularNaat();
                popularNaat.setNaatID(String.valueOf(cursor.getInt(0)));
                popularNaat.setNaatTitle(cursor.getString(1));
                popularNaat.setNaatKhwanID(String.valueOf(cursor.getInt(2)));
                popularNaat.setPath(cursor.getString(3));
                // Column 4 is the author name saved at insert time by addPlayListNaat.
                popularNaat.setNaatKhwanName(cursor.getString(4));
                // Adding naat to list
                naatList.add(popularNaat);
            } while (cursor.moveToNext());
        }
        // return naat list
        return naatList;
    }

    // Remove from Playlist
    public void removePlaylist(int NaatID) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes every row with this id. An absent id changes nothing.
        db.execSQL("delete from naat_playlist where NaatID=" + NaatID);
    }

    // Getting All Naat Khuwan search List
    public List<NaatKhuwan> getSuggestionSearchNaatKhawan(String searchWord) {
        List<NaatKhuwan> naatKhuwanList = new ArrayList<NaatKhuwan>();
        // Select All Query
        String selectQuery = "SELECT  * FROM  naat_author where NaatKhwanName like ? limit 8";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{"%" + searchWord + "%"});
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                NaatKhuwan naatKhuwan = new NaatKhuwan();
                naatKhuwan.setNaatkhwanID(cursor.getInt(0));
                naatKhuwan.setNaatKhwanName(cursor.getString(1));
                naatKhuwan.setNaatKhwanNameUrdu(cursor.getString(2));
                naatKhuwan.setNaatCount(cursor.getInt(3));
                // Adding naat khuwan to list
                naatKhuwanList.add(naatKhuwan);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // return naat khuwan list
        return naatKhuwanList;
    }

    // Getting All Naat Search List
    public List<PopularNaat> getSuggestionNaatList(String searchWord) {
        List<PopularNaat> naatList = new ArrayList<PopularNaat>();
        // Select All Query
        String selectQuery = "SELECT  naat_title.*,naat_author.NaatKhwanName FROM  naat_title  inner join naat_author on naat_author.NaatKhwanID=naat_title.NaatKhwanID  where NaatTitle like ?  limit 20";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{"%" + searchWord + "%"});
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                PopularNaat popularNaat = new PopularNaat();
                popularNaat.setNaatID(String.valueOf(cursor.getInt(0)));
                popularNaat.setNaatTitle(cursor.getString(1));
                popularNaat.setNaatKhwanID(String.valueOf(cursor.getInt(2)));
                popularNaat.setPath(cursor.getString(3));
                popularNaat.setNaatKhwanName(cursor.getString(4));
                // Adding naat to list
                naatList.add(popularNaat);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // return naat list
        return naatList;
    }


    // Check whether a table exists in the database
    public boolean checkTablePresence(String TableName) {
        Boolean isTableExist = false;
        // The name comparison is exact, including case.
        String query = "SELECT name FROM sqlite_master WHERE type='table' AND name=?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(TableName)});
        if (cursor.getCount() > 0) {
            isTableExist = true;
        } else {
            isTableExist = false;
        }
        return isTableExist;
    }

    // Getting IndoPak Quran for a range of ayat rows
    public String getArabicQuranThirteenLine(int startID, int endID) {
        String arabicQuran = " ";
        // Select All Query
        String selectQuery = "";
        // SQLite reads "LIMIT a,b" as skip a rows and then return up to b rows. For example, (10,
        // 15) yields rows 11 to 25. With no ORDER BY, the row order is whatever SQLite returns.
        // "where id" drops rows whose id is 0 or null.
        selectQuery = "SELECT  IndoPak,AyatNoArab FROM  quranic_ayat where id Limit " + startID + "," + endID;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to text
        if (cursor.moveToFirst()) {
            do {
                arabicQuran = arabicQuran + cursor.getString(0) + "﴿" + cursor.getString(1) + "﴾" + " ";

            } while (cursor.moveToNext());
        }
        return arabicQuran;
    }

    // Getting English (Latin script) surah name by surah no
    public String getSurahNameEnglishbyId(int SurahNo) {
        String selectQuery = "SELECT Name FROM  quranic_surahs where SoratNo=?";
        String surah = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(SurahNo)});
        if (cursor.moveToFirst()) {
            surah = cursor.getString(0);
        }
        cursor.close();
        return surah;
    }

    // Getting the last read positions of one kind (185 surah wise, 186 para wise), latest first
    public List<QuranBookmarked> getAllQuranBookmarked(int extra) {
        List<QuranBookmarked> bookmarkList = new ArrayList<QuranBookmarked>();
        String selectQuery = "SELECT  * FROM  quran_bookmark where Extra=? order by id desc";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(extra)});
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                QuranBookmarked quranBookmarked = new QuranBookmarked();
                quranBookmarked.setSoratNo(cursor.getInt(1));
                quranBookmarked.setStartCounter(cursor.getInt(2));
                quranBookmarked.setEndCounter(cursor.getInt(3));
                quranBookmarked.setScrollPosition(cursor.getInt(4));
                quranBookmarked.setRvPosition(cursor.getInt(5));
                quranBookmarked.setWhichWise(cursor.getInt(6));
                quranBookmarked.setTranslation(cursor.getInt(7));
                quranBookmarked.setExtra(cursor.getInt(8));
                quranBookmarked.setFont(cursor.getInt(9));
                quranBookmarked.setSurahName(cursor.getString(10));
                quranBookmarked.setParaName(cursor.getString(11));
                quranBookmarked.setSurahNameEnglish(cursor.getString(12));
                bookmarkList.add(quranBookmarked);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return bookmarkList;
    }

    // Saving the last read position: it replaces the saved position of the same kind
    public void addQuranBookmarked(QuranBookmarked quranBookmarked, int extra) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("quran_bookmark", "Extra=?", new String[]{String.valueOf(extra)});
        ContentValues insertValues = new ContentValues();
        insertValues.put("SoratNo", quranBookmarked.getSoratNo());
        insertValues.put("StartCounter", quranBookmarked.getStartCounter());
        insertValues.put("EndCounter", quranBookmarked.getEndCounter());
        insertValues.put("ScrollPosition", quranBookmarked.getScrollPosition());
        insertValues.put("RvPosition", quranBookmarked.getRvPosition());
        insertValues.put("WhichWise", quranBookmarked.getWhichWise());
        insertValues.put("Translation", quranBookmarked.getTranslation());
        insertValues.put("Extra", extra);
        insertValues.put("Font", quranBookmarked.getFont());
        insertValues.put("SurahName", quranBookmarked.getSurahName());
        insertValues.put("ParaName", quranBookmarked.getParaName());
        insertValues.put("SurahNameEnglish", quranBookmarked.getSurahNameEnglish());
        db.insert("quran_bookmark", null, insertValues);
    }

    // Getting the daily surahs, in their list order
    public List<Surah> getDailySurah() {
        List<Surah> surahList = new ArrayList<Surah>();
        String selectQuery = "SELECT  quranic_surahs.* FROM  quranic_surahs inner join daily_surah on daily_surah.SoratNo=quranic_surahs.SoratNo order by daily_surah.id";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Surah surah = surahOf(cursor, true);
                surahList.add(surah);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return surahList;
    }

    // Getting the whole text of a surah, Arabic or IndoPak, in the form of getArabicQuranByParaWise
    public String getDailySurahDetails(int surahId, boolean isArabic) {
        String arabicQuran = " ";
        String selectQuery = "";
        if (isArabic) {
            selectQuery = "SELECT  Arabic,AyatNoArab,ParaArab,SoratNo FROM  quranic_ayat where SoratNo=?";
        } else {
            selectQuery = "SELECT  IndoPak,AyatNoArab,ParaArab,SoratNo FROM  quranic_ayat where SoratNo=?";
        }

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(surahId)});
        // looping through all rows and adding to text
        if (cursor.moveToFirst()) {
            do {
                arabicQuran = arabicQuran + cursor.getString(0) + "﴿" + cursor.getString(1) + "﴾" + " ";

            } while (cursor.moveToNext());
        }
        cursor.close();
        return arabicQuran;
    }

    // Getting all ayat of a surah with their translations, as getArabicQuranByParaWiseTranslation
    public List<Ayat> getDailySurahDetailsWiseTranslation(int surahId, boolean isArabic) {
        List<Ayat> ayatList = new ArrayList<Ayat>();
        String selectQuery = "SELECT  * FROM  quranic_ayat where SoratNo=?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(surahId)});
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Ayat ayat = ayatOf(cursor);
                ayatList.add(ayat);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return ayatList;
    }

    // Searching a translation (column name, e.g. "yusufali") for a word. Each Ayat carries the
    // surah, ayat and para numbers, the Arabic and IndoPak texts and only the searched translation;
    // its other translations stay null.
    public List<Ayat> getSearchInQuranTranslation(String searchWord, String translation) {
        List<Ayat> ayatList = new ArrayList<Ayat>();
        // The column name comes from the screen's own fixed list; the word is a parameter.
        String selectQuery = "SELECT  id,SoratNo,AyatNo,Para,AyatNoArab,ParaArab,Arabic,IndoPak," + translation + " FROM  quranic_ayat where " + translation + " like ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{"%" + searchWord + "%"});
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Ayat ayat = new Ayat();
                ayat.setID(cursor.getInt(0));
                ayat.setSoratNo(cursor.getInt(1));
                ayat.setAyatNo(cursor.getInt(2));
                ayat.setPara(cursor.getInt(3));
                ayat.setAyatNoArab(cursor.getString(4));
                ayat.setParaArab(cursor.getString(5));
                ayat.setArabic(cursor.getString(6) + "﴿" + cursor.getString(4) + "﴾" + " ");
                ayat.setIndoPak(cursor.getString(7) + "﴿" + cursor.getString(4) + "﴾" + " ");
                String text = cursor.getString(8);
                switch (translation) {
                    case "kanzul_iman":
                        ayat.setKanzul_iman(text);
                        break;
                    case "jalandhry":
                        ayat.setJalandhry(text);
                        break;
                    case "irfan_ul_quran":
                        ayat.setIrfan_ul_quran(text);
                        break;
                    case "yusufali":
                        ayat.setYusufali(text);
                        break;
                    case "shakir":
                        ayat.setShakir(text);
                        break;
                    case "pickthall":
                        ayat.setPickthall(text);
                        break;
                    case "arberry":
                        ayat.setArberry(text);
                        break;
                }
                ayatList.add(ayat);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return ayatList;
    }
}
