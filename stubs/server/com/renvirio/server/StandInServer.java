// Stand-in for the app's backend: the HTTP API that com.renvirio.android.net.NetRequest calls, kept in memory.
package com.renvirio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.chat.GroupAdmin;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Everything posted is stored and read back; what the app only reads comes from the data file.
 * Answers are HTTP 200 with retcode "0" on success, another retcode and the reason in message on
 * an app error. Coupons, payments and points exist only where a test's own call added them.
 */
public class StandInServer {

    private static final Logger LOG = Logger.getLogger("StandInServer");
    private static final int PAGE_SIZE = 10;
    private static final int DAREN = 1, SERVICE = 3;

    private interface Route {
        Object run(Req r);
    }

    private static class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    // The parameters of a call: the query, and a form body; any other body is an upload.
    private static class Req {
        final String path;
        final Map<String, String> params = new HashMap<>();
        final byte[] body;
        // A call to the chat service's server side, made once the store is unlocked: the events it
        // raises in the app may call back here.
        Runnable chat;

        Req(HttpExchange ex) throws IOException {
            path = ex.getRequestURI().getPath();
            parse(ex.getRequestURI().getRawQuery());
            body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parse(String s) {
            for (String pair : s == null ? new String[0] : s.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    params.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
                }
            }
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }

        String p(String key) {
            return params.getOrDefault(key, "").trim();
        }

        double d(String key) {
            try {
                return Double.parseDouble(p(key));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        long n(String key) {
            return (long) d(key);
        }
    }

    private final JsonObject mData;
    private final Map<String, Map<String, JsonObject>> mStore = new HashMap<>();
    private final Map<String, byte[]> mFiles = new HashMap<>();
    private final Map<String, String> mSmsCodes = new HashMap<>();
    private final Map<String, Integer> mCoupons = new HashMap<>();
    private final Map<String, Integer> mPayments = new HashMap<>();
    private final Map<String, Route> mRoutes = new HashMap<>();
    private final SecureRandom mRandom = new SecureRandom();
    private long mNextId = 1;
    private HttpServer mServer;
    private ExecutorService mExecutor;

    public StandInServer() throws IOException {
        this(new File("stubs/server/data.json"));
    }

    public StandInServer(File dataFile) throws IOException {
        mData = JsonParser.parseString(Files.readString(dataFile.toPath())).getAsJsonObject();
        userRoutes();
        questionRoutes();
        blogRoutes();
        placeRoutes();
        groupRoutes();
        orderRoutes();
        // The data file's questions came from a WeChat group; each asker becomes a user.
        objects(mData.getAsJsonArray("questions")).forEach(q -> add("question", q.deepCopy())
                .addProperty("_uid", str(newUser("wxgroup", str(q, "_asker")), "id")));
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server at " + server.getUrl());
    }

    public synchronized void start(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
        mExecutor = Executors.newCachedThreadPool();
        mServer.setExecutor(mExecutor);
        mServer.start();
    }

    public String getUrl() {
        InetSocketAddress address = mServer.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort();
    }

    public synchronized void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    // ---- for tests: what no app call creates ----

    /** A user of an identity (0 normal, 1 master, 3 staff) in a country; returns the id. */
    public synchronized String addUser(String nickname, int identity, String country) {
        JsonObject u = newUser("phone", nickname);
        u.addProperty("identity", identity);
        u.addProperty("country", countryName(country));
        return str(u, "id");
    }

    /** A group of ownerId with the chat group id groupid; returns its id. */
    public synchronized String addGroup(String ownerId, String groupid, String name, String country) {
        JsonObject g = add("group", obj("groupid", groupid, "groupname", name, "descscription", "", "public",
                "true", "maxusers", 200, "owner", ownerId, "created", now(), "official", 0,
                "_country", countryName(country)));
        link("member", ownerId, str(g, "id"));
        GroupAdmin.createGroup(groupid, name, chatId(ownerId));
        return str(g, "id");
    }

    /** A service that sellerId offers; typeId is one of the data file's service types. */
    public synchronized String addService(String sellerId, String country, int typeId, String title,
            String detail, int price) {
        JsonObject type = find(mData.getAsJsonArray("service_types"), t -> num(t, "type_id") == typeId);
        return str(add("service", obj("type", 1, "title", title, "detail", detail, "price", price,
                "created", now(), "service_type", type, "_uid", sellerId, "_country", countryName(country))), "id");
    }

    /** A coupon code worth value cents, good once. */
    public synchronized void addCoupon(String code, int value) {
        mCoupons.put(code, value);
    }

    /** A completed payment of amount cents by uid, which /recharge/pay then books once. */
    public synchronized void addPayment(String uid, int amount) {
        mPayments.merge(uid + "/" + amount, 1, Integer::sum);
    }

    /** Points bought by uid. */
    public synchronized void addPoints(String uid, int points) {
        credit(need("user", uid, "No such user"), "points", points);
    }

    /** The last SMS code made for the phone, as the server's log shows it. */
    public synchronized String getSmsCode(String area, String phone) {
        return mSmsCodes.get(area + " " + phone);
    }

    /** The push ids "userId/channelId" that uid's device last sent, where a push to uid would go. */
    public synchronized String getPushIds(String uid) {
        JsonObject u = get("user", uid);
        return str(u, "_push_user_id") + "/" + str(u, "_channel_id");
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        Object out;
        int status = 200;
        try {
            Req r = new Req(ex);
            Route route = mRoutes.get(r.path);
            if (route == null && r.path.startsWith("/files/")) {
                route = this::file;
            }
            synchronized (this) {
                try {
                    out = route == null ? null : route.run(r);
                } catch (Fail f) {
                    out = obj("retcode", "1", "message", f.getMessage());
                }
            }
            if (r.chat != null) {
                r.chat.run();
            }
        } catch (RuntimeException e) {
            LOG.warning(ex.getRequestURI() + ": " + e);
            status = 500;
            out = obj("retcode", "-1", "message", String.valueOf(e));
        }
        if (out == null) {
            status = 404;
            out = obj("retcode", "404", "message", "Not found");
        }
        byte[] bytes = out instanceof byte[] ? (byte[]) out : out.toString().getBytes(StandardCharsets.UTF_8);
        String type = out instanceof byte[] ? URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(bytes))
                : out instanceof String ? "text/html; charset=utf-8" : "application/json; charset=utf-8";
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private void on(String path, Route route) {
        mRoutes.put(path, route);
    }

    // An uploaded file at name, or at name less a picture size suffix (_s, _m).
    private Object file(Req r) {
        String name = r.path.substring("/files/".length());
        byte[] b = mFiles.get(name);
        return b != null ? b : mFiles.get(name.replaceAll("_[sm]$", ""));
    }

    private String keep(byte[] body) {
        check(body.length > 0, "The file is empty");
        String name = "f" + mNextId++;
        mFiles.put(name, body);
        return getUrl() + "/files/" + name;
    }

    // ---- JSON and store helpers ----

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) {
                o.add((String) kv[i], (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty((String) kv[i], whole(((Number) v).doubleValue()));
            } else if (v != null) {
                o.addProperty((String) kv[i], v.toString());
            }
        }
        return o;
    }

