// Part of the backend stand-in (see BackendServer): a lesson's videos and its courseware type, from the data file.
// `lessonVideos` names each lesson's videos by cid; each is a file `files/lessons/<cid>-<name>.mp4` made at start when
// absent (placeholder bytes, like the speed-test file), and the lesson's list `files/lessons/<cid>-videos.json` gives
// their URLs on this server with their size in bytes as version (the app's download reckons the time left from it).
// `coursewareTypes` gives a lesson's courseware by cid ("cocos" opens the Cocos lesson); other lessons are "major".
package server;

import static server.BackendServer.list;
import static server.BackendServer.m;
import static server.BackendServer.map;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class LessonContentRoutes {
    static void register(BackendServer server, Map<String, BackendServer.Route> routes) throws IOException {
        for (Map<String, Object> l : server.lessons) {
            String cid = (String) l.get("cid");
            Object given = server.state.get("lessonVideos") == null ? null : map(server.state.get("lessonVideos")).get(cid);
            List<Object> names = given == null ? List.of() : list(given);
            for (Object name : names) server.writeIfAbsent("lessons/" + cid + "-" + name + ".mp4", new byte[64 * 1024]);
            routes.put("files/lessons/" + cid + "-videos.json", r -> {
                List<Object> videos = new ArrayList<>();
                for (Object name : names) {
                    String file = "lessons/" + cid + "-" + name + ".mp4";
                    videos.add(m("url", r.base() + "files/" + file, "version", String.valueOf(Files.size(server.filesDir.resolve(file)))));
                }
                return m("videos", videos);
            });
        }
    }

    static String coursewareType(BackendServer server, String cid) {
        Object types = server.state.get("coursewareTypes");
        Object type = types == null ? null : map(types).get(cid);
        return type == null ? "major" : String.valueOf(type);
    }
}
