// Part of the backend stand-in (see BackendServer): the home module's endpoints, built from the same
// levels, lessons and per-user progress: home tab, study centre resources and card feed, main course
// path and KET path (KET level 2004 + n runs over course level n + 1), theme courses, extension page
// and the picture-book library. Guests (no token) get the public parts; 499 where a user is needed.
package server;

import static server.BackendServer.list;
import static server.BackendServer.m;
import static server.BackendServer.map;
import static server.BackendServer.num;
import static server.BackendServer.ok;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Serves the home module's endpoints. Each handler reads the shared server state (levels, lessons,
 * songs, books, data-file extras) and the caller's user record, and returns a map built with m()
 * and wrapped by ok(). Handlers that call s.user directly refuse guests. Handlers that go through
 * userOrNull still answer guests and treat them as having no progress and no purchases.
 */
final class HomeRoutes {
    /**
     * Offset between a course level and its KET level: KET level = KET_BASE + course level, so
     * course 1 is KET 2004. courseLevel undoes this, and resources, detail colours, majorConfig
     * and ketLevels all test "> KET_BASE" to tell the two apart.
     */
    private static final int KET_BASE = 2003;
    private final BackendServer s;

    private HomeRoutes(BackendServer s) { this.s = s; }

    /**
     * One HomeRoutes instance holds the server for the method-reference routes; lambdas that need
     * only the request use the static helpers img and page.
     */
    static void register(BackendServer s, Map<String, BackendServer.Route> routes) {
        HomeRoutes h = new HomeRoutes(s);
        routes.put("course_v2/course/index/home", h::home);
        routes.put("course_v2/course/index/icon", r -> {
            // Needs a signed-in user; the icon's title is that of the user's next lesson.
            Map<String, Object> n = s.next(s.user(r));
            return ok(m("pageURL", page(r, "lesson"), "picURL", img(r), "type", "downIcon", "title", n.get("title"), "landscape", false,
                    "intervalTime", 10, "playTime", 3));
        });
        routes.put("course_v2/course/resources", h::resources);
        routes.put("course_v2/course/mine/notice", r -> {
            s.user(r);
            return ok(m("title", "学习提醒", "content", "每天学一课，进步看得见", "imageUrl", img(r), "toPage", 0, "type", "web",
                    "landscape", false, "voiceAuth", false, "pageUrl", page(r, "notice")));
        });
        routes.put("course_v2/course/mine/cards", h::cards);
        routes.put("course_v2/course/mine/cards/update", h::neededCards);
        routes.put("course_v2/course/major/config", h::majorConfig);
        routes.put("course_v2/course/major/detail", h::majorDetail);
        // The member banner list differs from the guest one only in its second entry (level exam
        // instead of KET purchase); see banners.
        routes.put("course_v2/course/major/banner", r -> { s.user(r); return ok(m("banners", banners(r, true))); });
        routes.put("course_v2/course/major/banner/guest", r -> ok(m("banners", banners(r, false))));
        routes.put("course_v2/course/major/levels", h::levelSelect);
        routes.put("course_v2/course/ket/levels", h::ketLevels);
        routes.put("course_v2/course/theme/cards", h::themes);
        // The two extension themes have fixed texts and prices; only buySituation depends on the
        // caller, through the purchase ids "expend/phonics" and "expend/stories".
        routes.put("course_v2/course/expend", r -> ok(m("filterItems", List.of("自然拼读", "绘本"), "themes", List.of(
                m("imageUrl", img(r), "engTitle", "Phonics", "chiTitle", "自然拼读", "pageUrl", page(r, "phonics"), "landscape", false,
                        "learningProgress", "0/12", "levelList", List.of("自然拼读"), "introList", List.of("12 课"), "sellPrice", "99",
                        "originalPrice", "199", "buySituation", h.buy(r, "expend/phonics"), "spellGroupText", null),
                m("imageUrl", img(r), "engTitle", "Stories", "chiTitle", "故事绘本", "pageUrl", page(r, "stories"), "landscape", false,
                        "learningProgress", "0/8", "levelList", List.of("绘本"), "introList", List.of("8 课"), "sellPrice", "59",
                        "originalPrice", "", "buySituation", h.buy(r, "expend/stories"), "spellGroupText", null)))));
        routes.put("course_v2/course/expend/cardUrl", r -> ok(m("picbookVipUrl", page(r, "vip"), "isPicbookVip", false,
                "learnWordUrl", page(r, "words"), "landscape", false)));
        routes.put("course_v2/course/expend/pad", r -> ok(m("cards", List.of(
                m("imgUrl", img(r), "pageUrl", "", "landscape", true, "type", "library"),
                m("imgUrl", img(r), "pageUrl", "", "landscape", true, "type", "song"),
                m("imgUrl", img(r), "pageUrl", page(r, "words"), "landscape", true, "type", "word")))));
        // Level names are the data file's level numbers as strings, in data-file order, for both
        // the library level list and each library type.
        routes.put("course_v2/library/level", r -> ok(m("defaultLevel", "1", "levelList", h.levelNames())));
        routes.put("course_v2/library/types", r -> ok(List.of(
                m("type", "Phonics", "name", "自然拼读", "total", 1, "defaultLevel", "1", "levelList", h.levelNames()),
                m("type", "Story", "name", "故事绘本", "total", 1, "defaultLevel", "1", "levelList", h.levelNames()))));
        routes.put("course_v2/library/books", h::books);
        routes.put("course_v2/library/book/report", h::reportBook);
        routes.put("course_v2/activities/popUps", h::popUps);
    }

