/*
 * Stand-in for the app's backend server (stubs/server, not the real service): its in-memory state,
 * the records it keeps and their JSON in the form the app's beans read (notes/network.md §3.4).
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Function;
import java.util.function.ToLongFunction;

class Store {
    static final int PAGE = 10;

    static class User {
        String id, email, mobile, nickname, password, icon, city;
        int gender;
        long profileStamp;
        Family family;
        final Map<String, Third> thirds = new HashMap<>(); // "qq", "weibo", "wechat"
    }

    static class Third {
        String id, token, expired, nickName;
    }

    /** Users who share their babies. Everyone starts alone in one. */
    static class Family {
        final List<User> members = new ArrayList<>();
        final List<Baby> babies = new ArrayList<>();
    }

    static class Baby {
        String id, nickname, birth, icon;
        int gender;
        long profileStamp;
    }

    /** A moment (inner 0), a project article (inner 1) or a circle article (inner 2). */
    static class Post {
        String id, text, title, groupId;
        int inner, type, privacy, readCount;
        User owner;
        Baby baby;
        long created, modified, deletedAt;
        final JsonObject fields = new JsonObject(); // the type's own fields (height, vaccine, ...)
        final List<String> pics = new ArrayList<>();
        final List<Comment> cares = new ArrayList<>(), comments = new ArrayList<>();
    }

    static class Comment {
        String id, text;
        Post post;
        User user;
        long created;
    }

    static class Favourite {
        User user;
        Post post;
        long created;
    }

    static class Message {
        String id, text, url;
        User to, from;
        Post post;
        int type, subtype, result;
        long created;
        boolean fetched, read;
    }

    static class Temp {
        String id, temperature, tz, image;
        Baby baby;
        long time, stamp;
        float lat, lon;
        boolean deleted;
    }

    /** A circle or a project of the square, from the data file. */
    static class Group {
        String id, title, description, pic;
        long created;
    }

    final BackendServer server;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Baby> babies = new HashMap<>();
    final Map<String, Post> posts = new LinkedHashMap<>();
    final Map<String, Comment> comments = new HashMap<>();
    final List<Favourite> favourites = new ArrayList<>();
    final List<Message> messages = new ArrayList<>();
    final Map<String, Temp> temps = new LinkedHashMap<>();
    final List<Group> circles = new ArrayList<>(), projects = new ArrayList<>();
    final List<String[]> reports = new ArrayList<>();
    final Map<String, String> sessions = new HashMap<>(), codes = new HashMap<>();
    String lastCode;
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, JsonObject> shares = new HashMap<>(), devices = new HashMap<>();
    final Map<String, String> pushTokens = new HashMap<>();
    final Map<String, Long> doctorUploads = new HashMap<>();
    final Map<String, List<String>> familyRequests = new HashMap<>(); // invitee id -> requester ids
    String latestVersion = "1.0";
    int updateLevel = 1;
    private long lastTick, nextId = 1000;

    Store(BackendServer server) {
        this.server = server;
    }

    String newId() {
        return String.valueOf(nextId++);
    }

    /** Seconds since the epoch, never the same twice, so paging by create_date loses nothing. */
    long tick() {
        lastTick = Math.max(System.currentTimeMillis() / 1000, lastTick + 1);
        return lastTick;
    }

    String url(String path) {
        return path == null ? null : server.baseUrl() + path;
    }

    String saveFile(byte[] data) {
        String name = newId();
        files.put(name, data);
        return "/files/" + name;
    }

    User newUser(String nickname) {
        User u = new User();
        u.id = newId();
        u.nickname = nickname;
        u.profileStamp = tick();
        u.family = new Family();
        u.family.members.add(u);
        users.put(u.id, u);
        return u;
    }

    Baby newBaby(Family f, String nickname, String birth, int gender) {
        Baby b = new Baby();
        b.id = newId();
        b.nickname = nickname;
        b.birth = birth;
        b.gender = gender;
        b.profileStamp = tick();
        babies.put(b.id, b);
        f.babies.add(b);
        return b;
    }

    /** One of the babies of the user's family: E_0000_0013 for any other. */
    Baby familyBaby(User u, String id) {
        Baby b = id == null ? null : babies.get(id);
        if (b == null || !u.family.babies.contains(b)) throw new BackendServer.Fail("E_0000_0013", "宝宝不存在");
        return b;
    }

    boolean visible(Post p, User viewer) {
        return p.deletedAt == 0 && (p.privacy == 0 || viewer != null && viewer.family == p.owner.family);
    }

    /** A message to another user about what someone did; none to oneself. */
    void message(User to, User from, int type, int subtype, Post post, String text) {
        if (to == null || to == from) return;
        Message m = new Message();
        m.id = newId();
        m.to = to;
        m.from = from;
        m.type = type;
        m.subtype = subtype;
        m.post = post;
        m.text = text;
        m.created = tick();
        messages.add(m);
    }

    /** Reads the circles and projects with their articles and authors from the data file. */
    void loadSquare() {
        try (InputStream in = Store.class.getResourceAsStream("square.json")) {
            JsonObject data = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
            Map<String, User> authors = new HashMap<>();
            for (JsonElement e : data.getAsJsonArray("authors")) {
                JsonObject a = e.getAsJsonObject();
                User u = newUser(a.get("nickname").getAsString());
                u.icon = "/static/" + a.get("color").getAsString() + ".png";
                JsonObject b = a.getAsJsonObject("baby");
                newBaby(u.family, b.get("nickname").getAsString(), b.get("birth").getAsString(), b.get("gender").getAsInt());
                authors.put(a.get("key").getAsString(), u);
            }
            readGroups(data.getAsJsonArray("circles"), circles, 2, authors);
            readGroups(data.getAsJsonArray("projects"), projects, 1, authors);
        } catch (Exception e) {
            throw new IllegalStateException("square.json beside the server is missing or broken", e);
        }
    }

    private void readGroups(JsonArray list, List<Group> into, int inner, Map<String, User> authors) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            Group g = new Group();
            g.id = newId();
            g.title = o.get("title").getAsString();
            g.description = o.get("description").getAsString();
            g.pic = "/static/" + o.get("color").getAsString() + ".png";
            g.created = o.get("create_date").getAsLong();
            into.add(g);
            for (JsonElement ae : o.getAsJsonArray("articles")) {
                JsonObject a = ae.getAsJsonObject();
                Post p = new Post();
                p.id = newId();
                p.inner = inner;
                p.groupId = g.id;
                p.owner = authors.get(a.get("author").getAsString());
                p.title = a.get("title").getAsString();
                p.text = a.get("text").getAsString();
                p.created = p.modified = a.get("create_date").getAsLong();
                for (JsonElement c : a.getAsJsonArray("colors")) p.pics.add("/static/" + c.getAsString() + ".png");
                p.type = p.pics.isEmpty() ? 0 : 1;
                posts.put(p.id, p);
            }
        }
    }

    // ---- JSON as the app's beans read it ----

    JsonObject babyJson(Baby b) {
        JsonObject o = new JsonObject();
        o.addProperty("baby_id", b.id);
        o.addProperty("nickname", b.nickname);
        o.addProperty("birth", b.birth);
        o.addProperty("gender", b.gender);
        o.addProperty("icon", url(b.icon));
        o.addProperty("icon_small", url(b.icon));
        o.addProperty("user_profile_timestamp", b.profileStamp);
        return o;
    }

    /** A user as others see him: in moments, comments and cares. */
    JsonObject userJson(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("user_id", u.id);
        o.addProperty("nickname", u.nickname);
        o.addProperty("icon", url(u.icon));
        o.addProperty("icon_small", url(u.icon));
        o.addProperty("gender", u.gender);
        o.addProperty("city", u.city);
        o.addProperty("articles_count", posts.values().stream().filter(p -> p.inner == 2 && p.owner == u && p.deletedAt == 0).count());
        o.addProperty("favorites_count", favourites.stream().filter(f -> f.user == u).count());
        o.addProperty("friends_count", u.family.members.size() - 1);
        o.addProperty("bi_followers_count", 0);
        o.add("babies", list(u.family.babies, this::babyJson));
        return o;
    }

    /** The user as he sees himself after login: with his addresses, third-party accounts and stamps. */
    JsonObject accountJson(User u) {
        JsonObject o = userJson(u);
        o.addProperty("account", u.email != null ? u.email : u.mobile); // the login name the app shows
        o.addProperty("email", u.email);
        o.addProperty("mobile", u.mobile);
        o.addProperty("temp_timestamp", tempStamp(u));
        o.addProperty("user_profile_timestamp", u.profileStamp);
        o.addProperty("status", 1);
        for (Map.Entry<String, Third> e : u.thirds.entrySet()) {
            JsonObject t = new JsonObject();
            t.addProperty("thirdpart_id", e.getValue().id);
            t.addProperty("thirdpart_token", e.getValue().token);
            t.addProperty("thirdpart_expired_date", e.getValue().expired);
            t.addProperty("nickName", e.getValue().nickName);
            o.add(e.getKey(), t);
        }
        return o;
    }

    /** The last change to the temperatures of the user's babies. */
    long tempStamp(User u) {
        return temps.values().stream().filter(t -> u.family.babies.contains(t.baby)).mapToLong(t -> t.stamp).max().orElse(0);
    }

    JsonObject postJson(Post p, User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("moment_id", p.id);
        o.addProperty("type", p.type);
        o.addProperty("inner_type", p.inner);
        o.addProperty("create_date", p.created);
        if (p.baby != null) o.addProperty("baby_id", p.baby.id);
        o.addProperty("title", p.title);
        o.addProperty("text", p.text);
        o.addProperty("cared", p.cares.stream().anyMatch(c -> c.user == viewer));
        o.addProperty("readed", p.readCount);
        o.addProperty("privacy", p.privacy);
        o.addProperty("place_lat", 0);
        o.addProperty("place_lon", 0);
        o.addProperty("cares_count", p.cares.size());
        o.addProperty("comments_count", p.comments.size());
        o.add("user", userJson(p.owner));
        for (Map.Entry<String, JsonElement> e : p.fields.entrySet()) o.add(e.getKey(), e.getValue());
        if (p.inner == 1) {
            o.addProperty("article_id", p.id);
            o.addProperty("project_id", p.groupId);
            o.addProperty("html_url", url("/articles/" + p.id));
            o.addProperty("pic_url", p.pics.isEmpty() ? null : url(p.pics.get(0)));
        } else if (p.inner == 2) {
            o.addProperty("circle_id", p.groupId);
            o.add("pic_url", picMap(p));
            o.add("pic_url_small", picMap(p));
            o.add("pic", picMap(p));
            o.add("pic_small", picMap(p));
        } else if (p.type == 1) {
            o.add("pic_url", picMap(p));
            o.add("pic_url_small", picMap(p));
        } else if (p.type == 5 && !p.pics.isEmpty()) {
            o.addProperty("pic_url", url(p.pics.get(0)));
        } else if (p.type == 4) {
            o.add("temperatures", momentTemps(p));
        }
        return o;
    }

    private JsonObject picMap(Post p) {
        JsonObject m = new JsonObject();
        for (int i = 0; i < p.pics.size(); i++) m.addProperty(String.valueOf(i + 1), url(p.pics.get(i)));
        return m;
    }

    /** A temperature moment shows the baby's readings between its start and end. */
    private JsonArray momentTemps(Post p) {
        long start = p.fields.get("start_timestamp").getAsLong(), end = p.fields.get("end_timestamp").getAsLong();
        SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        if (p.fields.has("tz")) f.setTimeZone(TimeZone.getTimeZone(p.fields.get("tz").getAsString()));
        JsonArray a = new JsonArray();
        temps.values().stream().filter(t -> t.baby == p.baby && !t.deleted && t.time >= start && t.time <= end)
                .sorted(Comparator.comparingLong(t -> t.time)).forEach(t -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("time_created", f.format(new Date(t.time * 1000)));
                    o.addProperty("temperature", t.temperature);
                    a.add(o);
                });
        return a;
    }

    JsonObject commentJson(Comment c) {
        JsonObject o = new JsonObject();
        o.add("user", userJson(c.user));
        o.addProperty("comment_id", c.id);
        o.addProperty("text", c.text);
        o.addProperty("create_date", c.created);
        return o;
    }

    JsonObject tempJson(Temp t) {
        JsonObject o = new JsonObject();
        o.addProperty("e_id", t.id);
        o.addProperty("time_created", String.valueOf(t.time));
        o.addProperty("temperature", t.temperature);
        o.addProperty("image", url(t.image));
        o.addProperty("place_lat", t.lat);
        o.addProperty("place_lon", t.lon);
        o.addProperty("tz", t.tz);
        return o;
    }

    JsonObject messageJson(Message m) {
        JsonObject sender = new JsonObject(), receiver = new JsonObject(), content = new JsonObject(), data = new JsonObject();
        if (m.from != null) {
            sender.addProperty("user_id", m.from.id);
            sender.addProperty("nickname", m.from.nickname);
        }
        receiver.addProperty("user_id", m.to.id);
        content.addProperty("text", m.text);
        if (m.post != null) {
            content.addProperty("moment_id", m.post.id);
            if (m.post.baby != null) content.addProperty("baby_id", m.post.baby.id);
            content.addProperty("title", m.post.title);
            content.addProperty("cares_count", m.post.cares.size());
            content.addProperty("coments_count", m.post.comments.size());
        }
        content.addProperty("url", m.url);
        data.add("sender", sender);
        data.add("receiver", receiver);
        data.add("content", content);
        data.addProperty("result", m.result);
        JsonObject o = new JsonObject();
        o.addProperty("message_id", m.id);
        o.addProperty("message_type", m.type);
        o.addProperty("message_subtype", m.subtype);
        o.addProperty("created_time", m.created);
        o.add("message_data", data);
        return o;
    }

    <T> JsonArray list(List<T> items, Function<T, JsonObject> f) {
        JsonArray a = new JsonArray();
        for (T t : items) a.add(f.apply(t));
        return a;
    }

    /**
     * One page of a list, newest first, older than the cursor (0 = from the newest): puts the items
     * under key and "nextpage" (a boolean or 1/0, as the caller reads it) into out.
     */
    <T> void page(List<T> items, ToLongFunction<T> date, long cursor, Function<T, JsonObject> f,
                  JsonObject out, String key, boolean boolNext) {
        List<T> older = items.stream().filter(t -> cursor <= 0 || date.applyAsLong(t) < cursor)
                .sorted(Comparator.comparingLong(date).reversed()).toList();
        out.add(key, list(older.subList(0, Math.min(PAGE, older.size())), f));
        if (boolNext) out.addProperty("nextpage", older.size() > PAGE);
        else out.addProperty("nextpage", older.size() > PAGE ? 1 : 0);
    }
}
