/*
 * Exercises step screen views on their own, with a plain Application instead of the app's own, and
 * with views built directly on a themed context or a bare ComponentActivity. NormalCard is checked
 * by what it passes to clickCallback for an open or a locked homework node. StepMedalImages is
 * checked by drawing it and by its width after images are set. TaoTaoAiView is checked through the
 * ShadowMediaPlayer instances it creates, to see which clip starts first.
 */
package com.dratavia.abc.module.step

import android.app.Application
import android.graphics.Canvas
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import android.view.ContextThemeWrapper
import com.dratavia.abc.module.step.bean.LessonClick
import com.dratavia.abc.module.step.bean.LessonClickType
import com.dratavia.abc.module.step.bean.NodeHomework
import com.dratavia.abc.module.step.cards.NormalCard
import com.dratavia.abc.module.step.view.StepMedalImages
import com.dratavia.module.basic.bean.TaotaoAi
import com.dratavia.module.basic.view.TaoTaoAiView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

/** The step page's views: the practice card (an open node hands the page its web click tagged "practice"; a locked one hands on
 *  nothing), the report's medal row and the mascot's clips. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StepCardsTest {
    /**
     * The theme wrapper lets views that read theme attributes resolve them against AppTheme.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), com.dratavia.abc.R.style.AppTheme)

    /**
     * Builds a new card for each call and records every LessonClick it hands out. Only the locked
     * flag differs between the two callers.
     */
    private fun clicksOf(locked: Boolean): List<LessonClick> {
        val clicks = ArrayList<LessonClick>()
        val card = NormalCard(context)
        card.clickCallback = { clicks.add(it) }
        card.homeWork = NodeHomework("https://web.example/hw", "练一练", false, 0, locked, true, "locked", 0, "", "")
        // performClick runs the click listener even though the card is never attached to a window.
        card.performClick()
        return clicks
    }

    @Test
    fun practiceCardOpensItsPageTaggedPractice() {
        val click = clicksOf(false).single()
        assertEquals(LessonClickType.WEB, click.type)
        assertEquals("https://web.example/hw", click.url)
        assertEquals("practice", click.tag)
    }

    @Test
    fun lockedPracticeCardHandsOnNoClick() {
        assertTrue(clicksOf(true).isEmpty())
    }

    @Test
    fun reportMedalRowLeavesOutAMedalWithoutPicture() {
        // Makes no assertion: the test passes when drawing both medals returns without throwing.
        StepMedalImages(context).apply { images = listOf(201, 999) }.draw(Canvas())
    }

    @Test
    fun reportMedalRowWidensForMedalsSetAfterItsLayout() {
        val page = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // smi_width is set to 40px, while the row is added below with a wrap-content width and a
        // 40 px height.
        val row = StepMedalImages(page, Robolectric.buildAttributeSet().addAttribute(R.attr.smi_width, "40px").build())
        page.setContentView(FrameLayout(page).apply { addView(row, ViewGroup.LayoutParams.WRAP_CONTENT, 40) })
        // Lays the row out before any images are set, so the images arrive after the first layout.
        shadowOf(Looper.getMainLooper()).idle()
        row.images = listOf(201, 202)
        shadowOf(Looper.getMainLooper()).idle()
        // Two medals at 40 px each should widen the row to 2 × 40 = 80 px.
        assertEquals(80, row.width)
    }

    @Test
    fun mascotStartsItsFirstClipWhenALaterOneIsReadyFirst() {
        val urls = listOf("https://a.example/1.mp3", "https://a.example/2.mp3")
        val players = ArrayList<ShadowMediaPlayer>()
        // Records each player as it is created. EMULATE makes calls in the wrong state behave as
        // on a device instead of throwing.
        ShadowMediaPlayer.setCreateListener { _, shadow -> players += shadow.apply { setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE) } }
        // The first clip takes 3000 ms to prepare and the second 10 ms, so the second is ready
        // first. Both report a 1000 ms duration.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, if (it == DataSource.toDataSource(urls[0])) 3000 else 10) }
        val page = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        page.addContentView(TaoTaoAiView(page, TaotaoAi(urls, "talk", "start", cid = "", autoEntryLesson = false), "", page.lifecycle, null), ViewGroup.LayoutParams(100, 100))
        // picked by its clip: a player another screen makes on a background thread can be listed first
        val first = players.first { it.dataSource == DataSource.toDataSource(urls[0]) }
        // At most 100 rounds, each moving the looper clock 100 ms and sleeping 10 ms of real time
        // for background threads. That gives 10 s of looper time, more than the first clip's 3000
        // ms preparation, and the loop stops doing work once that player has started.
        for (i in 0 until 100) if (first.state != ShadowMediaPlayer.State.STARTED) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(10) }
        assertEquals(ShadowMediaPlayer.State.STARTED, first.state)
    }
}
