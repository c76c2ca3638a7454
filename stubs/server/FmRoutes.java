// Part of the backend stand-in (see BackendServer): the older song players' routes. `course/app/childrensong/levels`
// lists the song levels (K and each level of the data) with their song count and picture; `course/app/childrensong/songs`
// pages one level's songs (start, num, level), or the user's favourites (type "collection", or level -1), with the
// list's cover picture. A page with no songs carries no "songs" key.
package server;

import static server.BackendServer.list;
import static server.BackendServer.m;
import static server.BackendServer.map;
import static server.BackendServer.num;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class FmRoutes {
    static void register(BackendServer s, Map<String, BackendServer.Route> routes) {
        routes.put("course/app/childrensong/levels", r -> {
            List<Object> items = new ArrayList<>();
            for (int level = 0; level <= list(s.state.get("levels")).size(); level++) {
                int count = 0;
                for (Object o : list(s.state.get("songs"))) if (num(map(o).get("level")) == level) count++;
                items.add(m("level", level, "numbers", count, "image", r.base() + "files/images/cover.png",
                        "name", level == 0 ? "Level K" : "Level " + level));
            }
            return m("code", 200, "msg", "ok", "items", items);
        });
        routes.put("course/app/childrensong/songs", r -> {
            Map<String, Object> u = s.user(r);
            int level = (int) r.n("level", 0), start = (int) r.n("start", 0), count = (int) r.n("num", 10);
            boolean favourites = "collection".equals(r.p("type")) || level == -1;
            List<Object> songs = new ArrayList<>();
            for (Object o : list(s.state.get("songs"))) {
                boolean in = favourites ? list(u.get("favs")).contains(map(o).get("songId")) : num(map(o).get("level")) == level;
                if (in) songs.add(s.song(u, o, r));
            }
            List<Object> page = songs.subList(Math.min(start, songs.size()), Math.min(start + Math.max(count, 0), songs.size()));
            Map<String, Object> out = m("code", 200, "msg", "ok", "image", r.base() + "files/images/cover.png");
            if (!page.isEmpty()) out.put("songs", new ArrayList<>(page));
            return out;
        });
    }
}
