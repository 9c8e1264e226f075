package app.screens;

import android.os.Bundle;
import android.widget.CompoundButton;

import com.google.firebase.analytics.FirebaseAnalytics;

public final class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        F2.h_2.e("<unused var>", buttonView);
        String msg = "loginPasswordVisibility " + isChecked;
        LoginFragment _this = this.owner;
        F2.h_2.e("msg", msg);

        if (_this.binding == null) {
            F2.h_2.i("binding");
            throw null;
        }
        // The cursor position is saved before the input type changes and restored after, so the
        // cursor stays where the user left it.
        int selectionEnd = _this.binding.passwordField.getSelectionEnd();
        // text class with either visible or hidden password variation
        int inputType = (isChecked ? 144 : 128) | 1;

        if (_this.binding == null) {
            F2.h_2.i("binding");
            throw null;
        }
        _this.binding.passwordField.setInputType(inputType);

        if (_this.binding == null) {
            F2.h_2.i("binding");
            throw null;
        }
        _this.binding.passwordField.setSelection(selectionEnd);

        String action = isChecked ? "show" : "hide";

        // The same action string goes to both the app's own event helper and Firebase Analytics.
        BaseFragment.sendAnalyticsEvent(_this, "password_visibility", action, 4);

        FirebaseAnalytics analytics = _this.getFirebaseAnalytics();
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        bundle.putString("label", "Login");
        analytics.a("password_visibility", bundle);
    }

    public final LoginFragment owner;

    public PasswordVisibilityListener(LoginFragment fragment) {
        this.owner = fragment;
    }
}
