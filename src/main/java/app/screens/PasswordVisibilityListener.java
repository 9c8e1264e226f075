/*
 * Switches the login password field between hidden and plain text when the visibility toggle
 * changes. The cursor is kept where it was across the switch. The choice is recorded as show or
 * hide in both analytics channels.
 */
package app.screens;

import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;
import android.text.InputType;
import android.widget.CompoundButton;

import com.google.firebase.analytics.FirebaseAnalytics;

public final class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Intrinsics.checkNotNullParameter(buttonView, "<unused var>");
        String msg = "loginPasswordVisibility " + isChecked;
        LoginFragment fragment = this.owner;
        Intrinsics.checkNotNullParameter(msg, "msg");

        if (fragment.binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // The cursor end is read before setInputType and restored after it, so the user keeps
        // typing at the same spot.
        int selectionEnd = fragment.binding.passwordInput.getSelectionEnd();
        // TYPE_CLASS_TEXT is 0x1, the visible-password variation is 0x90 and the password
        // variation is 0x80. Checked therefore gives 0x91 and unchecked gives 0x81.
        int inputType = (isChecked ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD) | InputType.TYPE_CLASS_TEXT;

        if (fragment.binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        fragment.binding.passwordInput.setInputType(inputType);

        if (fragment.binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        fragment.binding.passwordInput.setSelection(selectionEnd);

        String action = isChecked ? "show" : "hide";

        fragment.sendAnalyticsEvent("password_visibility", action);

        FirebaseAnalytics analytics = fragment.getFirebaseAnalytics();
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        // The label ties the event to the login screen; the remember_password event carries no
        // label.
        bundle.putString("label", "Login");
        analytics.logEvent("password_visibility", bundle);
    }

    public final LoginFragment owner;

    public PasswordVisibilityListener(LoginFragment fragment) {
        this.owner = fragment;
    }
}
