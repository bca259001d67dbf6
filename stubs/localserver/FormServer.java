// Stand-in for the app's form server (TokenAuth/ and services/app/ routes), which can't be had here: a small working replacement with its own in-memory store.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the form routes: login (Bearer tokens), form definitions, lookups, the three submit
 * routes and file uploads. Users, forms and seed submissions come from dataDir/forms.json;
 * everything the app sends is kept in the public lists below so tests can read it back.
 */
public class FormServer implements HttpHandler {

    public static final class User {
        public final String userId, userName, email, tenancy, password;
        User(JsonObject o) {
            userId = str(o, "userId"); userName = str(o, "userName"); email = str(o, "emailAddress");
            tenancy = str(o, "tenancy"); password = str(o, "password");
        }
    }

    /** One filled form. Every value is a list of strings: a JSON array element that is an object stays JSON text. */
    public static final class Submission {
        public final String id, formId, lat, lng;
        /** "seed", "Form/Submit", "FormApi/Submit" or "Form/SubmitBulk". */
        public final String endpoint;
        public final String userName;
        public final Map<String, List<String>> data;
        /** Stored names of this submission's files (file parts, or the values of its "file" fields). */
        public final List<String> fileNames;
        Submission(String id, String formId, String lat, String lng, String endpoint, String userName,
                   Map<String, List<String>> data, List<String> fileNames) {
            this.id = id; this.formId = formId; this.lat = lat; this.lng = lng; this.endpoint = endpoint;
            this.userName = userName; this.data = Collections.unmodifiableMap(data); this.fileNames = List.copyOf(fileNames);
        }
        /** The first value of a field, or null. */
        public String value(String field) {
            List<String> v = data.get(field);
            return v == null || v.isEmpty() ? null : v.get(0);
        }
    }

    public static final class StoredFile {
        public final String partName, originalName, storedName;
        public final long size;
        public final Path path;
        StoredFile(String partName, String originalName, String storedName, long size, Path path) {
            this.partName = partName; this.originalName = originalName; this.storedName = storedName; this.size = size; this.path = path;
        }
    }

    private record Part(String name, String fileName, byte[] content) {
        String text() { return new String(content, StandardCharsets.UTF_8); }
    }

    private record Session(User user, long expiresAt) {}

    private static final class HttpError extends Exception {
        private static final long serialVersionUID = 1L;
        final int status; final String details;
        HttpError(int status, String message, String details) { super(message); this.status = status; this.details = details; }
    }

    public static final int TOKEN_SECONDS = 86400;
    private static final Set<String> NO_INPUT = Set.of("header", "paragraph", "button");

    // ---- read-back members for tests ----
    public final List<User> users = new CopyOnWriteArrayList<>();
    /** Form definitions by id, as in forms.json ("json" holds the field array). */
    public final Map<String, JsonObject> definitions = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Submissions seeded from forms.json (they feed the lookups). */
    public final List<Submission> seedSubmissions = new CopyOnWriteArrayList<>();
    /** Submissions received from the app, in arrival order. */
    public final List<Submission> submissions = new CopyOnWriteArrayList<>();
    /** Every file received (FormApi/Submit file parts and FormApi/uploadFiles parts), saved in uploadDir. */
    public final List<StoredFile> uploadedFiles = new CopyOnWriteArrayList<>();
    /** "METHOD /path?query" of every request, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    public final Path uploadDir;

    private final Map<String, Session> tokens = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1001);

    public FormServer(String dataDir) throws IOException {
        uploadDir = Files.createTempDirectory("formserver-uploads");
        JsonObject seed = JsonParser.parseString(Files.readString(Path.of(dataDir, "forms.json"))).getAsJsonObject();
        for (JsonElement u : seed.getAsJsonArray("users")) users.add(new User(u.getAsJsonObject()));
        for (JsonElement f : seed.getAsJsonArray("forms")) definitions.put(str(f.getAsJsonObject(), "id"), f.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("submissions")) {
            JsonObject s = e.getAsJsonObject();
            seedSubmissions.add(new Submission(str(s, "id"), str(s, "formId"), str(s, "Latitude"), str(s, "Longitude"),
                    "seed", null, dataMap(s.getAsJsonObject("data")), List.of()));
        }
    }

    /** Seed and received submissions of one form (what lookups draw from). */
    public List<Submission> submissionsOf(String formId) {
        List<Submission> out = new ArrayList<>();
        for (List<Submission> list : List.of(seedSubmissions, submissions))
            for (Submission s : list) if (s.formId.equals(formId)) out.add(s);
        return out;
    }

