/*
 * Robolectric tests that drive MainActivity's Quran list, readers, main screen, search and daily
 * surahs through their real views. setUp opens the Quran drawer entry with AsyncTask work run
 * inline. Each test then taps rows, buttons and popup items, and checks shown text, stored
 * preferences, saved bookmarks and the data source given to each MediaPlayer. Helpers idle the
 * main looper briefly after every action so posted work finishes before an assertion runs.
 * Recitation is faked by ShadowMediaPlayer, where every source lasts one second, so idling just
 * past a second ends an ayat and the preloaded player can be checked.
 */
package com.dormelin.islamina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.util.TypedValue;
import android.widget.CheckBox;
import android.widget.PopupMenu;


import com.dormelin.islamina.fragments.DailySurahDetailsFragment;
import com.dormelin.islamina.fragments.DailySurahFragment;
import com.dormelin.islamina.fragments.ParaDetailsBookmarksFragment;
import com.dormelin.islamina.fragments.QuranMainScreenFragment;
import com.dormelin.islamina.fragments.SearchQuranDetailsFragment;
import com.dormelin.islamina.fragments.SurahDetailsBookmarksFragment;
import com.dormelin.islamina.models.QuranBookmarked;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormelin.islamina.activities.MainActivity;
import com.dormelin.islamina.fragments.QuranFragment;
import com.dormelin.islamina.models.Surah;
import com.dormelin.islamina.utils.DataBaseHelper;
import com.dormelin.islamina.utils.Global;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

/** The Quran list (drawer position 1) and the surah reader. */
@RunWith(RobolectricTestRunner.class)
public class QuranTest {

    /**
     * Rebuilt for every test in setUp, so no view or player state carries over between tests.
     */
    private MainActivity activity;

    /**
     * The executor override and media provider are installed before the activity is built, so any
     * loading or playback the activity starts during setup already uses them.
     */
    @Before
    public void setUp() {
        // The screens load through AsyncTask: run the background part at once, the rest on idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // every recitation address plays for a second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // A static flag outlives a single test, so it is reset here to keep the list starting in
        // surah mode whatever an earlier test left behind.
        QuranFragment.isSurah = true;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView drawer = activity.findViewById(R.id.left_drawer);
        // Clicks drawer position 1 (id 1), which the class comment names as the Quran list; the
        // idle lets the fragment transaction and its load finish.
        drawer.performItemClick(null, 1, 1);
        idle();
    }

    @After
    public void tearDown() {
        // Clears the inline executor override so it does not leak into other test classes in the
        // same run.
        ShadowPausedAsyncTask.reset();
    }

