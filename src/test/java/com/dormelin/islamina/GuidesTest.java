package com.dormelin.islamina;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dormelin.islamina.fragments.TasbeehFragment;
import com.dormelin.islamina.utils.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class GuidesTest {

    private static void tap(View root, int id, int times) {
        for (int i = 0; i < times; i++)
            root.findViewById(id).performClick();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void tasbeehCountsToTheChosenTargetAndStoresTheSoundChoice() {
        // every tick sound "plays" for 100 ms
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        FrameLayout frame = new FrameLayout(activity);
        frame.setId(R.id.content_frame);
        activity.setContentView(frame);
        Global.moveFromOneFragmentToAnother(activity, new TasbeehFragment(), new Bundle());
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();

        // 33: counts up to the target, then wraps to 0; the total keeps rising
        tap(frame, R.id.rbThirtyThree, 1);
        tap(frame, R.id.tvAdd, 33);
        assertEquals("33", text(frame, R.id.tvDigits));
        tap(frame, R.id.ivCounter, 1);
        assertEquals("0", text(frame, R.id.tvDigits));
        assertEquals("TOTAL: 34", text(frame, R.id.tvTotal));

        // 100: switching resets the digits, which wrap after 100
        tap(frame, R.id.tvAdd, 5);
        tap(frame, R.id.rbHundred, 1);
        assertEquals("0", text(frame, R.id.tvDigits));
        tap(frame, R.id.ivCounter, 100);
        assertEquals("100", text(frame, R.id.tvDigits));
        tap(frame, R.id.tvAdd, 1);
        assertEquals("0", text(frame, R.id.tvDigits));

        // continuous: no wrap at 100
        tap(frame, R.id.rbContinue, 1);
        tap(frame, R.id.tvAdd, 101);
        assertEquals("101", text(frame, R.id.tvDigits));

        // reset clears digits and total; counting down stops at zero
        tap(frame, R.id.tvReset, 1);
        assertEquals("0", text(frame, R.id.tvDigits));
        assertEquals("TOTAL: 0", text(frame, R.id.tvTotal));
        tap(frame, R.id.tvAdd, 2);
        tap(frame, R.id.tvSubtract, 1);
        assertEquals("1", text(frame, R.id.tvDigits));
        tap(frame, R.id.tvSubtract, 3);
        assertEquals("0", text(frame, R.id.tvDigits));
        assertEquals("TOTAL: 0", text(frame, R.id.tvTotal));

        // the sound toggle is stored at once
        String soundKey = activity.getString(R.string.KEY_TASBEEH_SOUND);
        boolean before = Global.getStoredBooleanValue(activity, soundKey);
        tap(frame, R.id.ivSound, 1);
        assertEquals(!before, Global.getStoredBooleanValue(activity, soundKey));
        tap(frame, R.id.ivSound, 1);
        assertEquals(before, Global.getStoredBooleanValue(activity, soundKey));
    }
}
