// Part of the backend stand-in (see BackendServer): the media files the older classroom screens play, made at start
// when absent: the guide video `files/videos/Introduction.mp4` (a placeholder body, like the speed-test file; the
// players here get its URL, not its frames).
package server;

import java.io.IOException;
import java.util.Map;

final class ClassroomRoutes {
    static void register(BackendServer server, Map<String, BackendServer.Route> routes) throws IOException {
        server.writeIfAbsent("videos/Introduction.mp4", new byte[64 * 1024]);
    }
}
