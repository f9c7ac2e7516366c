/*
 * Stand-in for the app's REST servers (which cannot be had here): the in-memory state and the
 * rules of the chat API, the explore API, the menu API, the store payment API and the payment
 * gateway, loaded from seed.json beside this file. ApiServer puts it behind HTTP.
 */
package standin.api;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * State and rules of the stand-in. Every public method is one endpoint (or one test hook); a
 * refused request throws {@link Failure} with the HTTP status to answer.
 */
public class ApiState {

    /** A refused request: the HTTP status and the JSON body to answer with. */
    public static class Failure extends RuntimeException {
        final int status;
        final JsonObject body;

        Failure(int status, String message) {
            super(message);
            this.status = status;
            this.body = new JsonObject();
            body.addProperty("status", 1);
            body.addProperty("error", message);
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final JsonObject seed;
    /** The server's own address; "{server}" in seed texts becomes this. */
    String serverUrl = "";
    String chatServer;
    private long counter = 1000;

    // chat API
    private final Map<String, JsonObject> businesses = new LinkedHashMap<>();
    private final Map<String, JsonObject> groups = new LinkedHashMap<>();
    private final Map<String, Otp> otps = new HashMap<>();
    private final Map<String, String> smsSent = new HashMap<>();
    private final Map<String, JsonObject> usersByPhone = new HashMap<>();
    private final Map<String, List<String>> quickResponses = new HashMap<>();
    private final Map<String, byte[]> media = new HashMap<>();
    private final Map<String, String> mediaTypes = new HashMap<>();
    private final Map<String, JsonObject> menuOrders = new LinkedHashMap<>();
    private final Map<String, List<String>> privacyCodes = new HashMap<>();
    private final Map<String, Map<String, JsonObject>> addresses = new HashMap<>();
    private final List<JsonObject> audits = new ArrayList<>();

    // payment API
    private final Map<String, JsonObject> bills = new LinkedHashMap<>();
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private final Map<String, JsonObject> txns = new LinkedHashMap<>();
    private final Map<String, JsonObject> receipts = new LinkedHashMap<>();
    private final Map<String, Map<String, Double>> wallets = new HashMap<>();
    private final Map<String, Map<String, Long>> points = new HashMap<>();
    private final Map<String, List<JsonObject>> cards = new HashMap<>();
    private final Map<String, Integer> couponUses = new HashMap<>();

    private static class Otp {
        String code;
        long expiresAt;
        int tries;
    }

    ApiState() {
        Reader reader = new InputStreamReader(ApiState.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8);
        seed = JsonParser.parseReader(reader).getAsJsonObject();
        long now = System.currentTimeMillis();
        for (JsonElement e : seed.getAsJsonArray("businesses")) {
            JsonObject b = e.getAsJsonObject().deepCopy();
            if (b.get("updatedAt").getAsLong() == 0) b.addProperty("updatedAt", now);
            businesses.put(b.get("supplierLoggedInId").getAsString(), b);
        }
        for (JsonElement e : seed.getAsJsonArray("groups")) {
            JsonObject g = e.getAsJsonObject().deepCopy();
            if (g.get("updatedAt").getAsLong() == 0) g.addProperty("updatedAt", now);
            g.addProperty("businessCount", g.getAsJsonArray("businessIds").size());
            groups.put(g.get("businessGroupId").getAsString(), g);
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("media").entrySet()) {
            media.put(e.getKey(), Png.solid(Integer.parseInt(e.getValue().getAsString(), 16)));
            mediaTypes.put(e.getKey(), "image/png");
        }
        chatServer = System.getProperty("goodbox.mqtt.server", seed.get("chatServer").getAsString());
    }

    // ------------------------------------------------------------------ helpers

    synchronized String nextId(String prefix) {
        return prefix + (++counter);
    }

    private String randomToken(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    /** A copy with "{server}" in every text replaced by the server's address. */
    JsonElement served(JsonElement element) {
        String text = element.toString().replace("{server}", serverUrl);
        return JsonParser.parseString(text);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static double num(JsonObject o, String key, double def) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() || (e.isJsonPrimitive() && e.getAsString().isEmpty()) ? def : e.getAsDouble();
    }

    private static boolean bool(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static double round2(double v) {
        return Math.round(v * 100.0) / 100.0;
    }

    private JsonObject rules(String businessId) {
        JsonObject r = seed.getAsJsonObject("businessRules").getAsJsonObject(businessId);
        return r == null ? new JsonObject() : r;
    }

    private JsonObject business(String businessId) {
        JsonObject b = businessId == null ? null : businesses.get(businessId);
        if (b == null) throw new Failure(404, "Unknown business " + businessId);
        return b;
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Reads a JSON object from a text; null for blank or non-object text. */
    private static JsonObject parseObject(String text) {
        if (blank(text)) return null;
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A JSONObject written by Gson on Android arrives as {"nameValuePairs": {...}}. */
    private static JsonObject unwrap(JsonElement e) {
        if (e == null || !e.isJsonObject()) return null;
        JsonObject o = e.getAsJsonObject();
        return o.has("nameValuePairs") && o.get("nameValuePairs").isJsonObject() ? o.getAsJsonObject("nameValuePairs") : o;
    }

    // ------------------------------------------------------------------ sign-in

    /** POST /goodbox/otp and /goodbox/otp-call: a code is made for the phone, kept and "sent". */
    public synchronized JsonObject sendOtp(JsonObject body, boolean call) {
        String phone = str(body, "phone");
        if (blank(phone) || !phone.trim().replace("+", "").matches("\\d{10,13}")) {
            throw new Failure(400, "Enter a valid phone number");
        }
        phone = phone.trim();
        long now = System.currentTimeMillis();
        Otp otp = otps.get(phone);
        // a resend while the code is still valid sends the same code again
        if (otp == null || otp.expiresAt < now || otp.tries >= seed.get("otpMaxTries").getAsInt()) {
            otp = new Otp();
            otp.code = String.valueOf(100000 + random.nextInt(900000));
            otps.put(phone, otp);
        }
        otp.expiresAt = now + seed.get("otpValidMinutes").getAsLong() * 60_000L;
        String text = otp.code + " is your GoodBox verification code.";
        smsSent.put(phone, (call ? "CALL " : "SMS from " + seed.get("otpSender").getAsString() + ": ") + text);
        JsonObject result = new JsonObject();
        result.addProperty("status", 0);
        result.addProperty("message", call ? "You will get a call with the code" : "Code sent by SMS");
        return result;
    }

    public synchronized String otpFor(String phone) {
        Otp otp = otps.get(phone);
        return otp == null ? null : otp.code;
    }

    public synchronized String messageFor(String phone) {
        return smsSent.get(phone);
    }

    /** POST /goodbox/newuser: checks the code and answers the credentials LoginMaster stores. */
    public synchronized JsonObject newUser(JsonObject body) {
        String phone = str(body, "phone");
        String code = str(body, "code");
        JsonObject result = new JsonObject();
        Otp otp = phone == null ? null : otps.get(phone.trim());
        long now = System.currentTimeMillis();
        if (otp == null || otp.expiresAt < now) {
            result.addProperty("status", 1);
            result.addProperty("error", "The code has expired. Please ask for a new one.");
            return result;
        }
        if (code == null || !otp.code.equals(code.trim())) {
            otp.tries++;
            if (otp.tries >= seed.get("otpMaxTries").getAsInt()) otps.remove(phone.trim());
            result.addProperty("status", 1);
            result.addProperty("error", "Wrong verification code");
            return result;
        }
        otps.remove(phone.trim());
        phone = phone.trim();
        JsonObject user = usersByPhone.get(phone);
        boolean returning = user != null;
        if (user == null) {
            user = new JsonObject();
            user.addProperty("username", nextId("u"));
            user.addProperty("phone", phone);
            usersByPhone.put(phone, user);
            String userId = user.get("username").getAsString();
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("newUserPoints").entrySet()) {
                setPoints(userId, e.getKey(), e.getValue().getAsLong());
            }
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("newUserWallets").entrySet()) {
                setWalletBalance(userId, e.getKey(), e.getValue().getAsDouble());
            }
        }
        String clientId = str(body, "clientId");
        if (blank(clientId)) clientId = "c-" + randomToken(12);
        user.addProperty("password", randomToken(16));
        user.addProperty("authtoken", randomToken(32));
        user.addProperty("clientId", clientId);
        String username = user.get("username").getAsString();

        result.addProperty("status", 0);
        result.addProperty("username", username);
        result.addProperty("password", user.get("password").getAsString());
        result.addProperty("server", chatServer);
        result.addProperty("clientId", clientId);
        result.addProperty("authtoken", user.get("authtoken").getAsString());
        result.addProperty("payment_id", username);
        result.addProperty("installType", returning ? "returning" : "new");
        JsonArray contacts = new JsonArray();
        for (JsonElement id : seed.getAsJsonArray("newUserContacts")) {
            JsonObject b = businesses.get(id.getAsString());
            if (b != null) contacts.add(served(b));
        }
        result.add("data", contacts);
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("businessRules").entrySet()) {
            if (phone.equals(str(e.getValue().getAsJsonObject(), "ownerPhone")) && businesses.containsKey(e.getKey())) {
                JsonObject own = served(businesses.get(e.getKey())).getAsJsonObject();
                own.addProperty("selfOwned", true);
                result.add("appBusinessInfo", own);
            }
        }
        return result;
    }

    /** The user whose auth token a request carries (header X-GDBX-AUTHTOKEN), or null. */
    synchronized String userByToken(String authToken) {
        if (blank(authToken)) return null;
        for (JsonObject u : usersByPhone.values()) {
            if (authToken.equals(str(u, "authtoken"))) return str(u, "username");
        }
        return null;
    }

    public synchronized void audit(JsonElement body) {
        audits.add(body == null ? new JsonObject() : body.deepCopy().getAsJsonObject());
    }

    // ------------------------------------------------------------------ config, businesses, groups

    public synchronized JsonElement appConfig(String packageName, int version) {
        return served(seed.getAsJsonObject("appConfig"));
    }

    /** POST /api/get_business_details/: by supplier id, "handle" or "miniAppId"; time asks for changes since. */
    public synchronized JsonArray businessDetails(JsonObject body) {
        String type = str(body, "type");
        long time = (long) num(body, "time", 0);
        String key = "handle".equals(type) ? "businessHandle" : "miniAppId".equals(type) ? "miniAppId" : "supplierLoggedInId";
        JsonArray result = new JsonArray();
        JsonArray ids = body != null && body.has("ids") && body.get("ids").isJsonArray() ? body.getAsJsonArray("ids") : new JsonArray();
        for (JsonElement id : ids) {
            if (id.isJsonNull()) continue;
            for (JsonObject b : businesses.values()) {
                if (id.getAsString().equals(str(b, key)) && b.get("updatedAt").getAsLong() > time) {
                    result.add(served(b));
                }
            }
        }
        return result;
    }

    /** POST /api/get_business_group_details/: by group id or handle; time asks for changes since. */
    public synchronized JsonArray groupDetails(JsonObject body) {
        long time = (long) num(body, "time", 0);
        JsonArray result = new JsonArray();
        JsonArray ids = body != null && body.has("ids") && body.get("ids").isJsonArray() ? body.getAsJsonArray("ids") : new JsonArray();
        for (JsonElement id : ids) {
            if (id.isJsonNull()) continue;
            for (JsonObject g : groups.values()) {
                if ((id.getAsString().equals(str(g, "businessGroupId")) || id.getAsString().equals(str(g, "businessGroupHandle")))
                        && g.get("updatedAt").getAsLong() > time) {
                    result.add(served(g));
                }
            }
        }
        return result;
    }

    public synchronized JsonArray photos(JsonObject body) {
        JsonElement list = seed.getAsJsonObject("photos").get(str(body, "supplierLoggedInId") == null ? "" : str(body, "supplierLoggedInId"));
        return list == null ? new JsonArray() : served(list).getAsJsonArray();
    }

    // ------------------------------------------------------------------ quick responses, images, addresses

    public synchronized JsonArray quickResponses(String supplierId) {
        JsonArray result = new JsonArray();
        for (String s : quickResponseList(supplierId)) result.add(s);
        return result;
    }

    private List<String> quickResponseList(String supplierId) {
        String key = supplierId == null ? "" : supplierId;
        List<String> list = quickResponses.get(key);
        if (list == null) {
            list = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray("quickResponses")) list.add(e.getAsString());
            quickResponses.put(key, list);
        }
        return list;
    }

    /** POST /api/quick_response/: keeps a new quick response of the user (no blank, no duplicate). */
    public synchronized JsonObject addQuickResponse(JsonObject body) {
        String text = str(body, "autoTextString");
        if (blank(text)) throw new Failure(400, "Empty quick response");
        List<String> list = quickResponseList(str(body, "supplierId"));
        if (!list.contains(text.trim())) list.add(text.trim());
        JsonObject result = new JsonObject();
        result.addProperty("status", 1);
        result.addProperty("count", list.size());
        return result;
    }

    /** POST /api/image_resize/: keeps the image and answers the address it is served at. */
    public synchronized JsonObject storeImage(byte[] data, String contentType, String fileName) {
        JsonObject result = new JsonObject();
        if (data == null || data.length == 0) {
            result.addProperty("status", 1);
            return result;
        }
        String ext = fileName != null && fileName.lastIndexOf('.') > 0 ? fileName.substring(fileName.lastIndexOf('.')).toLowerCase(Locale.ROOT) : ".jpg";
        String name = nextId("img-") + ext;
        media.put(name, data);
        mediaTypes.put(name, contentType == null ? "application/octet-stream" : contentType);
        result.addProperty("status", 0);
        result.addProperty("url", serverUrl + "/media/" + name);
        return result;
    }

    public synchronized byte[] media(String name) {
        return media.get(name);
    }

    public synchronized String mediaType(String name) {
        return mediaTypes.get(name);
    }

    /** POST /api/user_details/: the user's saved addresses, kept by tag ("create", "delete", "fetch"). */
    public synchronized JsonObject userDetails(JsonObject body) {
        String userId = str(body, "userId");
        String requestType = str(body, "requestType");
        if (blank(userId)) throw new Failure(400, "userId missing");
        Map<String, JsonObject> list = addresses.computeIfAbsent(userId, k -> new LinkedHashMap<>());
        JsonObject result = new JsonObject();
        if ("fetch".equals(requestType)) {
            long since = (long) num(body, "timeStamp", 0);
            JsonArray out = new JsonArray();
            for (JsonObject a : list.values()) {
                if (a.get("serverTime").getAsLong() > since) {
                    JsonObject copy = a.deepCopy();
                    copy.remove("serverTime");
                    out.add(copy);
                }
            }
            result.addProperty("status", 0);
            result.add("addresses", out);
            return result;
        }
        String tag = str(body, "tag");
        if (blank(tag)) {
            result.addProperty("status", 1);
            return result;
        }
        if ("delete".equals(requestType)) {
            list.remove(tag);
        } else if ("create".equals(requestType) || "update".equals(requestType)) {
            JsonObject a = body.deepCopy();
            for (String k : new String[]{"userId", "ver", "app", "requestType", "timeStamp"}) a.remove(k);
            a.addProperty("serverTime", System.currentTimeMillis());
            list.put(tag, a);
        } else {
            result.addProperty("status", 1);
            return result;
        }
        result.addProperty("status", 0);
        return result;
    }

    // ------------------------------------------------------------------ menu orders (/api/order/)

    /** PUT /api/order/: a new menu order; the answer carries the token later updates must show. */
    public synchronized JsonObject putOrder(JsonObject body) {
        String id = str(body, "menuOrderId");
        if (blank(id)) throw new Failure(400, "menuOrderId missing");
        JsonObject order = menuOrders.get(id);
        if (order != null && !String.valueOf(str(order, "customerId")).equals(String.valueOf(str(body, "customerId")))) {
            throw new Failure(409, "Order belongs to another customer");
        }
        if (order == null) {
            order = new JsonObject();
            order.addProperty("menuOrderId", id);
            order.addProperty("businessId", str(body, "businessId"));
            order.addProperty("customerId", str(body, "customerId"));
            order.addProperty("orderSource", str(body, "orderSource"));
            order.add("updates", new JsonArray());
            menuOrders.put(id, order);
        }
        order.addProperty("orderDump", str(body, "orderDump"));
        order.addProperty("token", randomToken(10));
        return orderResult(order, false);
    }

    public synchronized JsonObject getOrder(String menuOrderId) {
        JsonObject order = menuOrderId == null ? null : menuOrders.get(menuOrderId);
        if (order == null) throw new Failure(404, "Unknown order");
        return orderResult(order, true);
    }

    /** POST /api/order/: an update is taken only from the holder of the current token. */
    public synchronized JsonObject updateOrder(JsonObject body) {
        JsonObject order = menuOrders.get(String.valueOf(str(body, "menuOrderId")));
        if (order == null) throw new Failure(404, "Unknown order");
        if (!String.valueOf(str(order, "token")).equals(str(body, "currentToken"))) {
            throw new Failure(409, "The order was changed meanwhile");
        }
        if (str(body, "orderDump") != null) order.addProperty("orderDump", str(body, "orderDump"));
        if (str(body, "updateMessage") != null) order.getAsJsonArray("updates").add(str(body, "updateMessage"));
        order.addProperty("token", randomToken(10));
        return orderResult(order, true);
    }

    private JsonObject orderResult(JsonObject order, boolean withScale) {
        JsonObject r = new JsonObject();
        r.addProperty("token", str(order, "token"));
        r.addProperty("orderDump", str(order, "orderDump"));
        r.addProperty("menuOrderId", str(order, "menuOrderId"));
        if (withScale) r.addProperty("heightScaleFactor", 1);
        return r;
    }

    public synchronized JsonObject menuOrder(String menuOrderId) {
        JsonObject o = menuOrders.get(menuOrderId);
        return o == null ? null : o.deepCopy();
    }

    // ------------------------------------------------------------------ private apps

    public synchronized JsonObject requestPrivacy(String businessId, String requester) {
        business(businessId);
        String code = String.valueOf(1000 + random.nextInt(9000));
        privacyCodes.computeIfAbsent(businessId, k -> new ArrayList<>()).add(code);
        JsonObject result = new JsonObject();
        result.addProperty("status", 0);
        return result;
    }

    /** The last code request_privacy issued for the business (what the partner passes on). */
    public synchronized String privacyCodeFor(String businessId) {
        List<String> codes = privacyCodes.get(businessId);
        if (codes != null && !codes.isEmpty()) return codes.get(codes.size() - 1);
        return str(rules(businessId), "privateCode");
    }

    public synchronized JsonObject verifyPrivacy(String businessId, JsonObject body) {
        business(businessId);
        String code = str(body, "code");
        List<String> issued = privacyCodes.get(businessId);
        boolean ok = code != null && (code.trim().equals(str(rules(businessId), "privateCode"))
                || (issued != null && issued.remove(code.trim())));
        JsonObject result = new JsonObject();
        result.addProperty("status", ok ? 0 : 1);
        if (!ok) result.addProperty("error", "Wrong code");
        return result;
    }

    // ------------------------------------------------------------------ geofences, explore

    public synchronized JsonObject geofences(JsonObject body) {
        JsonObject loc = body == null ? null : unwrap(body.get("location"));
        JsonArray fences = new JsonArray();
        if (loc != null) {
            double range = seed.get("geofenceRangeKm").getAsDouble();
            for (JsonElement e : seed.getAsJsonArray("geofences")) {
                JsonObject f = e.getAsJsonObject();
                if (distanceKm(num(loc, "latitude", 0), num(loc, "longitude", 0), num(f, "latitude", 0), num(f, "longitude", 0)) <= range) {
                    JsonObject copy = f.deepCopy();
                    copy.remove("notification");
                    fences.add(copy);
                }
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("action", "replace");
        result.add("fences", fences);
        return result;
    }

    public synchronized JsonObject fenceTrip(String geofenceId) {
        for (JsonElement e : seed.getAsJsonArray("geofences")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("geofenceId").getAsString().equals(geofenceId)) {
                JsonObject result = new JsonObject();
                JsonObject n = served(f.get("notification")).getAsJsonObject();
                n.addProperty("published", System.currentTimeMillis());
                result.add("notification", n);
                return result;
            }
        }
        throw new Failure(404, "Unknown geofence");
    }

    /** POST /appview/layouts/json: the layouts of the location's city (else the default), business ids expanded. */
    public synchronized JsonObject exploreLayouts(JsonObject body) {
        JsonObject loc = body == null ? null : unwrap(body.get("location"));
        String city = str(loc, "city_name");
        JsonObject chosen = null;
        for (JsonElement e : seed.getAsJsonArray("exploreLayouts")) {
            JsonObject l = e.getAsJsonObject();
            if (city != null && city.equalsIgnoreCase(str(l, "city"))) chosen = l;
            if (chosen == null && "*".equals(str(l, "city")) && city == null) chosen = l;
        }
        if (chosen == null) {
            for (JsonElement e : seed.getAsJsonArray("exploreLayouts")) {
                if ("*".equals(str(e.getAsJsonObject(), "city"))) chosen = e.getAsJsonObject();
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("_id", str(chosen, "_id"));
        JsonArray layouts = new JsonArray();
        for (JsonElement e : chosen.getAsJsonArray("layouts")) {
            JsonObject l = served(e).getAsJsonObject();
            if ("recommended".equals(str(l, "type")) && l.has("data")) {
                JsonArray list = new JsonArray();
                for (JsonElement id : l.getAsJsonArray("data")) {
                    JsonObject b = businesses.get(id.getAsString());
                    if (b != null) list.add(served(b));
                }
                l.add("data", list);
            }
            layouts.add(l);
        }
        result.add("layouts", layouts);
        return result;
    }

    // ------------------------------------------------------------------ menus

    private JsonObject menuOf(String businessId) {
        String menuId = str(rules(businessId), "menu");
        JsonObject menu = menuId == null ? null : seed.getAsJsonObject("menus").getAsJsonObject(menuId);
        return menu == null ? null : served(menu).getAsJsonObject();
    }

    private JsonObject menuResult(String status, String error) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        if (error != null) r.addProperty("error", error);
        r.addProperty("currentTime", System.currentTimeMillis());
        JsonObject outer = new JsonObject();
        outer.add("result", r);
        return outer;
    }

    private JsonObject item(JsonObject raw, String businessId) {
        JsonObject i = raw.deepCopy();
        i.addProperty("businessId", businessId);
        return i;
    }

    private JsonObject businessData(JsonObject menu, String businessId) {
        JsonObject d = menu.getAsJsonObject("businessData").deepCopy();
        d.addProperty("businessId", businessId);
        d.addProperty("currentTimestamp", String.valueOf(System.currentTimeMillis()));
        d.remove("deliveryRadiusKm");
        d.remove("deliveryChargePerKm");
        // the app compares the server's clock with these: the seed's times of day become today's instants (UTC)
        long midnight = System.currentTimeMillis() / 86_400_000L * 86_400_000L;
        long[] hours = openingHours.get(businessId);
        for (int i = 0; i < 2; i++) {
            String key = i == 0 ? "openingTime" : "closingTime";
            if (hours != null) d.addProperty(key, hours[i]);
            else if (num(d, key, 0) > 0) d.addProperty(key, midnight + (long) num(d, key, 0));
        }
        return d;
    }

    /** POST /api/menu/: the categories, the first page of each, and the business data. */
    public synchronized JsonObject menu(String businessId) {
        JsonObject menu = businessId == null ? null : menuOf(businessId);
        if (menu == null) return menuResult("error", "This business has no menu");
        JsonObject outer = menuResult("success", null);
        JsonObject r = outer.getAsJsonObject("result");
        int page = seed.get("menuPageSize").getAsInt();
        JsonArray items = new JsonArray();
        JsonArray eor = new JsonArray();
        for (JsonElement c : menu.getAsJsonArray("categories")) {
            String name = str(c.getAsJsonObject(), "name");
            int n = 0, total = 0;
            for (JsonElement e : menu.getAsJsonArray("items")) {
                if (name.equals(str(e.getAsJsonObject(), "category"))) {
                    total++;
                    if (n < page) {
                        items.add(item(e.getAsJsonObject(), businessId));
                        n++;
                    }
                }
            }
            if (total <= page) eor.add(name);
        }
        r.add("categories", menu.getAsJsonArray("categories"));
        r.add("eor", eor);
        r.add("items", items);
        r.add("customizations", menu.has("customizations") ? menu.getAsJsonArray("customizations") : new JsonArray());
        r.add("businessData", businessData(menu, businessId));
        return outer;
    }

    /** POST /api/menu_items/: a category's next page, its items whose sortKey is above offset (the highest the app holds). */
    public synchronized JsonObject menuItems(String businessId, String category, int offset) {
        JsonObject menu = businessId == null ? null : menuOf(businessId);
        if (menu == null) return menuResult("error", "This business has no menu");
        JsonObject outer = menuResult("success", null);
        JsonObject r = outer.getAsJsonObject("result");
        int page = seed.get("menuPageSize").getAsInt();
        JsonArray items = new JsonArray();
        boolean more = false;
        for (JsonElement e : menu.getAsJsonArray("items")) {
            if (!String.valueOf(category).equals(str(e.getAsJsonObject(), "category"))) continue;
            if (num(e.getAsJsonObject(), "sortKey", 0) > offset) {
                if (items.size() < page) items.add(item(e.getAsJsonObject(), businessId));
                else more = true;
            }
        }
        JsonArray eor = new JsonArray();
        if (!more) eor.add(category);
        r.add("eor", eor);
        r.add("items", items);
        return outer;
    }

    public synchronized JsonObject searchMenu(String query, String businessId) {
        JsonObject menu = businessId == null ? null : menuOf(businessId);
        if (menu == null) return menuResult("error", "This business has no menu");
        JsonObject outer = menuResult("success", null);
        String q = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        JsonArray items = new JsonArray();
        for (JsonElement e : menu.getAsJsonArray("items")) {
            JsonObject i = e.getAsJsonObject();
            String text = (String.valueOf(str(i, "name")) + " " + String.valueOf(str(i, "shortDescription"))).toLowerCase(Locale.ROOT);
            if (!q.isEmpty() && text.contains(q)) items.add(item(i, businessId));
        }
        outer.getAsJsonObject("result").add("items", items);
        return outer;
    }

    private JsonObject menuItem(JsonObject menu, String itemId) {
        for (JsonElement e : menu.getAsJsonArray("items")) {
            if (String.valueOf(itemId).equals(str(e.getAsJsonObject(), "itemId"))) return e.getAsJsonObject();
        }
        return null;
    }

    private static boolean available(JsonObject item) {
        return item != null && !bool(item, "outOfStock") && !bool(item, "disabled");
    }

    /** POST /api/validate_order/: the items still on the menu; an error names the ones that are not. */
    public synchronized JsonObject validateOrder(String businessId, String itemIdsJson) {
        JsonObject menu = businessId == null ? null : menuOf(businessId);
        if (menu == null) return menuResult("error", "This business has no menu");
        JsonArray ids;
        try {
            ids = JsonParser.parseString(itemIdsJson == null ? "[]" : itemIdsJson).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Failure(400, "itemIds is not a JSON array");
        }
        JsonArray items = new JsonArray();
        List<String> missing = new ArrayList<>();
        for (JsonElement id : ids) {
            JsonObject i = menuItem(menu, id.getAsString());
            if (available(i)) items.add(item(i, businessId));
            else missing.add(i == null ? id.getAsString() : str(i, "name"));
        }
        JsonObject outer = missing.isEmpty() ? menuResult("success", null)
                : menuResult("error", "Not available now: " + String.join(", ", missing));
        outer.getAsJsonObject("result").add("items", items);
        outer.getAsJsonObject("result").add("businessData", businessData(menu, businessId));
        return outer;
    }

    /** The delivery charge to an address, or a Failure when the address is out of range. */
    private double deliveryCharge(String businessId, JsonObject menu, double itemTotal, JsonObject address) {
        JsonObject data = menu.getAsJsonObject("businessData");
        double free = num(data, "freeDeliveryAbove", 0);
        if (address != null && address.has("latitude") && num(data, "deliveryRadiusKm", 0) > 0) {
            JsonObject b = business(businessId);
            double km = distanceKm(num(b, "latitude", 0), num(b, "longitude", 0), num(address, "latitude", 0), num(address, "longitude", 0));
            if (km > num(data, "deliveryRadiusKm", 0)) {
                throw new Failure(422, "We do not deliver to this address");
            }
            if (free > 0 && itemTotal >= free) return 0;
            double charge = num(data, "flatDeliveryCharge", 0);
            if (bool(data, "deliveryChargeByAddress")) charge += Math.ceil(km) * num(data, "deliveryChargePerKm", 0);
            return round2(charge);
        }
        if (free > 0 && itemTotal >= free) return 0;
        return num(data, "flatDeliveryCharge", 0);
    }

    /** POST /api/delivery_pricing/: {"result":{"status":"success","charge":n}}. */
    public synchronized JsonObject deliveryPricing(String businessId, String orderJson, String addressJson) {
        JsonObject menu = businessId == null ? null : menuOf(businessId);
        JsonObject result = new JsonObject();
        JsonObject outer = new JsonObject();
        outer.add("result", result);
        if (menu == null) {
            result.addProperty("status", "error");
            result.addProperty("error", "This business has no menu");
            return outer;
        }
        try {
            MenuTotal total = menuTotal(businessId, menu, parseObject(orderJson));
            double charge = deliveryCharge(businessId, menu, total.items, parseObject(addressJson));
            result.addProperty("status", "success");
            result.addProperty("charge", charge);
        } catch (Failure f) {
            result.addProperty("status", "error");
            result.addProperty("error", f.getMessage());
        }
        return outer;
    }

    private static class MenuTotal {
        double items;
        double packaging;
        double charges; // item taxes and the business's additional charges
        JsonArray unavailable = new JsonArray();
        boolean hasItems;
    }

    /**
     * The order's totals at the server's prices (not the client's), by the cart's rule: a customized item counts a unit
     * a customization, whose chosen size replaces the base price and whose other chosen options add; item taxes on the
     * base price; packaging for delivery and pick-up; the business's charges for the order type.
     */
    private MenuTotal menuTotal(String businessId, JsonObject menu, JsonObject order) {
        MenuTotal t = new MenuTotal();
        JsonObject list = order == null ? null : unwrap(order.get("orderItemList"));
        if (list == null || !list.has("orderItems") || !list.get("orderItems").isJsonArray()) return t;
        String type = str(order, "orderType");
        boolean packed = "homeDelivery".equals(type) || "takeAway".equals(type);
        for (JsonElement e : list.getAsJsonArray("orderItems")) {
            JsonObject oi = e.getAsJsonObject();
            t.hasItems = true;
            JsonObject i = menuItem(menu, str(oi, "itemId"));
            if (!available(i)) {
                if (i != null) t.unavailable.add(item(i, businessId));
                else {
                    JsonObject gone = new JsonObject();
                    gone.addProperty("itemId", str(oi, "itemId"));
                    gone.addProperty("name", str(oi, "itemName"));
                    gone.addProperty("businessId", businessId);
                    t.unavailable.add(gone);
                }
                continue;
            }
            double qty = num(oi, "itemQuantity", 1);
            double price = i.has("sellingPrice") ? num(i, "sellingPrice", 0) : num(i, "markedPrice", 0);
            JsonObject chosen = i.has("customizationId") ? unwrap(oi.get("selectedCustomizationList")) : null;
            JsonArray units = chosen != null && chosen.has("customizations") ? chosen.getAsJsonArray("customizations") : null;
            if (units == null) t.items += price * qty;
            else for (JsonElement u : units) t.items += unitPrice(menu, str(i, "customizationId"), price, u);
            if (packed) t.packaging += num(i, "packagingCost", 0) * (units == null ? qty : units.size());
            for (JsonElement x : i.has("taxes") ? i.getAsJsonArray("taxes") : new JsonArray()) {
                JsonObject tax = x.getAsJsonObject();
                if (blank(str(tax, "label"))) continue;
                if ("percentage".equals(str(tax, "type"))) t.charges += price * num(tax, "value", 0) / 100 * qty;
                if ("flat".equals(str(tax, "type"))) t.charges += num(tax, "value", 0) * qty;
            }
        }
        JsonObject data = menu.getAsJsonObject("businessData");
        if (packed) t.packaging += num(data, "packagingCharges", 0);
        for (JsonElement e : data.has("additionalCharges") ? data.getAsJsonArray("additionalCharges") : new JsonArray()) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "appliedFor") != null && !str(c, "appliedFor").equals(type)) continue;
            t.charges += num(c, "percentage", 0) > 0 ? num(c, "percentage", 0) / 100 * t.items : Math.max(0, num(c, "value", 0));
        }
        t.items = round2(t.items);
        t.charges = round2(t.charges);
        return t;
    }

