// Stand-in for the app's JSON HTTP API server (users, sign-in points, tasks, likes, news, gifts
// with captcha-guarded codes, search, feedback, update info), which can't be had here. It keeps
// all state in memory, reads its content from the seed file /apistub/seed.json on the class path,
// draws its images (solid placeholders, the captcha) itself and prints SMS codes instead of
// sending them, and each captcha's answer. Run it with: java -cp ... apistub.ApiServer 8080
package apistub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class ApiServer implements HttpHandler {
    /** Name of the session cookie. */
    static final String COOKIE = "SID";
    private static final Pattern PART_NAME = Pattern.compile("(?<!file)name=\"([^\"]*)\"");
    // Seven-segment digits for the captcha: segment bits a..g, and each segment's x, y, w, h.
    private static final int[] DIGITS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
    private static final int[][] SEGMENTS = {{0, 0, 12, 3}, {9, 0, 3, 11}, {9, 11, 3, 11}, {0, 19, 12, 3},
            {0, 11, 3, 11}, {0, 0, 3, 11}, {0, 10, 12, 3}};

    private final HttpServer server;
    private final String base;
    private final JSONObject seed;
    private final Random random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>(); // SID -> user id, "" before login
    private final Map<String, String> smsCodes = new HashMap<>(); // purpose:phone -> code
    private final Map<String, String> captchas = new LinkedHashMap<>(); // caller key -> answer, oldest first
    private final Map<String, List<String>> stock = new HashMap<>(); // gift_id -> codes left
    private final Map<String, List<JSONObject>> feedback = new HashMap<>(); // device_id -> messages
    private final Map<String, byte[]> icons = new HashMap<>(); // path -> uploaded image
    private int nextUid = 10001;

    static class User {
        String id, name, pass, mobile = "", icon = "", openid;
        int isEdit = 1, isqq, points;
        boolean shared;
        final Set<String> likes = new LinkedHashSet<>(); // "type:id", oldest first
        final TreeSet<String> signDays = new TreeSet<>();
        final Set<String> awarded = new HashSet<>();
        final Map<String, String> gifts = new LinkedHashMap<>(); // gift_id -> code
        final List<JSONObject> log = new ArrayList<>();
    }

    static class Req {
        HttpExchange ex;
        String path, sid;
        User user;
        final Map<String, String> q = new LinkedHashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
    }

    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).base());
    }

    private ApiServer(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        String text = new String(readAll(ApiServer.class.getResourceAsStream("/apistub/seed.json")), StandardCharsets.UTF_8);
        for (String dir : new String[] {"img", "update", "news"}) {
            text = text.replace("\"/" + dir + "/", "\"" + base + "/" + dir + "/");
        }
        seed = JSON.parseObject(text);
        for (JSONObject g : list("gifts")) {
            stock.put(g.getString("gift_id"), new ArrayList<>(g.getJSONArray("codes").toJavaList(String.class)));
        }
        server.createContext("/", this);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String base() {
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            synchronized (this) {
                route(parse(ex));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // the reply had already begun
            }
        } finally {
            ex.close();
        }
    }

    private void route(Req r) throws IOException {
        String p = r.path, page = pageId(r);
        if (p.startsWith("/img/")) {
            send(r.ex, 200, "image/png", png(solid(p)));
        } else if (p.startsWith("/icon/") && icons.containsKey(p)) {
            byte[] b = icons.get(p);
            String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(b));
            send(r.ex, 200, type == null ? "application/octet-stream" : type, b);
        } else if (p.equals("/amGame/validationCode")) {
            send(r.ex, 200, "image/png", png(captcha(r)));
        } else if (p.matches("/update/android(_alpha|_beta)?\\.xml")) {
            JSONObject u = seed.getJSONObject("update");
            String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<info><versionCode>" + u.get("versionCode")
                    + "</versionCode><versionName>" + u.get("versionName") + "</versionName><url>" + u.get("url")
                    + "</url><description>" + u.get("description") + "</description></info>\n";
            send(r.ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
        } else if (p.equals("/update/itmo.apk")) {
            send(r.ex, 200, "application/vnd.android.package-archive", "placeholder apk\n".getBytes(StandardCharsets.UTF_8));
        } else if (page != null && post(page) != null) {
            JSONObject post = post(page);
            String html = "<html><head><meta charset=\"utf-8\"><title>" + post.getString("title") + "</title></head><body><h1>"
                    + post.getString("title") + "</h1>" + String.join("", post.getJSONArray("pages").toJavaList(String.class))
                    + "</body></html>";
            send(r.ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        } else {
            JSONObject o = reply(r);
            if (o == null) {
                send(r.ex, 404, "text/plain", ("no such path: " + p).getBytes(StandardCharsets.UTF_8));
            } else {
                send(r.ex, 200, "application/json; charset=utf-8", JSON.toJSONString(o).getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private JSONObject reply(Req r) {
        User u = r.user;
        switch (r.path) {
            case "/user/sendCode":
                return sendCode(r, "editpass".equals(q(r, "action")) ? "editpass" : "register");
            case "/user/sendCode2":
                return sendCode(r, "bind");
            case "/user/register": {
                String name = q(r, "username"), pass = q(r, "password"), mobile = q(r, "mobile");
                if (name.isEmpty() || pass.isEmpty()) return st(0, "用户名和密码不能为空");
                if (!pass.equals(q(r, "passwordConfirm"))) return st(0, "两次密码不一致");
                if (byName(name) != null) return st(0, "用户名已存在");
                if (!mobile.isEmpty() && byPhone(mobile) != null) return st(0, "该手机号已注册");
                if (!mobile.isEmpty() && !checkCode("register", mobile, q(r, "mobileCode"))) return st(0, "验证码错误");
                User n = newUser(name);
                n.pass = pass;
                n.mobile = mobile;
                return login(r, n, "注册成功");
            }
            case "/user/login": {
                User n = byPhone(q(r, "username"));
                if (n == null) n = byName(q(r, "username"));
                if (n == null || n.pass == null || !n.pass.equals(q(r, "password"))) return st(0, "用户名或密码错误");
                return login(r, n, "登录成功");
            }
            case "/user/qq":
            case "/user/weixin": {
                boolean qq = r.path.equals("/user/qq");
                if (q(r, "openid").isEmpty()) return st(0, "登录失败");
                String openid = (qq ? "qq:" : "wx:") + q(r, "openid");
                User n = null;
                for (User x : users.values()) if (openid.equals(x.openid)) n = x;
                if (n == null) {
                    String nick = q(r, "nickname");
                    n = newUser(nick.isEmpty() || byName(nick) != null ? nick + nextUid : nick);
                    n.openid = openid;
                    n.isqq = qq ? 1 : 2;
                    n.icon = q(r, "figureurl");
                }
                return login(r, n, "登录成功");
            }
            case "/user/init":
                return u == null ? st(-1, "未登录") : userJson(u, 1, "ok");
            case "/user/logout":
                if (u == null) return st(-1, "未登录");
                sessions.remove(r.sid);
                return st(1, "退出成功");
            case "/user/pointDetail": {
                if (u == null) return st(-1, "请先登录");
                JSONObject d = new JSONObject();
                d.put("signin", u.signDays.contains(LocalDate.now().toString()) ? 1 : -1);
                d.put("point", String.valueOf(u.points));
                List<JSONObject> log = new ArrayList<>(u.log);
                Collections.reverse(log);
                d.put("logList", log);
                return put(st(2, "ok"), "data", d);
            }
            case "/user/editname": {
                String name = q(r, "username");
                if (u == null) return st(-1, "请先登录");
                if (u.isEdit == 0) return st(0, "用户名只能修改一次");
                if (name.isEmpty()) return st(0, "用户名不能为空");
                User other = byName(name);
                if (other != null && other != u) return st(0, "用户名已存在");
                u.name = name;
                u.isEdit = 0;
                return userJson(u, 1, "修改成功");
            }
            case "/user/changeIcon": {
                if (u == null) return st(-1, "请先登录");
                byte[] file = r.files.get("file");
                if (file == null || file.length == 0) return st(0, "请选择图片");
                String path = "/icon/" + u.id + "-" + (icons.size() + 1);
                icons.put(path, file);
                u.icon = base + path;
                return put(st(1, "上传成功"), "icon", u.icon);
            }
            case "/user/password":
                if (u == null) return st(-1, "请先登录");
                if (u.pass == null || !u.pass.equals(q(r, "old"))) return st(0, "原密码错误");
                if (q(r, "pwd").isEmpty() || !q(r, "pwd").equals(q(r, "cpwd"))) return st(0, "两次密码不一致");
                u.pass = q(r, "pwd");
                return st(1, "修改成功");
            case "/user/forgetPassword": {
                User n = byPhone(q(r, "phone"));
                if (n == null) return dataList(st(0, "该手机号未注册"));
                if (q(r, "password").isEmpty()) return dataList(st(0, "密码不能为空"));
                if (!checkCode("editpass", q(r, "phone"), q(r, "mobileCode"))) return dataList(st(0, "验证码错误"));
                n.pass = q(r, "password");
                return dataList(st(1, "密码已重置"));
            }
            case "/user/bindphone": {
                String phone = q(r, "phone");
                if (u == null) return dataList(st(-1, "请先登录"));
                User other = byPhone(phone);
                if (other != null && other != u) return dataList(st(0, "该手机号已被绑定"));
                if (!checkCode("bind", phone, q(r, "mobileCode"))) return dataList(st(0, "验证码错误"));
                u.mobile = phone;
                return dataList(st(1, "绑定成功"));
            }
            case "/user/like": {
                if (u == null) return st(-1, "请先登录");
                String key = q(r, "type") + ":" + q(r, "id");
                if (u.likes.remove(key)) return st(0, "已取消收藏");
                u.likes.add(key);
                return st(1, "收藏成功");
            }
            case "/user/islike":
                if (u == null) return st(-1, "未登录");
                return u.likes.contains(q(r, "type") + ":" + q(r, "id")) ? st(1, "已收藏") : st(0, "未收藏");
            case "/user/likelist": {
                List<JSONObject> liked = new ArrayList<>();
                if (u == null) return pageReply(st(-1, "请先登录"), liked, num(r, "pageIndex"), num(r, "pageSize"));
                String prefix = q(r, "type") + ":";
                for (String key : new ArrayList<>(u.likes)) {
                    if (!key.startsWith(prefix)) continue;
                    String id = key.substring(prefix.length());
                    JSONObject item = prefix.equals("game:") ? game(id) : postJson(post(id));
                    if (item != null) liked.add(0, item);
                }
                return pageReply(st(1, "ok"), liked, num(r, "pageIndex"), num(r, "pageSize"));
            }
            case "/user/userMissionList": {
                JSONArray tasks = new JSONArray();
                if (u == null) return put(st(-1, "请先登录"), "data", tasks);
                for (JSONObject t : list("tasks")) {
                    JSONObject o = (JSONObject) t.clone();
                    o.remove("rule");
                    o.put("status", u.awarded.contains(t.getString("mid")) ? 2 : done(u, t.getString("rule")) ? 1 : 0);
                    tasks.add(o);
                }
                return put(st(1, "ok"), "data", tasks);
            }
            case "/user/getAward": {
                if (u == null) return st(-1, "请先登录");
                for (JSONObject t : list("tasks")) {
                    if (!t.getString("mid").equals(q(r, "mid"))) continue;
                    if (u.awarded.contains(t.getString("mid"))) return st(0, "奖励已领取");
                    if (!done(u, t.getString("rule"))) return st(0, "任务未完成");
                    u.awarded.add(t.getString("mid"));
                    addPoints(u, t.getIntValue("award"), "完成任务: " + t.getString("mname"));
                    return st(1, "领取成功, +" + t.getString("award") + "爱萌币");
                }
                return st(0, "任务不存在");
            }
            case "/user/shareThis":
                if (u == null) return st(-1, "请先登录");
                u.shared = true;
                return st(1, "ok");
            case "/user/regchannel":
                return dataList(st(1, "ok"));
            case "/signin": {
                if (u == null) return st(-1, "请先登录");
                if (!u.signDays.add(LocalDate.now().toString())) return st(2, "今天已经签到过了");
                addPoints(u, seed.getIntValue("signinAward"), "每日签到");
                return st(2, "ok");
            }
            case "/signin/log":
                if (u == null) return put(st(-1, "请先登录"), "dataList", new JSONArray());
                return put(u.signDays.isEmpty() ? st(-2, "暂无签到记录") : st(2, "ok"), "dataList", new ArrayList<>(u.signDays));
            case "/user/libao": {
                List<JSONObject> rows = new ArrayList<>();
                String type = q(r, "type");
                if (type.equals("myself")) {
                    if (u == null) return put(st(-1, "请先登录"), "data", new JSONArray());
                    for (String id : u.gifts.keySet()) rows.add(giftJson(gift(id), u));
                } else {
                    Set<String> installed = installed(r);
                    for (JSONObject game : list("games")) {
                        List<JSONObject> gifts = giftsOf(game.getString("id"));
                        if (!gifts.isEmpty() && (!type.equals("install") || installed.contains(game.getString("id")))) {
                            rows.add(giftJson(gifts.get(0), u));
                        }
                    }
                }
                rows = page(rows, num(r, "pageIndex"), num(r, "pageSize"));
                // a page past the last carries no data array: the app reads that as the list's end
                return rows.isEmpty() ? st(1, "没有更多礼包") : put(st(1, "ok"), "data", rows);
            }
            case "/user/libaoone": {
                JSONObject g = gift(q(r, "id"));
                if (g == null) return st(0, "礼包不存在");
                return put(st(1, "ok"), "data", put(new JSONObject(), "libao", giftJson(g, u)));
            }
            case "/user/libaodetail": {
                JSONObject game = game(q(r, "id"));
                if (game == null) return st(0, "游戏不存在");
                List<JSONObject> gifts = new ArrayList<>();
                for (JSONObject g : giftsOf(game.getString("id"))) gifts.add(giftJson(g, u));
                JSONObject d = put(new JSONObject(), "game", game);
                d.put("libao", gifts);
                d.put("is_game", game.getIntValue("is_game"));
                return put(st(1, "ok"), "data", d);
            }
            case "/amGame/getGiftcode": {
                boolean right = captchaOk(r, q(r, "code"));
                JSONObject res = u == null ? st(0, "获取题目失败") : !right ? st(-2, "验证码错误") : claim(u, q(r, "gift_id"));
                if (!res.containsKey("number")) res.put("number", "");
                return put(st(res.getIntValue("status"), res.getString("msg")), "data", put(new JSONObject(), "dataList", res));
            }
            case "/user/libaolingqu20": {
                JSONObject res = u == null ? st(0, "请先登录") : claim(u, q(r, "gift_id"));
                if (!res.containsKey("number")) res.put("number", "");
                return res;
            }
            case "/amGame/list": {
                JSONObject d = new JSONObject();
                List<JSONObject> posts = new ArrayList<>(), gifts = new ArrayList<>();
                for (JSONObject p : list("posts")) posts.add(postJson(p));
                for (JSONObject g : list("gifts")) gifts.add(giftJson(g, u));
                posts = page(posts, num(r, "page"), num(r, "limit"));
                d.put("carouselList", seed.getJSONArray("carousel"));
                d.put("carouselNum", String.valueOf(seed.getJSONArray("carousel").size()));
                d.put("postsList", posts);
                d.put("postsNum", String.valueOf(posts.size()));
                d.put("giftlList", gifts);
                d.put("giftlNum", String.valueOf(gifts.size()));
                return dataList(st(1, "ok"), d);
            }
            case "/game/desktop_129":
            case "/game/version_129": {
                Set<String> packages = r.path.equals("/game/version_129") ? installed(r) : r.q.keySet();
                List<JSONObject> games = new ArrayList<>();
                for (JSONObject game : list("games")) if (packages.contains(game.getString("id"))) games.add(game);
                return dataList(st(1, "ok"), games);
            }
            case "/game/activitycolumn":
                return put(st(1, "ok"), "datas", page(list("columns"), num(r, "page"), num(r, "limit")));
            case "/keyword/show_128": {
                List<String> words = seed.getJSONArray("keywords").toJavaList(String.class);
                int n = num(r, "num") > 0 ? Math.min(num(r, "num"), words.size()) : words.size();
                return dataList(st(1, "ok"), put(new JSONObject(), "game", words.subList(0, n)));
            }
            case "/news/list_131":
            case "/news/list_200": {
                Set<String> types = new HashSet<>();
                for (String t : q(r, "type").split(",")) if (!t.trim().isEmpty()) types.add(t.trim());
                List<JSONObject> posts = new ArrayList<>();
                for (JSONObject p : list("posts")) if (types.isEmpty() || types.contains(p.getString("type"))) posts.add(postJson(p));
                return pageReply(st(1, "ok"), posts, num(r, "pageIndex"), num(r, "pageSize"));
            }
            case "/news/view": {
                JSONObject p = post(q(r, "post_id"));
                int page = num(r, "page") < 1 ? 1 : num(r, "page");
                if (p == null || page > p.getJSONArray("pages").size()) return put(st(0, "没有更多内容"), "cmd", "0");
                JSONObject a = new JSONObject();
                a.put("title", p.getString("title"));
                a.put("icon", p.getString("icon"));
                a.put("from", p.getString("from"));
                a.put("create_time", p.getString("time"));
                a.put("content", p.getJSONArray("pages").getString(page - 1));
                a.put("total", p.getJSONArray("pages").size());
                a.put("page", page);
                List<JSONObject> other = new ArrayList<>();
                for (JSONObject o : list("posts")) {
                    if (other.size() < 3 && o != p && o.getString("type").equals(p.getString("type"))) {
                        JSONObject ad = put(new JSONObject(), "id", o.getString("post_id"));
                        ad.put("type", o.getString("type"));
                        ad.put("title", o.getString("title"));
                        ad.put("img", o.getString("icon"));
                        ad.put("create_time", o.getString("time"));
                        other.add(ad);
                    }
                }
                a.put("other", other);
                return put(put(st(1, "ok"), "cmd", "1"), "article", a);
            }
            case "/search/all_129": {
                String key = q(r, "key").toLowerCase();
                List<JSONObject> posts = new ArrayList<>(), gifts = new ArrayList<>();
                for (JSONObject p : list("posts")) if (p.getString("title").toLowerCase().contains(key)) posts.add(postJson(p));
                for (JSONObject g : list("gifts")) {
                    JSONObject o = giftJson(g, u);
                    if ((o.getString("name") + "\n" + o.getString("gamename")).toLowerCase().contains(key)) gifts.add(o);
                }
                JSONObject d = new JSONObject();
                d.put("postNum", String.valueOf(posts.size()));
                d.put("libaoNum", String.valueOf(gifts.size()));
                d.put("postList", page(posts, num(r, "pageIndex"), num(r, "pageSize")));
                d.put("libaoList", page(gifts, num(r, "pageIndex"), num(r, "pageSize")));
                return dataList(st(1, "ok"), d);
            }
            case "/strategy/momozx": {
                JSONObject ad = seed.getJSONObject("adverts").getJSONObject(q(r, "type"));
                return ad == null ? st(0, "没有广告") : put((JSONObject) ad.clone(), "status", 1);
            }
            case "/makeGame/list_002":
                return dataList(st(1, "ok"), page(list("appointments"), num(r, "page"), num(r, "limit")));
            case "/message/feedback": {
                List<JSONObject> all = feedback.containsKey(q(r, "device_id")) ? feedback.get(q(r, "device_id")) : new ArrayList<JSONObject>();
                // page counts the newest messages the caller already shows; the chunk before them is answered.
                int end = Math.max(0, all.size() - Math.max(0, num(r, "page")));
                int start = num(r, "limit") > 0 ? Math.max(0, end - num(r, "limit")) : 0;
                return dataList(st(1, "ok"), new ArrayList<>(all.subList(start, end)));
            }
            case "/message/addfeedback": {
                String device = q(r, "device_id"), content = q(r, "content");
                if (device.isEmpty() || content.isEmpty()) return dataList(st(0, "内容不能为空"));
                if (!feedback.containsKey(device)) feedback.put(device, new ArrayList<JSONObject>());
                feedback.get(device).add(put(put(new JSONObject(), "content", content), "is_reply", 0));
                feedback.get(device).add(put(put(new JSONObject(), "content", seed.getString("feedbackReply")), "is_reply", 1));
                return dataList(st(1, "发送成功"));
            }
            default:
                return null;
        }
    }

    private JSONObject sendCode(Req r, String purpose) {
        String phone = q(r, "mobile");
        if (!purpose.equals("bind")) {
            // The app replaces its stored cookies with this reply's, so the session goes back (or starts).
            cookie(r, r.sid != null ? r.sid : newSession(""));
        }
        if (!phone.matches("1\\d{10}")) return st(0, "手机号格式不正确");
        if (purpose.equals("register") && byPhone(phone) != null) return st(0, "该手机号已注册");
        if (purpose.equals("editpass") && byPhone(phone) == null) return st(0, "该手机号未注册");
        if (purpose.equals("bind") && r.user == null) return st(0, "请先登录");
        if (purpose.equals("bind") && byPhone(phone) != null) return st(0, "该手机号已被绑定");
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(purpose + ":" + phone, code);
        System.out.println("code for " + phone + ": " + code);
        return st(1, "验证码已发送");
    }

    private boolean checkCode(String purpose, String phone, String code) {
        String want = smsCodes.get(purpose + ":" + phone);
        if (want == null || !want.equals(code)) return false;
        smsCodes.remove(purpose + ":" + phone);
        return true;
    }

    private JSONObject login(Req r, User u, String msg) {
        cookie(r, newSession(u.id));
        return userJson(u, 1, msg);
    }

    private String newSession(String userId) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sid = new StringBuilder();
        for (byte x : b) sid.append(String.format("%02x", x));
        sessions.put(sid.toString(), userId);
        return sid.toString();
    }

    private void cookie(Req r, String sid) {
        r.ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + sid + "; Path=/");
    }

    private User newUser(String name) {
        User u = new User();
        u.id = String.valueOf(nextUid++);
        u.name = name;
        users.put(u.id, u);
        return u;
    }

    private User byName(String name) {
        for (User u : users.values()) if (u.name.equals(name)) return u;
        return null;
    }

    private User byPhone(String phone) {
        for (User u : users.values()) if (!phone.isEmpty() && u.mobile.equals(phone)) return u;
        return null;
    }

    private JSONObject userJson(User u, int status, String msg) {
        JSONObject o = st(status, msg);
        o.put("uid", u.id);
        o.put("user_id", u.id);
        o.put("username", u.name);
        o.put("icon", u.icon);
        o.put("mobile", u.mobile);
        o.put("is_edit", u.isEdit);
        o.put("isqq", u.isqq);
        o.put("bindState", !u.mobile.isEmpty());
        return o;
    }

    private void addPoints(User u, int n, String description) {
        u.points += n;
        JSONObject e = put(new JSONObject(), "description", description);
        e.put("change", "+" + n);
        e.put("point", String.valueOf(u.points));
        u.log.add(e);
    }

    private static boolean done(User u, String rule) {
        switch (rule) {
            case "signin": return !u.signDays.isEmpty();
            case "share": return u.shared;
            case "phone": return !u.mobile.isEmpty();
            case "gift": return !u.gifts.isEmpty();
            case "like": return !u.likes.isEmpty();
            default: return false;
        }
    }

    private JSONObject claim(User u, String giftId) {
        JSONObject g = gift(giftId);
        if (g == null) return st(-2, "礼包不存在");
        String code = u.gifts.get(giftId);
        if (code == null) {
            if (ended(g)) return st(-2, "礼包已过期");
            if (stock.get(giftId).isEmpty()) return st(-2, "礼包已领完");
            code = stock.get(giftId).remove(0);
            u.gifts.put(giftId, code);
        }
        return put(st(1, "领取成功"), "number", code);
    }

    /** Captcha answers are kept under each key the caller can be known by: session, device, address. */
    private List<String> callerKeys(Req r) {
        List<String> keys = new ArrayList<>();
        if (r.sid != null) keys.add("sid:" + r.sid);
        if (!q(r, "device_id").isEmpty()) keys.add("dev:" + q(r, "device_id"));
        keys.add("ip:" + r.ex.getRemoteAddress().getAddress().getHostAddress());
        return keys;
    }

    private boolean captchaOk(Req r, String code) {
        List<String> keys = callerKeys(r);
        String want = null;
        for (Map.Entry<String, String> e : captchas.entrySet()) if (keys.contains(e.getKey())) want = e.getValue();
        captchas.keySet().removeAll(keys);
        return want != null && want.equals(code.trim());
    }

    private BufferedImage captcha(Req r) {
        String answer = String.format("%04d", random.nextInt(10000));
        for (String key : callerKeys(r)) {
            captchas.remove(key);
            captchas.put(key, answer);
        }
        System.out.println("captcha: " + answer);
        BufferedImage img = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 80, 30);
        for (int i = 0; i < 4; i++) {
            g.setColor(new Color(random.nextInt(100), random.nextInt(100), 80 + random.nextInt(120)));
            int x = 6 + i * 18, y = 3 + random.nextInt(4), bits = DIGITS[answer.charAt(i) - '0'];
            for (int s = 0; s < 7; s++) {
                if ((bits >> s & 1) != 0) g.fillRect(x + SEGMENTS[s][0], y + SEGMENTS[s][1], SEGMENTS[s][2], SEGMENTS[s][3]);
            }
        }
        g.setColor(Color.LIGHT_GRAY);
        for (int i = 0; i < 4; i++) g.drawLine(random.nextInt(80), random.nextInt(30), random.nextInt(80), random.nextInt(30));
        g.dispose();
        return img;
    }

    private static BufferedImage solid(String name) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        return img;
    }

    private static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // --- seed content ---

    private List<JSONObject> list(String key) {
        return seed.getJSONArray(key).toJavaList(JSONObject.class);
    }

    private JSONObject find(String list, String idKey, String id) {
        for (JSONObject o : list(list)) if (o.getString(idKey).equals(id)) return o;
        return null;
    }

    private JSONObject game(String id) {
        return find("games", "id", id);
    }

    private JSONObject gift(String id) {
        return find("gifts", "gift_id", id);
    }

    private JSONObject post(String id) {
        return find("posts", "post_id", id);
    }

    /** The post a page address shows: /news/html?post_id=ID, or a column's plain /news/ID.html. */
    private String pageId(Req r) {
        return r.path.equals("/news/html") ? q(r, "post_id") : r.path.matches("/news/\\d+\\.html") ? r.path.replaceAll("\\D", "") : null;
    }

    private List<JSONObject> giftsOf(String gameId) {
        List<JSONObject> gifts = new ArrayList<>();
        for (JSONObject g : list("gifts")) if (g.getString("game").equals(gameId)) gifts.add(g);
        return gifts;
    }

    private static boolean ended(JSONObject gift) {
        return gift.getString("end_time").compareTo(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())) < 0;
    }

    /** A gift as the app's UserGiftModel reads it, with the caller's own code and status (1 claimed, 0 ended, 2 open). */
    private JSONObject giftJson(JSONObject g, User u) {
        JSONObject game = game(g.getString("game"));
        JSONObject o = new JSONObject();
        for (String k : new String[] {"gift_id", "name", "description", "start_time", "end_time"}) o.put(k, g.get(k));
        o.put("gamename", game.get("name"));
        o.put("cover", game.get("cover"));
        o.put("icon", game.get("cover"));
        o.put("is_game", game.getString("is_game"));
        o.put("android_app_id", game.get("id"));
        o.put("num", String.valueOf(giftsOf(game.getString("id")).size()));
        o.put("count", g.getJSONArray("codes").size());
        o.put("surplus", stock.get(g.getString("gift_id")).size());
        String number = u == null ? null : u.gifts.get(g.getString("gift_id"));
        o.put("number", number == null ? "" : number);
        o.put("status", number != null ? 1 : ended(g) ? 0 : 2);
        return o;
    }

    private JSONObject postJson(JSONObject p) {
        if (p == null) return null;
        JSONObject o = new JSONObject();
        for (String k : new String[] {"post_id", "title", "icon", "time", "category", "type", "score"}) o.put(k, p.get(k));
        o.put("detail_url", base + "/news/html?post_id=" + p.getString("post_id"));
        return o;
    }

    private static Set<String> installed(Req r) {
        Set<String> packages = new HashSet<>();
        String data = r.q.get("data");
        if (data != null && data.trim().startsWith("[")) {
            for (Object o : JSON.parseArray(data)) packages.add(((JSONObject) o).getString("packageName"));
        }
        return packages;
    }

    // --- reply helpers ---

    private static JSONObject st(int status, String msg) {
        JSONObject o = new JSONObject();
        o.put("status", status);
        o.put("msg", msg);
        return o;
    }

    private static JSONObject put(JSONObject o, String key, Object value) {
        o.put(key, value);
        return o;
    }

    /** {status, msg, data: {dataList: inner}} where the app reads data.dataList.{status, msg}. */
    private static JSONObject dataList(JSONObject inner) {
        return dataList(st(inner.getIntValue("status"), inner.getString("msg")), inner);
    }

    private static JSONObject dataList(JSONObject o, Object list) {
        return put(o, "data", put(new JSONObject(), "dataList", list));
    }

    private static JSONObject pageReply(JSONObject o, List<JSONObject> all, int index, int size) {
        JSONObject d = put(new JSONObject(), "dataList", page(all, index, size));
        d.put("pageIndex", index);
        d.put("pageSize", size);
        return put(o, "data", d);
    }

    /** Page index counts from 1; a size of 0 or less gives everything. */
    private static <T> List<T> page(List<T> all, int index, int size) {
        if (size <= 0) return all;
        int from = (Math.max(index, 1) - 1) * size;
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static String q(Req r, String name) {
        String v = r.q.get(name);
        return v == null ? "" : v.trim();
    }

    private static int num(Req r, String name) {
        try {
            return Integer.parseInt(q(r, name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // --- HTTP ---

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.ex = ex;
        r.path = ex.getRequestURI().getPath().replaceAll("(.)/+$", "$1");
        form(ex.getRequestURI().getRawQuery(), r.q);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), r);
        } else {
            form(new String(body, StandardCharsets.UTF_8), r.q);
        }
        String sid = null;
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", new ArrayList<String>())) {
            for (String c : header.split(";")) {
                int i = c.indexOf('=');
                if (i > 0 && c.substring(0, i).trim().equals(COOKIE)) sid = c.substring(i + 1).trim();
            }
        }
        r.sid = sid != null && sessions.containsKey(sid) ? sid : null;
        r.user = r.sid == null ? null : users.get(sessions.get(r.sid));
        return r;
    }

    private static void form(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            if (!k.isEmpty()) into.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private static void multipart(byte[] body, String boundary, Req r) {
        String s = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : s.split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher m = PART_NAME.matcher(h < 0 ? "" : part.substring(0, h));
            if (!m.find()) continue;
            String data = part.substring(h + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, h).contains("filename=")) {
                r.files.put(m.group(1), bytes);
            } else {
                r.q.put(m.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1;) out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }
}
