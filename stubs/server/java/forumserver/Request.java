package forumserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One request as the endpoints read it: its parameters (query, urlencoded form and the text parts
 * of a multipart body, later ones overriding earlier), its uploaded files, and its current user.
 */
public class Request {

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private final ForumServer server;
    private final HttpExchange exchange;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, ForumServer.Upload> files = new LinkedHashMap<>();
    final List<String> setCookies = new ArrayList<>();

    Request(ForumServer server, HttpExchange exchange) throws IOException {
        this.server = server;
        this.exchange = exchange;
        parseUrlEncoded(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        String type = header("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8));
        } else if (type != null && type.startsWith("multipart/")) {
            Matcher m = BOUNDARY.matcher(type);
            if (m.find()) {
                parseMultipart(body, m.group(1));
            }
        }
    }

    // ---------------------------------------------------------------- parameters

    /** The parameter, or null when absent. */
    public String param(String name) {
        return params.get(name);
    }

    /** The parameter, or def when absent or empty. */
    public String param(String name, String def) {
        String value = params.get(name);
        return value == null || value.isEmpty() ? def : value;
    }

    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(param(name, String.valueOf(def)).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The parameter; fails with msg when it is absent or empty. */
    public String required(String name, String msg) {
        String value = param(name, null);
        if (value == null) {
            throw new ForumServer.Fail("1", msg);
        }
        return value;
    }

    /** The ids of existing accounts in the comma-separated parameter ("3,4,"), in order. */
    public List<String> userIds(String name) {
        List<String> ids = new ArrayList<>();
        for (String id : param(name, "").split(",")) {
            if (server.account(id) != null) {
                ids.add(id);
            }
        }
        return ids;
    }

    /** The uploaded file of the named part, else the first uploaded file, else null. */
    public ForumServer.Upload upload(String name) {
        ForumServer.Upload upload = files.get(name);
        if (upload == null && !files.isEmpty()) {
            upload = files.values().iterator().next();
        }
        return upload;
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    public String cookie(String name) {
        List<String> headers = exchange.getRequestHeaders().get("Cookie");
        if (headers != null) {
            for (String header : headers) {
                for (String pair : header.split(";")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0 && pair.substring(0, eq).trim().equals(name)) {
                        return pair.substring(eq + 1).trim();
                    }
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- session

    /**
     * The current user: the session cookie's account, else the account whose token is the 8th
     * "|" field of the User-Agent; null when neither names one.
     */
    public Account user() {
        String session = cookie(ForumServer.SESSION_COOKIE);
        Account a = session == null ? null : server.accountByToken(session);
        if (a == null) {
            String agent = header("User-Agent");
            if (agent != null) {
                String[] fields = agent.split("\\|", -1);
                if (fields.length > 7 && !fields[7].isEmpty()) {
                    a = server.accountByToken(fields[7]);
                }
            }
        }
        return a;
    }

    /** The current user; fails with "401" when there is none. */
    public Account requireUser() {
        Account a = user();
        if (a == null) {
            throw new ForumServer.Fail("401", "请先登录");
        }
        return a;
    }

    /**
     * The account named by userId when it is the current user or one of its sub-accounts (an
     * empty userId names the current user); fails with "403" otherwise.
     */
    public Account ownAccount(String userId) {
        Account me = requireUser();
        if (userId == null || userId.isEmpty() || userId.equals(me.userId)) {
            return me;
        }
        Account a = server.account(userId);
        if (a == null || !me.children.contains(a.userId)) {
            throw new ForumServer.Fail("403", "无权操作该账号");
        }
        return a;
    }

    /** The account of userId, or the current user when userId is empty; fails with "1" when there is none. */
    public Account userOrCurrent(String userId) {
        Account a = userId == null || userId.isEmpty() ? requireUser() : server.account(userId);
        if (a == null) {
            throw new ForumServer.Fail("1", "用户不存在");
        }
        return a;
    }

    /** The account whose token is the named parameter (a main account's); fails with "401" when none. */
    public Account tokenAccount(String name) {
        Account a = server.accountByToken(param(name, ""));
        if (a == null) {
            throw new ForumServer.Fail("401", "请先登录");
        }
        return a;
    }

    /** Makes a the session's user: the answer sets the session cookie to a's token. */
    public void startSession(Account a) {
        setCookies.add(ForumServer.SESSION_COOKIE + "=" + a.token + "; Path=/");
    }

    // ---------------------------------------------------------------- parsing

    private void parseUrlEncoded(String s) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /** Parts of a multipart body: files by part name, text parts as parameters. */
    private void parseMultipart(byte[] body, String boundary) {
        // ISO-8859-1 maps each byte to one char, so indexes in text are indexes in body.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int start = text.indexOf(delimiter);
        while (start >= 0) {
            int headersStart = start + delimiter.length();
            if (text.startsWith("--", headersStart)) break; // closing delimiter
            int headersEnd = text.indexOf("\r\n\r\n", headersStart);
            int next = text.indexOf("\r\n" + delimiter, headersEnd);
            if (headersEnd < 0 || next < 0) break;
            String headers = text.substring(headersStart, headersEnd);
            byte[] content = new byte[next - headersEnd - 4];
            System.arraycopy(body, headersEnd + 4, content, 0, content.length);
            addPart(headers, content);
            start = next + 2;
        }
    }

    private void addPart(String headers, byte[] content) {
        String disposition = null;
        String contentType = null;
        for (String line : headers.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) continue;
            String name = line.substring(0, colon).trim();
            if (name.equalsIgnoreCase("Content-Disposition")) disposition = line.substring(colon + 1);
            if (name.equalsIgnoreCase("Content-Type")) contentType = line.substring(colon + 1).trim();
        }
        if (disposition == null) return;
        Matcher name = NAME.matcher(disposition);
        if (!name.find()) return;
        Matcher filename = FILENAME.matcher(disposition);
        if (filename.find()) {
            files.put(name.group(1), new ForumServer.Upload(filename.group(1), contentType, content));
        } else {
            String value = new String(content, StandardCharsets.UTF_8);
            // A String part sent through a JSON converter arrives as a JSON string literal.
            if (contentType != null && contentType.contains("json") && value.startsWith("\"")) {
                value = ForumServer.GSON.fromJson(value, String.class);
            }
            params.put(name.group(1), value);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
