package app.screens;

import kotlin.jvm.internal.Intrinsics;

import android.view.KeyEvent;
import android.view.View;

/**
 * Serves two screens. Mode 0 expects a LoginFragment owner and any other mode a SearchFragment
 * owner. A mismatched owner fails the cast on the first Enter press.
 */
public final class EnterKeyListener implements View.OnKeyListener {

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled;
        switch (mode) {
            case 0:
                // Only Enter key-down is consumed. The key-up and other keys return false and pass
                // on to other handlers.
                handled = keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN;
                if (handled) {
                    app.screens.LoginFragment _this = (app.screens.LoginFragment) this.owner;
                    // A null binding ends the handler with an exception instead of ignoring the
                    // key.
                    if (_this.binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    // Enter acts as a tap only while the button is enabled. Otherwise it just
                    // dismisses the keyboard.
                    if (_this.binding.loginButton.isEnabled()) {
                        if (_this.binding == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        _this.binding.loginButton.callOnClick();
                    } else {
                        _this.hideKeyboard();
                    }
                }
                break;
            default:
                handled = keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN;
                if (handled) {
                    app.screens.SearchFragment _this = (app.screens.SearchFragment) this.owner;
                    if (_this.binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    if (_this.binding.searchButton.isEnabled()) {
                        if (_this.binding == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        _this.binding.searchButton.callOnClick();
                    } else {
                        _this.hideKeyboard();
                    }
                }
                break;
        }
        return handled;
    }

    public final int mode;
    public final BaseFragment owner;

    public EnterKeyListener(BaseFragment _this, int mode) {
        this.mode = mode;
        this.owner = _this;
    }
}
