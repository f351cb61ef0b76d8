/*
 * Stand-in for PersistentCookieJar's SetCookieCache (franmontiel): the cookies in memory, one per
 * name, domain and path, a newer one replacing an older.
 */
package com.franmontiel.persistentcookiejar.cache;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Cookie;

public class SetCookieCache {
    private final Map<String, Cookie> mCookies = new LinkedHashMap<>();

    public void addAll(Collection<Cookie> cookies) {
        for (Cookie cookie : cookies) {
            mCookies.put(cookie.name() + "|" + cookie.domain() + "|" + cookie.path(), cookie);
        }
    }

    public Collection<Cookie> cookies() {
        return mCookies.values();
    }
}
