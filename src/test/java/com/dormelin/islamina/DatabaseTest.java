/*
 * Robolectric tests of DataBaseHelper. The bundled quran.sqlite is copied into the app's database
 * directory on the first construction and reused by later ones, so rows written in between are
 * kept. The naat playlist refuses duplicates and supports removal.
 */
package com.dormelin.islamina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dormelin.islamina.models.PopularNaat;
import com.dormelin.islamina.models.QuranBookmarked;
import com.dormelin.islamina.utils.DataBaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @Test
    public void firstConstructionCopiesTheBundledDatabaseAndTheNextKeepsIt() {
        Context app = RuntimeEnvironment.getApplication();
        // The test depends on a run in which the database file does not exist yet.
        assertFalse(app.getDatabasePath("quran.sqlite").exists());
        DataBaseHelper db = new DataBaseHelper(app);
        assertTrue(app.getDatabasePath("quran.sqlite").exists());
        assertEquals(114, db.getAllSurah(true).size());
        assertEquals(30, db.getAllSurah(false).size());
        QuranBookmarked lastRead = new QuranBookmarked();
        lastRead.setSoratNo(2);
        db.addQuranBookmarked(lastRead, 185);

        // A second helper must reuse the existing file rather than copy it again; otherwise the
        // bookmark stored under 185 would be lost.
        DataBaseHelper again = new DataBaseHelper(app);
        assertEquals(2, again.getAllQuranBookmarked(185).get(0).getSoratNo());
        assertEquals(114, again.getAllSurah(true).size());
    }

    @Test
    public void aNaatEntersThePlaylistOnceAndLeavesIt() {
        DataBaseHelper db = new DataBaseHelper(RuntimeEnvironment.getApplication());
        PopularNaat naat = db.getAllNaatListings(1, "Hamid Sample").get(0);
        assertTrue(db.addPlayListNaat(naat, "Hamid Sample"));
        // Adding the same naat again must return false instead of making a second row.
        assertFalse(db.addPlayListNaat(naat, "Hamid Sample"));
        assertEquals("Hamid Sample", db.getAllNaatPlayList().get(0).getNaatKhwanName());
        // Removal takes the numeric id, parsed from the naat's string id.
        db.removePlaylist(Integer.parseInt(naat.getNaatID()));
        assertEquals(0, db.getAllNaatPlayList().size());
    }
}
