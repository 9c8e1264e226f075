// Stand-in for the web server's receipt verification: POST /payment/googleVerify checks a Play
// receipt against the Play stand-in (billing.PlayBilling) and remembers the tokens it has verified;
// /payment/order shows a verified order.
package server;

import billing.PlayBilling;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

final class PaymentApi {
    /** Verified receipts: purchase token to order id. */
    private static final Map<String, String> orders = new ConcurrentHashMap<>();

    /** The answer the app reads as IabResponse. */
    static final class Answer {
        int status;
        String message;
        String url = "";
        String purchaseToken;
    }

    static void register(HttpServer server) {
        server.createContext("/payment/googleVerify", PaymentApi::verify);
        server.createContext("/payment/order", exchange -> {
            String id = AppServer.fields(exchange).getOrDefault("id", "");
            boolean known = orders.containsValue(id);
            AppServer.reply(exchange, known ? 200 : 404, "text/html; charset=utf-8",
                    known ? "<html><body><h1>Order " + id.replaceAll("[^\\w.-]", "") + " is paid</h1></body></html>" : "no such order");
        });
    }

    /** Form field data: Base64 of the JSON of IabParams; its receipt is the purchase's JSON. */
    private static void verify(HttpExchange exchange) throws IOException {
        Answer answer = new Answer();
        try {
            String data = AppServer.fields(exchange).get("data");
            JsonObject params = JsonParser.parseString(
                    new String(Base64.getMimeDecoder().decode(data), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject receipt = JsonParser.parseString(params.get("receipt").getAsString()).getAsJsonObject();
            String product = params.get("productId").getAsString();
            String token = receipt.get("purchaseToken").getAsString();
            if (!params.get("packageName").getAsString().equals(receipt.get("packageName").getAsString())
                    || !product.equals(receipt.get("productId").getAsString()) || token.isEmpty()) {
                throw new IllegalArgumentException("receipt does not match");
            }
            answer.purchaseToken = token;
            String order = receipt.has("orderId") ? receipt.get("orderId").getAsString() : token;
            // As the real server asks Play, a receipt not yet treated must be one that Play sold.
            JSONObject sold = PlayBilling.owned(token);
            if (!orders.containsKey(token) && (sold == null || !product.equals(sold.optString("productId")))) {
                throw new IllegalArgumentException("Play sold no such purchase");
            }
            if (orders.putIfAbsent(token, order) == null) {
                answer.status = 1;
                answer.message = "Thank you! Your payment for " + product + " is received (order " + order + ").";
                answer.url = "http://localhost:" + AppServer.PORT + "/payment/order?id=" + order;
            } else {
                answer.message = "This purchase was already treated (order " + orders.get(token) + ").";
            }
        } catch (RuntimeException e) {
            answer.message = "The receipt could not be checked. Please write to support@mail.example.";
        }
        AppServer.reply(exchange, 200, "application/json", new Gson().toJson(answer));
    }
}