    /** A customized unit's price: the first chosen size's price in place of the base price, plus the other chosen options. */
    private double unitPrice(JsonObject menu, String customizationId, double base, JsonElement unit) {
        if (unit == null || !unit.isJsonObject()) return base;
        Double size = null;
        double plus = 0;
        for (JsonElement g : unit.getAsJsonObject().getAsJsonArray("customizationOptions")) {
            for (JsonElement o : g.getAsJsonObject().getAsJsonArray("options")) {
                if (!bool(o.getAsJsonObject(), "selected")) continue;
                double p = optionPrice(menu, customizationId, str(g.getAsJsonObject(), "title"), str(o.getAsJsonObject(), "name"));
                if (!"size".equals(str(g.getAsJsonObject(), "type"))) plus += p;
                else if (size == null) size = p;
            }
        }
        return (size == null ? base : size) + plus;
    }

    /** The menu's own extra price of a customization's option (0 for one it does not list). */
    private static double optionPrice(JsonObject menu, String customizationId, String title, String name) {
        for (JsonElement c : menu.getAsJsonArray("customizations")) {
            if (!String.valueOf(customizationId).equals(str(c.getAsJsonObject(), "customizationId"))) continue;
            for (JsonElement g : c.getAsJsonObject().getAsJsonArray("customizationOptions")) {
                if (!String.valueOf(title).equals(str(g.getAsJsonObject(), "title"))) continue;
                for (JsonElement o : g.getAsJsonObject().getAsJsonArray("options")) {
                    if (String.valueOf(name).equals(str(o.getAsJsonObject(), "name"))) return num(o.getAsJsonObject(), "extraPrice", 0);
                }
            }
        }
        return 0;
    }

