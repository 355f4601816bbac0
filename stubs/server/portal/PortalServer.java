// Stand-in for the BAB news portal (a Drupal site with REST views, user accounts, Ubercart orders and the CMI
// payment step), which can't be had here. It answers the calls the app makes, on 127.0.0.1, from stubs/portal.json.
package portal;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Answers the app's portal calls from one JSON data file on a free loopback port, choosing a reply
 * by path alone, so unlike the real site it ignores the HTTP method and every query parameter
 * except page and q. Session tokens, login tokens, orders and new accounts live only in memory and
 * are handled under one lock. Registrations join the loaded users array without being written back
 * to the file, and all of it is lost when the process exits, so order numbers restart at 1 on each
 * run.
 */
public class PortalServer {

    private final JsonObject data;
    private final HttpServer server;
    private final String base;
    private final Set<String> sessionTokens = new HashSet<>();
    private final Map<String, String> userTokens = new HashMap<>();
    private final Map<String, JsonObject> orders = new HashMap<>();
    /** What nm/adduserpush recorded: push token → chosen categories. */
    public final Map<String, String> pushChoices = new HashMap<>();
    private int nextOrder = 1;

    public PortalServer(String dataFile) throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "portal");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** The address to give ApiUrl.URL. */
    public String url() {
        return base;
    }

    public static void main(String[] args) throws Exception {
        System.out.println("news portal stand-in on " + new PortalServer(args.length > 0 ? args[0] : "stubs/portal.json").url());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/").substring(1);
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        byte[] in = read(ex.getRequestBody());
        int page = query.containsKey("page") ? Integer.parseInt(query.get("page")) : 0;
        synchronized (this) {
            if (path.equals("api/home")) {
                json(ex, 200, page(articles(null, null), page, 10));
            } else if (path.startsWith("api/term/")) {
                json(ex, 200, page(articles(new HashSet<>(Arrays.asList(path.substring(9).split("\\+"))), null), page, 10));
            } else if (path.equals("api/search")) {
                json(ex, 200, page(articles(null, query.getOrDefault("q", "").toLowerCase()), page, 10));
            } else if (path.startsWith("api/node/")) {
                JsonArray result = new JsonArray();
                for (JsonElement a : data.getAsJsonArray("articles"))
                    if (str(a, "nid").equals(path.substring(9))) result.add(article(a.getAsJsonObject(), true));
                json(ex, 200, result);
            } else if (path.equals("api/rubrique")) {
                json(ex, 200, rubriques());
            } else if (path.equals("api/boutique")) {
                json(ex, 200, page(products(null), page, 7));
            } else if (path.startsWith("api/commande/")) {
                json(ex, 200, products(path.substring(13)));
            } else if (path.startsWith("api/user/")) {
                JsonArray result = new JsonArray();
                JsonObject user = user("uid", path.substring(9));
                if (user != null) result.add(profile(user));
                json(ex, 200, result);
            } else if (path.equals("rest/session/token")) {
                String token = UUID.randomUUID().toString();
                sessionTokens.add(token);
                send(ex, 200, "text/plain", token.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("user/register")) {
                register(ex, body(in));
            } else if (path.equals("user/login")) {
                login(ex, body(in));
            } else if (path.equals("entity/uc_order")) {
                createOrder(ex);
            } else if (path.equals("api/create-order")) {
                JsonObject order = body(in);
                JsonObject recorded = orders.get(str(order, "oid"));
                if (recorded == null) {
                    message(ex, 404, "The order " + str(order, "oid") + " does not exist.");
                    return;
                }
                for (JsonElement p : order.getAsJsonArray("products")) {
                    boolean known = false;
                    for (JsonElement e : data.getAsJsonArray("products")) known |= str(e, "nid").equals(str(p, "nid"));
                    if (!known) {
                        message(ex, 422, "The product " + str(p, "nid") + " does not exist.");
                        return;
                    }
                }
                recorded.add("products", order.getAsJsonArray("products"));
                json(ex, 200, recorded);
            } else if (path.equals("nm/adduserpush")) {
                JsonObject choice = body(in);
                pushChoices.put(str(choice, "token"), str(choice, "category"));
                json(ex, 200, choice);
            } else if (path.equals("simpleads/mobileads")) {
                html(ex, "<a href=\"" + data.get("banner").getAsString() + "\"><img src=\"" + base + "images/banner.png\"></a>");
            } else if (path.equals("uc_cmi/senddata")) {
                // the payment stand-in never takes a payment
                ex.getResponseHeaders().add("Location", base + "uc_cmi/fail");
                send(ex, 302, "text/html", new byte[0]);
            } else if (path.equals("uc_cmi/fail")) {
                html(ex, "<p>Paiement refusé.</p>");
            } else if (path.startsWith("images/")) {
                send(ex, 200, "image/png", PICTURE_PNG);
            } else {
                message(ex, 404, "Page not found: " + path);
            }
        }
    }

    // ---- content

    private JsonArray articles(Set<String> tids, String word) {
        JsonArray result = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("articles")) {
            JsonObject a = e.getAsJsonObject();
            if (tids != null && !tids.contains(str(a, "tid"))) continue;
            if (word != null && !(str(a, "title") + " " + str(a, "body")).toLowerCase().contains(word)) continue;
            result.add(article(a, false));
        }
        return result;
    }

    private JsonObject article(JsonObject a, boolean full) {
        JsonObject rubrique = rubrique(str(a, "tid"));
        JsonObject o = new JsonObject();
        o.addProperty("nid", str(a, "nid"));
        o.addProperty("title", str(a, "title"));
        o.addProperty("field_color", str(rubrique, "color"));
        o.addProperty("field_rubriques", str(rubrique, "name"));
        o.addProperty("field_image", str(a, "images"));
        o.addProperty("created", str(a, "created"));
        if (a.has("accroche")) o.addProperty("field_accroche", str(a, "accroche"));
        o.addProperty("field_headline", str(a, "headline"));
        if (full) {
            o.addProperty("body", str(a, "body").replace("src=\"/", "src=\"" + base));
            o.addProperty("field_auteur", str(a, "auteur"));
            o.addProperty("changed", str(a, "changed"));
            o.addProperty("view_node", base + "node/" + str(a, "nid"));
        }
        return o;
    }

    private JsonObject rubrique(String tid) {
        for (JsonElement r : data.getAsJsonArray("rubriques"))
            if (str(r, "tid").equals(tid)) return r.getAsJsonObject();
        return new JsonObject();
    }

    private JsonArray rubriques() {
        JsonArray result = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("rubriques")) {
            JsonObject term = term(e.getAsJsonObject(), "0");
            JsonArray view = new JsonArray();
            for (JsonElement sub : e.getAsJsonObject().getAsJsonArray("view"))
                view.add(term(sub.getAsJsonObject(), str(e, "tid")));
            term.add("view", view);
            result.add(term);
        }
        return result;
    }

    private static JsonObject term(JsonObject r, String parent) {
        JsonObject o = new JsonObject();
        o.addProperty("name", str(r, "name"));
        o.addProperty("status", "1");
        o.addProperty("tid", str(r, "tid"));
        o.addProperty("parent_target_id", parent);
        return o;
    }

    /** The shop's products; with a uid, only those of that user's orders. */
    private JsonArray products(String uid) {
        Set<String> ordered = new HashSet<>();
        for (JsonObject order : orders.values())
            if (str(order, "uid").equals(uid) && order.has("products"))
                for (JsonElement p : order.getAsJsonArray("products")) ordered.add(str(p, "nid"));
        JsonArray result = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("products")) {
            if (uid != null && !ordered.contains(str(e, "nid"))) continue;
            JsonObject o = new JsonObject();
            o.addProperty("nid", str(e, "nid"));
            o.addProperty("title", str(e, "title"));
            o.addProperty("body", str(e, "body"));
            o.addProperty("uc_product_image", str(e, "image"));
            o.addProperty("created", str(e, "created"));
            o.addProperty("field_lien_pdf", base + str(e, "pdf"));
            o.addProperty("price", str(e, "price"));
            result.add(o);
        }
        return result;
    }

    private static JsonArray page(JsonArray all, int page, int size) {
        JsonArray result = new JsonArray();
        for (int i = page * size; i < Math.min(all.size(), (page + 1) * size); i++) result.add(all.get(i));
        return result;
    }

    // ---- accounts and orders

    private JsonObject user(String field, String value) {
        for (JsonElement u : data.getAsJsonArray("users"))
            if (str(u, field).equals(value)) return u.getAsJsonObject();
        return null;
    }

    private static JsonObject profile(JsonObject u) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", str(u, "uid"));
        o.addProperty("name", str(u, "name"));
        o.addProperty("field__nom", str(u, "nom"));
        o.addProperty("field_prenom_1", str(u, "prenom"));
        o.addProperty("mail", str(u, "mail"));
        o.addProperty("uuid", UUID.nameUUIDFromBytes(str(u, "uid").getBytes(StandardCharsets.UTF_8)).toString());
        return o;
    }

    private void register(HttpExchange ex, JsonObject body) throws IOException {
        if (!sessionTokens.contains(ex.getRequestHeaders().getFirst("X-CSRF-Token"))) {
            message(ex, 403, "X-CSRF-Token request header is missing");
            return;
        }
        String name = value(body, "name");
        if (name.isEmpty() || user("name", name) != null) {
            message(ex, 422, "Unprocessable Entity: validation failed.\nname: The username " + name + " is already taken.\n");
            return;
        }
        JsonObject u = new JsonObject();
        u.addProperty("uid", String.valueOf(100 + data.getAsJsonArray("users").size()));
        u.addProperty("name", name);
        u.addProperty("pass", value(body, "pass"));
        u.addProperty("mail", value(body, "mail"));
        data.getAsJsonArray("users").add(u);
        JsonObject created = new JsonObject();
        for (String field : new String[]{"uid", "name", "mail"}) {
            JsonObject v = new JsonObject();
            v.addProperty("value", str(u, field));
            JsonArray a = new JsonArray();
            a.add(v);
            created.add(field, a);
        }
        json(ex, 201, created);
    }

    private void login(HttpExchange ex, JsonObject body) throws IOException {
        JsonObject u = user("name", str(body, "name"));
        if (u == null || !str(u, "pass").equals(str(body, "pass"))) {
            message(ex, 400, "Sorry, unrecognized username or password.");
            return;
        }
        String csrf = UUID.randomUUID().toString();
        userTokens.put(str(u, "uid"), csrf);
        JsonObject current = new JsonObject();
        current.addProperty("uid", str(u, "uid"));
        current.addProperty("name", str(u, "name"));
        JsonObject o = new JsonObject();
        o.add("current_user", current);
        o.addProperty("csrf_token", csrf);
        o.addProperty("logout_token", UUID.randomUUID().toString());
        json(ex, 200, o);
    }

    private void createOrder(HttpExchange ex) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        JsonObject u = null;
        if (auth != null && auth.startsWith("Basic ")) {
            String[] pair = new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8).split(":", 2);
            u = user("name", pair[0]);
            if (u != null && (pair.length < 2 || !str(u, "pass").equals(pair[1]))) u = null;
        }
        if (u == null) {
            message(ex, 403, "Access denied: unrecognized username or password.");
            return;
        }
        String csrf = userTokens.get(str(u, "uid"));
        if (csrf == null || !csrf.equals(ex.getRequestHeaders().getFirst("X-CSRF-Token"))) {
            message(ex, 403, "X-CSRF-Token request header is invalid");
            return;
        }
        String oid = String.valueOf(nextOrder++);
        JsonObject order = new JsonObject();
        order.addProperty("oid", oid);
        order.addProperty("uid", str(u, "uid"));
        orders.put(oid, order);
        JsonObject value = new JsonObject();
        value.addProperty("value", Integer.parseInt(oid));
        JsonArray id = new JsonArray();
        id.add(value);
        JsonObject o = new JsonObject();
        o.add("order_id", id);
        json(ex, 201, o);
    }

    // ---- helpers

    private static String str(JsonElement o, String field) {
        JsonElement e = o.getAsJsonObject().get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** Drupal's field form: {"name": {"value": "x"}}. */
    private static String value(JsonObject o, String field) {
        return o.has(field) && o.get(field).isJsonObject() ? str(o.get(field), "value") : "";
    }

    private static JsonObject body(byte[] in) {
        try {
            return JsonParser.parseString(new String(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> result = new HashMap<>();
        if (raw != null)
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                result.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        return result;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void message(HttpExchange ex, int status, String message) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        json(ex, status, o);
    }

    private static void json(HttpExchange ex, int status, JsonElement body) throws IOException {
        send(ex, status, "application/json", new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void html(HttpExchange ex, String body) throws IOException {
        send(ex, 200, "text/html; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The one stand-in picture every image is served as: a 280×144 PNG (the site's 700:360 shape), a plain green block with a clear 6-pixel margin. */
    private static final byte[] PICTURE_PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAARgAAACQAQMAAADp1ObOAAAABlBMVEUAAACBx4Qr/s7IAAAAAXRSTlMAQObYZgAAAC9JREFUeNrtyrENAAAEADCJ/3/yGSdYTNLOjXgqe1OO4ziO4ziO4ziO4ziOc3aeGiaSWIjyhydoAAAAAElFTkSuQmCC");
}
