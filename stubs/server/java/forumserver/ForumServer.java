package forumserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.ToIntFunction;

/**
 * Stand-in for the forum server the app talks to (http://appapi.forum.example/mag/ and the absolute
 * URLs on appapi.example, api.example and appapi.bbs.example), which can't be had here. It runs in
 * the tests' JVM with in-memory state; what the forum itself configures (index config and page
 * layout, cities, first-page ad, tools, circles and forums, info articles, update check) comes from
 * the data file forum-data.json on the classpath (stubs/server/data).
 *
 * <p>Starting it: {@code ForumServer server = new ForumServer().start();} in a test's @Before, and
 * {@code server.stop()} in @After; one instance per test. start() binds 127.0.0.1 on a free port
 * and sets the JVM properties http.proxyHost / http.proxyPort, so every http request of the app
 * (OkHttp's, Glide's) reaches it whatever host it names, and https ones through CommonApi's
 * HttpsTunnel (https.proxyHost / https.proxyPort); stop() clears both. Requests are routed
 * on the URI's path after the host, case-insensitively, with a leading "mag/" dropped:
 * "/mag/user/v1/User/login" and "user/v1/user/login" are one route.
 *
 * <p>Answers: {"success", "code", "msg"} plus "data" (one item), "list" (+ "totalPage") or keys of
 * the endpoint's own. Paging reads p (1-based) and step; totalPage = max(1, ceil(total / step)).
 *
 * <p>Session: a login answer (register, login, phoneLogin, wxLogin, qqLogin, getUserInfo) sets the
 * cookie {@code forum_session=<token>} and its User JSON carries that account's token. The current
 * user of a request is the account of the session cookie, else the account whose token is the 8th
 * "|" field of the User-Agent header (APIManager puts the main account's token there). Endpoints
 * that act on a user_id accept the current user and its sub-accounts (Account.children).
 *
 * <p>Error codes: "1" generic failure (wrong code, wrong password, unknown user, ...), "401" no
 * user logged in ("请先登录"), "403" the account named is neither the current user nor one of its
 * sub-accounts, "1005" the phone is already bound to an account (register step 1 offers login),
 * "1006" the account has no phone and must bind one before logging in (login with account and
 * password; the same login with phone + code binds it), "1007" the WeChat/QQ openid is linked to no
 * account (the app goes on to register with it). An unknown path answers HTTP 404.
 *
 * <p>For tests: smsCode(phone) reads the last code issued for a phone, addUser(...) makes an
 * account directly, data() is this instance's data file (change it to change what is served).
 *
 * <p>Areas add their endpoints in their own file with a static register(ForumServer), called from
 * the constructor, using route(), the answer helpers and the shared state below.
 */
public class ForumServer {

    /** The base URL the app names; files the server keeps are served back under it. */
    public static final String BASE = "http://appapi.forum.example/mag/";

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public static final String SESSION_COOKIE = "forum_session";

    /** One endpoint: builds the whole answer from the request and the state. */
    public interface Endpoint {
        JsonObject answer(Request r);
    }

    /** Thrown anywhere inside an endpoint to answer {"success": false, code, msg}. */
    public static class Fail extends RuntimeException {
        public final String code;

        public Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A file the server keeps (an upload), or one part of a multipart request. */
    public static class Upload {
        public final String filename;
        public final String contentType;
        public final byte[] bytes;

        public Upload(String filename, String contentType, byte[] bytes) {
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private final Map<String, Endpoint> routes = new HashMap<>();
    private final JsonObject data;
    private final Set<String> artPaths = new HashSet<>();
    private final SecureRandom random = new SecureRandom();

    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Upload> uploads = new HashMap<>();
    private final Map<String, ToIntFunction<Account>> userCounts = new LinkedHashMap<>();
    private int lastUserId;

    private HttpServer server;

    /** Threads, replies, attachments and reports. */
    public final Forum forum = new Forum();

    public ForumServer() {
        data = loadData();
        collectArt(data);
        ConfigApi.register(this);
        UserApi.register(this);
        AttachmentApi.register(this);
        CircleApi.register(this);
        CommonApi.register(this);
        SignInApi.register(this);
        IndexApi.register(this);
        MineApi.register(this);
        MessageApi.register(this);
    }

    // ---------------------------------------------------------------- lifecycle

    public synchronized ForumServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        return this;
    }

    /** Not synchronized: stopping waits for the request under way, which may wait for this lock. */
    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    // ---------------------------------------------------------------- routing

    /** Adds an endpoint; the path is matched as described at the top (case, leading "mag/"). */
    public void route(String path, Endpoint endpoint) {
        routes.put(key(path), endpoint);
    }