    // ------------------------------------------------------------------ bills, orders (payment API)

    /** Test hook: a bill the business sends the customer. Returns the bill id. */
    public synchronized String createBill(String businessId, String customerId, double amount, String comments) {
        business(businessId);
        JsonObject bill = new JsonObject();
        String id = nextId("bill_");
        bill.addProperty("billId", id);
        bill.addProperty("businessId", businessId);
        bill.addProperty("customerId", customerId);
        bill.addProperty("amount", round2(amount));
        bill.addProperty("comments", comments);
        bill.addProperty("invoiceNo", nextId("INV"));
        bill.addProperty("paymentStatus", "PENDING");
        bill.addProperty("supportedModesOfPayment", "ONLINE");
        bill.addProperty("valid", true);
        long now = System.currentTimeMillis();
        bill.addProperty("creationTime", now);
        bill.addProperty("updateTime", now);
        bill.addProperty("expiryTime", now + 7L * 24 * 3600_000L);
        bills.put(id, bill);
        return id;
    }

    public synchronized JsonObject bill(String billId) {
        JsonObject b = bills.get(billId);
        return b == null ? null : b.deepCopy();
    }

    /** POST /bill: the bill as the app stores it, in "message" as JSON text. */
    public synchronized JsonObject billUpdate(JsonObject body) {
        JsonObject bill = bills.get(String.valueOf(str(body, "billId")));
        if (bill == null) throw new Failure(404, "Unknown bill");
        JsonObject r = new JsonObject();
        r.addProperty("message", bill.toString());
        r.addProperty("type", "bill");
        return r;
    }

