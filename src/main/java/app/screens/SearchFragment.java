/*
 * Runs a domain search screen: it builds the view binding, restores or creates a SearchViewModel,
 * starts a search and then polls the server until every job it returned is finished. SearchTask
 * sends a GET to the search endpoint. Finished jobs become rows through addRow, and the rest are
 * queued in viewModel.jobs. ProgressTask then posts that queue as JSON to the progress endpoint.
 * It moves finished jobs to rows, drops them from the queue, and starts a fresh task while any
 * remain, so only one poll is in flight at a time. The host activity, stored as listener, receives
 * loading and error signals. The view model holds the state that survives recreation: jobs,
 * savedJobs, query, lastKeyword and sortOrder.
 */
package app.screens;

import androidx.viewbinding.ViewBindings;

import kotlin.jvm.internal.Intrinsics;

import app.adapters.SearchAdapter;
import app.billing.DatabaseHolder;
import app.billing.InputUtilsKt;
import app.databinding.IncludedBinding;
import app.databinding.SearchBinding;
import app.listeners.BackClickListener;
import app.listeners.LoginClickListener;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.SavedStateViewModelFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.zenvavio.yorname.R;
import com.zenvavio.yorname.model.SearchJob;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
public final class SearchFragment extends BaseFragment {
    /**
     * Allowed values for the "type" query parameter; SearchTask replaces any other value with
     * "top".
     */
    public static final ArrayList<String> searchTypes = new ArrayList<>(java.util.Arrays.asList("top", "all", "more"));
    public SearchBinding binding;
    public SearchAdapter adapter;
    public SearchViewModel viewModel;
    public OnFragmentCommunicationListener listener;
    /** The default view model factory, made on first use. */
    private ViewModelProvider.Factory defaultFactory;