    /**
     * Runs main-looper work due within 100 ms. This is well under the one-second fake track, so an
     * ordinary idle never finishes a recitation; tests that need an ayat to end idle 1100 ms
     * explicitly.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.rvSurahList);
    }

    /**
     * RecyclerView binds holders only for laid-out rows, so the row is scrolled into view and the
     * looper idled first. Without this, findViewHolderForAdapterPosition returns null and the
     * click throws.
     */
    private void tapRow(int position) {
        RecyclerView rv = list();
        rv.scrollToPosition(position);
        idle();
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    @Test
    public void browsesSurahsAndParasAndFiltersByName() {
        // The surah list starts with 114 rows; the para radio switches it to 30.
        assertEquals(114, list().getAdapter().getItemCount());

        ((RadioButton) activity.findViewById(R.id.rbPara)).setChecked(true);
        idle();
        assertEquals(30, list().getAdapter().getItemCount());

        ((RadioButton) activity.findViewById(R.id.rbSurah)).setChecked(true);
        idle();
        assertEquals(114, list().getAdapter().getItemCount());

        // Upper-casing the second surah's name checks that the filter ignores case. A count of at
        // least one but under 114 shows the list was narrowed rather than cleared or emptied.
        Surah second = new DataBaseHelper(activity).getAllSurah(true).get(1);
        ((EditText) activity.findViewById(R.id.etSearchSurah)).setText(second.getName().toUpperCase());
        idle();
        int shown = list().getAdapter().getItemCount();
        assertTrue(shown >= 1 && shown < 114);
        // Filtered row 0 must open the second surah, not surah 1, so the tap resolves the surah
        // from the filtered item and not from its position.
        tapRow(0);
        // the tapped filtered row opens that surah
        assertEquals(new DataBaseHelper(activity).getSurahNamebyId(second.getID()),
                ((TextView) activity.findViewById(R.id.tvSurah)).getText().toString());
    }

    @Test
    public void opensSurahOneAndShowsItsAyatText() {
        // With translation off, the reader shows the whole text in tvArabicQuran instead of
        // per-ayat translation rows.
        Global.storeBooleanValue(activity, activity.getString(R.string.isTranslate), false);
        tapRow(0);

        DataBaseHelper db = new DataBaseHelper(activity);
        // The text before the first hyphen of getParaNumber is parsed as the para that surah 1 is
        // read from.
        int para = Integer.parseInt(db.getParaNumber(1).split("-")[0]);
        String text = ((TextView) activity.findViewById(R.id.tvArabicQuran)).getText().toString();
        assertFalse(text.trim().isEmpty());
        // the plain reader shows the ayat numbers without the m..n markers the audio readers parse
        assertEquals(db.getArabicQuranByParaWise(1, para, false).replace("m1n", "").replace("m2n", "")
                .replace("m3n", "").replace("m4n", "").replace("m5n", "").replace("m6n", "").replace("m7n", ""), text);
        assertFalse(text.contains("m1n"));
        assertEquals(db.getSurahNamebyId(1), ((TextView) activity.findViewById(R.id.tvSurah)).getText().toString());
        // Surah 1 keeps the Bismillah line visible, in contrast with surah 9 below.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvBismillah).getVisibility());
    }

    @Test
    public void hidesTheBismillahForSurahNine() {
        // Row 8 of the unfiltered surah list is surah 9.
        tapRow(8);
        assertEquals(new DataBaseHelper(activity).getSurahNamebyId(9),
                ((TextView) activity.findViewById(R.id.tvSurah)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.tvBismillah).getVisibility());

        // the para reader: para 11 opens on surah 9, Next goes to 10; para 10's Next goes from 8 to 9
        int[][] paraRowNextSurahBismillah = {{10, 9, View.GONE}, {-1, 10, View.VISIBLE}, {9, 8, View.VISIBLE}, {-1, 9, View.GONE}};
        for (int[] step : paraRowNextSurahBismillah) {
            // A non-negative row goes back through the drawer and para mode before tapping. A
            // negative one presses Next in the reader already open.
            if (step[0] >= 0) {
                ((ListView) activity.findViewById(R.id.left_drawer)).performItemClick(null, 1, 1);
                idle();
                ((RadioButton) activity.findViewById(R.id.rbPara)).setChecked(true);
                idle();
                tapRow(step[0]);
            } else {
                activity.findViewById(R.id.btnNext).performClick();
                idle();
            }
            assertEquals(new DataBaseHelper(activity).getSurahNamebyId(step[1]),
                    ((TextView) activity.findViewById(R.id.tvSurah)).getText().toString());
            // The surah number in the message shows which step failed.
            assertEquals("surah " + step[1], step[2], activity.findViewById(R.id.tvBismillah).getVisibility());
        }
    }

    // --- helpers: the reader's menu is a PopupWindow, the font and share menus PopupMenus ---

    private static View popupView(int id) {
        // The reader's PopupWindow is not in the activity's view tree, so every window root held
        // in WindowManagerGlobal's mViews is searched by reflection.
        Object global = ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(
                QuranTest.class.getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance");
        List<View> roots = ReflectionHelpers.getField(global, "mViews");
        // Roots are searched newest first, so the latest popup wins when an older window also
        // holds the id.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = roots.get(i).findViewById(id);
            if (found != null) return found;
        }
        // Fails the test with the missing id rather than returning null.
        throw new AssertionError("no popup view " + id);
    }

    private void pickMenuItem(int itemId) {
        // The listener of the most recent PopupMenu is called directly with the item found by id.
        // If the id is not in that menu, findItem gives null and the listener receives null.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
        idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean pref(int key) {
        return Global.getStoredBooleanValue(activity, activity.getString(key));
    }

    /**
     * Same scroll-then-idle step as tapRow, but the row is returned so a test can click a child
     * view or read its texts.
     */
    private View rowOf(int listId, int position) {
        RecyclerView rv = activity.findViewById(listId);
        rv.scrollToPosition(position);
        idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The address a player was given (Robolectric's MediaPlayer shadow keeps it). */
    private static String ayatAddress(MediaPlayer player) {
        DataSource source = ReflectionHelpers.callInstanceMethod(Shadow.extract(player), "getDataSource");
        return ReflectionHelpers.getField(source, "dataSource");
    }

    private QuranMainScreenFragment openMainScreen() {
        // Opens the main screen with an empty Bundle, so it runs without arguments.
        return AppTestSupport.open(activity, new QuranMainScreenFragment(), new Bundle());
    }

    // --- Next ---

    @Test
    public void nextStepsThroughTheParasOfASurahAndTheSurahsOfAPara() {
        DataBaseHelper db = new DataBaseHelper(activity);
        // Opening surah 2 in surah mode shows para 1 and a Next labelled next_para. Next then
        // moves to para 2 and stays on surah 2.
        tapRow(1); // Al-Baqarah: paras 1 to 3
        assertEquals(db.getParaNameByParaNumber(1), text(R.id.tvPara));
        assertEquals(activity.getString(R.string.next_para), text(R.id.btnNext));
        click(R.id.btnNext);
        assertEquals(db.getParaNameByParaNumber(2), text(R.id.tvPara));
        assertEquals(db.getSurahNamebyId(2), text(R.id.tvSurah));

        // Tapping the title returns to the list, so para mode can be picked next.
        click(R.id.tvSurah); // the title goes back to the list
        ((RadioButton) activity.findViewById(R.id.rbPara)).setChecked(true);
        idle();
        // In para mode, Next works the other way: it moves from surah 1 to surah 2 and stays on
        // para 1.
        tapRow(0); // para 1: surahs 1 and 2
        assertEquals(db.getSurahNamebyId(1), text(R.id.tvSurah));
        assertFalse(text(R.id.tvArabicQuran).contains("m1n"));
        click(R.id.btnNext);
        assertEquals(db.getSurahNamebyId(2), text(R.id.tvSurah));
        assertEquals(db.getParaNameByParaNumber(1), text(R.id.tvPara));
    }

    // --- the reader's script, translation and font menus ---

    @Test
    public void theReadersMenuSwitchesScriptAndTranslation() {
        // Translation starts off, so script changes show up in tvArabicQuran.
        Global.storeBooleanValue(activity, activity.getString(R.string.isTranslate), false);
        tapRow(0);
        click(R.id.ivMenu);
        // rbArabic stores isArabic as true and reloads the text in that script. rbIndoPak stores
        // it as false.
        popupView(R.id.rbArabic).performClick();
        idle();
        assertTrue(pref(R.string.isArabic));
        assertTrue(text(R.id.tvArabicQuran).contains("AL-FATIHAH AYAT ONE ARABIC"));
        popupView(R.id.rbIndoPak).performClick();
        idle();
        assertFalse(pref(R.string.isArabic));
        assertTrue(text(R.id.tvArabicQuran).contains("AL-FATIHAH AYAT ONE INDOPAK"));

        // Checking Shakir stores isTranslate as true, hides the plain text view and shows per-ayat
        // rows. Each row's ayat text keeps the IndoPak script chosen just before.
        popupView(R.id.cbShakir).performClick();
        idle();
        assertTrue(pref(R.string.isTranslate));
        assertEquals(View.GONE, activity.findViewById(R.id.tvArabicQuran).getVisibility());
        View row = rowOf(R.id.rvSurahDetailsTranslation, 0);
        assertEquals("[1:1 Shakir placeholder]", ((TextView) row.findViewById(R.id.quranAyatTranslation)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.quranAyatText)).getText().toString().contains("INDOPAK"));

        // The same checkbox clicked a second time clears the preference and brings the plain view
        // back.
        popupView(R.id.cbShakir).performClick(); // unchecking turns the translation off
        idle();
        assertFalse(pref(R.string.isTranslate));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvArabicQuran).getVisibility());
    }

    @Test
    public void theFontMenuSetsTheTextSize() {
        tapRow(0);
        click(R.id.ivFont);
        pickMenuItem(R.id.quranFontLarge);
        // The Large item is expected to give 35sp. It is converted to pixels with the test display
        // metrics, and a 0.5 px tolerance allows for rounding.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 35, activity.getResources().getDisplayMetrics());
        assertEquals(px, ((TextView) activity.findViewById(R.id.tvArabicQuran)).getTextSize(), 0.5f);
    }

    // --- a whole surah from a list row, through the main window's audio bar ---

    @Test
    public void aListRowPlaysTheWholeSurahInTheAudioBar() {
        Surah first = new DataBaseHelper(activity).getAllSurah(true).get(0);
        // A row's Urdu button plays the surah's urduAudio in the activity's own mediaPlayer, shows
        // the rlAudio bar and titles it name plus " (Urdu)".
        rowOf(R.id.rvSurahList, 0).findViewById(R.id.quranSurahAudioUrdu).performClick();
        idle();
        MediaPlayer player = ReflectionHelpers.getField(activity, "mediaPlayer");
        assertEquals(first.getUrduAudio(), ayatAddress(player));
        assertTrue(player.isPlaying());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlAudio).getVisibility());
        assertEquals(first.getName() + " (Urdu)", text(R.id.tvTitleAudio));

