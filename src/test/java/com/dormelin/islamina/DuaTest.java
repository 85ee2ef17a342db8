/*
 * Robolectric tests that drive MainActivity through the duas screens against the test server that
 * setUp starts. They cover the category and all-duas lists, one category's own list, a dua's
 * detail page with its back links and category grid, the home screen's dua of the day, the Six
 * Kalma page, Asma ul Husna playback in the activity's audio bar, and the retry dialogs after a
 * failed load. JUnit runs setUp before each test, so every test gets its own activity, and
 * tearDown stops the server so the next test starts its own. The helpers duas and tap wait until a
 * screen's lists report rows before a test reads them.
 */
package com.dormelin.islamina;

import static com.dormelin.islamina.AppTestSupport.launchMain;
import static com.dormelin.islamina.AppTestSupport.openDrawer;
import static com.dormelin.islamina.AppTestSupport.row;
import static com.dormelin.islamina.AppTestSupport.rows;
import static com.dormelin.islamina.AppTestSupport.settle;
import static com.dormelin.islamina.AppTestSupport.shown;
import static com.dormelin.islamina.AppTestSupport.text;
import static com.dormelin.islamina.AppTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dormelin.islamina.activities.MainActivity;
import com.dormelin.islamina.fragments.AsmaUlHusnaFragment;
import com.dormelin.islamina.fragments.HomeFragment;
import com.dormelin.islamina.fragments.MasnoonDuaCategoryWiseFragment;
import com.dormelin.islamina.fragments.MasnoonDuaDetailsFragment;
import com.dormelin.islamina.fragments.MasnoonDuaFragment;
import com.dormelin.islamina.fragments.SixKalmaFragment;
import com.dormelin.islamina.utils.Constants;
import com.dormelin.islamina.utils.Global;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Duas from the server stand-in, one category, one dua, Six Kalma, Asma ul Husna. */
@RunWith(RobolectricTestRunner.class)
public class DuaTest {

    /**
     * The activity that setUp launches for the current test; the helpers read the shown fragment
     * through it.
     */
    MainActivity main;

