/*
 * Reacts to the remember-password checkbox on the login screen. Checking it hides the password
 * visibility toggle and resets the toggle to unchecked. Unchecking shows the toggle again, empties
 * the password field and clears the remembered email and password in preferences. Both cases log
 * yes or no to both analytics channels.
 */
package app.screens;

import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.google.firebase.analytics.FirebaseAnalytics;

public final class RememberPasswordListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // unused
        Intrinsics.checkNotNullParameter(buttonView, "<unused var>");

        LoginFragment fragment = this.owner;

        if (isChecked) {
            if (fragment.binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            // GONE rather than INVISIBLE, so the toggle also gives up its layout space.
            fragment.binding.passwordVisibility.setVisibility(View.GONE);

            if (fragment.binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            // The toggle is reset to unchecked so it is not left checked while it cannot be
            // reached.
            fragment.binding.passwordVisibility.setChecked(false);
        } else {
            if (fragment.binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            fragment.binding.passwordVisibility.setVisibility(View.VISIBLE);

            if (fragment.binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            fragment.binding.passwordInput.setText("");

            // apply writes asynchronously, and the three values go out in one edit. Checking the
            // box writes no preference in this method.
            fragment.getPref().sharedPreferences.edit().putBoolean("mem_password", false).putString("email", "").putString("password", "").apply();
        }
        String action = isChecked ? "yes" : "no";

        fragment.sendAnalyticsEvent("remember_password", action);

        FirebaseAnalytics analytics = fragment.getFirebaseAnalytics();
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        analytics.logEvent("remember_password", bundle);
    }

    public final LoginFragment owner;

    public RememberPasswordListener(LoginFragment fragment) {
        this.owner = fragment;
    }
}
