/*
 * Stand-in for the app's backend server (stubs/server, not the real service): accounts, login
 * sessions, verification codes, third-party accounts, babies, family, devices and the app version
 * (the /mCloud_User and /mcloud_configure paths of notes/network.md §3.3).
 */
package standin.server;

import com.google.gson.JsonObject;
import standin.server.BackendServer.Fail;
import standin.server.BackendServer.Req;
import standin.server.Store.Baby;
import standin.server.Store.Family;
import standin.server.Store.Third;
import standin.server.Store.User;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

class UserApi {
    private static final String U = "/mCloud_User/v1/users/";
    private final BackendServer server;
    private final Store st;
    private final SecureRandom random = new SecureRandom();

    private UserApi(BackendServer server) {
        this.server = server;
        this.st = server.st;
    }

    static void register(BackendServer s) {
        new UserApi(s).routes(s);
    }

    private void routes(BackendServer s) {
        UserApi a = this;
        s.route(U + "getsms_verify_code", true, a::sendSmsCode);
        s.route("/v1/users/validate_phonecode", true, r -> {
            a.checkCode(r.need("mobile"), r.p("phonecode"), false);
            return null;
        });
        s.route(U + "valid_mobile", true, r -> a.free(r.need("mobile"), null));
        s.route(U + "valid_email", true, r -> a.free(null, r.need("email")));
        s.route(U + "register", true, a::registerAccount);
        s.route(U + "login", true, a::login);
        s.route(U + "login_qq", true, r -> a.thirdLogin(r, "qq"));
        s.route(U + "login_weibo", true, r -> a.thirdLogin(r, "weibo"));
        s.route(U + "login_wx", true, r -> a.thirdLogin(r, "wechat"));
        s.route(U + "forgotpswbysms", true, r -> a.forgotPassword(r.need("mobile"), true));
        s.route(U + "forgotpswbygetmail", true, r -> a.forgotPassword(r.need("email"), false));
        s.route(U + "get_info", false, a::getInfo);
        s.route(U + "change_info", false, a::changeInfo);
        s.route(U + "change_user_icon", false, r -> {
            r.user.icon = st.saveFile(a.picture(r));
            r.user.profileStamp = st.tick();
            return null;
        });
        s.route(U + "add_baby", false, a::addBaby);
        s.route(U + "update_baby", false, a::updateBaby);
        s.route(U + "change_baby_icon", false, r -> {
            Baby b = a.familyBaby(r);
            b.icon = st.saveFile(a.picture(r));
            b.profileStamp = st.tick();
            return null;
        });
        s.route(U + "add_folks", false, a::addFolks);
        s.route(U + "answer_folks", false, a::answerFolks);
        s.route(U + "remove_folk", false, a::removeFolk);
        s.route(U + "binding_qq", false, r -> a.bindThird(r, "qq", "E_0000_0018"));
        s.route(U + "binding_weibo", false, r -> a.bindThird(r, "weibo", "E_0000_0019"));
        s.route(U + "binding_wechat", false, r -> a.bindThird(r, "wechat", "E_0000_0041"));
        s.route(U + "solution_qq", false, r -> a.unbindThird(r, "qq", "E_0000_0033"));
        s.route(U + "solution_weibo", false, r -> a.unbindThird(r, "weibo", "E_0000_0034"));
        s.route("/v1/users/solution_weixin", false, r -> a.unbindThird(r, "wechat", "E_0000_0044"));
        s.route(U + "detele_thirduser", true, a::deleteThirdUser);
        s.route(U + "change_password", false, a::changePassword);
        s.route(U + "lock_email", false, r -> a.setEmail(r.user, r.need("email"), null));
        s.route(U + "binding", false, r -> a.setEmail(r.user, r.need("login_name"), r.need("password")));
        s.route(U + "lock_mobile", false, a::lockMobile);
        s.route(U + "logout", false, r -> {
            st.sessions.remove(r.sid);
            return null;
        });
        s.route(U + "token_update", false, r -> {
            st.pushTokens.put(r.user.id, r.need("device_token"));
            return null;
        });
        s.route("/mCloud_User/v1/device/record", false, r -> {
            JsonObject d = new JsonObject();
            r.params.forEach(d::addProperty);
            st.devices.put(r.need("serial"), d);
            return null;
        });
        s.route("/mcloud_configure/v1/version", true, a::version);
    }

