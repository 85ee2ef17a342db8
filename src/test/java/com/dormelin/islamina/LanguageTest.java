/*
 * Checks under Robolectric that MyContextWrapper.wrap gives a context whose first locale is the
 * requested language, that a second wrap with no code keeps that language, and that a Hijri
 * calendar drawable id resolves to its entry name.
 */
package com.dormelin.islamina;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.dormelin.islamina.customlibraries.MyContextWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    @Test
    public void wrapAppliesTheChosenLanguageAndAnEmptyCodeKeepsTheCurrentOne() {
        Context app = RuntimeEnvironment.getApplication();
        Context urdu = MyContextWrapper.wrap(app, "ur");
        // Only the first entry of the locale list is read.
        assertEquals("ur", urdu.getResources().getConfiguration().getLocales().get(0).getLanguage());
        Context same = MyContextWrapper.wrap(urdu, "");
        assertEquals("ur", same.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // the hand-kept Hijri calendar resources resolve at their fixed ids
        assertEquals("blue_border_blue_bg", app.getResources().getResourceEntryName(com.drasania.hijrical.R.drawable.blue_border_blue_bg));
    }
}
