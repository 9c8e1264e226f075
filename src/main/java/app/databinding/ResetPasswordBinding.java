/*
 * Holds the reset-password screen's root ConstraintLayout and three child views as final fields.
 * The constructor sets each field once. Nothing here looks the views up or checks them for null.
 */
package app.databinding;

import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

/** Views of fragment_reset_password. */
public final class ResetPasswordBinding {
    public final ConstraintLayout root;
    public final MaterialButton backButton;
    public final MaterialButton submitButton;
    public final EditText emailField;

    public ResetPasswordBinding(ConstraintLayout root, MaterialButton backButton, MaterialButton submitButton, EditText emailField) {
        this.root = root;
        this.backButton = backButton;
        this.submitButton = submitButton;
        this.emailField = emailField;
    }
}