    // ---- codes and accounts ----

    private String randomDigits() {
        return String.format("%06d", random.nextInt(1_000_000));
    }

    private JsonObject sendSmsCode(Req r) {
        String mobile = r.need("mobile");
        String code = randomDigits();
        st.codes.put(mobile, code);
        st.lastCode = code;
        // In this stub the code never reaches the phone: it is only written to the server log and
        // kept in codes and lastCode, where the real service sends it to the number by SMS.
        BackendServer.log("SMS to " + mobile + ": verification code " + code);
        JsonObject o = new JsonObject();
        o.addProperty("expired_seconds", 60);
        return o;
    }

    /** A wrong code, or none sent to that number, is E_0000_0003; a right one is used up when consume. */
    private void checkCode(String mobile, String code, boolean consume) {
        if (code == null || !code.equals(st.codes.get(mobile))) throw new Fail("E_0000_0003", "验证码错误");
        if (consume) st.codes.remove(mobile);
    }

    User byAddress(String address) {
        for (User u : st.users.values()) {
            if (address.equalsIgnoreCase(u.email == null ? "" : u.email) || address.equals(u.mobile)) return u;
        }
        return null;
    }

    /** E_0000 when the address is free; E_0000_0008 (mobile) or E_0000_0007 (email) when it is taken. */
    private JsonObject free(String mobile, String email) {
        if (mobile != null && byAddress(mobile) != null) throw new Fail("E_0000_0008", "手机号已被注册");
        if (email != null && byAddress(email) != null) throw new Fail("E_0000_0007", "邮箱已被注册");
        return null;
    }

    private JsonObject registerAccount(Req r) {
        String name = r.need("login_name");
        boolean mobile = r.i("type", 1) == 2;
        free(mobile ? name : null, mobile ? null : name);
        if (mobile) checkCode(name, r.p("sms_verify_code"), true);
        User u = st.newUser(r.need("nickname"));
        if (mobile) u.mobile = name;
        else u.email = name;
        u.password = r.need("password");
        r.setCookie = server.newSession(u);
        JsonObject o = new JsonObject();
        o.addProperty("user_id", u.id);
        o.addProperty("temp_timestamp", 0);
        o.addProperty("user_profile_timestamp", u.profileStamp);
        o.addProperty("status", 1);
        return o;
    }

    private JsonObject login(Req r) {
        User u = byAddress(r.need("login_name"));
        if (u == null) throw new Fail("E_0000_0004", "没有注册该账号");
        if (u.password == null || !u.password.equalsIgnoreCase(r.p("password"))) throw new Fail("E_0000_0002", "登录密码错误");
        r.setCookie = server.newSession(u);
        return st.accountJson(u);
    }

    /** Logs in with a QQ, Weibo or WeChat account; an account seen for the first time gets a new user. */
    private JsonObject thirdLogin(Req r, String kind) {
        String id = r.need("thirdpart_id");
        User u = null;
        for (User x : st.users.values()) {
            if (x.thirds.containsKey(kind) && x.thirds.get(kind).id.equals(id)) u = x;
        }
        if (u == null) u = st.newUser(r.p("nickname") == null ? kind + id : r.p("nickname"));
        u.thirds.put(kind, third(r));
        r.setCookie = server.newSession(u);
        return st.accountJson(u);
    }

    private Third third(Req r) {
        Third t = new Third();
        t.id = r.need("thirdpart_id");
        t.token = r.p("thirdpart_token");
        t.expired = r.p("thirdpart_expired_date");
        t.nickName = r.p("nickname");
        return t;
    }

