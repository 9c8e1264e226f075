/*
 * Pre-draw listener that always returns true, letting every drawing pass proceed; the behavior
 * argument is not kept.
 */
package fab.animation;

import android.view.ViewTreeObserver;

public final class FabPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    @Override
    public final boolean onPreDraw() {
        return true;
    }

    public FabPreDrawListener(com.google.android.material.floatingactionbutton.FloatingActionButton.Behavior behavior) {
    }
}
