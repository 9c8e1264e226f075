/*
 * Click handler with an empty body; IntroFragment puts it on its header.
 */
package app.screens;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {}
}
