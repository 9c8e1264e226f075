/*
 * On an Enter key-down in the reset email field, hides the keyboard and consumes the event; every
 * other key event is left unconsumed.
 */
package app.screens;

import android.view.KeyEvent;
import android.view.View;

public final class ResetKeyListener implements View.OnKeyListener {
    public final ResetPasswordFragment fragment;

    public ResetKeyListener(ResetPasswordFragment resetPasswordFragment) {
        this.fragment = resetPasswordFragment;
    }

    @Override
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        ResetPasswordFragment resetPasswordFragment = this.fragment;
        boolean enterPressed = i == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN;
        if (enterPressed) {
            // Enter does not submit here; the keyboard is only hidden.
            resetPasswordFragment.hideKeyboard();
        }
        return enterPressed;
    }
}