    /** The pop-ups the data file lists for a page ("popUps"); those marked firstOnly only on the child's first visit (first=1). */
    private Object popUps(BackendServer.Req r) {
        // An absent "popUps" key gives an empty list rather than an error.
        List<Object> out = new ArrayList<>();
        for (Object o : list(s.state.getOrDefault("popUps", new ArrayList<>()))) {
            Map<String, Object> p = map(o);
            // With first=1 every pop-up of the page is returned. Otherwise those with firstOnly
            // true are dropped. Each entry is matched on its page equalling the request's page
            // parameter.
            if (p.get("page").equals(r.p("page")) && (r.n("first", 0) == 1 || !Boolean.TRUE.equals(p.get("firstOnly")))) out.add(m("popupKey", p.get("popupKey")));
        }
        return ok(out);
    }

    static String img(BackendServer.Req r) { return r.base() + "files/images/cover.png"; }

    static String page(BackendServer.Req r, String name) { return r.base() + "files/pages/" + name + ".html"; }

    /**
     * Lets a handler serve guests: the Refused that s.user throws for a missing or unknown token
     * becomes null, and callers check for null before reading progress.
     */
    private Map<String, Object> userOrNull(BackendServer.Req r) {
        try {
            return s.user(r);
        } catch (BackendServer.Refused e) {
            return null;
        }
    }

    /** "buy" when the user's purchases (a list of ids under the user in the data file) hold the id, else "noBuy": unpaid by default. */
    private String buy(BackendServer.Req r, String id) {
        // Guests and users without a "purchases" entry both get "noBuy".
        Map<String, Object> u = userOrNull(r);
        return u != null && list(u.getOrDefault("purchases", List.of())).contains(id) ? "buy" : "noBuy";
    }

    private List<Object> levelNames() {
        List<Object> out = new ArrayList<>();
        for (Object lv : list(s.state.get("levels"))) out.add(String.valueOf(map(lv).get("level")));
        return out;
    }

