/*
 * Stand-in for the app's REST servers, which cannot be had here. It is not the real service: a
 * small HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver) with in-memory state loaded
 * from seed.json, answering the endpoints the app calls (chat API, explore API, menu API, store
 * payment API under /store, payment gateway /txns) with their rules: OTP check, bill and order
 * totals, coupons, points and wallet balances. Payments stay pending until a test calls markPaid.
 *
 * Use: ApiServer server = ApiServer.start();
 *      System.setProperty("goodbox.server", server.url());   // before AppConfig2 builds its URLs
 *      ... server.otpFor(phone), server.markPaid(orderId) ...
 *      server.stop();
 */
package standin.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The HTTP side: reads each request (query, form, JSON or multipart body), hands it to
 * {@link ApiState} by method and path, and writes the answer. The test hooks are at the end.
 */
public class ApiServer {

    private final HttpServer server;
    private final ExecutorService executor;
    private final ApiState state = new ApiState();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private ApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-api");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        state.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Starts a server with fresh state from the seed on a free port of 127.0.0.1. */
    public static ApiServer start() {
        try {
            ApiServer s = new ApiServer();
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start the API stand-in", e);
        }
    }

    /** "http://127.0.0.1:PORT": the value of the app's "goodbox.server" setting. */
    public String url() {
        return state.serverUrl;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // ------------------------------------------------------------------ request reading

    private static class Request {
        String method;
        String path;
        Map<String, String> query = new HashMap<>();
        Map<String, String> form = new HashMap<>();
        JsonElement json;
        byte[] body;
        String contentType = "";
        Map<String, Part> parts = new HashMap<>();
        String authToken;

        JsonObject jsonObject() {
            return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        }
    }

    private static class Part {
        String contentType;
        String fileName;
        byte[] data;
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) return map;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static void parseMultipart(Request req) {
        int b = req.contentType.indexOf("boundary=");
        if (b < 0) return;
        String boundary = req.contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(req.body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 2 <= req.body.length && req.body[start] == '-' && req.body[start + 1] == '-') break;
            int headersEnd = indexOf(req.body, headerEnd, start);
            if (headersEnd < 0) break;
            int next = indexOf(req.body, delimiter, headersEnd + 4);
            if (next < 0) break;
            String headers = new String(req.body, start, headersEnd - start, StandardCharsets.ISO_8859_1);
            int dataEnd = next - 2; // the CRLF before the delimiter
            Part part = new Part();
            part.data = java.util.Arrays.copyOfRange(req.body, headersEnd + 4, Math.max(headersEnd + 4, dataEnd));
            String name = null;
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-disposition:")) {
                    for (String attr : line.split(";")) {
                        attr = attr.trim();
                        if (attr.startsWith("name=")) name = attr.substring(5).replace("\"", "");
                        if (attr.startsWith("filename=")) part.fileName = attr.substring(9).replace("\"", "");
                    }
                } else if (lower.startsWith("content-type:")) {
                    part.contentType = line.substring(13).trim();
                }
            }
            if (name != null) req.parts.put(name, part);
            pos = next;
        }
    }

    private Request read(HttpExchange exchange) throws IOException {
        Request req = new Request();
        req.method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
        req.path = exchange.getRequestURI().getPath();
        req.query = parseForm(exchange.getRequestURI().getRawQuery());
        req.body = readAll(exchange.getRequestBody());
        String ct = exchange.getRequestHeaders().getFirst("Content-Type");
        req.contentType = ct == null ? "" : ct;
        req.authToken = exchange.getRequestHeaders().getFirst("X-GDBX-AUTHTOKEN");
        String lower = req.contentType.toLowerCase(Locale.ROOT);
        if (lower.startsWith("application/x-www-form-urlencoded")) {
            req.form = parseForm(new String(req.body, StandardCharsets.UTF_8));
        } else if (lower.startsWith("multipart/")) {
            parseMultipart(req);
        } else if (req.body.length > 0) {
            try {
                req.json = JsonParser.parseString(new String(req.body, StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                req.json = null;
            }
        }
        return req;
    }

    // ------------------------------------------------------------------ answering

    private static class Answer {
        int status = 200;
        String contentType = "application/json; charset=UTF-8";
        byte[] body;

        static Answer json(JsonElement e) {
            Answer a = new Answer();
            a.body = e.toString().getBytes(StandardCharsets.UTF_8);
            return a;
        }

        static Answer html(String title, String bodyHtml) {
            Answer a = new Answer();
            a.contentType = "text/html; charset=UTF-8";
            a.body = ("<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\"><title>" + title
                    + "</title></head><body><h3>" + title + "</h3>" + bodyHtml + "</body></html>").getBytes(StandardCharsets.UTF_8);
            return a;
        }

        static Answer empty() {
            Answer a = new Answer();
            a.status = 204;
            return a;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            Request req = read(exchange);
            requests.add(req.method + " " + req.path);
            answer = route(req);
            if (answer == null) {
                JsonObject body = new JsonObject();
                body.addProperty("status", 1);
                body.addProperty("error", "Not found: " + req.method + " " + req.path);
                answer = Answer.json(body);
                answer.status = 404;
            }
        } catch (ApiState.Failure f) {
            answer = Answer.json(f.body);
            answer.status = f.status;
        } catch (RuntimeException e) {
            JsonObject body = new JsonObject();
            body.addProperty("status", 1);
            body.addProperty("error", String.valueOf(e));
            answer = Answer.json(body);
            answer.status = 500;
        }
        exchange.getResponseHeaders().set("Content-Type", answer.contentType);
        if (answer.body == null) {
            exchange.sendResponseHeaders(answer.status, -1);
        } else {
            exchange.sendResponseHeaders(answer.status, answer.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer.body);
            }
        }
        exchange.close();
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        return o;
    }

    private static String escape(String s) {
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private Answer route(Request req) {
        String p = req.path;
        boolean post = "POST".equals(req.method);
        boolean get = "GET".equals(req.method);
        JsonObject body = req.jsonObject();
        Map<String, String> f = req.form;

        if (p.startsWith("/store/")) return routeStore(req, p.substring("/store".length()));

        // payment gateway
        if (post && p.equals("/txns")) return Answer.json(state.createTxn(f));
        if (get && p.startsWith("/txns/") && p.endsWith("/authenticate")) {
            String txnId = p.substring("/txns/".length(), p.length() - "/authenticate".length());
            String status = state.txnStatus(txnId);
            if (status == null) return null;
            String script = "CHARGED".equals(status)
                    ? "<script>if(window.PaymentAndroid){PaymentAndroid.handlePaymentResponse('SUCCESS','" + txnId + "');}</script>"
                    : "";
            return Answer.html("Payment " + ("CHARGED".equals(status) ? "successful" : "pending"),
                    "<p id=\"status\">" + escape(status) + "</p><p>Order " + escape(state.txnOrder(txnId)) + "</p>" + script);
        }

        // sign-in
        if (post && p.equals("/goodbox/otp")) return Answer.json(state.sendOtp(body, false));
        if (post && p.equals("/goodbox/otp-call")) return Answer.json(state.sendOtp(body, true));
        if (post && p.equals("/goodbox/newuser")) return Answer.json(state.newUser(body));
        if (post && p.equals("/goodbox/token-audit")) {
            state.audit(body);
            return Answer.json(ok());
        }
        if (post && p.equals("/goodbox/dump")) {
            dumps.add(new String(req.body, StandardCharsets.UTF_8));
            return Answer.json(ok());
        }

        // businesses and config
        if (post && p.equals("/api/appConfig/")) {
            return Answer.json(state.appConfig(req.query.get("package"), ApiState.parseInt(req.query.get("ver"), 0)));
        }
        if (post && p.equals("/goodbox/get_business_photos")) return Answer.json(state.photos(body));
        if (post && p.equals("/api/get_business_details/")) return Answer.json(state.businessDetails(body));
        if (post && p.equals("/api/get_business_group_details/")) return Answer.json(state.groupDetails(body));
        if (post && p.equals("/api/geofences/")) return Answer.json(state.geofences(body));
        if (get && p.equals("/api/fencetrip/")) return Answer.json(state.fenceTrip(req.query.get("geofenceId")));
        if (post && p.equals("/appview/layouts/json")) return Answer.json(state.exploreLayouts(body));

        // user data
        if (get && p.equals("/api/quick_response/")) return Answer.json(state.quickResponses(req.query.get("supplierId")));
        if (post && p.equals("/api/quick_response/")) return Answer.json(state.addQuickResponse(body));
        if (post && p.equals("/api/user_details/")) return Answer.json(state.userDetails(body));
        if (post && p.equals("/api/image_resize/")) {
            Part image = req.parts.get("image");
            return Answer.json(state.storeImage(image == null ? null : image.data, image == null ? null : image.contentType,
                    image == null ? null : image.fileName));
        }
        if (get && p.startsWith("/media/")) {
            String name = p.substring("/media/".length());
            byte[] data = state.media(name);
            if (data == null) return null;
            Answer a = new Answer();
            a.contentType = state.mediaType(name);
            a.body = data;
            return a;
        }

        // pages and scripts the app caches for its web screens (appConfig's searchHtmlNew / searchJSNew)
        if (get && p.equals("/web/search")) return Answer.json(state.searchBusinesses(req.query.get("q")));
        if (get && p.startsWith("/web/")) {
            String page = state.webPage(p.substring("/web/".length()));
            if (page == null) return null;
            Answer a = new Answer();
            a.contentType = p.endsWith(".js") ? "application/javascript; charset=UTF-8" : "text/html; charset=UTF-8";
            a.body = page.getBytes(StandardCharsets.UTF_8);
            return a;
        }

        // a business's quick-order page (its quickOrderUrl), which the app's web menu tab shows
        if (get && p.startsWith("/qo/")) {
            String id = p.substring("/qo/".length());
            String page = state.quickOrderPage(id);
            return page == null ? null : Answer.html(state.nameOfBusiness(id), page);
        }

        // menu orders
        if (p.equals("/api/order/")) {
            if (get) return Answer.json(state.getOrder(req.query.get("menuOrderId")));
            if ("PUT".equals(req.method)) return Answer.json(state.putOrder(body));
            if (post) return Answer.json(state.updateOrder(body));
        }

        // private apps
        if (get && p.matches("/api/[^/]+/request_privacy/")) {
            return Answer.json(state.requestPrivacy(p.split("/")[2], state.userByToken(req.authToken)));
        }
        if (post && p.matches("/api/[^/]+/verify_privacy/")) return Answer.json(state.verifyPrivacy(p.split("/")[2], body));

        // menus
        if (post && p.equals("/api/menu/")) return Answer.json(state.menu(f.get("businessId")));
        if (post && p.equals("/api/menu_items/")) {
            return Answer.json(state.menuItems(f.get("businessId"), f.get("category"), ApiState.parseInt(f.get("offset"), 0)));
        }
        if (post && p.equals("/api/search_menu/")) return Answer.json(state.searchMenu(f.get("query"), f.get("businessId")));
        if (post && p.equals("/api/validate_order/")) return Answer.json(state.validateOrder(f.get("businessId"), f.get("itemIds")));
        if (post && p.equals("/api/delivery_pricing/")) {
            return Answer.json(state.deliveryPricing(f.get("businessId"), f.get("order"), f.get("address")));
        }

        // the signed-in user's web pages (purchase history, reward points, wallets), by the auth header
        if (get && p.startsWith("/payments/")) {
            String user = state.userByToken(req.authToken);
            if (user == null) {
                Answer a = Answer.html("Please sign in", "<p>Sign in to the app to see this page.</p>");
                a.status = 401;
                return a;
            }
            StringBuilder rows = new StringBuilder("<ul>");
            if (p.equals("/payments/history")) {
                for (JsonElement e : state.settledOrders(user, req.query.get("id"))) {
                    JsonObject o = e.getAsJsonObject();
                    rows.append("<li>").append(escape(state.nameOfBusiness(o.get("businessId").getAsString()))).append(": ")
                            .append(String.format(Locale.ROOT, "%.2f", o.get("amount").getAsDouble())).append(' ')
                            .append(escape(o.get("status").getAsString())).append(' ').append(escape(o.get("order_id").getAsString())).append("</li>");
                }
                return Answer.html("Payments", rows.append("</ul>").toString());
            }
            if (p.equals("/payments/points")) {
                for (Map.Entry<String, Long> e : state.pointsOf(user).entrySet()) {
                    rows.append("<li>").append(escape(state.nameOfBusiness(e.getKey()))).append(": ").append(e.getValue()).append(" points</li>");
                }
                return Answer.html("Reward Points", rows.append("</ul>").toString());
            }
            if (p.equals("/payments/wallets")) {
                for (Map.Entry<String, Double> e : state.walletsOf(user).entrySet()) {
                    rows.append("<li>").append(escape(e.getKey())).append(": ")
                            .append(String.format(Locale.ROOT, "%.2f", e.getValue())).append("</li>");
                }
                return Answer.html("Wallets", rows.append("</ul>").toString());
            }
        }
        return null;
    }

    /** The store payment API (AppConfig2.paymentApiUrl ends in /store); path is what follows /store. */
    private Answer routeStore(Request req, String p) {
        boolean post = "POST".equals(req.method);
        JsonObject body = req.jsonObject();
        Map<String, String> f = req.form;
        String customer = f.get("customerId");
        if ("GET".equals(req.method)) {
            if (p.equals("/get_nb_codes")) return Answer.json(state.netBankingCodes());
            if (p.equals("/paid")) {
                JsonObject r = state.receiptById(req.query.get("receiptId"));
                if (r == null) return null;
                return Answer.html("Payment successful", "<p>Rs " + r.get("amount").getAsDouble() + " paid.</p><p>Receipt "
                        + escape(r.get("receiptId").getAsString()) + "</p>");
            }
            if (p.equals("/upi-callback")) {
                String status = state.txnStatus(req.query.get("txn_id"));
                if (status == null) return null;
                return Answer.html("UPI payment", "<p id=\"status\">" + escape(status) + "</p>");
            }
            return null;
        }
        if (!post) return null;
        switch (p) {
            case "/add-payment-callback":
                state.recordClick(f);
                return Answer.empty();
            case "/cod_payment":
                return Answer.json(state.cashOnDelivery(customer, f.get("businessId"), f.get("displayOrderId")));
            case "/remove-coupon/store":
                return Answer.json(state.removeCoupon(f.get("invoiceNumber"), customer));
            case "/verify-coupon/store":
                return Answer.json(state.verifyCoupon(f.get("invoiceNumber"), f.get("couponCode"), customer));
            case "/bill":
                return Answer.json(state.billUpdate(body));
            case "/apppay":
                return Answer.json(state.createOrder(f));
            case "/apppay-retry":
                return Answer.json(state.retryOrder(f.get("billId")));
            case "/get_wallet_balances":
                return Answer.json(state.walletBalances(body, state.userByToken(req.authToken)));
            case "/upitxn":
                return Answer.json(state.upiTxn(f));
            case "/payclick":
                state.recordClick(f);
                return Answer.empty();
            case "/get-coupons":
                return Answer.json(state.coupons(f.get("invoiceNumber")));
            case "/verify-loyalty-points":
                return Answer.json(state.verifyPoints(f.get("invoiceNumber"), f.get("businessId"), customer));
            case "/remove-loyalty-points":
                return Answer.json(state.removePoints(f.get("invoiceNumber"), customer));
            case "/receipt":
                return Answer.json(state.receipt(body));
            case "/gbwaddmoney":
                return Answer.json(state.addMoney(null, body));
            case "/gbwpay":
                return Answer.json(state.payFromWallet(null, body));
            case "/remove-card":
                return Answer.json(state.removeCard(f.get("card_token"), customer));
            case "/delivery_reminder": {
                return Answer.json(new com.google.gson.JsonPrimitive(state.deliveryReminder(f.get("menuOrderId"))));
            }
            default:
                break;
        }
        if (p.equals("/pay") && req.contentType.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")) {
            // the web checkout page (AppConfig2.payUrl): the same order, shown as a page
            JsonObject r = state.createOrder(f);
            if (r.get("error").getAsInt() != 0) return Answer.html("Payment", "<p>" + escape(r.get("errorMessage").getAsString()) + "</p>");
            JsonObject order = r.getAsJsonObject("order");
            return Answer.html("Pay " + escape(r.get("businessName").getAsString()),
                    "<p>Amount Rs " + order.get("amount").getAsDouble() + "</p><p id=\"status\">Awaiting payment</p><p>Order "
                            + escape(order.get("order_id").getAsString()) + "</p>");
        }
        if (p.endsWith("addmoney") && p.length() > "/addmoney".length()) {
            return Answer.json(state.addMoney(p.substring(1, p.length() - "addmoney".length()), body));
        }
        if (p.endsWith("pay") && p.length() > "/pay".length()) {
            return Answer.json(state.payFromWallet(p.substring(1, p.length() - "pay".length()), body));
        }
        if (p.equals("/pay")) return Answer.json(state.payFromWallet("", body));
        if (p.equals("/addmoney")) return Answer.json(state.addMoney("", body));
        return null;
    }

    // ------------------------------------------------------------------ test hooks

    /** The sign-in code last issued for the phone, or null. */
    public String otpFor(String phone) {
        return state.otpFor(phone);
    }

    /** The text the code was "sent" with (SMS "SMS from GOODBX: 123456 is your ..." or "CALL ..."). */
    public String messageFor(String phone) {
        return state.messageFor(phone);
    }

    /** The code request_privacy last issued for a private business (what its partner passes on). */
    public String privacyCodeFor(String businessId) {
        return state.privacyCodeFor(businessId);
    }

    /** A bill from a business to a customer (the customer id is the user name sign-in gave). */
    public String createBill(String businessId, String customerId, double amount, String comments) {
        return state.createBill(businessId, customerId, amount, comments);
    }

    /** The payment gateway's word that an order is paid; returns the receipt id. */
    public String markPaid(String orderId) {
        return state.markPaid(orderId);
    }

    /** The customer's latest payment order id (for markPaid), or null. */
    public String lastOrderId(String customerId) {
        return state.lastOrderId(customerId);
    }

    /** A copy of a payment order: order_id, amount, baseAmount, couponCode, ptsUsed, status, billId, ... */
    public JsonObject order(String orderId) {
        return state.order(orderId);
    }

    public JsonObject bill(String billId) {
        return state.bill(billId);
    }

    public JsonObject receipt(String receiptId) {
        return state.receiptById(receiptId);
    }

    /** A copy of a menu order kept through /api/order/ (token, orderDump, updates). */
    public JsonObject menuOrder(String menuOrderId) {
        return state.menuOrder(menuOrderId);
    }

    public double walletBalance(String customerId, String walletId) {
        return state.walletBalance(customerId, walletId);
    }

    public void setWalletBalance(String customerId, String walletId, double balance) {
        state.setWalletBalance(customerId, walletId, balance);
    }

    public long points(String customerId, String businessId) {
        return state.points(customerId, businessId);
    }

    public void setPoints(String customerId, String businessId, long points) {
        state.setPoints(customerId, businessId, points);
    }

    public JsonArray savedCards(String customerId) {
        return state.savedCards(customerId);
    }

    /** The chat (MQTT) server sign-in hands out; default the seed's, or -Dgoodbox.mqtt.server. */
    public void setChatServer(String uri) {
        state.chatServer = uri;
    }

    /** "METHOD /path" of every request so far, in order. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private final List<String> dumps = Collections.synchronizedList(new ArrayList<String>());

    /** The bodies of the payment logs uploaded to /goodbox/dump, in order. */
    public List<String> dumps() {
        synchronized (dumps) {
            return new ArrayList<>(dumps);
        }
    }

    /** A copy of a gateway transaction: txn_id, order_id, payment_method_type, payment_method, status. */
    public JsonObject txn(String txnId) {
        return state.txn(txnId);
    }

    /** The business opens and closes at these instants (ms since the epoch), as its menu data will say. */
    public void setOpeningHours(String businessId, long openingTime, long closingTime) {
        state.setOpeningHours(businessId, openingTime, closingTime);
    }

    /** The menus are served this many items a category per page. */
    public void setMenuPageSize(int items) {
        state.setMenuPageSize(items);
    }

    /** The business's counter issues tokens for a paid receipt (see ApiState.issueTokens). */
    public void issueTokens(String receiptId, String tokens) {
        state.issueTokens(receiptId, tokens);
    }
}
