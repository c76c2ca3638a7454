// Part of the backend stand-in (see BackendServer): the lesson path's nodes that are no lesson, from the `nodes` of a
// unit in the data file, placed after that unit's lessons: a video (`files/videos/<video>.mp4`, written at start when
// absent), a web page (the unit's test, open once the unit's lessons are done), a buy node (goods of the data file;
// nothing is sold here, so it stays locked) and the next level. Each comes in the old path's form
// (`course_v2/course/path/config`, `.../unit/lesson`, whose `path/web` also gives the goods' buy page) and in the home
// module's (`course_v2/course/major/config`, `.../detail`; that path has no next-level node).
package server;

import static server.BackendServer.list;
import static server.BackendServer.m;
import static server.BackendServer.map;
import static server.BackendServer.num;
import static server.HomeRoutes.img;
import static server.HomeRoutes.page;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class PathNodes {
    private PathNodes() {}

    static void makeFiles(BackendServer s) throws IOException {
        for (Object lv : list(s.state.get("levels")))
            for (Object un : list(map(lv).get("units")))
                for (Map<String, Object> n : of(map(un))) if (n.get("video") != null) s.writeIfAbsent("videos/" + n.get("video") + ".mp4", new byte[64 * 1024]);
    }

    private static List<Map<String, Object>> of(Map<String, Object> unit) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object n : list(unit.getOrDefault("nodes", List.of()))) out.add(map(n));
        return out;
    }

    private static List<Map<String, Object>> of(BackendServer s, int level, int unit) {
        for (Object un : list(s.levelOf(level).get("units"))) if (num(map(un).get("unit")) == unit) return of(map(un));
        return List.of();
    }

    private static Map<String, Object> goods(BackendServer s, Map<String, Object> n) {
        for (Object g : list(s.state.get("goods"))) if (num(map(g).get("id")) == num(n.get("goods"))) return map(g);
        throw new BackendServer.Refused(404, "没有这个商品: " + n.get("goods"));
    }

    /** The goods' pay page; the old path matches its banners' pages up to their "v=" (version) parameter, which they must carry. */
    private static String payPage(BackendServer.Req r, Map<String, Object> goods) { return page(r, "pay") + "?goodsId=" + goods.get("id") + "&v=1"; }

    private static String examPage(BackendServer.Req r, Map<String, Object> n, int level, int unit) {
        return page(r, (String) n.get("page")) + "?level=" + level + "&unit=" + unit;
    }

    private static String title(BackendServer s, Map<String, Object> n, int level) {
        if (n.get("type").equals("buy")) return (String) goods(s, n).get("goodsName");
        if (n.get("type").equals("next")) return (String) s.levelOf(level + 1).get("name");
        return (String) n.get("title");
    }

    // ---- the old path (abc/lessonpath) ----

    /** The node types of the unit's extra nodes, as the path's config lists them (a buy node is a lesson node with a buy lock). */
    static List<Object> oldConfig(BackendServer s, int level, int unit) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> n : of(s, level, unit)) out.add(m("type", n.get("type").equals("buy") ? "major" : n.get("type"), "cid", ""));
        return out;
    }

    static List<Object> oldNodes(BackendServer s, Map<String, Object> u, BackendServer.Req r, int level, int unit) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> n : of(s, level, unit)) {
            String type = (String) n.get("type");
            boolean open = s.unitDone(u, level, unit);
            Map<String, Object> details = switch (type) {
                case "video" -> m("videoURL", r.base() + "files/videos/" + n.get("video") + ".mp4");
                case "web" -> m("examLock", !open, "examURL", examPage(r, n, level, unit), "examMsg", open ? "" : "学完本单元后开启", "landscape", false);
                case "buy" -> m("lessonCid", "", "lessonLock", true, "lessonMsg", "购买后开启", "lessonMsgType", 0);
                default -> m("level", level + 1);
            };
            Map<String, Object> g = type.equals("buy") ? goods(s, n) : null;
            out.add(m("nodeType", type.equals("buy") ? "major" : type, "nodeTitle", title(s, n, level), "nodeOpenLessonStep", false,
                    "nodeTypeName", "", "nodeImageURL", img(r), "nodeCidBuyLock", g != null,
                    "nodeCidBuyMsg", g == null ? "" : g.get("detail") + "，" + g.get("sellPrice") + " 元", "nodeDetails", details));
        }
        return out;
    }

    /** The buy page of the goods the level's buy nodes sell (the old path's buy dialog opens it). */
    static List<Object> oldBanners(BackendServer s, BackendServer.Req r, int level) {
        List<Object> out = new ArrayList<>();
        for (Object un : list(s.levelOf(level).get("units")))
            for (Map<String, Object> n : of(map(un))) if (n.get("type").equals("buy")) out.add(m("type", "buy", "pageURL", payPage(r, goods(s, n)), "landscape", false));
        return out;
    }

    // ---- the home module's path (module/home HomeCoursePathFragment) ----

    static List<Object> nods(BackendServer s, int realLevel, int level, int unit) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> n : of(s, level, unit)) {
            if (n.get("type").equals("next")) continue;
            out.add(m("type", n.get("type").equals("buy") ? "lesson" : n.get("type"), "cid", "", "unit", 0, "realLevel", realLevel, "detail", null, "index", 0, "size", 0));
        }
        return out;
    }

    static List<Object> details(BackendServer s, BackendServer.Req r, Map<String, Object> u, int level, int unit) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> n : of(s, level, unit)) {
            String type = (String) n.get("type");
            if (type.equals("next")) continue;
            boolean open = u != null && s.unitDone(u, level, unit);
            Map<String, Object> d = m("imageUrl", img(r), "type", type, "title", title(s, n, level), "configType", type, "videoUrl", null, "videoName", null,
                    "lessonStatus", null, "cid", "", "landscape", false, "voiceAuth", false, "webUrl", "", "imgInfo", "", "notice", "", "activityUrl", "",
                    "buyUrl", "", "lessonAppointmentUrl", "", "lessonStars", null, "high", 0, "lockImgUrl", img(r), "popUpType", "", "level", level,
                    "lessonTag", null, "lessonMoreInfo", null, "popUp", null, "adId", null, "unitTag", null, "finishFlg", null, "stepStatus", null);
            if (type.equals("video")) d.putAll(m("videoUrl", r.base() + "files/videos/" + n.get("video") + ".mp4", "videoName", n.get("title")));
            if (type.equals("web")) d.putAll(m("type", open ? "web" : "lockWeb", "webUrl", examPage(r, n, level, unit), "notice", open ? "" : "学完本单元后开启"));
            if (type.equals("buy")) d.putAll(m("type", "lockLesson", "configType", "lesson", "popUpType", "buy", "buyUrl", payPage(r, goods(s, n)), "notice", goods(s, n).get("detail")));
            out.add(d);
        }
        return out;
    }
}