        List<Surah> all = new DataBaseHelper(activity).getAllSurah(true);
        ((EditText) activity.findViewById(R.id.etSearchSurah)).setText(all.get(1).getName());
        idle();
        rowOf(R.id.rvSurahList, 0).findViewById(R.id.quranSurahAudioUrdu).performClick();
        idle();
        click(R.id.ivAudioForward); // a filtered row's forward goes on to the surah after it
        assertEquals(all.get(2).getName() + " (Urdu)", text(R.id.tvTitleAudio));
    }

    @Test
    public void withoutNetworkTheRecitationGivesTheNoInternetDialog() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network gives the no-connection path: the alert appears and the bar's
        // player is never started.
        shadowOf(cm).setActiveNetworkInfo(null);
        rowOf(R.id.rvSurahList, 0).findViewById(R.id.quranSurahAudioArabic).performClick();
        idle();
        assertEquals("No Internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        MediaPlayer player = ReflectionHelpers.getField(activity, "mediaPlayer");
        assertFalse(player.isPlaying());

        // Clears the recorded dialog so the next title check can only come from the reader's own
        // play button.
        ShadowAlertDialog.reset();
        openMainScreen();
        click(R.id.btnResumeLastQuranRead);
        click(R.id.ivPlay); // the reader's own ayat-by-ayat recitation
        assertEquals("No Internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The reader's ayat player field stays null, so no player was created without a network.
        assertEquals(null, ReflectionHelpers.getField(AppTestSupport.shown(activity), "mpAyatWise"));
    }

    // --- the Quran main screen ---

    @Test
    public void theMainScreenChoosesScriptOrTranslatorAndOpensTheList() {
        openMainScreen();
        // Usmani stores Arabic script with translation off and opens the Quran list.
        click(R.id.llUsmani);
        assertTrue(pref(R.string.isArabic));
        assertFalse(pref(R.string.isTranslate));
        assertTrue(AppTestSupport.shown(activity) instanceof QuranFragment);

        openMainScreen();
        click(R.id.llTranslationUrdu);
        AlertDialog translators = ShadowAlertDialog.getLatestAlertDialog();
        // The Urdu choice lists three translators. Picking item 1 stores translate position 5, so
        // the stored position is not the dialog index.
        assertEquals(3, translators.getListView().getAdapter().getCount());
        shadowOf(translators).clickOnItem(1);
        idle();
        assertTrue(pref(R.string.isTranslate));
        assertEquals(5, Global.getStoredIntegerValue(activity, activity.getString(R.string.isTranslatePosition)));
        assertTrue(AppTestSupport.shown(activity) instanceof QuranFragment);
    }

    @Test
    public void theMainScreenSharesShowsItsHelpAndOpensSearch() {
        openMainScreen();
        click(R.id.ivShare);
        // Item id 3 of the share menu is taken. The started intent may be a chooser that wraps the
        // share intent in EXTRA_INTENT, so it is unwrapped before reading EXTRA_TEXT.
        pickMenuItem(3);
        Intent started = shadowOf(activity).getNextStartedActivity();
        Intent shared = started.hasExtra(Intent.EXTRA_INTENT) ? started.getParcelableExtra(Intent.EXTRA_INTENT) : started;
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains(com.dormelin.islamina.utils.Constants.SHARING_DESCRIPTION_MAIN_PAGE));

        click(R.id.ivInfo);
        Dialog help = ShadowDialog.getLatestDialog();
        ((CheckBox) help.findViewById(R.id.cbDntShow)).setChecked(true);
        help.findViewById(R.id.btnClose).performClick();
        idle();
        assertFalse(help.isShowing());
        assertTrue(pref(R.string.KEY_DNT_SHOW));

        click(R.id.btnSearchInQuran);
        assertTrue(AppTestSupport.shown(activity) instanceof SearchQuranDetailsFragment);
    }

    // --- search a translation and play the results ---

    @Test
    public void searchListsTheMatchingAyatAndPlaysThemOneByOne() {
        openMainScreen();
        click(R.id.btnSearchInQuran);
        EditText word = activity.findViewById(R.id.etSearch);
        // Two characters are refused with a toast; the search needs at least three.
        word.setText("ab");
        click(R.id.btnSearch);
        assertEquals("Please enter at least 3 characters", AppTestSupport.lastToast());

        word.setText("Jalandhry");
        click(R.id.btnSearch);
        RecyclerView results = activity.findViewById(R.id.rvSurahDetailsTranslation);
        assertEquals(0, results.getAdapter().getItemCount()); // nothing found in the Yusuf Ali text yet
        click(R.id.llTranslationUrdu);
        // Item 0 of the Urdu translator dialog switches the searched translation. The "55:" query
        // then matches three ayat, and result row 1 is ayat 55:2.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // Jalandhry
        idle();
        word.setText("55:");
        click(R.id.btnSearch);
        assertEquals(3, results.getAdapter().getItemCount());
        assertEquals("[55:2 Jalandhry placeholder]",
                ((TextView) rowOf(R.id.rvSurahDetailsTranslation, 1).findViewById(R.id.quranSearchText)).getText().toString());

        SearchQuranDetailsFragment search = (SearchQuranDetailsFragment) AppTestSupport.shown(activity);
        // Play recites the results in order. The address ends in a three-digit surah and a
        // three-digit ayat, so 055001 is surah 55, ayat 1.
        click(R.id.ivPlay);
        MediaPlayer first = ReflectionHelpers.getField(search, "mpAyatWise");
        assertEquals("http://audio.example/quran/aba/ar/055001.mp3", ayatAddress(first));
        assertTrue(first.isPlaying());
        // 1100 ms passes the one-second fake track. The first player completes and the preloaded
        // player starts on the next result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100)); // the first ayat ends
        MediaPlayer second = ReflectionHelpers.getField(search, "mpAyatWisePreLoad");
        assertEquals("http://audio.example/quran/aba/ar/055002.mp3", ayatAddress(second));
        assertTrue(second.isPlaying());
    }

    // --- resume the last read position ---

    @Test
    public void resumeOpensTheLastParaReadAndRecitesAyatByAyat() {
        DataBaseHelper db = new DataBaseHelper(activity);
        openMainScreen();
        click(R.id.btnResumeLastQuranRead);
        ParaDetailsBookmarksFragment reader = (ParaDetailsBookmarksFragment) AppTestSupport.shown(activity);
        // Here the first saved record keeps the para in getSoratNo and the surah in
        // getStartCounter, which the resumed reader must show.
        QuranBookmarked saved = db.getAllQuranBookmarked(186).get(0);
        assertEquals(db.getParaNameByParaNumber(saved.getSoratNo()), text(R.id.tvPara));
        assertEquals(db.getSurahNamebyId(saved.getStartCounter()), text(R.id.tvSurah));
        assertFalse(text(R.id.tvArabicQuran).contains("m1n"));

        click(R.id.ivPlay);
        MediaPlayer player = ReflectionHelpers.getField(reader, "mpAyatWise");
        assertEquals("http://audio.example/quran/aba/ar/001001.mp3", ayatAddress(player));
        assertTrue(player.isPlaying());
        Spanned shown = (Spanned) ((TextView) activity.findViewById(R.id.tvArabicQuran)).getText();
        // Exactly one background span marks the ayat being recited.
        assertEquals(1, shown.getSpans(0, shown.length(), BackgroundColorSpan.class).length);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100)); // the first ayat ends
        MediaPlayer next = ReflectionHelpers.getField(reader, "mpAyatWisePreLoad");
        assertEquals("http://audio.example/quran/aba/ar/001002.mp3", ayatAddress(next));
        assertTrue(next.isPlaying());

        // after the surah's last ayat the reader goes on to the next surah of the para, still reciting
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(db.getSurahNamebyId(2), text(R.id.tvSurah));
        MediaPlayer now = ReflectionHelpers.getField(reader, "mpAyatWise");
        assertTrue(ayatAddress(now).startsWith("http://audio.example/quran/aba/ar/002"));
        assertTrue(now.isPlaying());

        // The bookmark saves the surah now shown, so startCounter becomes 2.
        click(R.id.ivQuranBookMark);
        assertEquals("Marked Last Read Position successfully", AppTestSupport.lastToast());
        assertEquals(2, db.getAllQuranBookmarked(186).get(0).getStartCounter());
        activity.onBackPressed();
        idle();
        // After back, resume reads that updated record and opens surah 2 instead of surah 1.
        click(R.id.btnResumeLastQuranRead); // resuming again opens the saved surah
        assertEquals(db.getSurahNamebyId(2), text(R.id.tvSurah));
    }

    @Test
    public void theSurahWiseReaderPlaysFromATappedAyatAndSavesOnLeaving() {
        // With KEY_RESUME_QURAN set, resume opens the surah-wise reader instead of the para reader
        // used in the tests above.
        Global.storeBooleanValue(activity, activity.getString(R.string.KEY_RESUME_QURAN), true);
        openMainScreen();
        click(R.id.btnResumeLastQuranRead);
        SurahDetailsBookmarksFragment reader = (SurahDetailsBookmarksFragment) AppTestSupport.shown(activity);
        click(R.id.ivMenu);
        // Checking Pickthall brings up per-ayat rows. Tapping row 2 starts recitation at ayat 3 of
        // surah 1.
        popupView(R.id.cbPickthall).performClick();
        idle();
        rowOf(R.id.rvSurahDetailsTranslation, 2).performClick();
        idle();
        MediaPlayer player = ReflectionHelpers.getField(reader, "mpAyatWise");
        assertEquals("http://audio.example/quran/aba/ar/001003.mp3", ayatAddress(player));

        activity.onBackPressed(); // leaving saves the place, with the translation chosen
        idle();
        QuranBookmarked saved = new DataBaseHelper(activity).getAllQuranBookmarked(185).get(0);
        assertEquals(1, saved.getSoratNo());
        assertEquals(3, saved.getTranslation()); // Pickthall is index 2, saved as index + 1
    }

    @Test
    public void resumeWithoutASavedPlaceSaysSo() {
        // With every bookmark row deleted, resume only shows a toast and the main screen stays in
        // front.
        new DataBaseHelper(activity).getWritableDatabase().delete("quran_bookmark", null, null);
        openMainScreen();
        click(R.id.btnResumeLastQuranRead);
        assertEquals(activity.getString(R.string.last_position_is_not_available), AppTestSupport.lastToast());
        assertTrue(AppTestSupport.shown(activity) instanceof QuranMainScreenFragment);
    }

    @Test
    public void theDailySurahsSayWhenTheDatabaseIsTooOld() {
        // Without the bookmark table, opening the daily surahs shows the old-database toast.
        new DataBaseHelper(activity).getWritableDatabase().execSQL("DROP TABLE quran_bookmark");
        AppTestSupport.open(activity, new DailySurahFragment(), new Bundle());
        assertEquals(activity.getString(R.string.old_database_version_f), AppTestSupport.lastToast());
    }

    // --- daily surah ---

    @Test
    public void aDailySurahPlaysInTheAudioBarAndOpensItsReader() {
        DataBaseHelper db = new DataBaseHelper(activity);
        AppTestSupport.open(activity, new DailySurahFragment(), new Bundle());
        // The list shows exactly the surahs that getDailySurah returns.
        assertEquals(db.getDailySurah().size(), list().getAdapter().getItemCount());
        Surah daily = db.getDailySurah().get(0);
        rowOf(R.id.rvSurahList, 0).findViewById(R.id.quranSurahAudioEnglish).performClick();
        idle();
        MediaPlayer bar = ReflectionHelpers.getField(activity, "mediaPlayer");
        assertEquals(daily.getEnglishAudio(), ayatAddress(bar));
        assertTrue(bar.isPlaying());
        assertEquals(daily.getName() + " (English)", text(R.id.tvTitleAudio));
        click(R.id.ivAudioForward); // the bar goes on to the surah after it
        // getAllSurah(true) starts at surah 1, so index n holds surah n+1. For a daily surah with
        // ID 36, forward plays the English audio of surah 37.
        assertEquals(db.getAllSurah(true).get(daily.getID()).getEnglishAudio(), ayatAddress(bar));

        tapRow(0);
        DailySurahDetailsFragment reader = (DailySurahDetailsFragment) AppTestSupport.shown(activity);
        assertEquals(db.getSurahNamebyId(daily.getID()), text(R.id.tvSurah));
        // Tapping the row opens the daily reader. It shows the plain text with the ayat markers
        // removed.
        assertTrue(text(R.id.tvArabicQuran).contains("AYAT ONE"));
        assertFalse(text(R.id.tvArabicQuran).contains("m1n"));
        click(R.id.ivPlay);
        MediaPlayer ayat = ReflectionHelpers.getField(reader, "mpAyatWise");
        // %03d pads the surah ID to three digits, followed by ayat 001.
        assertEquals(String.format("http://audio.example/quran/aba/ar/%03d001.mp3", daily.getID()), ayatAddress(ayat));
        assertTrue(ayat.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100)); // the first ayat ends
        MediaPlayer next = ReflectionHelpers.getField(reader, "mpAyatWisePreLoad");
        assertEquals(String.format("http://audio.example/quran/aba/ar/%03d002.mp3", daily.getID()), ayatAddress(next));
        assertTrue(next.isPlaying());
    }

    @Test
    public void theDailyReaderSwitchesScriptTranslationAndFont() {
        AppTestSupport.open(activity, new DailySurahFragment(), new Bundle());
        tapRow(0);
        click(R.id.ivMenu);
        popupView(R.id.rbArabic).performClick();
        idle();
        assertTrue(text(R.id.tvArabicQuran).contains("ARABIC"));
        // Yousuf Ali turns on translation rows whose text names that translator.
        popupView(R.id.cbYousufAli).performClick();
        idle();
        View row = rowOf(R.id.rvSurahDetailsTranslation, 0);
        assertTrue(((TextView) row.findViewById(R.id.quranAyatTranslation)).getText().toString().contains("Yusuf Ali"));
        click(R.id.ivPlay); // with a translation the two players take the first and second ayat
        DailySurahDetailsFragment reader = (DailySurahDetailsFragment) AppTestSupport.shown(activity);
        // The reader's surahNumber is read by reflection to build the expected addresses for
        // whatever surah the list put first.
        int surah = ReflectionHelpers.getField(reader, "surahNumber");
        assertEquals(String.format("http://audio.example/quran/aba/ar/%03d001.mp3", surah), ayatAddress(ReflectionHelpers.getField(reader, "mpAyatWise")));
        assertEquals(String.format("http://audio.example/quran/aba/ar/%03d002.mp3", surah), ayatAddress(ReflectionHelpers.getField(reader, "mpAyatWisePreLoad")));
        click(R.id.ivFont);
        // Very Large is expected to give 31sp on the translation row's ayat text, checked the same
        // way as the Large size above.
        pickMenuItem(R.id.quranFontVeryLarge);
        TextView ayatText = rowOf(R.id.rvSurahDetailsTranslation, 0).findViewById(R.id.quranAyatText);
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 31, activity.getResources().getDisplayMetrics()),
                ayatText.getTextSize(), 0.5f);
    }
}
