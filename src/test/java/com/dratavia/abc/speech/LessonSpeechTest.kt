/*
 * Runs CourseActivity's Cocos bridge calls for a speech round and for uploads, against a signed-in
 * BackendServer and a temporary directory set as CosXmlSimpleService's root. setUp loads the
 * lesson JSON from the server, opens the course screen with it and waits until AppConfig.template
 * is set before any test runs. Rounds are started through startVoiceServerWithJsonParam, and their
 * results are read back from the Cocos2dxJsBridge log, where each call to the script's callback
 * appears as a text line. tearDown stops the speech manager and the screen, clears the audio
 * source and the properties, and resets RxJavaPlugins.
 */
package com.dratavia.abc.speech

import com.dratavia.abc.AppConfig
import com.dratavia.abc.api.ApiClient
import com.dratavia.main_course.CourseActivity
import com.tencent.cos.xml.CosXmlSimpleService
import io.reactivex.plugins.RxJavaPlugins
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowLog
import server.BackendServer
import server.awaitMain
import server.micSays
import server.startSignedIn
import util.buildIntent
import java.io.File
import java.net.URL
import java.nio.file.Files

/** The Cocos lesson's speech round: the microphone's words scored by the speech service against the answer, the result handed to the lesson's script, the recording uploaded to storage (only with the backend's credentials). */
@RunWith(RobolectricTestRunner::class)
class LessonSpeechTest {
    private lateinit var server: BackendServer
    private lateinit var controller: ActivityController<CourseActivity>
    /**
     * A fresh temporary directory for each test instance; stored files land under bucket/fileName
     * inside it, as the File(cos, ...) checks rely on.
     */
    private val cos = Files.createTempDirectory("cos").toFile()

    @Before
    fun setUp() {
        server = startSignedIn()
        // Cleared first, so the wait at the end of setUp sees the value this lesson sets and not
        // one left by another test.
        AppConfig.template = null
        AppConfig.isScreenRecord = false
        org.robolectric.shadows.ShadowChoreographer.setPaused(true)   // the lesson's stall watchdog runs on every frame
        System.setProperty(CosXmlSimpleService.PROPERTY_ROOT, cos.path)
        val url = server.baseUrl() + "course_v2/course/lesson/lesson?cid=1_1_1"
        // Fetched with token t7 in the query; the lesson object is handed to the screen as a
        // string extra, together with its URL.
        val lesson = JSONObject(URL("$url&token=t7").readText()).getJSONObject("lesson").toString()
        controller = Robolectric.buildActivity(CourseActivity::class.java,
            RuntimeEnvironment.getApplication().buildIntent("app/cocos", "course" to lesson, "course_url" to url)).setup()
        awaitMain { AppConfig.template != null }
    }

    @After
    fun tearDown() {
        DrataviaSpeechManager.instance.stop()
        controller.pause().stop().destroy()
        // Removes any microphone source a test installed, so the next test starts with the default
        // one.
        ShadowAudioRecord.clearSource()
        server.stop()
        System.clearProperty(ApiClient.PROPERTY_BASE_URL)
        System.clearProperty(CosXmlSimpleService.PROPERTY_ROOT)
        RxJavaPlugins.reset()
    }

    /** What the microphone said last (see [micSays]). */
    private var said = ShortArray(0)

    /** Starts a round as the lesson's script does and returns the score and hits of its final result. */
    private fun round(words: Int): JSONObject {
        // micSays gives the samples the microphone will deliver for that many words; they are kept
        // so the upload can be compared with them.
        said = micSays(words)
        CourseActivity.startVoiceServerWithJsonParam("{\"answers\":[\"cat\",\"dog\"],\"speechServers\":[\"drataviaASR\"],\"vadEOF\":0.5}")
        // Picks the newest logged callback whose payload has isFinished 1, so interim results are
        // skipped.
        val done = { ShadowLog.getLogsForTag("Cocos2dxJsBridge").map { it.msg }.lastOrNull { it.startsWith("cc.pt.onResultForSpeechServer(") && it.contains("\"isFinished\":1") } }
        awaitMain { done() != null }
        val call = done()!!
        // The log line has the form cc.pt.onResultForSpeechServer(json), so the text after the
        // first parenthesis, minus the closing one, is the argument. Its content field is itself a
        // JSON string, and so is each service's result inside it.
        val content = JSONObject(JSONObject(call.substringAfter("(").dropLast(1)).getString("content"))
        return JSONObject(content.getJSONArray("drataviaASR").getJSONObject(0).getString("result"))
    }