    /** POST /receipt: the receipt in "message" as JSON text. */
    public synchronized JsonObject receipt(JsonObject body) {
        JsonObject receipt = receipts.get(String.valueOf(str(body, "receiptId")));
        if (receipt == null) throw new Failure(404, "Unknown receipt");
        JsonObject r = new JsonObject();
        r.addProperty("status", 0);
        r.addProperty("message", receipt.toString());
        return r;
    }

    public synchronized JsonObject receiptById(String receiptId) {
        JsonObject r = receipts.get(receiptId);
        return r == null ? null : r.deepCopy();
    }

    private static JsonObject orderError(int errorCode, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("error", 1);
        r.addProperty("errorCode", errorCode);
        r.addProperty("errorMessage", message);
        r.addProperty("message", message);
        r.addProperty("errorButtonText", "OK");
        if (errorCode == -5) r.addProperty("type", "error");
        return r;
    }

    /**
     * POST /apppay (and the /store/pay web form): an order for a bill (billId) or for an amount
     * or a menu order; answers the order with the customer's cards, wallets and points.
     */
    public synchronized JsonObject createOrder(Map<String, String> form) {
        String billId = form.get("billId");
        String customerId = form.get("customerId");
        int paymentType = parseInt(form.get("paymentType"), 0);
        JsonObject bill;
        JsonObject menuOrder = null;
        double codAllowedAmount = -1;
        if (!blank(billId)) {
            bill = bills.get(billId);
            if (bill == null) return orderError(-5, "This bill does not exist");
            if (!blank(customerId) && !blank(str(bill, "customerId")) && !customerId.equals(str(bill, "customerId"))) {
                return orderError(-5, "This bill is for another customer");
            }
            if ("SUCCESS".equals(str(bill, "paymentStatus"))) return orderError(-5, "This bill is already paid");
            if (!bool(bill, "valid") || bill.get("expiryTime").getAsLong() < System.currentTimeMillis()) {
                return orderError(-5, "This bill has expired");
            }
            if (blank(customerId)) customerId = str(bill, "customerId");
        } else {
            String businessId = form.get("businessId");
            JsonObject b = businesses.get(businessId);
            if (b == null) return orderError(-5, "Unknown business");
            if (!bool(b, "paymentEnabled")) return orderError(-5, businessName(businessId) + " does not take payments here");
            if (blank(customerId)) return orderError(-5, "Please sign in again");
            double amount = parseDouble(form.get("amount"), 0);
            String comments = form.get("comments");
            JsonObject mo = parseObject(form.get("menuOrder"));
            JsonObject menu = menuOf(businessId);
            if (mo != null && menu != null && mo.has("orderItemList")) {
                menuOrder = mo;
                MenuTotal t = menuTotal(businessId, menu, mo);
                if (!t.hasItems) return orderError(-5, "The cart is empty");
                if (t.unavailable.size() > 0) {
                    JsonObject r = orderError(-3, "Some items are not available now");
                    r.add("unavailableItems", t.unavailable);
                    return r;
                }
                double min = num(menu.getAsJsonObject("businessData"), "minimumOrderAmount", 0);
                if (t.items < min) return orderError(-5, "The minimum order is Rs " + (long) min);
                double delivery = 0;
                if ("homeDelivery".equals(str(mo, "orderType"))) {
                    try {
                        delivery = deliveryCharge(businessId, menu, t.items, parseObject(str(mo, "address")));
                    } catch (Failure f) {
                        return orderError(-1, f.getMessage());
                    }
                }
                amount = round2(t.items + t.packaging + t.charges + delivery);
                comments = blank(comments) ? "Order " + String.valueOf(str(mo, "displayOrderId")) : comments;
                codAllowedAmount = amount;
            } else if (mo != null && !blank(str(mo, "displayOrderId"))) {
                menuOrder = mo;
            }
            if (!(amount > 0)) return orderError(-5, "Enter an amount to pay");
            billId = createBill(businessId, customerId, amount, comments);
            bill = bills.get(billId);
            if (menuOrder != null) {
                bill.addProperty("menuOrderId", str(menuOrder, "menuOrderId"));
                bill.addProperty("displayOrderId", str(menuOrder, "displayOrderId"));
            }
        }
        // an unpaid earlier order of the bill gives way to the new one
        for (JsonObject o : orders.values()) {
            if (billId.equals(str(o, "billId")) && "CREATED".equals(str(o, "status"))) o.addProperty("status", "CANCELLED");
        }
        String businessId = str(bill, "businessId");
        JsonObject order = new JsonObject();
        order.addProperty("order_id", nextId("ord_"));
        order.addProperty("merchant_id", seed.get("merchantId").getAsString());
        order.addProperty("customer_id", customerId);
        order.addProperty("businessId", businessId);
        order.addProperty("billId", billId);
        order.addProperty("invoiceNo", str(bill, "invoiceNo"));
        order.addProperty("kind", "bill");
        order.addProperty("baseAmount", num(bill, "amount", 0));
        order.addProperty("couponDiscount", 0);
        order.addProperty("ptsUsed", 0);
        order.addProperty("paymentType", paymentType);
        order.addProperty("status", "CREATED");
        order.addProperty("cod", codAllowedAmount >= 0 && bool(rules(businessId), "codEnabled"));
        if (menuOrder != null) order.addProperty("displayOrderId", str(menuOrder, "displayOrderId"));
        if (menuOrder != null) order.addProperty("menuOrderId", str(menuOrder, "menuOrderId"));
        reprice(order);
        orders.put(order.get("order_id").getAsString(), order);
        return orderAnswer(order);
    }