    /** Sets a temporary password and "sends" it by SMS or mail: E_0000_0025 / E_0000_0027 for an unknown address. */
    private JsonObject forgotPassword(String address, boolean sms) {
        User u = byAddress(address);
        if (u == null) throw sms ? new Fail("E_0000_0025", "手机号未被注册") : new Fail("E_0000_0027", "邮箱查找错误");
        String temp = randomDigits();
        u.password = md5(temp);
        st.codes.put(address, temp);
        st.lastCode = temp;
        // As with the SMS code, the temporary password is only written to the server log here,
        // where the real service delivers it by SMS or mail.
        BackendServer.log((sms ? "SMS to " : "Mail to ") + address + ": temporary password " + temp);
        return null;
    }

    /** Upper-case hex MD5, as the app hashes a typed password. */
    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject getInfo(Req r) {
        User u = r.user;
        JsonObject o = new JsonObject();
        o.add("user", st.accountJson(u));
        o.add("babies", st.list(u.family.babies, st::babyJson));
        List<User> folks = new ArrayList<>(u.family.members);
        folks.remove(u);
        o.add("folks", st.list(folks, f -> {
            JsonObject j = new JsonObject();
            j.addProperty("user_id", f.id);
            j.addProperty("nickname", f.nickname);
            return j;
        }));
        return o;
    }

    private JsonObject changeInfo(Req r) {
        if (r.p("nickname") != null) r.user.nickname = r.p("nickname");
        r.user.profileStamp = st.tick();
        return null;
    }

    private JsonObject changePassword(Req r) {
        if (r.user.password == null || !r.user.password.equalsIgnoreCase(r.p("password")))
            throw new Fail("E_0000_0002", "登录密码错误");
        r.user.password = r.need("new_password");
        return null;
    }

    /** lock_email (address only) and binding (address and password, for a third-party user). */
    private JsonObject setEmail(User u, String email, String password) {
        User other = byAddress(email);
        if (other != null && other != u) throw new Fail("E_0000_0007", "邮箱已被注册");
        u.email = email;
        if (password != null) u.password = password;
        return null;
    }

    /** Binds a mobile number checked by its SMS code; with login_name and password it also becomes a login. */
    private JsonObject lockMobile(Req r) {
        String mobile = r.p("login_name") != null ? r.p("login_name") : r.need("mobile");
        User other = byAddress(mobile);
        if (other != null && other != r.user) throw new Fail("E_0000_0008", "手机号已被注册");
        checkCode(mobile, r.p("sms_verify_code"), true);
        r.user.mobile = mobile;
        if (r.p("password") != null) r.user.password = r.p("password");
        return null;
    }

    private JsonObject bindThird(Req r, String kind, String takenCode) {
        for (User x : st.users.values()) {
            if (x != r.user && x.thirds.containsKey(kind) && x.thirds.get(kind).id.equals(r.need("thirdpart_id")))
                throw new Fail(takenCode, "该账号已被绑定");
        }
        r.user.thirds.put(kind, third(r));
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        return o;
    }

    private JsonObject unbindThird(Req r, String kind, String notBoundCode) {
        Third t = r.user.thirds.get(kind);
        if (t == null || !t.id.equals(r.p("thirdpart_id"))) throw new Fail(notBoundCode, "未绑定该账号");
        r.user.thirds.remove(kind);
        return null;
    }

    /** Drops an account made by a third-party login that never got an address or a baby (the app's "cancel"). */
    private JsonObject deleteThirdUser(Req r) {
        User u = st.users.get(r.need("user_id"));
        if (u == null) throw new Fail("E_0000_0037", "账号不存在");
        if (u.email != null || u.mobile != null || !u.family.babies.isEmpty() || u.thirds.isEmpty())
            throw new Fail("E_0000_0044", "无效的请求");
        st.users.remove(u.id);
        st.sessions.values().removeIf(u.id::equals);
        return null;
    }

    // ---- babies ----

    private byte[] picture(Req r) {
        byte[] data = r.file("icon");
        if (data == null || data.length == 0) throw new Fail("E_0000_0012", "图像保存失败");
        return data;
    }