    @Test
    fun spokenAnswerIsScoredAndItsRecordingUploaded() {
        val result = round(2)
        // Both answer words were spoken, which scores 100 and gives the middle result "cat dog".
        assertEquals(100, result.getInt("score"))
        assertEquals("cat dog", result.getString("speechResultMiddle"))

        CourseActivity.uploadVoiceToCOS("{\"fileName\":\"1_1_1/answer.wav\",\"bucket\":\"wavs\"}")
        val stored = File(cos, "wavs/1_1_1/answer.wav")
        awaitMain { stored.length() > 0 }
        // The stored file must hold exactly the spoken samples as 16-bit little-endian PCM, two
        // bytes per sample, with nothing before or after them.
        val pcm = java.nio.ByteBuffer.allocate(said.size * 2).order(java.nio.ByteOrder.LITTLE_ENDIAN)
        said.forEach { pcm.putShort(it) }
        assertArrayEquals(pcm.array(), stored.readBytes())
    }

    @Test
    fun scriptStopsASilentRoundWithItsResultSoFar() {
        // a microphone that hears silence in real time, for as long as it is read
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            // Each read reports size samples and sleeps size/16 ms, which paces the source at 16
            // samples per millisecond; a 1600-sample read takes 100 ms.
            override fun readInShortArray(data: ShortArray, offset: Int, size: Int, blocking: Boolean) = size.also { Thread.sleep(size / 16L) }
        })
        CourseActivity.startVoiceServerWithJsonParam("{\"answers\":[\"cat\"],\"speechServers\":[\"drataviaASR\"],\"vadEOF\":0.5}")
        val results = { ShadowLog.getLogsForTag("Cocos2dxJsBridge").map { it.msg }.filter { it.startsWith("cc.pt.onResultForSpeechServer(") } }
        // Waits for a first interim result, so the stop arrives in the middle of the round.
        awaitMain { results().isNotEmpty() }
        // Stopping from the script side ends the round, and a final result with isFinished 1 must
        // still follow.
        CourseActivity.stopVoiceServer("")
        awaitMain { results().any { it.contains("\"isFinished\":1") } }
        val final = results().last { it.contains("\"isFinished\":1") }
        val content = JSONObject(JSONObject(final.substringAfter("(").dropLast(1)).getString("content"))
        assertEquals(0, JSONObject(content.getJSONArray("drataviaASR").getJSONObject(0).getString("result")).getInt("score"))
        // the downloads paused for the round go on
        assertEquals(true, org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.any { it.action == "com.dratavia.abc.download.resume" })
    }

    @Test
    fun missingWordIsScoredAsMissed() {
        val result = round(1)
        // One of two words was heard, which gives 50; the hit list is in answer order, with cat at
        // 1 and dog at 0.
        assertEquals(50, result.getInt("score"))
        val hits = result.getJSONArray("speechResultMiddle_Hit")
        assertEquals("cat" to 1, hits.getJSONObject(0).let { it.getString("word") to it.getInt("hit") })
        assertEquals("dog" to 0, hits.getJSONObject(1).let { it.getString("word") to it.getInt("hit") })
    }

    @Test
    fun storageRefusesUploadsWithoutCredentials() {
        // With an empty token the upload is refused, and the WAV log tag gets a failure line
        // containing 2.
        AppConfig.token = ""
        CourseActivity.uploadTextToCOS("{\"fileName\":\"t/out.txt\",\"text\":\"hi\",\"bucket\":\"texts\"}")
        awaitMain { ShadowLog.getLogsForTag("WAV").any { it.msg.contains("失败 2") } }
        // Restoring t7 lets the next upload through to the storage root.
        AppConfig.token = "t7"
        CourseActivity.uploadTextToCOS("{\"fileName\":\"t/in.txt\",\"text\":\"hi\",\"bucket\":\"texts\"}")
        awaitMain { File(cos, "texts/t/in.txt").exists() }
        assertEquals("hi", File(cos, "texts/t/in.txt").readText())
        // The refused upload left no file behind.
        assertEquals(false, File(cos, "texts/t/out.txt").exists())
    }
}