    private static JsonObject ok(Object... kv) {
        JsonObject o = obj("retcode", "0", "message", "OK");
        obj(kv).entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        return o;
    }

    private static JsonArray arr(Stream<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    private static double num(JsonObject o, String key) {
        return o == null || !o.has(key) ? 0 : o.get(key).getAsDouble();
    }

    // Whole numbers as integers, so that int fields read them.
    private static Number whole(double v) {
        return v == Math.rint(v) ? (Number) (long) v : (Number) v;
    }

    private static void check(boolean ok, String message) {
        if (!ok) {
            throw new Fail(message);
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    // A copy without the keys that start with "_", which the server keeps to itself.
    private static JsonObject pub(JsonObject o) {
        JsonObject c = new JsonObject();
        o.entrySet().stream().filter(e -> !e.getKey().startsWith("_")).forEach(e -> c.add(e.getKey(), e.getValue().deepCopy()));
        return c;
    }

    private static JsonObject find(JsonArray a, Predicate<JsonObject> test) {
        return objects(a).filter(test).findFirst().orElse(null);
    }

    private static Stream<JsonObject> objects(JsonArray a) {
        return a == null ? Stream.empty() : a.asList().stream().map(JsonElement::getAsJsonObject);
    }

    private static List<String> ids(String csv) {
        return Stream.of(csv.split(",")).map(String::trim).filter(s -> !s.isEmpty()).collect(Collectors.toList());
    }

    private static JsonArray strings(List<String> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    private static List<String> list(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key).asList().stream().map(JsonElement::getAsString)
                .collect(Collectors.toList()) : new ArrayList<>();
    }

    private static boolean matches(String keyword, JsonObject o, String... keys) {
        String k = keyword.toLowerCase(Locale.ROOT);
        return Stream.of(keys).anyMatch(key -> str(o, key).toLowerCase(Locale.ROOT).contains(k));
    }

    private static <T> Stream<T> page(List<T> all, Req r) {
        long page = Math.max(1, r.n("page"));
        return all.stream().skip((page - 1) * PAGE_SIZE).limit(PAGE_SIZE);
    }

    private Map<String, JsonObject> kind(String kind) {
        return mStore.computeIfAbsent(kind, k -> new LinkedHashMap<>());
    }

    private JsonObject get(String kind, String id) {
        return kind(kind).get(id);
    }

    private JsonObject need(String kind, String id, String message) {
        JsonObject o = get(kind, id);
        check(o != null, message);
        return o;
    }

    private JsonObject add(String kind, JsonObject o) {
        String id = String.valueOf(mNextId++);
        o.addProperty("id", id);
        kind(kind).put(id, o);
        return o;
    }

    // Newest first, as every list is.
    private List<JsonObject> all(String kind, Predicate<JsonObject> test) {
        List<JsonObject> list = kind(kind).values().stream().filter(test).collect(Collectors.toList());
        Collections.reverse(list);
        return list;
    }

    // Relations such as "follow" (a follows b) are records under the key a/b.
    private boolean link(String rel, String a, String b) {
        return kind(rel).putIfAbsent(a + "/" + b, obj("_a", a, "_b", b, "created", now())) == null;
    }

    private boolean unlink(String rel, String a, String b) {
        return kind(rel).remove(a + "/" + b) != null;
    }

    private boolean has(String rel, String a, String b) {
        return kind(rel).containsKey(a + "/" + b);
    }

    private List<String> linked(String rel, String a) {
        return all(rel, o -> str(o, "_a").equals(a)).stream().map(o -> str(o, "_b")).collect(Collectors.toList());
    }

    private List<String> linkedTo(String rel, String b) {
        return all(rel, o -> str(o, "_b").equals(b)).stream().map(o -> str(o, "_a")).collect(Collectors.toList());
    }

    private <T> Stream<T> each(List<String> ids, Function<String, T> f) {
        return ids.stream().map(f).filter(x -> x != null);
    }

    // ---- read-only data ----

    private JsonObject app() {
        return mData.getAsJsonObject("app");
    }

    private JsonObject countryData(String name) {
        return find(mData.getAsJsonArray("countries"), c -> !name.isEmpty() && (name.equals(str(c, "country_name_cn"))
                || name.equalsIgnoreCase(str(c, "country_name_en")) || name.equals(str(c, "id"))));
    }

    // The stored form of a country: its Chinese name, as the app sends it.
    private String countryName(String name) {
        JsonObject c = countryData(name == null ? "" : name.trim());
        return c == null ? (name == null ? "" : name.trim()) : str(c, "country_name_cn");
    }

    private JsonObject country(String name) {
        JsonObject c = countryData(name);
        return c == null ? obj("id", 0, "country_name_cn", name) : pub(c);
    }

    private JsonObject city(String country, String name) {
        JsonObject c = countryData(country);
        JsonObject city = c == null ? null : find(c.getAsJsonArray("_cities"), x -> name.equals(str(x, "city_name_cn")));
        return city == null ? obj("city_name_cn", name) : city.deepCopy();
    }

    private JsonObject poi(String id) {
        return find(mData.getAsJsonArray("pois"), p -> id.equals(str(p, "id")));
    }

    private JsonObject tag(String id) {
        return find(mData.getAsJsonArray("tags"), t -> id.equals(str(t, "id")));
    }

    private boolean inCountry(JsonObject o, String key, String country) {
        return country.isEmpty() || str(o, key).equals(countryName(country));
    }

    // ---- users ----

    private JsonObject newUser(String from, String nickname) {
        return add("user", obj("from", from, "nickname", nickname, "avatar", "", "gender", "", "phone", "",
                "description", "", "location", "", "country", "", "identity", 0, "points", 0, "gold", 0, "money", 0));
    }

    private JsonObject me(Req r) {
        return need("user", r.p("uid"), "Please sign in first");
    }

    // A user as viewer sees them; only the user sees their own balances.
    private JsonObject user(JsonObject u, String viewer) {
        if (u == null) {
            return null;
        }
        JsonObject v = pub(u);
        String id = str(u, "id");
        if (!id.equals(viewer)) {
            v.remove("money");
            v.remove("points");
            v.remove("gold");
        }
        v.addProperty("fans", has("follow", viewer, id) ? 1 : 0);
        v.addProperty("followers_count", linkedTo("follow", id).size());
        v.addProperty("friends_count", linked("follow", id).size());
        return v;
    }

    private JsonObject userOf(JsonObject o, String viewer) {
        return user(get("user", str(o, "_uid")), viewer);
    }

    private static JsonObject signedIn(JsonObject view) {
        return obj("retcode", "0", "message", view);
    }

    private JsonObject findUser(String key, String value) {
        return kind("user").values().stream().filter(u -> value.equals(str(u, key))).findFirst().orElse(null);
    }

    private void userRoutes() {
        on("/user/info", r -> signedIn(user(need("user", r.p("user_id"), "No such user"), r.p("uid"))));
        on("/user/edit", r -> {
            JsonObject u = me(r);
            check(!r.p("nickname").isEmpty(), "The nickname is empty");
            for (String key : new String[] {"nickname", "gender", "location", "nation", "occupation", "description", "trip"}) {
                u.addProperty(key, r.p(key));
            }
            return signedIn(user(u, str(u, "id")));
        });
        on("/user/avatar", r -> {
            JsonObject u = me(r);
            u.addProperty("avatar", keep(r.body));
            return signedIn(user(u, str(u, "id")));
        });
        on("/user/push", r -> {
            JsonObject u = me(r);
            u.addProperty("_push_user_id", r.p("push_user_id"));
            u.addProperty("_channel_id", r.p("channel_id"));
            return ok();
        });
        on("/user/login", r -> {
            check(!r.p("from").isEmpty() && !r.p("id").isEmpty(), "The sign-in carries no account");
            String key = r.p("from") + ":" + r.p("id");
            JsonObject u = findUser("_key", key);
            if (u == null) {
                u = newUser(r.p("from"), r.p("nickname"));
                for (String k : new String[] {"avatar", "location", "gender", "description"}) {
                    u.addProperty(k, r.p(k));
                }
                u.addProperty("_key", key);
            }
            return signedIn(user(u, str(u, "id")));
        });
        on("/user/sms_code", r -> {
            check(r.p("phone").matches("\\d{5,15}"), "Invalid phone number");
            String code = String.format("%06d", mRandom.nextInt(1000000));
            mSmsCodes.put(r.p("area") + " " + r.p("phone"), code);
            LOG.info("SMS code for +" + r.p("area") + " " + r.p("phone") + ": " + code);
            return ok("message", "The code is on its way");
        });
        on("/user/register/phone", r -> {
            String key = r.p("area") + " " + r.p("phone");
            check(!r.p("code").isEmpty() && r.p("code").equals(mSmsCodes.get(key)), "Wrong verification code");
            mSmsCodes.remove(key);
            JsonObject u = findUser("_phone", key);
            if (u == null) {
                String phone = r.p("phone");
                u = newUser("phone", "User " + phone.substring(Math.max(0, phone.length() - 4)));
                u.addProperty("phone", phone);
                u.addProperty("_phone", key);
            }
            return signedIn(user(u, str(u, "id")));
        });
        on("/user/register/email", r -> {
            check(r.p("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"), "Invalid email address");
            check(!r.p("password").isEmpty(), "The password is empty");
            check(!r.p("nickname").isEmpty(), "The nickname is empty");
            check(findUser("_email", r.p("email").toLowerCase(Locale.ROOT)) == null, "This email is registered already");
            JsonObject u = newUser("email", r.p("nickname"));
            u.addProperty("_email", r.p("email").toLowerCase(Locale.ROOT));
            u.addProperty("_password", r.p("password"));
            return signedIn(user(u, str(u, "id")));
        });
        on("/user/login/email", r -> {
            JsonObject u = findUser("_email", r.p("email").toLowerCase(Locale.ROOT));
            check(u != null && !r.p("password").isEmpty() && r.p("password").equals(str(u, "_password")),
                    "Wrong email or password");
            return signedIn(user(u, str(u, "id")));
        });
        on("/user/follow", r -> {
            need("user", r.p("user_id"), "No such user");
            check(!me(r).equals(get("user", r.p("user_id"))), "You cannot follow yourself");
            link("follow", r.p("uid"), r.p("user_id"));
            return ok("message", "Followed");
        });
        on("/user/unfollow", r -> {
            me(r);
            unlink("follow", r.p("uid"), r.p("user_id"));
            return ok("message", "Unfollowed");
        });
        on("/user/fans", r -> arr(page(each(linkedTo("follow", r.p("user_id")),
                id -> user(get("user", id), r.p("user_id"))).collect(Collectors.toList()), r)));
        on("/user/friends", r -> arr(page(each(linked("follow", r.p("user_id")),
                id -> user(get("user", id), r.p("user_id"))).collect(Collectors.toList()), r)));
        on("/user/share", r -> {
            JsonObject u = me(r);
            String item = r.p("type") + ":" + r.p("local_id") + ":" + r.p("question_id");
            int gold = link("share", r.p("uid"), item) ? (int) num(app(), "share_add_points") : 0;
            credit(u, "gold", gold);
            return ok("gold", gold);
        });
    }

    // ---- questions and answers ----

    private boolean visible(JsonObject q, String viewer) {
        return num(q, "_hide") == 0 && !has("qhide", viewer, str(q, "id"));
    }

    private JsonObject question(JsonObject q, String viewer) {
        JsonObject v = pub(q);
        String id = str(q, "id");
        v.add("userinfo", userOf(q, viewer));
        v.addProperty("answer_num", answers(id).size());
        v.addProperty("save_num", linkedTo("qsave", id).size());
        v.addProperty("is_save", has("qsave", viewer, id) ? 1 : 0);
        v.addProperty("mark", has("qcount", viewer, id) ? 1 : 0);
        v.addProperty("belong", !viewer.isEmpty() && viewer.equals(str(q, "_owner")) ? "t" : "f");
        return v;
    }

    private JsonObject question(Req r) {
        return need("question", r.p("question_id"), "No such question");
    }

    private List<JsonObject> answers(String questionId) {
        return all("answer", a -> str(a, "_qid").equals(questionId));
    }

    private JsonObject answer(JsonObject a, String viewer, boolean withQuestion) {
        JsonObject v = pub(a);
        v.add("userinfo", userOf(a, viewer));
        v.add("local", arr(each(list(a, "_blogs"), id -> get("blog", id)).map(b -> blog(b, viewer))));
        if (withQuestion) {
            v.add("question", question(get("question", str(a, "_qid")), viewer));
        }
        return v;
    }

    // Sends the question to the masters of its country who do not have it yet; returns how many.
    private int notifyMasters(JsonObject q, String except) {
        return (int) kind("user").values().stream().filter(u -> num(u, "identity") == DAREN
                && str(u, "country").equals(str(q, "_country")) && !str(u, "id").equals(except)
                && !str(u, "id").equals(str(q, "_uid")) && link("qto", str(u, "id"), str(q, "id"))).count();
    }

    private JsonObject asked(Req r) {
        JsonObject q = question(r);
        check(r.p("uid").equals(str(q, "_uid")) || num(me(r), "identity") == SERVICE,
                "Only the asker or the staff can do this");
        return q;
    }

    private static double hotness(JsonObject v) {
        return num(v, "answer_num") + num(v, "save_num");
    }

    private void questionRoutes() {
        on("/question/send", r -> {
            JsonObject u = me(r);
            check(!r.p("title").isEmpty(), "The question has no title");
            int price = (int) num(app(), "questiosn_dec_money");
            boolean paid = num(u, "money") >= price;
            credit(u, "money", paid ? -price : 0);
            JsonObject q = add("question", obj("title", r.p("title"), "detail", r.p("detail"), "created", now(),
                    "reward", paid ? price : 0, "attr", paid ? 2 : 0, "status", paid ? 2 : 0, "reply", "t",
                    "_uid", r.p("uid"), "_country", countryName(r.p("country"))));
            return ok("result", question(q, r.p("uid")), "notify_num", notifyMasters(q, ""), "money", num(u, "money"));
        });
        on("/question/answer", r -> {
            JsonObject u = me(r);
            JsonObject q = question(r);
            check(!r.p("content").isEmpty(), "The answer is empty");
            check("t".equals(str(q, "reply")) || num(u, "identity") == SERVICE, "This question is closed");
            boolean first = answers(str(q, "id")).stream().noneMatch(a -> str(a, "_uid").equals(r.p("uid")));
            if (first && r.p("uid").equals(str(q, "_owner"))) {
                credit(u, "money", num(q, "reward"));
            }
            add("answer", obj("content", r.p("content"), "created", now(), "_uid", r.p("uid"), "_qid", str(q, "id"),
                    "_blogs", strings(ids(r.p("locals")))));
            return ok();
        });
        on("/question/answers", r -> {
            JsonObject q = question(r);
            String owner = str(q, "_owner");
            List<JsonObject> list = answers(str(q, "id"));
            Collections.reverse(list);
            JsonArray top = arr(list.stream().filter(a -> r.n("page") <= 1 && str(a, "_uid").equals(owner))
                    .map(a -> answer(a, r.p("uid"), false)));
            list.removeIf(a -> str(a, "_uid").equals(owner));
            return ok("question", question(q, r.p("uid")), "top", top,
                    "result", arr(page(list, r).map(a -> answer(a, r.p("uid"), false))));
        });
        on("/question/favorite", r -> {
            me(r);
            link("qsave", r.p("uid"), str(question(r), "id"));
            return ok();
        });
        on("/question/unfavorite", r -> {
            unlink("qsave", r.p("uid"), r.p("question_id"));
            return ok();
        });
        on("/question/close", r -> {
            asked(r).addProperty("reply", "f");
            return ok("message", "The question is closed");
        });
        on("/question/reorder", r -> {
            JsonObject q = asked(r);
            q.addProperty("reply", "t");
            return ok("message", "Sent again to " + notifyMasters(q, "") + " masters");
        });
        on("/question/turn_ask", r -> {
            JsonObject u = me(r);
            check(num(u, "identity") == DAREN || num(u, "identity") == SERVICE, "Only masters can pass questions on");
            return ok("message", "Passed on to " + notifyMasters(question(r), r.p("uid")) + " masters");
        });
        on("/question/count", r -> {
            me(r);
            check(link("qcount", r.p("uid"), str(question(r), "id")), "You counted this question already");
            return ok("message", "Counted");
        });
        on("/question/hide", r -> {
            JsonObject u = me(r);
            JsonObject q = question(r);
            if (num(u, "identity") == SERVICE || r.p("uid").equals(str(q, "_uid"))) {
                q.addProperty("_hide", 1);
            } else {
                link("qhide", r.p("uid"), str(q, "id"));
            }
            return ok("message", "The question is deleted");
        });
        on("/question/grab", r -> {
            JsonObject u = me(r);
            JsonObject q = question(r);
            check(num(u, "identity") == DAREN, "Only masters can take paid questions");
            boolean won = num(q, "attr") == 2 && num(q, "status") == 2 && "t".equals(str(q, "reply"))
                    && !r.p("uid").equals(str(q, "_uid"));
            if (won) {
                q.addProperty("status", 3);
                q.addProperty("_owner", r.p("uid"));
            }
            return ok("status", won ? "t" : "f", "message", won ? "The question is yours to answer"
                    : "Another master took this question");
        });
        on("/question/list", r -> {
            String uid = r.p("uid");
            int type = (int) r.n("type");
            String filter = type >= 2 ? r.p("filter") : "";
            List<JsonObject> list = all("question", q -> visible(q, uid) && inCountry(q, "_country", r.p("country"))
                    && matches(filter, q, "title", "detail", "tags")).stream().map(q -> question(q, uid))
                    .collect(Collectors.toList());
            if (type % 2 == 1) {
                list.sort(Comparator.comparingDouble(StandInServer::hotness).reversed());
            }
            return ok("questions", arr(page(list, r)));
        });
        on("/question/received", r -> {
            String uid = r.p("uid");
            me(r);
            // type 1 all, 2 open and unanswered, 3 paid, 4 those the user answered or took
            long type = r.n("type");
            return ok("questions", arr(page(all("question", q -> {
                boolean answered = answers(str(q, "id")).stream().anyMatch(a -> str(a, "_uid").equals(uid));
                return visible(q, uid) && (has("qto", uid, str(q, "id")) || uid.equals(str(q, "_owner")))
                        && (type != 2 || "t".equals(str(q, "reply")) && !answered)
                        && (type != 3 || num(q, "reward") > 0)
                        && (type != 4 || answered || uid.equals(str(q, "_owner")));
            }), r).map(q -> question(q, uid))));
        });
        on("/question/answers/received", r -> ok("result", arr(page(all("answer", a ->
                !str(a, "_uid").equals(r.p("uid")) && str(get("question", str(a, "_qid")), "_uid").equals(r.p("uid"))), r)
                .map(a -> answer(a, r.p("uid"), true)))));
        on("/user/questions", r -> ok("questions", arr(page(all("question", q -> num(q, "_hide") == 0
                && str(q, "_uid").equals(r.p("user_id"))), r).map(q -> question(q, r.p("uid"))))));
        on("/user/answers", r -> ok("result", arr(page(all("answer", a -> str(a, "_uid").equals(r.p("user_id"))), r)
                .map(a -> answer(a, r.p("uid"), true)))));
        on("/user/favorite_questions", r -> ok("questions", arr(page(each(linked("qsave", r.p("user_id")),
                id -> get("question", id)).filter(q -> visible(q, r.p("uid"))).collect(Collectors.toList()), r)
                .map(q -> question(q, r.p("uid"))))));
    }

    // ---- blogs ----

    private JsonObject blog(JsonObject b, String viewer) {
        JsonObject v = pub(b);
        String id = str(b, "id");
        String country = str(b, "_country");
        v.add("pic_infos", arr(each(list(b, "_pics"), m -> get("media", m)).map(StandInServer::pub)));
        v.add("video_infos", arr(each(list(b, "_videos"), m -> get("media", m)).map(StandInServer::pub)));
        v.add("pois", arr(each(list(b, "_pois"), this::poi)));
        v.add("country", country(country));
        v.add("cities", arr(each(list(b, "_cities"), c -> city(country, c))));
        v.add("tags", arr(each(list(b, "_tags"), this::tag)));
        v.addProperty("save_num", linkedTo("bsave", id).size());
        v.addProperty("favorite_num", linkedTo("bfav", id).size());
        v.addProperty("comment_num", all("comment", c -> str(c, "_blog").equals(id)).size());
        v.addProperty("is_save", has("bsave", viewer, id) ? 1 : 0);
        v.addProperty("is_fav", has("bfav", viewer, id) ? 1 : 0);
        v.add("userinfo", userOf(b, viewer));
        v.addProperty("url", getUrl() + "/blog/page?blog_id=" + id);
        return v;
    }

    // The body as the service keeps it: a copy of its cover, the first picture or video (else the
    // first entry), leads the entries; the feed card reads it, and the blog's page shows what follows.
    private static String withCover(String content) {
        JsonArray body = content.isEmpty() ? new JsonArray() : JsonParser.parseString(content).getAsJsonArray();
        JsonObject cover = objects(body).filter(e -> str(e, "type").matches("pic|video")).findFirst()
                .orElse(objects(body).findFirst().orElse(null));
        if (cover == null) {
            return content;
        }
        JsonArray kept = new JsonArray();
        kept.add(cover.deepCopy());
        kept.addAll(body);
        return kept.toString();
    }

    private JsonObject blog(Req r) {
        return need("blog", r.p("blog_id"), "No such blog");
    }

    private JsonObject comment(JsonObject c, String viewer) {
        JsonObject v = pub(c);
        v.addProperty("comment_id", str(c, "id"));
        v.add("local", blog(get("blog", str(c, "_blog")), viewer));
        v.add("userinfo", userOf(c, viewer));
        return v;
    }

    private JsonObject blogs(List<JsonObject> list, Req r) {
        return ok("result", arr(page(list, r).map(b -> blog(b, r.p("uid")))));
    }

    private JsonObject comments(Predicate<JsonObject> test, Req r) {
        return ok("result", arr(page(all("comment", test), r).map(c -> comment(c, r.p("uid")))));
    }

    private void blogRoutes() {
        on("/blog/pic", r -> ok("id", str(add("media", obj("pic", keep(r.body))), "id")));
        on("/blog/video", r -> ok("id", str(add("media", obj("url", keep(r.body))), "id")));
        on("/blog/send", r -> {
            me(r);
            JsonObject b = r.p("blog_id").isEmpty() ? null : blog(r);
            check(b == null || r.p("uid").equals(str(b, "_uid")), "Only the author can edit this blog");
            check(!r.p("title").isEmpty() || !ids(r.p("pics") + "," + r.p("videos")).isEmpty()
                    || !r.p("content").replaceAll("[\\[\\]]", "").isEmpty(), "The blog is empty");
            for (String m : ids(r.p("pics") + "," + r.p("videos"))) {
                need("media", m, "A picture or video was not uploaded");
            }
            if (b == null) {
                b = add("blog", obj("type", 0, "created", now(), "read_num", 0, "hide", 0, "_uid", r.p("uid")));
            }
            for (String key : new String[] {"title", "detail"}) {
                b.addProperty(key, r.p(key));
            }
            b.addProperty("name", r.p("title"));
            b.addProperty("pic_text", withCover(r.p("content")));
            b.addProperty("_country", countryName(r.p("country")));
            String[][] lists = {{"_pics", "pics"}, {"_videos", "videos"}, {"_pois", "pois"}, {"_cities", "cities"}, {"_tags", "tags"}};
            for (String[] l : lists) {
                b.add(l[0], strings(ids(r.p(l[1]))));
            }
            return ok("result", blog(b, r.p("uid")));
        });
        on("/blog/page", r -> {
            JsonObject b = blog(r);
            return webPage(str(b, "title"), str(b, "detail"), str(get("user", str(b, "_uid")), "nickname"));
        });
        on("/blog/list", r -> {
            List<JsonObject> list = all("blog", b -> inCountry(b, "_country", r.p("country")));
            if (r.n("type") == 1) {
                list.removeIf(b -> linkedTo("bfav", str(b, "id")).isEmpty());
                list.sort(Comparator.comparingInt(b -> -linkedTo("bfav", str(b, "id")).size()));
            }
            return blogs(list, r);
        });
        on("/user/blogs", r -> blogs(all("blog", b -> str(b, "_uid").equals(r.p("user_id"))), r));
        on("/user/saved_blogs", r -> blogs(each(linked("bsave", r.p("user_id")), id -> get("blog", id))
                .collect(Collectors.toList()), r));
        on("/blog/favorite", r -> {
            me(r);
            link("bfav", r.p("uid"), str(blog(r), "id"));
            return ok();
        });
        on("/blog/unfavorite", r -> {
            unlink("bfav", r.p("uid"), r.p("blog_id"));
            return ok();
        });
        on("/blog/save", r -> {
            me(r);
            link("bsave", r.p("uid"), str(blog(r), "id"));
            return ok();
        });
        on("/blog/unsave", r -> {
            unlink("bsave", r.p("uid"), r.p("blog_id"));
            return ok();
        });
        on("/blog/favorites", r -> ok("result", arr(page(all("bfav", f -> str(f, "_b").equals(r.p("blog_id"))), r)
                .map(f -> obj("local_id", str(f, "_b"), "created", num(f, "created"),
                        "userinfo", user(get("user", str(f, "_a")), ""))))));
        on("/blog/comment/add", r -> {
            me(r);
            JsonObject b = blog(r);
            check(!r.p("comment").isEmpty(), "The comment is empty");
            JsonObject c = add("comment", obj("comment", r.p("comment"), "created", now(), "_uid", r.p("uid"),
                    "_blog", str(b, "id"), "_reply", r.p("reply_user_id")));
            return ok("result", comment(c, r.p("uid")));
        });
        on("/blog/comments", r -> comments(c -> str(c, "_blog").equals(r.p("blog_id")), r));
        on("/blog/comments/received", r -> comments(c -> !str(c, "_uid").equals(r.p("uid"))
                && (str(c, "_reply").equals(r.p("uid")) || str(get("blog", str(c, "_blog")), "_uid").equals(r.p("uid"))), r));
        on("/user/comments", r -> comments(c -> str(c, "_uid").equals(r.p("user_id")), r));
        on("/tag/list", r -> ok("result", mData.get("tags")));
    }

    // ---- places, countries, search ----

    private List<JsonObject> pois(Predicate<JsonObject> test) {
        return objects(mData.getAsJsonArray("pois")).filter(test).collect(Collectors.toList());
    }

    private static double distance(JsonObject p, double lat, double lng) {
        double dLat = Math.toRadians(num(p, "lat") - lat);
        double dLng = Math.toRadians(num(p, "lng") - lng) * Math.cos(Math.toRadians(lat));
        return dLat * dLat + dLng * dLng;
    }

    private List<JsonObject> findQuestions(Req r) {
        return all("question", q -> num(q, "_hide") == 0 && inCountry(q, "_country", r.p("country"))
                && matches(r.p("keyword"), q, "title", "detail"));
    }

    private List<JsonObject> findServices(Req r) {
        return all("service", s -> inCountry(s, "_country", r.p("country")) && matches(r.p("keyword"), s, "title", "detail"));
    }

    private List<JsonObject> findBlogs(Req r) {
        return all("blog", b -> inCountry(b, "_country", r.p("country")) && matches(r.p("keyword"), b, "title", "detail", "pic_text"));
    }

    private List<JsonObject> findPois(Req r) {
        return pois(p -> inCountry(p, "country", r.p("country"))
                && matches(r.p("keyword"), p, "name_cn", "name_en", "name_local", "describes", "city"));
    }

    private void placeRoutes() {
        on("/app/info", r -> ok("result", app()));
        on("/country/list", r -> ok("country", arr(objects(mData.getAsJsonArray("countries")).map(StandInServer::pub))));
        on("/city/list", r -> {
            JsonObject c = countryData(r.p("country"));
            check(c != null, "No such country");
            return ok("city", c.get("_cities"));
        });
        on("/poi/list", r -> ok("result", arr(page(pois(p -> inCountry(p, "country", r.p("country"))
                && (r.p("city").isEmpty() || r.p("city").equals(str(p, "city")))
                && (r.p("style").isEmpty() || r.p("style").equals(str(p, "style")))), r))));
        on("/poi/nearest", r -> {
            List<JsonObject> list = pois(p -> r.p("style").isEmpty() || r.p("style").equals(str(p, "style")));
            list.sort(Comparator.comparingDouble(p -> distance(p, r.d("lat"), r.d("lng"))));
            return ok("result", arr(page(list, r)));
        });
        on("/search/hot", r -> {
            JsonElement words = mData.getAsJsonObject("hot").get(countryName(r.p("country")));
            return ok("result", words == null ? new JsonArray() : words);
        });
        on("/search/question", r -> ok("question", arr(page(findQuestions(r), r).map(q -> question(q, "")))));
        on("/search/recharge", r -> ok("goods", arr(page(findServices(r), r).map(s -> service(s, "")))));
        on("/search/blog", r -> ok("local", arr(page(findBlogs(r), r).map(b -> blog(b, "")))));
        on("/search/poi", r -> ok("poi", arr(page(findPois(r), r))));
        on("/search/all", r -> {
            List<JsonObject> q = findQuestions(r), g = findServices(r), b = findBlogs(r), p = findPois(r);
            return ok("keyword", r.p("keyword"),
                    "question", arr(q.stream().limit(3).map(x -> question(x, ""))), "question_more", q.size() > 3 ? 1 : 0,
                    "goods", arr(g.stream().limit(3).map(x -> service(x, ""))), "goods_more", g.size() > 3 ? 1 : 0,
                    "local", arr(b.stream().limit(3).map(x -> blog(x, ""))), "local_more", b.size() > 3 ? 1 : 0,
                    "poi", arr(p.stream().limit(3)), "poi_more", p.size() > 3 ? 1 : 0);
        });
        on("/groupon/list", r -> ok("result", arr(page(objects(mData.getAsJsonArray("groupons")).map(g -> {
            JsonObject v = g.deepCopy();
            v.addProperty("url", getUrl() + "/groupon/page?benefit_id=" + str(g, "benefit_id"));
            return v;
        }).collect(Collectors.toList()), r))));
        on("/groupon/page", r -> {
            JsonObject g = find(mData.getAsJsonArray("groupons"), x -> r.p("benefit_id").equals(str(x, "benefit_id")));
            check(g != null, "No such offer");
            return webPage(str(g, "title"), str(g, "detail"), str(g, "author"));
        });
        // Always answers as WeChat's OAuth API does for a code it rejects; WeChat returns an
        // access token and openid for a valid code.
        on("/sns/oauth2/access_token", r -> obj("errcode", 40029, "errmsg", "invalid code"));
        // Always WeChat's error for a bad access token; with a valid one WeChat returns the user's
        // profile.
        on("/sns/userinfo", r -> obj("errcode", 40001, "errmsg", "invalid credential, access_token is invalid"));
    }

    // ---- groups and trips ----

    private JsonObject group(Req r) {
        String id = r.p("id");
        JsonObject g = id.isEmpty() ? kind("group").values().stream().filter(x -> r.p("groupid").equals(str(x, "groupid")))
                .findFirst().orElse(null) : get("group", id);
        check(g != null, "No such group");
        return g;
    }

    private JsonObject group(JsonObject g, String viewer) {
        JsonObject v = pub(g);
        String id = str(g, "id");
        List<String> members = linkedTo("member", id);
        Collections.reverse(members);
        v.add("country", country(str(g, "_country")));
        v.addProperty("affiliations", members.size());
        v.addProperty("ingroup", members.contains(viewer) ? 1 : 0);
        v.add("createrinfo", user(get("user", str(g, "owner")), viewer));
        v.add("members", arr(each(members, m -> user(get("user", m), viewer)).limit(8)));
        return v;
    }

    private JsonObject trip(JsonObject t) {
        JsonObject v = pub(t);
        String country = str(t, "_country");
        v.add("userinfo", userOf(t, ""));
        v.add("country", country(country));
        v.add("cities", arr(each(list(t, "_cities"), c -> city(country, c))));
        return v;
    }

    private JsonArray trips(List<String> ids) {
        return arr(each(ids, id -> get("trip", id)).map(this::trip));
    }

    // The trips of the caller, which it may join a group with.
    private JsonArray myTrips(Req r) {
        return trips(all("trip", t -> str(t, "_uid").equals(r.p("uid"))).stream().map(t -> str(t, "id"))
                .collect(Collectors.toList()));
    }

    // Joins uid's trip to the group, when a trip is named.
    private void addTrip(JsonObject g, Req r) {
        if (!r.p("trip_id").isEmpty()) {
            JsonObject t = need("trip", r.p("trip_id"), "No such trip");
            check(r.p("uid").equals(str(t, "_uid")), "This is not your trip");
            link("gtrip", str(g, "id"), str(t, "id"));
        }
    }

    // The chat account that the backend keeps with each user.
    private static String chatId(String uid) {
        return "renvirio_" + uid;
    }

    private void groupRoutes() {
        on("/group/list", r -> ok("groups", arr(page(all("group", g -> inCountry(g, "_country", r.p("country"))), r)
                .map(g -> group(g, r.p("uid")))), "trips", myTrips(r)));
        on("/user/groups", r -> ok("groups", arr(page(each(linked("member", r.p("user_id")), id -> get("group", id))
                .collect(Collectors.toList()), r).map(g -> group(g, r.p("uid"))))));
        on("/group/detail", r -> {
            JsonObject g = group(r);
            return ok("groupinfo", group(g, r.p("uid")), "trips", myTrips(r));
        });
        on("/group/members", r -> {
            JsonObject g = group(r);
            List<String> members = linkedTo("member", str(g, "id"));
            Collections.reverse(members);
            return ok("member", arr(page(members, r).map(m -> obj("groupid", str(g, "groupid"), "owner", str(g, "owner"),
                    "userinfo", user(get("user", m), "")))));
        });
        on("/group/trips", r -> {
            JsonObject g = group(r);
            return ok("trip_list", trips(page(linked("gtrip", str(g, "id")), r).collect(Collectors.toList())));
        });
        on("/group/join", r -> {
            me(r);
            JsonObject g = group(r);
            check(!has("member", r.p("uid"), str(g, "id")), "You are in this group already");
            check(linkedTo("member", str(g, "id")).size() < num(g, "maxusers"), "The group is full");
            addTrip(g, r);
            link("member", r.p("uid"), str(g, "id"));
            r.chat = () -> GroupAdmin.addMember(str(g, "groupid"), chatId(r.p("uid")));
            return ok();
        });
        on("/group/trip/add", r -> {
            JsonObject g = group(r);
            check(!r.p("trip_id").isEmpty(), "No trip chosen");
            addTrip(g, r);
            return ok();
        });
        on("/group/delete", r -> {
            JsonObject g = group(r);
            String id = str(g, "id");
            check(r.p("uid").equals(str(g, "owner")), "Only the owner can delete the group");
            kind("group").remove(id);
            kind("member").values().removeIf(m -> str(m, "_b").equals(id));
            kind("gtrip").values().removeIf(m -> str(m, "_a").equals(id));
            r.chat = () -> GroupAdmin.destroyGroup(str(g, "groupid"));
            return ok();
        });
        on("/group/quit", r -> {
            JsonObject g = group(r);
            check(!r.p("uid").equals(str(g, "owner")), "The owner cannot leave; delete the group instead");
            check(unlink("member", r.p("uid"), str(g, "id")), "You are not in this group");
            r.chat = () -> GroupAdmin.removeMember(str(g, "groupid"), chatId(r.p("uid")));
            return ok();
        });
        on("/user/trips", r -> ok("trip_list", arr(page(all("trip", t -> str(t, "_uid").equals(r.p("user_id"))), r)
                .map(this::trip))));
        on("/trip/create", r -> {
            me(r);
            check(!r.p("country").isEmpty(), "Choose a country");
            check(r.n("end_time") >= r.n("start_time"), "The trip ends before it starts");
            JsonObject g = r.p("id").isEmpty() && r.p("groupid").isEmpty() ? null : group(r);
            JsonObject t = add("trip", obj("start_time", r.n("start_time"), "end_time", r.n("end_time"),
                    "desc", r.p("description"), "_uid", r.p("uid"), "_country", countryName(r.p("country")),
                    "_cities", strings(ids(r.p("cities")))));
            if (g != null) {
                link("gtrip", str(g, "id"), str(t, "id"));
            }
            return ok("result", trip(t));
        });
    }

    // ---- services, orders, balance ----

    private JsonObject service(JsonObject s, String viewer) {
        JsonObject v = pub(s);
        v.add("country", country(str(s, "_country")));
        v.add("userinfo", userOf(s, viewer));
        return v;
    }

    private JsonObject order(Req r, String key) {
        return need("order", r.p(key), "No such order");
    }

    private JsonObject credit(JsonObject u, String key, double amount) {
        u.addProperty(key, whole(num(u, key) + amount));
        return u;
    }

    // A translator or trip manager: a staff user of the country, or of none.
    private JsonObject assistant(Req r, String type, String costKey) {
        JsonObject u = me(r);
        int cost = (int) num(app(), costKey);
        check(num(u, "points") >= cost, "Not enough points");
        JsonObject staff = kind("user").values().stream().filter(s -> num(s, "identity") == SERVICE
                && (str(s, "country").isEmpty() || inCountry(s, "country", r.p("country")))).findFirst().orElse(null);
        check(staff != null, "No assistant is free now, please try again later");
        credit(u, "points", -cost);
        add("order", obj("created", now(), "_kind", type, "_uid", r.p("uid"), "_seller", str(staff, "id"),
                "_taker", str(staff, "id"), "_cost", cost, "_country", countryName(r.p("country"))));
        return ok("money", num(u, "money"), "userinfo", user(staff, r.p("uid")));
    }

    private void orderRoutes() {
        on("/recharge/list", r -> ok("goods", arr(page(all("service", s -> r.p("user_id").isEmpty()
                ? inCountry(s, "_country", r.p("country")) : str(s, "_uid").equals(r.p("user_id"))), r)
                .map(s -> service(s, "")))));
        on("/recharge/buy", r -> {
            JsonObject u = me(r);
            JsonObject s = need("service", r.p("recharge_id"), "This service is no longer on sale");
            check(!r.p("uid").equals(str(s, "_uid")), "This is your own service");
            check(num(u, "money") >= num(s, "price"), "Not enough balance, please recharge");
            credit(u, "money", -num(s, "price"));
            add("order", obj("created", now(), "_kind", "service", "_uid", r.p("uid"), "_seller", str(s, "_uid"),
                    "_service", str(s, "id"), "_cost", num(s, "price"), "_country", str(s, "_country")));
            return ok("money", num(u, "money"), "userinfo", userOf(s, r.p("uid")));
        });
        on("/recharge/orders", r -> {
            boolean sold = r.n("received") == 1;
            int type = (int) r.n("type");
            return ok("goods", arr(page(all("order", o -> "service".equals(str(o, "_kind"))
                    && r.p("uid").equals(str(o, sold ? "_seller" : "_uid"))
                    && (type == 0 || num(get("service", str(o, "_service")).getAsJsonObject("service_type"), "type_id") == type)), r)
                    .map(o -> {
                        JsonObject v = pub(get("service", str(o, "_service")));
                        v.addProperty("id", str(o, "id"));
                        v.addProperty("created", (long) num(o, "created"));
                        v.add("userinfo", user(get("user", str(o, sold ? "_uid" : "_seller")), r.p("uid")));
                        return v;
                    })));
        });
        on("/recharge/order", r -> {
            JsonObject o = order(r, "order_id");
            check(r.p("uid").equals(str(o, "_seller")), "This order is not yours");
            JsonObject s = get("service", str(o, "_service"));
            JsonObject buyer = get("user", str(o, "_uid"));
            return obj("type", 10, "uid", str(buyer, "id"), "nickname", str(buyer, "nickname"), "avata", str(buyer, "avatar"),
                    "country", str(o, "_country"), "order_id", str(o, "id"),
                    "order_type", s == null ? 0 : num(s.getAsJsonObject("service_type"), "type_id"),
                    "title", str(s, "title"), "description", str(s, "detail"), "time", (long) num(o, "created") * 1000);
        });
        on("/recharge/pay", r -> {
            JsonObject u = me(r);
            int amount = (int) r.n("amount");
            String key = r.p("uid") + "/" + amount;
            check(amount > 0 && mPayments.getOrDefault(key, 0) > 0, "The payment was not made");
            mPayments.merge(key, -1, Integer::sum);
            return ok("value", amount, "money", num(credit(u, "money", amount), "money"));
        });
        on("/recharge/coupon", r -> {
            JsonObject u = me(r);
            Integer value = mCoupons.remove(r.p("code"));
            check(value != null, "Invalid coupon code");
            return ok("value", value, "money", num(credit(u, "money", value), "money"));
        });
        on("/order/translate", r -> assistant(r, "translate", "translate_dec_points"));
        on("/order/trip_manager", r -> assistant(r, "trip_manager", "tripmanager_dec_points"));
        on("/order/receive", r -> {
            JsonObject u = me(r);
            JsonObject o = order(r, "order_id");
            boolean service = "service".equals(str(o, "_kind"));
            check(service ? r.p("uid").equals(str(o, "_seller")) : num(u, "identity") == SERVICE, "This order is not for you");
            check(str(o, "_taker").isEmpty() || r.p("uid").equals(str(o, "_taker")), "Someone else took this order");
            check(num(o, "_done") == 0, "This order is finished");
            o.addProperty("_taker", r.p("uid"));
            return ok();
        });
        on("/order/finish", r -> {
            JsonObject o = order(r, "type");
            String taker = str(o, "_taker");
            check(r.p("uid").equals(str(o, "_uid")) || r.p("uid").equals(taker), "This order is not yours");
            check(num(o, "_done") == 0, "This order is finished already");
            o.addProperty("_done", 1);
            boolean service = "service".equals(str(o, "_kind"));
            if (taker.isEmpty()) {
                credit(get("user", str(o, "_uid")), service ? "money" : "points", num(o, "_cost"));
                return ok("gold", 0, "money", service ? num(o, "_cost") : 0);
            }
            credit(get("user", taker), service ? "money" : "gold", num(o, "_cost"));
            boolean mine = r.p("uid").equals(taker);
            return ok("gold", mine && !service ? num(o, "_cost") : 0, "money", mine && service ? num(o, "_cost") : 0);
        });
        on("/order/comment", r -> {
            JsonObject o = order(r, "type");
            check(r.d("grade") >= 0 && r.d("grade") <= 5, "The grade is out of range");
            o.addProperty("grade", r.d("grade"));
            o.addProperty("comment", r.p("comment"));
            return ok();
        });
        on("/reserve", r -> {
            String country = countryName(r.p("country"));
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>Reserve</title></head><body><h1>")
                    .append(escape(country)).append("</h1><ul>");
            for (JsonObject s : all("service", s -> inCountry(s, "_country", country))) {
                html.append("<li>").append(escape(str(s, "title"))).append(" &middot; ")
                        .append(String.format(Locale.ROOT, "%.2f", num(s, "price") / 100)).append("</li>");
            }
            return html.append("</ul></body></html>").toString();
        });
    }

    // A plain web page: the title as its heading, then a paragraph for each line.
    private static String webPage(String title, String... lines) {
        StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>" + escape(title)
                + "</title></head><body><h1>" + escape(title) + "</h1>");
        for (String line : lines) {
            page.append("<p>").append(escape(line)).append("</p>");
        }
        return page.append("</body></html>").toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
