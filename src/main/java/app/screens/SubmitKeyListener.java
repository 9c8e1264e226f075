/*
 * Lets Enter submit the intro screen's email form. A key-down Enter clicks IntroFragment's
 * submitButton and is consumed. Every other key event returns false and goes on to the view's
 * default handling.
 */
package app.screens;

import kotlin.jvm.internal.Intrinsics;

import android.view.KeyEvent;
import android.view.View;

public final class SubmitKeyListener implements View.OnKeyListener {

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean result = keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN;
        if (result) {
            IntroFragment fragment = owner;
            if (fragment.binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            fragment.binding.submitButton.callOnClick();
        }
        return result;
    }

    public final IntroFragment owner;

    public SubmitKeyListener(IntroFragment owner) {
        this.owner = owner;
    }
}