    /**
     * Static, and posts to the UI thread because both task callbacks and list updates must touch
     * views there. If the fragment has no activity (detached), the row is silently dropped. The
     * adapter was built with viewModel.savedJobs, so notifyDataSetChanged redraws it after the
     * append.
     */
    public static final void addRow(SearchFragment fragment, SearchJob jobResult) {
        fragment.logMessage("addRow " + jobResult);
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                fragment.viewModel.savedJobs.add(jobResult);
                fragment.adapter.notifyDataSetChanged();
            });
        }
    }

    /**
     * Each poll needs a new task because an AsyncTask instance can execute only once. The body
     * carries the current query and the whole pending queue; for example, query "abc" with an
     * empty queue gives {"sld":"abc", "datas":[]}.
     */
    public final void startProgressTask() {
        var progressTask = new ProgressTask();
        var json = new com.google.gson.Gson().toJson(viewModel.jobs);
        var jsonStr = "{\"sld\":\"" + viewModel.query + "\", \"datas\":" + json + '}';
        progressTask.execute(jsonStr);
    }

    /**
     * The raw input passed through normalizeText; both the search button check and the search
     * itself use this form.
     */
    public final String getKeyword() {
        return InputUtilsKt.normalizeText(binding.keywordInput.getText().toString());
    }

    public final void logMessage(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
    }

    // rethrows checked exceptions unchanged
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original throwable propagates. The declared
        // return is never produced; it lets call sites write "throw sneakyThrow(e)" so the
        // compiler sees a throw.
        throw (T) thrown;
    }

    /**
     * One polling round against the progress endpoint; onPostExecute chains the next round while
     * jobs remain queued.
     */
    public final class ProgressTask extends AsyncTask<String, Void, JSONObject> {
        public String url = "";
        /**
         * Taken once at construction; it is null if the fragment had no context then, and
         * doInBackground then returns null, which is reported as an error.
         */
        public final okhttp3.OkHttpClient client = (getContext() == null) ? null : DatabaseHolder.instance.get(getContext()).store;
        public final okhttp3.MediaType mediaType;

        public ProgressTask() {
            this.mediaType = okhttp3.MediaType.parse("application/json; charset=utf-8");
        }

        // removes the last pending job with the same tld
        public final void removeJob(SearchJob job) {
            // Scans the whole list and keeps the last matching index, so exactly one entry goes
            // per call. For example, queue tlds [com, net, com] and job com remove index 2 and
            // leave [com, net].
            int index = -1;
            int i = 0;
            for (var t : viewModel.jobs) {
                if (Intrinsics.areEqual(job.getTld(), t.getTld())) {
                    index = i;
                }
                i++;
            }
            if (index >= 0) viewModel.jobs.remove(index);
        }

        @Override
        public final JSONObject doInBackground(String... params) {
            Intrinsics.checkNotNullParameter(params, "params");
            JSONObject result = null;
            // A blank url means onPreExecute found no context; the request is skipped and the null
            // result is handled as an error.
            if (!kotlin.text.StringsKt.isBlank(url)) {
                var str = params[0];
                Intrinsics.checkNotNull(str);
                var body = okhttp3.RequestBody.create(str, mediaType);
                var builder = new okhttp3.Request.Builder();
                builder.url(url);
                builder.method("POST", body);
                var request = builder.build();
                logMessage("ProgressTask 500 " + str);
                try {
                    // Each round waits half a second before posting, so chained rounds are at
                    // least 500 ms apart. An interrupt is rethrown unchecked and escapes
                    // doInBackground.
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    throw sneakyThrow(e);
                }
                // Network failures, a null body and non-JSON text all land in the catch, and
                // result stays null.
                try {
                    if (client == null) {
                        result = null;
                    } else {
                        var response = client.newCall(request).execute();
                        var responseBody = response.body();
                        Intrinsics.checkNotNull(responseBody);
                        var json = responseBody.string();
                        result = new JSONObject(json);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    logMessage(e.toString());
                }
            }
            return result;
        }

        @Override
        public final void onPostExecute(JSONObject obj) {
            try {
                super.onPostExecute(obj);
                // A null result (no reply, or one that is not JSON) ends the polling: the loading
                // stops and an error is shown.
                if (obj != null) {
                    // A reply without "datas" ends the loading state without an error and without
                    // another poll, leaving the queue as it is.
                    if (!obj.has("datas")) {
                        if (listener != null) listener.onLoadingChanged(false);
                    } else {
                        // The cast on the next lines assumes the JobsResult type token describes a
                        // SearchJob array.
                        var datas = new com.google.gson.Gson().fromJson(obj.get("datas").toString(), com.google.gson.reflect.TypeToken.get(new JobsResult().getType()));
                        Intrinsics.checkNotNullExpressionValue(datas, "fromJson(...)");
                        var jobs = (SearchJob[]) datas;
                        var i = 0;
                        for (var job : jobs) {
                            // Incremented first, so i - 1 is the zero-based index used in log
                            // lines.
                            i++;
                            String status = job.getStatus();
                            // FAILURE and SUCCESS jobs both become rows and leave the queue. A
                            // failure also calls onError(null) once per failed job; a SUCCESS
                            // error field is only logged. Any other status stays queued for the
                            // next round.
                            if (Intrinsics.areEqual(status, "FAILURE")) {
                                addRow(SearchFragment.this, job);
                                removeJob(job);
                                if (listener != null) listener.onError(null);
                            } else if (Intrinsics.areEqual(status, "SUCCESS")) {
                                addRow(SearchFragment.this, job);
                                removeJob(job);
                                var error = job.getError();
                                if (error != null) logMessage("error: " + error);
                            } else {
                                logMessage("progressing job " + (i - 1) + ": " + job);
                            }
                        }
                        logMessage("ProgressTask jobs: " + viewModel.jobs.size());
                        // The empty queue ends polling: loading stops and, in TOP mode, the more
                        // link appears. Otherwise the chain continues with a new task.
                        if (viewModel.jobs.size() < 1) {
                            if (listener != null) listener.onLoadingChanged(false);
                            if (viewModel.sortOrder == SearchMode.TOP) binding.moreLink.setVisibility(View.VISIBLE);
                        } else startProgressTask();
                    }
                } else if (listener != null) {
                    listener.onLoadingChanged(false);
                    listener.onError(null);
                }
            } catch (JSONException e) {
                // A JSONException from obj.get is rethrown unchecked on the UI thread instead of
                // being reported.
                throw sneakyThrow(e);
            }
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            if (listener != null) listener.onLoadingChanged(true);
            // Built on the UI thread before the background step; without a context url stays ""
            // and no request is made.
            if (getContext() != null) {
                var str = getContext().getString(R.string.api_url);
                if (str != null) url = str + "/search/domainsProgress";
            }
        }
    }

    /**
     * The first request of a search. The constructor throws through checkNotNull if the fragment
     * has no context.
     */
    public final class SearchTask extends AsyncTask<String, Void, JSONObject> {
        public String url;
        public final okhttp3.OkHttpClient client;

        public SearchTask() {
            var context = getContext();
            Intrinsics.checkNotNull(context);
            client = DatabaseHolder.instance.get(context).store;
        }

        @Override
        public final JSONObject doInBackground(String... params) {
            Intrinsics.checkNotNullParameter(params, "params");
            String str = params[0];
            Intrinsics.checkNotNull(str);
            // url is reset in every onPreExecute, so the parameters do not pile up. For example,
            // keyword "abc" with type "all" gives
            // <api_url>/search/domainsSearch?domain=abc&type=all, and type "x" becomes &type=top.
            url += "?domain=" + str;
            if (params.length > 1) {
                var type = (searchTypes.indexOf(params[1]) < 0) ? "top" : params[1];
                url += "&type=" + type;
            }
            logMessage("Request " + url);
            JSONObject result = null;
            var builder = new okhttp3.Request.Builder();
            builder.url(url);
            var request = builder.build();
            try {
                // Any failure here, including a non-JSON reply, leaves result null; onPostExecute
                // then stops loading and reports an error.
                var response = client.newCall(request).execute();
                var responseBody = response.body();
                Intrinsics.checkNotNull(responseBody);
                var json = responseBody.string();
                result = new JSONObject(json);
            } catch (Exception e) {
                e.printStackTrace();
                logMessage(e.toString());
            }
            return result;
        }

        @Override
        public final void onPostExecute(JSONObject obj) {
            try {
                super.onPostExecute(obj);
                if (obj == null) {
                    if (listener != null) listener.onLoadingChanged(false);
                    if (listener != null) listener.onError(null);
                } else {
                    logMessage("SearchTask result: " + obj);
                    var gson = new com.google.gson.Gson();
                    // The server's sld replaces the query, and later progress bodies and adapter
                    // rows use it.
                    viewModel.query = obj.get("sld").toString();
                    adapter.setSld(viewModel.query);
                    var datas = gson.fromJson(obj.get("datas").toString(), com.google.gson.reflect.TypeToken.get(new SearchJobsResult().getType()));
                    Intrinsics.checkNotNullExpressionValue(datas, "fromJson(...)");
                    var jobs = (SearchJob[]) datas;
                    var i = 0;
                    for (var job : jobs) {
                        i++;
                        // A job with a JOBID and a non-null status is only logged and skipped. A
                        // JOBID with a null status falls through to the final branch and is
                        // queued.
                        if (job.getJOBID() != null) {
                            logMessage("pending job " + (i - 1) + ":\n" + job);
                            if (job.getStatus() != null) continue;
                        }
                        // A job without a JOBID is sorted by status: FAILURE and SUCCESS become
                        // rows at once, and anything else is queued for polling.
                        String status = job.getStatus();
                        if (Intrinsics.areEqual(status, "FAILURE")) {
                            addRow(SearchFragment.this, job);
                            logMessage("FAILURE job " + (i - 1) + ":\n" + job);
                        } else if (Intrinsics.areEqual(status, "SUCCESS")) {
                            addRow(SearchFragment.this, job);
                            var error = job.getError();
                            if (error != null) logMessage("error: " + error);
                            logMessage("SUCCESS job " + (i - 1) + ":\n" + job);
                        } else {
                            viewModel.jobs.add(job);
                            logMessage("progressing job " + (i - 1) + ":\n" + job);
                        }
                    }
                    // Logs how many jobs the server returned, not how many are still pending.
                    logMessage("SearchTask jobs: " + jobs.length);
                    // Polling starts only if at least one job was queued; otherwise the search
                    // ends here.
                    if (viewModel.jobs.size() < 1) {
                        if (listener != null) listener.onLoadingChanged(false);
                        if (viewModel.sortOrder == SearchMode.TOP) binding.moreLink.setVisibility(View.VISIBLE);
                    } else startProgressTask();
                }
            } catch (JSONException e) {
                throw sneakyThrow(e);
            }
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            // getString throws if the fragment is detached when the task starts.
            url = getString(R.string.api_url) + "/search/domainsSearch";
            if (listener != null) listener.onLoadingChanged(true);
            // Clears the queue and query of any previous search so polling covers only this
            // search's jobs.
            viewModel.jobs.clear();
            viewModel.query = "";

            hideKeyboard();
            // The button stays disabled during the search; the text watcher re-enables it once the
            // normalized text differs from lastKeyword.
            binding.searchButton.setEnabled(false);
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        var viewModelStore = getViewModelStore();
        // The view model lookup below needs the fragment to be attached.
        if (!isAdded()) {
            throw new IllegalStateException("Can't access ViewModels from detached fragment");
        }
        // the default view model factory is created once, with the Application if one is found
        if (defaultFactory == null) {
            Context applicationContext = requireContext().getApplicationContext();
            Application application = null;
            // Unwraps ContextWrapper layers until an Application is found. If none is found, the
            // factory gets null and AndroidViewModel types cannot be created.
            while (applicationContext instanceof ContextWrapper) {
                if (applicationContext instanceof Application) {
                    application = (Application) applicationContext;
                    break;
                }
                applicationContext = ((ContextWrapper) applicationContext).getBaseContext();
            }
            if (application == null && Log.isLoggable("FragmentManager", Log.DEBUG)) {
                Log.d("FragmentManager",
                        "Could not find Application instance from Context " + requireContext().getApplicationContext()
                        + ", you will not be able to use AndroidViewModel with the default ViewModelProvider.Factory");
            }
            // Cached in the field so later calls on this fragment reuse the same factory.
            defaultFactory = new SavedStateViewModelFactory(application, this, getArguments());
        }
        // Keyed by the fragment's ViewModelStore, so the same SearchViewModel comes back after
        // recreation, with its jobs, rows and query.
        var provider = new ViewModelProvider(viewModelStore, defaultFactory, getDefaultViewModelCreationExtras());
        viewModel = provider.get(SearchViewModel.class);
        binding.resultList.setLayoutManager(new LinearLayoutManager(requireContext()));
        // Built from view model data, so rows from before a recreation show again.
        adapter = new SearchAdapter(viewModel.query, viewModel.savedJobs, getPref().getSkuPrices());
        binding.resultList.setAdapter(adapter);

        binding.keywordInput.setOnKeyListener(new EnterKeyListener(this, 1));
        binding.keywordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {}
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The edit icon shows only while the normalized keyword is empty; resource 0
                // removes the drawable.
                int image = R.drawable.ic_edit;
                if (s != null) {
                    var keyword = getKeyword();
                    // Needs more than two characters and a change from the last search. For
                    // example, "ab" keeps the button off, and "abc" right after searching "abc"
                    // also keeps it off.
                    boolean search = keyword.length() > 2 && !Intrinsics.areEqual(viewModel.lastKeyword, keyword);
                    binding.searchButton.setEnabled(search);
                    if (keyword.length() > 0) image = 0;
                }
                binding.keywordInput.setCompoundDrawablesWithIntrinsicBounds(image, 0, 0, 0);
            }
        });
        binding.searchButton.setOnClickListener(new BackClickListener(5, this));
        binding.actionButton.setOnClickListener(new ActionClickListener(this, 2));
        var paint = binding.moreLink.getPaint();
        if (paint != null) paint.setUnderlineText(true);
        binding.moreLink.setOnClickListener(new LoginClickListener(6, this));
        // In MORE mode the link to load more results is hidden.
        if (viewModel.sortOrder == SearchMode.MORE) binding.moreLink.setVisibility(View.GONE);
        final var authed = getResources().getBoolean(R.bool.authed);
        // The boolean resource decides whether the banner and action button show.
        if (authed) {
            binding.banner.root.setVisibility(View.GONE);
            binding.actionButton.setVisibility(View.GONE);
        } else {
            binding.banner.root.setVisibility(View.VISIBLE);
            binding.actionButton.setVisibility(View.VISIBLE);
        }
        logScreenView("Search", this);
        // Argument-driven search runs only on first creation. On recreation the saved queue
        // restarts polling, for example after a rotation mid-search.
        if (savedInstanceState == null) {
            var bundle = getArguments();
            if (bundle != null) {
                var keyword = bundle.getString("word");
                if (keyword != null) {
                    logMessage("keyword " + keyword + " (" + keyword.length() + ")");
                    // An empty "word" argument hides the more link and starts no search.
                    if (keyword.length() == 0) {
                        binding.moreLink.setVisibility(View.GONE);
                    } else {
                        // setText fires the text watcher first; then execute runs onPreExecute at
                        // once, which disables the button, and only afterwards is lastKeyword
                        // updated.
                        binding.keywordInput.setText(keyword);
                        var searchKeyword = getKeyword();
                        new SearchTask().execute(searchKeyword);
                        viewModel.lastKeyword = searchKeyword;
                    }
                }
            }
        } else if (viewModel.jobs.size() > 0) {
            startProgressTask();
        }
    }

    @Override
    public final void onAttach(android.content.Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        // The host must implement the callback interface; any other context fails attachment with
        // a RuntimeException.
        if (context instanceof OnFragmentCommunicationListener) {
            listener = (OnFragmentCommunicationListener) context;
        } else {
            throw new RuntimeException(context + " must implement OnFragmentCommunicationListener");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        var view = inflater.inflate(R.layout.fragment_search, container, false);
        // Tracks the view currently being looked up, so the exception below names the first
        // missing one. For example, a layout without keyword_input reports that ID.
        int id = R.id.back_button;
        var actionButton = (MaterialButton) ViewBindings.findChildViewById(view, R.id.back_button);
        if (actionButton != null) {
            id = R.id.button;
            var searchButton = (MaterialButton) ViewBindings.findChildViewById(view, R.id.button);
            if (searchButton != null) {
                id = R.id.divider;
                if (ViewBindings.findChildViewById(view, R.id.divider) != null) {
                    id = R.id.search_box;
                    if (ViewBindings.findChildViewById(view, R.id.search_box) != null) {
                        id = R.id.keyword_input;
                        var keywordInput = (EditText) ViewBindings.findChildViewById(view, R.id.keyword_input);
                        if (keywordInput != null) {
                            id = R.id.included;
                            var bannerView = ViewBindings.findChildViewById(view, R.id.included);
                            if (bannerView != null) {
                                var banner = IncludedBinding.bind(bannerView);
                                id = R.id.result_list;
                                var resultList = (RecyclerView) ViewBindings.findChildViewById(view, R.id.result_list);
                                if (resultList != null) {
                                    id = R.id.more_link;
                                    var moreLink = (TextView) ViewBindings.findChildViewById(view, R.id.more_link);
                                    if (moreLink != null) {
                                        // Assumes the inflated root is a ConstraintLayout.
                                        var root = (ConstraintLayout) view;
                                        binding = new SearchBinding(root, actionButton, searchButton, keywordInput, banner, resultList, moreLink);
                                        return root;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Tasks that finish after detach see null, and every callback site checks for it before
        // use.
        listener = null;
    }

    /**
     * Host callbacks. The shown code calls only onLoadingChanged and onError, always with a null
     * error text.
     */
    public interface OnFragmentCommunicationListener {
        void onLoadingChanged(boolean loading);
        void onFinished();
        void onError(String error);
        void onKeywordSelected(String fqdn);
    }
}
