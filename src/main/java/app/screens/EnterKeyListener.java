/*
 * Turns an Enter key press on the login or search screen into a press of that screen's main
 * button. Mode 0 expects a LoginFragment and any other mode a SearchFragment. On an Enter
 * key-down, the button is clicked if it is enabled; otherwise the keyboard is hidden. The method
 * returns true only for that event, so other keys and the Enter key-up go on to the view's default
 * handling.
 */
package app.screens;

import kotlin.jvm.internal.Intrinsics;

import android.view.KeyEvent;
import android.view.View;

public final class EnterKeyListener implements View.OnKeyListener {

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled;
        switch (mode) {
            case 0:
                // Only the key-down half of Enter runs the action, so one press fires it once.
                handled = keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN;
                if (handled) {
                    LoginFragment fragment = (LoginFragment) this.owner;
                    if (fragment.binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    // With the login button disabled, Enter still does something visible: it hides
                    // the keyboard.
                    if (fragment.binding.loginButton.isEnabled()) {
                        if (fragment.binding == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        fragment.binding.loginButton.callOnClick();
                    } else {
                        fragment.hideKeyboard();
                    }
                }
                break;
            default:
                // Same rule as mode 0, applied to searchButton.
                handled = keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN;
                if (handled) {
                    SearchFragment fragment = (SearchFragment) this.owner;
                    if (fragment.binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    if (fragment.binding.searchButton.isEnabled()) {
                        if (fragment.binding == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        fragment.binding.searchButton.callOnClick();
                    } else {
                        fragment.hideKeyboard();
                    }
                }
                break;
        }
        return handled;
    }

    public final int mode;
    public final BaseFragment owner;

    public EnterKeyListener(BaseFragment fragment, int mode) {
        this.mode = mode;
        this.owner = fragment;
    }
}