    private Object home(BackendServer.Req r) {
        Map<String, Object> u = userOrNull(r);
        // Epoch seconds, not millis; the countdown below runs one hour (3600 s) from this moment.
        long now = System.currentTimeMillis() / 1000;
        List<Object> bars = new ArrayList<>();
        // The banner's scroll bars show at most the first three lessons of the course, e.g.
        // "Lesson 1 · <title>".
        for (Map<String, Object> l : s.lessons) if (bars.size() < 3) bars.add(m("image", img(r), "text", "Lesson " + l.get("lesson") + " · " + l.get("title")));
        // The same countDown map is shared by the banner and every activity card.
        Object countDown = m("now", now, "expire", now + 3600);
        Map<String, Object> banner = m("toPage", 0, "url", page(r, "banner"), "image", img(r), "landscape", false, "scrollbars", bars,
                "type", "mainBanners", "mark", u == null ? "免费体验" : "已学 " + s.learned(u) + " 课", "countDown", countDown, "adId", "home_banner");
        List<Object> acts = new ArrayList<>();
        // One activity card per layout type, six in all, each pointing at a page named after its
        // type.
        String[] types = {"activity", "activityWithImage", "activityWithBigImage", "activityWithImageAndButton", "activityWithCountDown", "activityWithSmallImage"};
        for (String t : types) {
            acts.add(m("toPage", 0, "url", page(r, t), "image", img(r), "landscape", false, "title", "体验课 " + t, "description", List.of("30 天学完一级"),
                    "originalPrice", 199, "sellPrice", 99, "type", t, "mark", "限时", "scrollbars", bars, "countDown", countDown));
        }
        return ok(m("mainBanners", List.of(banner),
                "howToUsed", m("toPage", 0, "url", page(r, "how-to-use"), "image", img(r), "landscape", false, "title", "如何使用"),
                "contactTeacher", m("toPage", 0, "url", page(r, "teacher"), "image", img(r), "landscape", false, "title", "联系老师"),
                "activityBanner", m("toPage", 0, "url", page(r, "share"), "image", img(r), "landscape", false, "title", "分享有礼"),
                "homePageActivities", m("title", "精选活动", "activities", acts)));
    }

    private Object resources(BackendServer.Req r) {
        // Five per-level config lists built in one pass so that every page type covers the same
        // levels.
        List<Object> path = new ArrayList<>(), select = new ArrayList<>(), detail = new ArrayList<>(), mine = new ArrayList<>(), pad = new ArrayList<>();
        List<Integer> levels = new ArrayList<>();
        for (Object lv : list(s.state.get("levels"))) levels.add(num(map(lv).get("level")));
        // The levels list holds each course level, then each KET level (e.g. 1, 2, 2004, 2005), so
        // every page has configs for both paths.
        for (Object lv : list(s.state.get("levels"))) levels.add(KET_BASE + num(map(lv).get("level")));
        for (int level : levels) {
            path.add(m("level", level, "titleBackgroundColor", "#39C3B2", "backgroundImage1", img(r), "backgroundImage2", img(r), "backgroundImage3", null,
                    "positionImage", img(r), "levelTextColor", "#FFFFFF", "menuTheme", m("tabImage", img(r)), "backgroundColor", "#E8F7F5"));
            select.add(m("level", level, "backgroundImage", img(r), "cardBackgroundImage", img(r), "cardMiddleImage", img(r), "cardBottomImage", img(r),
                    "backgroundColor", "#E8F7F5"));
            // Only KET levels (above KET_BASE) get white head text.
            detail.add(m("level", level, "backgroundImage", img(r), "headBackgroundColor", "#39C3B2", "backIcon", img(r), "headItemTextColor", level > KET_BASE ? "#FFFFFF" : "#39C3B2",
                    "backgroundColor", "#E8F7F5"));
            mine.add(m("level", level, "backgroundColor", "#E8F7F5", "dateBackgroundColor", "#39C3B2"));
            pad.add(m("level", level, "backgroundImage1", img(r), "backgroundImage2", img(r), "tabImage", img(r), "positionImage", img(r)));
        }
        // The same pad map object is placed under several page keys; the pages that need only
        // images share it.
        Map<String, Object> padPage = m("levelConfigs", pad);
        return ok(m("coursePathPage", m("levelConfigs", path), "courseLevelSelectPage", m("levelConfigs", select),
                "courseDetailPage", m("levelConfigs", detail), "homePage", padPage, "themeCoursePage", padPage, "readbookPage", padPage,
                "songPage", padPage, "version", 1, "courseMinePage", m("levelConfigs", mine), "wordPage", padPage, "ketPathPage", padPage));
    }

