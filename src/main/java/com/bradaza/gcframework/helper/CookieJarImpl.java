package com.bradaza.gcframework.helper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Keeps the cookies that servers set, in memory and by host, and sends them back to that host.
 */
class CookieJarImpl implements CookieJar {

    final HttpClient owner;
    private final Map<String, List<Cookie>> cookieStore = new ConcurrentHashMap<>();

    CookieJarImpl(HttpClient owner) {
        this.owner = owner;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        List<Cookie> stored = new ArrayList<>(loadForRequest(url));
        // a cookie set again replaces the one with the same name
        for (Cookie cookie : cookies) {
            Iterator<Cookie> it = stored.iterator();
            while (it.hasNext()) {
                if (it.next().name().equals(cookie.name())) {
                    it.remove();
                }
            }
            stored.add(cookie);
        }
        cookieStore.put(url.host(), stored);
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookies = cookieStore.get(url.host());
        return cookies != null ? cookies : new ArrayList<Cookie>();
    }
}