    /** At most two babies a family (E_0000_0014). */
    private JsonObject addBaby(Req r) {
        if (r.user.family.babies.size() >= 2) throw new Fail("E_0000_0014", "宝宝个数超出限制");
        Baby b = st.newBaby(r.user.family, r.need("nickname"), r.need("birth"), r.i("gender", 0));
        byte[] icon = r.file("icon");
        if (icon != null && icon.length > 0) b.icon = st.saveFile(icon);
        JsonObject o = st.babyJson(b);
        o.remove("nickname");
        return o;
    }

    private Baby familyBaby(Req r) {
        return st.familyBaby(r.user, r.need("baby_id"));
    }

    private JsonObject updateBaby(Req r) {
        Baby b = familyBaby(r);
        if (r.p("birth") != null) b.birth = r.p("birth");
        if (r.p("gender") != null) b.gender = r.i("gender", b.gender);
        if (r.p("nickname") != null) b.nickname = r.p("nickname");
        b.profileStamp = st.tick();
        return null;
    }

    // ---- family ----

    /**
     * Invites the user named by "folks" (a mobile, an email or a user id): a family message to him.
     * E_0000_0035 when he already has a family of his own, which the app counts as a second outcome.
     */
    private JsonObject addFolks(Req r) {
        String key = r.need("folks");
        User to = st.users.containsKey(key) ? st.users.get(key) : byAddress(key);
        if (to == null) throw new Fail("E_0000_0037", "账号不存在");
        if (to == r.user) throw new Fail("E_0000_0036", "不能与自己绑定");
        if (to.family == r.user.family) throw new Fail("E_0000_0040", "该请求已被受理");
        if (to.family.members.size() > 1) throw new Fail("E_0000_0035", "已被其它用户绑定");
        List<String> pending = st.familyRequests.computeIfAbsent(to.id, k -> new ArrayList<>());
        if (!pending.contains(r.user.id)) pending.add(r.user.id);
        st.message(to, r.user, 5, 0, null, r.user.nickname);
        return null;
    }

    /** status 1 accepts (the invitee joins the inviter's family with his babies), 2 declines. */
    private JsonObject answerFolks(Req r) {
        User from = st.users.get(r.need("folks_id"));
        List<String> pending = st.familyRequests.get(r.user.id);
        if (from == null || pending == null || !pending.contains(from.id)) throw new Fail("E_0000_0044", "无效的请求");
        boolean accept = r.i("status", 2) == 1;
        if (accept) {
            Family mine = r.user.family, theirs = from.family;
            if (mine.babies.size() + theirs.babies.size() > 2) throw new Fail("E_0000_0014", "宝宝个数超出限制");
            theirs.babies.addAll(mine.babies);
            for (User m : mine.members) {
                m.family = theirs;
                theirs.members.add(m);
            }
        }
        pending.remove(from.id);
        st.message(from, r.user, 5, 1, null, r.user.nickname);
        st.messages.get(st.messages.size() - 1).result = accept ? 0 : 1;
        JsonObject o = new JsonObject();
        o.addProperty("status", accept ? 1 : 2);
        return o;
    }

    /** Takes a member out of the family; the babies stay with the family, he starts a new one alone. */
    private JsonObject removeFolk(Req r) {
        User folk = st.users.get(r.need("folks_id"));
        if (folk == null || folk == r.user || folk.family != r.user.family) throw new Fail("E_0000_0015", "还未同属于一个家庭");
        r.user.family.members.remove(folk);
        folk.family = new Family();
        folk.family.members.add(folk);
        st.message(folk, r.user, 5, 3, null, r.user.nickname);
        return null;
    }

    // ---- app version ----

    private JsonObject version(Req r) {
        String client = r.p("client_version") == null ? "0" : r.p("client_version");
        JsonObject o = new JsonObject();
        o.addProperty("level", newer(st.latestVersion, client) ? st.updateLevel : 0);
        o.addProperty("version", st.latestVersion);
        o.addProperty("description", "版本 " + st.latestVersion);
        return o;
    }

    /** Compares dotted versions number by number: "1.10" is newer than "1.9". */
    static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
            if (p != q) return p > q;
        }
        return false;
    }

    private static int num(String s) {
        String d = s.replaceAll("\\D.*", "");
        return d.isEmpty() ? 0 : Integer.parseInt(d);
    }
}
