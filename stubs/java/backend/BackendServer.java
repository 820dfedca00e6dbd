// Stand-in for the channel's backend server (and the VAST ad server), used by tests and the start command.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Serves backend-data.json over HTTP on 127.0.0.1:18089. Every answer is computed from the data,
 * the request and the clock; channel loops and radio playlists repeat back to back from "epoch".
 */
public class BackendServer {

    public static final int PORT = 18089;

    static final JSONObject DATA = load();
    static final long EPOCH = Instant.parse(DATA.optString("epoch")).toEpochMilli();
    static HttpServer server;

    public static void main(String[] args) {
        ensureStarted();
        System.out.println("Backend stand-in on http://127.0.0.1:" + PORT + "/settings");
    }

    /** Starts the server once per JVM; a bound port is taken to be this server already running. */
    public static synchronized void ensureStarted() {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (BindException e) {
            return;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        server.createContext("/", BackendServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    // Test hooks. Their state lives in the system properties (JDK types only), so that every
    // Robolectric sandbox, each with its own copy of this class, shares the running server's state.
    static Object shared(String key, Object initial) {
        return System.getProperties().computeIfAbsent("backend." + key, k -> initial);
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Long> reportedPositions() {
        return (Map<String, Long>) shared("positions", new ConcurrentHashMap<String, Long>());
    }

    @SuppressWarnings("unchecked")
    public static List<String> analyticsEvents() {
        return (List<String>) shared("analytics", new CopyOnWriteArrayList<String>());
    }

    public static void reset() {
        reportedPositions().clear();
        analyticsEvents().clear();
    }

    public static void setDown(boolean down) {
        ((AtomicBoolean) shared("down", new AtomicBoolean())).set(down);
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            if (((AtomicBoolean) shared("down", new AtomicBoolean())).get()) {
                send(ex, 503, "application/json", "{\"error\":\"Service unavailable.\"}");
                return;
            }
            String path = ex.getRequestURI().getPath();
            String base = "http://" + ex.getRequestHeaders().getFirst("Host");
            String body = new String(read(ex.getRequestBody()), StandardCharsets.UTF_8);
            Map<String, String> p = params(ex.getRequestURI().getRawQuery());
            if ("POST".equals(ex.getRequestMethod()) && !path.equals("/analytics")) {
                p.putAll(params(body));
            }
            if (path.startsWith("/media/") || path.startsWith("/images/")) {
                sendFile(ex, path);
            } else if (path.equals("/settings")) {
                json(ex, 200, settings(base));
            } else if (path.equals("/videos")) {
                JSONObject category = find(DATA.getJSONArray("categories"), "id", p.get("category"));
                if (category == null) {
                    json(ex, 404, new JSONObject().put("error", "Unknown category."));
                    return;
                }
                JSONArray videos = new JSONArray();
                JSONArray list = category.optJSONArray("videos");
                for (int i = 0; list != null && i < list.length(); i++) {
                    videos.put(video(base, list.getJSONObject(i)));
                }
                json(ex, 200, new JSONObject().put("videos", videos));
            } else if (path.equals("/search")) {
                json(ex, 200, new JSONObject().put("videos", search(base, p.getOrDefault("q", ""))));
            } else if (path.equals("/login")) {
                JSONObject user = find(DATA.getJSONArray("users"), "username", p.get("username"));
                if (user == null || !user.getString("password").equals(p.get("password"))) {
                    json(ex, 401, new JSONObject().put("error", "Invalid username or password."));
                    return;
                }
                json(ex, 200, new JSONObject().put("username", user.getString("username"))
                        .put("token", token(user)).put("subscriber", user.getBoolean("subscriber")));
            } else if (path.equals("/account")) {
                JSONArray users = DATA.getJSONArray("users");
                for (int i = 0; i < users.length(); i++) {
                    JSONObject user = users.getJSONObject(i);
                    if (token(user).equals(p.get("token"))) {
                        json(ex, 200, new JSONObject().put("username", user.getString("username"))
                                .put("subscriber", user.getBoolean("subscriber")));
                        return;
                    }
                }
                json(ex, 401, new JSONObject().put("error", "Not signed in."));
            } else if (path.equals("/stream")) {
                JSONObject video = findVideo(p.get("video"));
                if (video == null) {
                    json(ex, 404, new JSONObject().put("error", "Unknown video."));
                    return;
                }
                JSONArray carriers = new JSONArray();
                JSONArray media = video.getJSONArray("media");
                for (int i = 0; i < media.length(); i++) {
                    String name = media.getString(i);
                    carriers.put(new JSONObject().put("url", base + "/media/" + name)
                            .put("type", name.endsWith(".m3u8") ? "hls" : "mp4"));
                }
                Long position = reportedPositions().get(p.get("video"));
                json(ex, 200, new JSONObject().put("carriers", carriers)
                        .put("position", position == null ? 0 : position));
            } else if (path.equals("/report")) {
                long position = Long.parseLong(p.get("position"));
                reportedPositions().put(p.get("video"), position);
                json(ex, 200, new JSONObject().put("position", position));
            } else if (path.equals("/nowplaying")) {
                json(ex, 200, nowPlaying(base, p.get("type")));
            } else if (path.equals("/schedule")) {
                JSONObject channel = find(allVideos(), "channelId", p.get("channel"));
                if (channel == null || !channel.has("programmes")) {
                    json(ex, 404, new JSONObject().put("error", "Unknown channel."));
                    return;
                }
                json(ex, 200, new JSONObject().put("slots", slots(base, channel.getJSONArray("programmes"))));
            } else if (path.equals("/vast")) {
                send(ex, 200, "application/xml", vast(base));
            } else if (path.equals("/analytics") && "POST".equals(ex.getRequestMethod())) {
                analyticsEvents().add(body);
                ex.sendResponseHeaders(204, -1);
                ex.close();
            } else {
                json(ex, 404, new JSONObject().put("error", "Not found."));
            }
        } catch (Exception e) {
            send(ex, 500, "application/json", "{\"error\":\"" + e.getClass().getSimpleName() + "\"}");
        }
    }

    static JSONObject settings(String base) throws Exception {
        JSONArray categories = new JSONArray();
        JSONArray list = DATA.getJSONArray("categories");
        for (int i = 0; i < list.length(); i++) {
            JSONObject c = list.getJSONObject(i);
            categories.put(new JSONObject().put("id", c.getString("id")).put("label", c.getString("label"))
                    .put("type", c.getInt("type")).put("description", c.optString("description")));
        }
        JSONObject value = new JSONObject().put("categories", categories);
        for (String name : new String[] {"videos", "search", "login", "account", "stream", "report",
                "nowPlaying", "schedule", "analytics"}) {
            value.put(name + "Url", base + "/" + name.toLowerCase(Locale.ROOT));
        }
        value.put("vastUrl", base + "/vast?cb=[CACHEBUSTING]");
        return new JSONObject().put("config", new JSONObject().put("channelName", DATA.getString("channelName")))
                .put("value", value);
    }

    static JSONObject video(String base, JSONObject v) throws Exception {
        JSONObject trailer = v.optJSONObject("trailer");
        return new JSONObject().put("id", v.getString("id")).put("title", v.getString("title"))
                .put("description", v.optString("description"))
                .put("posterUrl", v.has("poster") ? base + "/images/" + v.getString("poster") : "")
                .put("trailer", trailer == null ? JSONObject.NULL : video(base, trailer))
                .put("aspectRatio", v.has("aspectRatio") ? v.get("aspectRatio") : JSONObject.NULL)
                .put("access", v.getString("access")).put("positions", "")
                .put("live", v.optBoolean("live")).put("type", v.optString("type", "video"))
                .put("channelId", v.optLong("channelId")).put("audioOnly", v.optBoolean("audioOnly"))
                .put("showNowPlaying", v.optBoolean("showNowPlaying"));
    }

    static JSONArray search(String base, String query) throws Exception {
        JSONArray found = new JSONArray();
        String q = query.toLowerCase(Locale.ROOT);
        JSONArray videos = allVideos();
        for (int i = 0; !q.isEmpty() && i < videos.length(); i++) {
            JSONObject v = videos.getJSONObject(i);
            if (v.getString("title").toLowerCase(Locale.ROOT).contains(q)
                    || v.optString("description").toLowerCase(Locale.ROOT).contains(q)) {
                found.put(video(base, v));
            }
        }
        return found;
    }

    /** The track of the playlist of the first video of this type that plays at this moment. */
    static JSONObject nowPlaying(String base, String type) throws Exception {
        JSONObject station = find(allVideos(), "type", type);
        if (station == null || !station.has("playlist")) {
            return new JSONObject().put("show", false);
        }
        JSONArray playlist = station.getJSONArray("playlist");
        long at = Math.floorMod(System.currentTimeMillis() - EPOCH, loopMillis(playlist));
        int i = 0;
        while (at >= playlist.getJSONObject(i).getLong("duration") * 1000) {
            at -= playlist.getJSONObject(i++).getLong("duration") * 1000;
        }
        JSONObject track = playlist.getJSONObject(i);
        return new JSONObject().put("show", station.optBoolean("showNowPlaying"))
                .put("track", track.getString("track")).put("artist", track.getString("artist"))
                .put("art", base + "/images/" + track.getString("art"));
    }

    /** Twelve slots of the programme loop, from the one playing now on. */
    static JSONArray slots(String base, JSONArray programmes) throws Exception {
        long loop = loopMillis(programmes);
        long now = System.currentTimeMillis();
        long start = EPOCH + Math.floorDiv(now - EPOCH, loop) * loop;
        int i = 0;
        while (start + programmes.getJSONObject(i).getLong("duration") * 1000 <= now) {
            start += programmes.getJSONObject(i++).getLong("duration") * 1000;
        }
        JSONArray slots = new JSONArray();
        for (int n = 0; n < 12; n++, i = (i + 1) % programmes.length()) {
            JSONObject programme = programmes.getJSONObject(i);
            slots.put(new JSONObject().put("id", start / 1000).put("start", start)
                    .put("duration", programme.getLong("duration")).put("repeat", false)
                    .put("urls", new JSONArray().put(base + "/media/" + programme.getString("media"))));
            start += programme.getLong("duration") * 1000;
        }
        return slots;
    }

    static long loopMillis(JSONArray items) throws Exception {
        long total = 0;
        for (int i = 0; i < items.length(); i++) {
            total += items.getJSONObject(i).getLong("duration") * 1000;
        }
        return total;
    }

    static String vast(String base) throws Exception {
        JSONObject ad = DATA.getJSONObject("preroll");
        long s = ad.getLong("duration");
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<VAST version=\"3.0\"><Ad id=\"preroll\"><InLine>"
                + "<AdSystem>backend stand-in</AdSystem><AdTitle>Preroll</AdTitle><Creatives><Creative><Linear>"
                + String.format(Locale.ROOT, "<Duration>%02d:%02d:%02d</Duration>", s / 3600, s / 60 % 60, s % 60)
                + "<MediaFiles><MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"64\" height=\"36\">"
                + "<![CDATA[" + base + "/media/" + ad.getString("media") + "]]></MediaFile></MediaFiles>"
                + "</Linear></Creative></Creatives></InLine></Ad></VAST>\n";
    }

    static String token(JSONObject user) throws Exception {
        return "tk" + Integer.toHexString((user.getString("username") + ":" + user.getString("password")).hashCode());
    }

    /** Every video of every category. */
    static JSONArray allVideos() throws Exception {
        JSONArray all = new JSONArray();
        JSONArray categories = DATA.getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            JSONArray videos = categories.getJSONObject(i).optJSONArray("videos");
            for (int j = 0; videos != null && j < videos.length(); j++) {
                all.put(videos.getJSONObject(j));
            }
        }
        return all;
    }

    /** A video or a video's trailer. */
    static JSONObject findVideo(String id) throws Exception {
        JSONArray all = allVideos();
        for (int i = 0; i < all.length(); i++) {
            JSONObject v = all.getJSONObject(i);
            if (v.has("trailer")) {
                all.put(v.getJSONObject("trailer"));
            }
        }
        return find(all, "id", id);
    }

    static JSONObject find(JSONArray items, String key, String value) throws Exception {
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).has(key) && items.getJSONObject(i).get(key).toString().equals(value)) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    /** Answers a file of /media or /images, honouring a "bytes=FROM-[TO]" range as players send. */
    static void sendFile(HttpExchange ex, String path) throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream(path);
        if (in == null) {
            send(ex, 404, "text/plain", "Not found.");
            return;
        }
        byte[] bytes = read(in);
        String type = path.endsWith(".png") ? "image/png" : path.endsWith(".m4a") ? "audio/mp4"
                : path.endsWith(".m3u8") ? "application/vnd.apple.mpegurl" : path.endsWith(".ts") ? "video/mp2t" : "video/mp4";
        String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range == null || !range.startsWith("bytes=")) {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
            return;
        }
        String[] bounds = range.substring(6).split("-", -1);
        int from = Integer.parseInt(bounds[0]);
        int to = bounds[1].isEmpty() ? bytes.length - 1 : Math.min(Integer.parseInt(bounds[1]), bytes.length - 1);
        if (from >= bytes.length) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
            ex.sendResponseHeaders(416, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        ex.sendResponseHeaders(206, to - from + 1);
        ex.getResponseBody().write(bytes, from, to - from + 1);
        ex.close();
    }

    static void json(HttpExchange ex, int code, JSONObject body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", body.toString());
    }

    static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    static Map<String, String> params(String text) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String pair : text == null || text.isEmpty() ? new String[0] : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            map.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    static JSONObject load() {
        try {
            return new JSONObject(new String(read(BackendServer.class.getResourceAsStream("/backend-data.json")),
                    StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
