/*
 * Drives the hadith screens inside MainActivity under Robolectric, against a server that
 * AppTestSupport starts before each test and stops after it. Every test begins on the books grid
 * that setUp opens and walks from books to chapters, then to a chapter's numbers, then to one
 * hadith. The helpers tap RecyclerView rows or views and then pump the main looper with settle or
 * until, so that fragment transactions and server answers land before anything is asserted. The
 * tests cover prev/next limits within a chapter, the error toast with no server, the download
 * dialog's Start/Pause/Resume/Cancel cycle, offline reading after a full download, the share
 * intents for each language, and breadcrumbs that keep the back stack at one entry.
 */
package com.dormelin.islamina;

import static com.dormelin.islamina.AppTestSupport.launchMain;
import static com.dormelin.islamina.AppTestSupport.lastToast;
import static com.dormelin.islamina.AppTestSupport.open;
import static com.dormelin.islamina.AppTestSupport.settle;
import static com.dormelin.islamina.AppTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormelin.islamina.activities.MainActivity;
import com.dormelin.islamina.fragments.HadithChaptersFragment;
import com.dormelin.islamina.fragments.HadithDetailsFragment;
import com.dormelin.islamina.fragments.HadithMainFragment;
import com.dormelin.islamina.fragments.HadithNumbersFragment;
import com.dormelin.islamina.utils.Constants;
import com.dormelin.islamina.utils.Global;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * Hadith, put into the main window as the app's own screens do (it has no menu entry): books,
 * chapters, numbers, one hadith from the server stand-in or the downloaded database, prev/next,
 * the download, sharing and the breadcrumbs.
 */
@RunWith(RobolectricTestRunner.class)
public class HadithTest {
    /**
     * A fresh activity is launched for each test, and every helper finds views through it, so
     * lookups only see the fragment that is attached at that moment.
     */
    MainActivity main;

    @Before
    public void setUp() {
        AppTestSupport.startServer();
        main = launchMain();
        // The books screen has no menu entry, so it is opened directly with an empty Bundle.
        open(main, new HadithMainFragment(), new Bundle());
    }

    @After
    public void tearDown() {
        // Runs after every test, including those that already stopped the server themselves.
        AppTestSupport.stopServer();
    }

