/*
 * Stand-in for PersistentCookieJar's SharedPrefsCookiePersistor (franmontiel): keeps the
 * persistent cookies in shared preferences, each as the URL it belongs to and its Set-Cookie text.
 */
package com.franmontiel.persistentcookiejar.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class SharedPrefsCookiePersistor {
    private final SharedPreferences mPreferences;

    public SharedPrefsCookiePersistor(Context context) {
        mPreferences = context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE);
    }

    public List<Cookie> loadAll() {
        final List<Cookie> cookies = new ArrayList<>();
        for (Object value : mPreferences.getAll().values()) {
            final String[] parts = String.valueOf(value).split("\n", 2);
            final HttpUrl url = HttpUrl.parse(parts[0]);
            final Cookie cookie = url != null && parts.length == 2 ? Cookie.parse(url, parts[1]) : null;
            if (cookie != null) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    public void saveAll(Collection<Cookie> cookies) {
        // Unlike the library, whose saveAll only adds to what is stored, this stub wipes the file
        // first and itself drops cookies that are not persistent.
        final SharedPreferences.Editor editor = mPreferences.edit().clear();
        for (Cookie cookie : cookies) {
            if (cookie.persistent()) {
                final String url = (cookie.secure() ? "https://" : "http://") + cookie.domain() + cookie.path();
                editor.putString(cookie.name() + "|" + cookie.domain() + "|" + cookie.path(), url + "\n" + cookie);
            }
        }
        editor.apply();
    }
}
