/*
 * Stand-in for the app's backend server (stubs/server, not the real service): temperature uploads
 * and syncs, the doctor service with its page, and the messages by tag (the /mCloud_Business and
 * /mcloud_messages paths of notes/network.md §3.3).
 */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import standin.server.BackendServer.Fail;
import standin.server.BackendServer.Req;
import standin.server.Store.Baby;
import standin.server.Store.Message;
import standin.server.Store.Temp;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.YearMonth;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Registers the temperature, doctor and message handlers on the server; each reads the session's
 * user and request parameters, changes the shared Store and returns a JsonObject, or throws Fail
 * to give an error code. Creating or deleting a reading stamps it with st.tick(), and sync
 * answers, per baby, the readings stamped after time_lastsync; deleted ones are included only when
 * that time is above 0, and E_0010_0002 comes back when nothing changed. The doctor call counts
 * uses per user and calendar month in doctorUploads. It also stores a tick under the baby's id, so
 * data_success holds when the previous handover was no older than the baby's newest reading.
 * Messages fall into tags 1 to 4 by type: a poll marks messages fetched, and a page read by tag
 * marks them read. A delete without message_id removes all of the user's messages.
 */
class BusinessApi {
    private static final String B = "/mCloud_Business/v1/business_bbb/", MSG = "/mcloud_messages/v1/";
    private static final int DOCTOR_QUOTA = 30;
    /** Message tags: 1 system, 2 comments and @, 3 cares, 4 family. */
    private static final String[] TAG_TITLES = {"系统消息", "评论", "关怀", "家人"};
    private static final String[] TAG_COLORS = {"4a90d9", "7ed321", "f5a623", "d0021b"};
    private final Store st;

    private BusinessApi(Store st) {
        this.st = st;
    }

    static void register(BackendServer s) {
        BusinessApi a = new BusinessApi(s.st);
        s.route(B + "temp_event_up", false, a::tempUp);
        s.route(B + "temp_event_deleteone", false, r -> {
            Temp t = a.st.temps.get(r.need("e_id"));
            if (t == null || t.deleted || !r.user.family.babies.contains(t.baby)) throw new Fail("E_0030_0004", "记录不存在");
            t.deleted = true;
            t.stamp = a.st.tick();
            return null;
        });
        s.route(B + "simple_syncs", false, a::sync);
        s.route(B + "temp_upload", false, a::upload);
        s.route(B + "ask_chunyu_service", false, a::doctor);
        s.route(MSG + "get_new_messages", false, a::newMessages);
        s.route(MSG + "dope", false, r -> {
            JsonObject o = new JsonObject();
            a.st.page(a.mine(r), m -> m.created, r.l("create_date", 0), a.st::messageJson, o, "messages", true);
            return o;
        });
        s.route(MSG + "message_tag_list", false, a::tags);
        s.route(MSG + "get_messages_bytag", false, a::byTag);
        s.route(MSG + "delete", false, r -> {
            String id = r.p("message_id");
            if (!a.st.messages.removeIf(m -> m.to == r.user && (id == null || m.id.equals(id))) && id != null)
                throw new Fail("E_0030_0004", "记录不存在");
            return null;
        });
    }

    private Temp newTemp(Baby b, long time, String temperature, String tz) {
        Temp t = new Temp();
        t.id = st.newId();
        t.baby = b;
        t.time = MomentApi.seconds(time);
        t.temperature = temperature;
        t.tz = tz;
        t.stamp = st.tick();
        st.temps.put(t.id, t);
        return t;
    }

    // ---- temperatures ----

    private JsonObject tempUp(Req r) {
        Baby b = st.familyBaby(r.user, r.need("baby_id"));
        float lat = r.p("place_lat") == null ? 0 : Float.parseFloat(r.p("place_lat"));
        float lon = r.p("place_lon") == null ? 0 : Float.parseFloat(r.p("place_lon"));
        Temp t = newTemp(b, r.l("time_created", 0), r.need("temperature"), r.p("tz"));
        t.lat = lat;
        t.lon = lon;
        byte[] image = r.file("image");
        if (image != null && image.length > 0) t.image = st.saveFile(image);
        JsonObject o = new JsonObject();
        o.addProperty("e_id", t.id);
        o.addProperty("img_url", t.image == null ? "" : st.url(t.image));
        return o;
    }

