/*
 * Runs the account screens end to end in Robolectric: each test starts MainActivity through Flow,
 * taps links and buttons on the fragments, waits with Flow.until for the next screen or dialog,
 * and checks the loading overlay, the stored preferences and the arguments handed to
 * WebViewFragment. Preferences are cleared before and after every test, so no account or session
 * carries over, and each test registers a fresh e-mail built from System.nanoTime. The helpers
 * share one pattern: act, wait until the top fragment or the "AlertDialog" fragment shows the
 * expected state, then read it.
 */
package com.zenvavio.yorname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.screens.IntroFragment;
import app.screens.LoginFragment;
import app.screens.RegisterFragment;
import app.screens.ResetPasswordFragment;
import app.screens.WebViewFragment;

/** Register, login and password reset against the server stand-in, with the overlay and dialogs. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    /**
     * Each flow appends its own goto value: transferin after registering, LogInEnterKey after
     * login, AutoLogin on a restart.
     */
    private static final String PAGE = "http://localhost:8088/session/page?goto=";

    /**
     * Runs as both set-up and tear-down.
     */
    @Before
    @After
    public void forgetAccount() {
        // commit writes at once, so the next step reads emptied preferences.
        prefs().edit().clear().commit();
    }

    @Test
    public void registersAndOpensTheWebScreen() throws Exception {
        MainActivity activity = start();
        RegisterFragment register = open(activity, ((IntroFragment) Flow.top(activity)).binding.signUpLink, RegisterFragment.class);
        String email = newEmail();
        register.binding.emailField.setText(email);
        register.binding.passwordField.setText("abcde");
        // A five-character password keeps the button disabled; six enables it.
        assertFalse(register.binding.button.isEnabled());
        // Enter with the short password does not submit: the register screen stays on top and the
        // overlay stays hidden.
        key(register.binding.passwordField, KeyEvent.ACTION_DOWN);
        Flow.until(() -> true);
        assertEquals(register, Flow.top(activity));
        assertEquals(View.GONE, activity.binding.loading.root.getVisibility());
        register.binding.passwordField.setText("abcdef");
        assertTrue(register.binding.button.isEnabled());
        register.binding.button.performClick();
        // The overlay shows while the request is out and is hidden again once the web screen is on
        // top.
        assertEquals(View.VISIBLE, activity.binding.loading.root.getVisibility());
        WebViewFragment web = awaitWeb(activity);
        assertEquals(View.GONE, activity.binding.loading.root.getVisibility());
        assertEquals(PAGE + "transferin", web.requireArguments().getString("url"));
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
        // Registering stores an empty fqdn, the e-mail, the password and the registered flag.
        assertEquals("", prefs().getString("fqdn", null));
        assertEquals(email, prefs().getString("email", null));
        assertEquals("abcdef", prefs().getString("password", null));
        assertTrue(prefs().getBoolean("registered", false));
    }

    @Test
    public void logsInForgetsOrRemembersAndLogsInOnStart() throws Exception {
        MainActivity activity = start();
        String email = newEmail();
        // Registering leaves the web screen on top; openLogin then goes back to the intro.
        register(activity, email, "secret1");
        LoginFragment login = openLogin(activity);
        // The login form starts with the remembered e-mail, remember on and the visibility toggle
        // hidden.
        assertEquals(email, login.binding.emailInput.getText().toString());
        assertTrue(login.binding.rememberSwitch.isChecked());
        assertEquals(View.GONE, login.binding.passwordVisibility.getVisibility());

        // Turning remember off shows the toggle, empties the password, disables login and stores
        // mem_password as false.
        login.binding.rememberSwitch.setChecked(false);
        assertEquals(View.VISIBLE, login.binding.passwordVisibility.getVisibility());
        assertEquals("", login.binding.passwordInput.getText().toString());
        assertFalse(login.binding.loginButton.isEnabled());
        assertFalse(prefs().getBoolean("mem_password", true));
        // Checking the toggle switches the field to plain visible text.
        login.binding.passwordVisibility.setChecked(true);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                login.binding.passwordInput.getInputType());
        login.binding.passwordInput.setText("secret1");
        // Enter key-up on the password field submits the login.
        key(login.binding.passwordInput, KeyEvent.ACTION_UP);
        assertEquals(View.VISIBLE, activity.binding.loading.root.getVisibility());
        WebViewFragment web = awaitWeb(activity);
        // The 32-character session saved in preferences is also passed to the web screen and set
        // as the PHPSESSID cookie for localhost.
        String session = prefs().getString("session", "");
        assertEquals(32, session.length());
        assertEquals(session, web.requireArguments().getString("PHPSESSID"));
        assertTrue(CookieManager.getInstance().getCookie("https://localhost").contains("PHPSESSID=" + session));
        assertEquals(PAGE + "LogInEnterKey", web.requireArguments().getString("url"));
        // With remember off, both fields are emptied after login.
        assertEquals("", login.binding.emailInput.getText().toString());
        assertEquals("", login.binding.passwordInput.getText().toString());

        // Back from the web screen to login; this time remember is on, so the e-mail stays after
        // login and mem_password is stored as true.
        activity.onBackPressed();
        login.binding.rememberSwitch.setChecked(true);
        login.binding.emailInput.setText(email);
        login.binding.passwordInput.setText("secret1");
        login.binding.loginButton.performClick();
        awaitWeb(activity);
        assertEquals(email, login.binding.emailInput.getText().toString());
        assertTrue(prefs().getBoolean("mem_password", false));

        // A second start with remembered credentials logs in by itself and opens the web screen
        // with goto AutoLogin and the stored session.
        MainActivity restarted = start();
        WebViewFragment auto = awaitWeb(restarted);
        assertEquals(PAGE + "AutoLogin", auto.requireArguments().getString("url"));
        assertEquals(prefs().getString("session", ""), auto.requireArguments().getString("PHPSESSID"));
    }

    @Test
    public void sendsAPasswordReset() throws Exception {
        MainActivity activity = start();
        String email = newEmail();
        register(activity, email, "secret1");
        LoginFragment login = openLogin(activity);
        ResetPasswordFragment reset = open(activity, login.binding.forwardLink, ResetPasswordFragment.class);
        // The reset screen is filled in with the registered e-mail.
        assertEquals(email, reset.binding.emailField.getText().toString());
        // An address with nothing after @ disables submit.
        reset.binding.emailField.setText("someone@");
        assertFalse(reset.binding.submitButton.isEnabled());
        reset.binding.emailField.setText(email);
        reset.binding.submitButton.performClick();
        assertEquals(View.VISIBLE, activity.binding.loading.root.getVisibility());
        AlertDialog sent = dialog(activity);
        assertEquals(View.GONE, activity.binding.loading.root.getVisibility());
        assertEquals(activity.getString(R.string.reset_message_email_sent), text(sent, android.R.id.message));
        assertEquals(activity.getString(R.string.body_try_registering), text(sent, androidx.appcompat.R.id.alertTitle));
        // After closing the dialog, back returns to the same login fragment.
        press(activity, sent, DialogInterface.BUTTON_POSITIVE);
        reset.binding.backButton.performClick();
        assertEquals(login, Flow.top(activity));
    }

    @Test
    public void registerErrorsShowTheirDialogs() throws Exception {
        MainActivity activity = start();
        String email = newEmail();
        register(activity, email, "secret1");
        // Back from the web screen leaves the intro on top for the second registration.
        activity.onBackPressed();

        RegisterFragment register = open(activity, ((IntroFragment) Flow.top(activity)).binding.signUpLink, RegisterFragment.class);
        // This address gets the err_2005 dialog.
        register.binding.emailField.setText("x@y.z");
        register.binding.passwordField.setText("secret1");
        key(register.binding.passwordField, KeyEvent.ACTION_DOWN);
        AlertDialog bad = dialog(activity);
        assertEquals(activity.getString(R.string.err_2005), text(bad, android.R.id.message));
        press(activity, bad, DialogInterface.BUTTON_POSITIVE);

        // An upper-cased copy of the registered address counts as taken and gets err_2004; its
        // positive button opens login with that address filled in.
        String taken = email.toUpperCase();
        register.binding.emailField.setText(taken);
        register.binding.button.performClick();
        AlertDialog question = dialog(activity);
        assertEquals(activity.getString(R.string.err_2004), text(question, android.R.id.message));
        press(activity, question, DialogInterface.BUTTON_POSITIVE);
        LoginFragment login = (LoginFragment) Flow.top(activity);
        assertEquals(taken, login.binding.emailInput.getText().toString());
        // Only two fragments remain after moving to login.
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void loginAndResetErrorsShowTheirDialogs() throws Exception {
        MainActivity activity = start();
        LoginFragment login = openLogin(activity);
        login.binding.emailInput.setText(newEmail());
        login.binding.passwordInput.setText("secret1");
        // An unregistered e-mail gets the literal wrong-credentials message, with the overlay
        // hidden.
        login.binding.loginButton.performClick();
        AlertDialog wrong = dialog(activity);
        assertEquals(View.GONE, activity.binding.loading.root.getVisibility());
        assertEquals("Wrong e-mail or password.", text(wrong, android.R.id.message));
        press(activity, wrong, DialogInterface.BUTTON_POSITIVE);

        ResetPasswordFragment reset = open(activity, login.binding.forwardLink, ResetPasswordFragment.class);
        // A reset for an unknown address gets reset_message_no_user.
        reset.binding.emailField.setText(newEmail());
        reset.binding.submitButton.performClick();
        AlertDialog noUser = dialog(activity);
        assertEquals(activity.getString(R.string.reset_message_no_user), text(noUser, android.R.id.message));
        press(activity, noUser, DialogInterface.BUTTON_POSITIVE);

        // The stand-in hangs up on an address too long for mail: no reply.
        reset.binding.emailField.setText("a".repeat(250) + "@example.com");
        reset.binding.submitButton.performClick();
        AlertDialog noReply = dialog(activity);
        assertEquals(View.GONE, activity.binding.loading.root.getVisibility());
        // Without a reply the overlay still hides and the generic unexpected-error message shows.
        assertEquals(activity.getString(R.string.message_unexpected_error), text(noReply, android.R.id.message));
    }

    private static MainActivity start() throws Exception {
        return Flow.start(new Intent(Intent.ACTION_MAIN));
    }

    /**
     * Reads the same SharedPreferences the app writes through AppPreferences.
     */
    private static SharedPreferences prefs() {
        return AppPreferences.get(RuntimeEnvironment.getApplication()).sharedPreferences;
    }

    /**
     * nanoTime makes each address distinct within a run, so a new address is never already
     * registered.
     */
    private static String newEmail() {
        return "user" + System.nanoTime() + "@example.com";
    }

    /**
     * Clicks the view, waits until an instance of the given screen is on top, and returns it cast.
     */
    private static <T extends Fragment> T open(MainActivity activity, View link, Class<T> screen) throws Exception {
        link.performClick();
        Flow.until(() -> screen.isInstance(Flow.top(activity)));
        return screen.cast(Flow.top(activity));
    }

    /** From the web screen or the intro, back to the intro and its login button. */
    private static LoginFragment openLogin(MainActivity activity) throws Exception {
        // From the web screen one back press reaches the intro.
        if (Flow.top(activity) instanceof WebViewFragment) activity.onBackPressed();
        return open(activity, ((IntroFragment) Flow.top(activity)).binding.loginButton, LoginFragment.class);
    }

    /**
     * Fills and submits the register form, returning once the web screen is on top.
     */
    private static void register(MainActivity activity, String email, String password) throws Exception {
        RegisterFragment register = open(activity, ((IntroFragment) Flow.top(activity)).binding.signUpLink, RegisterFragment.class);
        register.binding.emailField.setText(email);
        register.binding.passwordField.setText(password);
        register.binding.button.performClick();
        awaitWeb(activity);
    }

    private static WebViewFragment awaitWeb(MainActivity activity) throws Exception {
        Flow.until(() -> Flow.top(activity) instanceof WebViewFragment);
        return (WebViewFragment) Flow.top(activity);
    }

    /**
     * Sends an Enter key event with the given action straight to the field.
     */
    private static void key(View field, int action) {
        field.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_ENTER));
    }

    /**
     * Waits for a fragment tagged "AlertDialog" and returns its dialog.
     */
    private static AlertDialog dialog(MainActivity activity) throws Exception {
        Flow.until(() -> activity.getSupportFragmentManager().findFragmentByTag("AlertDialog") != null);
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("AlertDialog")).requireDialog();
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Waiting until the dialog fragment is gone keeps the next dialog call from finding this one
     * again.
     */
    private static void press(MainActivity activity, AlertDialog dialog, int button) throws Exception {
        dialog.getButton(button).performClick();
        Flow.until(() -> activity.getSupportFragmentManager().findFragmentByTag("AlertDialog") == null);
    }
}
