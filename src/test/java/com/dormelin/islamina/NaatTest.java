/*
 * Exercises the naat screens under Robolectric: the popular list and its view-all link, reciter
 * listings and their title filter, reciter and title search, the playlist, and playback through
 * the main window's audio bar. setUp launches the main window, waits until Home has stored the
 * naat base address, and registers a 60,000 ms shadow track for every naat of every reciter.
 * Helpers click, type, search and pick the way a user would and then run the main looper;
 * assertPlaying reads the activity's private mediaPlayer to confirm what is loaded and playing.
 * The main field is replaced when a test restarts the window, so later helpers act on the new
 * activity.
 */
package com.dormelin.islamina;

import static com.dormelin.islamina.AppTestSupport.launchMain;
import static com.dormelin.islamina.AppTestSupport.lastToast;
import static com.dormelin.islamina.AppTestSupport.openDrawer;
import static com.dormelin.islamina.AppTestSupport.row;
import static com.dormelin.islamina.AppTestSupport.rows;
import static com.dormelin.islamina.AppTestSupport.settle;
import static com.dormelin.islamina.AppTestSupport.shown;
import static com.dormelin.islamina.AppTestSupport.text;
import static com.dormelin.islamina.AppTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.net.ConnectivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dormelin.islamina.activities.MainActivity;
import com.dormelin.islamina.fragments.NaatListingFragment;
import com.dormelin.islamina.fragments.NaatPlaylistFragment;
import com.dormelin.islamina.fragments.NaatSearchFragment;
import com.dormelin.islamina.fragments.PopularNaatFragment;
import com.dormelin.islamina.models.NaatKhuwan;
import com.dormelin.islamina.models.PopularNaat;
import com.dormelin.islamina.utils.Constants;
import com.dormelin.islamina.utils.DataBaseHelper;
import com.dormelin.islamina.utils.Global;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Popular naats, reciters, search, playlist and playback through the audio bar. */
@RunWith(RobolectricTestRunner.class)
public class NaatTest {
    /**
     * The window every helper clicks through; reassigned when a test restarts it.
     */
    MainActivity main;
    /**
     * The stored naat base address; each naat's full address is this plus its path.
     */
    String base;

