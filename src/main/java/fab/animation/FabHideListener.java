/*
 * Animator listener for showing or hiding a floating action button. The button is made visible
 * when the animation starts, so the animation can be seen. At the end it becomes VISIBLE or GONE
 * according to isShow, unless the animation was cancelled.
 */
package fab.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class FabHideListener extends AnimatorListenerAdapter {

    /**
     * Set on cancel and never reset; because the end callback still follows a cancel, a cancelled
     * run leaves visibility as it was.
     */
    public boolean cancelled;
    public final com.google.android.material.floatingactionbutton.FloatingActionButton fab;
    public final boolean isShow;

    @Override
    public final void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public final void onAnimationEnd(final Animator animator) {
        if (!cancelled) {
            fab.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        fab.setVisibility(View.VISIBLE);
    }

    public FabHideListener(com.google.android.material.floatingactionbutton.FloatingActionButton.Behavior behavior, boolean isShow,
            com.google.android.material.floatingactionbutton.FloatingActionButton fab) {
        this.isShow = isShow;
        this.fab = fab;
    }
}
