package fab.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class FabHideListener extends AnimatorListenerAdapter {

    /**
     * Set only by onAnimationCancel. Nothing here resets it, so an instance that was cancelled
     * stays marked cancelled.
     */
    public boolean cancelled;
    public final com.google.android.material.floatingactionbutton.a_2 fab;
    public final boolean isShow;

    @Override
    public final void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public final void onAnimationEnd(final Animator animator) {
        throw null;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        throw null;
    }

    /**
     * The behavior argument is not stored. Only isShow and fab are kept.
     */
    public FabHideListener(com.google.android.material.floatingactionbutton.b_2 behavior, boolean isShow,
            com.google.android.material.floatingactionbutton.a_2 fab) {
        this.isShow = isShow;
        this.fab = fab;
    }
}
