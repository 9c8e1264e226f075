/*
 * Holds the views of the register screen in final fields. CheckedChangeListener reaches
 * passwordField through the fragment's binding and switches it between hidden and visible text.
 */
package register;

import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.zenvavio.yorname.ui.widget.PasswordVisibility;

/** Views of fragment_register. */
public final class RegisterBinding {
    public final ConstraintLayout root;
    public final MaterialButton button;
    public final EditText emailField;
    public final EditText passwordField;
    /**
     * This is the custom check box type, so the listener that shows or hides the password attaches
     * here.
     */
    public final PasswordVisibility passwordVisibility;

    /**
     * Keeps the views exactly as passed, with no lookup or null check.
     */
    public RegisterBinding(ConstraintLayout root, MaterialButton button, EditText emailField, EditText passwordField,
                           PasswordVisibility passwordVisibility) {
        this.root = root;
        this.button = button;
        this.emailField = emailField;
        this.passwordField = passwordField;
        this.passwordVisibility = passwordVisibility;
    }
}