    // ---- HTTP ----

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        requests.add(ex.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
        byte[] body = ex.getRequestBody().readAllBytes();   // read in full before any reply
        try {
            Map<String, String> q = new HashMap<>();   // query keys lower-cased: Id and id alike
            for (String[] kv : pairs(query)) q.putIfAbsent(kv[0].toLowerCase(Locale.ROOT), kv[1]);
            JsonElement result = route(ex, path.toLowerCase(Locale.ROOT), q, body);
            JsonObject env = new JsonObject();
            env.add("result", result == null ? JsonNull.INSTANCE : result);
            env.addProperty("success", true);
            env.add("error", JsonNull.INSTANCE);
            send(ex, 200, env);
        } catch (HttpError e) {
            send(ex, e.status, errorBody(e.status, e.getMessage(), e.details));
        } catch (RuntimeException e) {                      // malformed JSON and the like
            send(ex, 400, errorBody(400, "Your request is not valid!", String.valueOf(e.getMessage())));
        }
    }

    private JsonElement route(HttpExchange ex, String path, Map<String, String> q, byte[] body) throws IOException, HttpError {
        String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        boolean post = method.equals("POST");
        if (path.equals("/tokenauth/authenticate")) { need(post); return authenticate(json(body).getAsJsonObject()); }
        // Form/Get is fetched through ApiManager.loadURL, which sends no Bearer token: served without one.
        if (path.equals("/services/app/form/get")) { need(!post); return formBean(form(q.get("id"))); }
        User user = authorize(ex);
        switch (path) {
            case "/services/app/form/getallactive": {
                need(!post);
                JsonArray out = new JsonArray();
                for (JsonObject f : List.copyOf(definitions.values())) if (isActive(f)) out.add(formBean(f));
                return out;
            }
            case "/services/app/report/getallsubmissionsforlookups": {
                need(!post);
                JsonArray out = new JsonArray();
                for (JsonObject f : List.copyOf(definitions.values()))
                    for (JsonElement fe : fields(f)) {
                        JsonObject field = fe.getAsJsonObject();
                        if (!isLookup(field)) continue;
                        JsonObject l = new JsonObject();
                        l.addProperty("formID", str(f, "id"));
                        l.addProperty("fieldName", str(field, "name"));
                        l.add("data", lookupItems(str(field, "form"), ""));
                        out.add(l);
                    }
                return out;
            }
            case "/services/app/report/getsubmissionsforlookup": {
                need(!post);
                JsonObject f = form(q.get("id"));
                for (JsonElement fe : fields(f)) {
                    JsonObject field = fe.getAsJsonObject();
                    if (isLookup(field) && Objects.equals(str(field, "name"), q.get("fieldname")))
                        return lookupItems(str(field, "form"), q.getOrDefault("query", ""));
                }
                throw new HttpError(404, "There is no lookup field named " + q.get("fieldname") + " in form " + str(f, "id"), null);
            }
            case "/services/app/form/submit": {
                need(post);
                JsonObject b = json(body).getAsJsonObject();
                return new JsonPrimitive(store(b, null, null, "Form/Submit", user).id);
            }
            case "/services/app/form/submitbulk": {
                need(post);
                JsonArray arr = json(body).getAsJsonArray();
                for (JsonElement e : arr) form(str(e.getAsJsonObject(), "id"));   // check every id before storing any
                JsonArray ids = new JsonArray();
                for (JsonElement e : arr) {
                    JsonObject o = e.getAsJsonObject();
                    ids.add(store(o, str(o, "Latitude"), str(o, "Longitude"), "Form/SubmitBulk", user).id);
                }
                return ids;
            }
            case "/services/app/formapi/submit": {
                need(post);
                JsonObject r = new JsonObject();
                r.addProperty("id", storeFormData(formParts(ex, body), user).id);
                return r;
            }
            case "/services/app/formapi/uploadfiles": {
                need(post);
                JsonArray out = new JsonArray();
                // answered in the order of the parts' [form][item] indices, whatever order they came in
                List<Part> parts = new ArrayList<>(formParts(ex, body));
                parts.sort(Comparator.comparing((Part p) -> Pattern.compile("\\d+").matcher(p.name)
                        .replaceAll(m -> String.format("%09d", Long.parseLong(m.group())))));
                for (Part p : parts) {
                    if (p.fileName == null) continue;
                    JsonObject r = new JsonObject();
                    r.addProperty("oldName", p.fileName);
                    r.addProperty("newName", saveFile(p).storedName);
                    out.add(r);
                }
                return out;
            }
            default:
                throw new HttpError(404, "Unknown route " + ex.getRequestURI().getPath(), null);
        }
    }

