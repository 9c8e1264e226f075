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

        LoginFragment _this = this.owner;

        // While remembering is on, the password can't be revealed: the toggle is hidden and reset
        // to unchecked.
        if (isChecked) {
            if (_this.binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            _this.binding.passwordVisibility.setVisibility(View.GONE);

            if (_this.binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            _this.binding.passwordVisibility.setChecked(false);
        } else {
            if (_this.binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            _this.binding.passwordVisibility.setVisibility(View.VISIBLE);

            if (_this.binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            _this.binding.passwordInput.setText("");

            _this.getPref().sharedPreferences.edit().putBoolean("mem_password", false).putString("email", "").putString("password", "").apply();
        }
        // Both analytics sinks report "yes" or "no", matching the new checkbox state.
        String action = isChecked ? "yes" : "no";

        _this.sendAnalyticsEvent("remember_password", action);

        FirebaseAnalytics analytics = _this.getFirebaseAnalytics();
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        analytics.logEvent("remember_password", bundle);
    }

    public final LoginFragment owner;

    public RememberPasswordListener(LoginFragment _this) {
        this.owner = _this;
    }
}