    /** A lesson as a card of the feed; its card number is its place in the course (from 1). */
    private Map<String, Object> card(BackendServer.Req r, Map<String, Object> u, Map<String, Object> l) {
        // The card's lock and finish flags come from the user's progress. Its position flag is
        // true only for the lesson s.next returns.
        String cid = (String) l.get("cid");
        boolean lock = s.locked(u, l), fin = s.done(u, l);
        // cardNO is the lesson's index plus one, so cardNo n in the cards request names lesson
        // index n-1.
        return m("title", l.get("title"), "content", l.get("unitTitle"), "imageUrl", img(r), "toPage", 1, "type", "lesson",
                "cardNO", num(l.get("index")) + 1, "landscape", true, "voiceAuth", false, "cid", cid, "lessonStars", s.stars(u, cid),
                "lessonStatus", fin ? 1 : 0, "currentPosition", cid.equals(s.next(u).get("cid")), "cardLock", lock ? 1 : 0,
                "lockMsg", lock ? "请先完成上一课" : null, "lockImgUrl", img(r), "info", "Level " + l.get("level") + " Unit " + l.get("unit"),
                "pageUrl", "", "smallImageUrl", img(r), "showColor", null, "showTitle", null, "headId", 0, "dateTitle", "",
                "activityStars", null, "learningProgress", null, "systemTime", 0, "startTime", 0, "level", l.get("level"),
                "originalPrice", null, "sellPrice", "", "adId", null, "buttonTitle", fin ? "再学一次" : "去学习", "popUp", null,
                "stepStatus", List.of(m("name", "预习", "status", fin), m("name", "上课", "status", fin), m("name", "作业", "status", fin)));
    }

    /** Five cards before (dirType 0) or after (1) card number cardNo; cardNo 0 starts around the next lesson
     *  (before that start with dirType 0: the feed's head card has no number). */
    private Object cards(BackendServer.Req r) {
        Map<String, Object> u = s.user(r);
        int cardNo = (int) r.n("cardNo", 0), dir = (int) r.n("dirType", 1), from, to;
        // With no card number and the earlier direction, the call first picks the card that would
        // open the default window. Then it falls into the dir 0 branch. Example: next lesson index
        // 7 gives cardNo 6, so to=5 and from=0: the five lessons before the default window.
        if (cardNo == 0 && dir == 0) cardNo = Math.max(0, num(s.next(u).get("index")) - 2) + 1;
        if (cardNo == 0) {
            // Default window: starts two lessons before the next lesson (not below 0) and holds up
            // to five. Example: index 7 gives lessons 5..9.
            from = Math.max(0, num(s.next(u).get("index")) - 2);
            to = Math.min(s.lessons.size(), from + 5);
        } else if (dir == 0) {
            // Earlier direction: card cardNo is index cardNo-1, so the window ends just before it
            // and reaches back up to five. Example: cardNo 6 gives indexes 0..4.
            to = Math.max(0, cardNo - 1);
            from = Math.max(0, to - 5);
        } else {
            // Later direction: index cardNo is the card after cardNo. Example: cardNo 6 with 8
            // lessons gives indexes 6..7.
            from = Math.min(s.lessons.size(), cardNo);
            to = Math.min(s.lessons.size(), from + 5);
        }
        List<Object> groups = new ArrayList<>();
        Map<String, Object> group = null;
        // Lessons are grouped by day title as they come. Only adjacent lessons with the same title
        // share a group, so a title that comes back after a different one starts a new group.
        for (Map<String, Object> l : s.lessons.subList(from, to)) {
            LocalDate day = lessonDay(u, l);
            // Today's lessons are titled 今天. Other dates this year show month and day only; other
            // years add the year.
            String title = day.equals(LocalDate.now()) ? "今天" : day.format(DateTimeFormatter.ofPattern(day.getYear() == LocalDate.now().getYear() ? "MM月dd日" : "yyyy年MM月dd日"));
            // The date field is the start of that day in the system zone, in epoch seconds.
            if (group == null || !title.equals(group.get("dateTitle"))) {
                groups.add(group = m("dateTitle", title, "date", day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond(), "cardVOs", new ArrayList<>()));
            }
            list(group.get("cardVOs")).add(card(r, u, l));
        }
        return ok(m("myCoursePageVOS", groups, "residueCourseNum", s.lessons.size() - s.learned(u)));
    }

