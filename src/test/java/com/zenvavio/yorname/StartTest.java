/*
 * Checks that a default launch shows only the intro screen, tagged "Home", with its version text.
 */
package com.zenvavio.yorname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.screens.IntroFragment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startsOnTheIntroScreen() {
        // Built with no intent, which is the default launch path.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        IntroFragment intro = (IntroFragment) activity.getSupportFragmentManager().findFragmentByTag("Home");
        assertTrue(intro.isVisible());
        assertEquals("V.1.0", intro.binding.versionText.getText().toString());
        // No other fragment is added on a plain start.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }
}