    /** POST /apppay-retry: a new order for the same bill. */
    public synchronized JsonObject retryOrder(String billId) {
        Map<String, String> form = new HashMap<>();
        form.put("billId", billId);
        JsonObject bill = bills.get(String.valueOf(billId));
        if (bill != null) form.put("customerId", str(bill, "customerId"));
        return createOrder(form);
    }

    private String businessName(String businessId) {
        JsonObject b = businesses.get(businessId);
        return b == null ? "" : str(b, "businessName");
    }

    private JsonObject orderAnswer(JsonObject order) {
        String customerId = str(order, "customer_id");
        String businessId = str(order, "businessId");
        JsonObject b = businesses.get(businessId);
        JsonObject r = new JsonObject();
        r.addProperty("error", 0);
        r.addProperty("errorCode", 0);
        r.addProperty("type", "order");
        r.addProperty("billId", str(order, "billId"));
        r.addProperty("invoiceNo", str(order, "invoiceNo"));
        r.addProperty("businessName", businessName(businessId));
        r.addProperty("customerId", customerId);
        r.addProperty("juspayBrowser", false);
        r.addProperty("upiEnabled", true);
        r.addProperty("isCod", bool(order, "cod"));
        r.addProperty("codOnly", false);
        r.addProperty("shutShop", false);
        r.addProperty("walletOnly", false);
        r.addProperty("serverAddress", serverUrl);
        r.add("order", orderEntity(order));
        r.addProperty("appliedCoupon", str(order, "couponCode"));
        r.addProperty("appliedLoyaltyPoints", order.get("ptsUsed").getAsLong() > 0);
        r.addProperty("ptsUsed", order.get("ptsUsed").getAsLong());
        JsonObject cardsEntity = new JsonObject();
        cardsEntity.addProperty("customer_id", customerId);
        cardsEntity.addProperty("merchantId", str(order, "merchant_id"));
        JsonArray cardList = new JsonArray();
        for (JsonObject c : cards.getOrDefault(String.valueOf(customerId), new ArrayList<>())) cardList.add(c.deepCopy());
        cardsEntity.add("cards", cardList);
        r.add("cards", cardsEntity);
        r.add("wallets", served(seed.getAsJsonArray("wallets")));
        JsonArray lp = new JsonArray();
        if (b != null && bool(b, "pointsEnabled")) {
            long pts = points(customerId, businessId);
            JsonObject p = new JsonObject();
            p.addProperty("points", pts);
            p.addProperty("businessName", businessName(businessId));
            p.addProperty("business_id", businessId);
            p.addProperty("displayPoints", pts + " points (Rs " + (long) (pts * pointValue()) + ")");
            p.addProperty("enabled", pts > 0);
            lp.add(p);
        }
        r.add("loyaltyPoints", lp);
        r.add("customTabs", new JsonArray());
        return r;
    }

    private JsonObject orderEntity(JsonObject order) {
        JsonObject o = new JsonObject();
        o.addProperty("order_id", str(order, "order_id"));
        o.addProperty("merchant_id", str(order, "merchant_id"));
        o.addProperty("customer_id", str(order, "customer_id"));
        o.addProperty("amount", num(order, "amount", 0));
        o.addProperty("status", str(order, "status"));
        o.addProperty("oldAmount", num(order, "baseAmount", 0));
        o.addProperty("appliedCoupon", str(order, "couponCode"));
        o.addProperty("ptsUsed", order.get("ptsUsed").getAsLong());
        o.addProperty("displayPoints", order.get("ptsUsed").getAsLong() > 0 ? order.get("ptsUsed").getAsLong() + " points" : null);
        return o;
    }

    private double pointValue() {
        return seed.get("pointValue").getAsDouble();
    }

    /** amount = base - coupon discount - points (points capped by what is left and what the customer has). */
    private boolean reprice(JsonObject order) {
        double base = num(order, "baseAmount", 0);
        double afterCoupon = Math.max(0, base - num(order, "couponDiscount", 0));
        long pts = order.get("ptsUsed").getAsLong();
        boolean changed = false;
        if (pts > 0) {
            long cap = Math.min(points(str(order, "customer_id"), str(order, "businessId")), (long) Math.floor(afterCoupon / pointValue()));
            if (cap < pts) {
                pts = cap;
                order.addProperty("ptsUsed", pts);
                changed = true;
            }
        }
        order.addProperty("amount", round2(Math.max(0, afterCoupon - pts * pointValue())));
        return changed;
    }

    private JsonObject orderByInvoice(String invoiceNumber) {
        JsonObject found = null;
        for (JsonObject o : orders.values()) {
            if (String.valueOf(invoiceNumber).equals(str(o, "invoiceNo")) && "CREATED".equals(str(o, "status"))) found = o;
        }
        if (found == null) throw new Failure(404, "No open order for invoice " + invoiceNumber);
        return found;
    }

    public synchronized JsonObject order(String orderId) {
        JsonObject o = orders.get(orderId);
        return o == null ? null : o.deepCopy();
    }

    /** The customer's latest order (any state), or null. */
    public synchronized String lastOrderId(String customerId) {
        String id = null;
        for (JsonObject o : orders.values()) {
            if (String.valueOf(customerId).equals(str(o, "customer_id"))) id = str(o, "order_id");
        }
        return id;
    }

    // ------------------------------------------------------------------ coupons, points

    public synchronized JsonObject coupons(String invoiceNumber) {
        JsonObject order = orderByInvoice(invoiceNumber);
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("coupons")) {
            JsonObject c = e.getAsJsonObject();
            if (couponProblem(c, order) == null) {
                JsonObject shown = new JsonObject();
                shown.addProperty("code", str(c, "code"));
                shown.addProperty("text", str(c, "text"));
                shown.addProperty("message", str(c, "message"));
                list.add(shown);
            }
        }
        JsonObject r = new JsonObject();
        r.add("coupons", list);
        return r;
    }

    private JsonObject coupon(String code) {
        for (JsonElement e : seed.getAsJsonArray("coupons")) {
            if (str(e.getAsJsonObject(), "code").equalsIgnoreCase(code == null ? "" : code.trim())) return e.getAsJsonObject();
        }
        return null;
    }

    /** Why the coupon cannot be used on the order, or null when it can. */
    private String couponProblem(JsonObject c, JsonObject order) {
        if (c == null) return "This coupon code is not valid";
        if (num(c, "validUntil", 0) > 0 && num(c, "validUntil", 0) < System.currentTimeMillis()) return "This coupon has expired";
        JsonArray only = c.getAsJsonArray("businessIds");
        if (only != null && only.size() > 0 && !only.contains(new JsonPrimitive(str(order, "businessId")))) {
            return "This coupon is not valid at " + businessName(str(order, "businessId"));
        }
        if (num(order, "baseAmount", 0) < num(c, "minAmount", 0)) {
            return "This coupon needs an order of at least Rs " + (long) num(c, "minAmount", 0);
        }
        Integer used = couponUses.get(str(order, "customer_id") + "/" + str(c, "code"));
        if (used != null && used >= (int) num(c, "perCustomer", 1)) return "You have already used this coupon";
        return null;
    }

    private JsonObject amountAnswer(JsonObject order, boolean success, String message, boolean ptsChanged) {
        JsonObject r = new JsonObject();
        r.addProperty("success", success);
        r.addProperty("message", message);
        r.addProperty("ptsChanged", ptsChanged);
        r.addProperty("ptsUsed", order.get("ptsUsed").getAsLong());
        r.addProperty("returnUrl", "");
        r.addProperty("coupon_code", str(order, "couponCode"));
        r.addProperty("old_amount", num(order, "baseAmount", 0));
        r.addProperty("new_amount", num(order, "amount", 0));
        r.addProperty("displayPoints", order.get("ptsUsed").getAsLong() > 0 ? order.get("ptsUsed").getAsLong() + " points" : "");
        r.addProperty("additionalComment", "");
        return r;
    }

