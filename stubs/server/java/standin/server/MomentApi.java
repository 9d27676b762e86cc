/*
 * Stand-in for the app's backend server (stubs/server, not the real service): moments with their
 * privacy, cares, comments, favourites, reports and shares, the height/weight and baby ranks, and
 * the square's circles and projects with their articles (the /mCloud_Social paths of
 * notes/network.md §3.3).
 */
package standin.server;

import com.google.gson.JsonObject;
import standin.server.BackendServer.Fail;
import standin.server.BackendServer.Req;
import standin.server.Store.Baby;
import standin.server.Store.Comment;
import standin.server.Store.Favourite;
import standin.server.Store.Group;
import standin.server.Store.Post;
import standin.server.Store.User;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

class MomentApi {
    private static final String M = "/mCloud_Social/v1/moments/", S = "/mCloud_Social/v1/square/";
    private static final String[] PUBLISH = {"words", "pictures", "bmi", "vaccine", "temperature", "illness"};
    private final Store st;

    private MomentApi(Store st) {
        this.st = st;
    }

    static void register(BackendServer s) {
        MomentApi a = new MomentApi(s.st);
        for (int t = 0; t < PUBLISH.length; t++) {
            int type = t;
            s.route(M + "moment_" + PUBLISH[t] + "_publish", false, r -> a.publish(r, type));
        }
        s.route(M + "mybaby_moment_modifies", false, a::babyModifies);
        s.route(M + "my_earlier_moments", false, r -> {
            Baby baby = a.familyBaby(r);
            return a.postPage(r, 0, p -> p.baby == baby, "moments", true);
        });
        s.route(M + "all_earlier_moments", false, r -> a.postPage(r, 0, p -> true, "moments", false));
        s.route(M + "get_user_moments", false, r -> a.postPage(r, 0, a.ofUser(r), "moments", false));
        s.route(M + "get_user_articles", false, r -> a.postPage(r, 2, p -> p.owner.id.equals(r.p("user_id")), "articles", false));
        s.route(M + "get_user_favorites", false, a::favourites);
        s.route(M + "get_moment", false, r -> a.st.postJson(a.post(r), r.user));
        s.route(M + "care", false, a::care);
        s.route(M + "get_cares", false, r -> a.commentPage(a.post(r).cares, r.l("create_date", 0), "cares", "more_cares"));
        s.route(M + "get_more_comments", false, a::comments);
        s.route(M + "comment_publish", false, a::comment);
        s.route(M + "set_privacy", false, a::setPrivacy);
        s.route(M + "delete_moment", false, a::deleteMoment);
        s.route(M + "delete_favorite", false, r -> {
            Post p = a.st.posts.get(r.need("moment_id"));
            if (!a.st.favourites.removeIf(f -> f.user == r.user && f.post == p)) throw new Fail("E_0030_0004", "记录不存在");
            return null;
        });
        s.route(M + "delete_comment", false, a::deleteComment);
        s.route(M + "tip_moment", false, a::report);
        s.route(M + "collect_moment", false, a::collect);
        s.route(M + "share", false, a::share);
        s.route(M + "bmi_rank", false, a::bmiRank);
        s.route(S + "get_projects", false, r -> a.groupPage(r, a.st.projects, "project_id", "projects"));
        s.route(S + "get_circles", false, r -> a.groupPage(r, a.st.circles, "circle_id", "circles"));
        s.route(S + "get_projects_articles", false, r -> a.postPage(r, 1, p -> p.groupId.equals(r.p("project_id")), "articles", false));
        s.route(S + "get_circle_articles", false, r -> a.postPage(r, 2, p -> p.groupId.equals(r.p("circle_id")), "articles", false));
        s.route(S + "article_publish", false, a::publishArticle);
        s.route(S + "baby_rank", false, a::babyRank);
    }

    /** Milliseconds are taken for seconds (the app sends both). */
    static long seconds(long t) {
        return t > 100_000_000_000L ? t / 1000 : t;
    }

