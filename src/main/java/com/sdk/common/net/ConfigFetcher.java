/*
 * Fetches text and files over HttpURLConnection. request builds a URL-encoded query, reads a 200
 * response as UTF-8 and reports the result through FetchCallback. download streams a response into
 * a temporary file and then renames it into place. Both go through open, which applies the
 * optional base override and the timeouts, and through copy, which moves bytes without closing
 * either stream.
 */
package com.sdk.common.net;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Plain HTTP client of the ad config and the promo images. Every call blocks, so callers run it on
 * a worker thread. When the system property config.fetcher.base is set (e.g. http://127.0.0.1:8080),
 * it replaces the scheme, host and port of every url, so requests go to that machine.
 */
public final class ConfigFetcher {

    public interface FetchCallback {
        /**
         * @param code 1 with the response body on HTTP 200, 0 with null otherwise
         */
        void onResult(int code, String body);
    }

    public static final String BASE_PROPERTY = "config.fetcher.base";

    private ConfigFetcher() {
    }

    /**
     * Sends params in the query string; the caller's flag is not read.
     */
    public static void request(String url, Map<String, String> params, FetchCallback cb, boolean flag) {
        String body = null;
        try {
            StringBuilder query = new StringBuilder();
            // Pairs are joined with '&' and each key and value is UTF-8 URL-encoded, so {a: "x y"}
            // becomes a=x+y; an empty map leaves the url untouched.
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            HttpURLConnection conn = open(query.length() == 0 ? url : url + "?" + query);
            // Any status other than 200 leaves body null. A 200 with an empty body gives an empty
            // string, which still reports code 1.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                copy(in, bytes);
                in.close();
                body = bytes.toString("UTF-8");
            }
            conn.disconnect();
        } catch (IOException e) {
            Log.w("ConfigFetcher", url + ": " + e);
        }
        // Runs once on the calling thread, whether the request succeeded, got another status or
        // threw an IOException.
        cb.onResult(body != null ? 1 : 0, body);
    }

    /**
     * The cache file name of a downloaded url.
     */
    public static String fileNameFor(String url) {
        // Gives at most eight lowercase hex digits of String.hashCode: a url hashing to 97 is
        // named 61 and one hashing to -1 is named ffffffff. Urls with equal hash codes share a
        // name.
        return Integer.toHexString(url.hashCode());
    }

    /**
     * Downloads url into dest; dest appears only once the whole file is there.
     */
    public static void download(File dest, String url) throws Exception {
        HttpURLConnection conn = open(url);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            // The body goes to dest.part and is renamed only after copy has reached the end of the
            // stream.
            File part = new File(dest.getPath() + ".part");
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                copy(in, out);
            } finally {
                out.close();
                in.close();
            }
            if (!part.renameTo(dest)) {
                throw new IOException("cannot write " + dest);
            }
        } finally {
            conn.disconnect();
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        String base = System.getProperty(BASE_PROPERTY);
        if (base != null && !base.isEmpty()) {
            // getFile keeps the path and query but drops the scheme, host, port and any fragment.
            // A url with path /cfg and query a=1 becomes the base followed by /cfg?a=1.
            url = base + new URL(url).getFile();
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        return conn;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
    }
}