    /** Readings of the user's babies created or deleted since time_lastsync; E_0010_0002 when there is none. */
    private JsonObject sync(Req r) {
        long since = r.l("time_lastsync", 0);
        JsonObject o = new JsonObject();
        for (Baby b : r.user.family.babies) {
            List<Temp> changed = st.temps.values().stream().filter(t -> t.baby == b && t.stamp > since).toList();
            List<Temp> created = changed.stream().filter(t -> !t.deleted).toList();
            List<Temp> deleted = changed.stream().filter(t -> t.deleted && since > 0).toList();
            if (created.isEmpty() && deleted.isEmpty()) continue;
            JsonObject babyChanges = new JsonObject();
            babyChanges.add("created", st.list(created, st::tempJson));
            babyChanges.add("deleted", st.list(deleted, st::tempJson));
            o.add(b.id, babyChanges);
        }
        if (o.size() == 0) throw new Fail("E_0010_0002", "没有最新数据");
        return o;
    }

    /**
     * The file part "data": {baby_id: {"deleted": [e_id, ...], "created": {"1": {time_created, tz,
     * temperature, image?}, ...}}}. Answers the new ids under the same baby and index keys.
     */
    private JsonObject upload(Req r) {
        byte[] data = r.file("data");
        if (data == null) throw new Fail("E_4010", "请求参数错误: data");
        JsonObject in = JsonParser.parseString(new String(data, StandardCharsets.UTF_8)).getAsJsonObject(), created = new JsonObject();
        in.keySet().forEach(baby -> st.familyBaby(r.user, baby));
        for (Map.Entry<String, JsonElement> e : in.entrySet()) {
            Baby b = st.familyBaby(r.user, e.getKey());
            JsonObject changes = e.getValue().getAsJsonObject(), ids = new JsonObject();
            if (changes.has("deleted")) {
                for (JsonElement id : changes.getAsJsonArray("deleted")) {
                    Temp t = st.temps.get(id.getAsString());
                    if (t != null && t.baby == b && !t.deleted) {
                        t.deleted = true;
                        t.stamp = st.tick();
                    }
                }
            }
            if (changes.has("created")) {
                for (Map.Entry<String, JsonElement> c : changes.getAsJsonObject("created").entrySet()) {
                    JsonObject item = c.getValue().getAsJsonObject();
                    Temp t = newTemp(b, item.get("time_created").getAsLong(), item.get("temperature").getAsString(),
                            item.has("tz") ? item.get("tz").getAsString() : null);
                    if (item.has("image")) t.image = st.saveFile(Base64.getMimeDecoder().decode(item.get("image").getAsString()));
                    ids.addProperty(c.getKey(), t.id);
                }
            }
            created.add(e.getKey(), ids);
        }
        JsonObject o = new JsonObject();
        o.add("created", created);
        return o;
    }

    // ---- doctor ----

    /**
     * Every call hands the baby's data to the doctor. data_success says the doctor already had it
     * with no newer reading; chunyu_server says the user's monthly quota is not used up.
     */
    private JsonObject doctor(Req r) {
        Baby b = st.familyBaby(r.user, r.need("baby_id"));
        long used = st.doctorUploads.merge("month:" + r.user.id + ":" + YearMonth.now(), 1L, Long::sum);
        long newest = st.temps.values().stream().filter(t -> t.baby == b).mapToLong(t -> t.stamp).max().orElse(0);
        Long uploaded = st.doctorUploads.get(b.id);
        st.doctorUploads.put(b.id, st.tick());
        Temp last = latest(b);
        JsonObject o = new JsonObject();
        o.addProperty("information", b.nickname + (last == null ? "：还没有体温记录" : "：最近体温 " + degrees(last) + "°C"));
        o.addProperty("note", "本月已使用 " + used + " / " + DOCTOR_QUOTA + " 次");
        o.addProperty("html5_url", st.url("/doctor/" + b.id));
        o.addProperty("chunyu_server", used <= DOCTOR_QUOTA);
        o.addProperty("data_success", uploaded != null && uploaded >= newest);
        return o;
    }