    private Baby familyBaby(Req r) {
        return st.familyBaby(r.user, r.need("baby_id"));
    }

    /** A post the user may see, by moment_id: E_0030_0004 for none. */
    private Post post(Req r) {
        Post p = st.posts.get(r.need("moment_id"));
        if (p == null || !st.visible(p, r.user)) throw new Fail("E_0030_0004", "记录不存在");
        return p;
    }

    /** A new post, kept once the caller has filled it in. */
    private Post newPost(User owner, int inner, int type) {
        Post p = new Post();
        p.id = st.newId();
        p.owner = owner;
        p.inner = inner;
        p.type = type;
        p.created = p.modified = st.tick();
        return p;
    }

    // ---- moments ----

    private JsonObject publish(Req r, int pathType) {
        Baby baby = familyBaby(r);
        int type = r.i("type", pathType);
        double h = type == 2 ? Double.parseDouble(r.need("height")) : 0, w = type == 2 ? Double.parseDouble(r.need("weight")) : 0;
        if (h > 3) h /= 100; // centimetres: the app shows metres × 100
        Post p = newPost(r.user, 0, type);
        p.baby = baby;
        p.privacy = r.i("privacy", 0);
        p.text = r.p("text");
        for (String k : new String[]{"vaccine", "adverse_reaction", "illness", "symptom", "medication", "hospital", "tz"}) {
            if (r.p(k) != null) p.fields.addProperty(k, r.p(k));
        }
        if (type == 4 || type == 5) {
            p.fields.addProperty("start_timestamp", seconds(r.l("start_timestamp", 0)));
            p.fields.addProperty("end_timestamp", seconds(r.l("end_timestamp", 0)));
        }
        if (type == 5) {
            p.fields.addProperty("muscle_needle", r.i("muscle_needle", 0));
            p.fields.addProperty("infusion", r.i("infusion", 0));
        }
        if (type == 2) {
            double[] rank = rank(h, w, baby.birth, baby.gender, baby);
            p.fields.addProperty("height", String.valueOf(h));
            p.fields.addProperty("weight", String.valueOf(w));
            p.fields.addProperty("bmi", String.valueOf(w / (h * h)));
            p.fields.addProperty("height_rank", String.valueOf(rank[0]));
            p.fields.addProperty("weight_rank", String.valueOf(rank[1]));
        }
        for (byte[] pic : r.files.getOrDefault("pic_url", List.of())) p.pics.add(st.saveFile(pic));
        st.posts.put(p.id, p);
        return st.postJson(p, r.user);
    }

    /** What changed in a baby's timeline since the cursor: created, updated (privacy, cares, comments) and deleted. */
    private JsonObject babyModifies(Req r) {
        Baby baby = familyBaby(r);
        long since = r.l("create_date", 0);
        List<Post> mine = st.posts.values().stream().filter(p -> p.inner == 0 && p.baby == baby).toList();
        List<Post> created = mine.stream().filter(p -> p.deletedAt == 0 && p.created > since)
                .sorted(Comparator.comparingLong((Post p) -> p.created).reversed()).limit(since == 0 ? Store.PAGE : Long.MAX_VALUE).toList();
        JsonObject o = new JsonObject();
        o.add("created", st.list(created, p -> st.postJson(p, r.user)));
        o.add("updated", st.list(mine.stream().filter(p -> p.deletedAt == 0 && p.created <= since && p.modified > since).toList(),
                p -> st.postJson(p, r.user)));
        o.add("deleted", st.list(mine.stream().filter(p -> p.deletedAt > since && since > 0).toList(), p -> {
            JsonObject d = new JsonObject();
            d.addProperty("moment_id", p.id);
            return d;
        }));
        o.addProperty("update_date", st.tick());
        return o;
    }