    @Before
    public void setUp() {
        AppTestSupport.startServer();
        main = launchMain();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    /**
     * Waits until the RecyclerView with this id under root holds at least one item. The view is
     * looked up once, before the wait, so both the view and its adapter must exist when the call
     * is made, or the lambda throws.
     */
    static void awaitRows(View root, int id) {
        RecyclerView rv = root.findViewById(id);
        until(() -> rv.getAdapter().getItemCount() > 0);
    }

    /** The duas screen from the drawer, once both lists have arrived. */
    View duas() {
        // Drawer entry 5 must open MasnoonDuaFragment. Both lists are awaited because they come
        // from two separate requests, as the retry test shows with its two failure dialogs.
        Fragment duas = openDrawer(main, 5);
        assertTrue(duas instanceof MasnoonDuaFragment);
        awaitRows(duas.getView(), R.id.rvCategory);
        awaitRows(duas.getView(), R.id.rvAllDuas);
        return duas.getView();
    }

    /** Taps a row and returns the screen that comes up. */
    Fragment tap(View row) {
        row.performClick();
        // settle(100) gives the click's fragment change time to happen before shown reads the
        // fragment on top.
        settle(100);
        Fragment next = shown(main);
        // A details page fills tvEnglish only once its dua has arrived, so an empty text means it
        // is still loading.
        if (next instanceof MasnoonDuaDetailsFragment)
            until(() -> text(next.getView(), R.id.tvEnglish).length() > 0);
        // Whichever list the new screen has is awaited: the category grid or a category's duas. A
        // screen with neither list is returned as soon as it is shown.
        for (int id : new int[]{R.id.rvCategory, R.id.s5_rvCategoryDuas})
            if (next.getView().findViewById(id) != null)
                awaitRows(next.getView(), id);
        return next;
    }

    @Test
    public void duaCategoriesAndAllDuasComeFromTheServer() {
        View v = duas();
        // These counts and titles are the test server's data, and the later tests rely on the same
        // row positions.
        assertEquals(5, rows(v, R.id.rvCategory).getAdapter().getItemCount());
        assertEquals("Travel", text(row(v, R.id.rvCategory, 2), R.id.s5_tvCategoryTitle));
        assertEquals(8, rows(v, R.id.rvAllDuas).getAdapter().getItemCount());
        assertEquals("Before eating", text(row(v, R.id.rvAllDuas, 0), R.id.s5_tvDuaTitle));
        // the first category ("All") is the screen itself: tapping it stays here
        assertTrue(tap(row(v, R.id.rvCategory, 0)) instanceof MasnoonDuaFragment);
    }

    @Test
    public void aCategoryListsItsDuasAndOpensOne() {
        View v = duas();
        // Category row 2 is Travel, as the first test checks, so this opens the Travel list with
        // its two duas.
        Fragment category = tap(row(v, R.id.rvCategory, 2));
        assertTrue(category instanceof MasnoonDuaCategoryWiseFragment);
        View c = category.getView();
        assertEquals("Travel", text(c, R.id.s5_tvCategoryName));
        assertEquals(2, rows(c, R.id.s5_rvCategoryDuas).getAdapter().getItemCount());
        assertEquals("Returning home", text(row(c, R.id.s5_rvCategoryDuas, 1), R.id.s5_tvDuaTitle));

        // Row 1 of Travel is "Returning home", and the details page shows that same title as its
        // English heading.
        Fragment dua = tap(row(c, R.id.s5_rvCategoryDuas, 1));
        assertTrue(dua instanceof MasnoonDuaDetailsFragment);
        assertEquals("Returning home", text(dua.getView(), R.id.tvEnglish));
        // back returns to the category
        main.onBackPressed();
        // The longer settle lets the back-stack pop finish before the shown fragment is checked.
        settle(200);
        assertTrue(shown(main) instanceof MasnoonDuaCategoryWiseFragment);
    }

    @Test
    public void aDuaShowsItsTextsAndLinksBack() {
        View v = duas();
        // Row 3 of all duas is "Starting a journey" in Travel. Each text view is checked against
        // that dua's fields.
        View d = tap(row(v, R.id.rvAllDuas, 3)).getView();
        assertEquals("Travel", text(d, R.id.tvCategory));
        assertEquals("Starting a journey", text(d, R.id.tvEnglish));
        assertEquals("سفر کے آغاز پر", text(d, R.id.tvUrdu));
        assertEquals("نص الدعاء التجريبي للسفر", text(d, R.id.tvArabicTranslate));
        assertEquals("Placeholder translation of the dua said when setting out.", text(d, R.id.tvEnglishTranslate));
        assertEquals("سفر کی دعا کا نمونہ ترجمہ", text(d, R.id.tvUrduTranslate));
        // opened from the list: the category link is hidden and the other one reads " Back"
        assertEquals(View.GONE, d.findViewById(R.id.tvBack).getVisibility());
        // When the page is opened from the all-duas list, only the second back link is visible,
        // and tapping it returns to MasnoonDuaFragment.
        assertEquals(" Back", text(d, R.id.tvBack2));
        d.findViewById(R.id.tvBack2).performClick();
        settle(100);
        assertTrue(shown(main) instanceof MasnoonDuaFragment);
        // The list is awaited again on the returned screen before row 0 is tapped.
        awaitRows(shown(main).getView(), R.id.rvAllDuas);

        // the category grid under a dua: a category opens its duas, the first one all duas
        d = tap(row(shown(main).getView(), R.id.rvAllDuas, 0)).getView();
        // The details page has its own rvCategory grid, which tap has already awaited. Row 3 in
        // that grid opens Prayer.
        Fragment category = tap(row(d, R.id.rvCategory, 3));
        assertTrue(category instanceof MasnoonDuaCategoryWiseFragment);
        assertEquals("Prayer", text(category.getView(), R.id.s5_tvCategoryName));
        d = tap(row(category.getView(), R.id.s5_rvCategoryDuas, 0)).getView();
        // Row 0 of the grid under a dua is the all-duas entry, so it leads back to
        // MasnoonDuaFragment rather than to a category.
        assertTrue(tap(row(d, R.id.rvCategory, 0)) instanceof MasnoonDuaFragment);
    }

    @Test
    public void homesDuaOfTheDayOpensThatDua() {
        Fragment home = shown(main);
        assertTrue(home instanceof HomeFragment);
        // The home screen stores the id of the dua of the day under KEY_AYAT_ID_MAIN. The test
        // waits for a positive id before it reads the title on the home screen.
        until(() -> Global.getStoredIntegerValue(main, main.getString(R.string.KEY_AYAT_ID_MAIN)) > 0);
        int duaId = Global.getStoredIntegerValue(main, main.getString(R.string.KEY_AYAT_ID_MAIN));
        String title = text(home.getView(), R.id.tvAyatOfDay);
        assertTrue(duaId > 0);

        // Tapping the title must open the details page whose English text equals that title. Back
        // then returns to the home screen.
        Fragment dua = tap(home.getView().findViewById(R.id.tvAyatOfDay));
        assertTrue(dua instanceof MasnoonDuaDetailsFragment);
        assertEquals(title, text(dua.getView(), R.id.tvEnglish));
        main.onBackPressed();
        settle(200);
        assertTrue(shown(main) instanceof HomeFragment);
    }

    @Test
    public void sixKalmaShowsSixKalmas() {
        // Drawer entry 9 is SixKalmaFragment. Each of its six title and Arabic text pairs must be
        // visible and non-empty.
        Fragment kalma = openDrawer(main, 9);
        assertTrue(kalma instanceof SixKalmaFragment);
        View v = kalma.getView();
        int[] titles = {R.id.tvTitle1, R.id.tvTitle2, R.id.tvTitle3, R.id.tvTitle4, R.id.tvTitle5, R.id.tvTitle6};
        int[] texts = {R.id.tvArabic1, R.id.tvArabic2, R.id.tvArabic3, R.id.tvArabic4, R.id.tvArabic5, R.id.tvArabic6};
        for (int i = 0; i < 6; i++) {
            assertEquals(View.VISIBLE, v.findViewById(titles[i]).getVisibility());
            assertTrue(text(v, titles[i]).length() > 0);
            assertTrue(text(v, texts[i]).length() > 0);
        }
        assertEquals("First Kalma", text(v, R.id.tvTitle1));
        assertEquals("Sixth Kalma", text(v, R.id.tvTitle6));
    }

    /**
     * The activity's MediaPlayer, read by reflection from its mediaPlayer field once playback has
     * started, and then used by assertPlaying.
     */
    MediaPlayer player;

    void assertPlaying(String url) {
        // Waits until the player has url as its data source and also reports playing, then repeats
        // both checks as assertions.
        until(() -> DataSource.toDataSource(url).equals(shadowOf(player).getDataSource()) && player.isPlaying());
        assertEquals(DataSource.toDataSource(url), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
    }

    @Test
    public void asmaUlHusnaPlaysANameInTheAudioBar() {
        // The audio base URL becomes available under KEY_NAAT_URL only after startup loading, so
        // the test waits for it before building the file URLs.
        until(() -> !Global.getStoredStringValue(main, main.getString(R.string.KEY_NAAT_URL)).isEmpty());
        String base = Global.getStoredStringValue(main, main.getString(R.string.KEY_NAAT_URL));
        // ShadowMediaPlayer must have media info registered for a data source before that source
        // can be prepared and played. All 99 name files get a 5000 ms duration.
        for (int n = 1; n <= 99; n++)
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "asma-ul-husna/" + n + ".mp3"), new ShadowMediaPlayer.MediaInfo(5000, 0));
        Fragment names = openDrawer(main, 10);
        assertTrue(names instanceof AsmaUlHusnaFragment);
        ListView list = names.getView().findViewById(R.id.s5_lvAsmaUlHusna);
        assertEquals(99, list.getAdapter().getCount());

        // List position 2 is the third name. Positions count from 0 and file numbers from 1, so
        // the expected file is 3.mp3.
        list.performItemClick(null, 2, 2);
        player = ReflectionHelpers.getField(main, "mediaPlayer");
        assertPlaying(base + "asma-ul-husna/3.mp3");
        assertEquals(View.VISIBLE, main.findViewById(R.id.rlAudio).getVisibility());
        assertTrue(text(main.getWindow().getDecorView(), R.id.tvTitleAudio).startsWith("Al-Malik"));

        // Forward moves to 4.mp3, and two backward taps step down to 3.mp3 and then 2.mp3. The
        // player was fetched only once, so the same instance must play each file.
        main.findViewById(R.id.ivAudioForward).performClick();
        assertPlaying(base + "asma-ul-husna/4.mp3");
        main.findViewById(R.id.ivAudioBackward).performClick();
        assertPlaying(base + "asma-ul-husna/3.mp3");
        main.findViewById(R.id.ivAudioBackward).performClick();
        assertPlaying(base + "asma-ul-husna/2.mp3");
    }