    @Before
    public void setUp() {
        AppTestSupport.startServer();
        // Home stores the naat base address from the dua of the day
        main = launchMain();
        // The address arrives from the server in the background, so the test waits for a non-empty
        // value before reading it.
        until(() -> !Global.getStoredStringValue(main, main.getString(R.string.KEY_NAAT_URL)).isEmpty());
        base = Global.getStoredStringValue(main, main.getString(R.string.KEY_NAAT_URL));
        DataBaseHelper db = new DataBaseHelper(main);
        // Every naat of every reciter is registered as a 60,000 ms track with no preparation
        // delay, since the shadow player refuses addresses it has no MediaInfo for.
        for (NaatKhuwan k : db.getAllNaatKhuwan())
            for (PopularNaat n : db.getAllNaatListings(k.getNaatkhwanID(), k.getNaatKhwanName()))
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + n.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    static int count(View root, int id) {
        return rows(root, id).getAdapter().getItemCount();
    }

    /**
     * Clicks, settles, and returns whichever fragment is then shown, so a caller can go straight
     * to the screen the click opened.
     */
    Fragment tap(View view) {
        view.performClick();
        settle(100);
        return shown(main);
    }

    /** Types into a field, the way the keyboard does: the text changes, then the search key. */
    static void type(TextView field, String text) {
        // Idling after setText runs work that text watchers posted, such as filtering a list.
        field.setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    void search(TextView field, String text) {
        type(field, text);
        // onEditorAction hands IME_ACTION_SEARCH to the field's editor-action listener, as the
        // keyboard's search key does.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle(100);
    }

    /** Picks a suggestion from the field's drop-down. */
    void pick(AutoCompleteTextView field, int position) {
        field.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        // AutoCompleteTextView keeps its drop-down in the private field mPopup; its ListView is
        // read by reflection and laid out, width exact and height at most 1920, so
        // getChildAt(position) has a row to click.
        ListView list = ReflectionHelpers.<ListPopupWindow>getField(field, "mPopup").getListView();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        settle(100);
    }

    /** The popular naats screen from the drawer, once its lists have arrived. */
    View popular() {
        // openDrawer(main, 6) gives the popular screen's fragment; both lists load after server
        // answers, so the wait covers the popular rows and the reciters' adapter.
        View v = openDrawer(main, 6).getView();
        RecyclerView popular = v.findViewById(R.id.rvPopularNaat), reciters = v.findViewById(R.id.rvNaatKhawan);
        until(() -> popular.getAdapter().getItemCount() > 0 && reciters.getAdapter() != null);
        return v;
    }

    /** The audio bar's player has this naat loaded and is playing it. */
    void assertPlaying(String path) {
        // Reads the activity's private mediaPlayer field; the wait allows for asynchronous
        // preparation, and the asserts afterwards report which part differs.
        MediaPlayer player = ReflectionHelpers.getField(main, "mediaPlayer");
        until(() -> DataSource.toDataSource(base + path).equals(shadowOf(player).getDataSource()) && player.isPlaying());
        assertEquals(DataSource.toDataSource(base + path), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
    }

    void audioButton(int id) {
        main.findViewById(id).performClick();
        settle(100);
    }

    @Test
    public void popularNaatsShowThreeThenAll() {
        View v = popular();
        // the stand-in's five most played, the first three shown
        assertEquals(3, count(v, R.id.rvPopularNaat));
        assertEquals("Sample Naat of Madina", text(row(v, R.id.rvPopularNaat, 0), R.id.s5_tvNaatTitle));
        assertEquals("Hamid Sample", text(row(v, R.id.rvPopularNaat, 0), R.id.s5_tvNaatKhwanName));
        // With more rows than shown, the view-all link is visible; once tapped, all five rows show
        // and the link hides.
        assertEquals(View.VISIBLE, v.findViewById(R.id.tvViewAll).getVisibility());
        v.findViewById(R.id.tvViewAll).performClick();
        assertEquals(5, count(v, R.id.rvPopularNaat));
        assertEquals("Placeholder Naat of Hope", text(row(v, R.id.rvPopularNaat, 4), R.id.s5_tvNaatTitle));
        assertEquals(View.GONE, v.findViewById(R.id.tvViewAll).getVisibility());
    }

    @Test
    public void aPopularNaatPlaysWithNextAndPrevious() {
        View v = popular();
        tap(row(v, R.id.rvPopularNaat, 0));
        assertPlaying("hamid-sample/madina.mp3");
        // "Sample Naat of Madina" has 21 characters, so the bar keeps the first 20, adds "...",
        // then the reciter in brackets.
        assertEquals("Sample Naat of Madin... (Hamid Sample)", text(main.getWindow().getDecorView(), R.id.tvTitleAudio));
        audioButton(R.id.ivAudioForward);
        assertPlaying("yusuf-example/mercy.mp3");
        audioButton(R.id.ivAudioBackward);
        assertPlaying("hamid-sample/madina.mp3");
        // Backward from the first popular row has nothing before it and only toasts.
        audioButton(R.id.ivAudioBackward);
        assertEquals("No more previous", lastToast());

        // a finished naat moves on to the next; the last wraps to the first
        tap(row(v, R.id.rvPopularNaat, 2));
        assertPlaying("bilal-placeholder/night.mp3");
        // 61 seconds outlasts the 60,000 ms track; row 2 is the last of the three shown, so the
        // queue wraps to row 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        settle(100);
        assertPlaying("hamid-sample/madina.mp3");

        // without a network the app says so and the player is left alone
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow ConnectivityManager reports no network once its active network info is null.
        shadowOf(cm).setActiveNetworkInfo(null);
        tap(row(v, R.id.rvPopularNaat, 1));
        assertEquals("No Internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertPlaying("hamid-sample/madina.mp3");
    }

    @Test
    public void theOtherListsPlayTheirOwnRows() {
        // a reciter's naats: the queue is that list, wrapping at its end
        View v = popular();
        // Reciter row 1 opens that reciter's listing, which recitersOpenTheirNaatsFilteredByTitle
        // shows holds three naats; row 2 is its last, so forward wraps.
        View listing = tap(row(v, R.id.rvNaatKhawan, 1)).getView();
        tap(row(listing, R.id.rvNaatListing, 2));
        assertPlaying("hamid-sample/light.mp3");
        audioButton(R.id.ivAudioForward);
        assertPlaying("hamid-sample/morning.mp3");

        // the search results
        row(listing, R.id.rvNaatListing, 0).findViewById(R.id.s5_ivNaatPlaylist).performClick();
        // The playlist buttons on rows 0 and 1 add those naats, which the playlist part below
        // plays.
        row(listing, R.id.rvNaatListing, 1).findViewById(R.id.s5_ivNaatPlaylist).performClick();
        main.onBackPressed();
        settle(100);
        // Searching "Example" from the popular screen opens the results fragment, whose row 1 must
        // play its own naat.
        search(shown(main).getView().findViewById(R.id.acSearchNaatTitle), "Example");
        View results = shown(main).getView();
        tap(row(results, R.id.rvNaatListing, 1));
        assertPlaying("yusuf-example/peace.mp3");

        // the playlist, in title order
        View playlist = openDrawer(main, 7).getView();
        // In title order "Sample Naat of Madina" precedes "Sample Naat of the Morning", so row 0
        // and then forward play those two.
        tap(row(playlist, R.id.rvNaatListing, 0));
        assertPlaying("hamid-sample/madina.mp3");
        audioButton(R.id.ivAudioForward);
        assertPlaying("hamid-sample/morning.mp3");
    }

    @Test
    public void playlistAddsOnceFiltersAndRemoves() {
        openDrawer(main, 7);
        // Before anything is added the playlist screen toasts and lists no rows.
        assertEquals("Playlist is empty", lastToast());
        assertEquals(0, count(shown(main).getView(), R.id.rvNaatListing));

        // added from the popular list, from a search (under the naat's own reciter, not the
        // query) and from a reciter's list, where the second time is refused
        View v = popular();
        row(v, R.id.rvPopularNaat, 1).findViewById(R.id.s5_ivNaatPlaylist).performClick();
        assertEquals(main.getString(R.string.added_to_playlist), lastToast());
        search(v.findViewById(R.id.acSearchNaatTitle), "Peace");
        row(shown(main).getView(), R.id.rvNaatListing, 0).findViewById(R.id.s5_ivNaatPlaylist).performClick();
        assertEquals(main.getString(R.string.added_to_playlist), lastToast());
        main.onBackPressed();
        settle(100);
        View back = shown(main).getView();
        // After back, the reciter list's adapter may not be set yet, so the test waits for it.
        until(() -> ((RecyclerView) back.findViewById(R.id.rvNaatKhawan)).getAdapter() != null);
        View listing = tap(row(back, R.id.rvNaatKhawan, 1)).getView();
        row(listing, R.id.rvNaatListing, 0).findViewById(R.id.s5_ivNaatPlaylist).performClick();
        assertEquals(main.getString(R.string.added_to_playlist), lastToast());
        // A second add of the same naat is refused with the already-added toast, leaving three
        // playlist rows.
        row(listing, R.id.rvNaatListing, 0).findViewById(R.id.s5_ivNaatPlaylist).performClick();
        assertEquals(main.getString(R.string.already_added_to_playlist), lastToast());

        Fragment playlist = tap(listing.findViewById(R.id.llPlayList));
        assertTrue(playlist instanceof NaatPlaylistFragment);
        View p = playlist.getView();
        assertEquals(3, count(p, R.id.rvNaatListing));
        assertEquals("Example Naat of Peace", text(row(p, R.id.rvNaatListing, 1), R.id.s5_tvNaatTitle));
        assertEquals("Yusuf Example", text(row(p, R.id.rvNaatListing, 1), R.id.s5_tvNaatKhwanName));
        // Filtering with "MORNING" still matches "Sample Naat of the Morning", so the playlist
        // filter ignores case.
        type(p.findViewById(R.id.etSearchNaat), "MORNING");
        assertEquals(1, count(p, R.id.rvNaatListing));
        assertEquals("Sample Naat of the Morning", text(row(p, R.id.rvNaatListing, 0), R.id.s5_tvNaatTitle));

        // The same button on a playlist row removes it from both the list and the database; of the
        // two left, Mercy's row comes first.
        row(p, R.id.rvNaatListing, 0).findViewById(R.id.s5_ivNaatPlaylist).performClick();
        assertEquals(main.getString(R.string.remove_from_playlist), lastToast());
        assertEquals(2, count(p, R.id.rvNaatListing));
        List<PopularNaat> saved = new DataBaseHelper(main).getAllNaatPlayList();
        assertEquals(2, saved.size());
        assertEquals("Example Naat of Mercy", saved.get(0).getNaatTitle());
    }

    @Test
    public void recitersOpenTheirNaatsFilteredByTitle() {
        View v = popular();
        // reciters with naats, in their sort order
        assertEquals(3, count(v, R.id.rvNaatKhawan));
        assertEquals("Yusuf Example", text(row(v, R.id.rvNaatKhawan, 0), R.id.s5_tvKhuwanName));
        // Reciter row 1 is Hamid Sample, whose listing holds three naats.
        Fragment listing = tap(row(v, R.id.rvNaatKhawan, 1));
        assertTrue(listing instanceof NaatListingFragment);
        View l = listing.getView();
        assertEquals(3, count(l, R.id.rvNaatListing));
        assertEquals("Hamid Sample", text(row(l, R.id.rvNaatListing, 0), R.id.s5_tvNaatKhwanName));
        EditText filter = l.findViewById(R.id.etSearchNaat);
        // "LI'GHT" still finds "Sample Naat of Light": the filter matches across case and the
        // apostrophe; an empty filter restores all three.
        type(filter, "LI'GHT");
        assertEquals(1, count(l, R.id.rvNaatListing));
        assertEquals("Sample Naat of Light", text(row(l, R.id.rvNaatListing, 0), R.id.s5_tvNaatTitle));
        type(filter, "");
        assertEquals(3, count(l, R.id.rvNaatListing));
    }

    @Test
    public void searchRecitersAndTitles() {
        View v = popular();
        // reciters by name: suggestions from the third letter, a pick opens the reciter
        v.findViewById(R.id.rbNaatKhwans).performClick();
        AutoCompleteTextView byName = v.findViewById(R.id.acSearchNaatKhuwan);
        assertEquals(View.VISIBLE, byName.getVisibility());
        // Two letters give no adapter at all; the third letter brings one suggestion.
        type(byName, "Bi");
        assertNull(byName.getAdapter());
        type(byName, "Bil");
        assertEquals(1, byName.getAdapter().getCount());
        pick(byName, 0);
        Fragment listing = shown(main);
        assertTrue(listing instanceof NaatListingFragment);
        assertEquals("Placeholder Naat of Hope", text(row(listing.getView(), R.id.rvNaatListing, 1), R.id.s5_tvNaatTitle));

        // naats by title: the search opens the results, which a new search refreshes
        main.onBackPressed();
        settle(100);
        v = shown(main).getView();
        AutoCompleteTextView byTitle = v.findViewById(R.id.acSearchNaatTitle);
        // A digit in the query is refused with the letters-only toast, and the popular screen
        // stays shown.
        search(byTitle, "Naat 7");
        assertEquals(main.getString(R.string.please_enter_only_alphabetic_characters), lastToast());
        assertTrue(shown(main) instanceof PopularNaatFragment);
        // A valid query opens NaatSearchFragment with three matches; the field read next is the
        // results screen's own.
        search(byTitle, "Sample");
        Fragment results = shown(main);
        assertTrue(results instanceof NaatSearchFragment);
        assertEquals(3, count(results.getView(), R.id.rvNaatListing));
        byTitle = results.getView().findViewById(R.id.acSearchNaatTitle);
        // here the search icon at the field's end refreshes the results
        type(byTitle, "Night");
        // x is 5 px inside the field's right edge and y its middle; a DOWN then UP there form the
        // tap.
        float x = byTitle.getRight() - 5, y = byTitle.getHeight() / 2f;
        byTitle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        byTitle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(1, count(results.getView(), R.id.rvNaatListing));
        assertEquals("Bilal Placeholder", text(row(results.getView(), R.id.rvNaatListing, 0), R.id.s5_tvNaatKhwanName));

        // picking a title suggestion plays it
        type(byTitle, "Mercy");
        // "Mercy" gives exactly one title suggestion, and picking it starts that naat in the bar.
        assertEquals(1, byTitle.getAdapter().getCount());
        pick(byTitle, 0);
        assertPlaying("yusuf-example/mercy.mp3");
    }

    @Test
    public void popularNaatsServerErrorOffersRetry() {
        // GET_ALL_POPULAR_NAAT is a mutable static, so appending "x" points that request
        // elsewhere; finally restores it even if an assertion fails, since the value would outlive
        // this test.
        String address = Constants.GET_ALL_POPULAR_NAAT;
        Constants.GET_ALL_POPULAR_NAAT = address + "x";
        try {
            openDrawer(main, 6);
            // The loading dialog is a ProgressDialog, itself an AlertDialog, so the wait ends when
            // the latest alert is the error one.
            until(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(main.getString(R.string.make_sure_you_have_reload), shadowOf(dialog).getMessage().toString());
            // Restoring before Retry lets the retried request reach the right address and fill
            // three rows.
            Constants.GET_ALL_POPULAR_NAAT = address;
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } finally {
            Constants.GET_ALL_POPULAR_NAAT = address;
        }
        View v = shown(main).getView();
        until(() -> count(v, R.id.rvPopularNaat) > 0);
        assertEquals(3, count(v, R.id.rvPopularNaat));
    }

    @Test
    public void anOldDatabaseIsReplacedOnRestart() {
        // Dropping naat_author is what brings up the Old Database Version alert checked below.
        new DataBaseHelper(main).getWritableDatabase().execSQL("DROP TABLE naat_author");
        openDrawer(main, 6);
        AlertDialog dialog = null;
        // The alert is searched among all shown dialogs by title, since a later dialog may be the
        // latest.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && "Old Database Version".equals(shadowOf((AlertDialog) d).getTitle().toString()))
                dialog = (AlertDialog) d;
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(100);
        // Confirming stores 0 under KEY_DB_FIX and finishes the window, which has started its
        // replacement.
        assertEquals(0, Global.getStoredIntegerValue(main, main.getString(R.string.KEY_DB_FIX)));
        assertTrue(main.isFinishing());
        // the restarted window copies the database again
        Intent restart = shadowOf(main).getNextStartedActivity();
        // The field is reassigned so popular() and the other helpers use the restarted window,
        // where three reciters show again.
        main = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        settle(100);
        assertEquals(3, count(popular(), R.id.rvNaatKhawan));
    }
}
