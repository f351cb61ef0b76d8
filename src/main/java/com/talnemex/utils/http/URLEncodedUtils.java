/*
 * Parses the raw query of a URI into name/value pairs and percent-decodes each part with the given
 * charset, using ISO-8859-1 when the charset is null. encode wraps URLEncoder with the same
 * fallback. format delegates to the Apache HttpClient helper but returns null for a null or empty
 * list. An unsupported charset name surfaces as IllegalArgumentException.
 */
package com.talnemex.utils.http;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class URLEncodedUtils {

    private static final char QP_SEP_A = '&';
    private static final char QP_SEP_S = ';';
    private static final String NAME_VALUE_SEPARATOR = "=";
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    private static final char[] QP_SEPS = new char[] { QP_SEP_A, QP_SEP_S};
    /**
     * Builds the character class "[&;]", so "a=1;b=2&c=3" yields three pairs.
     */
    private static final String QP_SEP_PATTERN = "[" + new String(QP_SEPS) + "]";

    public static List<NameValuePair> parse(URI uri, String charsetName) {
        // For a null or empty query the method returns an immutable empty list, and adding to that
        // list throws UnsupportedOperationException.
        List<NameValuePair> result = Collections.emptyList();
        // The raw query keeps escapes such as %26 intact, so an encoded '&' inside a value is not
        // mistaken for a separator before decoding.
        final String query = uri.getRawQuery();
        if (query != null && query.length() > 0) {
            result = new ArrayList<NameValuePair>();
            parse(result, new Scanner(query), QP_SEP_PATTERN, charsetName);
        }
        return result;
    }

    public static void parse(
            final List<NameValuePair> parameters,
            final Scanner scanner,
            final String parameterSeparator,
            final String charsetName) {
        scanner.useDelimiter(parameterSeparator);
        while (scanner.hasNext()) {
            // split at the first '=' only, so "a=b=c" gives the value "b=c". "a=" and "a" both
            // give a null value.
            final String[] nameValue = scanner.next().split(NAME_VALUE_SEPARATOR, 2);
            if (nameValue.length == 0 || nameValue.length > 2) {
                throw new IllegalArgumentException("bad parameter");
            }

            // URLDecoder also turns '+' into a space, so "q=a+b%21" gives the value "a b!".
            final String name = decode(nameValue[0], charsetName);
            String value = null;
            if (nameValue.length == 2 && nameValue[1].length() > 0) {
                value = decode(nameValue[1], charsetName);
            }
            parameters.add(new BasicNameValuePair(name, value));
        }
    }

    public static String encode(final String content, final String charset) {
        try {
            return URLEncoder.encode(content, charset != null ? charset : "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static String decode(String content, String charsetName) {
        try {
            return URLDecoder.decode(content, charsetName != null ? charsetName : "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Returns null rather than an empty string when there are no parameters, so callers must check
     * for null before appending the result to a URL.
     */
    public static String format(List <? extends NameValuePair> parameters, String charsetName) {
        if (parameters != null && !parameters.isEmpty()) {
            return org.apache.http.client.utils.URLEncodedUtils.format(parameters, charsetName);
        }
        return null;
    }

}
