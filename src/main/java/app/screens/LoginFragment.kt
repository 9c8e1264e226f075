/*
 * Login screen that enables its button only for a well-formed email and a password longer than one
 * character, and hands credentials to the host activity, which must implement LoginListener.
 * onActivityCreated prefills the fields, wires listeners and logs the screen. login passes the
 * trimmed email, the trimmed password and the stored fqdn to onLogin, then saves or clears the
 * remembered credentials. binding is set in onCreateView, which runs before onActivityCreated.
 */
package app.screens

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.content.Context
import com.zenvavio.yorname.R
import com.zenvavio.yorname.YnApplication
import databinding.LoginBinding
import com.google.android.gms.analytics.HitBuilders

class LoginFragment: BaseFragment() {
    interface LoginListener {
        fun onLogin(email: String, password: String, fqdn: String, action: String)
        fun onLoginDone()
    }

    lateinit var binding: LoginBinding
    private var listener: LoginListener? = null

    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            validateForm()
        }
        override fun afterTextChanged(s: Editable) {}
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to a context that is not a LoginListener fails at once with a
        // RuntimeException.
        if (context !is LoginListener) {
            throw RuntimeException("$context must implement OnFragmentCommunicationListener")
        }
        listener = context
    }

    override fun onActivityCreated(savedState: Bundle?) {
        super.onActivityCreated(savedState)
        val remember = mPref.sharedPreferences.getBoolean("mem_password", false)
        // Prefill runs when password remembering is on or the user has never registered; with
        // remember false and registered true the fields stay empty and the visibility toggle stays
        // shown.
        if (remember || !mPref.sharedPreferences.getBoolean("registered", false)) {
            binding.rememberSwitch.isChecked = remember
            binding.passwordVisibility.visibility = View.GONE
            binding.emailInput.setText(mPref.sharedPreferences.getString("email", "")!!)
            binding.passwordInput.setText(mPref.sharedPreferences.getString("password", "")!!)
            // Called by hand because the text watchers are not attached yet, so the setText calls
            // above do not update the button.
            validateForm()
        }
        binding.emailInput.addTextChangedListener(textWatcher)
        binding.passwordInput.addTextChangedListener(textWatcher)
        // Consumes Enter only on key-up while the button is enabled; other keys return false, so
        // normal editing continues.
        binding.passwordInput.setOnKeyListener { _, key, event ->
            // Enter on a hardware keyboard logs in
            if (binding.loginButton.isEnabled && key == KeyEvent.KEYCODE_ENTER &&
                    event.action == KeyEvent.ACTION_UP) {
                login("LogInEnterKey")
                return@setOnKeyListener true
            }
            return@setOnKeyListener false
        }
        binding.emailInput.setOnKeyListener(EnterKeyListener(this, 0))
        binding.passwordVisibility.setOnCheckedChangeListener(PasswordVisibilityListener(this))
        binding.rememberSwitch.setOnCheckedChangeListener(RememberPasswordListener(this))
        binding.loginButton.setOnClickListener { login("LogInButton") }
        binding.forwardLink.text = StringBuilder().append(binding.forwardLink.text).append(" \u203a").toString()
        binding.forwardLink.setOnClickListener {
            listener?.onLoginDone()
            sendAnalyticsEvent("ForgotPassword")
        }
        binding.backLink.paint?.isUnderlineText = true
        binding.backLink.setOnClickListener {
            listener?.onLoginDone()
            sendAnalyticsEvent("Back")
        }
        // Also sends a Google Analytics screen view named Main, separate from the Firebase
        // screen_view logged next.
        activity?.let {
            val app = it.application as YnApplication
            tracker = app.getTracker()
            tracker?.set("&cd", "Main")
            tracker?.send(HitBuilders.ScreenViewBuilder().build())
        }
        logScreenView("Login", this)
        // Arguments are used only on a fresh start, not after a state restore; a true Login flag
        // logs in at once, otherwise an email argument fills the email field.
        if (savedState == null) {
            arguments?.let { args ->
                if (args.getBoolean("Login")) {
                    login("AutoLogin")
                } else {
                    args.getString("email")?.let { binding.emailInput.setText(it) }
                }
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.login,
                container, false)
        binding = LoginBinding.bind(view)
        return view
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    fun validateForm() {
        val email = binding.emailInput.text.toString().trim()
        val password = binding.passwordInput.text.toString().trim()
        binding.loginButton.isEnabled = (password.length > 1 &&
                Patterns.EMAIL_ADDRESS.matcher(email).matches())
    }

    fun login(source: String) {
        val email = binding.emailInput.text.toString().trim()
        listener?.onLogin(email,
                binding.passwordInput.text.toString().trim(),
                mPref.sharedPreferences.getString("fqdn", "")!!, source)
        // When remembering is on, saveCredentials stores them; otherwise the flag is turned off
        // and the stored email and password are blanked.
        if (binding.rememberSwitch.isChecked) {
            mPref.saveCredentials(email, binding.passwordInput.text.toString().trim())
        } else {
            mPref.sharedPreferences.edit().putBoolean("mem_password", false)
                    .putString("email", "")
                    .putString("password", "").apply()
        }
    }
}