    static String key(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        return p.startsWith("mag/") ? p.substring(4) : p;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Request r = new Request(this, ex);
            String key = key(ex.getRequestURI().getPath());
            byte[] file = file(key);
            if (file != null) {
                send(ex, 200, contentType(key), file);
                return;
            }
            Endpoint endpoint = routes.get(key);
            if (endpoint == null) {
                send(ex, 404, "application/json; charset=utf-8", json(fail("404", "接口不存在")));
                return;
            }
            JsonObject answer;
            synchronized (this) {
                try {
                    answer = endpoint.answer(r);
                } catch (Fail f) {
                    answer = fail(f.code, f.getMessage());
                }
            }
            for (String cookie : r.setCookies) {
                ex.getResponseHeaders().add("Set-Cookie", cookie);
            }
            if (answer.has(PAGE)) {
                send(ex, 200, "text/html; charset=utf-8", answer.get(PAGE).getAsString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(ex, 200, "application/json; charset=utf-8", json(answer));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", json(fail("1", String.valueOf(e))));
        }
    }

    private static byte[] json(JsonObject answer) {
        return GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    // ---------------------------------------------------------------- answers

    /** A success answer; an endpoint with keys of its own adds them to it (answer.add(...)). */
    public static JsonObject ok() {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("code", "0");
        answer.addProperty("msg", "成功");
        return answer;
    }

    /** One item under "data" (any object Gson can write, a JsonElement or a String). */
    public static JsonObject ok(Object data) {
        JsonObject answer = ok();
        answer.add("data", GSON.toJsonTree(data));
        return answer;
    }

    /** The whole list under "list". */
    public static JsonObject okList(List<?> list) {
        JsonObject answer = ok();
        answer.add("list", GSON.toJsonTree(list));
        return answer;
    }

    /** Page p (1-based) of step items of all under "list", with "totalPage". */
    public static JsonObject okPage(List<?> all, int p, int step) {
        int page = Math.max(1, p);
        int size = step > 0 ? step : Math.max(1, all.size());
        int from = Math.min(all.size(), (page - 1) * size);
        int to = Math.min(all.size(), from + size);
        JsonObject answer = okList(all.subList(from, to));
        answer.addProperty("totalPage", Math.max(1, (all.size() + size - 1) / size));
        return answer;
    }

    /** Page of all by the request's p and step (defaults 1 and 20). */
    public static JsonObject okPage(List<?> all, Request r) {
        return okPage(all, r.intParam("p", 1), r.intParam("step", 20));
    }

    private static final String PAGE = "text/html";

    /** A web page: the endpoint's answer is sent as this HTML instead of the JSON envelope. */
    public static JsonObject page(String html) {
        JsonObject answer = new JsonObject();
        answer.addProperty(PAGE, html);
        return answer;
    }

    public static JsonObject fail(String code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", false);
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer;
    }

    // ---------------------------------------------------------------- data file

    /** This instance's copy of forum-data.json. */
    public JsonObject data() {
        return data;
    }

    private static JsonObject loadData() {
        try (InputStream in = ForumServer.class.getResourceAsStream("/forum-data.json")) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("forum-data.json", e);
        }
    }

    /** Every picture URL named in the data file is served as a generated PNG. */
    private void collectArt(JsonElement element) {
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                collectArt(entry.getValue());
            }
        } else if (element.isJsonArray()) {
            for (JsonElement child : element.getAsJsonArray()) {
                collectArt(child);
            }
        } else if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            String s = element.getAsString();
            if (s.startsWith("http") && s.matches("(?i)[^?#]*\\.(png|jpg|jpeg|gif)")) {
                artPaths.add(key(java.net.URI.create(s).getPath()));
            }
        }
    }

    // ---------------------------------------------------------------- files

    /** Keeps an uploaded file and answers the http URL it is served at. */
    public synchronized String keep(Upload upload) {
        String name = filename(upload.filename);
        uploads.put("upload/" + name, upload);
        return BASE + "upload/" + name;
    }

    private String filename(String original) {
        String ext = "";
        if (original != null && original.lastIndexOf('.') >= 0) {
            ext = original.substring(original.lastIndexOf('.')).toLowerCase(Locale.ROOT).replaceAll("[^.a-z0-9]", "");
        }
        return (uploads.size() + 1) + "_" + Long.toHexString(random.nextLong() & 0xffffffffL) + ext;
    }

    private synchronized byte[] file(String key) {
        Upload upload = uploads.get(key);
        if (upload != null) {
            return upload.bytes;
        }
        return artPaths.contains(key) ? Png.solid(64, 0xff000000 | key.hashCode()) : null;
    }

    private static String contentType(String key) {
        if (key.endsWith(".jpg") || key.endsWith(".jpeg")) return "image/jpeg";
        if (key.endsWith(".gif")) return "image/gif";
        if (key.endsWith(".png") || !key.startsWith("upload/")) return "image/png";
        return "application/octet-stream";
    }

    // ---------------------------------------------------------------- accounts

    public synchronized List<Account> accounts() {
        return accounts;
    }

