/*
 * Builds the intro screen and wires its inputs. onCreateView inflates the layout and binds every
 * required view, failing with the name of the first one missing. onAttach takes the host as its
 * callback target. onActivityCreated attaches the handlers: Enter in the email field presses
 * submit, the sign-up link reaches the host through ActionClickListener, and the email field's
 * start icon follows whether the field is empty. Last, it shows the installed version name.
 * onDetach drops the host, after which sign-up taps do nothing.
 */
package app.screens;

import kotlin.jvm.internal.Intrinsics;

import app.listeners.BackClickListener;
import app.listeners.ForgotPasswordClickListener;
import app.listeners.LoginClickListener;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.zenvavio.yorname.R;

import androidx.viewbinding.ViewBindings;
import app.databinding.IncludedBinding;
import bindings.IntroBinding;
import app.billing.InputUtilsKt;

/**
 * Intro screen. onCreateView creates binding and onAttach sets listener; onActivityCreated and the
 * listeners need both.
 */
public final class IntroFragment extends BaseFragment {

    /**
     * Rethrows any Throwable unchecked. This lets onActivityCreated call getPackageInfo, which
     * declares NameNotFoundException, without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {throw (T) t;}

    /**
     * Null until onCreateView succeeds; listeners in this package such as SubmitKeyListener read
     * it directly and throw the uninitialized-property error while it is still null.
     */
    public IntroBinding binding;
    /**
     * Host callback set in onAttach and cleared in onDetach; ActionClickListener in mode 0 reads
     * it on each sign-up tap.
     */
    public IntroListener listener;

