/*
 * Checks the entry screens by starting MainActivity through Flow.start with different intents and
 * asserting which fragment Flow.top reports on top. One test covers the intro's keyword field and
 * how it hands a normalized keyword to the search screen. Others cover the intro's links, the
 * read-more screen and how it closes, the empty search screen, and how an auth deep link becomes a
 * web screen URL.
 */
package com.zenvavio.yorname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.screens.IntroFragment;
import app.screens.LoginFragment;
import app.screens.ReadMoreFragment;
import app.screens.RegisterFragment;
import app.screens.SearchFragment;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {
    @Test
    public void keywordOpensTheSearchScreenWhichSearchesIt() throws Exception {
        MainActivity activity = Flow.start(new Intent());
        // The intro's emailField serves here as the keyword input.
        EditText field = ((IntroFragment) Flow.top(activity)).binding.emailField;
        field.setText("My Shop");
        // The field shows a start-side icon only while it is empty.
        assertNull(field.getCompoundDrawables()[0]);
        field.setText("");
        assertNotNull(field.getCompoundDrawables()[0]);
        field.setText("My Shop");
        // Enter must be consumed by the field, and it starts the search.
        assertTrue(field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
        Flow.until(() -> Flow.top(activity) instanceof SearchFragment);
        SearchFragment search = (SearchFragment) Flow.top(activity);
        // "My Shop" arrives normalized: lowercased, with the space removed.
        assertEquals("myshop", search.binding.keywordInput.getText().toString());
        // The view model's query is set only once the search itself runs, so the test waits for
        // it.
        Flow.until(() -> "myshop".equals(search.viewModel.query));
    }

    @Test
    public void linksOpenLoginReadMoreAndRegister() throws Exception {
        MainActivity activity = Flow.start(new Intent());
        IntroFragment intro = (IntroFragment) Flow.top(activity);
        intro.binding.loginButton.performClick();
        Flow.until(() -> Flow.top(activity) instanceof LoginFragment);
        // Opened from the intro button, the login screen gets Login set to false; SearchTest sees
        // it true when credentials are saved.
        assertFalse(Flow.top(activity).requireArguments().getBoolean("Login"));
        // Clicks reach the intro through its stored binding even while another screen is on top;
        // the test checks only the newest top fragment.
        intro.binding.backLink.performClick();
        Flow.until(() -> Flow.top(activity) instanceof ReadMoreFragment);
        intro.binding.signUpLink.performClick();
        Flow.until(() -> Flow.top(activity) instanceof RegisterFragment);
    }

    @Test
    public void readMoreShowsItsParagraphAndBackOrHeaderCloseIt() throws Exception {
        // The action "readmore" opens the read-more screen directly at start.
        MainActivity activity = Flow.start(new Intent("readmore"));
        Flow.until(() -> Flow.top(activity) instanceof ReadMoreFragment);
        ReadMoreFragment readMore = (ReadMoreFragment) Flow.top(activity);
        Spanned text = (Spanned) readMore.binding.paragraph.getText();
        assertTrue(text.toString().startsWith("1. Type a word."));
        // At least one StyleSpan must be present, so the paragraph is styled text rather than
        // plain text.
        assertTrue(text.getSpans(0, text.length(), StyleSpan.class).length > 0);
        readMore.binding.backButton.performClick();
        // Going back takes effect at once, without waiting on the looper.
        assertTrue(Flow.top(activity) instanceof IntroFragment);
        ((IntroFragment) Flow.top(activity)).binding.backLink.performClick();
        Flow.until(() -> Flow.top(activity) instanceof ReadMoreFragment);
        ((ReadMoreFragment) Flow.top(activity)).binding.included.root.performClick();
        assertTrue(Flow.top(activity) instanceof IntroFragment);
    }

    @Test
    public void searchActionAndAuthLinkOpenTheirScreens() throws Exception {
        MainActivity activity = Flow.start(new Intent("search"));
        Flow.until(() -> Flow.top(activity) instanceof SearchFragment);
        SearchFragment search = (SearchFragment) Flow.top(activity);
        // Opened by the "search" action with no keyword, the screen shows no rows, no more link
        // and a disabled button.
        assertEquals("", search.binding.keywordInput.getText().toString());
        assertEquals(View.GONE, search.binding.moreLink.getVisibility());
        assertFalse(search.binding.searchButton.isEnabled());
        assertEquals(0, search.adapter.getItemCount());

        // The auth value is decoded and then form-encoded again: "a%2Bb%20c" becomes "a+b c",
        // which becomes "a%2Bb+c".
        MainActivity web = Flow.start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://yorname.app/auth?auth=a%2Bb%20c")));
        Flow.until(() -> web.getSupportFragmentManager().findFragmentByTag("Web") != null);
        assertEquals("http://localhost:8088/session/login?auth=a%2Bb+c",
                Flow.top(web).requireArguments().getString("url"));
    }
}
