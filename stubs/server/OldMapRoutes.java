// Part of the backend stand-in (see BackendServer): the old course map's calls, on the server's own lessons and
// the user's progress: the course outline (`course/app/course/list`: units per level, lessons per unit), a unit's
// lessons with their pictures and stars (`course/app/lesson/main`) and one lesson's entries with their lock and
// done state (`course/app/lession`: preview, lesson, homework, gift, report; the gift is taken through
// `course_v2/course/gift/finish`).
package server;

import static server.BackendServer.list;
import static server.BackendServer.m;
import static server.BackendServer.map;
import static server.BackendServer.num;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class OldMapRoutes {
    static void register(BackendServer s, Map<String, BackendServer.Route> routes) {
        routes.put("course/app/course/list", r -> {
            s.user(r);
            List<Object> lessons = new ArrayList<>(), units = new ArrayList<>();
            for (Object lv : list(s.state.get("levels"))) {
                List<Object> perUnit = new ArrayList<>();
                for (Object un : list(map(lv).get("units"))) perUnit.add(list(map(un).get("lessons")).size());
                lessons.add(perUnit);
                units.add(perUnit.size());
            }
            return m("code", 200, "msg", "ok", "levels", lessons.size(), "lessons", lessons, "units", units);
        });
        routes.put("course/app/lesson/main", r -> {
            Map<String, Object> u = s.user(r);
            int level = (int) r.n("level", 1), unit = (int) r.n("unit", 1);
            List<Map<String, Object>> ls = s.unitLessons(level, unit);
            List<Object> out = new ArrayList<>();
            int learned = 0, open = 0;
            for (Map<String, Object> l : ls) {
                boolean done = s.done(u, l);
                if (done) learned++;
                if (!s.locked(u, l)) open++;
                out.add(m("lessonContent", m("image", r.base() + "files/images/cover.png", "title", l.get("title"), "startTime", null),
                        "stars", done ? String.valueOf(s.stars(u, (String) l.get("cid"))) : null));
            }
            return m("code", 200, "msg", "ok", "unit_name", ls.get(0).get("unitTitle"), "lessons", out, "level", level, "unit", unit,
                    "LessonNum", ls.size(), "learnLessonNum", learned, "availableLessonNum", open, "residueCourseNum", s.lessons.size() - s.learned(u));
        });
        routes.put("course/app/lession", r -> {
            Map<String, Object> u = s.user(r), l = s.lesson(r.need("cid"));
            String cid = (String) l.get("cid"), files = r.base() + "files/lessons/" + cid;
            boolean lock = s.locked(u, l), done = s.done(u, l);
            int stars = s.stars(u, cid);
            Map<String, Object> info = m("unlockable", true,
                    "preview", m("locked", lock, "url", files + ".json", "used", done),
                    "lesson", m("locked", lock, "stars", done ? stars : null, "url", files + ".zip", "used", done),
                    "homework", m("locked", !done, "url", files + ".json", "used", done, "grapes", done ? String.valueOf(num(u.get("grapes"))) : null),
                    "gift", m("locked", !done, "url", r.base() + "files/images/cover.png", "used", s.sub(u, "lessonGifts").containsKey(cid)),
                    "report", m("locked", !done, "url", files + ".json", "used", done));
            return m("code", 200, "msg", "ok", "title", l.get("title"), "image", r.base() + "files/images/cover.png", "cid", cid,
                    "info", info, "trial_info", null, "residueCourseNum", s.lessons.size() - s.learned(u));
        });
    }
}
