// Stands in for the app's own server (the one OneHeartApi talks to, R.string.url = http://127.0.0.1:8966/).
// A small in-memory server on the JDK's com.sun.net.httpserver: every path of OneHeartApi, all POST
// (form-urlencoded or multipart), answered with the envelope {code, msg, extends}, 100 = success.
// The rules are worked out from the app's callers; articles and songs come from content.json beside it.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.DateTimeException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * Routes each request by its path, with leading slashes stripped, to a handler that the static
 * block registers as public or token-checked. handle reads the query and the body (form or
 * multipart) into a Req, and for checked routes turns the Bearer access token into a User before
 * running the handler. Handlers run one at a time under the Server class lock, change the static
 * maps and lists, and return an envelope; a thrown Fail becomes an envelope with its own code.
 * Paths with no route go to serveStatic, which returns kept uploads, generated PNG pictures, WAV
 * tones and article pages.
 */
public final class Server {

    public static final String HOST = "127.0.0.1";
    public static final int PORT = 8966;
    /** Page size of every paged list (the app sends only the 0-based page). */
    static final int PAGE_SIZE = 10;
    /** Seconds an access token lives (AccessTokenResult.expires_in). */
    static final int TOKEN_LIFE = 7200;
    /** Make-up cards (补签卡) each user has per calendar month. */
    static final int CARDS_PER_MONTH = 3;
    /** Most people one user may follow (FollowFragment: "你有N个待选名额" out of 5). */
    static final int MAX_FOLLOW = 5;
    /** Seconds an invite code stays valid. */
    static final int INVITE_LIFE = 24 * 3600;

    static final String[] ZODIAC = {"白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
            "天秤座", "天蝎座", "射手座", "魔羯座", "水瓶座", "双鱼座"};
    static final String[] WEEK = {"一", "二", "三", "四", "五", "六", "七"};

    private static HttpServer http;
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final SecureRandom RND = new SecureRandom();
    private static final ZoneId Z = ZoneId.systemDefault();

    // ---------------------------------------------------------------- start