    private Predicate<Post> ofUser(Req r) {
        String baby = r.p("baby_id"), user = r.need("user_id");
        return p -> baby != null && !baby.isEmpty() ? p.baby != null && p.baby.id.equals(baby) : p.owner.id.equals(user);
    }

    private JsonObject postPage(Req r, int inner, Predicate<Post> which, String key, boolean boolNext) {
        List<Post> found = st.posts.values().stream().filter(p -> p.inner == inner && st.visible(p, r.user) && which.test(p)).toList();
        JsonObject o = new JsonObject();
        st.page(found, p -> p.created, r.l("create_date", 0), p -> st.postJson(p, r.user), o, key, boolNext);
        return o;
    }

    private JsonObject favourites(Req r) {
        List<Favourite> mine = st.favourites.stream().filter(f -> f.user == r.user && f.post.deletedAt == 0).toList();
        JsonObject o = new JsonObject();
        st.page(mine, f -> f.created, r.l("create_date", 0), f -> {
            JsonObject j = new JsonObject();
            j.addProperty("create_date", f.created);
            j.add("moment", st.postJson(f.post, r.user));
            return j;
        }, o, "favorites", false);
        return o;
    }

    private JsonObject collect(Req r) {
        Post p = post(r);
        if (st.favourites.stream().anyMatch(f -> f.user == r.user && f.post == p)) throw new Fail("E_0030_0008", "已收藏本动态");
        Favourite f = new Favourite();
        f.user = r.user;
        f.post = p;
        f.created = st.tick();
        st.favourites.add(f);
        return null;
    }

    private Comment newComment(Req r, Post p, String text) {
        Comment c = new Comment();
        c.id = st.newId();
        c.post = p;
        c.user = r.user;
        c.text = text;
        c.created = p.modified = st.tick();
        st.comments.put(c.id, c);
        return c;
    }

    /** One care a user a post (E_0030_0009 for a second); the owner gets a care message. */
    private JsonObject care(Req r) {
        Post p = post(r);
        if (p.cares.stream().anyMatch(c -> c.user == r.user)) throw new Fail("E_0030_0009", "已赞本动态");
        Comment c = newComment(r, p, "");
        p.cares.add(c);
        st.message(p.owner, r.user, 4, 0, p, r.user.nickname);
        return st.commentJson(c);
    }

    /** The owner gets a comment message, and the user named by "at" an @ message. */
    private JsonObject comment(Req r) {
        Post p = post(r);
        Comment c = newComment(r, p, r.need("text"));
        p.comments.add(c);
        st.message(p.owner, r.user, 3, 0, p, c.text);
        User at = st.users.get(r.p("at") == null ? "" : r.p("at"));
        if (at != p.owner) st.message(at, r.user, 6, 0, p, c.text);
        return st.commentJson(c);
    }

    private JsonObject commentPage(List<Comment> all, long cursor, String key, String moreKey) {
        List<Comment> older = all.stream().filter(c -> cursor <= 0 || c.created < cursor)
                .sorted(Comparator.comparingLong((Comment c) -> c.created).reversed()).toList();
        JsonObject o = new JsonObject();
        o.add(key, st.list(older.subList(0, Math.min(Store.PAGE, older.size())), st::commentJson));
        o.addProperty(moreKey, Math.max(0, older.size() - Store.PAGE));
        return o;
    }

    /** The first page of comments counts as one more reading of the post. */
    private JsonObject comments(Req r) {
        Post p = post(r);
        long cursor = r.l("create_date", 0);
        if (cursor <= 0) p.readCount++;
        JsonObject o = commentPage(p.comments, cursor, "comments", "more_comments");
        o.addProperty("readed", p.readCount);
        return o;
    }

    private Post own(Req r) {
        Post p = post(r);
        if (p.owner != r.user) throw new Fail("E_0030_0007", "没有删除权限");
        return p;
    }