    /** POST /verify-coupon/store: the seed coupon's rules decide; the order's amount drops by the discount. */
    public synchronized JsonObject verifyCoupon(String invoiceNumber, String code, String customerId) {
        JsonObject order = orderByInvoice(invoiceNumber);
        if (!blank(customerId) && !customerId.equals(str(order, "customer_id"))) throw new Failure(403, "Not your order");
        JsonObject c = coupon(code);
        String problem = couponProblem(c, order);
        if (problem != null) return amountAnswer(order, false, problem, false);
        double base = num(order, "baseAmount", 0);
        double discount = "percent".equals(str(c, "type")) ? base * num(c, "value", 0) / 100.0 : num(c, "value", 0);
        discount = round2(Math.min(Math.min(discount, num(c, "maxDiscount", discount)), base));
        order.addProperty("couponCode", str(c, "code"));
        order.addProperty("couponDiscount", discount);
        boolean ptsChanged = reprice(order);
        return amountAnswer(order, true, "Coupon applied: you save Rs " + discount, ptsChanged);
    }

    public synchronized JsonObject removeCoupon(String invoiceNumber, String customerId) {
        JsonObject order = orderByInvoice(invoiceNumber);
        if (!blank(customerId) && !customerId.equals(str(order, "customer_id"))) throw new Failure(403, "Not your order");
        order.remove("couponCode");
        order.addProperty("couponDiscount", 0);
        reprice(order);
        return amountAnswer(order, true, "Coupon removed", false);
    }

    /** POST /verify-loyalty-points: as many of the customer's points as the amount takes. */
    public synchronized JsonObject verifyPoints(String invoiceNumber, String businessId, String customerId) {
        JsonObject order = orderByInvoice(invoiceNumber);
        if (!blank(customerId) && !customerId.equals(str(order, "customer_id"))) throw new Failure(403, "Not your order");
        long have = points(str(order, "customer_id"), str(order, "businessId"));
        if (have <= 0) return amountAnswer(order, false, "You have no points here yet", false);
        order.addProperty("ptsUsed", Long.MAX_VALUE / 4);
        reprice(order);
        if (order.get("ptsUsed").getAsLong() <= 0) {
            order.addProperty("ptsUsed", 0);
            return amountAnswer(order, false, "Nothing left to pay with points", false);
        }
        return amountAnswer(order, true, order.get("ptsUsed").getAsLong() + " points applied", false);
    }

    public synchronized JsonObject removePoints(String invoiceNumber, String customerId) {
        JsonObject order = orderByInvoice(invoiceNumber);
        if (!blank(customerId) && !customerId.equals(str(order, "customer_id"))) throw new Failure(403, "Not your order");
        order.addProperty("ptsUsed", 0);
        reprice(order);
        JsonObject r = new JsonObject();
        r.addProperty("success", true);
        r.addProperty("amount", num(order, "amount", 0));
        return r;
    }

    public synchronized long points(String customerId, String businessId) {
        Map<String, Long> m = points.get(String.valueOf(customerId));
        Long p = m == null ? null : m.get(businessId);
        return p == null ? 0 : p;
    }

    public synchronized void setPoints(String customerId, String businessId, long value) {
        points.computeIfAbsent(String.valueOf(customerId), k -> new HashMap<>()).put(businessId, value);
    }

    // ------------------------------------------------------------------ wallets

    public synchronized double walletBalance(String customerId, String identifier) {
        Map<String, Double> m = wallets.get(String.valueOf(customerId));
        Double d = m == null ? null : m.get(identifier);
        return d == null ? 0 : d;
    }

    public synchronized void setWalletBalance(String customerId, String identifier, double balance) {
        wallets.computeIfAbsent(String.valueOf(customerId), k -> new HashMap<>()).put(identifier, round2(balance));
    }

    public synchronized JsonArray walletBalances(JsonObject body, String customerId) {
        JsonArray r = new JsonArray();
        JsonArray ids = body != null && body.has("identifiers") && body.get("identifiers").isJsonArray() ? body.getAsJsonArray("identifiers") : new JsonArray();
        for (JsonElement id : ids) {
            JsonObject w = new JsonObject();
            w.addProperty("identifier", id.getAsString());
            w.addProperty("balance", walletBalance(customerId, id.getAsString()));
            w.addProperty("showBalance", customerId != null);
            r.add(w);
        }
        return r;
    }

    /** The seed wallet whose custom path ("gbw/") matches, or GBWALLET for "/gbwpay". */
    private String walletForPath(String path) {
        for (JsonElement e : seed.getAsJsonArray("wallets")) {
            JsonObject w = e.getAsJsonObject();
            if (path != null && path.equals(str(w, "gb_custom_schema_url")) && bool(w, "gb_custom_schema")) return str(w, "identifier");
        }
        throw new Failure(404, "Unknown wallet");
    }

    /** POST /gbwpay and /{path}pay: pays the bill's open order from the wallet when the balance covers it. */
    public synchronized JsonObject payFromWallet(String path, JsonObject body) {
        String wallet = path == null ? "GBWALLET" : walletForPath(path);
        String billId = str(body, "billId");
        JsonObject order = null;
        for (JsonObject o : orders.values()) {
            if (String.valueOf(billId).equals(str(o, "billId")) && "CREATED".equals(str(o, "status"))) order = o;
        }
        JsonObject r = new JsonObject();
        if (order == null) {
            r.addProperty("error", 1);
            r.addProperty("message", "There is no open payment for this bill");
            return r;
        }
        String customerId = str(order, "customer_id");
        reprice(order);
        double due = num(order, "amount", 0);
        double balance = walletBalance(customerId, wallet);
        if (balance < due) {
            r.addProperty("error", -1);
            r.addProperty("current_balance", balance);
            r.addProperty("deficit_balance", round2(due - balance));
            r.addProperty("message", "Add Rs " + round2(due - balance) + " to pay from your wallet");
            return r;
        }
        setWalletBalance(customerId, wallet, balance - due);
        String receiptId = complete(order, wallet, nextId("wtx_"));
        r.addProperty("error", 0);
        r.addProperty("current_balance", walletBalance(customerId, wallet));
        r.addProperty("deficit_balance", 0);
        r.addProperty("message", "Paid Rs " + due);
        r.addProperty("url", serverUrl + "/store/paid?receiptId=" + receiptId);
        return r;
    }

    /** POST /gbwaddmoney and /{path}addmoney: an order that tops the wallet up once it is paid. */
    public synchronized JsonObject addMoney(String path, JsonObject body) {
        String wallet = path == null ? "GBWALLET" : walletForPath(path);
        double amount = num(body, "amount", 0);
        String customerId = str(body, "customerId");
        if (!(amount > 0)) return orderError(-5, "Enter an amount to add");
        if (blank(customerId)) return orderError(-5, "Please sign in again");
        String billId = str(body, "billId");
        if (!blank(billId)) {
            JsonObject bill = bills.get(billId);
            if (bill == null) return orderError(-5, "This bill does not exist");
            double due = 0;
            for (JsonObject o : orders.values()) {
                if (billId.equals(str(o, "billId")) && "CREATED".equals(str(o, "status"))) due = num(o, "amount", 0);
            }
            if (walletBalance(customerId, wallet) + amount < due) {
                return orderError(-5, "Add at least Rs " + round2(due - walletBalance(customerId, wallet)));
            }
        }
        JsonObject order = new JsonObject();
        order.addProperty("order_id", nextId("wal_"));
        order.addProperty("merchant_id", seed.get("merchantId").getAsString());
        order.addProperty("customer_id", customerId);
        order.addProperty("kind", "addmoney");
        order.addProperty("wallet", wallet);
        order.addProperty("billId", billId);
        order.addProperty("invoiceNo", nextId("INV"));
        order.addProperty("baseAmount", round2(amount));
        order.addProperty("couponDiscount", 0);
        order.addProperty("ptsUsed", 0);
        order.addProperty("status", "CREATED");
        reprice(order);
        orders.put(order.get("order_id").getAsString(), order);
        JsonObject r = orderAnswer(order);
        r.addProperty("billId", billId);
        return r;
    }

    // ------------------------------------------------------------------ gateway (/txns), UPI, cards, COD

    private static boolean luhn(String number) {
        int sum = 0;
        boolean alt = false;
        for (int i = number.length() - 1; i >= 0; i--) {
            int n = number.charAt(i) - '0';
            if (alt) {
                n *= 2;
                if (n > 9) n -= 9;
            }
            sum += n;
            alt = !alt;
        }
        return number.length() >= 12 && sum % 10 == 0;
    }

    private static JsonObject txnError(String message) {
        JsonObject r = new JsonObject();
        r.addProperty("status", "ERROR");
        r.addProperty("error", 1);
        r.addProperty("error_message", message);
        return r;
    }

