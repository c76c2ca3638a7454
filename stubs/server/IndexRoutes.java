// Part of the backend stand-in (see BackendServer): the older home page ("index") and course page
// sections. Their order comes from the data file (homeConfig, coursePage); each section is built
// from the levels, lessons, songs, books and the child's progress. Guests get the public parts.
package server;

import static server.BackendServer.list;
import static server.BackendServer.m;
import static server.BackendServer.map;
import static server.BackendServer.num;
import static server.BackendServer.ok;
import static server.HomeRoutes.img;
import static server.HomeRoutes.page;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class IndexRoutes {
    private final BackendServer s;

    private IndexRoutes(BackendServer s) { this.s = s; }

    static void register(BackendServer s, Map<String, BackendServer.Route> routes) {
        IndexRoutes h = new IndexRoutes(s);
        routes.put("course_v2/course/index/config/v3", r -> {
            Object order = map(s.state.get("homeConfig")).get(r.need("page"));
            if (order == null) throw new BackendServer.Refused(404, "没有这个页面: " + r.p("page"));
            return ok(m("bizData", components(order)));
        });
        routes.put("course_v2/course/coursePage/config", r -> ok(m("bizData", components(s.state.get("coursePage")))));
        routes.put("course_v2/course/index/aboutUs", r -> {
            Map<String, Object> about = map(s.state.get("about"));
            List<Object> videos = new ArrayList<>();
            for (Object v : list(about.get("videos"))) {
                videos.add(m("videoURL", r.base() + "files/videos/" + v + ".mp4", "picURL", img(r), "title", v, "videoName", v));
            }
            return ok(m("aboutUsTitle", about.get("title"), "type", "aboutUs", "videos", videos));
        });
        routes.put("course_v2/course/index/banner", h::banners);
        routes.put("course_v2/course/index/pavilion", r -> {
            // the data file's pavilions (singPavilion, studyPavilion, picturePavilion: the types the homes act on), each on its page
            List<Object> banners = new ArrayList<>();
            for (Object o : list(s.state.get("pavilions"))) banners.add(m("pageURL", page(r, (String) map(o).get("page")), "picURL", img(r),
                    "type", map(o).get("type"), "title", map(o).get("title"), "landscape", false));
            return ok(m("type", "pavilion", "banners", banners));
        });
        routes.put("course_v2/course/index/systemLesson/v2", h::systemLesson);
        routes.put("course_v2/activities/icon", r -> {
            Map<String, Object> u = h.userOrNull(r), n = u == null ? s.lessons.get(0) : s.next(u);
            return ok(m("pageURL", page(r, "lesson") + "?cid=" + n.get("cid"), "picURL", img(r), "type", "activityIcon", "title", n.get("title"), "landscape", false));
        });
        routes.put("course/activities/themeLesson", r -> {
            Map<String, Object> u = h.userOrNull(r);
            List<Object> details = new ArrayList<>();
            for (Object lv : list(s.state.get("levels"))) {
                for (Object un : list(map(lv).get("units"))) {
                    int level = num(map(lv).get("level")), unit = num(map(un).get("unit")), learned = 0;
                    List<Map<String, Object>> ls = s.unitLessons(level, unit);
                    for (Map<String, Object> l : ls) if (u != null && s.done(u, l)) learned++;
                    details.add(m("bigPicURL", img(r), "padPicURL", img(r), "smallPicURL", img(r), "allLessonNum", ls.size(), "learnLessonNum", learned,
                            "sellPrice", 0, "originalPrice", 0, "engTitle", map(un).get("title"), "chiTitle", map(un).get("title"),
                            "status", learned == ls.size() ? 2 : learned > 0 ? 1 : 0, "picshowType", 0, "pageURL", page(r, "theme") + "?level=" + level + "&unit=" + unit,
                            "landscape", false, "level", level, "unit", unit));
                }
            }
            return ok(m("typeName", "主题课", "typeDescription", details.size() + " 个主题", "type", "themeLesson", "themeLessons", details));
        });
        routes.put("course/app/picbook/coverlist", r -> {
            List<Object> books = new ArrayList<>();
            for (Object b : list(s.state.get("books"))) {
                books.add(m("bookid", b, "picURL", img(r), "pageURL", r.base() + "files/pdf/" + b + ".pdf", "category", "绘本", "type", "picbook",
                        "level", HomeRoutes.bookLevel(s, b), "landscape", false));
            }
            return ok(m("type", "picbook", "picbook", books, "further", m("pageURL", page(r, "library"), "landscape", false)));
        });
        routes.put("course/app/childrensong/coverlist", r -> {
            List<Object> songs = new ArrayList<>();
            for (Object o : list(s.state.get("songs"))) {
                Map<String, Object> song = map(o);
                songs.add(m("coverImgUrl", img(r), "title", song.get("title"), "level", song.get("level"), "songId", song.get("songId"),
                        "id", list(s.state.get("songs")).indexOf(o) + 1));
            }
            return ok(m("type", "childrensong", "song", songs));
        });
        routes.put("course_v2/course/coursePage/banner", r -> {
            Map<String, Object> u = h.userOrNull(r), n = u == null ? s.lessons.get(0) : s.next(u);
            return ok(h.group(r, u, "individualityBanner", "为你推荐", List.of(n)));
        });
        routes.put("course_v2/course/coursePage/systemLesson", r -> {
            Map<String, Object> u = h.userOrNull(r), n = u == null ? s.lessons.get(0) : s.next(u);
            return ok(h.group(r, u, "systemLesson", n.get("levelName") + " · " + n.get("unitTitle"), s.unitLessons(num(n.get("level")), num(n.get("unit")))));
        });
        routes.put("course_v2/course/coursePage/experienceCamp", r -> {
            Map<String, Object> first = s.lessons.get(0);
            return ok(h.group(r, h.userOrNull(r), "experienceCamp", "体验营", s.unitLessons(num(first.get("level")), num(first.get("unit")))));
        });
        routes.put("course_v2/course/coursePage/specialCamp", r -> {
            List<Map<String, Object>> firsts = new ArrayList<>();
            for (Map<String, Object> l : s.lessons) if (num(l.get("lesson")) == 1) firsts.add(l);
            return ok(h.group(r, h.userOrNull(r), "specialCamp", "专项营", firsts));
        });
        routes.put("course_v2/course/coursePage/themeLesson", r -> {
            List<Map<String, Object>> last = new ArrayList<>();
            for (int i = 0; i < s.lessons.size(); i++) {
                if (i + 1 == s.lessons.size() || num(s.lessons.get(i + 1).get("lesson")) == 1) last.add(s.lessons.get(i));
            }
            return ok(h.group(r, h.userOrNull(r), "themeLesson", "主题课", last));
        });
    }

    private Map<String, Object> userOrNull(BackendServer.Req r) {
        try {
            return s.user(r);
        } catch (BackendServer.Refused e) {
            return null;
        }
    }

    /** Sections in the data file's order; only those that don't follow the child's progress may be shown from the app's cache (cache 0). */
    private static List<Object> components(Object order) {
        List<Object> out = new ArrayList<>();
        for (Object t : list(order)) {
            boolean live = List.of("systemLesson", "individualityBanner", "activityIcon", "themeLesson").contains(t);
            out.add(m("type", t, "cache", live ? 1 : 0, "param", null));
        }
        return out;
    }

    private Object banners(BackendServer.Req r) {
        Map<String, Object> u = userOrNull(r);
        List<Object> levels = new ArrayList<>(), mine = new ArrayList<>();
        for (Object o : list(s.state.get("levels"))) {
            int level = num(map(o).get("level"));
            boolean open = u != null && !s.levelLocked(u, level);
            levels.add(m("pageURL", page(r, "level") + "?level=" + level, "picURL", img(r), "type", "level", "title", map(o).get("name"), "landscape", false,
                    "content", open ? "已开启" : "完成上一级别后解锁", "sellPriceText", null, "originalPriceText", null, "cid", null, "pageType", "web", "level", level));
        }
        if (u != null) {
            Map<String, Object> n = s.next(u);
            mine.add(m("pageURL", "", "picURL", img(r), "type", "lesson", "title", n.get("title"), "landscape", true,
                    "content", "已学 " + s.learned(u) + "/" + s.lessons.size() + " 课", "sellPriceText", null, "originalPriceText", null,
                    "cid", n.get("cid"), "pageType", "lesson", "level", n.get("level")));
        }
        return ok(m("type", "activityBanner", "banners", levels, "individualityBanners", mine));
    }

    /** The child's next lesson, with the one after it as the second banner. */
    private Object systemLesson(BackendServer.Req r) {
        Map<String, Object> u = userOrNull(r), n = u == null ? s.lessons.get(0) : s.next(u);
        Map<String, Object> after = s.lessons.get(Math.min(s.lessons.size() - 1, num(n.get("index")) + 1));
        String info = "Level " + n.get("level") + " Unit " + n.get("unit") + " Lesson " + n.get("lesson");
        return ok(m("systemLessonName", n.get("levelName"), "description", n.get("unitTitle"), "cid", n.get("cid"), "lessonPic", img(r),
                "title", n.get("title"), "unit", n.get("unit"), "lesson", n.get("lesson"), "level", n.get("level"), "lessonType", "major",
                "type", "systemLesson", "typeName", "系统课", "typeDescription", s.lessons.size() + " 课", "teacher", null, "lessonInfo", info,
                "toPage", 0, "landscape", true, "pageUrl", "", "levelName", n.get("levelName"), "unitInfo", "Unit " + n.get("unit") + " " + n.get("unitTitle"),
                "systemLessonBannerVO", m("backgroupImgUrl", img(r), "bannerType", "nextLesson", "bannerTitle", after.get("title"),
                        "bannerContent", after.get("unitTitle"), "bannerDesc", "下一课", "bannerTag", u == null ? "免费体验" : null, "toPage", 0,
                        "landscape", true, "pageUrl", "", "cid", after.get("cid"), "level", after.get("level"), "unit", after.get("unit"))));
    }

    /** A course-page group; where its entries lead comes from the data file's coursePageTargets by group type: toPage 0 the level's
     *  path (the default), 1 the lesson's step page, 2 the web page named by "page" (with the lesson's cid). */
    private Map<String, Object> group(BackendServer.Req r, Map<String, Object> u, String type, String title, List<Map<String, Object>> ls) {
        Map<String, Object> target = map(map(s.state.getOrDefault("coursePageTargets", m())).getOrDefault(type, m()));
        int toPage = num(target.get("toPage"));
        String url = target.get("page") == null ? "" : page(r, (String) target.get("page"));
        List<Object> infos = new ArrayList<>();
        for (Map<String, Object> l : ls) {
            boolean lock = u == null ? num(l.get("index")) > 0 : s.locked(u, l), fin = u != null && s.done(u, l);
            Map<String, Object> text = m("content", l.get("title"), "color", "#333333", "backgroundColor", null, "showLockImage", lock, "subContent", null);
            infos.add(m("imgURL", img(r), "type", "lesson", "coursePageNodeStyle", m("title", text,
                            "subTitle", m("content", l.get("unitTitle"), "color", "#666666", "backgroundColor", null, "showLockImage", false, "subContent", null),
                            "content", null, "subContent", null, "button", m("content", fin ? "再学一次" : lock ? "未解锁" : "去学习", "color", "#FFFFFF",
                                    "backgroundColor", lock ? "#BBBBBB" : "#39C3B2", "showLockImage", lock, "subContent", null),
                            "description", null, "backgroundColor", "#E8F7F5", "tag", null),
                    "toPage", toPage, "cid", l.get("cid"), "pageURL", url.isEmpty() ? "" : url + "?cid=" + l.get("cid"), "courseId", m("level", l.get("level"), "unit", l.get("unit"), "lesson", l.get("lesson")),
                    "landscape", true, "lessonType", "major", "status", m("lessonPreviewStatus", fin, "lessonStatus", fin, "lessonHomeworkStatus", fin),
                    "lock", lock, "groupType", type));
        }
        Map<String, Object> n = u == null ? s.lessons.get(0) : s.next(u);
        return m("title", title, "type", type, "pageURL", url, "toPage", toPage, "infos", infos, "landscape", true, "cid", n.get("cid"),
                "level", n.get("level"), "residueCourseNum", s.lessons.size() - (u == null ? 0 : s.learned(u)));
    }
}
