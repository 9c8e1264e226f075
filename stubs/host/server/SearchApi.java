// Stand-in for the web server's domain search (R.string.api_url): search jobs per TLD, polled until done.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Fakes domain availability. search opens one job per TLD: the TOP list for type "top", the MORE
 * list for "more", and both for any other type. Each job stores its domain and poll count by
 * JOBID. progress counts down each posted job. At zero it drops the job and marks it SUCCESS,
 * adding error "registered" for TAKEN names and for .com names of four characters or less. Unknown
 * JOBIDs get FAILURE.
 */
final class SearchApi {
    /** The TLDs of the app's default SKUs, split into the first results and the "more" ones. */
    static final List<String> TOP = List.of("com", "net", "org", "eu", "de");
    static final List<String> MORE = List.of("ovh", "ca", "ch", "co", "co.uk", "com.pt", "fr", "it", "in",
            "me", "pl", "pt", "ru", "studio", "top", "tv", "us");
    /** Registered domains; besides these, every name of four characters or less is taken under com. */
    static final Set<String> TAKEN = Set.of("google.com", "example.com", "amazon.com", "wikipedia.org",
            "example.net", "bbc.co.uk", "spiegel.de");
    /** Polls left before each job finishes, and the domain it checks, by JOBID. */
    static final Map<String, Integer> polls = new ConcurrentHashMap<>();
    static final Map<String, String> domains = new ConcurrentHashMap<>();
    private static final AtomicInteger ids = new AtomicInteger();

    static void register(HttpServer server) {
        server.createContext("/search/domainsSearch", SearchApi::search);
        server.createContext("/search/domainsProgress", SearchApi::progress);
    }

    static void search(HttpExchange exchange) throws IOException {
        Map<String, String> fields = AppServer.fields(exchange);
        String sld = fields.getOrDefault("domain", "").toLowerCase();
        String type = fields.getOrDefault("type", "top");
        List<String> tlds = new ArrayList<>();
        if (!type.equals("more")) tlds.addAll(TOP);
        if (!type.equals("top")) tlds.addAll(MORE);
        JsonArray datas = new JsonArray();
        for (String tld : tlds) {
            String id = "J" + ids.incrementAndGet();
            // Jobs finish after one or two polls, in turn.
            polls.put(id, 1 + datas.size() % 2);
            domains.put(id, sld + "." + tld);
            JsonObject job = new JsonObject();
            job.addProperty("tld", tld);
            job.addProperty("JOBID", id);
            datas.add(job);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("sld", sld);
        answer.add("datas", datas);
        AppServer.reply(exchange, 200, "application/json", answer.toString());
    }

    static void progress(HttpExchange exchange) throws IOException {
        JsonObject body = new Gson().fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8),
                JsonObject.class);
        JsonObject answer = new JsonObject();
        answer.add("sld", body == null ? null : body.get("sld"));
        JsonArray jobs = body == null || !body.has("datas") ? new JsonArray() : body.getAsJsonArray("datas");
        if (jobs.size() > 0) {
            JsonArray datas = new JsonArray();
            for (JsonElement element : jobs) {
                JsonObject job = element.getAsJsonObject().deepCopy();
                String id = job.has("JOBID") ? job.get("JOBID").getAsString() : "";
                String domain = domains.get(id);
                if (domain == null) {
                    job.addProperty("status", "FAILURE");
                    job.addProperty("error", "unknown job");
                } else if (polls.merge(id, -1, Integer::sum) <= 0) {
                    polls.remove(id);
                    domains.remove(id);
                    boolean taken = TAKEN.contains(domain)
                            || domain.endsWith(".com") && domain.length() - ".com".length() <= 4;
                    job.addProperty("status", "SUCCESS");
                    if (taken) job.addProperty("error", "registered");
                }
                datas.add(job);
            }
            answer.add("datas", datas);
        }
        AppServer.reply(exchange, 200, "application/json", answer.toString());
    }
}