    /**
     * POST /txns: a transaction for an order by card, saved card, net banking or wallet. The
     * answer is always pending, with the page to authenticate at; only markPaid charges it.
     */
    public synchronized JsonObject createTxn(Map<String, String> form) {
        JsonObject order = orders.get(String.valueOf(form.get("order_id")));
        if (order == null) return txnError("Unknown order");
        if (!String.valueOf(str(order, "merchant_id")).equals(form.get("merchant_id"))) return txnError("Unknown merchant");
        if (!"CREATED".equals(str(order, "status"))) return txnError("The order is " + str(order, "status"));
        String type = form.get("payment_method_type");
        String method = form.get("payment_method");
        String customerId = str(order, "customer_id");
        if ("CARD".equals(type)) {
            if (form.containsKey("card_token")) {
                JsonObject saved = null;
                for (JsonObject c : cards.getOrDefault(String.valueOf(customerId), new ArrayList<>())) {
                    if (c.get("card_token").getAsString().equals(form.get("card_token"))) saved = c;
                }
                if (saved == null) return txnError("Unknown card");
                method = str(saved, "card_brand");
            } else {
                String number = String.valueOf(form.get("card_number")).replaceAll("[ -]", "");
                if (!number.matches("\\d+") || !luhn(number)) return txnError("Invalid card number");
                int month = parseInt(form.get("card_exp_month"), 0);
                int year = parseInt(form.get("card_exp_year"), 0);
                if (year < 100) year += 2000;
                java.time.YearMonth now = java.time.YearMonth.now();
                if (month < 1 || month > 12 || java.time.YearMonth.of(year, month).isBefore(now)) return txnError("The card has expired");
                String cvv = String.valueOf(form.get("card_security_code"));
                if (!cvv.matches("\\d{3,4}")) return txnError("Invalid CVV");
                method = number.startsWith("4") ? "VISA" : number.startsWith("5") ? "MASTERCARD" : "RUPAY";
                if ("true".equals(form.get("save_to_locker"))) saveCard(customerId, number, form, method);
            }
        } else if ("NB".equals(type)) {
            if (!containsCode(seed.getAsJsonArray("netBanking"), "code", method)) return txnError("Unknown bank");
        } else if ("WALLET".equals(type)) {
            if (!containsCode(seed.getAsJsonArray("wallets"), "identifier", method)) return txnError("Unknown wallet");
        } else if (type != null) {
            return txnError("Unsupported payment method type " + type);
        }
        JsonObject txn = new JsonObject();
        String txnId = nextId("txn_");
        txn.addProperty("txn_id", txnId);
        txn.addProperty("order_id", str(order, "order_id"));
        txn.addProperty("payment_method_type", type == null ? "ANY" : type);
        txn.addProperty("payment_method", method);
        txn.addProperty("status", "PENDING_VBV");
        txns.put(txnId, txn);
        order.addProperty("lastTxnId", txnId);
        JsonObject r = new JsonObject();
        r.addProperty("order_id", str(order, "order_id"));
        r.addProperty("txn_id", txnId);
        r.addProperty("status", "PENDING_VBV");
        JsonObject auth = new JsonObject();
        auth.addProperty("method", "GET");
        auth.addProperty("url", serverUrl + "/txns/" + txnId + "/authenticate");
        JsonObject payment = new JsonObject();
        payment.add("authentication", auth);
        r.add("payment", payment);
        return r;
    }