    /** Binds 127.0.0.1:8966 once per JVM; later calls do nothing. Handler threads are daemons. */
    public static synchronized void start() {
        if (http != null) return;
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress(HOST, PORT), 50);
            s.createContext("/", Server::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "server-stand-in");
                t.setDaemon(true);
                return t;
            }));
            // The dispatcher thread takes its daemon flag from the thread that starts it.
            Thread starter = new Thread(s::start, "server-stand-in-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            http = s;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("cannot bind " + HOST + ":" + PORT, e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("server stand-in listening on http://" + HOST + ":" + PORT + "/");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- model

    static final class User {
        int id; String phone, passwd, nickname, headImg = ""; int sex, constellation; int heartPoint;
    }
    static final class Token { int uid; long expires; }
    static final class Daily {
        int id, uid, type, days, period; String content; long start, end, set, created, deleted;
    }
    static final class TodayItem { int id, uid; String content, timeString; long created; }
    static final class Note { int id, uid; String title, content; long created; }
    static final class Post {
        int id, uid, isPrivacy, type, indexKey = -1, dailyId = -1; long created, sportTime;
        String content, location, dflt, sport = ""; List<String> pictures = new ArrayList<>();
        Set<Integer> likes = new HashSet<>();
    }
    static final class Follow { int id, from, to; }
    static final class Invite { int uid; String initiator, recipient; long created; boolean used; }
    static final class Upload { String name, type; byte[] data; }

    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    // All state; guarded by the Server class lock.
    static int seq = 1000;
    static final Map<Integer, User> users = new LinkedHashMap<>();
    static final Map<String, Token> access = new HashMap<>();
    static final Map<String, Integer> refresh = new HashMap<>();
    static final List<Daily> dailies = new ArrayList<>();
    static final List<TodayItem> todays = new ArrayList<>();
    static final List<Note> notes = new ArrayList<>();
    static final List<Post> posts = new ArrayList<>();
    static final List<Follow> follows = new ArrayList<>();
    static final Map<String, String[]> remarks = new HashMap<>();
    static final Map<String, Invite> invites = new HashMap<>();
    static final Map<Integer, Set<LocalDate>> signs = new HashMap<>();
    static final Map<String, Upload> files = new ConcurrentHashMap<>();

    // ---------------------------------------------------------------- request

    static final class Req {
        String path, host; User user;
        final Map<String, String> f = new HashMap<>();
        final Map<String, List<Upload>> files = new HashMap<>();

        String s(String k) { String v = f.get(k); return v == null ? "" : v; }
        String need(String k) {
            String v = s(k).trim();
            if (v.isEmpty()) throw new Fail(101, "缺少参数" + k);
            return v;
        }
        int i(String k, int d) { try { return Integer.parseInt(s(k).trim()); } catch (NumberFormatException e) { return d; } }
        long l(String k, long d) { try { return Long.parseLong(s(k).trim()); } catch (NumberFormatException e) { return d; } }
        int needInt(String k) { need(k); int v = i(k, Integer.MIN_VALUE); if (v == Integer.MIN_VALUE) throw new Fail(101, "参数错误" + k); return v; }
    }

    interface H { Object run(Req r); }
    static final class Route { final boolean auth; final H h; Route(boolean a, H h) { auth = a; this.h = h; } }
    static final Map<String, Route> routes = new HashMap<>();
    static void pub(String p, H h) { routes.put(strip(p), new Route(false, h)); }
    static void auth(String p, H h) { routes.put(strip(p), new Route(true, h)); }
    static String strip(String p) { while (p.startsWith("/")) p = p.substring(1); return p; }

    static void handle(HttpExchange ex) {
        try {
            byte[] body = readAll(ex.getRequestBody());
            java.net.URI uri = ex.getRequestURI();
            // A request line "//api/..." parses with "api" as authority; put it back into the path.
            String path = strip((uri.getRawAuthority() != null && uri.getScheme() == null ? "/" + uri.getRawAuthority() : "")
                    + (uri.getRawPath() == null ? "" : uri.getRawPath()));
            Route route = routes.get(path);
            if (route == null) {
                serveStatic(ex, path);
                return;
            }
            Req r = new Req();
            r.path = path;
            r.host = ex.getRequestHeaders().getFirst("Host");
            if (r.host == null) r.host = HOST + ":" + PORT;
            parseQuery(ex.getRequestURI().getRawQuery(), r.f);
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.toLowerCase().startsWith("multipart/")) parseMultipart(body, ct, r);
            else parseQuery(new String(body, StandardCharsets.UTF_8), r.f);
            Object answer;
            synchronized (Server.class) {
                if (route.auth) {
                    r.user = bearer(ex.getRequestHeaders().getFirst("Authorization"));
                    if (r.user == null) {
                        ex.getResponseHeaders().set("WWW-Authenticate", "Bearer");
                        send(ex, 401, "application/json;charset=utf-8",
                                GSON.toJson(env(401, "Unauthorized", null)).getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                }
                try {
                    answer = route.h.run(r);
                } catch (Fail e) {
                    answer = env(e.code, e.getMessage(), null);
                }
            }
            send(ex, 200, "application/json;charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                send(ex, 500, "application/json;charset=utf-8",
                        GSON.toJson(env(500, String.valueOf(t), null)).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
            }
        } finally {
            ex.close();
        }
    }

    static User bearer(String header) {
        if (header == null || !header.regionMatches(true, 0, "Bearer ", 0, 7)) return null;
        Token t = access.get(header.substring(7).trim());
        if (t == null) return null;
        if (t.expires < now()) { access.values().remove(t); return null; }
        return users.get(t.uid);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) out.write(b, 0, n);
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : (data.length == 0 ? -1 : data.length));
        if (!head && data.length > 0) {
            OutputStream o = ex.getResponseBody();
            o.write(data);
            o.close();
        }
    }

    static void parseQuery(String q, Map<String, String> into) {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                into.put(k, v);
            } catch (Exception ignored) {
            }
        }
    }

    static String headerParam(String headers, String key) {
        Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    static void parseMultipart(byte[] body, String contentType, Req r) {
        String boundary = null;
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.toLowerCase().startsWith("boundary=")) boundary = p.substring(9).replace("\"", "");
        }
        if (boundary == null) return;
        String s = new String(body, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        int pos = s.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            if (s.startsWith("--", start)) break;
            start = s.indexOf("\r\n", start);
            if (start < 0) break;
            start += 2;
            int next = s.indexOf("\r\n" + delim, start);
            if (next < 0) break;
            String part = s.substring(start, next);
            int he = part.indexOf("\r\n\r\n");
            if (he >= 0) {
                String headers = part.substring(0, he);
                byte[] data = part.substring(he + 4).getBytes(StandardCharsets.ISO_8859_1);
                String name = headerParam(headers, "name");
                String filename = headerParam(headers, "filename");
                if (name != null && filename != null) {
                    Upload u = new Upload();
                    u.name = new String(filename.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                    Matcher m = Pattern.compile("(?im)^content-type:\\s*(\\S+)").matcher(headers);
                    u.type = m.find() ? m.group(1) : "application/octet-stream";
                    u.data = data;
                    r.files.computeIfAbsent(name, k -> new ArrayList<>()).add(u);
                } else if (name != null) {
                    r.f.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next + 2;
        }
    }

    /** Keeps an uploaded file; the answer is the path the app puts after R.string.url. */
    static String keep(Upload u) {
        String safe = u.name == null ? "file" : u.name.replaceAll("[^A-Za-z0-9._-]", "_");
        if (safe.length() > 60) safe = safe.substring(safe.length() - 60);
        String path = "uploads/" + (++seq) + "-" + safe;
        files.put(path, u);
        return path;
    }

    // ---------------------------------------------------------------- GET: files and own content

    static void serveStatic(HttpExchange ex, String path) throws IOException {
        Upload u = files.get(path);
        if (u != null) {
            String type = URLConnection.guessContentTypeFromName(u.name);
            if (type == null) type = u.type != null && !u.type.contains("*") ? u.type : "application/octet-stream";
            send(ex, 200, type, u.data);
            return;
        }
        if (path.isEmpty()) {
            send(ex, 200, "text/plain;charset=utf-8", "server stand-in".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (path.startsWith("content/img/") && path.endsWith(".png")) {
            send(ex, 200, "image/png", png(path));
            return;
        }
        if (path.startsWith("content/music/") && path.endsWith(".wav")) {
            String file = path.substring("content/music/".length(), path.length() - 4);
            for (JsonElement e : content().getAsJsonArray("songs")) {
                JsonObject s = e.getAsJsonObject();
                if (s.get("file").getAsString().equals(file)) {
                    send(ex, 200, "audio/wav", wav(s.get("tone").getAsInt()));
                    return;
                }
            }
        }
        if (path.startsWith("content/article/")) {
            JsonObject a = article(Server.parseInt(path.substring("content/article/".length())));
            if (a != null) {
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(a.get("title").getAsString())
                        + "</title></head><body><h2>" + esc(a.get("title").getAsString()) + "</h2><p>"
                        + esc(a.get("author").getAsString()) + " · " + esc(a.get("topic").getAsString()) + "</p><p>"
                        + esc(a.get("body").getAsString()) + "</p></body></html>";
                send(ex, 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        if (path.equals("index/index/notice") || path.equals("index/index/noticeuser")) {
            // the app's web pages: notice = privacy terms (《隐私条款》), noticeuser = user agreement (《用户协议》)
            String title = path.endsWith("user") ? "用户协议" : "隐私条款";
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h2>"
                    + title + "</h2><p>本应用只在你的设备与服务器之间保存你记录的内容。</p></body></html>";
            send(ex, 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (path.equals("index/index/invite")) {
            Map<String, String> q = new HashMap<>();
            parseQuery(ex.getRequestURI().getRawQuery(), q);
            String code = q.getOrDefault("code", "");
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><p>邀请码：" + esc(code)
                    + "</p></body></html>";
            send(ex, 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 404, "application/json;charset=utf-8",
                GSON.toJson(env(404, "not found: " + path, null)).getBytes(StandardCharsets.UTF_8));
    }

    static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

    static int parseInt(String s) { try { return Integer.parseInt(s); } catch (NumberFormatException e) { return -1; } }

    /** A plain picture in one colour taken from the name. */
    static byte[] png(String name) throws IOException {
        int rgb = 0x808080 | (name.hashCode() & 0x7f7f7f);
        BufferedImage img = new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 160; y++) for (int x = 0; x < 320; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Three seconds of a plain tone, 8 kHz 8-bit mono WAV. */
    static byte[] wav(int hz) {
        int rate = 8000, n = rate * 3;
        byte[] b = new byte[44 + n];
        java.nio.ByteBuffer bb = java.nio.ByteBuffer.wrap(b).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        bb.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        bb.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8);
        bb.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        for (int i = 0; i < n; i++) {
            double fade = Math.min(1, Math.min(i, n - i) / 800.0);
            bb.put((byte) (128 + 60 * fade * Math.sin(2 * Math.PI * hz * i / rate)));
        }
        return b;
    }

    // ---------------------------------------------------------------- content file

    private static JsonObject content;

    /** content.json: the classpath resource /server/content.json, else the file stubs/server/content.json
     *  (or the path in system property server.content). */
    static synchronized JsonObject content() {
        if (content != null) return content;
        try {
            String text = null;
            try (InputStream in = Server.class.getResourceAsStream("/server/content.json")) {
                if (in != null) text = new String(readAll(in), StandardCharsets.UTF_8);
            }
            if (text == null) {
                File f = new File(System.getProperty("server.content", "stubs/server/content.json"));
                text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            }
            content = JsonParser.parseString(text).getAsJsonObject();
            return content;
        } catch (IOException e) {
            throw new IllegalStateException("content.json not found", e);
        }
    }

    static JsonObject article(int id) {
        for (String list : new String[]{"news", "relax"})
            for (JsonElement e : content().getAsJsonArray(list))
                if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    static Map<String, Object> articleJson(JsonObject a) {
        int id = a.get("id").getAsInt();
        return m("id", id, "title", a.get("title").getAsString(), "img", "content/img/article-" + id + ".png",
                "author", a.get("author").getAsString(), "create_time", a.get("create_time").getAsLong(),
                "topic", a.get("topic").getAsString(), "short_content", a.get("short_content").getAsString(),
                "url", "content/article/" + id, "outside_link", "");
    }

    static List<Object> articles(String list, int page, int size) {
        List<Object> all = new ArrayList<>();
        for (JsonElement e : content().getAsJsonArray(list)) all.add(articleJson(e.getAsJsonObject()));
        return page(all, page, size);
    }

    // ---------------------------------------------------------------- helpers

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }
    static Map<String, Object> env(int code, String msg, Object ext) { return m("code", code, "msg", msg, "extends", ext); }
    static Map<String, Object> ok(Object ext) { return env(100, "success", ext); }
    static Map<String, Object> done() { return ok(new ArrayList<>()); }
    static Fail fail(String msg) { return new Fail(101, msg); }

    static <T> List<T> page(List<T> all, int page, int size) {
        if (size <= 0) size = PAGE_SIZE;
        int from = Math.max(page, 0) * size;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static long now() { return System.currentTimeMillis() / 1000; }
    static LocalDate today() { return LocalDate.now(Z); }
    static LocalDate day(long sec) { return Instant.ofEpochSecond(sec).atZone(Z).toLocalDate(); }
    static LocalTime clock(long sec) { return Instant.ofEpochSecond(sec).atZone(Z).toLocalTime(); }
    static long dayStart(LocalDate d) { return d.atStartOfDay(Z).toEpochSecond(); }
    static String fmt(long sec, String pattern) { return DateTimeFormatter.ofPattern(pattern).format(Instant.ofEpochSecond(sec).atZone(Z)); }
    static String hex(int bytes) { byte[] b = new byte[bytes]; RND.nextBytes(b); StringBuilder s = new StringBuilder(); for (byte x : b) s.append(String.format("%02x", x)); return s.toString(); }

    static User userByPhone(String phone) {
        for (User u : users.values()) if (u.phone.equals(phone)) return u;
        return null;
    }

    static Map<String, Object> issue(User u) {
        String a = hex(16), r = hex(16);
        Token t = new Token();
        t.uid = u.id;
        t.expires = now() + TOKEN_LIFE;
        access.put(a, t);
        refresh.put(r, u.id);
        return m("access_token", a, "expires_in", TOKEN_LIFE, "scope", "", "token_type", "Bearer",
                "refresh_token", r, "rong_token", "rong-" + u.id + "-" + hex(8), "id", String.valueOf(u.id));
    }

    static void revoke(User u) {
        access.values().removeIf(t -> t.uid == u.id);
        refresh.values().removeIf(id -> id == u.id);
    }

    static boolean follows(int from, int to) { return findFollow(from, to) != null; }
    static Follow findFollow(int from, int to) {
        for (Follow f : follows) if (f.from == from && f.to == to) return f;
        return null;
    }
    static int followCount(int uid) { int n = 0; for (Follow f : follows) if (f.from == uid) n++; return n; }
    static int fanCount(int uid) { int n = 0; for (Follow f : follows) if (f.to == uid) n++; return n; }

    static String[] remark(int owner, int target) {
        String[] r = remarks.get(owner + ":" + target);
        return r == null ? new String[]{"", ""} : r;
    }

    static String sexName(User u) { return u.sex == 1 ? "男" : u.sex == 2 ? "女" : ""; }
    static String zodiac(User u) { return u.constellation >= 1 && u.constellation <= 12 ? ZODIAC[u.constellation - 1] : ""; }
    /** Grade from the marks made: every 10 points one star, 5 stars a level (青铜, 白银, 黄金). */
    static int grade(User u) { return Math.min(u.heartPoint / 10, 14); }
    static int level(User u) { return grade(u) / 5 + 1; }
    static int star(User u) { return grade(u) % 5 + 1; }
    static int beauty(User u) { int n = 0; for (Post p : posts) if (p.uid == u.id) n += p.likes.size(); return n; }

    static Map<String, Object> userInfo(User u, boolean self) {
        int circles = 0;
        for (Post p : posts) if (p.uid == u.id) circles++;
        String phone = self || u.phone.length() < 7 ? u.phone : u.phone.substring(0, 3) + "****" + u.phone.substring(u.phone.length() - 4);
        return m("head_img", u.headImg, "id", u.id, "nickname", u.nickname, "phone", phone,
                "focus_count", String.valueOf(followCount(u.id)), "befocus_count", String.valueOf(fanCount(u.id)),
                "circle_count", String.valueOf(circles), "constellation", zodiac(u), "sex", sexName(u),
                "heart_point", u.heartPoint, "beauty_point", beauty(u), "level", level(u), "star", star(u));
    }

    static Map<String, Object> friendInfo(User me, User other, int markId) {
        String[] rm = remark(me.id, other.id);
        return m("fid", other.id, "head_img", other.headImg, "mark_id", markId, "nickname", other.nickname,
                "remark_name", rm[0], "id", other.id, "remark_content", rm[1], "sex", sexName(other),
                "constellation", zodiac(other), "level", level(other), "star", star(other));
    }

    static boolean canSee(User viewer, Post p) {
        return p.uid == viewer.id || (p.isPrivacy == 0 && follows(viewer.id, p.uid));
    }

    static Map<String, Object> circleJson(Post p, User viewer) {
        User author = users.get(p.uid);
        boolean own = p.uid == viewer.id;
        return m("id", p.id, "fid", p.uid, "detail_id", p.id, "default", p.dflt, "content", p.content,
                "location", p.location, "create_time", p.created, "is_own", own ? 1 : 0, "is_privacy", p.isPrivacy,
                "like", p.likes.size(), "nickname", author.nickname, "remark_name", own ? "" : remark(viewer.id, p.uid)[0],
                "head_img", author.headImg, "picture", new ArrayList<>(p.pictures),
                "is_like", p.likes.contains(viewer.id) ? 1 : 0,
                "first_picture", p.pictures.isEmpty() ? "" : p.pictures.get(0), "expandState", 0);
    }

    static List<Object> circles(List<Post> list, User viewer) {
        list.sort(Comparator.comparingInt((Post p) -> p.id).reversed());
        List<Object> out = new ArrayList<>();
        for (Post p : list) out.add(circleJson(p, viewer));
        return out;
    }

    static Post post(int id) {
        for (Post p : posts) if (p.id == id) return p;
        return null;
    }

    static List<Daily> live(User u, int type) {
        List<Daily> out = new ArrayList<>();
        for (Daily d : dailies) if (d.uid == u.id && d.type == type && d.deleted == 0) out.add(d);
        return out;
    }

    static Daily ownDaily(User u, int id) {
        for (Daily d : dailies) if (d.id == id && d.uid == u.id && d.deleted == 0) return d;
        throw fail("事项不存在");
    }

    static Map<String, Object> dailyJson(Daily d) {
        return m("content", d.content, "create_time", d.created, "days", d.days, "delete_time", (int) d.deleted,
                "end_time", d.end, "id", d.id, "set_time", d.set, "start_time", d.start, "type", d.type, "uid", d.uid);
    }

    static Map<String, Object> todayJson(int id, String content, String setTime, String timeString, int temp, String overdue) {
        return m("id", id, "content", content, "set_time", setTime, "time_string", timeString, "is_temp", temp, "overdue", overdue);
    }

    /** Today's plan: routine of today's weekday, to-dos due today and today's own items; urgent items
     *  due by today (overdue flagged); the graffiti notes. */
    static Map<String, Object> plan(User u) {
        LocalDate today = today();
        int week = today.getDayOfWeek().getValue();
        long now = now();
        List<Map<String, Object>> todayList = new ArrayList<>();
        for (Daily d : live(u, 1))
            if (d.days == week)
                todayList.add(todayJson(d.id, d.content, String.valueOf(d.set), fmt(d.start, "HH:mm") + "-" + fmt(d.end, "HH:mm"), 0, ""));
        for (Daily d : live(u, 2))
            if (day(d.set).equals(today))
                todayList.add(todayJson(d.id, d.content, String.valueOf(d.set), fmt(d.set, "HH:mm"), 0, d.set < now ? "已过期" : ""));
        for (TodayItem t : todays)
            if (t.uid == u.id && day(t.created).equals(today))
                todayList.add(todayJson(t.id, t.content, String.valueOf(t.created), t.timeString, 1, ""));
        todayList.sort(Comparator.comparing(x -> (String) x.get("time_string")));
        List<Daily> urgent = live(u, 3);
        urgent.sort(Comparator.comparingLong(d -> d.set));
        List<Object> emergency = new ArrayList<>();
        for (Daily d : urgent)
            if (!day(d.set).isAfter(today))
                emergency.add(todayJson(d.id, d.content, String.valueOf(d.set),
                        day(d.set).equals(today) ? fmt(d.set, "HH:mm") : fmt(d.set, "MM-dd HH:mm"), 0, d.set < now ? "已过期" : ""));
        List<Object> graffiti = new ArrayList<>();
        for (Note n : notesOf(u))
            graffiti.add(todayJson(n.id, n.title.isEmpty() ? n.content : n.title, String.valueOf(n.created), fmt(n.created, "yyyy.MM.dd"), 0, ""));
        return m("emergency_list", emergency, "graffiti_list", graffiti, "today_daily_list", todayList);
    }

    static List<Note> notesOf(User u) {
        List<Note> out = new ArrayList<>();
        for (Note n : notes) if (n.uid == u.id) out.add(n);
        out.sort(Comparator.comparingInt((Note n) -> n.id).reversed());
        return out;
    }

    static Note ownNote(User u, int id) {
        for (Note n : notes) if (n.id == id && n.uid == u.id) return n;
        throw fail("涂鸦不存在");
    }

    static TodayItem ownToday(User u, int id) {
        for (TodayItem t : todays) if (t.id == id && t.uid == u.id) return t;
        throw fail("事项不存在");
    }

    static Set<LocalDate> signsOf(User u) { return signs.computeIfAbsent(u.id, k -> new HashSet<>()); }

    static boolean postedOn(User u, LocalDate d) {
        for (Post p : posts) if (p.uid == u.id && day(p.created).equals(d)) return true;
        return false;
    }

    static int cardsLeft(User u, int year, int month) {
        int used = 0;
        for (LocalDate d : signsOf(u)) if (d.getYear() == year && d.getMonthValue() == month) used++;
        return Math.max(0, CARDS_PER_MONTH - used);
    }

    static User other(int id) {
        User u = users.get(id);
        if (u == null) throw fail("用户不存在");
        return u;
    }

    // ---------------------------------------------------------------- the API

    static {
        // --- tokens, login, register (no Authorization needed)
        pub("Api/Oauth/getAccessTokenClient", r -> {
            if (!"password".equals(r.s("grant_type"))) throw fail("grant_type错误");
            User u = users.get(r.i("username", -1));
            if (u == null || !u.passwd.equalsIgnoreCase(r.s("password")) || !u.phone.equals(r.s("client_id")))
                throw fail("认证失败");
            return ok(issue(u));
        });
        pub("Api/Oauth/refreshToken", r -> {
            if (!"refresh_token".equals(r.s("grant_type"))) throw fail("grant_type错误");
            Integer uid = refresh.get(r.s("refresh_token"));
            User u = uid == null ? null : users.get(uid);
            if (u == null || (!r.s("client_id").isEmpty() && !u.phone.equals(r.s("client_id"))))
                throw fail("refresh_token无效");
            refresh.remove(r.s("refresh_token"));
            return ok(issue(u));
        });
        pub("Api/Login/doLogin", r -> {
            User u = userByPhone(r.need("phone"));
            if (u == null) throw fail("该手机号未注册");
            if (!u.passwd.equalsIgnoreCase(r.need("passwd"))) throw fail("密码错误");
            return ok(issue(u));
        });
        pub("Api/Login/register", r -> {
            String phone = r.need("phone");
            if (userByPhone(phone) != null) throw fail("手机已经注册");
            User u = new User();
            u.id = ++seq;
            u.phone = phone;
            u.passwd = r.need("passwd");
            u.nickname = r.need("nickname");
            List<Upload> head = r.files.get("head_img");
            if (head != null && !head.isEmpty()) u.headImg = keep(head.get(0));
            users.put(u.id, u);
            return ok(String.valueOf(u.id));
        });
        pub("/api/login/checkPhone", r -> {
            if (userByPhone(r.need("phone")) != null) return env(100, "手机已经注册", null);
            throw fail("手机还未注册");
        });
        pub("api/login/changepasswd", r -> {
            User u = userByPhone(r.need("phone"));
            if (u == null) throw fail("手机还未注册");
            u.passwd = r.need("passwd");
            revoke(u);
            return done();
        });
        auth("Api/User/changePasswd", r -> {
            r.user.passwd = r.need("changepasswd");
            revoke(r.user);
            return ok("");
        });

        // --- own content (readable without logging in)
        pub("api/article/getlist", r -> ok(articles("news", r.i("page", 0), r.i("size", PAGE_SIZE))));
        pub("api/article/getlistrelax", r -> ok(articles("relax", r.i("page", 0), r.i("size", PAGE_SIZE))));
        pub("api/article/foundarticle", r -> {
            JsonArray ids = content().getAsJsonArray("recommend");
            int at = Math.floorMod(today().getDayOfYear() + r.i("type", 0), ids.size());
            return ok(articleJson(article(ids.get(at).getAsInt())));
        });
        pub("/api/index/getmusiclink", r -> {
            JsonArray songs = content().getAsJsonArray("songs");
            JsonObject s = songs.get(today().getDayOfYear() % songs.size()).getAsJsonObject();
            return ok(m("music_link", "http://" + r.host + "/content/music/" + s.get("file").getAsString() + ".wav",
                    "author", s.get("author").getAsString(), "music_name", s.get("music_name").getAsString()));
        });

        // --- profile
        auth("api/User/getMyInfo", r -> ok(userInfo(r.user, true)));
        auth("api/User/getUserOne", r -> ok(userInfo(other(r.needInt("fid")), r.i("fid", -1) == r.user.id)));
        auth("/api/user/uploadheadimg", r -> {
            List<Upload> up = r.files.get("head_img");
            if (up == null || up.isEmpty()) for (List<Upload> l : r.files.values()) if (!l.isEmpty()) up = l;
            if (up == null || up.isEmpty()) throw fail("请选择图片");
            r.user.headImg = keep(up.get(0));
            List<Object> out = new ArrayList<>();
            out.add(r.user.headImg);
            return ok(out);
        });
        auth("/api/user/changeconstellation", r -> {
            int c = r.needInt("constellation");
            if (c < 1 || c > 12) throw fail("星座错误");
            r.user.constellation = c;
            return done();
        });
        auth("/api/user/changesex", r -> {
            int s = r.needInt("sex");
            if (s != 1 && s != 2) throw fail("性别错误");
            r.user.sex = s;
            return done();
        });
        auth("/api/user/changenickname", r -> {
            String n = r.s("nickname").trim();
            if (n.isEmpty()) throw fail("昵称不能为空");
            r.user.nickname = n;
            return done();
        });

        // --- dailies: 1 routine (weekday days 1-7, period 1-3), 2 to-do, 3 urgent (deadline set_time)
        auth("api/daily/getdaily", r -> {
            int type = r.needInt("type");
            List<Object> out = new ArrayList<>();
            if (type == 1) {
                for (int w = 1; w <= 7; w++) {
                    TreeMap<Integer, List<Object>> byPeriod = new TreeMap<>();
                    List<Daily> list = live(r.user, 1);
                    list.sort(Comparator.comparingLong(d -> d.start));
                    for (Daily d : list)
                        if (d.days == w) byPeriod.computeIfAbsent(d.period, k -> new ArrayList<>()).add(dailyJson(d));
                    List<Object> groups = new ArrayList<>();
                    for (Map.Entry<Integer, List<Object>> e : byPeriod.entrySet())
                        groups.add(m("period", e.getKey(), "daily", e.getValue()));
                    out.add(m("days", WEEK[w - 1], "dailys", groups, "haveContent", !groups.isEmpty(), "isSelect", false));
                }
            } else if (type == 2 || type == 3) {
                long from = r.l("start_time", 0), to = r.l("end_time", 0);
                TreeMap<LocalDate, List<Daily>> byDate = new TreeMap<>();
                for (Daily d : live(r.user, type))
                    if (from == 0 || to == 0 || (d.set >= from && d.set <= to))
                        byDate.computeIfAbsent(day(d.set), k -> new ArrayList<>()).add(d);
                for (Map.Entry<LocalDate, List<Daily>> e : byDate.entrySet()) {
                    e.getValue().sort(Comparator.comparingLong(d -> d.set));
                    List<Object> items = new ArrayList<>();
                    for (Daily d : e.getValue()) items.add(dailyJson(d));
                    out.add(m("date", dayStart(e.getKey()), "days", String.valueOf(e.getKey().getDayOfWeek().getValue()), "dailys", items));
                }
            } else throw fail("类型错误");
            return ok(out);
        });
        H saveDaily = r -> {
            boolean edit = r.path.endsWith("editdaily");
            Daily d = edit ? ownDaily(r.user, r.needInt("id")) : new Daily();
            int type = r.needInt("type");
            if (type < 1 || type > 3) throw fail("类型错误");
            String content = r.s("content").trim();
            if (content.isEmpty()) throw fail("请输入内容");
            int days = r.i("days", 0), period = r.i("period", 0);
            long start = r.l("start_time", 0), end = r.l("end_time", 0);
            if (type == 1) {
                if (days < 1 || days > 7 || period < 1 || period > 3) throw fail("请选择日期和时段");
                // Routine entries are weekly times of day: a picked time carries today's date, a kept one its own day.
                if (clock(start).isAfter(clock(end))) throw fail("请输入正确时间");
            }
            d.type = type; d.content = content; d.days = days; d.period = period;
            d.start = start; d.end = end; d.set = r.l("set_time", 0);
            if (!edit) {
                d.id = ++seq; d.uid = r.user.id; d.created = now();
                dailies.add(d);
            }
            return done();
        };
        auth("api/daily/adddaily", saveDaily);
        auth("api/daily/editdaily", saveDaily);
        auth("api/daily/deldaily", r -> {
            ownDaily(r.user, r.needInt("id")).deleted = now();
            return done();
        });

        // --- today's own items (temporary plan entries) and the plan
        auth("api/daily/addtodaydaily", r -> {
            TodayItem t = new TodayItem();
            t.content = r.s("content").trim();
            if (t.content.isEmpty()) throw fail("请输入内容");
            t.id = ++seq; t.uid = r.user.id; t.timeString = r.s("time_string"); t.created = now();
            todays.add(t);
            return ok("");
        });
        auth("api/daily/edittodaydaily", r -> {
            TodayItem t = ownToday(r.user, r.needInt("id"));
            String c = r.s("content").trim();
            if (c.isEmpty()) throw fail("请输入内容");
            t.content = c;
            t.timeString = r.s("time_string");
            return ok("");
        });
        auth("api/daily/deltodaydaily", r -> {
            todays.remove(ownToday(r.user, r.needInt("id")));
            return ok("");
        });
        auth("api/daily/gettodaydaily", r -> ok(plan(r.user)));
        auth("api/daily/getbuilddaily", r -> ok(plan(r.user)));

        // --- graffiti (随心涂鸦)
        auth("api/daily/getgraffiti", r -> {
            List<Object> out = new ArrayList<>();
            for (Note n : notesOf(r.user))
                out.add(m("content", n.content, "create_time", (int) n.created, "id", n.id, "title", n.title, "uid", n.uid));
            return ok(out);
        });
        auth("api/daily/addgraffiti", r -> {
            Note n = new Note();
            n.title = r.s("title").trim();
            n.content = r.s("content").trim();
            if (n.title.isEmpty() || n.content.isEmpty()) throw fail("请输入标题和内容");
            n.id = ++seq; n.uid = r.user.id; n.created = now();
            notes.add(n);
            return done();
        });
        auth("api/daily/editgraffiti", r -> {
            Note n = ownNote(r.user, r.needInt("id"));
            String t = r.s("title").trim(), c = r.s("content").trim();
            if (t.isEmpty() || c.isEmpty()) throw fail("请输入标题和内容");
            n.title = t;
            n.content = c;
            return done();
        });
        auth("api/daily/delGraffiti", r -> {
            notes.remove(ownNote(r.user, r.needInt("id")));
            return done();
        });

        // --- posts (点心 marks), likes, the board flags, last sport
        auth("api/circle/addCircle", r -> {
            Post p = new Post();
            p.dailyId = r.i("daily_id", -1);
            if (p.dailyId > 0) {
                ownDaily(r.user, p.dailyId);
                for (Post q : posts)
                    if (q.uid == r.user.id && q.dailyId == p.dailyId && day(q.created).equals(today())) throw fail("任务已完成");
            }
            p.id = ++seq; p.uid = r.user.id; p.created = now();
            p.content = r.s("content");
            p.isPrivacy = r.i("is_privacy", 0) == 1 ? 1 : 0;
            p.location = r.s("location");
            p.type = r.i("type", 1);
            p.dflt = r.s("default");
            p.indexKey = r.i("index_key", -1);
            if (r.f.containsKey("sport_time")) {
                p.sport = r.s("sport");
                p.sportTime = r.l("sport_time", 0);
            }
            List<Upload> pics = r.files.get("picture[]");
            if (pics == null) pics = r.files.get("picture");
            if (pics != null) for (Upload u : pics) p.pictures.add(keep(u));
            posts.add(p);
            r.user.heartPoint++;
            return done();
        });
        auth("api/circle/getCircle", r -> {
            boolean own = r.i("is_own", 0) == 1, onlyToday = r.i("is_today", 0) == 1;
            List<Post> list = new ArrayList<>();
            for (Post p : posts)
                if ((own ? p.uid == r.user.id : canSee(r.user, p)) && (!onlyToday || day(p.created).equals(today())))
                    list.add(p);
            return ok(page(circles(list, r.user), r.i("page", 0), r.i("size", PAGE_SIZE)));
        });
        auth("/api/circle/getdatecircle", r -> {
            LocalDate d;
            try { d = LocalDate.parse(r.need("date")); } catch (DateTimeException e) { throw fail("日期错误"); }
            List<Post> list = new ArrayList<>();
            for (Post p : posts) if (p.uid == r.user.id && day(p.created).equals(d)) list.add(p);
            return ok(circles(list, r.user));
        });
        auth("/api/circle/getonecircle", r -> {
            Post p = post(r.needInt("id"));
            if (p == null || !canSee(r.user, p)) throw fail("沒有找到数据");
            return ok(circleJson(p, r.user));
        });
        auth("/api/circle/del", r -> {
            Post p = post(r.needInt("fid"));
            if (p == null || p.uid != r.user.id) throw fail("动态不存在");
            posts.remove(p);
            return ok("");
        });
        auth("api/circle/addlike", r -> {
            Post p = post(r.needInt("circle_id"));
            if (p == null || !canSee(r.user, p)) throw fail("动态不存在");
            if (!p.likes.add(r.user.id)) throw fail("已经点过赞了");
            return done();
        });
        auth("api/circle/dellike", r -> {
            Post p = post(r.needInt("circle_id"));
            if (p == null || !canSee(r.user, p)) throw fail("动态不存在");
            if (!p.likes.remove(r.user.id)) throw fail("还没有点赞");
            return done();
        });
        auth("/api/circle/getLastSport", r -> {
            Post last = null;
            for (Post p : posts) if (p.uid == r.user.id && p.sportTime != 0 && (last == null || p.id > last.id)) last = p;
            if (last == null) return env(100, "数据为空", null);
            return ok(m("id", last.id, "sport", last.sport, "sport_time", last.sportTime, "uid", last.uid));
        });
        auth("/api/index/getindexarray", r -> {
            int[] flags = new int[21];
            for (Post p : posts)
                if (p.uid == r.user.id && p.indexKey >= 0 && p.indexKey < flags.length && day(p.created).equals(today()))
                    flags[p.indexKey] = 1;
            List<Integer> out = new ArrayList<>();
            for (int f : flags) out.add(f);
            return ok(out);
        });

        // --- work and study: today's routine of one period, done when marked today (daily_id)
        auth("api/work/getTodayTimeWorkList", r -> {
            int period = r.needInt("period");
            int week = today().getDayOfWeek().getValue();
            List<Daily> list = live(r.user, 1);
            list.sort(Comparator.comparingLong(d -> d.start));
            List<Object> out = new ArrayList<>();
            for (Daily d : list) {
                if (d.days != week || d.period != period) continue;
                Post mark = null;
                for (Post p : posts)
                    if (p.uid == r.user.id && p.dailyId == d.id && day(p.created).equals(today())) mark = p;
                out.add(m("id", d.id, "uid", d.uid, "is_dianxin", mark == null ? 0 : 1, "type", d.type, "content", d.content,
                        "location", mark == null ? "" : mark.location, "isOpen", mark == null || mark.isPrivacy == 0,
                        "isSelect", false, "isFirst", 0));
            }
            return ok(out);
        });

        // --- calendar: 1 missed (can be made up), 2 posted, 3 not yet / today, 4 made up
        auth("/api/circle/getcirclemonth", r -> {
            int year = r.needInt("year"), month = r.needInt("month");
            LocalDate first;
            try { first = LocalDate.of(year, month, 1); } catch (DateTimeException e) { throw fail("日期错误"); }
            Set<LocalDate> signed = signsOf(r.user);
            LocalDate today = today();
            List<Object> data = new ArrayList<>();
            for (int d = 1; d <= first.lengthOfMonth(); d++) {
                LocalDate day = first.withDayOfMonth(d);
                int state = postedOn(r.user, day) ? 2 : signed.contains(day) ? 4 : day.isBefore(today) ? 1 : 3;
                data.add(m("state", state));
            }
            return ok(m("retroactive_card", cardsLeft(r.user, year, month), "data", data));
        });
        auth("/api/circle/createretroactive", r -> {
            LocalDate d;
            try { d = LocalDate.of(r.needInt("year"), r.needInt("month"), r.needInt("day")); } catch (DateTimeException e) { throw fail("日期错误"); }
            if (!d.isBefore(today())) throw fail("只能补签今天以前的日子");
            if (postedOn(r.user, d)) throw fail("当天已有记录");
            if (signsOf(r.user).contains(d)) throw fail("当天已补签");
            if (cardsLeft(r.user, d.getYear(), d.getMonthValue()) == 0) throw fail("补签卡不足");
            signsOf(r.user).add(d);
            return done();
        });

        // --- friends: A invites, B accepts the code, then A follows B
        auth("/api/friends/getfriends", r -> {
            List<Object> out = new ArrayList<>();
            for (Follow f : follows) if (f.from == r.user.id) out.add(friendInfo(r.user, users.get(f.to), f.id));
            return ok(out);
        });
        auth("/api/friends/getbefriends", r -> {
            List<Object> out = new ArrayList<>();
            for (Follow f : follows) if (f.to == r.user.id) out.add(friendInfo(r.user, users.get(f.from), f.id));
            return ok(out);
        });
        auth("/api/friends/getfrienddetail", r -> {
            User o = other(r.needInt("fid"));
            Follow f = findFollow(r.user.id, o.id);
            if (f == null) f = findFollow(o.id, r.user.id);
            if (f == null) throw fail("你们还不是好友");
            return ok(friendInfo(r.user, o, f.id));
        });
        auth("/api/friends/getfriendcircle", r -> {
            User o = other(r.needInt("fid"));
            List<Post> list = new ArrayList<>();
            for (Post p : posts) if (p.uid == o.id && canSee(r.user, p)) list.add(p);
            return ok(circles(list, r.user));
        });
        auth("/api/friends/editremark", r -> {
            User o = other(r.needInt("fid"));
            if (!follows(r.user.id, o.id) && !follows(o.id, r.user.id)) throw fail("你们还不是好友");
            remarks.put(r.user.id + ":" + o.id, new String[]{r.s("remark_name").trim(), r.s("remark_content").trim()});
            return done();
        });
        auth("/api/friends/createinvitecode", r -> {
            if (followCount(r.user.id) >= MAX_FOLLOW) throw fail("关注名额已满");
            String code;
            do { code = String.format("%06d", RND.nextInt(1000000)); } while (invites.containsKey(code));
            Invite inv = new Invite();
            inv.uid = r.user.id; inv.initiator = r.s("initiator").trim(); inv.recipient = r.s("recipient").trim(); inv.created = now();
            invites.put(code, inv);
            return ok(m("url", "/index/index/invite?code=" + code));
        });
        auth("/api/friends/addfriendsbycode", r -> {
            Invite inv = invites.get(r.s("accept_code").trim());
            if (inv == null || inv.used || inv.created + INVITE_LIFE < now() || !users.containsKey(inv.uid))
                return env(100, "邀请码过期或不存在", "邀请码过期或不存在");
            if (inv.uid == r.user.id) throw fail("不能使用自己的邀请码");
            if (!follows(inv.uid, r.user.id)) {
                if (followCount(inv.uid) >= MAX_FOLLOW) throw fail("对方关注名额已满");
                Follow f = new Follow();
                f.id = ++seq; f.from = inv.uid; f.to = r.user.id;
                follows.add(f);
            }
            if (!inv.recipient.isEmpty()) remarks.put(inv.uid + ":" + r.user.id, new String[]{inv.recipient, remark(inv.uid, r.user.id)[1]});
            if (!inv.initiator.isEmpty()) remarks.put(r.user.id + ":" + inv.uid, new String[]{inv.initiator, remark(r.user.id, inv.uid)[1]});
            inv.used = true;
            return ok("");
        });
        auth("/api/friends/delfriends", r -> {
            Follow f = findFollow(r.user.id, r.needInt("fid"));
            if (f == null) throw fail("你没有关注对方");
            follows.remove(f);
            return done();
        });
        auth("/api/friends/delbefriends", r -> {
            Follow f = findFollow(r.needInt("fid"), r.user.id);
            if (f == null) throw fail("对方没有关注你");
            follows.remove(f);
            return done();
        });
    }

    private Server() {
    }
}
