/*
 * Holds the views of the intro layout in final fields, each set once by the constructor from views
 * that were already found, so screen code reads them directly. The header is a nested binding of
 * an included layout, not a single view.
 */
package bindings;

import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.databinding.IncludedBinding;

import com.google.android.material.button.MaterialButton;

/** Views of the intro layout. emailField is the keyword field. */
public final class IntroBinding {
    public final ConstraintLayout root;
    public final MaterialButton loginButton;
    public final MaterialButton submitButton;
    public final EditText emailField;
    public final IncludedBinding header;
    public final TextView versionText;
    public final TextView signUpLink;
    public final TextView backLink;

    /**
     * Every view is taken ready-made and none is checked for null, so the caller must pass the
     * views of the inflated layout.
     */
    public IntroBinding(ConstraintLayout root, MaterialButton loginButton, MaterialButton submitButton, EditText emailField,
                        IncludedBinding header, TextView versionText, TextView signUpLink, TextView backLink) {
        this.root = root;
        this.loginButton = loginButton;
        this.submitButton = submitButton;
        this.emailField = emailField;
        this.header = header;
        this.versionText = versionText;
        this.signUpLink = signUpLink;
        this.backLink = backLink;
    }
}