    /** The day a card is shown under: the day the lesson was learned, else the day it was booked (its start), else today. */
    private LocalDate lessonDay(Map<String, Object> u, Map<String, Object> l) {
        Map<String, Object> rec = s.rec(u, (String) l.get("cid"));
        // finishedAt is read as text whose first ten characters are an ISO date (yyyy-MM-dd); it
        // counts only when the lesson is done.
        if (rec != null && s.done(u, l) && rec.get("finishedAt") != null) return LocalDate.parse(String.valueOf(rec.get("finishedAt")).substring(0, 10));
        // start is epoch milliseconds, turned into a local date in the system zone.
        if (rec != null && rec.get("start") != null) return Instant.ofEpochMilli(((Number) rec.get("start")).longValue()).atZone(ZoneId.systemDefault()).toLocalDate();
        return LocalDate.now();
    }

    /** The cards of the given lessons again ("a|b" cids), so that the feed shows their new state. */
    private Object neededCards(BackendServer.Req r) {
        Map<String, Object> u = s.user(r);
        List<Object> out = new ArrayList<>();
        // The split pattern is a regex, so the bar is escaped; "a|b" gives the two cids a and b,
        // returned in that order.
        for (String cid : r.need("cids").split("\\|")) out.add(card(r, u, s.lesson(cid)));
        return ok(out);
    }

    /**
     * Example: 2005 maps to course level 2, while 2 stays 2.
     */
    private int courseLevel(int level) { return level > KET_BASE ? level - KET_BASE : level; }

    private Object majorConfig(BackendServer.Req r) {
        Map<String, Object> u = userOrNull(r);
        // The level parameter may be a course or KET level; course is always the course level used
        // to look up units and lessons.
        int level = (int) r.n("level", 1), course = courseLevel(level);
        Map<String, Object> lv = s.levelOf(course);
        List<Object> units = new ArrayList<>();
        for (Object un : list(lv.get("units"))) {
            List<Object> nods = new ArrayList<>();
            // Each lesson node's cid is rebuilt as course_unit_lesson from the course level and
            // the lesson's unit and lesson numbers.
            for (Map<String, Object> l : s.unitLessons(course, num(map(un).get("unit")))) {
                nods.add(m("type", "lesson", "cid", course + "_" + l.get("unit") + "_" + l.get("lesson"), "unit", 0, "realLevel", level, "detail", null, "index", 0, "size", 0));
            }
            // The unit's extra path nodes come after its lessons and get both the requested level
            // and the course level.
            nods.addAll(PathNodes.nods(s, level, course, num(map(un).get("unit"))));
            units.add(nods);
        }
        // Guests are placed at the first lesson of the course.
        Map<String, Object> n = u == null ? s.lessons.get(0) : s.next(u);
        // When the next lesson lies on this course level, the requested level is echoed back, so a
        // KET request keeps its KET number. Otherwise the plain course level is returned.
        return ok(m("bizData", m("majorConfig", units, "cid", n.get("level") + "_" + n.get("unit") + "_" + n.get("lesson"),
                // residue: bought lessons not yet placed on a level (the stand-in sells none)
                "residueCourseNum", 0, "level", num(n.get("level")) == course ? level : course,
                "ketLevelTitle", level > KET_BASE ? "KET " + course : null)));
    }

