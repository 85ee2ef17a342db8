/*
 * Robolectric tests of the Ramadan recipes screens against a local server that AppTestSupport
 * starts once for the class. Each test launches a fresh MainActivity, opens a recipes fragment
 * with an id in its Bundle, and waits with until() for the server's answer before reading
 * RecyclerView rows. English and Urdu category lists are cached in preferences under separate
 * keys, together with a stored fetch time. The tests seed and inspect these entries to check the
 * one-hour cache. Ad requests gated by the subscription flag, and the handling of failed or
 * unknown requests, are covered as well.
 */
package com.dormelin.islamina;

import static com.dormelin.islamina.AppTestSupport.launchMain;
import static com.dormelin.islamina.AppTestSupport.open;
import static com.dormelin.islamina.AppTestSupport.settle;
import static com.dormelin.islamina.AppTestSupport.until;
import static com.dormelin.islamina.AppTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormelin.islamina.activities.MainActivity;
import com.dormelin.islamina.fragments.RamadanRecipesListFragment;
import com.dormelin.islamina.fragments.RecipesDetailFragment;
import com.dormelin.islamina.fragments.RecipesDetailUrduFragment;
import com.dormelin.islamina.fragments.RecipesFragment;
import com.dormelin.islamina.fragments.RecipesUrduFragment;
import com.dormelin.islamina.utils.Constants;
import com.dormelin.islamina.utils.Global;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Ramadan recipes, from the Sehri/Iftar tiles to the lists, details and related recipes. */
@RunWith(RobolectricTestRunner.class)
public class RecipesTest {
    /**
     * Titles the server returns for category 14 in English, in list order; IFTAR_URDU holds the
     * two titles of its Urdu list.
     */
    static final List<String> IFTAR = Arrays.asList("Date and Milk Shake", "Chickpea Chaat", "Vegetable Pakoras");
    static final List<String> IFTAR_URDU = Arrays.asList("\u06a9\u06be\u062c\u0648\u0631 \u0645\u0644\u06a9 \u0634\u06cc\u06a9", "\u0686\u0646\u0627 \u0686\u0627\u0679");

    @BeforeClass
    public static void server() {
        // One server serves every test in the class and is stopped after the last one.
        AppTestSupport.startServer();
    }

    @AfterClass
    public static void stop() {
        AppTestSupport.stopServer();
    }

    /** Settles until the condition holds (the server's answer arrived), at most 5 s. */
    private static View screen(MainActivity main) {
        // Lookups go through the shown fragment's root view, so views of fragments behind it
        // cannot match the same id.
        return shown(main).getView();
    }

    private static RecyclerView list(MainActivity main) {
        RecyclerView rv = screen(main).findViewById(R.id.latestnews);
        // A fixed 1080 by 6000 pixel measure and layout makes the RecyclerView bind a holder for
        // every row of these short lists. Without it, findViewHolderForAdapterPosition returns
        // null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 6000);
        return rv;
    }

    /** The titles of the rows shown in the screen's recipe list. */
    private static List<String> rows(MainActivity main) {
        RecyclerView rv = list(main);
        List<String> titles = new ArrayList<>();
        // Reads the title of every adapter position, relying on the layout above to have bound
        // them all.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++)
            titles.add(((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.s2_article_title)).getText().toString());
        return titles;
    }

