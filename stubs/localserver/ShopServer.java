// Stand-in for the app's WooCommerce shop server (catalogue, customers, login, orders), which can't be had here.
package localserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The shop routes the app calls. The catalogue (products, categories) is read from
 * dataDir/catalogue.json; customers, passwords and orders live in memory only.
 * No authentication is required (the app's Basic credentials are only sent after a 401, and none
 * is given). Routes: GET wc-api/v3/products, GET wc-api/v3/products/categories,
 * POST wp-json/wc/v3/customers, GET|POST wp-json/wc/v3/customers/{id}, POST|GET wp-json/wc/v3/orders,
 * GET|POST api/user/generate_auth_cookie. Anything else gets 404 rest_no_route.
 * Requests are handled one at a time (handle is synchronized); tests reading the public collections
 * while the server runs should synchronize on this object.
 */
public class ShopServer implements HttpHandler {

    static final String[] BILLING_KEYS = {"first_name", "last_name", "company", "address_1", "address_2",
            "city", "state", "postcode", "country", "email", "phone"};
    static final String[] SHIPPING_KEYS = {"first_name", "last_name", "company", "address_1", "address_2",
            "city", "state", "postcode", "country"};
    private static final Pattern CUSTOMER = Pattern.compile("/wp-json/wc/v3/customers/(\\d+)");
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** Catalogue as read from the data file (image paths not yet made absolute). */
    public final JsonArray products, categories;
    /** Customers by id, in the shape the API returns them (no password). */
    public final Map<Integer, JsonObject> customers = new LinkedHashMap<>();
    /** Orders in the order they were placed, in the shape the API returns them. */
    public final List<JsonObject> orders = new ArrayList<>();
    /** Each customer's password, by customer id, as given at sign-up; login checks against it. */
    private final Map<Integer, String> passwords = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextCustomerId = 1, nextOrderId = 1001;

    record Reply(int status, JsonElement body) {}

    public ShopServer(String dataDir) throws IOException {
        JsonObject data = JsonParser.parseString(Files.readString(Path.of(dataDir, "catalogue.json"))).getAsJsonObject();
        products = data.getAsJsonArray("products");
        categories = data.getAsJsonArray("product_categories");
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        try {
            Reply reply;
            try {
                reply = route(ex);
            } catch (NumberFormatException e) {
                reply = error(400, "rest_invalid_param", "Invalid parameter(s): a number was expected.");
            } catch (JsonParseException | IllegalStateException | UnsupportedOperationException | ClassCastException e) {
                reply = error(400, "rest_invalid_json", "Invalid JSON body passed.");
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = error(500, "internal_server_error", String.valueOf(e));
            }
            byte[] bytes = GSON.toJson(reply.body()).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            ex.sendResponseHeaders(reply.status(), bytes.length);
            ex.getResponseBody().write(bytes);
        } finally {
            ex.close();
        }
    }

    /**
     * No credentials are checked on any route, whereas WooCommerce answers the customer and order
     * routes with 401 when the request is not authenticated.
     */
    private Reply route(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod().toUpperCase();
        boolean get = method.equals("GET"), post = method.equals("POST") || method.equals("PUT");
        String path = ex.getRequestURI().getPath().replaceAll("/+$", "");
        Map<String, String> query = params(ex.getRequestURI().getRawQuery());
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) host = "127.0.0.1:" + ex.getLocalAddress().getPort();

