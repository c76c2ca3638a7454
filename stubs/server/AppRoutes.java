// Part of the backend stand-in (see BackendServer): WeChat's OAuth endpoints (codes from the data file
// stand for WeChat accounts) and the accounts tied to them, the start-up calls (client registration,
// device activation, app template, launch ad, welcome gift, discount offer), kid names, lesson extras
// (feedback, report, step page, trial lesson, unit-exam popup), the courage and medal records of a
// lesson, the mascot's voice guide, and counted events.
package server;

import static server.BackendServer.list;
import static server.BackendServer.m;
import static server.BackendServer.map;
import static server.BackendServer.now;
import static server.BackendServer.num;
import static server.BackendServer.ok;
import static server.HomeRoutes.img;
import static server.HomeRoutes.page;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class AppRoutes {
    private final BackendServer s;
    private final SecureRandom random = new SecureRandom();
    /** WeChat user access tokens (token to openid) and the app's client-credential tokens, for this run. */
    private final Map<String, String> wxTokens = new HashMap<>();
    private final Set<String> appTokens = new HashSet<>();

    private AppRoutes(BackendServer s) { this.s = s; }

    static void register(BackendServer s, Map<String, BackendServer.Route> routes) throws IOException {
        AppRoutes a = new AppRoutes(s);
        for (String scene : new String[]{"welcome", "start", "review", "locked"}) s.writeIfAbsent("taotao/" + scene + ".mp3", BackendServer.silentMp3(1));
        // WeChat's open API
        routes.put("sns/oauth2/access_token", a::wxAccessToken);
        // Checks only appid and grant_type; WeChat's real token endpoint also requires the app
        // secret.
        routes.put("cgi-bin/token", r -> {
            if (!a.appIdOk(r) || !"client_credential".equals(r.p("grant_type"))) return wxError(40013, "invalid appid or grant_type");
            String token = a.hex();
            a.appTokens.add(token);
            return m("access_token", token, "expires_in", 7200);
        });
        routes.put("cgi-bin/ticket/getticket", r -> {
            if (!a.appTokens.contains(r.p("access_token")) || r.n("type", 0) != 2) return wxError(40001, "invalid credential");
            return m("errcode", 0, "errmsg", "ok", "ticket", a.hex(), "expires_in", 7200);
        });
        // accounts and WeChat
        routes.put("course_v2/user/login/wx", a::loginWx);
        routes.put("course_v2/user/phone/check", r -> {
            a.checkBind(r, a.openid(r));
            return m("code", 200, "msg", "ok");
        });
        routes.put("course_v2/user/reg/third", a::registerThird);
        routes.put("course/app/bind_wx", r -> {
            Map<String, Object> u = s.user(r), other = a.wxUser(a.openid(r));
            if (other != null && other != u) throw new BackendServer.Refused(403, "该微信已绑定其他账号");
            u.put("wxOpenid", a.openid(r));
            s.save();
            return a.accountAnswer(r, u, "绑定成功");
        });
        routes.put("course/app/unbind_wx", r -> {
            Map<String, Object> u = s.user(r);
            if (u.remove("wxOpenid") == null) throw new BackendServer.Refused(404, "未绑定微信");
            s.save();
            return a.accountAnswer(r, u, "已解除绑定");
        });
        // no carrier gateway here: no one-tap token is ever valid
        routes.put("course_v2/user/login/phoneVerification", r -> {
            r.need("access_token");
            throw new BackendServer.Refused(401, "本机号码校验失败，请使用验证码登录");
        });
        routes.put("course/app/kid_names/v2", a::kidNames);
        // start-up
        routes.put("course/auth/template_info", a::template);
        routes.put("course/app/pause_button", r -> m("code", 200,
                "pauseButton", r.n("value", 0) >= num(map(s.state.get("template")).get("pauseButtonFrom")) ? 1 : 0));
        routes.put("course_v2/app/initClient", r -> {
            Map<String, Object> u = a.userOrNull(r);
            String key = u != null ? "user-" + u.get("id") : "device-" + r.p("device_name");
            Map<String, Object> c = map(s.sub(s.state, "clients").computeIfAbsent(key, k -> m("first", now(), "starts", 0L)));
            c.putAll(m("last", now(), "starts", (long) num(c.get("starts")) + 1, "type", r.n("type", 0), "channel", r.p("channel"),
                    "deviceName", r.p("device_name"), "product", r.p("pt_product_code")));
            s.save();
            return ok(m("starts", c.get("starts")));
        });
        routes.put("course_v2/activities/activate", r -> {
            String id = r.need("openudid");
            Map<String, Object> act = map(s.sub(s.state, "activations").computeIfAbsent(id, k -> m("first", now(), "count", 0L)));
            act.putAll(m("last", now(), "count", (long) num(act.get("count")) + 1, "type", r.n("type", 0)));
            s.save();
            return ok(m("openudid", id, "count", act.get("count")));
        });
        routes.put("course_v2/activities/launchAD", r -> {
            List<Object> ads = new ArrayList<>();
            for (Object o : list(s.state.get("launchAds"))) {
                Map<String, Object> ad = new LinkedHashMap<>(map(o));
                ad.putAll(m("img", img(r), "targetType", 1, "targetUrl", page(r, String.valueOf(ad.remove("page"))), "targetLandscape", 0, "json", null));
                ads.add(ad);
            }
            return ok(m("launchADs", ads, "intervalsTime", s.state.get("launchAdInterval")));
        });
        routes.put("course_v2/activities/welcomeGift/v2", a::welcomeGift);
        routes.put("course/goods/goods/discountGood", a::discountGood);
        routes.put("course/app/hwstudyActivity/show", r -> ok(m("studyActivityUrl", page(r, "study-activity") + "?learned=" + s.learned(s.user(r)))));
        routes.put("course/auth/instruction_finished", r -> {
            Map<String, Object> u = s.user(r);
            long id = r.n("instructionID", -1);
            List<Object> done = list(u.computeIfAbsent("instructions", k -> new ArrayList<>()));
            if (!done.contains(id)) done.add(id);
            s.save();
            return ok(done);
        });
        for (String p : new String[]{"course_v2/app/event", "course_v2/statistics/event", "pb_monitor/event"}) {
            routes.put(p, r -> {
                String key = r.path + ":" + r.need("event");
                s.sub(s.state, "monitor").put(key, (long) num(s.sub(s.state, "monitor").get(key)) + 1);
                s.save();
                return ok(m("count", s.sub(s.state, "monitor").get(key)));
            });
        }
        // lesson extras
        routes.put("course/app/minor/readers/lesson", s::lessonInfo);
        routes.put("course/app/lesson/feedback", r -> {
            Map<String, Object> u = s.user(r), l = s.lesson(r.need("cid"));
            long score = r.n("score", 0);
            if (score < 1 || score > 5) throw new BackendServer.Refused(400, "评分应为 1 到 5");
            a.record(u, l).put("feedback", m("score", score, "comment", r.p("comment"), "time", now()));
            s.save();
            return m("code", 200, "msg", "感谢您的反馈", "vcode", null);
        });
        routes.put("course/app/lesson/gen_report", r -> {
            Map<String, Object> u = s.user(r), l = s.lesson(r.need("cid"));
            if (!s.done(u, l)) throw new BackendServer.Refused(403, "完成本课后才能生成报告");
            a.record(u, l).put("report", m("starttime", r.p("starttime"), "integrals", r.n("integrals", 0), "time", now()));
            s.save();
            return m("code", 200, "msg", "报告已生成");
        });
        routes.put("course_v2/course/step/lesson", a::stepLesson);
        routes.put("course_v2/course/trial/userTrialLesson", r -> {
            Map<String, Object> u = a.userOrNull(r), l = u == null ? s.lessons.get(0) : s.next(u);
            return m("code", 200, "msg", "ok", "data", m("cid", l.get("cid"), "trialURL", r.base() + "files/lessons/" + l.get("cid") + ".json", "landscape", true));
        });
        routes.put("course_v2/course/path/unitExamPopup", a::unitExamPopup);
        routes.put("course_v2/course/path/saveUnitExamPopup", r -> {
            Map<String, Object> u = s.user(r);
            String[] lu = r.need("stageUnit").split("-");
            if (lu.length != 2 || !lu[0].matches("\\d+") || !lu[1].matches("\\d+")) throw new BackendServer.Refused(400, "stageUnit 应为 级别-单元");
            s.unitLessons(Integer.parseInt(lu[0]), Integer.parseInt(lu[1]));
            List<Object> seen = list(u.computeIfAbsent("examPopups", k -> new ArrayList<>()));
            if (!seen.contains(r.p("stageUnit"))) seen.add(r.p("stageUnit"));
            s.save();
            return ok(seen);
        });
        // courage and medals
        routes.put("course_v2/situation/encourage_init", r -> {
            Map<String, Object> u = s.user(r);
            s.lesson(r.need("cid"));
            return ok(a.medalInfos(u));
        });
        routes.put("course_v2/situation/encourage_record", r -> {
            Map<String, Object> u = s.user(r);
            a.addAction(u, r);
            u.put("integrals", (long) num(u.get("integrals")) + Math.max(0, r.n("integrals", 0)));
            s.save();
            return ok(a.medalInfos(u));
        });
        routes.put("course_v2/situation/report_record", r -> {
            Map<String, Object> u = s.user(r);
            Map<String, Object> act = a.addAction(u, r);
            act.putAll(m("answerTime", r.n("answerTime", 0), "answerSoundUrl", r.p("answerSoundUrl"), "bytes", r.body.length));
            s.save();
            return ok(m("count", a.actions(u, (String) act.get("cid"), 0).size()));
        });
        routes.put("course_v2/situation/encourage_report", a::courageReport);
        routes.put("course_v2/situation/encourage_ability", r -> {
            Map<String, Object> u = s.user(r);
            List<Object> read = list(u.computeIfAbsent("certificates", k -> new ArrayList<>())), out = new ArrayList<>();
            for (Object o : list(a.medalInfos(u).get("medalInfos"))) {
                Map<String, Object> md = map(o);
                if (num(md.get("gainFlg")) == 1 && !read.contains((long) num(md.get("medalId")))) {
                    out.add(m("medalId", md.get("medalId"), "medalName", md.get("medalName"), "certificateId", md.get("medalId"),
                            "msg", List.of("恭喜获得「" + md.get("medalName") + "」"), "certificateUrl", img(r)));
                }
            }
            return ok(m("abilityEncourages", out));
        });
        routes.put("course_v2/situation/encourage_ability_confirm", r -> {
            Map<String, Object> u = s.user(r);
            long id = r.n("certificateId", -1);
            boolean gained = list(a.medalInfos(u).get("medalInfos")).stream().anyMatch(o -> num(map(o).get("medalId")) == id && num(map(o).get("gainFlg")) == 1);
            if (!gained) throw new BackendServer.Refused(404, "没有这张证书");
            List<Object> read = list(u.computeIfAbsent("certificates", k -> new ArrayList<>()));
            if (!read.contains(id)) read.add(id);
            s.save();
            return ok(read);
        });
        // the mascot's voice guide
        routes.put("course_v2/taotao/ai", a::taotao);
        routes.put("course_v2/taotao/ai/success", r -> {
            Map<String, Object> u = s.user(r);
            List<Object> seen = list(u.computeIfAbsent("taotao", k -> new ArrayList<>()));
            String key = r.need("scene") + ":" + (r.p("cid") == null ? "" : r.p("cid"));
            if (!seen.contains(key)) seen.add(key);
            s.save();
            return ok(null);
        });
    }

    private Map<String, Object> userOrNull(BackendServer.Req r) {
        try {
            return s.user(r);
        } catch (BackendServer.Refused e) {
            return null;
        }
    }

    private String hex() { return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong()); }

    // ---- WeChat ----

    private static Map<String, Object> wxError(int code, String msg) { return m("errcode", code, "errmsg", msg); }

    private boolean appIdOk(BackendServer.Req r) { return String.valueOf(map(s.state.get("wechat")).get("appid")).equals(r.p("appid")); }

    /**
     * Checks appid, grant_type and code but no app secret, which WeChat's real endpoint requires;
     * the refresh token it returns is not kept anywhere.
     */
    private Object wxAccessToken(BackendServer.Req r) {
        if (!appIdOk(r)) return wxError(40013, "invalid appid");
        if (!"authorization_code".equals(r.p("grant_type"))) return wxError(40002, "invalid grant_type");
        Object openid = map(map(s.state.get("wechat")).get("codes")).get(r.p("code"));
        if (openid == null) return wxError(40029, "invalid code");
        String token = hex();
        wxTokens.put(token, (String) openid);
        return m("access_token", token, "expires_in", 7200, "refresh_token", hex(), "openid", openid, "scope", "snsapi_userinfo", "unionid", "u" + openid);
    }

    /** The WeChat account of the access token that the request carries (the body the app got from WeChat). */
    private String openid(BackendServer.Req r) {
        String openid = wxTokens.get(r.p("access_token"));
        if (openid == null || !openid.equals(r.p("openid"))) throw new BackendServer.Refused(401, "微信授权已失效，请重新授权");
        return openid;
    }

    private Map<String, Object> wxUser(String openid) {
        for (Object u : s.sub(s.state, "users").values()) if (openid.equals(map(u).get("wxOpenid"))) return map(u);
        return null;
    }

    /** Refuses a phone that is tied to another WeChat account, or a WeChat account already tied to a phone. */
    private Map<String, Object> checkBind(BackendServer.Req r, String openid) {
        Map<String, Object> u = s.findUser(s.phoneKey(r));
        if (u != null && u.get("wxOpenid") != null && !openid.equals(u.get("wxOpenid"))) throw new BackendServer.Refused(403, "该手机号已绑定其他微信");
        if (wxUser(openid) != null && wxUser(openid) != u) throw new BackendServer.Refused(403, "该微信已绑定其他手机号");
        return u;
    }

    private Object loginWx(BackendServer.Req r) {
        Map<String, Object> u = wxUser(openid(r));
        if (u == null) return m("code", 200, "msg", "请绑定手机号", "data", m("putaoid", 0, "token", "", "hasPhoneNum", false, "exist", false));
        Map<String, Object> out = s.login(r, u, true);
        map(out.get("data")).put("hasPhoneNum", true);
        return out;
    }

    private Object registerThird(BackendServer.Req r) {
        String openid = openid(r);
        Map<String, Object> u = checkBind(r, openid);
        s.checkCode(r, true);
        boolean existed = u != null;
        if (u == null) u = s.newUser(s.phoneKey(r));
        u.put("wxOpenid", openid);
        Map<String, Object> out = s.login(r, u, existed);
        map(out.get("data")).put("hasPhoneNum", true);
        return out;
    }

    private Object accountAnswer(BackendServer.Req r, Map<String, Object> u, String msg) {
        String token = r.p("token") != null ? r.p("token") : r.header("token");
        return m("code", 200, "msg", msg, "putaoid", u.get("id"), "token", token, "exist", true, "hasPhoneNum", true);
    }

    // ---- start-up ----

    /** Names grouped by first letter; the child's own English name is the selected one. */
    private Object kidNames(BackendServer.Req r) {
        Map<String, Object> u = userOrNull(r);
        String mine = u == null ? "" : String.valueOf(u.get("enName"));
        Map<String, Object> out = m("code", 200, "msg", "ok");
        for (String sex : new String[]{"girl", "boy"}) {
            Map<String, List<Object>> groups = new TreeMap<>();
            for (Object n : list(map(s.state.get("kidNames")).get(sex))) {
                String[] p = String.valueOf(n).split(" ", 2);
                groups.computeIfAbsent(p[0].substring(0, 1).toUpperCase(), k -> new ArrayList<>())
                        .add(m("enName", p[0], "cnName", p.length > 1 ? p[1] : "", "select", p[0].equalsIgnoreCase(mine)));
            }
            List<Object> names = new ArrayList<>();
            groups.forEach((k, v) -> names.add(m("name", k, "list", v)));
            out.put(sex, names);
        }
        out.put("audioPrefix", r.base() + "files/names/");
        return out;
    }

    /** The app's switches; an update is offered below the latest version code and forced below forceBelow. */
    private Object template(BackendServer.Req r) {
        Map<String, Object> t = map(s.state.get("template"));
        long version = r.n("appVersion", 0);
        boolean recommend = version < num(t.get("latestVersion")), force = version < num(t.get("forceBelow"));
        String url = page(r, "update");
        return m("code", 200, "wechat_on", t.get("wechat_on"), "recording_screen", t.get("recording_screen"), "force_update", force ? 1 : 0,
                "minor_course_open", 0, "recommend_update", recommend ? 1 : 0, "update_url", recommend ? url : null,
                "update_info", recommend ? m("image", img(r), "title", t.get("updateTitle"), "content", t.get("updateContent"), "update_url", url,
                        "isForceUpdate", force, "needToUpdate", true, "version", String.valueOf(t.get("latestVersion"))) : null,
                "bind_weixin_give_lessons", t.get("bind_weixin_give_lessons"), "minor_course_open2", 0, "main_speech_services", t.get("main_speech_services"),
                "open_course_open", 0, "open_course_url", "", "replay_config", m("t_mute", 0, "s_mute", 0, "wav_mute", 0),
                "special_instructions", t.get("special_instructions"), "ASR_server_judge", t.get("ASR_server_judge"), "parentControl", t.get("parentControl"),
                "record_config", m("android_fps_threshold", t.get("android_fps_threshold")));
    }

    /** The welcome gift is for guests and for children who have not finished a lesson yet. */
    private Object welcomeGift(BackendServer.Req r) {
        Map<String, Object> u = userOrNull(r), g = map(s.state.get("welcomeGift"));
        if (u != null && s.learned(u) > 0) throw new BackendServer.Refused(404, "没有可领取的礼包");
        String key = String.valueOf(g.get("activityKey"));
        return ok(m("type", g.get("type"), "firstButtonName", g.get("firstButtonName"), "secondButtonName", g.get("secondButtonName"),
                "showType", g.get("showType"), "pageShowURL", page(r, key), "pageURL", page(r, key + "-claim"), "picURL", img(r), "title", g.get("title"),
                "landscape", false, "activityURL", page(r, key + "-rules"), "activityKey", key, "activityShowCycle", g.get("showCycle"),
                "login", u == null, "toPage", 0));
    }

    /** The offer runs for offerHours from the user's first look at it; nothing is ever bought here (isUsed 0). */
    private Object discountGood(BackendServer.Req r) {
        Map<String, Object> u = s.user(r);
        long id = r.n("goodsId", 0), now = System.currentTimeMillis() / 1000;
        for (Object o : list(s.state.get("goods"))) {
            Map<String, Object> g = map(o);
            if (num(g.get("id")) != id) continue;
            Object first = s.sub(u, "offers").get(String.valueOf(id));
            if (first == null) {
                s.sub(u, "offers").put(String.valueOf(id), now);
                s.save();
            }
            long end = (first == null ? now : ((Number) first).longValue()) + num(g.get("offerHours")) * 3600L;
            List<Object> data = end <= now ? List.of() : List.of(m("goodsName", g.get("goodsName"), "originalPrice", g.get("originalPrice"),
                    "detail", g.get("detail"), "sellPrice", g.get("sellPrice"), "activityEndSecond", end, "sysTimeSecond", now,
                    "discountBuyRecordId", 0, "id", id, "isUsed", 0, "payUrl", page(r, "pay") + "?goodsId=" + id));
            return m("code", 200, "msg", data.isEmpty() ? "活动已结束" : "ok", "data", data);
        }
        throw new BackendServer.Refused(404, "没有这个商品");
    }

    // ---- lessons ----

    private Map<String, Object> record(Map<String, Object> u, Map<String, Object> l) {
        return map(s.sub(u, "lessons").computeIfAbsent((String) l.get("cid"), k -> m("finished", false, "stars", 0L)));
    }

    /** The step page of a lesson: its steps as the schedule has them, with the mascot on the first step not done. */
    private Object stepLesson(BackendServer.Req r) {
        Map<String, Object> u = s.user(r), sch = map(map(s.schedule(r)).get("data")), node = map(sch.get("lessonNode"));
        String icon = img(r);
        List<Object> path = new ArrayList<>();
        boolean mascot = false;
        for (String[] k : new String[][]{{"nodeLesson", "lessonStatus"}, {"nodeHomework", "homeworkStatus"}, {"nodeReport", "reportStatus"},
                {"nodeSummary", "summaryStatus"}}) {
            Map<String, Object> step = map(node.get(k[0]));
            step.putAll(m("iconUnFinished", icon, "iconFinished", icon));
            Map<String, Object> p = new LinkedHashMap<>(step);
            boolean here = !mascot && !Boolean.TRUE.equals(step.get(k[1]));
            p.put("taotao", here);
            mascot |= here;
            path.add(p);
        }
        node.putAll(m("nodeLook", null, "nodeRead", null, "integral", u.get("integrals"), "nodeKetExam", null, "nodeSpeak", null,
                "nodeLibraryLook", null, "nodeLibraryRead", null, "pathNodes", path));
        String today = now().substring(0, 10);
        long finishedToday = s.sub(u, "lessons").values().stream().filter(o -> String.valueOf(map(o).get("finishedAt")).startsWith(today)).count();
        Object relax = finishedToday >= 2 ? m("title", "休息一下", "time", "10 分钟", "content", "今天已学完 " + finishedToday + " 课，让眼睛休息一下吧") : null;
        return ok(m("lessonCid", sch.get("lessonCid"), "level", sch.get("level"), "lessonTitle", sch.get("lessonTitle"),
                "lessonContent", sch.get("lessonContent"), "lessonNode", node, "relaxInfo", relax));
    }

    /** The first unit the child has finished whose test popup was not dismissed yet; none: data null. */
    private Object unitExamPopup(BackendServer.Req r) {
        Map<String, Object> u = s.user(r);
        List<Object> seen = list(u.computeIfAbsent("examPopups", k -> new ArrayList<>()));
        for (Object lv : list(s.state.get("levels"))) {
            for (Object un : list(map(lv).get("units"))) {
                int level = num(map(lv).get("level")), unit = num(map(un).get("unit"));
                String key = level + "-" + unit;
                if (seen.contains(key) || !s.unitLessons(level, unit).stream().allMatch(l -> s.done(u, l))) continue;
                return ok(m("popUpTitle", "Unit " + unit + " 测试", "popUpSubTitle", map(lv).get("name"),
                        "popUpContent", "你已学完「" + map(un).get("title") + "」的全部课程", "popUpSubContent", "来做个小测试吧",
                        "popUpURL", page(r, "unit-exam") + "?level=" + level + "&unit=" + unit, "leftButton", "以后再说", "rightButton", "去测试",
                        "stageUnit", key, "highLightContent", map(un).get("title"), "landscape", true));
            }
        }
        return ok(null);
    }

    // ---- courage and medals ----

    private Map<String, Object> addAction(Map<String, Object> u, BackendServer.Req r) {
        String cid = (String) s.lesson(r.need("cid")).get("cid");
        Map<String, Object> act = m("cid", cid, "startTime", r.n("startTime", 0), "actionId", r.p("actionId"), "actionType", r.p("actionType"),
                "fbType", r.p("fbType"), "score", r.p("score"), "pageNum", r.n("pageNum", 0), "roundNum", r.n("roundNum", 0),
                "answer", r.p("answer"), "time", now());
        list(u.computeIfAbsent("courage", k -> new ArrayList<>())).add(act);
        return act;
    }

    /** The user's actions, of one lesson (cid) and run (startTime) when given. */
    private List<Map<String, Object>> actions(Map<String, Object> u, String cid, long startTime) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : list(u.computeIfAbsent("courage", k -> new ArrayList<>()))) {
            Map<String, Object> a = map(o);
            if ((cid == null || cid.equals(a.get("cid"))) && (startTime == 0 || num(a.get("startTime")) == startTime)) out.add(a);
        }
        return out;
    }

    private static boolean spoken(Map<String, Object> a) {
        return (a.get("actionType") + " " + a.get("fbType")).toUpperCase().matches(".*(ASR|SPEECH|VOICE|RECORD|READ).*");
    }

    private Map<String, Object> medalInfos(Map<String, Object> u) {
        List<Map<String, Object>> all = actions(u, null, 0);
        long speech = all.stream().filter(AppRoutes::spoken).count();
        List<Object> out = new ArrayList<>();
        for (Object o : list(s.state.get("medals"))) {
            Map<String, Object> md = map(o);
            String kind = String.valueOf(md.get("kind"));
            long have = kind.equals("speech") ? speech : kind.equals("screen") ? all.size() - speech : all.size();
            // only the medals gained: the room lights every medal it is given
            if (have >= num(md.get("need"))) out.add(m("medalId", md.get("medalId"), "medalName", md.get("medalName"), "gainFlg", 1));
        }
        return m("medalInfos", out, "integrals", u.get("integrals"));
    }

    private Object courageReport(BackendServer.Req r) {
        Map<String, Object> u = s.user(r);
        String cid = (String) s.lesson(r.need("cid")).get("cid");
        List<Map<String, Object>> run = actions(u, cid, r.n("startTime", 0));
        long speech = run.stream().filter(AppRoutes::spoken).count();
        long right = run.stream().filter(a -> !"fail".equals(a.get("fbType")) && !"0".equals(a.get("score"))).count();
        List<Object> medals = new ArrayList<>();
        for (Object o : list(medalInfos(u).get("medalInfos"))) if (num(map(o).get("gainFlg")) == 1) medals.add(map(o).get("medalId"));
        return ok(m("totalNum", run.size(), "speechNum", speech, "screenNum", run.size() - speech,
                "knowledgeRatio", run.isEmpty() ? 0 : right * 100 / run.size(), "integrals", u.get("integrals"), "starNum", u.get("stars"), "medalIds", medals));
    }

    // ---- the mascot ----

    /** With a lesson: what to say before it (start, review or locked). Without: a welcome, once per child. */
    private Object taotao(BackendServer.Req r) {
        Map<String, Object> u = userOrNull(r);
        String cid = r.p("cid") == null ? "" : r.p("cid"), scene;
        boolean enter = false;
        if (cid.isEmpty()) {
            scene = "welcome";
            if (u != null && list(u.computeIfAbsent("taotao", k -> new ArrayList<>())).contains("welcome:")) return ok(null);
        } else {
            Map<String, Object> l = s.lesson(cid);
            boolean lock = u == null || s.locked(u, l), fin = u != null && s.done(u, l);
            scene = lock ? "locked" : fin ? "review" : "start";
            enter = !lock && !fin;
        }
        return ok(m("urls", List.of(r.base() + "files/taotao/" + scene + ".mp3"), "cartoonType", "talk", "scene", scene,
                "cid", cid.isEmpty() ? null : cid, "autoEntryLesson", enter));
    }
}
