/*
 * Checks how the show and hide animation listeners set a FloatingActionButton's visibility at the
 * start and end of an animation, including after a cancel. It also checks that the pre-draw
 * listener lets drawing go on. Both tests share one button and pass null animators, so the
 * listeners act only on their own state and the button.
 */
package fab.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FabListenersTest {
    /**
     * FloatingActionButton needs a Material Components theme, hence the themed wrapper around the
     * plain application.
     */
    private final FloatingActionButton fab = new FloatingActionButton(new ContextThemeWrapper(
            RuntimeEnvironment.getApplication(), com.google.android.material.R.style.Theme_MaterialComponents));

    @Test
    public void showThenHideTheButton() {
        fab.setVisibility(View.GONE);
        // A show listener makes the button visible on start, and again on end even if something
        // hid it in between.
        FabShowListener show = new FabShowListener(new FabBehavior(), true, fab);
        show.onAnimationStart(null);
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.setVisibility(View.GONE);
        show.onAnimationEnd(null);
        assertEquals(View.VISIBLE, fab.getVisibility());
        FabHideListener hide = new FabHideListener(new FabBehavior(), false, fab);
        hide.onAnimationStart(null);
        assertEquals(View.VISIBLE, fab.getVisibility());
        // With false as its flag, a hide listener leaves the button visible on start and sets it
        // to GONE on end.
        hide.onAnimationEnd(null);
        assertEquals(View.GONE, fab.getVisibility());
        // Returning true from onPreDraw lets the pending draw go ahead.
        assertTrue(new FabPreDrawListener(new FabBehavior()).onPreDraw());
    }

    @Test
    public void hideKeepsTheButtonWhenCancelledOrShowing() {
        FabHideListener hide = new FabHideListener(new FabBehavior(), false, fab);
        hide.onAnimationStart(null);
        // A cancel before the end keeps the button visible.
        hide.onAnimationCancel(null);
        hide.onAnimationEnd(null);
        assertEquals(View.VISIBLE, fab.getVisibility());
        // a cancelled listener stays cancelled when started again
        hide.onAnimationStart(null);
        hide.onAnimationEnd(null);
        assertEquals(View.VISIBLE, fab.getVisibility());

        // With true as its flag, the end of the animation makes the button visible again even
        // after it was set to GONE.
        FabHideListener showing = new FabHideListener(new FabBehavior(), true, fab);
        showing.onAnimationStart(null);
        fab.setVisibility(View.GONE);
        showing.onAnimationEnd(null);
        assertEquals(View.VISIBLE, fab.getVisibility());
    }
}
