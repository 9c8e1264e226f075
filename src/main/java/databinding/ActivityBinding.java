/*
 * Holds the root of the main activity, the frame where fragments are placed, and the binding of
 * the included loading overlay.
 */
package databinding;

import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import views.ContentBinding;

/** Views of activity_main: the fragment container and the loading overlay. */
public final class ActivityBinding {
    public final ConstraintLayout root;
    public final FrameLayout content;
    /**
     * This is a nested binding, so the overlay's own views are reached through loading.root.
     */
    public final ContentBinding loading;

    public ActivityBinding(ConstraintLayout root, FrameLayout content, ContentBinding loading) {
        this.root = root;
        this.content = content;
        this.loading = loading;
    }
}
