package views;

import androidx.constraintlayout.widget.ConstraintLayout;

/** The loading overlay included in activity_main. */
public final class ContentBinding {
    public final ConstraintLayout root;

    public ContentBinding(ConstraintLayout root) {
        this.root = root;
    }
}
