package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

/** The header/banner include; its root is a LinearLayout. */
public final class IncludedBinding {
    public final LinearLayout root;

    private IncludedBinding(LinearLayout root) {
        this.root = root;
    }

    public static IncludedBinding bind(View view) {
        return new IncludedBinding((LinearLayout) view);
    }
}
