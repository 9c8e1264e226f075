/*
 * Holds the views of the read-more screen: the root, the back button, the included header binding
 * and the paragraph text.
 */
package readmore;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.databinding.IncludedBinding;

import com.google.android.material.button.MaterialButton;

/** Views of fragment_read_more. */
public final class ReadMoreBinding {
    public final ConstraintLayout root;
    public final MaterialButton backButton;
    public final IncludedBinding included;
    public final TextView paragraph;

    /**
     * No view is checked here, so the caller must pass non-null views.
     */
    public ReadMoreBinding(ConstraintLayout root, MaterialButton backButton, IncludedBinding included, TextView paragraph) {
        this.root = root;
        this.backButton = backButton;
        this.included = included;
        this.paragraph = paragraph;
    }
}
