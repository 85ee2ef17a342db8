package com.dormelin.islamina;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dormelin.islamina.activities.MainActivity;
import com.dormelin.islamina.fragments.NaatListingFragment;
import com.dormelin.islamina.fragments.NaatSearchFragment;
import com.dormelin.islamina.models.NaatKhuwan;
import com.dormelin.islamina.models.PopularNaat;
import com.dormelin.islamina.utils.DataBaseHelper;
import com.dormelin.islamina.utils.Global;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The naat playlist: adding from a reciter's list or from a search, removing, the empty notice. */
@RunWith(RobolectricTestRunner.class)
public class NaatTest {
    MainActivity activity;

    MainActivity launch(int screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("screen_move", screen);
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void open(Fragment fragment, Bundle args) {
        Global.moveFromOneFragmentToAnother(activity, fragment, args);
        idle();
    }

    /** Drawer position 7 is the playlist. */
    void openPlaylist() {
        ListView drawer = activity.findViewById(R.id.left_drawer);
        drawer.performItemClick(null, 7, 7);
        idle();
    }

    RecyclerView naatRows() {
        RecyclerView rv = activity.findViewById(R.id.rvNaatListing);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    void tapPlaylistIcon(int row) {
        naatRows().findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.s5_ivNaatPlaylist).performClick();
    }

    @Test
    public void addFromReciterListTwiceThenRemove() {
        launch(0);
        NaatKhuwan reciter = new DataBaseHelper(activity).getAllNaatKhuwan().get(0);
        Bundle args = new Bundle();
        args.putInt("id", reciter.getNaatkhwanID());
        args.putString("name", reciter.getNaatKhwanName());
        open(new NaatListingFragment(), args);

        tapPlaylistIcon(0);
        assertEquals(activity.getString(R.string.added_to_playlist), ShadowToast.getTextOfLatestToast());
        tapPlaylistIcon(0);
        assertEquals(activity.getString(R.string.already_added_to_playlist), ShadowToast.getTextOfLatestToast());

        openPlaylist();
        assertEquals(1, naatRows().getAdapter().getItemCount());
        List<PopularNaat> saved = new DataBaseHelper(activity).getAllNaatPlayList();
        assertEquals(reciter.getNaatKhwanName(), saved.get(0).getNaatKhwanName());

        tapPlaylistIcon(0);
        assertEquals(activity.getString(R.string.remove_from_playlist), ShadowToast.getTextOfLatestToast());
        assertEquals(0, naatRows().getAdapter().getItemCount());
        assertEquals(0, new DataBaseHelper(activity).getAllNaatPlayList().size());
    }

    @Test
    public void emptyPlaylistSaysSo() {
        launch(0);
        openPlaylist();
        assertEquals("Playlist is empty", ShadowToast.getTextOfLatestToast());
        assertEquals(0, naatRows().getAdapter().getItemCount());
    }

    @Test
    public void addFromSearchKeepsTheNaatsOwnReciter() {
        launch(0);
        DataBaseHelper db = new DataBaseHelper(activity);
        NaatKhuwan reciter = db.getAllNaatKhuwan().get(0);
        String title = db.getAllNaatListings(reciter.getNaatkhwanID(), reciter.getNaatKhwanName()).get(0).getNaatTitle();
        Bundle args = new Bundle();
        args.putString("name", title);
        open(new NaatSearchFragment(), args);

        tapPlaylistIcon(0);
        assertEquals(activity.getString(R.string.added_to_playlist), ShadowToast.getTextOfLatestToast());
        DataBaseHelper after = new DataBaseHelper(activity);
        PopularNaat found = after.getSuggestionNaatList(title).get(0);
        assertEquals(found.getNaatKhwanName(), after.getAllNaatPlayList().get(0).getNaatKhwanName());
    }
}
