/*
 * Shows a sign-up form with email and password fields, a password visibility toggle and a register
 * button. onAttach requires the host context to implement RegisterListener. onCreateView checks
 * that every expected child view exists and builds a RegisterBinding from five of them.
 * onActivityCreated attaches one shared text watcher to both fields, plus key, toggle and click
 * listeners, all of which read the binding field at event time and so depend on onCreateView
 * having set it.
 */
package app.screens;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.zenvavio.yorname.R;
import com.zenvavio.yorname.ui.widget.PasswordVisibility;

import kotlin.jvm.internal.Intrinsics;
import androidx.viewbinding.ViewBindings;
import app.listeners.ForgotPasswordClickListener;
import helpers.ViewBindingHelper;
import register.RegisterBinding;
import toggles.CheckedChangeListener;

public final class RegisterFragment extends BaseFragment {
    /**
     * Written by onCreateView and read later by the text watcher, RegisterKeyListener and
     * onActivityCreated.
     */
    public RegisterBinding binding;
    public RegisterListener listener;
    // Enables the button once the email is valid and the password has more than five characters
    public final TextWatcher textWatcher = new TextWatcher() {
        // TextWatcher requires afterTextChanged and beforeTextChanged, which stay empty here; only
        // onTextChanged acts.
        @Override
        public final void afterTextChanged(Editable editable) {
        }

        @Override
        public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            RegisterBinding registerBinding = RegisterFragment.this.binding;
            if (registerBinding != null) {
                // Both values are trimmed first, so leading or trailing spaces neither count
                // toward the password length nor break the email match.
                String email = kotlin.text.StringsKt.trim(registerBinding.emailField.getText().toString()).toString();
                RegisterBinding registerBinding2 = RegisterFragment.this.binding;
                if (registerBinding2 != null) {
                    String password = kotlin.text.StringsKt.trim(registerBinding2.passwordField.getText().toString()).toString();
                    RegisterBinding registerBinding3 = RegisterFragment.this.binding;
                    if (registerBinding3 != null) {
                        registerBinding3.button.setEnabled(password.length() > 5 && Patterns.EMAIL_ADDRESS.matcher(email).matches());
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
        }
    };

    /**
     * Callback the host context must implement; onRegister takes four strings and is not called
     * within this class.
     */
    public interface RegisterListener {
        void onRegister(String firstValue, String secondValue, String thirdValue, String fourthValue);
    }

    @Override
    public final void onAttach(android.content.Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        if (context instanceof RegisterListener) {
            this.listener = (RegisterListener) context;
            return;
        }
        // A host that does not implement RegisterListener fails attachment here.
        throw new RuntimeException(context + " must implement OnFragmentCommunicationListener");
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // Inflated without attaching to viewGroup; the fragment framework places the returned
        // root.
        View view = layoutInflater.inflate(R.layout.fragment_register, viewGroup, false);
        // i holds the id reported when a required child view is missing
        int i = R.id.button;
        // Lookups run in a fixed order and stop at the first absent view, and each assigns its id
        // to i before searching.
        MaterialButton registerButton = (MaterialButton) ViewBindings.findChildViewById(view, R.id.button);
        if (registerButton != null) {
            i = R.id.email_field;
            EditText emailField = (EditText) ViewBindings.findChildViewById(view, R.id.email_field);
            if (emailField != null) {
                i = R.id.password_field;
                EditText passwordField = (EditText) ViewBindings.findChildViewById(view, R.id.password_field);
                if (passwordField != null) {
                    i = R.id.password_field_container;
                    // password_field_container and password_field_space are only checked for
                    // presence and are not kept in the binding.
                    if (ViewBindings.findChildViewById(view, R.id.password_field_container) != null) {
                        i = R.id.password_field_space;
                        if (ViewBindings.findChildViewById(view, R.id.password_field_space) != null) {
                            i = R.id.policy;
                            View policyView = ViewBindings.findChildViewById(view, R.id.policy);
                            if (policyView != null) {
                                // The policy view must exist, and ViewBindingHelper.bind is
                                // applied to it.
                                ViewBindingHelper.bind(policyView);
                                i = R.id.policy_container;
                                if (ViewBindings.findChildViewById(view, R.id.policy_container) != null) {
                                    i = R.id.toggle_password_visibility;
                                    PasswordVisibility passwordVisibility = (PasswordVisibility) ViewBindings.findChildViewById(view, R.id.toggle_password_visibility);
                                    if (passwordVisibility != null) {
                                        i = R.id.title1;
                                        // title1 through title3 and top_space, like the
                                        // containers, must exist but are not referenced
                                        // afterwards.
                                        if (ViewBindings.findChildViewById(view, R.id.title1) != null) {
                                            i = R.id.title2;
                                            if (ViewBindings.findChildViewById(view, R.id.title2) != null) {
                                                i = R.id.title3;
                                                if (ViewBindings.findChildViewById(view, R.id.title3) != null) {
                                                    i = R.id.top_space;
                                                    if (ViewBindings.findChildViewById(view, R.id.top_space) != null) {
                                                        ConstraintLayout root = (ConstraintLayout) view;
                                                        // The binding keeps the root, the button, both
                                                        // fields and the toggle, in that constructor order.
                                                        this.binding = new RegisterBinding(root, registerButton, emailField, passwordField, passwordVisibility);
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
        // Every missing view ends here with i naming it, for example password_field_space when
        // everything checked before it was found.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        RegisterBinding registerBinding = this.binding;
        if (registerBinding != null) {
            // The same watcher is added to both fields, so typing in either one recomputes the
            // button state from both.
            registerBinding.emailField.addTextChangedListener(this.textWatcher);
            RegisterBinding registerBinding2 = this.binding;
            if (registerBinding2 != null) {
                registerBinding2.passwordField.addTextChangedListener(this.textWatcher);
                RegisterBinding registerBinding3 = this.binding;
                if (registerBinding3 != null) {
                    // Enter on the password field either clicks the button or hides the keyboard,
                    // as decided in RegisterKeyListener.
                    registerBinding3.passwordField.setOnKeyListener(new RegisterKeyListener(this));
                    RegisterBinding registerBinding4 = this.binding;
                    if (registerBinding4 != null) {
                        registerBinding4.passwordVisibility.setOnCheckedChangeListener(new CheckedChangeListener(1, this));
                        RegisterBinding registerBinding5 = this.binding;
                        if (registerBinding5 != null) {
                            // The register button's click handling is ForgotPasswordClickListener
                            // with 5; ReadMoreFragment uses the same class with 4.
                            registerBinding5.button.setOnClickListener(new ForgotPasswordClickListener(5, this));
                            // Reached only when binding was non-null at all five reads; otherwise
                            // an uninitialized-property exception is thrown before any screen view
                            // is logged.
                            logScreenView("Register", this);
                            return;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        throw null;
    }
}
