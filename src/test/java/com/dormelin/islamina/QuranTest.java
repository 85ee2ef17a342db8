package com.dormelin.islamina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

/** Issue 7's first jobs: the Quran list (drawer position 1) and the surah reader. */
@RunWith(RobolectricTestRunner.class)
public class QuranTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        // The screens load through AsyncTask: run the background part at once, the rest on idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        QuranFragment.isSurah = true;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView drawer = activity.findViewById(R.id.left_drawer);
        drawer.performItemClick(null, 1, 1);
        idle();
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.rvSurahList);
    }

    private void tapRow(int position) {
        RecyclerView rv = list();
        rv.scrollToPosition(position);
        idle();
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    @Test
    public void browsesSurahsAndParasAndFiltersByName() {
        assertEquals(114, list().getAdapter().getItemCount());

        ((RadioButton) activity.findViewById(R.id.rbPara)).setChecked(true);
        idle();
        assertEquals(30, list().getAdapter().getItemCount());

        ((RadioButton) activity.findViewById(R.id.rbSurah)).setChecked(true);
        idle();
        assertEquals(114, list().getAdapter().getItemCount());

        Surah second = new DataBaseHelper(activity).getAllSurah(true).get(1);
        ((EditText) activity.findViewById(R.id.etSearchSurah)).setText(second.getName().toUpperCase());
        idle();
        int shown = list().getAdapter().getItemCount();
        assertTrue(shown >= 1 && shown < 114);
        tapRow(0);
        // the tapped filtered row opens that surah
        assertEquals(new DataBaseHelper(activity).getSurahNamebyId(second.getID()),
                ((TextView) activity.findViewById(R.id.tvSurah)).getText().toString());
    }

    @Test
    public void opensSurahOneAndShowsItsAyatText() {
        Global.storeBooleanValue(activity, activity.getString(R.string.isTranslate), false);
        tapRow(0);

        DataBaseHelper db = new DataBaseHelper(activity);
        int para = Integer.parseInt(db.getParaNumber(1).split("-")[0]);
        String text = ((TextView) activity.findViewById(R.id.tvArabicQuran)).getText().toString();
        assertFalse(text.trim().isEmpty());
        assertEquals(db.getArabicQuranByParaWise(1, para, false), text);
        assertEquals(db.getSurahNamebyId(1), ((TextView) activity.findViewById(R.id.tvSurah)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvBismillah).getVisibility());
    }

    @Test
    public void hidesTheBismillahForSurahNine() {
        tapRow(8);
        assertEquals(new DataBaseHelper(activity).getSurahNamebyId(9),
                ((TextView) activity.findViewById(R.id.tvSurah)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.tvBismillah).getVisibility());
    }
}
