/*
 * Sends one button's click to one of three fragments, chosen by the mode fixed at construction.
 * The owner is cast to the type its mode expects, so a mismatched mode and owner throws
 * ClassCastException on the first click. A missing listener turns the click into a no-op.
 */
package app.listeners;

import android.os.Bundle;
import android.view.View;

import app.billing.InputUtilsKt;
import app.screens.BaseFragment;
import app.screens.IntroFragment;
import app.screens.ReadMoreFragment;
import app.screens.RegisterFragment;

/**
 * Mode 3 expects an IntroFragment owner (search the keyword), mode 4 a ReadMoreFragment (close)
 * and any other mode a RegisterFragment (send the registration).
 */
public final class ForgotPasswordClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 3:
                IntroFragment intro = (IntroFragment) this.owner;
                if (intro.listener != null) {
                    // The email text goes through InputUtilsKt.normalizeText before it reaches
                    // onMessage.
                    intro.listener.onMessage(InputUtilsKt.normalizeText(intro.binding.emailField.getText().toString()));
                }
                break;
            case 4:
                ReadMoreFragment.ReadMoreListener readMoreListener = ((ReadMoreFragment) this.owner).listener;
                if (readMoreListener != null) readMoreListener.onFinished();
                break;
            default:
                RegisterFragment register = (RegisterFragment) this.owner;
                String email = kotlin.text.StringsKt.trim(register.binding.emailField.getText().toString()).toString();
                String password = kotlin.text.StringsKt.trim(register.binding.passwordField.getText().toString()).toString();
                // The fqdn falls back to an empty string when no "fqdn" entry is saved. The target
                // page is also empty when the fragment has no arguments or no "targetPage" key.
                String fqdn = register.getPref().sharedPreferences.getString("fqdn", "");
                Bundle arguments = register.getArguments();
                // The target page is sent as "goto" when no fqdn was chosen.
                String targetPage = arguments == null ? "" : arguments.getString("targetPage", "");
                // The keyboard is hidden before the listener runs, and it is hidden even when no
                // listener is set.
                register.hideKeyboard();
                if (register.listener != null) register.listener.onRegister(email, password, fqdn, targetPage);
                break;
        }
    }

    public final int mode;
    public final BaseFragment owner;

    public ForgotPasswordClickListener(int mode, BaseFragment fragment) {
        this.mode = mode;
        this.owner = fragment;
    }
}
