// Part of the backend stand-in (see BackendServer): the media files the older classroom screens play, made at start
// when absent: the guide video `files/videos/Introduction.mp4` and the home's about-us videos (`about.videos` of the
// data file, `files/videos/<name>.mp4`) (placeholder bodies, like the speed-test file; the players here get their URL,
// not their frames); and the view classroom's course list (`course/app/classroom/courses`:
// one course per lesson of the server, with its cover and its lesson file).
package server;

import static server.BackendServer.list;
import static server.BackendServer.m;
import static server.BackendServer.map;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ClassroomRoutes {
    static void register(BackendServer server, Map<String, BackendServer.Route> routes) throws IOException {
        server.writeIfAbsent("videos/Introduction.mp4", new byte[64 * 1024]);
        for (Object v : list(map(server.state.get("about")).get("videos"))) server.writeIfAbsent("videos/" + v + ".mp4", new byte[64 * 1024]);
        routes.put("course/app/classroom/courses", r -> {
            server.user(r);
            List<Object> courses = new ArrayList<>();
            for (Map<String, Object> l : server.lessons)
                courses.add(m("cid", l.get("cid"), "title", l.get("title"), "lesson", l.get("lesson"), "image", r.base() + "files/images/cover.png",
                        "url", r.base() + "files/lessons/" + l.get("cid") + ".json"));
            return m("code", 200, "msg", "ok", "courseList", courses);
        });
    }
}