    private JsonObject setPrivacy(Req r) {
        Post p = own(r);
        p.privacy = r.i("privacy", 0) == 0 ? 0 : 1;
        p.modified = st.tick();
        JsonObject o = new JsonObject();
        o.addProperty("privacy", p.privacy);
        return o;
    }

    private JsonObject deleteMoment(Req r) {
        Post p = own(r);
        p.deletedAt = p.modified = st.tick();
        return null;
    }

    /** The comment's author or the post's owner may delete it; the owner is told when someone else does. */
    private JsonObject deleteComment(Req r) {
        Comment c = st.comments.get(r.need("comment_id"));
        if (c == null || !c.post.comments.contains(c)) throw new Fail("E_0030_0004", "记录不存在");
        if (c.user != r.user && c.post.owner != r.user) throw new Fail("E_0030_0007", "没有删除权限");
        c.post.comments.remove(c);
        c.post.modified = st.tick();
        st.message(c.post.owner, r.user, 3, 1, c.post, c.text);
        return null;
    }

    /** A report of a post or of a comment (the app sends a comment's id as moment_id too). */
    private JsonObject report(Req r) {
        String id = r.need("moment_id");
        if (!st.posts.containsKey(id) && !st.comments.containsKey(id)) throw new Fail("E_0030_0004", "记录不存在");
        st.reports.add(new String[]{r.user.id, id});
        BackendServer.log("report of " + id + " by " + r.user.id);
        return null;
    }

    /** A share page for a post, or for a picture sent along (the temperature chart, inner_type -1). */
    private JsonObject share(Req r) {
        JsonObject s = new JsonObject();
        String sid = st.newId();
        Post p = r.p("share_id") == null ? null : st.posts.get(r.p("share_id"));
        if (p != null) {
            s.addProperty("moment_id", p.id);
            s.addProperty("title", p.title != null ? p.title : p.owner.nickname);
            s.addProperty("description", p.text == null ? "" : p.text);
        } else {
            s.addProperty("title", r.user.nickname);
            s.addProperty("description", "");
        }
        if (r.file("pic_url") != null) s.addProperty("pic", st.saveFile(r.file("pic_url")));
        st.shares.put(sid, s);
        JsonObject o = new JsonObject();
        o.add("title", s.get("title"));
        o.add("description", s.get("description"));
        o.addProperty("url", st.url("/share/" + sid));
        return o;
    }

    static String sharePage(Store st, String id) {
        JsonObject s = st.shares.get(id);
        if (s == null) return null;
        Post p = s.has("moment_id") ? st.posts.get(s.get("moment_id").getAsString()) : null;
        StringBuilder b = new StringBuilder("<html><body><h1>" + esc(s.get("title").getAsString()) + "</h1><p>"
                + esc(s.get("description").getAsString()) + "</p>");
        if (s.has("pic")) b.append("<img src=\"").append(st.url(s.get("pic").getAsString())).append("\">");
        if (p != null) p.pics.forEach(u -> b.append("<img src=\"").append(st.url(u)).append("\">"));
        return b.append("</body></html>").toString();
    }

