/*
 * Shows a password reset form. The email field is prefilled from stored preferences, the submit
 * button is enabled only for a valid address, and ResetPasswordTask posts the address to a url and
 * reports the outcome to the host. onAttach requires the host context to implement
 * ResetPasswordListener, and onDetach clears it. onCreateView builds the ResetPasswordBinding that
 * onActivityCreated and the text watcher read later.
 */
package app.screens;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.zenvavio.yorname.R;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;
import androidx.viewbinding.ViewBindings;
import app.databinding.ResetPasswordBinding;
import app.listeners.LoginClickListener;
import helpers.ViewBindingHelper;

public final class ResetPasswordFragment extends BaseFragment {
    public ResetPasswordBinding binding;
    public ResetPasswordListener listener;

    /**
     * doInBackground runs the HTTP request off the main thread, while onPreExecute and
     * onPostExecute run on the main thread, where they read the outer fragment's listener and
     * strings.
     */
    public final class ResetPasswordTask extends AsyncTask<String, Void, String> {
        /**
         * Each task instance creates its own OkHttpClient, and with it its own connection pool.
         */
        public final okhttp3.OkHttpClient client = new okhttp3.OkHttpClient();

        public ResetPasswordTask() {
        }

        // params[0] is the request url, params[1] the email address
        @Override
        public final String doInBackground(String[] params) {
            // Needs at least two params: fewer throw ArrayIndexOutOfBoundsException, and a null
            // url or email throws before any request.
            Intrinsics.checkNotNullParameter(params, "params");
            String url = params[0];
            Intrinsics.checkNotNull(url);
            String email = params[1];
            Intrinsics.checkNotNull(email);
            Log.i("ResetPwd", url + " " + email);
            String response = null;
            // The email is sent as a form-encoded field named email in a POST body.
            okhttp3.FormBody formBody = new okhttp3.FormBody.Builder().add("email", email).build();
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
            builder.url(url);
            builder.method("POST", formBody);
            okhttp3.Request request = builder.build();
            try {
                // execute blocks this background thread until the response arrives, and
                // body.string reads the whole body into memory.
                okhttp3.ResponseBody body = this.client.newCall(request).execute().body();
                if (body != null) {
                    response = body.string();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        public final void onPostExecute(String response) {
            super.onPostExecute(response);
            // msgId selects the error text when the status is not 1.
            int msgId;
            // Each callback is skipped when the listener is null, as it is after onDetach has run.
            ResetPasswordListener resetPasswordListener = ResetPasswordFragment.this.listener;
            if (resetPasswordListener != null) {
                // Loading is turned off before any outcome is reported, whatever that outcome is.
                resetPasswordListener.onLoadingChanged(false);
            }
            Intrinsics.checkNotNullParameter("reset response " + response, "msg");
            String title;
            // A null response means the request failed or the body was absent, and the host gets
            // onError with a null message.
            if (response == null) {
                resetPasswordListener = ResetPasswordFragment.this.listener;
                if (resetPasswordListener != null) {
                    resetPasswordListener.onError(null);
                    return;
                }
                return;
            }
            try {
                // The body must be a JSON object with an integer status; status 1 leads to
                // onSuccess with the reset_message_email_sent title, the body_try_registering body
                // and finish set to false.
                JSONObject jSONObject = new JSONObject(response);
                if (jSONObject.getInt("status") == 1) {
                    resetPasswordListener = ResetPasswordFragment.this.listener;
                    if (resetPasswordListener != null) {
                        title = ResetPasswordFragment.this.getString(R.string.reset_message_email_sent);
                        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
                        resetPasswordListener.onSuccess(title, ResetPasswordFragment.this.getString(R.string.body_try_registering), false);
                        return;
                    }
                    return;
                }
                // Any other status reads error as a string: "2" selects reset_message_no_user, and
                // anything else selects message_unexpected_error. For example,
                // {"status":0,"error":"2"} gives the no-user message.
                if (Intrinsics.areEqual(jSONObject.getString("error"), "2")) {
                    msgId = R.string.reset_message_no_user;
                } else {
                    msgId = R.string.message_unexpected_error;
                }
                resetPasswordListener = ResetPasswordFragment.this.listener;
                if (resetPasswordListener != null) {
                    resetPasswordListener.onError(ResetPasswordFragment.this.getString(msgId));
                }
            } catch (JSONException e) {
                ResetPasswordListener resetPasswordListener2 = ResetPasswordFragment.this.listener;
                if (resetPasswordListener2 != null) {
                    resetPasswordListener2.onError(e.toString());
                }
            }
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            ResetPasswordListener resetPasswordListener = ResetPasswordFragment.this.listener;
            if (resetPasswordListener != null) {
                resetPasswordListener.onLoadingChanged(true);
            }
        }
    }

    /**
     * Contract the host context must implement. onFinished is not called within this class, and
     * onSuccess's last argument is passed false here.
     */
    public interface ResetPasswordListener {
        void onLoadingChanged(boolean loading);

        void onFinished();

        void onError(String message);

        void onSuccess(String title, String body, boolean finish);
    }

    @Override
    public final void onAttach(android.content.Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        if (context instanceof ResetPasswordListener) {
            this.listener = (ResetPasswordListener) context;
            return;
        }
        // A host lacking ResetPasswordListener fails attachment with this exception.
        throw new RuntimeException(context + " must implement OnFragmentCommunicationListener");
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // Inflated unattached; the fragment framework adds the returned root to viewGroup.
        View view = layoutInflater.inflate(R.layout.fragment_reset_password, viewGroup, false);
        // i holds the id reported when a required child view is missing
        int i = R.id.back_button;
        // Each required id is assigned to i before its lookup, so a null result leaves i naming
        // the missing view.
        MaterialButton backButton = (MaterialButton) ViewBindings.findChildViewById(view, R.id.back_button);
        if (backButton != null) {
            i = R.id.submit_button;
            MaterialButton submitButton = (MaterialButton) ViewBindings.findChildViewById(view, R.id.submit_button);
            if (submitButton != null) {
                i = R.id.email_field;
                EditText emailField = (EditText) ViewBindings.findChildViewById(view, R.id.email_field);
                if (emailField != null) {
                    i = R.id.password_field_container;
                    // The containers, spaces, title and policy view are only checked for presence;
                    // the binding keeps the root, both buttons and the email field.
                    if (ViewBindings.findChildViewById(view, R.id.password_field_container) != null) {
                        i = R.id.password_field_space;
                        if (ViewBindings.findChildViewById(view, R.id.password_field_space) != null) {
                            i = R.id.policy;
                            View policyView = ViewBindings.findChildViewById(view, R.id.policy);
                            if (policyView != null) {
                                ViewBindingHelper.bind(policyView);
                                i = R.id.policy_container;
                                if (ViewBindings.findChildViewById(view, R.id.policy_container) != null) {
                                    i = R.id.title1;
                                    if (ViewBindings.findChildViewById(view, R.id.title1) != null) {
                                        i = R.id.top_space;
                                        if (ViewBindings.findChildViewById(view, R.id.top_space) != null) {
                                            ConstraintLayout root = (ConstraintLayout) view;
                                            this.binding = new ResetPasswordBinding(root, backButton, submitButton, emailField);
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
        // For example, a layout without title1 fails here with title1's resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Drops the reference to the host context; onAttach sets it again on the next attach.
        this.listener = null;
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        ResetPasswordBinding resetBinding = this.binding;
        if (resetBinding != null) {
            // Enables the submit button only for a valid email address
            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public final void afterTextChanged(Editable editable) {
                }

                @Override
                public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                @Override
                public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    // A null charSequence leaves the button state unchanged; otherwise the whole
                    // field text is matched, not just the changed range.
                    if (charSequence != null) {
                        ResetPasswordBinding currentBinding = ResetPasswordFragment.this.binding;
                        if (currentBinding != null) {
                            currentBinding.submitButton.setEnabled(Patterns.EMAIL_ADDRESS.matcher(charSequence.toString()).matches());
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                    }
                }
            };
            // The watcher is added before the prefill below, so setText fires it and the button
            // state already reflects the stored email.
            resetBinding.emailField.addTextChangedListener(textWatcher);
            resetBinding = this.binding;
            if (resetBinding != null) {
                resetBinding.emailField.setOnKeyListener(new ResetKeyListener(this));
                resetBinding = this.binding;
                if (resetBinding != null) {
                    String string = getPref().sharedPreferences.getString("email", "");
                    Intrinsics.checkNotNull(string);
                    resetBinding.emailField.setText(string);
                    resetBinding = this.binding;
                    if (resetBinding != null) {
                        // ActionClickListener takes this fragment first and the number second, the
                        // reverse of the other listener constructors used in these screens.
                        resetBinding.submitButton.setOnClickListener(new ActionClickListener(this, 1));
                        resetBinding = this.binding;
                        if (resetBinding != null) {
                            resetBinding.backButton.setOnClickListener(new LoginClickListener(5, this));
                            // Logged only when binding was non-null at every read above; each null
                            // branch throws before this.
                            logScreenView("ResetPwd", this);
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
