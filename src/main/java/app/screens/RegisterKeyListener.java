/*
 * Handles key events on the registration password field. An Enter key-down clicks the register
 * button when it is enabled, and otherwise hides the keyboard. The fragment's binding is read at
 * event time.
 */
package app.screens;

import android.view.KeyEvent;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import register.RegisterBinding;

public final class RegisterKeyListener implements View.OnKeyListener {
    public final RegisterFragment fragment;

    public RegisterKeyListener(RegisterFragment registerFragment) {
        this.fragment = registerFragment;
    }

    @Override
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        RegisterFragment registerFragment = this.fragment;
        // Only the ACTION_DOWN of Enter counts, so the matching key-up is not consumed and does
        // not cause a second click.
        boolean enterPressed = i == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN;
        if (enterPressed) {
            RegisterBinding registerBinding = registerFragment.binding;
            if (registerBinding != null) {
                if (registerBinding.button.isEnabled()) {
                    RegisterBinding registerBinding2 = registerFragment.binding;
                    if (registerBinding2 != null) {
                        // callOnClick runs the button's click listener as if tapped, without going
                        // through touch handling.
                        registerBinding2.button.callOnClick();
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                } else {
                    registerFragment.hideKeyboard();
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
        }
        return enterPressed;
    }
}
