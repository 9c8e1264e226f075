/*
 * Drives the search screen against the server: the search helper types a keyword, taps search and
 * waits until no job is pending and the loading overlay is hidden. The activity and screen are
 * created on the first call and reused after that. row forces a layout tall enough for every
 * result row to exist as a child, then finds a row by its domain. The tests cover priced and taken
 * rows, the more link, navigation to register or login, the keyword rule, and alerts on failed
 * jobs or a lost network.
 */
package com.zenvavio.yorname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.billing.DatabaseHolder;
import app.screens.LoginFragment;
import app.screens.RegisterFragment;
import app.screens.SearchFragment;

import com.zenvavio.yorname.model.SearchJob;

import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Both fields stay null until the first search call; JUnit makes a new instance for every
     * test, so each test starts its own activity.
     */
    private MainActivity activity;
    private SearchFragment search;

    /** Types the keyword on the search screen, taps search and waits until no job is pending. */
    private void search(String typed) throws Exception {
        if (activity == null) {
            activity = Flow.start(new Intent("search"));
            Flow.until(() -> Flow.top(activity) instanceof SearchFragment);
            search = (SearchFragment) Flow.top(activity);
        }
        search.binding.keywordInput.setText(typed);
        // Fails at once if the keyword breaks the button's rule, instead of timing out while
        // waiting.
        assertTrue(search.binding.searchButton.isEnabled());
        search.binding.searchButton.performClick();
        Flow.until(this::done);
    }

    private DialogFragment alert() {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("AlertDialog");
    }

    /**
     * An empty job list alone is not enough, because the loading overlay can still be visible;
     * both must hold.
     */
    private boolean done() {
        return search.viewModel.jobs.isEmpty() && activity.binding.loading.root.getVisibility() == View.GONE;
    }

    /** The shown row of a domain, with every row laid out. */
    private View row(String fqdn) {
        RecyclerView list = search.binding.resultList;
        // A fixed 480 by 9000 size lets the RecyclerView lay out all rows at once; rows outside
        // the laid-out height would not be children and row would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 9000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.domain).equals(fqdn)) return list.getChildAt(i);
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The chosen domain is stored under "fqdn"; null means no row was chosen.
     */
    private String fqdn() {
        return AppPreferences.get(activity).sharedPreferences.getString("fqdn", null);
    }

    @Test
    public void searchPollsShowsPricedRowsSearchesMoreAndCloses() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        // Only dot_com has a price, so the .com row shows it and the .net row shows an empty
        // price.
        AppPreferences.get(RuntimeEnvironment.getApplication()).putString("sku_prices",
                "{\"dot_com\":{\"sku\":\"dot_com\",\"price\":\"EUR 9.99\",\"date\":\"" + today + "\"}}");
        // "Shop Now!" normalizes to "shopnow": lowercased, with the space and the "!" dropped.
        search("Shop Now!");
        assertEquals("shopnow", search.viewModel.query);
        // The first page has 5 rows and the more link is visible; after the more link the list has
        // 22 rows and the link is hidden.
        assertEquals(5, search.adapter.getItemCount());
        View com = row("shopnow.com");
        assertEquals("available", text(com, R.id.status));
        assertEquals("EUR 9.99", text(com, R.id.price));
        assertEquals("", text(row("shopnow.net"), R.id.price));
        assertEquals(View.VISIBLE, search.binding.moreLink.getVisibility());

        search.binding.moreLink.performClick();
        Flow.until(this::done);
        assertEquals(22, search.adapter.getItemCount());
        assertEquals("available", text(row("shopnow.co.uk"), R.id.status));
        assertEquals(View.GONE, search.binding.moreLink.getVisibility());

        // The action button closes the search screen, which removes the fragment tagged "Search".
        search.binding.actionButton.performClick();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("Search"));
    }

    @Test
    public void availableRowOpensRegisterOrWithRememberedPasswordLogin() throws Exception {
        search("shopnow");
        row("shopnow.com").performClick();
        Flow.until(() -> Flow.top(activity) instanceof RegisterFragment);
        assertEquals("shopnow.com", fqdn());
        // Back returns to the search screen so the next row click reaches it.
        activity.onBackPressed();

        // With saved credentials, choosing a row opens login with Login set to true and removes
        // the search screen.
        AppPreferences.get(activity).saveCredentials("ann@example.com", "secret");
        row("shopnow.net").performClick();
        Flow.until(() -> activity.getSupportFragmentManager().findFragmentByTag("Login") instanceof LoginFragment);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("Login").requireArguments().getBoolean("Login"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("Search"));
        assertEquals("shopnow.net", fqdn());
    }

    @Test
    public void searchRules() throws Exception {
        // A taken name is a finished job with an error: a taken row, no alert, that cannot be
        // chosen; polling then ends.
        search("Goo gle");
        // "Goo gle" is stored as the last keyword in its normalized form, "google".
        assertEquals("google", search.viewModel.lastKeyword);
        View com = row("google.com");
        assertEquals("taken", text(com, R.id.status));
        assertNull(alert());
        // Choosing a taken row stores no domain.
        com.performClick();
        assertNull(fqdn());
        assertEquals("available", text(row("google.org"), R.id.status));
        assertEquals(5, search.adapter.getItemCount());
        assertEquals(View.VISIBLE, search.binding.moreLink.getVisibility());

        // A job the server cannot finish (an unknown JOBID) is a FAILURE, and alerts.
        search.viewModel.jobs.add(new SearchJob("xyz", null, null, "unknown"));
        search.startProgressTask();
        Flow.until(this::done);
        assertNotNull(alert());
        alert().dismissNow();

        // The button needs a normalized keyword of more than two characters other than the last.
        EditText input = search.binding.keywordInput;
        // "GOOGLE" normalizes to the last keyword, "google", so the button stays off; "a b!" gives
        // only "ab", two characters; "goo" has three.
        input.setText("GOOGLE");
        assertFalse(search.binding.searchButton.isEnabled());
        input.setText("a b!");
        assertFalse(search.binding.searchButton.isEnabled());
        input.setText("goo");
        assertTrue(search.binding.searchButton.isEnabled());

        // A poll or a search with no reply (the network is down) alerts and ends the loading.
        DatabaseHolder holder = DatabaseHolder.instance.get(activity);
        OkHttpClient online = holder.store;
        // This client fails every request with an IOException before anything is sent.
        OkHttpClient offline = online.newBuilder().addInterceptor(chain -> { throw new IOException("offline"); }).build();
        holder.store = offline;
        search.viewModel.jobs.add(new SearchJob("xyz", null, null, "J0"));
        // The online client is restored right after the call, before the looper runs, so the
        // failure shows that the task takes the client when it starts.
        search.startProgressTask();
        holder.store = online;
        Flow.until(() -> alert() != null);
        // A failed request must still hide the loading overlay.
        assertEquals(View.GONE, activity.binding.loading.root.getVisibility());
        alert().dismissNow();
        search.binding.keywordInput.setText("offline");
        holder.store = offline;
        search.binding.searchButton.performClick();
        holder.store = online;
        Flow.until(() -> alert() != null);
        assertEquals(View.GONE, activity.binding.loading.root.getVisibility());
    }
}