        if (get && path.equals("/wc-api/v3/products")) return new Reply(200, productList(query, host));
        if (get && path.equals("/wc-api/v3/products/categories")) return new Reply(200, categoryList(host));
        if ((get || post) && path.equals("/api/user/generate_auth_cookie")) {
            if (post) query.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            return login(query);  // query and form parameters alike
        }
        if (post && path.equals("/wp-json/wc/v3/customers")) return createCustomer(body(ex));
        Matcher m = CUSTOMER.matcher(path);
        if ((get || post) && m.matches()) {
            JsonObject c = customers.get(Integer.parseInt(m.group(1)));
            if (c == null) return error(404, "woocommerce_rest_invalid_id", "Invalid ID.");
            return get ? new Reply(200, c) : updateCustomer(c, body(ex));
        }
        if (post && path.equals("/wp-json/wc/v3/orders")) return createOrder(body(ex));
        // All matching orders come back in one reply, and per_page and page are ignored, whereas
        // WooCommerce pages this list, ten orders per page by default.
        if (get && path.equals("/wp-json/wc/v3/orders")) {
            JsonArray out = new JsonArray();
            String customer = query.get("customer");
            for (int i = orders.size() - 1; i >= 0; i--) {  // newest first, as WooCommerce lists them
                JsonObject o = orders.get(i);
                if (customer == null || o.get("customer_id").getAsInt() == Integer.parseInt(customer.trim())) out.add(o);
            }
            return new Reply(200, out);
        }
        return error(404, "rest_no_route", "No route was found matching the URL and request method.");
    }

    // ---- catalogue ----

    private JsonObject productList(Map<String, String> query, String host) {
        int limit = query.containsKey("filter[limit]") ? Integer.parseInt(query.get("filter[limit]").trim()) : -1;
        JsonArray out = new JsonArray();
        for (JsonElement e : products) {
            if (limit >= 0 && out.size() >= limit) break;
            out.add(withUrls(e.getAsJsonObject(), host));
        }
        return wrap("products", out);
    }

    private JsonObject categoryList(String host) {
        JsonArray out = new JsonArray();
        for (JsonElement e : categories) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            int count = 0;  // products naming this category, as the app filters by name
            for (JsonElement p : products)
                if (p.getAsJsonObject().getAsJsonArray("categories").contains(c.get("name"))) count++;
            c.addProperty("count", count);
            if (c.has("image")) c.addProperty("image", url(c.get("image").getAsString(), host));
            out.add(c);
        }
        return wrap("product_categories", out);
    }

    private JsonObject withUrls(JsonObject product, String host) {
        JsonObject p = product.deepCopy();
        for (JsonElement img : p.getAsJsonArray("images")) {
            JsonObject i = img.getAsJsonObject();
            i.addProperty("src", url(i.get("src").getAsString(), host));
        }
        return p;
    }

    private static String url(String src, String host) {
        return src.startsWith("/") ? "http://" + host + src : src;
    }

    /** The catalogue product with this id, or null. */
    public JsonObject product(int id) {
        for (JsonElement e : products) if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    // ---- customers and login ----

    private Reply createCustomer(JsonObject in) {
        String email = str(in, "email").trim(), username = str(in, "username").trim(), password = str(in, "password");
        if (!email.matches("[^@\\s]+@[^@\\s]+")) return error(400, "rest_invalid_param", "Invalid parameter(s): email");
        if (findLogin(email) != null)  // status 200 so the app's sign-up screen gets to show the message
            return error(200, "registration-error-email-exists", "An account is already registered with your email address. Please log in.");
        if (username.isEmpty()) username = email.substring(0, email.indexOf('@'));
        // WooCommerce answers these registration errors (email taken, username taken, missing
        // password) with status 400, not the 200 used here.
        if (findLogin(username) != null)
            return error(200, "registration-error-username-exists", "An account is already registered with that username. Please choose another.");
        if (password.isEmpty()) return error(200, "registration-error-missing-password", "Please enter an account password.");
        JsonObject c = new JsonObject();
        int id = nextCustomerId++;
        c.addProperty("id", id);
        c.addProperty("date_created", LocalDateTime.now().format(DATE));
        c.addProperty("email", email);
        c.addProperty("first_name", str(in, "first_name"));
        c.addProperty("last_name", str(in, "last_name"));
        c.addProperty("role", "customer");
        c.addProperty("username", username);
        c.add("billing", address(obj(in, "billing"), BILLING_KEYS, new JsonObject()));
        c.add("shipping", address(obj(in, "shipping"), SHIPPING_KEYS, new JsonObject()));
        customers.put(id, c);
        passwords.put(id, password);
        return new Reply(201, c);
    }

    private Reply updateCustomer(JsonObject c, JsonObject in) {
        // Only billing and shipping are changed. Any email, first_name, last_name or password in
        // the body is ignored, whereas WooCommerce updates those fields too.
        if (in.has("billing")) c.add("billing", address(obj(in, "billing"), BILLING_KEYS, c.getAsJsonObject("billing")));
        if (in.has("shipping")) c.add("shipping", address(obj(in, "shipping"), SHIPPING_KEYS, c.getAsJsonObject("shipping")));
        return new Reply(200, c);
    }

    private Reply login(Map<String, String> in) {
        String user = in.getOrDefault("email", "").trim();
        if (user.isEmpty()) user = in.getOrDefault("username", "").trim();
        JsonObject out = new JsonObject();
        Integer id = user.isEmpty() ? null : findLogin(user);
        if (id == null || !passwords.get(id).equals(in.getOrDefault("password", ""))) {
            out.addProperty("status", "error");
            out.addProperty("error", user.isEmpty() ? "You must include a 'username' var in your request."
                    : "Invalid username and/or password.");
            return new Reply(200, out);
        }
        out.addProperty("status", "ok");
        out.addProperty("cookie", randomText(32));
        out.add("user", customers.get(id));
        return new Reply(200, out);
    }

    /** The id of the customer with this email (any case) or username, or null. */
    public Integer findLogin(String emailOrUsername) {
        for (JsonObject c : customers.values())
            if (c.get("email").getAsString().equalsIgnoreCase(emailOrUsername)
                    || c.get("username").getAsString().equals(emailOrUsername)) return c.get("id").getAsInt();
        return null;
    }

    /** Exactly the given keys, each taken from the request, else from the old address, else "". */
    private static JsonObject address(JsonObject in, String[] keys, JsonObject old) {
        JsonObject a = new JsonObject();
        for (String k : keys) a.addProperty(k, in.has(k) ? str(in, k).trim() : old.has(k) ? str(old, k) : "");
        return a;
    }

    // ---- orders ----

    private Reply createOrder(JsonObject in) {
        int customerId = in.has("customer_id") ? in.get("customer_id").getAsInt() : 0;
        JsonObject customer = customers.get(customerId);
        if (customerId != 0 && customer == null) return error(400, "woocommerce_rest_invalid_customer_id", "Customer ID is invalid.");
        JsonArray items = new JsonArray();
        BigDecimal total = BigDecimal.ZERO;
        JsonArray lineItems = in.has("line_items") ? in.getAsJsonArray("line_items") : new JsonArray();
        for (JsonElement e : lineItems) {
            JsonObject li = e.getAsJsonObject();
            int productId = li.has("product_id") ? li.get("product_id").getAsInt() : 0;
            int variationId = li.has("variation_id") ? li.get("variation_id").getAsInt() : 0;
            int quantity = li.has("quantity") ? li.get("quantity").getAsInt() : 1;
            JsonObject product = product(productId);
            if (product == null) return error(400, "woocommerce_rest_invalid_product_id", "Product ID #" + productId + " is invalid.");
            if (quantity < 1) return error(400, "woocommerce_rest_invalid_product_quantity", "Product quantity must be a positive value.");
            String name = product.get("title").getAsString(), price = product.get("price").getAsString();
            if (variationId != 0) {
                JsonObject variation = null;
                for (JsonElement v : product.getAsJsonArray("variations"))
                    if (v.getAsJsonObject().get("id").getAsInt() == variationId) variation = v.getAsJsonObject();
                if (variation == null) return error(400, "woocommerce_rest_invalid_variation_id", "Variation ID #" + variationId + " is invalid.");
                if (variation.has("price")) price = variation.get("price").getAsString();
                List<String> options = new ArrayList<>();
                if (variation.has("attributes"))
                    for (JsonElement a : variation.getAsJsonArray("attributes")) options.add(str(a.getAsJsonObject(), "option"));
                if (!options.isEmpty()) name += " - " + String.join(", ", options);
            }
            BigDecimal subtotal = new BigDecimal(price).multiply(BigDecimal.valueOf(quantity));
            total = total.add(subtotal);
            JsonObject item = new JsonObject();
            item.addProperty("id", items.size() + 1);
            item.addProperty("name", name);
            item.addProperty("product_id", productId);
            item.addProperty("variation_id", variationId);
            item.addProperty("quantity", quantity);
            item.addProperty("price", money(new BigDecimal(price)));
            item.addProperty("subtotal", money(subtotal));
            // Line total equals subtotal, and the order total is the plain sum of line subtotals.
            // No tax, shipping, fee or coupon lines are computed or returned, unlike WooCommerce,
            // which calculates taxes and totals for the order.
            item.addProperty("total", money(subtotal));
            items.add(item);
        }
        boolean paid = in.has("set_paid") && in.get("set_paid").getAsBoolean();
        String now = LocalDateTime.now().format(DATE);
        JsonObject o = new JsonObject();
        int id = nextOrderId++;
        o.addProperty("id", id);
        o.addProperty("order_key", "wc_order_" + randomText(13));
        o.addProperty("status", paid ? "processing" : "pending");
        // The currency is always INR, and any currency given in the request is ignored, whereas
        // WooCommerce takes it from the request or else from the store's currency setting.
        o.addProperty("currency", "INR");
        o.addProperty("date_created", now);
        if (paid) o.addProperty("date_paid", now);
        o.addProperty("customer_id", customerId);
        o.addProperty("payment_method", str(in, "payment_method"));
        o.addProperty("payment_method_title", str(in, "payment_method_title"));
        JsonObject noAddress = new JsonObject();
        o.add("billing", address(obj(in, "billing"), BILLING_KEYS, customer != null ? customer.getAsJsonObject("billing") : noAddress));
        o.add("shipping", address(obj(in, "shipping"), SHIPPING_KEYS, customer != null ? customer.getAsJsonObject("shipping") : noAddress));
        o.add("line_items", items);
        o.addProperty("total", money(total));
        orders.add(o);
        return new Reply(201, o);
    }

    // ---- helpers ----

    private static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private String randomText(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    private static Reply error(int status, String code, String message) {
        JsonObject e = new JsonObject(), data = new JsonObject();
        e.addProperty("code", code);
        e.addProperty("message", message);
        data.addProperty("status", status);
        e.add("data", data);
        return new Reply(status, e);
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static JsonObject body(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        return text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static JsonObject obj(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : new JsonObject();
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }
}
