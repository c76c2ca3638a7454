/*
 * Starts BackendServer on a temporary copy of the data file and calls its routes over
 * HttpURLConnection, parsing each JSON answer into maps with Json and BackendServer.map/list.
 * System.out is redirected into a buffer for each test, because the server prints verification
 * codes there and the tests read them back to sign in. The two tests cover WeChat sign-in bound to
 * a phone account, and the home sections with the unit exam popup.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class AppRoutesTest {
    private BackendServer server;
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private PrintStream out;

    @Before
    public void setUp() throws Exception {
        Path data = Files.createTempDirectory("backend").resolve("backend.json");
        // The copy keeps test writes off the original file. Swapping the first two index entries
        // lets the home-sections test show that their order comes from the data file.
        Files.writeString(data, Files.readString(Paths.get("stubs/server/data/backend.json"))
                .replace("\"index\": [\"activityBanner\", \"systemLesson\"", "\"index\": [\"systemLesson\", \"activityBanner\""));
        out = System.out;
        // Autoflush is on so each printed line reaches log before a test reads it.
        System.setOut(new PrintStream(log, true));
        server = BackendServer.start(0, data);
    }

    @After
    public void tearDown() {
        server.stop();
        System.setOut(out);
    }

    /**
     * getInputStream throws on an HTTP error status, so the routes tested here must answer with a
     * success status and carry their own code, such as 499, in the body.
     */
    private Map<String, Object> call(String method, String path, String token, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("token", token);
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        }
        return BackendServer.map(Json.parse(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)));
    }

    private Map<String, Object> data(Map<String, Object> answer) { return BackendServer.map(answer.get("data")); }

    private String wxToken(String code) throws Exception {
        // The access-token answer is serialised back to JSON and sent as the body of the wx login
        // and third-party registration calls.
        return Json.write(call("GET", "sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&grant_type=authorization_code&code=" + code, null, null));
    }

    @Test
    public void wechatSignInIsRefusedForAnUnknownCodeAndTiedToTheAccountThatBoundIt() throws Exception {
        assertEquals(40029L, BackendServer.map(Json.parse(wxToken("nope"))).get("errcode"));
        String wx = wxToken("wx-test-code");
        assertEquals(false, data(call("POST", "course_v2/user/login/wx?code=c", null, wx)).get("hasPhoneNum"));
        call("GET", "course_v2/user/messageCode?phone=13800000009&countryCode=86", null, null);
        String[] lines = log.toString().trim().split("\n");
        // The code is the text after the last ": " on the last printed line, which must be the
        // line from the messageCode request.
        String code = lines[lines.length - 1].replaceAll(".*: ", "");
        Map<String, Object> reg = call("POST", "course_v2/user/reg/third?phone=13800000009&countryCode=86&channel=1&code=c&vcode=" + code, null, wx);
        Map<String, Object> again = data(call("POST", "course_v2/user/login/wx?code=c", null, wx));
        assertEquals(data(reg).get("putaoid"), again.get("putaoid"));
        // Json yields numbers as Long, hence 1L; the token from the repeated wx login must open
        // the account registered with the phone.
        assertEquals(1L, call("GET", "course/app/v3/user", (String) again.get("token"), null).get("hasWX"));
    }

    @Test
    public void homeSectionsFollowTheDataFileAndTheUnitExamPopupNeedsATokenAndComesOncePerFinishedUnit() throws Exception {
        List<Object> sections = BackendServer.list(data(call("GET", "course_v2/course/index/config/v3?page=index", null, null)).get("bizData"));
        assertEquals("systemLesson", BackendServer.map(sections.get(0)).get("type"));
        call("GET", "course_v2/user/messageCode?phone=13800000008&countryCode=86", null, null);
        // (?s) lets .* run across lines, so this keeps what follows the last ": " in the whole
        // log, the newest code.
        String code = log.toString().trim().replaceAll("(?s).*: ", "");
        String token = (String) data(call("GET", "course_v2/user/login/messageCode?phone=13800000008&countryCode=86&vcode=" + code, null, null)).get("token");
        assertEquals(499L, call("GET", "course_v2/course/path/unitExamPopup", null, null).get("code")); // token required
        assertNull(call("GET", "course_v2/course/path/unitExamPopup", token, null).get("data"));
        // Finishing 1_1_1 to 1_1_3 is what makes unit 1-1 due for the popup.
        for (int i = 1; i <= 3; i++) call("GET", "course/app/lesson/finish?stars=3&cid=1_1_" + i, token, null);
        assertEquals("1-1", data(call("GET", "course_v2/course/path/unitExamPopup", token, null)).get("stageUnit"));
        // Saving the popup for 1-1 marks it shown, so the next request returns no data again.
        call("GET", "course_v2/course/path/saveUnitExamPopup?stageUnit=1-1", token, null);
        assertNull(call("GET", "course_v2/course/path/unitExamPopup", token, null).get("data"));
    }
}
