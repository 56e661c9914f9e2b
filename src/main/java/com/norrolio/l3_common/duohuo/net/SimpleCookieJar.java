/*
 * Stores the cookies okhttp receives in one JSON list in Arad.preferences under a single key, so
 * they outlive restarts. Every save, load or sync reads the whole list back and keeps only
 * unexpired cookies. Saves write the whole list again. All public methods lock the single shared
 * instance, so one read-modify-write never interleaves with another.
 */
package com.norrolio.l3_common.duohuo.net;

import android.webkit.CookieManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrolio.arad.Arad;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Keeps the cookies the server sets (its login session) for the app's requests and across restarts
 * (as JSON in Arad.preferences); synCookieToWebView hands them to the web pages too.
 */
public class SimpleCookieJar implements CookieJar {

    private static final String KEY_COOKIES = "simple_cookie_jar";

    /**
     * Created eagerly; every client and web sync must use this one instance to see the same
     * cookies.
     */
    private static final SimpleCookieJar instance = new SimpleCookieJar();

    private final Gson gson = new Gson();

    public static SimpleCookieJar getInstance() {
        return instance;
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // Read fresh from storage each time; expired cookies are left out here, so the store below
        // drops them for good.
        List<Cookie> stored = load();
        for (Cookie cookie : cookies) {
            // A cookie replaces the one of the same name, domain and path.
            Iterator<Cookie> it = stored.iterator();
            while (it.hasNext()) {
                Cookie old = it.next();
                if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                        && old.path().equals(cookie.path())) {
                    it.remove();
                }
            }
            // Later cookies win, also within one response: two with the same name, domain and path
            // keep only the last.
            stored.add(cookie);
        }
        store(stored);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        for (Cookie cookie : load()) {
            // matches checks domain, path and the secure flag against the request URL.
            if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    /**
     * Drops every cookie, ending the server session (on logout).
     */
    public synchronized void clear() {
        store(new ArrayList<>());
    }

    public synchronized void synCookieToWebView() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (Cookie cookie : load()) {
            String url = (cookie.secure() ? "https://" : "http://") + cookie.domain() + cookie.path();
            cookieManager.setCookie(url, cookie.toString());
        }
        // flush writes the WebView cookies to storage now rather than later.
        cookieManager.flush();
    }

    /**
     * The stored cookies that have not expired.
     */
    private List<Cookie> load() {
        List<Cookie> cookies = new ArrayList<>();
        List<StoredCookie> stored = gson.fromJson(Arad.preferences.getString(KEY_COOKIES),
                new TypeToken<List<StoredCookie>>() {
                }.getType());
        if (stored != null) {
            long now = System.currentTimeMillis();
            for (StoredCookie s : stored) {
                // A cookie whose expiresAt is not after now is skipped, which is how a server's
                // expiring cookie removes the stored one.
                if (s.expiresAt > now) {
                    cookies.add(s.toCookie());
                }
            }
        }
        return cookies;
    }

    private void store(List<Cookie> cookies) {
        List<StoredCookie> stored = new ArrayList<>();
        for (Cookie cookie : cookies) {
            stored.add(new StoredCookie(cookie));
        }
        Arad.preferences.putString(KEY_COOKIES, gson.toJson(stored)).flush();
    }

    /**
     * A cookie as stored: okhttp's Cookie has no public constructor for Gson.
     */
    private static class StoredCookie {
        String name;
        String value;
        long expiresAt;
        String domain;
        String path;
        boolean secure;
        boolean httpOnly;
        boolean hostOnly;

        StoredCookie(Cookie cookie) {
            name = cookie.name();
            value = cookie.value();
            expiresAt = cookie.expiresAt();
            domain = cookie.domain();
            path = cookie.path();
            secure = cookie.secure();
            httpOnly = cookie.httpOnly();
            hostOnly = cookie.hostOnly();
        }

        Cookie toCookie() {
            Cookie.Builder builder = new Cookie.Builder().name(name).value(value).expiresAt(expiresAt).path(path);
            // hostOnlyDomain matches only that exact host, while domain also matches its
            // subdomains, so the flag must be restored the same way.
            if (hostOnly) {
                builder.hostOnlyDomain(domain);
            } else {
                builder.domain(domain);
            }
            if (secure) {
                builder.secure();
            }
            if (httpOnly) {
                builder.httpOnly();
            }
            return builder.build();
        }
    }
}
