// Part of the backend stand-in (see BackendServer): the object-storage credentials (`course/live/get_secret`,
// short-lived keys for a signed-in user) and the streaming speech service the app's speech engine posts to
// (`speechService/`). It can't recognise sounds: it finds the words spoken in the recording as voiced
// stretches (16 kHz 16-bit PCM, frames louder than the silence level, split by pauses) and matches them in
// order to the words of the session's text. Each packet answers the hits so far, the share of the text's words
// spoken ("score", 0..100) and the silence since the last word, so the app can end the recording.
package server;

import static server.BackendServer.m;
import static server.BackendServer.map;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class MediaRoutes {
    private static final int RATE = 16000, FRAME = RATE / 50;
    /** RMS of a 20 ms frame above which it counts as voiced; pauses of 150 ms split words. */
    private static final double VOICED_RMS = 500;
    private static final int PAUSE_FRAMES = 8, MIN_WORD_FRAMES = 3;
    private final Map<String, ByteArrayOutputStream> audio = new HashMap<>();
    private final Map<String, Integer> lastHits = new HashMap<>();

    static void register(BackendServer server, Map<String, BackendServer.Route> routes) {
        MediaRoutes s = new MediaRoutes();
        routes.put("speechService/", s::packet);
        routes.put("course/live/get_secret", r -> {
            server.user(r);
            long now = System.currentTimeMillis() / 1000;
            return BackendServer.ok(m("credentials", m("tmpSecretId", key(), "tmpSecretKey", key(), "sessionToken", key()),
                    "startTime", now, "expiredTime", now + 1800));
        });
    }

    private static final java.security.SecureRandom RANDOM = new java.security.SecureRandom();

    private static String key() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        return java.util.HexFormat.of().formatHex(b);
    }

    private Object packet(BackendServer.Req r) {
        Map<String, Object> req = map(Json.parse(new String(r.body, StandardCharsets.UTF_8)));
        String session = String.valueOf(req.get("sessionID"));
        Object info = req.get("speechInfo");
        String text = info instanceof Map ? String.valueOf(map(info).get("text")) : "";
        ByteArrayOutputStream pcm = audio.computeIfAbsent(session, k -> new ByteArrayOutputStream());
        String data = String.valueOf(req.getOrDefault("voiceDataInBase64", ""));
        if (!data.isEmpty()) pcm.writeBytes(Base64.getMimeDecoder().decode(data));
        boolean end = ((Number) req.getOrDefault("isEnd", 0)).intValue() == 1;
        if (end) audio.remove(session);

        byte[] b = pcm.toByteArray();
        int frames = b.length / 2 / FRAME, words = 0, run = 0, gap = PAUSE_FRAMES, silence = 0;
        for (int f = 0; f < frames; f++) {
            double sum = 0;
            for (int i = 0; i < FRAME; i++) {
                int at = (f * FRAME + i) * 2;
                short v = (short) ((b[at] & 0xff) | (b[at + 1] << 8));
                sum += (double) v * v;
            }
            if (Math.sqrt(sum / FRAME) >= VOICED_RMS) {
                if (gap >= PAUSE_FRAMES) run = 0;
                if (++run == MIN_WORD_FRAMES) words++;
                gap = 0;
                silence = 0;
            } else {
                gap++;
                silence++;
            }
        }
        List<Object> hits = new ArrayList<>(), increased = new ArrayList<>();
        StringBuilder heard = new StringBuilder();
        String[] expected = text.toLowerCase().split("[^\\p{L}']+");
        int n = 0, before = end ? 0 : lastHits.getOrDefault(session, 0);
        for (String w : expected) {
            if (w.isEmpty()) continue;
            int hit = n < words ? 1 : 0;
            hits.add(m("word", w, "hit", hit));
            if (hit == 1) {
                heard.append(heard.length() > 0 ? " " : "").append(w);
                if (n >= before) increased.add(m("word", w, "hit", 1));
            }
            n++;
        }
        if (end) lastHits.remove(session); else lastHits.put(session, Math.min(words, n));
        int score = n == 0 ? 0 : Math.round(100f * Math.min(words, n) / Math.max(words, n));
        return m("sessionID", session, "isEnd", end ? 1 : 0, "speechResultMiddle", heard.toString(),
                "speechResultMiddle_Hit", hits, "speechResultMiddle_Hit_increased", increased, "score", score,
                "speechResultMiddle_info", m("start-over", words == 0 ? 1 : 0, "end-over", words > 0 ? 1 : 0,
                        "sil-dur", silence * (double) FRAME / RATE));
    }
}