    /** The nodes of one unit: learned/learning lessons open the step page, locked ones ask to attend the earlier class first. */
    private Object majorDetail(BackendServer.Req r) {
        Map<String, Object> u = userOrNull(r);
        int course = courseLevel((int) r.n("level", 1));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> l : s.unitLessons(course, (int) r.n("unit", 1))) {
            String cid = (String) l.get("cid");
            // Guests see no finished lessons and every lesson locked.
            boolean fin = u != null && s.done(u, l), lock = u == null || s.locked(u, l);
            // Finished is tested first, so a finished lesson is never shown as locked.
            String type = fin ? "learnedLesson" : lock ? "lockLesson" : "learningLesson";
            out.add(m("imageUrl", img(r), "type", type, "title", l.get("title"), "configType", "lesson", "videoUrl", null, "videoName", null,
                    "lessonStatus", fin ? 1 : 0, "cid", cid, "landscape", true, "voiceAuth", false, "webUrl", "", "imgInfo", "",
                    "notice", lock ? "请先完成上一课" : "", "activityUrl", "", "buyUrl", page(r, "buy"), "lessonAppointmentUrl", "",
                    "lessonStars", u == null ? 0 : s.stars(u, cid), "high", 0, "lockImgUrl", img(r), "popUpType", lock ? "attendClass" : "",
                    "level", course, "lessonTag", null, "lessonMoreInfo", null, "popUp", null, "adId", null, "unitTag", l.get("unitTitle"),
                    "finishFlg", fin, "stepStatus", List.of()));
        }
        // The unit's extra path details follow its lesson nodes, built from the same user (null
        // for guests).
        out.addAll(PathNodes.details(s, r, u, course, (int) r.n("unit", 1)));
        return ok(out);
    }

    private static List<Object> banners(BackendServer.Req r, boolean member) {
        // Both lists hold two banners: add-teacher first, then level exam for members or KET
        // purchase for guests.
        return List.of(m("type", "addTeacher", "pageUrl", page(r, "teacher"), "picUrl", img(r), "landscape", false, "voiceAuth", false),
                m("type", member ? "levelExam" : "ketPurchase", "pageUrl", page(r, member ? "exam" : "ket-buy"), "picUrl", img(r), "landscape", false, "voiceAuth", false));
    }

    private Object levelSelect(BackendServer.Req r) {
        Map<String, Object> u = s.user(r);
        // The level marked selected is the level of the user's next lesson.
        int current = num(s.next(u).get("level"));
        List<Object> out = new ArrayList<>();
        for (Object o : list(s.state.get("levels"))) {
            Map<String, Object> lv = map(o);
            int level = num(lv.get("level"));
            out.add(m("level", level, "courseLevelSelectPage", m("levelConfigs", List.of(m("level", level, "backgroundImage", img(r),
                            "cardBackgroundImage", img(r), "cardMiddleImage", img(r), "cardBottomImage", img(r), "backgroundColor", "#E8F7F5"))),
                    "levelInfo", m("title", lv.get("name"), "subTitle", list(lv.get("units")).size() + " units", "wordNum", "120", "wordUnits", "个",
                            "wordName", "单词", "sentenceNum", "60", "sentenceUnits", "句", "sentenceName", "句型", "featureNum", "3", "featureUnits", "项",
                            "featureName", "能力"),
                    "levelDescription", List.of(String.valueOf(lv.get("name"))), "selected", level == current ? 1 : 0));
        }
        return ok(out);
    }

    private Object ketLevels(BackendServer.Req r) {
        Map<String, Object> u = userOrNull(r);
        List<Object> infos = new ArrayList<>();
        // The level-info ids are numbered from 1 in data-file order.
        int id = 0;
        for (Object o : list(s.state.get("levels"))) {
            int course = num(map(o).get("level")), level = KET_BASE + course;
            boolean lock = u == null || s.levelLocked(u, course);
            // KET level 2004 is always the selected one, whatever the user's progress. Guests see
            // every level locked with the unlock message.
            infos.add(m("level", level, "selected", level == KET_BASE + 1 ? 1 : 0, "levelInfo", m("id", ++id, "level", level, "title", "KET " + course,
                    "padImageUrl", img(r), "phoneImageUrl", img(r), "msg", lock ? "完成上一级别后解锁" : null)));
        }
        // Integer division: e.g. 60 lessons over 3 levels gives "每级 20 课"; a remainder is dropped.
        return ok(m("selectedLevel", KET_BASE + 1, "desc1", "选择 KET 级别", "desc2", "每级 " + s.lessons.size() / infos.size() + " 课", "levelInfos", infos));
    }

    private Object themes(BackendServer.Req r) {
        Map<String, Object> u = userOrNull(r);
        List<Object> out = new ArrayList<>();
        for (Object o : list(s.state.get("levels"))) {
            for (Object un : list(map(o).get("units"))) {
                // One theme card per unit of each level, counting the unit's lessons the caller
                // has finished (0 for guests).
                List<Map<String, Object>> ls = s.unitLessons(num(map(o).get("level")), num(map(un).get("unit")));
                int learned = 0;
                for (Map<String, Object> l : ls) if (u != null && s.done(u, l)) learned++;
                // The purchase id of a theme is "theme/<level>_<unit>", e.g. "theme/1_2".
                out.add(m("imageUrl", img(r), "allLessonNum", String.valueOf(ls.size()), "engTitle", map(un).get("title"), "chiTitle", map(un).get("title"),
                        "pageUrl", page(r, "theme"), "type", "theme", "landscape", false, "learnLessonNum", String.valueOf(learned), "tagImgUrl", img(r),
                        "learningProgress", learned + "/" + ls.size(), "buySituation", buy(r, "theme/" + map(o).get("level") + "_" + map(un).get("unit"))));
            }
        }
        return ok(out);
    }

    /** The level of a book: the data file's bookLevels, else 1. */
    static String bookLevel(BackendServer s, Object book) {
        // Looks up the book's id as a string key. A book missing from bookLevels, or a missing
        // bookLevels map, gives level "1".
        return String.valueOf(num(map(s.state.getOrDefault("bookLevels", m())).getOrDefault(String.valueOf(book), 1)));
    }

    /** The library of one level (its books by the data file's bookLevels), grouped by type; every seeded book is a Chinese guided-reading PDF. */
    private Object books(BackendServer.Req r) {
        Map<String, Object> u = userOrNull(r);
        // For a signed-in user this adds an empty "books" record to the user if none exists. It is
        // saved only when reportBook or another handler saves. Guests get a throwaway empty map.
        Map<String, Object> read = u == null ? m() : map(u.computeIfAbsent("books", k -> m()));
        String level = r.need("level");
        List<Object> phonics = new ArrayList<>(), stories = new ArrayList<>();
        int i = 0;
        for (Object b : list(s.state.get("books"))) {
            String id = String.valueOf(b);
            if (!bookLevel(s, b).equals(level)) continue;
            // i counts only books of the requested level, so the first book of each level is open
            // and the rest are VIP and locked. A book counts as read once any report exists for
            // it, even one with isFinish false.
            boolean open = i == 0, rec = read.containsKey(id);
            // Books of the level alternate Phonics, Story, Phonics… by position. readFinishCount
            // is the number of reported books across all levels.
            Map<String, Object> book = m("bookid", id, "level", level, "image", img(r), "type", i % 2 == 0 ? "Phonics" : "Story", "landscape", false,
                    "title", id, "isVIP", !open, "isUnlock", open, "isOpen", open, "isFinish", rec, "isRecord", rec, "score", rec ? "100" : "0",
                    "star", rec ? 3 : 0, "voiceAuth", false, "pageURL", r.base() + "files/pdf/" + id + ".pdf", "readFinishCount", read.size(),
                    "needLogin", true, "isBuburead", false, "cnBookPdf", true);
            (i++ % 2 == 0 ? phonics : stories).add(book);
        }
        return ok(List.of(m("name", "自然拼读", "type", "Phonics", "bookList", phonics), m("name", "故事绘本", "type", "Story", "bookList", stories)));
    }

    private Object reportBook(BackendServer.Req r) {
        Map<String, Object> u = s.user(r);
        // isFinish is parsed with Boolean.parseBoolean, so a missing or non-"true" value stores
        // false. A later report of the same book replaces the earlier one.
        map(u.computeIfAbsent("books", k -> m())).put(r.need("bookid"), Boolean.parseBoolean(r.p("isFinish")));
        // Persists the report so the next library request shows the book as read.
        s.save();
        return ok(null);
    }
}