    /**
     * Collects the AlertDialogs that are still showing. ProgressDialog is left out because it
     * extends AlertDialog and is not a failure dialog.
     */
    static List<AlertDialog> failures() {
        List<AlertDialog> failures = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d instanceof AlertDialog && !(d instanceof ProgressDialog))
                failures.add((AlertDialog) d);
        return failures;
    }

    @Test
    public void aServerErrorOffersRetry() {
        String base = Constants.BASE_URL;
        // Appending missing/ to the static BASE_URL makes both requests fail. The finally block
        // restores the field even if an assertion throws, because later tests share it.
        Constants.BASE_URL = base + "missing/";
        try {
            openDrawer(main, 5);
            // each of the two requests reports its failure in its own dialog, with its own retry
            until(() -> failures().size() == 2);
            List<AlertDialog> failures = failures();
            assertEquals(2, failures.size());
            assertEquals(main.getString(R.string.webservice_response_error), shadowOf(failures.get(0)).getTitle().toString());
            assertEquals(main.getString(R.string.make_sure_you_have_reload), shadowOf(failures.get(0)).getMessage().toString());
            // BASE_URL is restored before the positive buttons are clicked, so each retry reloads
            // from the working address. Afterwards both lists must hold their usual five and eight
            // rows.
            Constants.BASE_URL = base;
            for (AlertDialog d : failures)
                d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } finally {
            Constants.BASE_URL = base;
        }
        View v = shown(main).getView();
        awaitRows(v, R.id.rvCategory);
        awaitRows(v, R.id.rvAllDuas);
        assertEquals(5, rows(v, R.id.rvCategory).getAdapter().getItemCount());
        assertEquals(8, rows(v, R.id.rvAllDuas).getAdapter().getItemCount());
    }
}
