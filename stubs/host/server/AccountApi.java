// Stand-in for the web server's accounts: sign-up, sessions (PHPSESSID), password-reset requests and the pages they lead to, kept in memory.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class AccountApi {
    private static final String BASE = "http://localhost:" + AppServer.PORT;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** email -> password */
    private static final Map<String, String> accounts = new ConcurrentHashMap<>();
    /** session id -> email ("" until someone signs in on it) */
    private static final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** reset link token -> email */
    private static final Map<String, String> resetLinks = new ConcurrentHashMap<>();

    static void register(HttpServer server) {
        server.createContext("/signup/register", AccountApi::signUp);
        server.createContext("/session/start", AccountApi::logIn);
        server.createContext("/signup/reqresetpwd", AccountApi::requestReset);
        server.createContext("/session/login", AccountApi::resetLink);
        server.createContext("/session/page", AccountApi::page);
    }

    private static void signUp(HttpExchange exchange) throws IOException {
        Map<String, String> fields = AppServer.fields(exchange);
        String email = email(fields);
        String password = fields.getOrDefault("password", "");
        // Bad input: an address without a top-level domain of two letters or more, or a password under six characters.
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[a-z]{2,}") || password.length() < 6) {
            answer(exchange, null, Map.of("status", 0, "error", "3"));
        } else if (accounts.putIfAbsent(email, password) != null) {
            answer(exchange, null, Map.of("status", 0, "error", "2"));
        } else {
            answer(exchange, email, Map.of("status", 1, "url", next(fields)));
        }
    }

    private static void logIn(HttpExchange exchange) throws IOException {
        Map<String, String> fields = AppServer.fields(exchange);
        String email = email(fields);
        if (fields.getOrDefault("password", "").equals(accounts.get(email))) {
            // A login also keeps the language in a cookie, set after the session's.
            AppServer.reply(exchange, 200, "application/json", GSON.toJson(Map.of("status", 1, "url", next(fields))),
                    "Set-Cookie", cookie(email), "Set-Cookie", "lang=" + fields.getOrDefault("language", "") + "; path=/");
        } else {
            answer(exchange, null, Map.of("status", 0, "error", "Wrong e-mail or password."));
        }
    }

    private static void requestReset(HttpExchange exchange) throws IOException {
        String email = email(AppServer.fields(exchange));
        if (email.length() > 254) {
            // No mail can go to an address over 254 characters (RFC 5321): the mailer fails and the host hangs up.
            exchange.close();
        } else if (!accounts.containsKey(email)) {
            AppServer.reply(exchange, 200, "application/json", GSON.toJson(Map.of("status", 0, "error", "2")));
        } else {
            String token = UUID.randomUUID().toString().replace("-", "");
            resetLinks.put(token, email);
            System.out.println("reset mail to " + email + ": " + BASE + "/session/login?auth=" + token);
            AppServer.reply(exchange, 200, "application/json", GSON.toJson(Map.of("status", 1)));
        }
    }

    /** The link of a reset mail: signs its owner in once, to choose a new password. */
    private static void resetLink(HttpExchange exchange) throws IOException {
        String email = resetLinks.remove(AppServer.fields(exchange).getOrDefault("auth", ""));
        if (email == null) {
            AppServer.reply(exchange, 200, "text/html; charset=utf-8", html("This link is no longer valid."));
        } else {
            AppServer.reply(exchange, 200, "text/html; charset=utf-8", html("Signed in as " + email + ". Choose a new password."),
                    "Set-Cookie", cookie(email));
        }
    }

    /** The pages that sign-up and login hand out, for the session in the cookie. */
    private static void page(HttpExchange exchange) throws IOException {
        Map<String, String> fields = AppServer.fields(exchange);
        String email = "";
        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        for (String cookie : (cookies == null ? "" : cookies).split(";")) {
            String[] pair = cookie.trim().split("=", 2);
            if (pair.length == 2 && pair[0].equals("PHPSESSID")) email = sessions.getOrDefault(pair[1], "");
        }
        String where = fields.containsKey("fqdn") ? "Transfer of " + fields.get("fqdn") : "Page " + fields.getOrDefault("goto", "");
        AppServer.reply(exchange, 200, "text/html; charset=utf-8",
                html(where + (email.isEmpty() ? ": not signed in." : ": signed in as " + email + ".")));
    }

    private static String email(Map<String, String> fields) {
        return fields.getOrDefault("email", "").trim().toLowerCase(Locale.ROOT);
    }

    /** Where the web screen goes next: the transfer of the chosen domain, else the page asked for. */
    private static String next(Map<String, String> fields) {
        String fqdn = fields.getOrDefault("fqdn", "");
        return BASE + "/session/page?" + (fqdn.isEmpty()
                ? "goto=" + URLEncoder.encode(fields.getOrDefault("goto", ""), StandardCharsets.UTF_8)
                : "fqdn=" + URLEncoder.encode(fqdn, StandardCharsets.UTF_8));
    }

    /** Every answer opens a session, as the host does; it belongs to the email when one signed in. */
    private static void answer(HttpExchange exchange, String email, Map<String, Object> json) throws IOException {
        AppServer.reply(exchange, 200, "application/json", GSON.toJson(json), "Set-Cookie", cookie(email));
    }

    private static String cookie(String email) {
        String id = UUID.randomUUID().toString().replace("-", "");
        sessions.put(id, email == null ? "" : email);
        return "PHPSESSID=" + id + "; path=/";
    }

    private static String html(String text) {
        String escaped = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<!DOCTYPE html><html><body><p>" + escaped + "</p></body></html>";
    }
}