    private Temp latest(Baby b) {
        return st.temps.values().stream().filter(t -> t.baby == b && !t.deleted).max(Comparator.comparingLong(t -> t.time)).orElse(null);
    }

    private static String degrees(Temp t) {
        try {
            return String.valueOf(Integer.parseInt(t.temperature) / 10.0);
        } catch (NumberFormatException e) {
            return t.temperature;
        }
    }

    /** The doctor's page for a baby: the readings handed over. */
    static String doctorPage(Store st, String babyId) {
        Baby b = st.babies.get(babyId);
        if (b == null || !st.doctorUploads.containsKey(babyId)) return null;
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        StringBuilder h = new StringBuilder("<html><body><h1>" + MomentApi.esc(b.nickname) + "</h1><p>" + b.birth + "</p><ul>");
        st.temps.values().stream().filter(t -> t.baby == b && !t.deleted).sorted(Comparator.comparingLong((Temp t) -> t.time).reversed())
                .limit(20).forEach(t -> h.append("<li>").append(f.format(new Date(t.time * 1000))).append(" ").append(degrees(t)).append("°C</li>"));
        return h.append("</ul></body></html>").toString();
    }

    // ---- messages ----

    private List<Message> mine(Req r) {
        return st.messages.stream().filter(m -> m.to == r.user).toList();
    }

    private static String tag(Message m) {
        return switch (m.type) {
            case 3, 6 -> "2";
            case 4 -> "3";
            case 5 -> "4";
            default -> "1";
        };
    }

    /** Messages the poll has not yet fetched; each is fetched once. */
    private JsonObject newMessages(Req r) {
        List<Message> fresh = mine(r).stream().filter(m -> !m.fetched).toList();
        fresh.forEach(m -> m.fetched = true);
        JsonObject o = new JsonObject();
        o.add("messages", st.list(fresh, st::messageJson));
        return o;
    }

    private JsonObject tags(Req r) {
        List<Message> mine = mine(r);
        JsonObject o = new JsonObject();
        List<String> used = Stream.of("1", "2", "3", "4").filter(id -> mine.stream().anyMatch(m -> tag(m).equals(id))).toList();
        o.add("tag_list", st.list(used, id -> {
            List<Message> in = mine.stream().filter(m -> tag(m).equals(id)).toList();
            Message last = in.get(in.size() - 1);
            int i = Integer.parseInt(id) - 1;
            JsonObject t = new JsonObject();
            t.addProperty("tag_id", id);
            t.addProperty("title", TAG_TITLES[i]);
            t.addProperty("description", (last.from == null ? "" : last.from.nickname + ": ") + (last.text == null ? "" : last.text));
            t.addProperty("img_url", st.url("/static/" + TAG_COLORS[i] + ".png"));
            t.addProperty("new_msg", in.stream().filter(m -> !m.read).count());
            t.addProperty("create_date", last.created);
            return t;
        }));
        return o;
    }

    /** A page of one tag's messages, each with its text as "description"; they count as read. */
    private JsonObject byTag(Req r) {
        String tag = r.need("tag_id");
        List<Message> in = mine(r).stream().filter(m -> tag(m).equals(tag)).toList();
        JsonObject o = new JsonObject();
        st.page(in, m -> m.created, r.l("create_date", 0), m -> {
            m.read = true;
            JsonObject j = new JsonObject();
            j.add("message", st.messageJson(m));
            j.addProperty("description", m.text == null ? "" : m.text);
            return j;
        }, o, "messages", false);
        return o;
    }
}