    private static void tapRow(MainActivity main, int position) {
        // The list is laid out again before the tap, then settle(0) lets the opened screen start.
        list(main).findViewHolderForAdapterPosition(position).itemView.performClick();
        settle(0);
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) screen(main).findViewById(id)).getText().toString();
    }

    /** Taps a tile of the Ramadan recipes screen and picks a language in the dialog. */
    private static void choose(MainActivity main, int tile, int language) {
        screen(main).findViewById(tile).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The language dialog must carry this title and must not be cancelable, so a choice is
        // forced.
        assertEquals("Please select your language", shadowOf(dialog).getTitle().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        // Index 0 leads to the English RecipesFragment and index 1 to RecipesUrduFragment, as the
        // first test shows.
        shadowOf(dialog).clickOnItem(language);
        settle(0);
        assertFalse(dialog.isShowing());
    }

    private static String minutesAgo(int minutes) {
        // Uses the same pattern the fetch time is checked against. The long literal keeps minutes
        // * 60000 from overflowing int.
        return new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.US).format(new Date(System.currentTimeMillis() - minutes * 60000L));
    }

    @Test
    public void sehriOrIftarThenLanguageListsThatCategoryAndCachesIt() {
        MainActivity main = launchMain();
        open(main, new RamadanRecipesListFragment(), new Bundle());

        choose(main, R.id.llSehri, 0);
        assertTrue(shown(main) instanceof RecipesFragment);
        assertEquals("SEHR ITEMS - \u0633\u062d\u0631 \u0622\u0626\u0679\u0645", text(main, R.id.tvHeading));
        until(() -> list(main).getAdapter().getItemCount() > 0);
        assertEquals(Arrays.asList("Oat Porridge with Fruit", "Egg Paratha Roll"), rows(main));
        // The Sehri tile caches its list under key recipes_category49 and stores a fetch time that
        // Global.checkTiming accepts.
        assertTrue(Global.getStoredStringValue(main, "recipes_category49").contains("Egg Paratha Roll"));
        assertTrue(Global.checkTiming(Global.getStoredStringValue(main, main.getString(R.string.PREF_RECIPES_CAT_TIME)), Global.TV_MINUTE));

        main.onBackPressed();
        settle(0);
        choose(main, R.id.llIftar, 1);
        assertTrue(shown(main) instanceof RecipesUrduFragment);
        assertEquals("IFTAR ITEMS - \u0627\u0641\u0637\u0627\u0631 \u0622\u0626\u0679\u0645", text(main, R.id.tvHeading));
        until(() -> list(main).getAdapter().getItemCount() > 0);
        assertEquals(IFTAR_URDU, rows(main));
        // The Urdu list has its own _urdu key, and fetching it creates no English entry for the
        // same category.
        assertTrue(Global.storeKeyExist(main, "recipes_category_urdu14"));
        assertFalse(Global.storeKeyExist(main, "recipes_category14"));
    }

    @Test
    public void theListIsReadFromItsCacheForAnHourThenFetchedAgain() {
        MainActivity main = launchMain();
        String timeKey = main.getString(R.string.PREF_RECIPES_CAT_TIME);
        // The seeded one-row cache is 59 minutes old, so the screen shows it without a fetch. At
        // 61 minutes it is fetched again and the cache is overwritten.
        Global.storeStringValue(main, "recipes_category14", "[{\"title\":\"Cached Kheer\",\"desc\":\"\",\"link\":\"1\"}]");
        Global.storeStringValue(main, timeKey, minutesAgo(59));
        Bundle iftar = new Bundle();
        iftar.putInt("id", 14);
        open(main, new RecipesFragment(), iftar);
        assertEquals(Arrays.asList("Cached Kheer"), rows(main));

        Global.storeStringValue(main, timeKey, minutesAgo(61));
        open(main, new RecipesFragment(), iftar);
        until(() -> list(main).getAdapter().getItemCount() > 0);
        assertEquals(IFTAR, rows(main));
        assertTrue(Global.getStoredStringValue(main, "recipes_category14").contains("Vegetable Pakoras"));
    }

    @Test
    public void aRecipeShowsItsDetailAndRelatedRecipesThatOpenInTurn() {
        MainActivity main = launchMain();
        Bundle iftar = new Bundle();
        iftar.putInt("id", 14);
        open(main, new RecipesFragment(), iftar);
        until(() -> list(main).getAdapter().getItemCount() > 0);

        // Row 1 opens the English detail for Chickpea Chaat. It waits until both the heading and
        // the related list have arrived.
        tapRow(main, 1);
        assertTrue(shown(main) instanceof RecipesDetailFragment);
        until(() -> !text(main, R.id.newsheading).isEmpty() && list(main).getAdapter().getItemCount() > 0);
        assertEquals("Chickpea Chaat", text(main, R.id.newsheading));
        String detail = text(main, R.id.detailDesc);
        assertTrue(detail, detail.startsWith("INGREDIENTS\n2 cups boiled chickpeas\n1 onion, chopped\n"));
        // The description is built as an INGREDIENTS section, a blank line, then a METHOD section,
        // one item per line.
        assertTrue(detail, detail.endsWith("\n\nMETHOD\nMix the chickpeas with the onion and tomato.\nSeason with chaat masala and lemon juice."));
        // A Glide target tag on the image view shows that an image load was started into it.
        assertNotNull(screen(main).findViewById(R.id.detailImg).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
        assertEquals(IFTAR, rows(main));

        // Tapping a related row loads that recipe into the detail screen now shown.
        tapRow(main, 0);
        until(() -> text(main, R.id.newsheading).equals("Date and Milk Shake"));
        assertEquals("Date and Milk Shake", text(main, R.id.newsheading));
        assertTrue(text(main, R.id.detailDesc).startsWith("INGREDIENTS\n6 dates, stoned\n"));
    }

    @Test
    public void theUrduDetailShowsTheRelatedRecipesFromTheUrduCacheAlone() {
        MainActivity main = launchMain();
        Bundle iftar = new Bundle();
        iftar.putInt("id", 14);
        open(main, new RecipesUrduFragment(), iftar);
        until(() -> list(main).getAdapter().getItemCount() > 0);
        // only the Urdu list is cached; mark its copy so the detail shows where its rows come from
        assertFalse(Global.storeKeyExist(main, "recipes_category14"));
        String cached = Global.getStoredStringValue(main, "recipes_category_urdu14");
        // Only the cached copy of one title is changed. The suffix appearing in the detail's
        // related rows proves they are read from the Urdu cache and not fetched.
        Global.storeStringValue(main, "recipes_category_urdu14", cached.replace("\u0686\u0646\u0627 \u0686\u0627\u0679", "\u0686\u0646\u0627 \u0686\u0627\u0679 (cached)"));

        tapRow(main, 0);
        assertTrue(shown(main) instanceof RecipesDetailUrduFragment);
        until(() -> !text(main, R.id.newsheading).isEmpty() && list(main).getAdapter().getItemCount() > 0);
        assertEquals(IFTAR_URDU.get(0), text(main, R.id.newsheading));
        assertTrue(text(main, R.id.detailDesc).startsWith("\u0627\u062c\u0632\u0627\u0621\n\u0686\u06be \u06a9\u06be\u062c\u0648\u0631\u06cc\u06ba\n"));
        assertTrue(text(main, R.id.detailDesc).contains("\n\n\u062a\u0631\u06a9\u06cc\u0628\n"));
        assertEquals(Arrays.asList(IFTAR_URDU.get(0), "\u0686\u0646\u0627 \u0686\u0627\u0679 (cached)"), rows(main));
    }

    @Test
    public void adsLoadUnlessSubscribed() {
        MainActivity main = launchMain();
        Bundle recipe = new Bundle();
        recipe.putString("id", "4901");
        open(main, new RecipesDetailFragment(), recipe);
        // A non-null last request means loadAd was called on each ad view. With KEY_SUBSCRIBE set,
        // neither view requests an ad.
        assertNotNull(((PublisherAdView) screen(main).findViewById(R.id.adView2)).getLastRequest());
        assertNotNull(((PublisherAdView) screen(main).findViewById(R.id.adViewLargeBanner)).getLastRequest());

        Global.storeBooleanValue(main, main.getString(R.string.KEY_SUBSCRIBE), true);
        open(main, new RecipesDetailUrduFragment(), recipe);
        assertNull(((PublisherAdView) screen(main).findViewById(R.id.adView2)).getLastRequest());
        assertNull(((PublisherAdView) screen(main).findViewById(R.id.adViewLargeBanner)).getLastRequest());
    }

    @Test
    public void aServerErrorOrAnUnknownRecipeLeavesTheScreenEmptyAndClosesTheLoadingDialog() {
        MainActivity main = launchMain();
        String rl = Constants.rl;
        // Constants.rl is static. Swapping the page name makes the list request fail, and the
        // finally block restores it so later tests reach the real list.
        Constants.rl = rl.replace("RecipesList.aspx", "NoSuchList.aspx");
        try {
            Bundle sehri = new Bundle();
            sehri.putInt("id", 49);
            open(main, new RecipesFragment(), sehri);
            Dialog loading = ShadowDialog.getLatestDialog();
            // The loading dialog must close even when the request fails. Nothing is shown and no
            // cache entry is written.
            assertTrue(loading instanceof ProgressDialog);
            until(() -> !loading.isShowing());
            assertFalse(loading.isShowing());
            assertEquals(0, list(main).getAdapter().getItemCount());
            assertFalse(Global.storeKeyExist(main, "recipes_category49"));
        } finally {
            Constants.rl = rl;
        }

        Bundle unknown = new Bundle();
        // An id the server does not know leaves the heading empty and the related list empty, and
        // still closes the loading dialog.
        unknown.putString("id", "9999");
        open(main, new RecipesDetailFragment(), unknown);
        Dialog loading = ShadowDialog.getLatestDialog();
        until(() -> !loading.isShowing());
        assertFalse(loading.isShowing());
        assertEquals("", text(main, R.id.newsheading));
        assertEquals(0, list(main).getAdapter().getItemCount());
    }
}
