package com.dratavia.abc.module.step

import android.app.Application
import android.view.ContextThemeWrapper
import com.dratavia.abc.module.step.bean.LessonClick
import com.dratavia.abc.module.step.bean.LessonClickType
import com.dratavia.abc.module.step.bean.NodeHomework
import com.dratavia.abc.module.step.cards.NormalCard
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The step page's practice card: an open node hands the page its web click tagged "practice"; a locked one hands on nothing. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StepCardsTest {
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), com.dratavia.abc.R.style.AppTheme)

    private fun clicksOf(locked: Boolean): List<LessonClick> {
        val clicks = ArrayList<LessonClick>()
        val card = NormalCard(context)
        card.clickCallback = { clicks.add(it) }
        card.homeWork = NodeHomework("https://web.example/hw", "练一练", false, 0, locked, true, "locked", 0, "", "")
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
}
