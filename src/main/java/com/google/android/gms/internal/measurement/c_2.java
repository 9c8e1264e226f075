package com.google.android.gms.internal.measurement;

import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

/** The app's own binding of fragment_reset_password: b the back button, c submit, d the email field. */
public final class c_2 {
    public final ConstraintLayout a;
    public final MaterialButton b;
    public final MaterialButton c;
    public final EditText d;

    public c_2(ConstraintLayout root, MaterialButton backButton, MaterialButton submitButton, EditText emailField) {
        this.a = root;
        this.b = backButton;
        this.c = submitButton;
        this.d = emailField;
    }
}
