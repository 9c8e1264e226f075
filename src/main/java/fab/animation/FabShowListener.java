/*
 * Animator listener that makes the floating action button visible both when the animation starts
 * and when it ends, whatever isShow holds. Unlike FabHideListener it does not track cancellation,
 * and its end callback also runs after a cancel.
 */
package fab.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class FabShowListener extends AnimatorListenerAdapter {

    public final com.google.android.material.floatingactionbutton.FloatingActionButton fab;
    public final boolean isShow;

    @Override
    public final void onAnimationEnd(Animator animation) {
        fab.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        fab.setVisibility(View.VISIBLE);
    }

    public FabShowListener(com.google.android.material.floatingactionbutton.FloatingActionButton.Behavior behavior, boolean isShow,
            com.google.android.material.floatingactionbutton.FloatingActionButton fab) {
        this.isShow = isShow;
        this.fab = fab;
    }
}