    // ---- store ----

    private JsonObject authenticate(JsonObject b) throws HttpError {
        String login = str(b, "userNameOrEmailAddress"), tenancy = str(b, "tenancy");
        if (tenancy != null && !tenancy.isEmpty() && users.stream().noneMatch(u -> u.tenancy.equalsIgnoreCase(tenancy)))
            throw new HttpError(400, "Login failed!", "There is no tenant defined with name " + tenancy);
        for (User u : users) {
            boolean name = login != null && (login.equalsIgnoreCase(u.userName) || login.equalsIgnoreCase(u.email));
            if (name && u.password.equals(str(b, "password")) && (tenancy == null || tenancy.isEmpty() || tenancy.equalsIgnoreCase(u.tenancy))) {
                String token = newToken(u);
                JsonObject r = new JsonObject();
                r.addProperty("accessToken", token);
                r.addProperty("encryptedAccessToken", Base64.getEncoder().encodeToString(token.getBytes(StandardCharsets.UTF_8)));
                r.addProperty("expireInSeconds", TOKEN_SECONDS);
                r.addProperty("userId", Long.parseLong(u.userId));
                return r;
            }
        }
        throw new HttpError(400, "Login failed!", "Invalid user name or password");
    }

    private String newToken(User u) {
        String token = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, new Session(u, System.currentTimeMillis() + TOKEN_SECONDS * 1000L));
        return token;
    }

    /** 401 without a WWW-Authenticate header: a Basic challenge would make async-http retry with its consumer key. */
    private User authorize(HttpExchange ex) throws HttpError {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        Session s = h != null && h.regionMatches(true, 0, "Bearer ", 0, 7) ? tokens.get(h.substring(7).trim()) : null;
        if (s == null || s.expiresAt < System.currentTimeMillis())
            throw new HttpError(401, "Current user did not login to the application!", null);
        return s.user;
    }

    private Submission store(JsonObject b, String lat, String lng, String endpoint, User user) throws HttpError {
        JsonObject f = form(str(b, "id"));
        Map<String, List<String>> data = dataMap(b.has("data") && b.get("data").isJsonObject() ? b.getAsJsonObject("data") : new JsonObject());
        List<String> files = new ArrayList<>();
        for (JsonElement fe : fields(f)) {
            JsonObject field = fe.getAsJsonObject();
            if ("file".equalsIgnoreCase(str(field, "type")))
                for (String v : data.getOrDefault(str(field, "name"), List.of())) if (!v.isEmpty()) files.add(v);
        }
        Submission s = new Submission(String.valueOf(nextId.getAndIncrement()), str(f, "id"), lat, lng, endpoint, user.userName, data, files);
        submissions.add(s);
        return s;
    }

    /** FormApi/Submit: __FormId, Latitude, Longitude, then one part per field; a file part is saved and its stored name kept as the value. */
    private Submission storeFormData(List<Part> parts, User user) throws IOException, HttpError {
        Map<String, String> meta = new HashMap<>();
        for (Part p : parts) if (p.fileName == null) meta.putIfAbsent(p.name, p.text());
        JsonObject f = form(meta.get("__FormId"));
        Map<String, List<String>> data = new LinkedHashMap<>();
        List<String> files = new ArrayList<>();
        for (Part p : parts) {
            if (p.name.equals("__FormId") || p.name.equals("Latitude") || p.name.equals("Longitude")) continue;
            String v = p.fileName == null ? p.text() : saveFile(p).storedName;
            if (p.fileName != null) files.add(v);
            data.computeIfAbsent(p.name, k -> new ArrayList<>()).add(v);
        }
        Submission s = new Submission(String.valueOf(nextId.getAndIncrement()), str(f, "id"),
                meta.get("Latitude"), meta.get("Longitude"), "FormApi/Submit", user.userName, data, files);
        submissions.add(s);
        return s;
    }

    private StoredFile saveFile(Part p) throws IOException {
        String ext = p.fileName.replaceAll(".*?(\\.[A-Za-z0-9]{1,8})?$", "$1");
        String stored = UUID.randomUUID() + ext;
        Path path = Files.write(uploadDir.resolve(stored), p.content);
        StoredFile sf = new StoredFile(p.name, p.fileName, stored, p.content.length, path);
        uploadedFiles.add(sf);
        return sf;
    }

    private JsonArray lookupItems(String sourceFormId, String query) {
        String q = query == null ? "" : query.toLowerCase(Locale.ROOT);
        JsonArray out = new JsonArray();
        for (Submission s : submissionsOf(sourceFormId)) {
            String text = displayText(s);
            if (!text.toLowerCase(Locale.ROOT).contains(q)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", s.id);
            o.addProperty("text", text);
            out.add(o);
        }
        return out;
    }

    /** The submission's value for the first input field of its form, else its first non-empty value, else its id. */
    private String displayText(Submission s) {
        JsonObject f = definitions.get(s.formId);
        if (f != null)
            for (JsonElement fe : fields(f)) {
                String type = str(fe.getAsJsonObject(), "type");
                if (type == null || NO_INPUT.contains(type) || type.equals("file")) continue;
                String v = s.value(str(fe.getAsJsonObject(), "name"));
                if (v != null && !v.isEmpty()) return v;
                break;
            }
        for (List<String> vs : s.data.values()) for (String v : vs) if (!v.isEmpty()) return v;
        return s.id;
    }

    private JsonObject form(String id) throws HttpError {
        JsonObject f = id == null ? null : definitions.get(id.trim());
        if (f == null) throw new HttpError(404, "There is no form with id " + id, null);
        return f;
    }

    /** Status "Active" and not expired (ISO dates compare as text). */
    private static boolean isActive(JsonObject f) {
        String exp = Objects.toString(str(f, "expiryDate"), "");
        return "Active".equalsIgnoreCase(str(f, "status")) && (exp.isEmpty() || exp.compareTo(LocalDateTime.now().toString()) > 0);
    }

    private static boolean isLookup(JsonObject field) {
        String t = str(field, "type");
        return ("lookup".equalsIgnoreCase(t) || "subform".equalsIgnoreCase(t)) && str(field, "form") != null;
    }

    /** The app's FormBean: every key present, every value a string, "json" the field array as text. */
    private static JsonObject formBean(JsonObject f) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(f, "id"));
        o.addProperty("name", str(f, "name"));
        o.addProperty("json", fields(f).toString());
        for (String k : List.of("creationTime", "creatorUserId", "expiryDate", "status")) o.addProperty(k, Objects.toString(str(f, k), ""));
        StringJoiner names = new StringJoiner(",");
        for (JsonElement fe : fields(f))
            if (!NO_INPUT.contains(Objects.toString(str(fe.getAsJsonObject(), "type"), ""))) names.add(str(fe.getAsJsonObject(), "name"));
        o.addProperty("inputFields", names.toString());
        return o;
    }

    private static JsonArray fields(JsonObject f) {
        JsonElement j = f.get("json");
        return j.isJsonArray() ? j.getAsJsonArray() : JsonParser.parseString(j.getAsString()).getAsJsonArray();
    }

    private static Map<String, List<String>> dataMap(JsonObject data) {
        Map<String, List<String>> out = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : data.entrySet()) {
            List<String> vs = new ArrayList<>();
            JsonElement v = e.getValue();
            for (JsonElement x : v.isJsonArray() ? v.getAsJsonArray() : List.of(v))
                vs.add(x.isJsonPrimitive() ? x.getAsString() : x.isJsonNull() ? "" : x.toString());
            out.put(e.getKey(), vs);
        }
        return out;
    }

    // ---- wire formats ----

    private static JsonElement json(byte[] body) {
        return JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
    }

    /** multipart/form-data or application/x-www-form-urlencoded body as parts, in body order. */
    private static List<Part> formParts(HttpExchange ex, byte[] body) throws HttpError {
        String ct = Objects.toString(ex.getRequestHeaders().getFirst("Content-Type"), "");
        List<Part> parts = new ArrayList<>();
        if (!ct.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            for (String[] kv : pairs(new String(body, StandardCharsets.ISO_8859_1)))
                parts.add(new Part(kv[0], null, kv[1].getBytes(StandardCharsets.UTF_8)));
            return parts;
        }
        Matcher bm = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?").matcher(ct);
        if (!bm.find()) throw new HttpError(400, "Bad request", "multipart body without a boundary");
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;   // closing delimiter
            if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') start += 2;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next >= 2 && body[next - 2] == '\r' && body[next - 1] == '\n' ? next - 2 : next;
            int hdrEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (hdrEnd < 0 || hdrEnd > end) throw new HttpError(400, "Bad request", "multipart part without headers");
            String headers = new String(body, start, hdrEnd - start, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("(?i)[;\\s]name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("(?i);\\s*filename=\"([^\"]*)\"").matcher(headers);
            if (name.find()) parts.add(new Part(name.group(1), file.find() ? file.group(1) : null, Arrays.copyOfRange(body, hdrEnd + 4, end)));
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** URL-encoded pairs (a query string or a form body), decoded as UTF-8. */
    private static List<String[]> pairs(String raw) {
        List<String[]> out = new ArrayList<>();
        if (raw != null)
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (!pair.isEmpty()) out.add(new String[]{urlDecode(i < 0 ? pair : pair.substring(0, i)), urlDecode(i < 0 ? "" : pair.substring(i + 1))});
            }
        return out;
    }

    private static String urlDecode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static void need(boolean methodOk) throws HttpError {
        if (!methodOk) throw new HttpError(405, "Method not allowed", null);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** Error envelope; "message" is repeated at the top level, where the app's GET failure toast reads it. */
    private static JsonObject errorBody(int status, String message, String details) {
        JsonObject error = new JsonObject();
        error.addProperty("code", 0);
        error.addProperty("message", message);
        error.addProperty("details", details);
        JsonObject env = new JsonObject();
        env.add("result", JsonNull.INSTANCE);
        env.addProperty("success", false);
        env.add("error", error);
        env.addProperty("message", message);
        env.addProperty("unAuthorizedRequest", status == 401);
        return env;
    }

    private static void send(HttpExchange ex, int status, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
