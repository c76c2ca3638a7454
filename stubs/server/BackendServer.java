// Stand-in for the app's backend: a small working replacement of its REST server (JDK only), for
// local runs and tests. Accounts, tokens, the child's profile, lessons, progress, gifts, favourite
// songs, devices and env-check reports live in one JSON data file that is rewritten on each change.
// Answers use the app's shape {code, msg, data}; code 200 is success, 499 means "log in again".
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class BackendServer {
    interface Route { Object handle(Req r) throws Exception; }

    /** An answer with the app's error code (499 = not logged in, others carry a message). */
    static final class Refused extends RuntimeException {
        final int code;
        Refused(int code, String msg) { super(msg); this.code = code; }
    }

    private static final long CODE_TTL_MS = 10 * 60 * 1000;
    private final HttpServer http;
    private final Path dataFile;
    final Path filesDir;
    final Map<String, Object> state;
    final List<Map<String, Object>> lessons = new ArrayList<>();
    private final Map<String, String[]> smsCodes = new HashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    @SuppressWarnings("unchecked")
    private BackendServer(int port, Path dataFile) throws IOException {
        this.dataFile = dataFile;
        this.filesDir = dataFile.toAbsolutePath().getParent().resolve("files");
        this.state = (Map<String, Object>) Json.parse(Files.readString(dataFile));
        for (Object lv : list(state.get("levels"))) {
            for (Object un : list(map(lv).get("units"))) {
                int n = 0;
                for (Object title : list(map(un).get("lessons"))) {
                    int level = num(map(lv).get("level")), unit = num(map(un).get("unit"));
                    lessons.add(m("cid", level + "_" + unit + "_" + (++n), "level", level, "unit", unit, "lesson", n,
                            "title", title, "unitTitle", map(un).get("title"), "levelName", map(lv).get("name"), "index", lessons.size()));
                    if (state.get("roomScenes") != null) lessons.get(lessons.size() - 1).put("scenes", map(state.get("roomScenes")).get(level + "_" + unit + "_" + n));
                }
            }
        }
        makeFiles();
        registerRoutes();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public static BackendServer start(int port, Path dataFile) throws IOException {
        return new BackendServer(port, dataFile);
    }

    public int port() { return http.getAddress().getPort(); }

    /** The base URL the app must use: the server root, so "x/y" and "/x/y" paths land the same. */
    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() { http.stop(0); }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/data/backend.json");
        BackendServer s = start(port, data);
        System.out.println("backend stand-in listening on port " + s.port() + " (base URL " + s.baseUrl() + ", data " + data + ")");
    }

    // ---- request plumbing ----

    final class Req {
        final HttpExchange ex;
        final String path;
        final byte[] body;
        final Map<String, String> params = new LinkedHashMap<>();

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            this.path = ex.getRequestURI().getRawPath().replaceAll("/+", "/").replaceFirst("^/", "");
            this.body = ex.getRequestBody().readAllBytes();
            parseForm(ex.getRequestURI().getRawQuery());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (type.contains("x-www-form-urlencoded")) parseForm(text);
            else if (text.startsWith("{") && !type.contains("multipart")) {
                for (Map.Entry<String, Object> e : map(Json.parse(text)).entrySet()) {
                    if (e.getValue() != null) params.put(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        }

        private void parseForm(String q) {
            if (q == null || q.isEmpty()) return;
            for (String pair : q.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                params.put(URLDecoder.decode(k, StandardCharsets.UTF_8).trim(),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }

        /** The first of the given parameter names that the request carries. */
        String p(String... names) {
            for (String n : names) if (params.get(n) != null) return params.get(n);
            return null;
        }

        String need(String... names) {
            String v = p(names);
            if (v == null || v.isEmpty()) throw new Refused(400, "缺少参数 " + names[0]);
            return v;
        }

        long n(String name, long def) {
            String v = p(name);
            try {
                return v == null || v.isEmpty() ? def : (long) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                throw new Refused(400, "参数错误 " + name);
            }
        }

        String header(String name) { return ex.getRequestHeaders().getFirst(name); }

        String base() {
            String host = header("Host");
            return "http://" + (host != null ? host : "127.0.0.1:" + port()) + "/";
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Req r = new Req(ex);
            if (r.path.startsWith("files/") && !routes.containsKey(r.path)) { sendFile(ex, r.path.substring(6)); return; }
            Route route = routes.get(r.path);
            if (route == null) { send(ex, 404, "application/json", Json.write(m("code", 404, "msg", "no such endpoint: " + r.path)).getBytes(StandardCharsets.UTF_8)); return; }
            Object out;
            synchronized (this) {
                try {
                    out = route.handle(r);
                } catch (Refused e) {
                    out = m("code", e.code, "msg", e.getMessage());
                }
            }
            send(ex, 200, "application/json; charset=utf-8", Json.write(out).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json", Json.write(m("code", 500, "msg", String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    private void sendFile(HttpExchange ex, String rel) throws IOException {
        Path f = filesDir.resolve(URLDecoder.decode(rel, StandardCharsets.UTF_8)).normalize();
        if (!f.startsWith(filesDir) || !Files.isRegularFile(f)) { send(ex, 404, "text/plain", "not found".getBytes()); return; }
        String name = f.getFileName().toString();
        String ext = name.substring(name.lastIndexOf('.') + 1);
        Map<String, String> types = Map.of("mp3", "audio/mpeg", "zip", "application/zip", "pdf", "application/pdf",
                "json", "application/json", "mp4", "video/mp4", "png", "image/png", "jpg", "image/jpeg", "lrc", "text/plain; charset=utf-8");
        send(ex, 200, types.getOrDefault(ext, "application/octet-stream"), Files.readAllBytes(f));
    }

    void save() {
        try {
            Path tmp = dataFile.resolveSibling(dataFile.getFileName() + ".tmp");
            Files.writeString(tmp, Json.write(state));
            Files.move(tmp, dataFile, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE); // readers never find it missing
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + dataFile, e);
        }
    }

    // ---- small helpers ----

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) out.put((String) kv[i], kv[i + 1]);
        return out;
    }

    /** The app's success answer, {code:200, msg:"ok", data}. */
    static Map<String, Object> ok(Object data) { return m("code", 200, "msg", "ok", "data", data); }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) { return (Map<String, Object>) o; }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object o) { return (List<Object>) o; }

    static int num(Object o) { return o == null ? 0 : ((Number) o).intValue(); }

    Map<String, Object> sub(Map<String, Object> owner, String key) {
        return map(owner.computeIfAbsent(key, k -> new LinkedHashMap<String, Object>()));
    }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    private static String sha256(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    // ---- accounts and tokens ----

    Map<String, Object> user(Req r) {
        String token = r.p("token");
        if (token == null) token = r.header("token");
        String auth = r.header("Authorization");
        if (token == null && auth != null) token = auth.replaceFirst("^Bearer ", "");
        Map<String, Object> t = token == null ? null : map(sub(state, "tokens").get(token));
        Map<String, Object> u = t == null ? null : map(sub(state, "users").get(t.get("uid")));
        if (u == null) throw new Refused(499, "登录已失效，请重新登录");
        return u;
    }

    String phoneKey(Req r) {
        String phone = r.need("phone", "phoneNum");
        String cc = r.p("countryCode", "country_code");
        cc = cc == null || cc.isEmpty() ? "86" : cc.replace("+", "");
        for (Object c : list(state.get("countries"))) {
            if (cc.equals(map(c).get("code"))) {
                if (!phone.matches((String) map(c).get("preg"))) throw new Refused(400, "请输入正确的手机号");
                return cc + "-" + phone;
            }
        }
        throw new Refused(400, "不支持的国家或地区");
    }

    void checkCode(Req r, boolean consume) {
        String key = phoneKey(r);
        String[] sent = smsCodes.get(key);
        String vcode = r.need("vcode");
        if (sent == null || Long.parseLong(sent[1]) < System.currentTimeMillis() || !sent[0].equals(vcode)) {
            throw new Refused(400, "验证码错误");
        }
        if (consume) smsCodes.remove(key);
    }

    Map<String, Object> findUser(String key) {
        for (Object u : sub(state, "users").values()) if (key.equals(map(u).get("phoneKey"))) return map(u);
        return null;
    }

    Map<String, Object> newUser(String key) {
        int id = num(state.get("nextId"));
        state.put("nextId", (long) id + 1);
        Map<String, Object> u = m("id", (long) id, "phoneKey", key, "gender", "", "enName", "", "birth", 0L, "photo", "",
                "stars", 0L, "integrals", 0L, "grapes", 0L, "level", 1L, "lessons", m(), "gifts", m(), "lessonGifts", m(),
                "favs", new ArrayList<>(), "devices", m(), "envChecks", new ArrayList<>());
        Object plan = map(state.getOrDefault("fixedPlans", m())).get(key); // the page of the lesson plan the account follows
        if (plan != null) u.put("fixedPlan", plan);
        sub(state, "users").put(String.valueOf(id), u);
        return u;
    }

    /** Signs the user in on the calling device and answers the app's login result. */
    Map<String, Object> login(Req r, Map<String, Object> u, boolean existed) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        String ua = String.valueOf(r.header("User-Agent"));
        String uuid = r.p("deviceUUID", "uuid", "openudid");
        if (uuid == null || uuid.isEmpty()) uuid = "ua-" + Integer.toHexString(ua.hashCode());
        String[] uaParts = ua.split("/");
        String name = uaParts.length > 4 ? uaParts[4] + " " + uaParts[3] : ua;
        Map<String, Object> dev = map(sub(u, "devices").computeIfAbsent(uuid, k -> m("deviceName", name, "firstLoginTime", now(), "uuid", k)));
        dev.put("lastLoginTime", now());
        sub(state, "tokens").put(token, m("uid", String.valueOf(u.get("id")), "device", uuid));
        save();
        Map<String, Object> data = m("putaoid", u.get("id"), "token", token, "exist", existed, "showPopUp", false);
        Map<String, Object> out = ok(data);
        out.putAll(m("putaoid", u.get("id"), "token", token));
        return out;
    }

    private Object sendCode(Req r) {
        String key = phoneKey(r);
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(key, new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_TTL_MS)});
        // In this stub the code is only printed to the server's console and no SMS is sent,
        // although the answer still says the code was sent; the real endpoint delivers the code to
        // the phone.
        System.out.println("[backend] SMS code for +" + key + ": " + code);
        return m("code", 200, "msg", "验证码已发送", "data", "");
    }

    private Object loginWithCode(Req r) {
        checkCode(r, true);
        Map<String, Object> u = findUser(phoneKey(r));
        return u != null ? login(r, u, true) : login(r, newUser(phoneKey(r)), false);
    }

    private Object loginWithPassword(Req r) throws Exception {
        Map<String, Object> u = findUser(phoneKey(r));
        String pw = r.need("pw");
        if (u == null || u.get("pw") == null || !u.get("pw").equals(sha256(u.get("id") + ":" + pw))) {
            throw new Refused(401, "手机号或密码错误");
        }
        return login(r, u, true);
    }

    private Object setPassword(Req r, boolean mustExist) throws Exception {
        String pw = r.need("pw");
        if (pw.length() < 6) throw new Refused(400, "密码至少6位");
        checkCode(r, true);
        Map<String, Object> u = findUser(phoneKey(r));
        if (u == null && mustExist) throw new Refused(404, "该手机号未注册");
        if (u == null) u = newUser(phoneKey(r));
        u.put("pw", sha256(u.get("id") + ":" + pw));
        save();
        return m("code", 200, "msg", "密码设置成功");
    }

    // ---- lessons and progress ----

    Map<String, Object> lesson(String cid) {
        for (Map<String, Object> l : lessons) if (l.get("cid").equals(cid)) return l;
        throw new Refused(404, "没有这节课: " + cid);
    }

    Map<String, Object> rec(Map<String, Object> u, String cid) { return map(sub(u, "lessons").get(cid)); }

    boolean done(Map<String, Object> u, Map<String, Object> l) {
        Map<String, Object> rec = rec(u, (String) l.get("cid"));
        return rec != null && Boolean.TRUE.equals(rec.get("finished"));
    }

    boolean locked(Map<String, Object> u, Map<String, Object> l) {
        int i = num(l.get("index"));
        return i > 0 && !done(u, lessons.get(i - 1));
    }

    private Map<String, Object> unlockedLesson(Map<String, Object> u, Req r) {
        Map<String, Object> l = lesson(r.need("cid"));
        if (locked(u, l)) throw new Refused(403, "请先完成上一课");
        return l;
    }

    Map<String, Object> next(Map<String, Object> u) {
        for (Map<String, Object> l : lessons) if (!done(u, l)) return l;
        return lessons.get(lessons.size() - 1);
    }

    int learned(Map<String, Object> u) {
        int n = 0;
        for (Map<String, Object> l : lessons) if (done(u, l)) n++;
        return n;
    }

    int stars(Map<String, Object> u, String cid) {
        Map<String, Object> rec = rec(u, cid);
        return rec == null ? 0 : num(rec.get("stars"));
    }

    Map<String, Object> levelOf(int level) {
        for (Object lv : list(state.get("levels"))) if (num(map(lv).get("level")) == level) return map(lv);
        throw new Refused(404, "没有这个级别: " + level);
    }

    boolean levelLocked(Map<String, Object> u, int level) {
        for (Map<String, Object> l : lessons) if (num(l.get("level")) == level) return locked(u, l);
        return true;
    }

    List<Map<String, Object>> unitLessons(int level, int unit) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> l : lessons) if (num(l.get("level")) == level && num(l.get("unit")) == unit) out.add(l);
        if (out.isEmpty()) throw new Refused(404, "没有这个单元: " + level + "-" + unit);
        return out;
    }

    boolean unitDone(Map<String, Object> u, int level, int unit) {
        for (Map<String, Object> l : unitLessons(level, unit)) if (!done(u, l)) return false;
        return true;
    }

    private Object finish(Map<String, Object> u, Map<String, Object> l, int stars, long integrals, long start) {
        Map<String, Object> rec = map(sub(u, "lessons").computeIfAbsent((String) l.get("cid"), k -> m()));
        int old = num(rec.get("stars"));
        rec.putAll(m("finished", true, "stars", (long) Math.max(old, stars), "finishedAt", now()));
        if (start > 0) rec.put("start", start);
        u.put("stars", (long) num(u.get("stars")) + Math.max(0, stars - old));
        u.put("integrals", (long) num(u.get("integrals")) + integrals);
        save();
        return ok(m("cid", l.get("cid"), "stars", rec.get("stars"), "totalStars", u.get("stars"), "learned", learned(u), "nextCid", next(u).get("cid")));
    }

    private Map<String, Object> encourage(Map<String, Object> u) {
        return m("encourageNum", sub(u, "gifts").size(), "integrals", u.get("integrals"), "abilityMedalId", null, "starNum", u.get("stars"),
                "aimStarNum", lessons.size() * 3, "name", u.get("enName"), "encourageListUrl", null, "encourageMedalUrl", null,
                "listLandscape", false, "medalLandscape", false);
    }

    private Object userInfo(Req r) {
        Map<String, Object> u = user(r), n = next(u);
        long birth = num(u.get("birth")) == 0 ? 0 : ((Number) u.get("birth")).longValue();
        String age = birth == 0 ? "" : String.valueOf(Period.between(new Date(birth).toInstant().atZone(ZoneId.systemDefault()).toLocalDate(), LocalDate.now()).getYears());
        String[] phone = String.valueOf(u.get("phoneKey")).split("-", 2);
        int remaining = lessons.size() - learned(u);
        return m("code", 200, "msg", "ok", "gender", u.get("gender"), "nickname", u.get("enName"), "photo", u.get("photo"),
                "eng_name", u.get("enName"), "age", age, "birth", birth, "stars", u.get("stars"), "hasWX", u.get("wxOpenid") == null ? 0 : 1,
                "course_position", m("level", n.get("level"), "unit", n.get("unit"), "lesson", n.get("lesson")),
                "grapes", u.get("grapes"), "remaining", remaining, "phoneNum", phone[1], "showPhoneNum", phone[1], "countryCode", phone[0],
                "learned", learned(u), "pauseButton", 0, "rewards_url", "", "rewards_num", sub(u, "lessonGifts").size(),
                "lessonSchedulingURL", u.get("fixedPlan") == null ? "" : HomeRoutes.page(r, (String) u.get("fixedPlan")), "residueCourseNum", remaining, "showLeaderBoard", false, "leaderBoardPageURL", null,
                "encourageInfo", encourage(u), "showCashback", false, "cashbackURL", null);
    }

    private Object updateProfile(Req r) {
        Map<String, Object> u = user(r);
        for (String[] f : new String[][]{{"gender", "gender"}, {"photoUrl", "photo"}, {"enName", "enName"}}) {
            String v = r.p(f[0]);
            if (v != null && !v.isEmpty()) u.put(f[1], v);
        }
        String birth = r.p("birth");
        if (birth != null && !birth.isEmpty()) {
            try {
                u.put("birth", birth.matches("\\d+") ? Long.parseLong(birth)
                        : LocalDate.parse(birth).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
            } catch (RuntimeException e) {
                throw new Refused(400, "生日格式错误");
            }
        }
        save();
        return m("code", 200, "msg", "保存成功");
    }

    private Object uploadImage(Req r) throws IOException {
        Map<String, Object> u = user(r);
        String type = String.valueOf(r.header("Content-Type"));
        int b = type.indexOf("boundary=");
        if (b < 0) throw new Refused(400, "需要 multipart 上传");
        String boundary = "--" + type.substring(b + 9).replace("\"", "");
        String raw = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : raw.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0 || !part.substring(0, headEnd).contains("name=\"file\"")) continue;
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            String ext = head.contains("image/png") || head.contains(".png\"") ? "png" : "jpg";
            String name = "avatars/" + u.get("id") + "-" + System.currentTimeMillis() + "." + ext;
            Files.createDirectories(filesDir.resolve("avatars"));
            Files.write(filesDir.resolve(name), content.getBytes(StandardCharsets.ISO_8859_1));
            return m("code", 200, "msg", "上传成功", "imageUrl", r.base() + "files/" + name);
        }
        throw new Refused(400, "缺少文件 file");
    }

    private Map<String, Object> pathNode(Map<String, Object> u, Map<String, Object> l, Req r) {
        boolean lock = locked(u, l);
        return m("nodeType", "major", "nodeTitle", l.get("title"), "nodeOpenLessonStep", true, "nodeTypeName", "Lesson " + l.get("lesson"),
                "nodeImageURL", r.base() + "files/images/cover.png", "nodeCidBuyMsg", "", "nodeCidBuyLock", false,
                "nodeDetails", m("lessonCid", l.get("cid"), "lessonLock", lock, "lessonStatus", done(u, l), "lessonStars", stars(u, (String) l.get("cid")),
                        "lessonPreviewStatus", done(u, l), "lessonHomeworkStatus", done(u, l), "lessonMsg", lock ? "请先完成上一课" : "", "lessonMsgType", 0));
    }

    Object schedule(Req r) {
        Map<String, Object> u = user(r), l = lesson(r.need("cid"));
        String cid = (String) l.get("cid"), img = r.base() + "files/images/cover.png";
        Map<String, Object> rec = rec(u, cid);
        boolean lock = locked(u, l), fin = done(u, l);
        String msg = lock ? "请先完成上一课" : "";
        return ok(m("lessonTitle", l.get("title"), "lessonCid", cid, "lessonContentKey", cid, "lessonLocation", l.get("lesson"),
                "lessonContent", List.of(l.get("unitTitle"), l.get("title")), "lessonGiftImgURL", img, "level", l.get("level"),
                "lessonNode", m("nodeMsg", msg, "nodeMsgType", 0, "nodeMsgPhone", "", "nodeType", "major",
                        "nodeGift", m("giftLocked", !fin, "giftImgURL", img, "giftUsed", sub(u, "lessonGifts").containsKey(cid), "giftShow", true,
                                "giftBoxImgURL", img, "giftMsg", fin ? "" : "完成本课即可领取"),
                        "nodePreview", m("previewUrl", r.base() + "files/lessons/" + cid + ".json", "previewName", "Preview", "previewStatus", fin,
                                "previewLandscape", true, "previewLocked", lock, "previewMsg", msg, "previewIntegral", 0),
                        "nodeLesson", m("lessonImgURL", img, "lessonName", l.get("title"), "lessonStatus", fin, "lessonStars", stars(u, cid),
                                "lessonLocked", lock, "lessonSystime", System.currentTimeMillis(), "lessonStartTime", rec == null || rec.get("start") == null ? 0L : ((Number) rec.get("start")).longValue(),
                                "lessonAppointmentURL", "", "lessonLandscape", true, "lessonMsg", msg, "lessonIntegral", 0),
                        "nodeHomework", m("homeworkURL", "", "homeworkName", "Homework", "homeworkStatus", fin, "homeworkGrapes", 0,
                                "homeworkLocked", !fin, "homeworkLandscape", true, "homeworkMsg", fin ? "" : "完成本课后开启", "homeworkIntegral", null),
                        "nodeReport", m("reportUrl", "", "reportName", "Report", "reportStatus", fin, "reportLocked", !fin,
                                "reportLandscape", true, "reportMsg", fin ? "" : "完成本课后开启", "reportStar", stars(u, cid)),
                        "nodeSummary", m("summaryUrl", "", "summaryName", "Summary", "summaryLandscape", true, "summaryLocked", !fin,
                                "summaryStatus", fin, "summaryMsg", fin ? "" : "完成本课后开启"))));
    }

    Object lessonInfo(Req r) {
        Map<String, Object> u = user(r), l = unlockedLesson(u, r);
        String cid = (String) l.get("cid"), files = r.base() + "files/lessons/" + cid;
        Map<String, Object> rec = rec(u, cid);
        Map<String, Object> src = m("lesson", l.get("lesson"), "resourceVersion", 1, "cid", cid, "level", l.get("level"), "status", done(u, l) ? 1 : 0,
                "id", num(l.get("index")) + 1, "unit", l.get("unit"), "jsUrl", null, "image", r.base() + "files/images/cover.png", "loadVideo", "",
                "version", "1", "title", l.get("title"), "startTime", rec == null ? null : rec.get("start"), "resourceUrl", files + ".zip",
                "jsonUrl", files + ".json", "headText", l.get("unitTitle"), "teacherName", null, "coursewareType", LessonContentRoutes.coursewareType(this, cid),
                "videoListUrl", files + "-videos.json", "withXunFeiASR", 0);
        return m("code", 200, "msg", "ok", "lesson", src, "from", r.p("from"), "msgType", null);
    }

    // ---- gifts, songs, devices, settings ----

    private Object giftList(Req r) {
        Map<String, Object> u = user(r);
        List<Object> gifts = new ArrayList<>(), open = new ArrayList<>();
        boolean all = true;
        for (Object lv : list(state.get("levels"))) if (!levelLocked(u, num(map(lv).get("level")))) open.add(map(lv).get("level"));
        for (Object lv : list(state.get("levels"))) {
            int level = num(map(lv).get("level"));
            List<Object> units = new ArrayList<>();
            for (Object un : list(map(lv).get("units"))) {
                int unit = num(map(un).get("unit"));
                boolean claimed = sub(u, "gifts").containsKey(level + "-" + unit);
                all &= claimed;
                List<Object> ls = new ArrayList<>();
                for (Map<String, Object> l : unitLessons(level, unit)) {
                    ls.add(m("lesson", l.get("lesson"), "imageUrl", r.base() + "files/images/cover.png", "locked", !done(u, l), "imageId", l.get("lesson")));
                }
                units.add(m("unit", unit, "imageUrl", r.base() + "files/images/cover.png", "lessons", ls, "level", level, "finish", claimed));
            }
            gifts.add(m("userLevels", open, "units", units, "level", level));
        }
        return m("code", 200, "msg", "ok", "gift", gifts, "isFinish", all);
    }

    private Object saveGift(Req r) {
        Map<String, Object> u = user(r);
        int level = (int) r.n("level", 0), unit = (int) r.n("unit", 0);
        if (!unitDone(u, level, unit)) throw new Refused(403, "完成本单元所有课程后才能领取");
        if (sub(u, "gifts").put(level + "-" + unit, now()) == null) u.put("grapes", (long) num(u.get("grapes")) + 10);
        save();
        return m("code", 200, "msg", "领取成功");
    }

    Map<String, Object> song(Map<String, Object> u, Object s, Req r) {
        Map<String, Object> out = new LinkedHashMap<>(map(s));
        String id = (String) out.get("songId");
        boolean fav = list(u.get("favs")).contains(id);
        out.putAll(m("id", list(state.get("songs")).indexOf(s) + 1, "audioUrl", r.base() + "files/songs/" + id + ".mp3",
                "coverImgUrl", r.base() + "files/images/cover.png", "lrcUrl", r.base() + "files/songs/" + id + ".lrc",
                "collect", fav, "isCollected", fav, "collected", fav));
        return out;
    }

    private Object songList(Req r) {
        Map<String, Object> u = user(r);
        List<Object> out = new ArrayList<>();
        for (int level = 0; level <= list(state.get("levels")).size(); level++) { // the song lists start at level K (0)
            List<Object> songs = new ArrayList<>();
            for (Object s : list(state.get("songs"))) if (num(map(s).get("level")) == level) songs.add(song(u, s, r));
            out.add(m("list", songs, "level", level, "isExpandMember", Boolean.TRUE.equals(u.get("member")), "landscape", false, "buyUrl", ""));
        }
        return ok(out);
    }

    private Object favourites(Req r) {
        Map<String, Object> u = user(r);
        List<Object> out = new ArrayList<>();
        for (Object id : list(u.get("favs"))) {
            for (Object s : list(state.get("songs"))) if (id.equals(map(s).get("songId"))) out.add(song(u, s, r));
        }
        return ok(out);
    }

    private Object collect(Req r) {
        Map<String, Object> u = user(r);
        String id = r.need("songid", "songId"), action = r.need("action");
        if (list(state.get("songs")).stream().noneMatch(s -> id.equals(map(s).get("songId")))) throw new Refused(404, "没有这首歌");
        List<Object> favs = list(u.get("favs"));
        if (action.equals("add")) {
            if (!favs.contains(id)) favs.add(id);
        } else if (action.equals("cancel")) {
            favs.remove(id);
        } else {
            throw new Refused(400, "action 只能是 add 或 cancel");
        }
        save();
        return m("code", 200, "msg", action.equals("add") ? "收藏成功" : "取消收藏");
    }

    private Object unbindDevice(Req r) {
        Map<String, Object> u = user(r);
        String uuid = r.need("uuid");
        if (sub(u, "devices").remove(uuid) == null) throw new Refused(404, "没有这台设备");
        sub(state, "tokens").values().removeIf(t -> uuid.equals(map(t).get("device")) && String.valueOf(u.get("id")).equals(map(t).get("uid")));
        save();
        return ok(m("uuid", uuid));
    }

    private Object envCheck(Req r) {
        Map<String, Object> report = m("time", now(), "beginTime", r.n("beginTime", 0), "speedCdn", r.p("speedCdn"), "speedCos", r.p("speedCos"),
                "audioPlay", r.n("audioPlay", 0), "micCapture", r.n("micCapture", 0), "camCapture", r.n("camCapture", 0), "repType", r.n("repType", 0));
        List<Object> reports;
        try {
            reports = list(user(r).get("envChecks"));
        } catch (Refused notLoggedIn) {
            reports = list(state.get("envChecks"));
        }
        reports.add(report);
        if (reports.size() > 20) reports.remove(0);
        save();
        boolean good = (long) report.get("audioPlay") == 1 && (long) report.get("micCapture") == 1 && (long) report.get("camCapture") == 1;
        return ok(m("count", reports.size(), "passed", good));
    }

    private Object settings(Req r) {
        Map<String, Object> u = user(r);
        List<Object> checks = list(u.get("envChecks"));
        String lastCheck = checks.isEmpty() ? "未检测" : "上次检测 " + map(checks.get(checks.size() - 1)).get("time");
        List<Object> levels = new ArrayList<>();
        for (Object lv : list(state.get("levels"))) {
            int level = num(map(lv).get("level"));
            levels.add(m("icon", r.base() + "files/images/cover.png", "text", map(lv).get("name"), "type", "level",
                    "url", HomeRoutes.page(r, "level") + "?level=" + level, "landscape", false, "open", !levelLocked(u, level)));
        }
        return ok(m("abilityMedalId", 0, "remainingLessons", m("value", String.valueOf(lessons.size() - learned(u)), "url", "", "landscape", false),
                "integrals", m("value", String.valueOf(u.get("integrals")), "url", "", "landscape", false),
                "encourage", m("value", String.valueOf(u.get("stars")), "url", "", "landscape", false), "courseItems", levels, "promotion", null,
                "settingItems", List.of(List.of(
                        m("icon", null, "text", "设备管理 (" + sub(u, "devices").size() + ")", "type", "device", "url", "", "landscape", false, "open", true),
                        m("icon", null, "text", "环境检测: " + lastCheck, "type", "envCheck", "url", "", "landscape", false, "open", true),
                        m("icon", null, "text", "微信", "type", "list_weixin", "url", "", "landscape", false, "open", u.get("wxOpenid") != null)))));
    }

    private Object monitor(Req r) {
        String key = r.path + ":" + (r.p("type", "uigs_type") == null ? "-" : r.p("type", "uigs_type"));
        long count = num(sub(state, "monitor").get(key)) + 1;
        sub(state, "monitor").put(key, count);
        save();
        return ok(m("count", count)); // the app's callers read JSON (Gson), not the GIF that the name suggests
    }

    private void registerRoutes() throws IOException {
        routes.put("course_v2/user/country/codes", r -> ok(m("items", state.get("countries"))));
        routes.put("course_v2/user/messageCode", this::sendCode);
        // In this stub the voice request does exactly what the text request does: it prints a
        // fresh code to the console and places no call.
        routes.put("course_v2/user/messageCode/voice", this::sendCode);
        routes.put("course_v2/user/messageCode/check", r -> { checkCode(r, false); return ok(true); });
        routes.put("course_v2/user/login/messageCode", this::loginWithCode);
        routes.put("course/auth/v2/login_phone", this::loginWithCode);
        routes.put("course_v2/user/login/pw", this::loginWithPassword);
        routes.put("course_v2/user/password/set", r -> setPassword(r, false));
        routes.put("course_v2/user/password/reset", r -> setPassword(r, true));
        routes.put("course/app/keep_alive", r -> {
            Map<String, Object> u = user(r);
            return ok(m("putaoid", u.get("id"), "token", r.p("token"), "exist", true, "showPopUp", false));
        });
        routes.put("course/app/v3/user", this::userInfo);
        routes.put("course/app/add_user", this::updateProfile);
        routes.put("course/app/upload_image", this::uploadImage);
        routes.put("course_v2/course/path/level/v2", r -> {
            Map<String, Object> u = user(r);
            List<Object> out = new ArrayList<>();
            for (Object lv : list(state.get("levels"))) {
                int level = num(map(lv).get("level"));
                boolean lock = levelLocked(u, level);
                out.add(m("level", level, "levelPicURL", r.base() + "files/images/cover.png", "levelLock", lock, "levelMsg", lock ? "完成上一级别后解锁" : map(lv).get("name")));
            }
            return ok(m("levels", out));
        });
        routes.put("course_v2/course/path/level/unit", r -> {
            Map<String, Object> u = user(r), n = next(u), lv = levelOf((int) r.n("level", num(u.get("level"))));
            boolean here = num(n.get("level")) == num(lv.get("level"));
            return ok(m("level", lv.get("level"), "unitNum", list(lv.get("units")).size(), "defaultUnit", here ? n.get("unit") : 1,
                    "defaultLevel", n.get("level"), "cid", n.get("cid"), "levelName", lv.get("name")));
        });
        routes.put("course_v2/course/path/unit/lesson", r -> {
            Map<String, Object> u = user(r);
            int level = (int) r.n("level", 1), unit = (int) r.n("unit", 1);
            List<Object> nodes = new ArrayList<>();
            String cid = null;
            for (Map<String, Object> l : unitLessons(level, unit)) {
                nodes.add(pathNode(u, l, r));
                if (cid == null && !done(u, l)) cid = (String) l.get("cid");
            }
            nodes.addAll(PathNodes.oldNodes(this, u, r, level, unit));
            return ok(m("level", level, "unit", unit, "cid", cid == null ? next(u).get("cid") : cid, "nodes", nodes));
        });
        routes.put("course_v2/course/path/config", r -> {
            Map<String, Object> lv = levelOf((int) r.n("level", 1));
            user(r);
            List<Object> units = new ArrayList<>(); // one list of nodes per unit, as path/unit/lesson returns them
            for (Object un : list(lv.get("units"))) {
                List<Object> nodes = new ArrayList<>();
                for (Map<String, Object> l : unitLessons(num(lv.get("level")), num(map(un).get("unit")))) nodes.add(m("type", "major", "cid", l.get("cid")));
                nodes.addAll(PathNodes.oldConfig(this, num(lv.get("level")), num(map(un).get("unit"))));
                units.add(nodes);
            }
            return ok(m("bizData", units));
        });
        routes.put("course_v2/course/path/web", r -> {
            int remaining = lessons.size() - learned(user(r));
            return ok(m("remainCourseNum", remaining, "residueCourseNum", 0, "copyWriter", "", "banners", PathNodes.oldBanners(this, r, (int) r.n("level", 1))));
        });
        routes.put("course_v2/course/path/lesson", this::schedule);
        routes.put("course_v2/course/lesson/lesson", this::lessonInfo);
        routes.put("course/app/v2/lesson/video/list", r -> {
            String cid = r.p("cid"); // none (the app's start) lists from the child's next lesson
            Map<String, Object> u = user(r), first = cid == null || cid.isEmpty() ? next(u) : lesson(cid);
            List<Object> out = new ArrayList<>();
            for (int i = num(first.get("index")); i < lessons.size() && out.size() < r.n("length", 1); i++) {
                Map<String, Object> l = lessons.get(i);
                if (locked(u, l)) break;
                out.add(m("cid", l.get("cid"), "videoListUrl", r.base() + "files/lessons/" + l.get("cid") + "-videos.json", "title", l.get("title"), "version", "1", "lessonInfo", null));
            }
            return m("code", 200, "msg", "ok", "lessons", out);
        });
        routes.put("course/app/lesson/start", r -> {
            Map<String, Object> u = user(r), l = unlockedLesson(u, r);
            Map<String, Object> rec = map(sub(u, "lessons").computeIfAbsent((String) l.get("cid"), k -> m("finished", false, "stars", 0L)));
            rec.put("start", r.n("starttime", System.currentTimeMillis()));
            rec.put("starts", (long) num(rec.get("starts")) + 1);
            save();
            return m("code", 200, "msg", "ok");
        });
        routes.put("course/app/lesson/finish", r -> {
            Map<String, Object> u = user(r), l = unlockedLesson(u, r);
            return finish(u, l, (int) r.n("stars", 0), r.n("integrals", 0), r.n("starttime", 0));
        });
        routes.put("course/app/lesson/situation2", r -> {
            Map<String, Object> u = user(r), l = unlockedLesson(u, r);
            // the room reports every few seconds with isFinished 1; the lesson is done once its report reaches the last pages
            if (r.n("isFinished", 0) == 1 && r.n("lastPage", 0) >= list(roomLesson(l).get("sceneList")).size() - 1)
                return finish(u, l, (int) r.n("stars", 0), 0, r.n("starttime", 0));
            Map<String, Object> rec = map(sub(u, "lessons").computeIfAbsent((String) l.get("cid"), k -> m("finished", false, "stars", 0L)));
            rec.putAll(m("lastPage", r.n("lastPage", 0), "duration", r.n("duration", 0), "action", r.p("action")));
            save();
            return m("code", 200, "msg", "ok");
        });
        routes.put("course/order/app/defaultLevel", r -> {
            Map<String, Object> u = user(r), lv = levelOf(num(u.get("level")));
            List<Object> advice = new ArrayList<>();
            for (Object l : list(state.get("levels"))) advice.add(m("level", map(l).get("level"), "units", list(map(l).get("units")).size()));
            return ok(m("level", lv.get("level"), "levelAdvice", advice, "levelString", lv.get("name"), "residueCourseNum", lessons.size() - learned(u), "levelUrl", ""));
        });
        routes.put("course/order/app/openCourse", r -> {
            Map<String, Object> u = user(r);
            int level = num(levelOf((int) r.n("level", 0)).get("level"));
            if (levelLocked(u, level)) throw new Refused(403, "完成上一级别后解锁");
            u.put("level", (long) level);
            save();
            return ok(m("level", level));
        });
        routes.put("course_v2/situation/encourage_info", r -> ok(encourage(user(r))));
        routes.put("course/app/v2/gift/list", this::giftList);
        routes.put("course/app/v2/saveGift", this::saveGift);
        routes.put("course_v2/course/gift/finish", r -> {
            Map<String, Object> u = user(r), l = lesson(r.need("cid"));
            if (!done(u, l)) throw new Refused(403, "完成本课后才能领取");
            sub(u, "lessonGifts").put((String) l.get("cid"), now());
            save();
            return ok(m("cid", l.get("cid")));
        });
        routes.put("course/app/childrensong/list", this::songList);
        routes.put("course/app/childrensong/collections", this::favourites);
        routes.put("course/app/childrensong/collect", this::collect);
        routes.put("course_v2/user/device/list", r -> ok(m("deviceVOS", new ArrayList<>(sub(user(r), "devices").values()))));
        routes.put("course_v2/user/device/unbind", this::unbindDevice);
        routes.put("course_v2/course/settingPage/setting", this::settings);
        routes.put("course_v2/activities/deviceCheck", this::envCheck);
        routes.put("pb_monitor/cl.gif", this::monitor);
        routes.put("pb/cl.gif", this::monitor);
        HomeRoutes.register(this, routes);
        AppRoutes.register(this, routes);
        IndexRoutes.register(this, routes);
        MediaRoutes.register(this, routes);
        OldMapRoutes.register(this, routes);
        ClassroomRoutes.register(this, routes);
        FmRoutes.register(this, routes);
        LessonContentRoutes.register(this, routes);
        PathNodes.makeFiles(this);
    }

    // ---- static files, made at start when absent ----

    private void makeFiles() throws IOException {
        for (Map<String, Object> l : lessons) {
            String cid = (String) l.get("cid");
            Map<String, Object> page = m("cid", cid, "title", l.get("title"), "level", l.get("level"), "unit", l.get("unit"), "lesson", l.get("lesson"),
                    "pages", List.of(m("page", 1, "text", l.get("unitTitle")), m("page", 2, "text", l.get("title"))));
            page.putAll(roomLesson(l));
            String json = Json.write(page);
            writeIfAbsent("lessons/" + cid + ".json", json.getBytes(StandardCharsets.UTF_8));
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipOutputStream z = new ZipOutputStream(zip)) {
                z.putNextEntry(new ZipEntry(cid + "/lesson.json"));
                z.write(json.getBytes(StandardCharsets.UTF_8));
                z.putNextEntry(new ZipEntry("Interaction_Info.mdl"));
                z.write(ROOM_SCRIPT.getBytes(StandardCharsets.UTF_8));
                // the timed games' last seconds: a one-second animation and its sound
                z.putNextEntry(new ZipEntry("resource/animation/countdown.json"));
                z.write("{\"v\":\"5.5.2\",\"fr\":30,\"ip\":0,\"op\":30,\"w\":100,\"h\":100,\"layers\":[]}".getBytes(StandardCharsets.UTF_8));
                z.putNextEntry(new ZipEntry("resource/audio/countdown.mp3"));
                z.write(silentMp3(1));
            }
            writeIfAbsent("lessons/" + cid + ".zip", zip.toByteArray());
        }
        for (Object s : list(state.get("songs"))) {
            String id = (String) map(s).get("songId");
            writeIfAbsent("songs/" + id + ".mp3", silentMp3(num(map(s).get("duration"))));
            writeIfAbsent("songs/" + id + ".lrc", ("[00:00:000]" + map(s).get("title") + "\n").getBytes(StandardCharsets.UTF_8));
        }
        for (String sex : new String[]{"girl", "boy"}) {
            for (Object n : list(map(state.get("kidNames")).get(sex))) writeIfAbsent("names/" + String.valueOf(n).split(" ")[0].toLowerCase() + ".mp3", silentMp3(1));
        }
        for (Object b : list(state.get("books"))) writeIfAbsent("pdf/" + b + ".pdf", pdf(String.valueOf(b)));
        writeIfAbsent("for_speed_test/speed.mp4", new byte[256 * 1024]);
        // 1x1 grey PNG used for every cover, level and gift picture.
        writeIfAbsent("images/cover.png", java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNoAAAAggCBd81ytgAAAABJRU5ErkJggg=="));
    }

    /** The lesson room's form of a lesson: its pages from the data's roomScenes, else a circle game on the lesson's picture
     *  (7 s to answer), the unit title, goodbye. */
    static Map<String, Object> roomLesson(Map<String, Object> l) {
        String cid = (String) l.get("cid");
        List<Object> scenes = l.get("scenes") != null ? list(l.get("scenes")) : new ArrayList<>();
        Object[][] steps = {{"CircleGameInteraction_", l.get("title")}, {"ShowText_", l.get("unitTitle")}, {"ShowText_", "Goodbye"}};
        for (int i = 0; i < steps.length && l.get("scenes") == null; i++) {
            String id = cid + "_" + (i + 1);
            Map<String, Object> detail = m("resourceID", "", "text", steps[i][1]);
            if (steps[i][0].equals("CircleGameInteraction_")) detail = m("resourceID", id + "_pic", "judgeFunction", "judgeCircle",
                    "srcObjs", List.of(m("id", id + "_pic", "type", "succ", "info", steps[i][1])),
                    "feedbacks", m("timeout", m("type", "timeout", "time", 7), "midway", m("type", "midway", "time", 0, "info", ""), "nohit", m("type", "nohit")));
            scenes.add(m("sceneIndex", String.valueOf(i + 1), "timeline", m("links", List.of(m("source", "0", "target", id, "delay", "0")),
                    "nodes", List.of(m("actionsID", id, "actions", List.of(m("actionID", id, "objectID", "Course_", "actionType", steps[i][0], "detail", detail,
                    "knowledge", List.of(m("key", "word", "value", List.of(String.valueOf(steps[i][1])))))))))));
        }
        return m("courseTitle", l.get("title"), "sceneCount", scenes.size(), "sceneList", scenes, "course_size", m("width", 1280, "height", 720),
                "main_size", m("width", 1280, "height", 720), "background", m("resourceID", "background", "url", ""), "courseInfo", m("courseID", cid));
    }

    /** The lesson's judge script (Interaction_Info.mdl, run by the room's JS engine): a right circle, match or spoken answer earns two stars, any other try one. */
    static final String ROOM_SCRIPT = "var subjects = 0;\n"
            + "function setSubjectCount(n) { subjects = n; }\n"
            + "function judgeCircle(actionID, matchId, type, info, retryTimes, stars, starCount) {\n"
            + "  var right = String(type) == 'succ', actions = [];\n"
            + "  for (var i = 0; i < (right ? 2 : 1); i++) actions.push({actionID: actionID + '_star' + i, objectID: 'Star_', actionType: 'GiveStar_', detail: {}});\n"
            + "  return JSON.stringify({sceneIndex: String(actionID), type: String(type), resultInfo: {score: right ? 100 : 0},\n"
            + "    timeline: {links: [{source: '0', target: 'feedback', delay: '0'}], nodes: [{actionsID: 'feedback', actions: actions}]}});\n"
            + "}\n"
            + "function judgeMatch(actionID, type, info, stars, starCount) { return judgeCircle(actionID, '', type, info, 0, stars, starCount); }\n"
            // a spoken answer: the speech service's score of its last packet (all words heard: right), and 1-3 smiles for it;
            // undecided ('') while the child speaks
            + "function judgeSpeech(actionID, result, answer, retryTimes, finished) {\n"
            + "  var heard = (JSON.parse(result || '{}').drataviaASR || []).pop(), score = heard && heard.result ? JSON.parse(heard.result).score : 0;\n"
            + "  if (!finished) return '';\n"
            + "  var scene = JSON.parse(judgeCircle(actionID, '', score == 100 ? 'succ' : 'fail'));\n"
            + "  scene.resultInfo = {score: score, smileNum: score == 100 ? 3 : score > 0 ? 2 : 1};\n"
            + "  return JSON.stringify(scene);\n"
            + "}\n";

    void writeIfAbsent(String rel, byte[] bytes) throws IOException {
        Path f = filesDir.resolve(rel);
        if (Files.exists(f)) return;
        Files.createDirectories(f.getParent());
        Files.write(f, bytes);
    }

    /** MPEG-1 layer III frames (128 kbit/s, 44.1 kHz, mono) with empty side info: plays as silence. */
    static byte[] silentMp3(int seconds) {
        int frames = Math.max(1, seconds) * 39, size = 417;
        byte[] out = new byte[frames * size];
        for (int f = 0; f < frames; f++) {
            out[f * size] = (byte) 0xFF;
            out[f * size + 1] = (byte) 0xFB;
            out[f * size + 2] = (byte) 0x90;
            out[f * size + 3] = (byte) 0xC4;
        }
        return out;
    }

    /** A three-page book: its title, a middle page and "The End". */
    private static byte[] pdf(String title) {
        String[] pages = {title.replaceAll("[()\\\\]", ""), "Page 2", "The End"};
        String[] objs = new String[3 + 2 * pages.length];
        objs[0] = "<< /Type /Catalog /Pages 2 0 R >>";
        objs[1] = "<< /Type /Pages /Kids [3 0 R 5 0 R 7 0 R] /Count " + pages.length + " >>";
        for (int i = 0; i < pages.length; i++) {
            String text = "BT /F1 24 Tf 72 720 Td (" + pages[i] + ") Tj ET";
            objs[2 + 2 * i] = "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents " + (4 + 2 * i) + " 0 R /Resources << /Font << /F1 "
                    + objs.length + " 0 R >> >> >>";
            objs[3 + 2 * i] = "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream";
        }
        objs[objs.length - 1] = "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>";
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objs.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objs.length; i++) {
            xref.append(String.format("%010d 00000 n \n", sb.length()));
            sb.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int start = sb.length();
        sb.append(xref).append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