    static String articlePage(Store st, String id) {
        Post p = st.posts.get(id);
        if (p == null || p.deletedAt != 0 || p.privacy != 0) return null;
        StringBuilder b = new StringBuilder("<html><body><h1>" + esc(p.title == null ? "" : p.title) + "</h1><p>"
                + esc(p.text == null ? "" : p.text) + "</p>");
        p.pics.forEach(u -> b.append("<img src=\"").append(st.url(u)).append("\">"));
        return b.append("</body></html>").toString();
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- ranks ----

    private static long ageMonths(String birth) {
        try {
            return ChronoUnit.MONTHS.between(LocalDate.parse(birth), LocalDate.now());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /**
     * Height and weight ranks: the share of other babies of the same gender and age (within a month),
     * by their latest height/weight moment, that are smaller, ties counting half; 0.5 with none to compare.
     */
    private double[] rank(double height, double weight, String birth, int gender, Baby self) {
        long age = ageMonths(birth);
        Map<Baby, Post> latest = st.posts.values().stream()
                .filter(p -> p.inner == 0 && p.type == 2 && p.deletedAt == 0 && p.baby != self && p.baby.gender == gender
                        && Math.abs(ageMonths(p.baby.birth) - age) <= 1)
                .collect(Collectors.toMap(p -> p.baby, p -> p, (a, b) -> a.created > b.created ? a : b));
        double[] rank = {0.5, 0.5};
        if (latest.isEmpty()) return rank;
        double h = 0, w = 0;
        for (Post p : latest.values()) {
            double ph = p.fields.get("height").getAsDouble(), pw = p.fields.get("weight").getAsDouble();
            h += ph < height ? 1 : ph == height ? 0.5 : 0;
            w += pw < weight ? 1 : pw == weight ? 0.5 : 0;
        }
        rank[0] = h / latest.size();
        rank[1] = w / latest.size();
        return rank;
    }

    private JsonObject bmiRank(Req r) {
        double h = Double.parseDouble(r.need("height")), w = Double.parseDouble(r.need("weight"));
        if (h > 3) h /= 100;
        double[] rank = rank(h, w, r.need("birth"), r.i("gender", 0), null);
        JsonObject o = new JsonObject();
        o.addProperty("bmi", String.valueOf(w / (h * h)));
        o.addProperty("height_rank", String.valueOf(rank[0]));
        o.addProperty("weight_rank", String.valueOf(rank[1]));
        return o;
    }

    /** The babies' public photo moments with the most cares, one a baby, best first. */
    private JsonObject babyRank(Req r) {
        Map<Baby, Post> best = st.posts.values().stream()
                .filter(p -> p.inner == 0 && p.type == 1 && p.privacy == 0 && p.deletedAt == 0)
                .collect(Collectors.toMap(p -> p.baby, p -> p, (a, b) -> a.cares.size() >= b.cares.size() ? a : b));
        List<Post> top = best.values().stream()
                .sorted(Comparator.comparingInt((Post p) -> p.cares.size()).reversed().thenComparing(p -> -p.created))
                .limit(Store.PAGE).toList();
        JsonObject rank = new JsonObject();
        List<String> state = new ArrayList<>();
        for (int i = 0; i < top.size(); i++) {
            rank.add(String.valueOf(i + 1), st.postJson(top.get(i), r.user));
            state.add(top.get(i).id + ":" + top.get(i).cares.size());
        }
        JsonObject o = new JsonObject();
        o.addProperty("last_modified", Integer.toHexString(state.hashCode()));
        o.addProperty("circle", st.circles.size());
        o.add("rank", rank);
        return o;
    }

    // ---- square ----

    private JsonObject groupPage(Req r, List<Group> groups, String idKey, String key) {
        JsonObject o = new JsonObject();
        st.page(groups, g -> g.created, r.l("create_date", 0), g -> {
            JsonObject j = new JsonObject();
            j.addProperty(idKey, g.id);
            j.addProperty("title", g.title);
            j.addProperty("description", g.description);
            j.addProperty("pic_url", st.url(g.pic));
            j.addProperty("create_date", g.created);
            return j;
        }, o, key, false);
        return o;
    }

    private JsonObject publishArticle(Req r) {
        String circle = r.need("circle_id");
        if (st.circles.stream().noneMatch(g -> g.id.equals(circle))) throw new Fail("E_0030_0004", "记录不存在");
        List<byte[]> pics = r.files.getOrDefault("pic", List.of());
        Post p = newPost(r.user, 2, pics.isEmpty() ? 0 : 1);
        p.groupId = circle;
        p.title = r.p("title");
        p.text = r.p("text");
        for (byte[] pic : pics) p.pics.add(st.saveFile(pic));
        st.posts.put(p.id, p);
        JsonObject o = st.postJson(p, r.user);
        o.addProperty("circleArticle_id", p.id);
        return o;
    }
}
