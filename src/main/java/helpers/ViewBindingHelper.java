package helpers;

import android.view.View;

/** Binding of the policy include, which has no views the code reads. */
public final class ViewBindingHelper {
    public final View root;

    private ViewBindingHelper(View root) {
        this.root = root;
    }

    public static ViewBindingHelper bind(View view) {
        return new ViewBindingHelper(view);
    }
}