    /** A new account with a fresh id, token and the data file's new-user values. */
    public synchronized Account newAccount(String name, String password, String phone) {
        JsonObject newUser = data.getAsJsonObject("new_user");
        Account a = new Account(String.valueOf(++lastUserId), randomHex(32), randomHex(16));
        a.name = name;
        a.password = password;
        a.phone = phone;
        a.head = newUser.get("head").getAsString();
        a.headpic = newUser.get("headpic").getAsString();
        a.score = newUser.get("score").getAsInt();
        accounts.add(a);
        return a;
    }

    /** For tests: an account made directly (phone may be null: an account that has none yet). */
    public Account addUser(String name, String password, String phone) {
        return newAccount(name, password, phone);
    }

    public synchronized Account account(String userId) {
        for (Account a : accounts) {
            if (a.userId.equals(userId)) return a;
        }
        return null;
    }

    public synchronized Account accountByToken(String token) {
        for (Account a : accounts) {
            if (a.token.equals(token)) return a;
        }
        return null;
    }

    public synchronized Account accountByPhone(String phone) {
        for (Account a : accounts) {
            if (phone != null && phone.equals(a.phone)) return a;
        }
        return null;
    }

    public synchronized Account accountByName(String name) {
        for (Account a : accounts) {
            if (name != null && name.equals(a.name)) return a;
        }
        return null;
    }

    /**
     * Lets an area supply one of the User JSON's counts (circleNumber, showTopicNumber, fans_count,
     * follow_count) from its own state; a count nobody supplies is 0.
     */
    public void countUser(String key, ToIntFunction<Account> count) {
        userCounts.put(key, count);
    }

    /**
     * The User JSON (field names as the app's User bean). self: the account's own view, with its
     * token, phone, birth, u and bound openids; others see the public part.
     */
    public synchronized JsonObject userJson(Account a, boolean self) {
        JsonObject u = new JsonObject();
        u.addProperty("user_id", a.userId);
        u.addProperty("name", a.name);
        u.addProperty("head", a.head);
        u.addProperty("headpic", a.headpic);
        JsonObject group = group(a);
        u.addProperty("group_ico_src", group.get("icon").getAsString());
        u.addProperty("sign", a.sign);
        u.addProperty("sex", a.sex);
        for (String key : new String[]{"circleNumber", "showTopicNumber", "fans_count", "follow_count"}) {
            ToIntFunction<Account> count = userCounts.get(key);
            u.addProperty(key, count == null ? 0 : count.applyAsInt(a));
        }
        JsonObject extra = new JsonObject();
        extra.addProperty("is_chat", a.isChat);
        extra.addProperty("privacy", a.privacy);
        if (self) {
            u.addProperty("birth", a.birth == null ? "" : a.birth); // "" while unset: the profile form sends it back
            u.addProperty("phone", a.phone);
            u.addProperty("token", a.token);
            u.addProperty("u", a.u);
            extra.addProperty("weixin_openid", a.wxOpenid);
            extra.addProperty("qq_openid", a.qqOpenid);
        }
        u.add("extra", extra);
        return u;
    }

    /** The User JSON of each account of ids, in their order. */
    public synchronized List<JsonObject> usersJson(Collection<String> ids, boolean self) {
        List<JsonObject> list = new ArrayList<>();
        for (String id : ids) {
            list.add(userJson(account(id), self));
        }
        return list;
    }

    /** The short user of list rows (the app's SearchUser, a thread's author): user_id, user_name, user_head. */
    public static JsonObject userRow(Account a) {
        JsonObject u = new JsonObject();
        u.addProperty("user_id", a.userId);
        u.addProperty("user_name", a.name);
        u.addProperty("user_head", a.head);
        return u;
    }

    /** The user group (level) of an account's score: the last of user_groups whose min_score it reaches. */
    public synchronized JsonObject group(Account a) {
        JsonObject found = null;
        for (JsonElement g : data.getAsJsonArray("user_groups")) {
            if (a.score >= g.getAsJsonObject().get("min_score").getAsInt()) {
                found = g.getAsJsonObject();
            }
        }
        return found;
    }

    // ---------------------------------------------------------------- SMS codes

    /** Issues a new random 6-digit code for the phone (the last one issued is the valid one). */
    public synchronized String issueCode(String phone) {
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        return code;
    }

    /** Fails unless code is the phone's issued code; consume: it can not be used again. */
    public synchronized void checkCode(String phone, String code, boolean consume) {
        String issued = smsCodes.get(phone);
        if (issued == null || !issued.equals(code)) {
            throw new Fail("1", "验证码错误");
        }
        if (consume) {
            smsCodes.remove(phone);
        }
    }

    /** For tests: the code last issued for the phone (null when none is waiting). */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    private String randomHex(int length) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < length) {
            sb.append(Integer.toHexString(random.nextInt(16)));
        }
        return sb.toString();
    }
}