    private static boolean containsCode(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (String.valueOf(value).equals(str(e.getAsJsonObject(), key))) return true;
        }
        return false;
    }

    private void saveCard(String customerId, String number, Map<String, String> form, String brand) {
        List<JsonObject> list = cards.computeIfAbsent(String.valueOf(customerId), k -> new ArrayList<>());
        String fingerprint = Integer.toHexString(number.hashCode());
        for (JsonObject c : list) {
            if (fingerprint.equals(str(c, "card_fingerprint"))) return;
        }
        JsonObject c = new JsonObject();
        c.addProperty("card_token", "tok_" + randomToken(12));
        c.addProperty("card_reference", "ref_" + randomToken(8));
        c.addProperty("card_number", number.substring(0, 6) + "XXXXXX" + number.substring(number.length() - 4));
        c.addProperty("card_isin", number.substring(0, 6));
        c.addProperty("card_exp_month", form.get("card_exp_month"));
        c.addProperty("card_exp_year", form.get("card_exp_year"));
        c.addProperty("name_on_card", form.get("name_on_card"));
        c.addProperty("card_brand", brand);
        c.addProperty("card_issuer", "Bank");
        c.addProperty("card_type", "CREDIT");
        c.addProperty("nickname", "");
        c.addProperty("card_fingerprint", fingerprint);
        c.addProperty("expired", false);
        list.add(c);
    }

    public synchronized JsonObject removeCard(String cardToken, String customerId) {
        List<JsonObject> list = cards.getOrDefault(String.valueOf(customerId), new ArrayList<>());
        boolean removed = list.removeIf(c -> c.get("card_token").getAsString().equals(cardToken));
        JsonObject r = new JsonObject();
        r.addProperty("success", removed);
        r.addProperty("card_token", cardToken);
        return r;
    }

    public synchronized JsonArray savedCards(String customerId) {
        JsonArray r = new JsonArray();
        for (JsonObject c : cards.getOrDefault(String.valueOf(customerId), new ArrayList<>())) r.add(c.deepCopy());
        return r;
    }

    public synchronized JsonArray netBankingCodes() {
        return served(seed.getAsJsonArray("netBanking")).getAsJsonArray();
    }

    /** POST /upitxn: the intent data for a UPI app; the transaction stays pending. */
    public synchronized JsonObject upiTxn(Map<String, String> form) {
        JsonObject order = orders.get(String.valueOf(form.get("order_id")));
        if (order == null || !"CREATED".equals(str(order, "status"))) throw new Failure(404, "No open order");
        String txnId = nextId("upi_");
        JsonObject txn = new JsonObject();
        txn.addProperty("txn_id", txnId);
        txn.addProperty("order_id", str(order, "order_id"));
        txn.addProperty("payment_method_type", "UPI");
        txn.addProperty("status", "PENDING");
        txns.put(txnId, txn);
        order.addProperty("lastTxnId", txnId);
        String amount = String.format(Locale.ROOT, "%.2f", num(order, "amount", 0));
        JsonObject r = new JsonObject();
        r.addProperty("amount", amount);
        r.addProperty("currency", "INR");
        r.addProperty("mcccode", "5411");
        r.addProperty("merchId", str(order, "merchant_id"));
        r.addProperty("merchantKey", str(order, "merchant_id"));
        r.addProperty("orderid", str(order, "order_id"));
        r.addProperty("unqTxnId", txnId);
        r.addProperty("txnDtl", "Payment to " + businessName(str(order, "businessId")));
        r.addProperty("paymentType", "P2M");
        r.addProperty("transactionType", "PAY");
        r.addProperty("merchCallbckUrl", serverUrl + "/store/upi-callback?txn_id=" + txnId);
        r.addProperty("merchChanId", "APP");
        r.addProperty("unqCustId", str(order, "customer_id"));
        r.addProperty("upiCollect", "1".equals(form.get("type")));
        r.addProperty("intentData", "upi://pay?pa=" + str(order, "merchant_id") + "@bank&pn=" + businessName(str(order, "businessId")).replace(" ", "%20")
                + "&tr=" + txnId + "&am=" + amount + "&cu=INR");
        JsonArray apps = new JsonArray();
        r.add("packageNames", apps);
        return r;
    }

    /** POST /cod_payment: accepted for a cash-on-delivery business's own menu order. */
    public synchronized JsonObject cashOnDelivery(String customerId, String businessId, String displayOrderId) {
        JsonObject r = new JsonObject();
        JsonObject order = null;
        for (JsonObject o : orders.values()) {
            if (String.valueOf(displayOrderId).equals(str(o, "displayOrderId")) && String.valueOf(businessId).equals(str(o, "businessId"))
                    && String.valueOf(customerId).equals(str(o, "customer_id"))) order = o;
        }
        if (order == null) {
            for (JsonObject mo : menuOrders.values()) {
                JsonObject dump = parseObject(str(mo, "orderDump"));
                if (dump != null && String.valueOf(displayOrderId).equals(str(dump, "displayOrderId"))
                        && String.valueOf(businessId).equals(str(mo, "businessId")) && String.valueOf(customerId).equals(str(mo, "customerId"))) {
                    mo.addProperty("modeOfPayment", "Cash");
                    r.addProperty("status", bool(rules(businessId), "codEnabled") ? "success" : "failed");
                    return r;
                }
            }
        }
        if (order == null || !bool(rules(businessId), "codEnabled") || !"CREATED".equals(str(order, "status"))) {
            r.addProperty("status", "failed");
            return r;
        }
        order.addProperty("status", "COD");
        JsonObject bill = bills.get(str(order, "billId"));
        if (bill != null) bill.addProperty("supportedModesOfPayment", "CASH");
        r.addProperty("status", "success");
        return r;
    }

    public synchronized boolean deliveryReminder(String menuOrderId) {
        for (JsonObject o : orders.values()) {
            if (String.valueOf(menuOrderId).equals(str(o, "menuOrderId"))) {
                o.addProperty("reminders", (int) num(o, "reminders", 0) + 1);
                return true;
            }
        }
        JsonObject mo = menuOrders.get(String.valueOf(menuOrderId));
        if (mo != null) mo.addProperty("reminders", (int) num(mo, "reminders", 0) + 1);
        return mo != null;
    }

    public synchronized void recordClick(Map<String, String> form) {
        JsonObject order = orders.get(String.valueOf(form.get("order_id")));
        if (order != null) order.addProperty("clickedMode", form.get("payment_type"));
    }

    public synchronized String txnStatus(String txnId) {
        JsonObject t = txns.get(txnId);
        return t == null ? null : str(t, "status");
    }

    public synchronized String txnOrder(String txnId) {
        JsonObject t = txns.get(txnId);
        return t == null ? null : str(t, "order_id");
    }

    // ------------------------------------------------------------------ completing a payment

    /**
     * Test hook: the payment of an order succeeded (the gateway's word, which nothing here can
     * give). Marks the order, its transaction and bill paid, debits the points used, counts the
     * coupon, credits earned points or the topped-up wallet, and makes the receipt. Returns the
     * receipt id (the order id for a wallet top-up).
     */
    public synchronized String markPaid(String orderId) {
        JsonObject order = orders.get(orderId);
        if (order == null) throw new IllegalArgumentException("Unknown order " + orderId);
        if (!"CREATED".equals(str(order, "status"))) throw new IllegalStateException("Order " + orderId + " is " + str(order, "status"));
        String txnId = str(order, "lastTxnId");
        if (txnId == null) txnId = nextId("txn_");
        if (txns.containsKey(txnId)) txns.get(txnId).addProperty("status", "CHARGED");
        if ("addmoney".equals(str(order, "kind"))) {
            order.addProperty("status", "CHARGED");
            String customerId = str(order, "customer_id");
            String wallet = str(order, "wallet");
            setWalletBalance(customerId, wallet, walletBalance(customerId, wallet) + num(order, "amount", 0));
            return orderId;
        }
        return complete(order, txns.containsKey(txnId) ? str(txns.get(txnId), "payment_method_type") : "ONLINE", txnId);
    }

    private String complete(JsonObject order, String mode, String txnId) {
        reprice(order);
        order.addProperty("status", "CHARGED");
        String customerId = str(order, "customer_id");
        String businessId = str(order, "businessId");
        long used = order.get("ptsUsed").getAsLong();
        if (used > 0) setPoints(customerId, businessId, Math.max(0, points(customerId, businessId) - used));
        if (str(order, "couponCode") != null) couponUses.merge(customerId + "/" + str(order, "couponCode"), 1, Integer::sum);
        double earn = num(rules(businessId), "pointsEarnPercent", 0);
        JsonObject b = businesses.get(businessId);
        if (earn > 0 && b != null && bool(b, "pointsEnabled")) {
            setPoints(customerId, businessId, points(customerId, businessId) + (long) Math.floor(num(order, "amount", 0) * earn / 100.0));
        }
        long now = System.currentTimeMillis();
        JsonObject bill = bills.get(str(order, "billId"));
        if (bill != null) {
            bill.addProperty("paymentStatus", "SUCCESS");
            bill.addProperty("txnId", txnId);
            bill.addProperty("updateTime", now);
            bill.addProperty("lastAttemptedTime", now);
        }
        JsonObject receipt = new JsonObject();
        String receiptId = nextId("rcpt_");
        receipt.addProperty("receiptId", receiptId);
        receipt.addProperty("businessId", businessId);
        receipt.addProperty("customerId", customerId);
        receipt.addProperty("modeOfPayment", mode);
        receipt.addProperty("amount", num(order, "amount", 0));
        receipt.addProperty("txnId", txnId);
        receipt.addProperty("comments", bill == null ? "" : String.valueOf(str(bill, "comments")));
        receipt.addProperty("paymentTime", now);
        receipt.addProperty("billId", str(order, "billId"));
        receipt.addProperty("orderId", str(order, "order_id"));
        if (str(order, "menuOrderId") != null) {
            JsonObject mo = menuOrders.get(str(order, "menuOrderId"));
            if (mo != null) receipt.addProperty("token", str(mo, "token"));
        }
        receipts.put(receiptId, receipt);
        order.addProperty("receiptId", receiptId);
        return receiptId;
    }

    // ------------------------------------------------------------------ small parsers

    static int parseInt(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static double parseDouble(String s, double def) {
        try {
            return s == null ? def : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static String toJson(Object o) {
        return new Gson().toJson(o);
    }

    /** Small solid-colour PNG images for the seed's logos and photos. */
    static class Png {
        static byte[] solid(int rgb) {
            try {
                int size = 48;
                java.io.ByteArrayOutputStream raw = new java.io.ByteArrayOutputStream();
                for (int y = 0; y < size; y++) {
                    raw.write(0);
                    for (int x = 0; x < size; x++) {
                        raw.write((rgb >> 16) & 0xff);
                        raw.write((rgb >> 8) & 0xff);
                        raw.write(rgb & 0xff);
                    }
                }
                java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
                java.nio.ByteBuffer header = java.nio.ByteBuffer.allocate(13);
                header.putInt(size).putInt(size).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
                chunk(out, "IHDR", header.array());
                java.io.ByteArrayOutputStream packed = new java.io.ByteArrayOutputStream();
                java.util.zip.DeflaterOutputStream deflater = new java.util.zip.DeflaterOutputStream(packed);
                deflater.write(raw.toByteArray());
                deflater.close();
                chunk(out, "IDAT", packed.toByteArray());
                chunk(out, "IEND", new byte[0]);
                return out.toByteArray();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }

        private static void chunk(java.io.ByteArrayOutputStream out, String type, byte[] data) throws java.io.IOException {
            java.nio.ByteBuffer length = java.nio.ByteBuffer.allocate(4).putInt(data.length);
            out.write(length.array());
            byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
            out.write(typeBytes);
            out.write(data);
            java.util.zip.CRC32 crc = new java.util.zip.CRC32();
            crc.update(typeBytes);
            crc.update(data);
            out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
        }
    }

    public synchronized JsonObject txn(String txnId) {
        JsonObject t = txns.get(txnId);
        return t == null ? null : t.deepCopy();
    }

    // ------------------------------------------------------------------ opening hours (test hook)

    private final Map<String, long[]> openingHours = new HashMap<>();

    /** Test hook: the business opens and closes at these instants (ms since the epoch) in the menu's business data. */
    public synchronized void setOpeningHours(String businessId, long openingTime, long closingTime) {
        openingHours.put(businessId, new long[]{openingTime, closingTime});
    }

    public synchronized void setMenuPageSize(int items) {
        seed.addProperty("menuPageSize", items);
    }

    /** GET /web/NAME: a page or script of the seed's "webPages" (the search page the app caches), or null. */
    public synchronized String webPage(String name) {
        JsonObject pages = seed.getAsJsonObject("webPages");
        return pages == null || !pages.has(name) ? null : served(pages.get(name)).getAsString();
    }

    /** GET /web/search?q=: the businesses whose name, category, type or description has every word of q (the search page's results). */
    public synchronized JsonArray searchBusinesses(String q) {
        JsonArray result = new JsonArray();
        String[] words = q == null ? new String[0] : q.trim().toLowerCase(Locale.ROOT).split("\\s+");
        if (q == null || q.trim().isEmpty()) return result;
        for (JsonObject b : businesses.values()) {
            String text = (str(b, "businessName") + " " + str(b, "category") + " " + str(b, "businessType") + " "
                    + str(b, "businessDescription")).toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String w : words) all &= text.contains(w);
            if (!all) continue;
            JsonObject hit = new JsonObject();
            hit.addProperty("id", str(b, "supplierLoggedInId"));
            hit.addProperty("name", str(b, "businessName"));
            hit.addProperty("category", str(b, "category"));
            hit.addProperty("link", "gdbx://c/uid/" + str(b, "supplierLoggedInId"));
            result.add(hit);
        }
        return result;
    }

    /**
     * GET /qo/ID, a business's quickOrderUrl: its quick-order page, listing its menu's items (sold-out ones without
     * an Add button); the page greets the person by the app's user info, keeps its cart in the app through the
     * "Android" bridge (loadJson/dumpJson) and opens the business's map. Null when the business has no menu.
     */
    public synchronized String quickOrderPage(String businessId) {
        JsonObject menu = menuOf(businessId);
        if (menu == null) return null;
        StringBuilder items = new StringBuilder("<p id=\"hello\"></p><ul id=\"items\">");
        for (JsonElement e : menu.getAsJsonArray("items")) {
            JsonObject i = e.getAsJsonObject();
            items.append("<li>").append(str(i, "name")).append(" Rs ").append(str(i, "sellingPrice"))
                    .append(bool(i, "outOfStock") ? " (sold out)" : " <button onclick=\"add('" + str(i, "itemId") + "')\">Add</button>")
                    .append("</li>");
        }
        return items.append("</ul><p id=\"cart\"></p><a href=\"#\" onclick=\"Android.launchMap('").append(businessId)
                .append("')\">Find us</a><script>var key = 'qo-cart-").append(businessId).append("';")
                .append(" var cart = JSON.parse(Android.loadJson(key)); var info = JSON.parse(Android.getUserInfo());")
                .append(" function show() { var n = 0; for (var id in cart) n += cart[id];")
                .append(" document.getElementById('cart').textContent = n + ' in your cart'; }")
                .append(" function add(id) { cart[id] = (cart[id] || 0) + 1; getState(); show(); }")
                .append(" function getState() { Android.dumpJson(key, JSON.stringify(cart)); }")
                .append(" function qoFocus(focused) { if (focused === 'true') show(); }")
                .append(" document.getElementById('hello').textContent = 'Hello ' + info.userId; show();</script>").toString();
    }

    /**
     * Test hook: the business's counter issues tokens for a paid receipt (its JSON: orderId, tokenValid,
     * tokenExpiry and a "data" array of tokens with titleName, titleNo, items, expiry in seconds, showDialog); they
     * come with the receipt when the app fetches it.
     */
    public synchronized void issueTokens(String receiptId, String tokens) {
        JsonObject receipt = receipts.get(receiptId);
        if (receipt == null) throw new IllegalArgumentException("Unknown receipt " + receiptId);
        receipt.addProperty("token", tokens);
    }

    // ------------------------------------------------------------------ the user's web pages (/payments/...)

    /** The customer's settled payment orders (charged, or cash on delivery), oldest first; of one business if given. */
    public synchronized JsonArray settledOrders(String customerId, String businessId) {
        JsonArray r = new JsonArray();
        for (JsonObject o : orders.values()) {
            String status = str(o, "status");
            if (String.valueOf(customerId).equals(str(o, "customer_id")) && ("CHARGED".equals(status) || "COD".equals(status))
                    && (blank(businessId) || businessId.equals(str(o, "businessId")))) {
                r.add(o.deepCopy());
            }
        }
        return r;
    }

    /** The customer's reward points by business id. */
    public synchronized Map<String, Long> pointsOf(String customerId) {
        return new java.util.TreeMap<>(points.getOrDefault(String.valueOf(customerId), new HashMap<>()));
    }

    /** The customer's wallet balances by wallet id. */
    public synchronized Map<String, Double> walletsOf(String customerId) {
        return new java.util.TreeMap<>(wallets.getOrDefault(String.valueOf(customerId), new HashMap<>()));
    }

    /** The business's name, or its id when unknown. */
    public synchronized String nameOfBusiness(String businessId) {
        JsonObject b = businesses.get(businessId);
        return b == null ? businessId : str(b, "businessName");
    }
}
