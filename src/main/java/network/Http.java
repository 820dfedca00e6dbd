/*
 * Sends GET and POST requests and returns the answer body as text. get, post and postJson each
 * wrap request in a background Task; request opens the connection, writes any body, reads the
 * answer through read and turns every status outside 200 to 299 into HttpError, disconnecting in
 * all cases.
 */
package network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import async.Task;

/**
 * Plain HTTP calls to the backend, UTF-8 text, each run off the main thread.
 */
public class Http {
    /**
     * A non-2xx answer; body is the answer's text ("" when none).
     */
    public static class HttpError extends IOException {
        public final int code;
        public final String body;

        public HttpError(int code, String body) {
            super("HTTP " + code + ": " + body);
            this.code = code;
            this.body = body;
        }
    }

    public static Task<String> get(String url) {
        return Task.background(() -> request(url, null, null));
    }

    public static Task<String> post(String url, Map<String, String> form) {
        return Task.background(() -> {
            StringBuilder body = new StringBuilder();
            // Entries are URL-encoded and joined as key=value with '&', so {q: "a b", n: "1"}
            // gives "q=a+b&n=1" in the map's iteration order; an empty map sends an empty body,
            // which is still a POST.
            for (Map.Entry<String, String> entry : form.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            return request(url, "application/x-www-form-urlencoded; charset=UTF-8", body.toString());
        });
    }

    public static Task<String> postJson(String url, String json) {
        return Task.background(() -> request(url, "application/json; charset=UTF-8", json));
    }

    /**
     * A GET when body is null, else a POST of body.
     */
    public static String request(String url, String contentType, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            // Status 400 and up has its text on the error stream, which may be null; a 3xx answer
            // is read from the normal stream but still fails the 2xx check below.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            String text = in == null ? "" : read(in);
            if (code < 200 || code > 299) {
                throw new HttpError(code, text);
            }
            return text;
        } finally {
            connection.disconnect();
        }
    }

    public static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Bytes are gathered in 8192-byte chunks and decoded only once at the end, so a UTF-8
            // character split across chunks decodes whole; the stream is closed even when reading
            // fails.
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
