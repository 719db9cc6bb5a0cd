/*
 * Wraps one HttpURLConnection exchange whose calls must come in order. prepare opens the
 * connection and sets the method, withData may then write a form body, and sendAndReadString
 * sends, reads and disconnects. A bad URL already fails in the constructor, since
 * MalformedURLException is an IOException. Once sendAndReadString has run the connection is
 * closed, so another exchange needs prepare again.
 */
package com.brasato.epicjigsawpuzzle.freejigsawpuzzle.otherapp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * One HTTP request: prepare it with a method, optionally send a form body, then read the reply.
 */
public class HttpRequest {

    public enum Method {
        GET, POST
    }

    private final URL url;
    private HttpURLConnection connection;

    public HttpRequest(String url) throws IOException {
        this.url = new URL(url);
    }

    public HttpRequest prepare(Method method) throws IOException {
        connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod(method.name());
        return this;
    }

    /**
     * Sends the map as an application/x-www-form-urlencoded body.
     */
    public HttpRequest withData(Map<String, String> data) throws IOException {
        // Needs prepare first, as connection is null before it. Entries are joined in the map's
        // iteration order with each key and value URL-encoded, so {a=x y, b=1} becomes a=x+y&b=1;
        // an empty map sends an empty body.
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = connection.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        return this;
    }

    /**
     * The reply body; throws when the request fails or the server answers with an error status.
     */
    public String sendAndReadString() throws IOException {
        try {
            // Asking for the status sends the request and waits for the reply headers; any 4xx or
            // 5xx status becomes an IOException naming the status and URL.
            int status = connection.getResponseCode();
            if (status >= 400) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                reply.write(buffer, 0, n);
            }
            in.close();
            // Decoding once at the end keeps multi-byte UTF-8 characters that were split across
            // 4096-byte chunks intact.
            return reply.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