    @Override
    public final void onActivityCreated(Bundle bundle) {
        try {
            super.onActivityCreated(bundle);

            // Every step re-checks binding. A null binding at any point ends onActivityCreated with
            // an exception instead of skipping the step.
            if (binding == null) { Intrinsics.throwUninitializedPropertyAccessException("binding"); throw null; }
            // Setting a click listener makes the header clickable, so taps on it are consumed
            // there with no effect instead of reaching views behind it.
            binding.header.root.setOnClickListener(new NoOpClickListener());

            if (binding == null) { Intrinsics.throwUninitializedPropertyAccessException("binding"); throw null; }
            binding.emailField.addTextChangedListener(new TextWatcher() {
                @Override
                public final void afterTextChanged(Editable editable) {}

                @Override
                public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

                // Runs on each edit with the whole new text, so the icon is recomputed from the
                // full content rather than from the changed range.
                @Override
                public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
                    // the start drawable only shows while the field is empty
                    int res = sequence == null ? R.drawable.ic_edit
                          :  InputUtilsKt.normalizeText(sequence.toString()).length() <= 0 ? R.drawable.ic_edit
                          : 0;
                    if (binding == null) { Intrinsics.throwUninitializedPropertyAccessException("binding"); throw null; }
                    // Resource ID 0 means no drawable, so the top, end and bottom slots are always
                    // cleared and the start slot is cleared whenever res is 0.
                    binding.emailField.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
                }
            });

            if (binding == null) { Intrinsics.throwUninitializedPropertyAccessException("binding"); throw null; }
            // A key-down Enter in the email field clicks submitButton, so it acts like tapping
            // submit.
            binding.emailField.setOnKeyListener(new SubmitKeyListener(this));

            if (binding == null) { Intrinsics.throwUninitializedPropertyAccessException("binding"); throw null; }
            binding.submitButton.setOnClickListener(new ForgotPasswordClickListener(3, this));

            if (binding == null) { Intrinsics.throwUninitializedPropertyAccessException("binding"); throw null; }
            // The arrow is appended to the text the layout gave the view, keeping that text and
            // adding the marker after it.
            binding.backLink.setText(binding.backLink.getText() + " ›");

            if (binding == null) { Intrinsics.throwUninitializedPropertyAccessException("binding"); throw null; }
            binding.backLink.setOnClickListener(new BackClickListener(3, this));

            if (binding == null) { Intrinsics.throwUninitializedPropertyAccessException("binding"); throw null; }
            // Same marker as the back link.
            binding.signUpLink.setText(binding.signUpLink.getText() + " ›");

            if (binding == null) { Intrinsics.throwUninitializedPropertyAccessException("binding"); throw null; }
            // Mode 0 makes ActionClickListener treat this fragment as an IntroFragment and forward
            // the tap to listener.onSignUp.
            binding.signUpLink.setOnClickListener(new ActionClickListener(this, 0));

            if (binding == null) { Intrinsics.throwUninitializedPropertyAccessException("binding"); throw null; }
            binding.loginButton.setOnClickListener(new LoginClickListener(4, this));

            // getContext is null when the fragment is not attached; info then stays null and the
            // version label keeps its layout text.
            Context context = this.getContext();
            PackageManager packageManager;
            // If the package isn't found, the exception propagates out of onActivityCreated through
            // sneakyThrow.
            PackageInfo info = context != null && (packageManager = context.getPackageManager()) != null
                    ? packageManager.getPackageInfo(this.requireContext().getPackageName(), 0) : null;
            if (info != null) {
                String versionName = info.versionName;
                // The label becomes the version name prefixed with V.; a null versionName leaves
                // the layout text untouched.
                if (versionName != null) {
                    String versionText = "V." + versionName;
                    if (binding == null) { Intrinsics.throwUninitializedPropertyAccessException("binding"); throw null; }
                    binding.versionText.setText(versionText);
                }
            }

        } catch (Throwable e) {throw sneakyThrow(e);}}

    @Override
    public final void onAttach(android.content.Context context) {
        // A null context throws here, before super.onAttach runs.
        Intrinsics.checkNotNullParameter(context, "context");

        super.onAttach(context);
        // The host must implement IntroListener. Any other context fails attachment with a
        // RuntimeException, so this fragment never runs with a host that lacks those callbacks.
        if (context instanceof IntroListener) {
            this.listener = (IntroListener) context;
        } else {
            throw new RuntimeException(context + " must implement OnFragmentCommunicationListener");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");

        // attachToRoot is false because the fragment framework adds the returned view to parent
        // itself.
        View view = inflater.inflate(R.layout.fragment_intro, parent, false);
        // id always holds the view being looked up, so the failure message names the first missing
        // one. For example, if submitButton is absent, it names R.id.button.
        int id = R.id.btn_login;
        // Each required view is looked up in a fixed order, and the binding is built only once all
        // of them are found.
        MaterialButton loginButton = (MaterialButton) ViewBindings.findChildViewById(view, R.id.btn_login);
        if (loginButton != null) {
            id = R.id.button;
            MaterialButton submitButton = (MaterialButton) ViewBindings.findChildViewById(view, R.id.button);
            if (submitButton != null) {
                id = R.id.search_box;
                // This view, like intro_content, intro_links, intro_title, intro_text and
                // account_text further down, is only checked for presence; the binding does not
                // keep it.
                if (ViewBindings.findChildViewById(view, R.id.search_box) != null) {
                    id = R.id.email_field;
                    EditText emailField = (EditText) ViewBindings.findChildViewById(view, R.id.email_field);
                    if (emailField != null) {
                        id = R.id.included;
                        View headerView = ViewBindings.findChildViewById(view, R.id.included);
                        if (headerView != null) {
                            // The included header layout gets its own binding, reached later as
                            // binding.header.
                            IncludedBinding header = IncludedBinding.bind(headerView);
                            id = R.id.intro_content;
                            if (ViewBindings.findChildViewById(view, R.id.intro_content) != null) {
                                id = R.id.intro_links;
                                if (ViewBindings.findChildViewById(view, R.id.intro_links) != null) {
                                    id = R.id.version_text;
                                    TextView versionText = (TextView) ViewBindings.findChildViewById(view, R.id.version_text);
                                    if (versionText != null) {
                                        id = R.id.intro_title;
                                        if (ViewBindings.findChildViewById(view, R.id.intro_title) != null) {
                                            id = R.id.sign_up_link;
                                            TextView signUpLink = (TextView) ViewBindings.findChildViewById(view, R.id.sign_up_link);
                                            if (signUpLink != null) {
                                                id = R.id.intro_text;
                                                if (ViewBindings.findChildViewById(view, R.id.intro_text) != null) {
                                                    id = R.id.account_text;
                                                    if (ViewBindings.findChildViewById(view, R.id.account_text) != null) {
                                                        id = R.id.read_more_link;
                                                        // The back link is the view with ID read_more_link.
                                                        TextView backLink = (TextView) ViewBindings.findChildViewById(view, R.id.read_more_link);
                                                        if (backLink != null) {
                                                            // The layout root must be a ConstraintLayout, or
                                                            // this cast throws ClassCastException.
                                                            ConstraintLayout root = (ConstraintLayout) view;
                                                            // The binding is assigned only here, after every
                                                            // lookup has passed, so a failed lookup leaves
                                                            // binding unchanged.
                                                            this.binding = new IntroBinding(root, loginButton, submitButton,
                                                                    emailField, header, versionText, signUpLink, backLink);
                                                            Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");

                                                            return root;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName gives the ID in its full package:type/name form, so the message names
        // the missing view.
        String msg = "Missing required view with ID: ".concat(view.getResources().getResourceName(id));
        throw new NullPointerException(msg);
    }

    @Override
    public final void onDetach() {
        // Dropping the listener stops the fragment from holding on to its host after onDetach().
        super.onDetach();
        listener = null;
    }

    /**
     * Callbacks the host context must implement, as enforced in onAttach.
     */
    public interface IntroListener {
        void onForgotPassword();
        void onReadMore();
        void onMessage(String msg);
        /**
         * Called through ActionClickListener when the sign-up link is tapped.
         */
        void onSignUp();
    }
}