    /**
     * Returns the current text of the TextView with this id in the shown fragment. It throws if
     * the view is absent or is not a TextView.
     */
    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        // The short settle lets the fragment transaction or looper work that the click posted run
        // before the caller asserts.
        settle(100);
    }

    /** Runs the main looper until the condition holds (at most 15 s). */
    private void until(BooleanSupplier condition) {
        // The shared wait only reports whether the condition came true, so the result is asserted
        // here to make a timeout fail the test.
        assertTrue(AppTestSupport.until(condition, 15000));
    }

    /** Taps a row of the list the screen shows. */
    private void tapRow(int listId, int row) {
        RecyclerView rv = main.findViewById(listId);
        // Robolectric does no layout pass of its own, so the list is measured and laid out by hand
        // at 1080x4000. Without this, findViewHolderForAdapterPosition returns null for unbound
        // rows and the click throws. The tall height leaves every row the tests tap (index 0 to 4)
        // bound.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        rv.findViewHolderForAdapterPosition(row).itemView.performClick();
        settle(100);
    }

    /** Books grid -> a book's chapters -> a chapter's numbers -> one hadith, shown once loaded. */
    private void openHadith(int book, int chapter, int number) {
        tapRow(R.id.rvHadithBook, book);
        tapRow(R.id.rvChapters, chapter);
        // The numbers screen uses the same rvChapters id for its list, so the third tap picks a
        // hadith number.
        tapRow(R.id.rvChapters, number);
        // A non-empty English text is the sign that the hadith has arrived, from the server or
        // from the downloaded database.
        until(() -> !text(R.id.tvEnglish).isEmpty());
    }

    /** Taps the download link and answers the media permission request as the user would. */
    private void tapDownloadLink(boolean allow) {
        click(R.id.tvDownload);
        // Answers the pending media permission request. A refusal gives a toast and no choice
        // dialog.
        AppTestSupport.answerPermissions(main, allow);
        settle(100);
    }

    /** The link, the permission, "Download" in the choice: the download dialog. */
    private Dialog openDownloadDialog() {
        tapDownloadLink(true);
        // In the choice dialog, the negative button is the download choice and the positive one is
        // online reading. After the click, the latest dialog is the download dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle(100);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void booksChaptersNumbersThenOneHadithFromServer() {
        // The books grid lists five books. Row 2 is the third book.
        assertEquals(5, ((RecyclerView) main.findViewById(R.id.rvHadithBook)).getAdapter().getItemCount());
        tapRow(R.id.rvHadithBook, 2); // Jamia Tirmazi, book 3
        assertTrue(shown(main) instanceof HadithChaptersFragment);
        // The heading joins the English name, two spaces, a dash, two spaces and the Arabic name.
        assertEquals("Jamia Tirmazi  -  \u062c\u0627\u0645\u0639 \u0627\u0644\u062a\u0631\u0645\u0630\u064a", text(R.id.tvHeading));
        assertEquals(5, ((RecyclerView) main.findViewById(R.id.rvChapters)).getAdapter().getItemCount());

        tapRow(R.id.rvChapters, 2); // Witr: chapter 3, hadith 17 to 21
        assertTrue(shown(main) instanceof HadithNumbersFragment);
        assertEquals("Witr", text(R.id.tvHeading));
        // The Witr chapter holds hadith 17 to 21, so the numbers list has five rows.
        assertEquals(5, ((RecyclerView) main.findViewById(R.id.rvChapters)).getAdapter().getItemCount());

        // Row 1 of 17..21 is hadith 18. That gives the heading "No. 18", a page range of "17 -
        // 21", a previous number of 17 and a next number of 19.
        tapRow(R.id.rvChapters, 1);
        assertTrue(shown(main) instanceof HadithDetailsFragment);
        until(() -> !text(R.id.tvEnglish).isEmpty());
        assertEquals("Jamia Tirmazi: Hadith No. 18", text(R.id.tvHeading));
        assertEquals("17 - 21", text(R.id.tvPage));
        assertEquals("Placeholder text of hadith 18 (Jamia Tirmazi, Witr).", text(R.id.tvEnglish));
        assertEquals("\u0646\u0635 \u0628\u062f\u064a\u0644 \u0644\u0644\u062d\u062f\u064a\u062b 18", text(R.id.tvArabic));
        assertEquals("\u062d\u062f\u06cc\u062b 18 \u06a9\u0627 \u0645\u062a\u0628\u0627\u062f\u0644 \u0645\u062a\u0646", text(R.id.tvUrdu));
        assertEquals("17", text(R.id.tvPrev));
        assertEquals("19", text(R.id.tvNext));
    }

    @Test
    public void previousAndNextStayWithinTheChapter() {
        openHadith(0, 0, 0); // Sahih Bukhari, Revelation: hadith 1 to 7
        // At the chapter's first hadith, Previous only shows a toast, and the heading stays on
        // hadith 1.
        click(R.id.ivPrevious);
        assertEquals("No Previous Hadith available for this chapter", lastToast());
        assertEquals("Sahih Bukhari: Hadith No. 1", text(R.id.tvHeading));

        click(R.id.ivNext);
        // The trailing space in "hadith 2 " keeps numbers such as 20 or 21 from matching early.
        until(() -> text(R.id.tvEnglish).contains("hadith 2 "));
        assertEquals("Sahih Bukhari: Hadith No. 2", text(R.id.tvHeading));
        assertEquals("1", text(R.id.tvPrev));
        // Steps through hadith 3 to 7, the chapter's last, and waits for each one to load before
        // the next click.
        for (int n = 3; n <= 7; n++) {
            final String wanted = "hadith " + n + " ";
            click(R.id.ivNext);
            until(() -> text(R.id.tvEnglish).contains(wanted));
        }
        // At the chapter's last hadith, the next number is blank.
        assertEquals("", text(R.id.tvNext));
        click(R.id.ivNext);
        assertEquals("No Next Hadith available for this chapter", lastToast());
        assertEquals("Sahih Bukhari: Hadith No. 7", text(R.id.tvHeading));
    }

    @Test
    public void readingWithTheServerStoppedGivesTheErrorToast() {
        // The server is stopped before any tap, and nothing has been downloaded in this test. The
        // hadith request fails, so the toast "Failure" shows and the English text stays empty.
        AppTestSupport.stopServer();
        tapRow(R.id.rvHadithBook, 0);
        tapRow(R.id.rvChapters, 0);
        tapRow(R.id.rvChapters, 0);
        until(() -> "Failure".equals(lastToast()));
        assertEquals("", text(R.id.tvEnglish));
    }

    @Test
    public void downloadStartPauseResumeCancel() {
        Dialog dialog = openDownloadDialog();
        Button start = dialog.findViewById(R.id.btnStart);
        assertEquals("Start", start.getText().toString());
        // Start begins the download, and the button then reads Pause. Pressing it again reads
        // Resume, and resuming brings back Pause.
        start.performClick();
        until(() -> "Pause".contentEquals(start.getText()));
        start.performClick();
        until(() -> "Resume".contentEquals(start.getText()));
        start.performClick();
        until(() -> "Pause".contentEquals(start.getText()));
        dialog.findViewById(R.id.btnCancel).performClick();
        // Cancel sets the label back to Start and closes the dialog.
        until(() -> "Start".contentEquals(start.getText()));
        assertFalse(dialog.isShowing());
        // The longer settle gives any cleanup time to run before checking that no zip is left,
        // that the downloaded flag is unset and that the link is still shown.
        settle(1000);
        assertFalse(new File(Global.getRootDirPath(main), "hadith.zip").exists());
        assertFalse(Global.getStoredBooleanValue(main, main.getString(R.string.KEY_HADITH_BOOK_DOWNLOADED)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvDownload).getVisibility());
    }

    @Test
    public void downloadThenReadOfflineWithTheServerStopped() {
        Dialog dialog = openDownloadDialog();
        List<String> shownLines = new ArrayList<>();
        TextView progressText = dialog.findViewById(R.id.textViewProgress);
        // Records every text that the progress view shows, in order, because only the final value
        // could be read once the dialog has closed.
        progressText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            public void afterTextChanged(Editable text) {
                shownLines.add(text.toString());
            }
        });
        dialog.findViewById(R.id.btnStart).performClick();
        until(() -> !dialog.isShowing());
        // progress was shown before completion, and its last report was all of the file
        int done = shownLines.indexOf("Please wait few seconds");
        // The wait message must come after at least one earlier entry (done > 0), and the entry
        // just before it must be a progress report containing " / ". If the assertion fails, the
        // whole list of shown lines is printed.
        assertTrue(shownLines.toString(), done > 0 && shownLines.get(done - 1).contains(" / "));
        // A bar at 100 means the last progress report covered the whole file.
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.progressBar)).getProgress());
        assertEquals("Books Downloaded Completely.", lastToast());
        assertTrue(Global.getStoredBooleanValue(main, main.getString(R.string.KEY_HADITH_BOOK_DOWNLOADED)));
        // A finished download hides both the download link and tvHeading4.
        assertEquals(View.GONE, main.findViewById(R.id.tvDownload).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tvHeading4).getVisibility());

        // With the server down, the hadith below can only come from the downloaded database.
        AppTestSupport.stopServer();
        // Purification holds hadith 9 to 16, so number row 2 is hadith 11.
        openHadith(4, 1, 2); // Sunan Ibn Majah, Purification: hadith 9 to 16
        assertEquals("Placeholder text of hadith 11 (Sunan Ibn Majah, Purification).", text(R.id.tvEnglish));
        click(R.id.ivNext);
        // This is asserted right after click's short settle, without until, so the offline read
        // has to land within that settle.
        assertEquals("Placeholder text of hadith 12 (Sunan Ibn Majah, Purification).", text(R.id.tvEnglish));
    }

    @Test
    public void failedDownloadGivesTheToastAndKeepsTheLink() {
        Dialog dialog = openDownloadDialog();
        // The server is stopped after the dialog opens but before Start, so the download itself
        // fails.
        AppTestSupport.stopServer();
        Button start = dialog.findViewById(R.id.btnStart);
        start.performClick();
        until(() -> "Some error found".equals(lastToast()));
        // After the failure the button reads Start again and is enabled, the dialog stays open for
        // another try, and the link stays visible.
        assertEquals("Start", start.getText().toString());
        assertTrue(start.isEnabled());
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvDownload).getVisibility());
    }

    @Test
    public void permissionDeniedOrOnlineChosenOpensNoDownloader() {
        tapDownloadLink(false);
        assertEquals("Please accept the Media permission to download Hadith Books", lastToast());

        tapDownloadLink(true);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button is online reading.
        Button online = ask.getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("1. Yes, Online Reading", online.getText().toString());
        online.performClick();
        settle(100);
        assertFalse(ask.isShowing());
        // Choosing it closes the choice dialog, and no later dialog is opened: the latest dialog
        // is still the choice dialog.
        assertSame(ask, ShadowDialog.getLatestDialog());
    }

    @Test
    public void shareEachLanguageAndTheApp() {
        View share = main.findViewById(R.id.ivShare);
        share.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The first popup item shares the app itself. Its text is built by
        // Global.ShareIslamunaInAll from Constants.SHARING_HADITH and sent to the package named
        // below.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        Intent app = shadowOf(main).getNextStartedActivity();
        assertEquals("com.whatsapp", app.getPackage());
        assertEquals(Global.ShareIslamunaInAll(Constants.SHARING_HADITH), app.getStringExtra(Intent.EXTRA_TEXT));

        openHadith(1, 0, 0); // Sahih Muslim, Faith: hadith 1
        // Every shared message is the language's hadith text followed by this line naming the book
        // and number.
        String heading = "\n(Sahih Muslim: Hadith No. 1)";
        // Each row holds a language's text view id followed by its four icons: the messaging app,
        // SMS, email and a web post.
        int[][] icons = {
                {R.id.tvArabic, R.id.ivWhatAppArabic, R.id.ivSmsArabic, R.id.ivEmailArabic, R.id.ivTwitterArabic},
                {R.id.tvEnglish, R.id.ivWhatAppEng, R.id.ivSmsEng, R.id.ivEmailEng, R.id.ivTwitterEng},
                {R.id.tvUrdu, R.id.ivWhatAppUrdu, R.id.ivSmsUrdu, R.id.ivEmailUrdu, R.id.ivTwitterUrdu}};
        for (int[] language : icons) {
            String hadith = text(language[0]);
            String message = Global.ShareIslamunaInAll(hadith + heading);

            click(language[1]);
            // The messaging and email shares are wrapped in a chooser, so the real intent is read
            // from EXTRA_INTENT.
            Intent whatsApp = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("com.whatsapp", whatsApp.getPackage());
            assertEquals(message, whatsApp.getStringExtra(Intent.EXTRA_TEXT));

            click(language[2]);
            Intent sms = shadowOf(main).getNextStartedActivity();
            assertEquals("vnd.android-dir/mms-sms", sms.getType());
            // SMS is started directly, with the mms-sms type and the text in the "sms_body" extra.
            assertEquals(message, sms.getStringExtra("sms_body"));

            click(language[3]);
            Intent email = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SENDTO, email.getAction());
            assertEquals("mailto:", email.getDataString());
            assertEquals("Sahih Muslim: Hadith No. 1 - ISLAMUNA", email.getStringExtra(Intent.EXTRA_SUBJECT));
            assertEquals(message, email.getStringExtra(Intent.EXTRA_TEXT));

            click(language[4]);
            Intent twitter = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, twitter.getAction());
            // The web post is not wrapped by ShareIslamunaInAll. Its "text" query holds the
            // hadith, then the heading with " - ISLAMUNA", two spaces and the store link.
            assertEquals(hadith + "Sahih Muslim: Hadith No. 1 - ISLAMUNA  " + Constants.GOOGLEPLAYSTORE_LINK, twitter.getData().getQueryParameter("text"));
        }

        click(R.id.ivNext); // a share after next names the hadith shown
        until(() -> text(R.id.tvEnglish).contains("hadith 2 "));
        // The email subject after Next names hadith 2, so sharing reads the hadith on screen and
        // not the one first opened.
        click(R.id.ivEmailEng);
        Intent email = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Sahih Muslim: Hadith No. 2 - ISLAMUNA", email.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void breadcrumbsBackToChapterBookAndBooks() {
        // Prayer holds hadith 9 to 16, so number row 3 opens hadith 12.
        openHadith(3, 1, 3); // Sunan Abu Dawood, Prayer: hadith 9 to 16
        // The chapter breadcrumb returns to that chapter's numbers.
        click(R.id.tvChapterName);
        assertTrue(shown(main) instanceof HadithNumbersFragment);
        assertEquals("Prayer", text(R.id.tvHeading));

        tapRow(R.id.rvChapters, 3);
        until(() -> !text(R.id.tvEnglish).isEmpty());
        click(R.id.tvBookName);
        assertTrue(shown(main) instanceof HadithChaptersFragment);
        // For this book the heading ends right after the "  -  " separator.
        assertEquals("Sunan Abu Dawood  -  ", text(R.id.tvHeading));
        // After jumping back to the book, the back stack holds a single entry, so the deeper
        // screens are not left stacked.
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());

        tapRow(R.id.rvChapters, 4);
        tapRow(R.id.rvChapters, 0);
        until(() -> !text(R.id.tvEnglish).isEmpty());
        // The books breadcrumb returns to the grid, again with one back stack entry.
        click(R.id.tvBookScreen);
        assertTrue(shown(main) instanceof HadithMainFragment);
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
    }
}
