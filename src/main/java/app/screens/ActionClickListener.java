/*
 * Handles a click in one of three ways chosen by mode. Mode 0 forwards to the IntroFragment host's
 * onSignUp. Mode 1 starts a password reset request with the email from ResetPasswordFragment and
 * records it in both analytics channels. Any other value calls onFinished on SearchFragment's
 * listener. The owner must be the fragment type its mode expects, or the cast throws
 * ClassCastException.
 */
package app.screens;

import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenvavio.yorname.R;


public final class ActionClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                IntroFragment introFragment = (IntroFragment) this.owner;
                IntroFragment.IntroListener listener = introFragment.listener;

                // The listener is null once onDetach() has run, and the click then does nothing.
                if (listener != null) listener.onSignUp();
                break;
            case 1:
                ResetPasswordFragment fragment = (ResetPasswordFragment) this.owner;
                String baseUrl = fragment.getString(R.string.transfer_in) + "/signup/reqresetpwd";
                if (fragment.binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                EditText field = fragment.binding.emailField;
                // Leading and trailing whitespace is trimmed, so an address typed with stray
                // spaces is sent without them.
                String email = kotlin.text.StringsKt.trim(field.getText().toString()).toString();

                String msg = "sending an email to " + email;
                Intrinsics.checkNotNullParameter(msg, "msg");
                // The task receives the URL first and the email second.
                fragment.new ResetPasswordTask().execute(baseUrl, email);

                // The same event name goes to both channels: sendAnalyticsEvent gets a null second
                // argument, and Firebase gets action click.
                fragment.sendAnalyticsEvent("reset_password", null);

                FirebaseAnalytics analytics = fragment.getFirebaseAnalytics();
                Bundle bundle = new Bundle();
                bundle.putString("action", "click");
                analytics.logEvent("reset_password", bundle);
                break;
            default:
                // Every mode other than 0 and 1 lands here; a null listener makes the click do
                // nothing.
                SearchFragment.OnFragmentCommunicationListener searchListener = ((SearchFragment) this.owner).listener;
                if (searchListener != null) {
                    searchListener.onFinished();
                }
                break;
        }
    }

    public final int mode;
    public final BaseFragment owner;

    public ActionClickListener(BaseFragment fragment, int mode) {
        this.mode = mode;
        this.owner = fragment;
    }
}
