// Stand-in for the game backend API of the SDK, which can't be had here: an in-memory HTTP server on
// 127.0.0.1 that speaks the SDK's wire protocol and keeps sessions, games, users and their data.
package standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ApiServer {
    public static final class App {
        final String id, secret, name;
        final List<String> providers = new ArrayList<>();
        final List<Board> boards = new ArrayList<>();
        boolean disabled;

        public App(String id, String secret, String name) {
            this.id = id;
            this.secret = secret;
            this.name = name;
        }

        public App disabled() {
            disabled = true;
            return this;
        }

        public App inviteProviders(String... names) {
            providers.addAll(List.of(names));
            return this;
        }

        public App leaderboard(String id, String name, int direction) {
            boards.add(new Board(id, name, direction));
            return this;
        }
    }

    private static final class Board {
        final String id, name;
        final int dir;
        final LinkedHashMap<User, Number> scores = new LinkedHashMap<>();

        Board(String id, String name, int dir) {
            this.id = id;
            this.name = name;
            this.dir = dir;
        }
    }

    private static final class Game {
        final String guid = uuid();
        final App app;
        final Map<String, Board> boards = new LinkedHashMap<>();
        final Set<User> users = new LinkedHashSet<>();
        final Map<String, String> saves = new HashMap<>();

        Game(App app) {
            this.app = app;
            for (Board b : app.boards) boards.put(b.id, new Board(b.id, b.name, b.dir));
        }
    }

    private static final class Session {
        final String guid = uuid(), secret = uuid();
        Game game;
        User user;
    }

    private static final class User {
        final String guid = uuid(), salt = uuid(), password = uuid();
        String name, avatar = "", analyticsId;
        final Map<String, JSONObject> infos = new LinkedHashMap<>();
        final Set<User> following = new LinkedHashSet<>(), followers = new LinkedHashSet<>();
        final List<JSONObject> notes = new ArrayList<>();
        final Map<String, String> devices = new LinkedHashMap<>();
    }

    private static final class Activity {
        final String guid = uuid();
        Game game;
        User author;
        String content, image, buttonText, action, group, target;
        final List<String> tags = new ArrayList<>();
        long date, seq;
        final Set<User> likes = new LinkedHashSet<>();
    }

    private static final class Invite {
        final String id = uuid(), token = uuid().replace("-", "");
        String provider;
        Game game;
        User user;
        JSONObject data;
    }

    private static final class Fail extends RuntimeException {
        final int status, code;

        Fail(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private record Reply(int status, String type, byte[] bytes) {}

    private static final String[][] PROVIDERS = {{"email", "Email", null}, {"sms", "SMS", null},
        {"facebook", "Facebook", "com.facebook.katana"}, {"whatsapp", "WhatsApp", "com.whatsapp"},
        {"twitter", "Twitter", "com.twitter.android"}, {"kik", "Kik", "kik.android"},
        {"line", "Line", "jp.naver.line.android"}, {"facebookmessenger", "Messenger", "com.facebook.orca"}};

    private final Map<String, Game> games = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> idents = new HashMap<>();
    private final Map<String, Activity> activities = new LinkedHashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final Map<String, Invite> invites = new HashMap<>();
    private final List<JSONObject> tracked = new ArrayList<>();
    private final List<JSONObject> events = new ArrayList<>();
    private final HttpServer http;
    private final ExecutorService pool;
    private final String base;

    private ApiServer(App[] apps) throws IOException {
        for (App app : apps) {
            Game g = new Game(app);
            games.put(g.guid, g);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-standin");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/api/v1/";
    }

    public static ApiServer start(App... apps) {
        try {
            return new ApiServer(apps);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return base;
    }

    public synchronized void forgetSessions() {
        sessions.clear();
    }

    public synchronized List<String> deviceTokens(String userGuid) {
        return new ArrayList<>(users.get(userGuid).devices.keySet());
    }

    // the invites tracked so far: {"provider", "game", "user", "received", "body"}
    public synchronized List<JSONObject> tracked() {
        return new ArrayList<>(tracked);
    }

    // the analytics events received so far
    public synchronized List<JSONObject> events() {
        return new ArrayList<>(events);
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            Reply rep;
            synchronized (this) {
                rep = serve(ex.getRequestMethod(), ex.getRequestURI(), ex.getRequestHeaders(), body);
            }
            ex.getResponseHeaders().set("Content-Type", rep.type);
            ex.sendResponseHeaders(rep.status, rep.bytes.length);
            ex.getResponseBody().write(rep.bytes);
        } finally {
            ex.close();
        }
    }

    private final class Req {
        final String method;
        final String[] seg;
        final String[] arg = new String[4];
        JSONObject q;
        Session s;
        User me;

        Req(String method, String[] seg) {
            this.method = method;
            this.seg = seg;
        }

        boolean is(String m, String pattern) {
            String[] p = pattern.split("/", -1);
            if (!m.equals(method) || p.length != seg.length) return false;
            for (int i = 0, k = 0; i < p.length; i++) {
                if (p[i].equals("*")) arg[k++] = seg[i];
                else if (!p[i].equals(seg[i])) return false;
            }
            return true;
        }
    }

    private Reply serve(String method, URI uri, Headers h, byte[] body) {
        int status = 200;
        JSONObject out;
        try {
            String path = uri.getPath();
            if (!path.startsWith("/api/v1/")) throw fail(404, "Not found");
            Req r = new Req(method, path.substring(8).split("/", -1));
            if (r.is("GET", "images/*")) {
                return new Reply(200, "image/png", found(images.get(r.seg[1].replaceFirst("\\.png$", "")), "image"));
            }
            if (r.is("GET", "invites/landing")) {
                Invite i = found(invites.get(param(uri.getRawQuery(), "get_social_id")), "invite");
                String page = "<html><body><h1>" + i.game.app.name + "</h1><p>" + i.token + "</p></body></html>";
                return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            }
            String raw = method.equals("GET") ? param(uri.getRawQuery(), "q") : new String(body, StandardCharsets.UTF_8);
            r.q = raw == null || raw.isBlank() ? new JSONObject() : new JSONObject(raw);
            Object data;
            if (r.is("POST", "sessions")) {
                Session s = new Session();
                sessions.put(s.guid, s);
                data = obj("guid", s.guid, "secret", s.secret);
            } else {
                r.s = sessions.get(h.getFirst("X-Session"));
                if (r.s == null) throw new Fail(401, 100, "Unknown session");
                String uid = h.getFirst("X-User");
                if (uid != null) {
                    r.me = users.get(uid);
                    if (r.me == null || !sha1(r.me.salt + r.me.password).equals(h.getFirst("X-User-Secret"))) {
                        throw new Fail(401, 101, "Invalid user credentials");
                    }
                }
                data = dispatch(r);
            }
            out = obj("responseCode", 200, "data", data);
        } catch (Fail f) {
            status = f.status;
            out = obj("responseCode", status, "error", obj("message", f.getMessage(), "code", f.code));
        } catch (JSONException | IllegalArgumentException e) {
            status = 400;
            out = obj("responseCode", 400, "error", obj("message", "Bad request: " + e.getMessage(), "code", 400));
        } catch (RuntimeException e) {
            status = 500;
            out = obj("responseCode", 500, "error", obj("message", String.valueOf(e), "code", 500));
        }
        return new Reply(status, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    private Object dispatch(Req r) throws JSONException {
        JSONObject q = r.q;
        String[] a = r.arg;
        if (r.is("PUT", "sessions/*/providers/*")) {
            Session s = found(sessions.get(a[0]), "session");
            JSONObject info = q.optJSONObject("info");
            if (info == null) info = new JSONObject();
            if (a[1].equals("getsocial")) {
                Game g = null;
                for (Game x : games.values()) if (x.app.id.equals(str(info, "appId"))) g = x;
                if (g == null || !g.app.secret.equals(str(info, "appSecret"))) throw fail(404, "Unknown game");
                s.game = g;
                JSONArray ps = new JSONArray();
                for (String p : g.app.providers) {
                    String[] k = {p, p.isEmpty() ? p : Character.toUpperCase(p.charAt(0)) + p.substring(1), null};
                    for (String[] x : PROVIDERS) if (x[0].equals(p)) k = x;
                    ps.put(obj("provider", p, "name", k[1], "packageName", k[2], "enabled", true));
                }
                return obj("game", entity(g), "sdkDisabled", g.app.disabled, "inviteProviders", ps);
            }
            String id = extId(info);
            if (id.isEmpty()) throw fail(400, "Missing user identity");
            User u = idents.get(a[1] + " " + id);
            if (u == null) {
                u = new User();
                users.put(u.guid, u);
                u.name = "User " + users.size();
            }
            setIdentity(u, a[1], info);
            String name = str(info, "display_name"), avatar = str(info, "avatar_url");
            if (name != null && !name.isEmpty()) u.name = name;
            if (avatar != null) u.avatar = avatar;
            u.analyticsId = str(q, "analyticsUserId");
            s.user = u;
            if (s.game != null) s.game.users.add(u);
            return obj("user", obj("entity", "user", "data", obj("guid", u.guid, "salt", u.salt,
                "password", u.password, "displayName", u.name, "avatar", u.avatar)));
        }
        if (r.is("DELETE", "sessions/*/user")) {
            found(sessions.get(a[0]), "session").user = null;
            return obj();
        }
        if (r.is("GET", "users/*")) return entity(user(a[0]));
        if (r.is("GET", "users/*/external_ids")) {
            JSONObject o = new JSONObject();
            for (Map.Entry<String, JSONObject> e : user(a[0]).infos.entrySet()) o.put(e.getKey(), extId(e.getValue()));
            return o;
        }
        if (r.is("PUT", "users/*/authprovider/*")) {
            JSONObject info = q.optJSONObject("info");
            setIdentity(me(r, a[0]), a[1], info == null ? new JSONObject() : info);
            return obj();
        }
        if (r.is("GET", "users/*/followers/users")) return entities(page(q, new ArrayList<>(user(a[0]).followers)));
        if (r.is("GET", "users/*/following/users")) return entities(page(q, new ArrayList<>(user(a[0]).following)));
        if (r.is("POST", "users/*/following/users/*") || r.is("DELETE", "users/*/following/users/*")) {
            User me = me(r, a[0]), u = user(a[1]);
            if (me == u) throw fail(400, "Cannot follow yourself");
            if (r.method.equals("DELETE")) {
                me.following.remove(u);
                u.followers.remove(me);
            } else if (me.following.add(u)) {
                u.followers.add(me);
                u.notes.add(0, obj("guid", uuid(), "type", "follow", "text", me.name + " follows you",
                    "read", false, "date", now(), "actor", entity(me)));
            }
            return obj();
        }
        if (r.is("GET", "users/*/notifications")) return new JSONArray(page(q, me(r, a[0]).notes));
        if (r.is("GET", "users/*/notifications/count")) {
            int n = 0;
            for (JSONObject o : me(r, a[0]).notes) if (!o.optBoolean("read")) n++;
            return obj("count", n);
        }
        if (r.is("PUT", "users/*/notifications/read")) {
            for (JSONObject o : me(r, a[0]).notes) o.put("read", true);
            return obj();
        }
        if (r.is("PUT", "users/*/devices")) {
            String token = str(q, "token");
            if (token == null) throw fail(400, "Missing token");
            me(r, a[0]).devices.put(token, str(q, "platform"));
            return obj();
        }
        if (r.is("GET", "games/*/users/*/friends/*") || r.is("GET", "games/*/users/*/friends/*/summary")) {
            Game g = game(a[0]);
            User u = user(a[1]);
            List<JSONObject> l = new ArrayList<>();
            for (User f : g.users) {
                if (f != u && f.infos.containsKey(a[2])) l.add(obj("guid", f.guid, "displayName", f.name,
                    "avatar", f.avatar, "providerId", extId(f.infos.get(a[2]))));
            }
            return r.seg.length == 7 ? obj("number_of_friends", l.size()) : new JSONArray(page(q, l));
        }
        if (r.is("GET", "games/*/leaderboards")) {
            Game g = game(a[0]);
            JSONArray ids = q.optJSONArray("ids");
            List<JSONObject> l = new ArrayList<>();
            if (ids != null) {
                for (int i = 0; i < ids.length(); i++) {
                    Board b = g.boards.get(ids.optString(i));
                    if (b != null) l.add(json(b));
                }
                return new JSONArray(l);
            }
            for (Board b : g.boards.values()) l.add(json(b));
            return new JSONArray(page(q, l));
        }
        if (r.is("GET", "games/*/leaderboards/*")) return json(board(a[0], a[1]));
        if (r.is("POST", "games/*/leaderboards/*/scores")) {
            Board b = board(a[0], a[1]);
            User me = me(r);
            if (!(q.opt("score") instanceof Number)) throw fail(400, "Missing score");
            Number v = (Number) q.opt("score"), old = b.scores.get(me);
            if (old == null || better(b, v, old)) {
                b.scores.remove(me);
                b.scores.put(me, v);
            }
            return obj("rank", rank(b, b.scores.get(me)));
        }
        if (r.is("GET", "games/*/leaderboards/*/scores")) {
            Board b = board(a[0], a[1]);
            int type = q.optInt("type", 1);
            if (type != 1) me(r);
            List<Map.Entry<User, Number>> l = new ArrayList<>(b.scores.entrySet());
            l.sort((x, y) -> better(b, x.getValue(), y.getValue()) ? -1 : better(b, y.getValue(), x.getValue()) ? 1 : 0);
            List<JSONObject> out = new ArrayList<>();
            for (Map.Entry<User, Number> e : l) {
                User u = e.getKey();
                if (type == 2 && u != r.me && !r.me.following.contains(u) || type == 3 && u == r.me) continue;
                out.add(obj("rank", rank(b, e.getValue()), "score", e.getValue(), "user", entity(u)));
            }
            return new JSONArray(page(q, out));
        }
        if (r.is("PUT", "games/*/users/*/saves/*")) {
            Game g = game(a[0]);
            String d = str(q, "data");
            if (d == null) throw fail(400, "Missing data");
            g.saves.put(me(r, a[1]).guid + "/" + a[2], d);
            return obj();
        }
        if (r.is("GET", "games/*/users/*/saves/*")) {
            String d = game(a[0]).saves.get(me(r, a[1]).guid + "/" + a[2]);
            if (d == null) throw fail(404, "No saved data");
            return d;
        }
        if (r.is("POST", "games/*/invites")) {
            Invite i = new Invite();
            i.game = game(a[0]);
            i.user = r.me;
            i.provider = str(q, "provider");
            i.data = q.optJSONObject("referralData") == null ? new JSONObject() : q.optJSONObject("referralData");
            invites.put(i.token, i);
            return obj("inviteId", i.id, "url", base + "invites/landing?get_social_id=" + i.token, "token", i.token);
        }
        if (r.is("GET", "invites/*")) {
            Invite i = invites.get(a[0]);
            if (i == null || i.game != r.s.game) throw fail(404, "Unknown invite");
            return new JSONArray().put(i.data);
        }
        if (r.is("POST", "trackinvites/*") || r.is("POST", "trackinvites/*/received")) {
            Game g = sessionGame(r);
            boolean received = r.seg.length == 3;
            if (received) q.getJSONArray("invite_ids");
            else q.get("invite_id");
            tracked.add(obj("provider", a[0], "game", g.guid, "user", r.me == null ? null : r.me.guid,
                "received", received, "body", q));
            return obj();
        }
        if (r.is("POST", "analytics/events")) {
            JSONArray ev = q.getJSONArray("events");
            for (int i = 0; i < ev.length(); i++) events.add(ev.getJSONObject(i));
            return obj();
        }
        if (r.is("GET", "activities")) {
            Game g = sessionGame(r);
            String group = str(q, "group");
            JSONArray tags = q.optJSONArray("tags");
            List<Activity> l = new ArrayList<>();
            for (Activity x : activities.values()) {
                boolean ok = x.game == g && (group == null || group.equals(x.group));
                for (int i = 0; tags != null && i < tags.length(); i++) ok &= x.tags.contains(tags.optString(i));
                if (ok) l.add(x);
            }
            l.sort((x, y) -> x.date != y.date ? Long.compare(y.date, x.date) : Long.compare(y.seq, x.seq));
            JSONArray out = new JSONArray();
            for (Activity x : page(q, l)) out.put(json(x));
            return out;
        }
        if (r.is("POST", "activities")) {
            Activity x = new Activity();
            x.game = sessionGame(r);
            x.author = r.me; // none: posted by the game (as from its dashboard)
            x.content = str(q, "content");
            x.buttonText = str(q, "buttonText");
            x.action = str(q, "action");
            x.group = str(q, "group");
            x.target = str(q, "target");
            Object t = q.opt("tags");
            if (t instanceof JSONArray) {
                for (int i = 0; i < ((JSONArray) t).length(); i++) x.tags.add(((JSONArray) t).getString(i));
            } else if (t instanceof String) {
                for (String s : ((String) t).split(",")) if (!s.trim().isEmpty()) x.tags.add(s.trim());
            }
            String img = str(q, "image");
            if (img != null && !img.isEmpty()) {
                String id = uuid();
                images.put(id, Base64.getMimeDecoder().decode(img));
                x.image = base + "images/" + id + ".png";
            }
            x.date = now();
            x.seq = activities.size();
            activities.put(x.guid, x);
            return json(x);
        }
        if (r.is("GET", "activities/*/likes")) return entities(page(q, new ArrayList<>(activity(a[0]).likes)));
        throw fail(404, "Unknown endpoint");
    }

    private void setIdentity(User u, String provider, JSONObject info) {
        String id = extId(info);
        User other = id.isEmpty() ? null : idents.get(provider + " " + id);
        if (other != null && other != u) throw fail(400, "Identity belongs to another user");
        JSONObject old = u.infos.put(provider, info);
        if (old != null) idents.remove(provider + " " + extId(old));
        if (!id.isEmpty()) idents.put(provider + " " + id, u);
    }

    private User user(String guid) {
        return found(users.get(guid), "user");
    }

    private User me(Req r) {
        if (r.me == null) throw fail(403, "No user");
        return r.me;
    }

    private User me(Req r, String guid) {
        if (!me(r).guid.equals(guid)) throw fail(403, "Not allowed");
        return r.me;
    }

    private Game game(String guid) {
        return found(games.get(guid), "game");
    }

    private Game sessionGame(Req r) {
        if (r.s.game == null) throw fail(403, "No game bound to the session");
        return r.s.game;
    }

    private Board board(String game, String id) {
        return found(game(game).boards.get(id), "leaderboard");
    }

    private Activity activity(String guid) {
        return found(activities.get(guid), "activity");
    }

    private static <T> T found(T x, String what) {
        if (x == null) throw fail(404, "Unknown " + what);
        return x;
    }

    private static boolean better(Board b, Number x, Number y) {
        return b.dir == 1 ? x.doubleValue() < y.doubleValue() : x.doubleValue() > y.doubleValue();
    }

    private static int rank(Board b, Number v) {
        int n = 1;
        for (Number o : b.scores.values()) if (better(b, o, v)) n++;
        return n;
    }

    private static JSONObject json(Board b) {
        return obj("id", b.id, "name", b.name, "direction", b.dir, "scoreCount", b.scores.size());
    }

    private static JSONObject json(Activity x) {
        return obj("guid", x.guid, "author", x.author == null ? entity(x.game) : entity(x.author), "content", x.content, "image", x.image,
            "buttonText", x.buttonText, "action", x.action, "tags", new JSONArray(x.tags), "group", x.group,
            "date", x.date, "likesCount", x.likes.size());
    }

    private static JSONObject entity(User u) {
        return obj("entity", "user", "data", obj("guid", u.guid, "displayName", u.name, "avatar", u.avatar));
    }

    private static JSONObject entity(Game g) {
        return obj("entity", "game", "data", obj("guid", g.guid, "displayName", g.app.name, "avatar", ""));
    }

    private static JSONArray entities(List<User> l) {
        JSONArray a = new JSONArray();
        for (User u : l) a.put(entity(u));
        return a;
    }

    private static <T> List<T> page(JSONObject q, List<T> l) {
        JSONArray lim = q.optJSONArray("limit");
        if (lim == null) return l;
        int from = Math.min(Math.max(lim.optInt(0), 0), l.size());
        return l.subList(from, from + Math.min(Math.max(lim.optInt(1, l.size()), 0), l.size() - from));
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1] == null ? JSONObject.NULL : kv[i + 1]);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    private static String str(JSONObject o, String key) {
        Object v = o.opt(key);
        return v == null || v == JSONObject.NULL ? null : v.toString();
    }

    private static String extId(JSONObject info) {
        String id = str(info, "external_user_id");
        if (id == null || id.isEmpty()) id = str(info, "access_token");
        return id == null ? "" : id;
    }

    private static String param(String query, String name) {
        if (query != null) {
            for (String kv : query.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0 && kv.substring(0, i).equals(name)) return URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static String sha1(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Fail fail(int status, String message) {
        return new Fail(status, status, message);
    }

    private static String uuid() {
        return UUID.randomUUID().toString();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
