package fab.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class FabShowListener extends AnimatorListenerAdapter {

    public final com.google.android.material.floatingactionbutton.a_2 fab;
    public final boolean isShow;

    @Override
    public final void onAnimationEnd(Animator animation) {
        throw null;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        throw null;
    }

    /**
     * The behavior argument is not stored. Only isShow and fab are kept.
     */
    public FabShowListener(com.google.android.material.floatingactionbutton.b_2 behavior, boolean isShow,
            com.google.android.material.floatingactionbutton.a_2 fab) {
        this.isShow = isShow;
        this.fab = fab;
    }
}
