/*
 * Checks two home-screen widgets under Robolectric without starting an activity. The tab group is
 * inflated from the main layout, and a tab becomes checked only when its change listener calls the
 * confirm callback with true. The grid decoration spaces three fixed-size columns so the outer
 * ones meet both list edges. Both tests build views on a themed application context and drive them
 * directly.
 */
package com.dratavia.abc.nhome

import android.app.Application
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratavia.abc.nhome.decorations.GridItemDecoration
import com.dratavia.abc.nhome.views.CustomRadioGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The home tabs' widgets: the tab group's confirm-before-check rule and the grid spacing. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HomeWidgetsTest {
    /**
     * The app theme is wrapped around the application so the inflated main layout and the list can
     * resolve their theme attributes.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), com.dratavia.abc.R.style.AppTheme)

    @Test
    fun tabGroupChecksOnlyWhatItsListenerConfirms() {
        val main = LayoutInflater.from(context).inflate(com.dratavia.abc.R.layout.activity_main, null)
        val group = main.findViewById<CustomRadioGroup>(com.dratavia.abc.R.id.tabGroup)
        val home = main.findViewById<RadioButton>(com.dratavia.abc.R.id.tabRadio1)
        val mine = main.findViewById<RadioButton>(com.dratavia.abc.R.id.tabRadio3)
        var allow = true
        // The lambda reads allow at each call, so changing it below changes the answer for later
        // checks. With true, checking mine unchecks home as in any radio group. With false, the
        // tap on home is refused and mine stays checked.
        group.checkedChangedListener = { _, _, confirm -> confirm(allow) }
        home.isChecked = true
        mine.isChecked = true
        assertTrue(mine.isChecked)
        assertFalse(home.isChecked)
        allow = false
        home.isChecked = true
        assertFalse(home.isChecked)
        assertTrue(mine.isChecked)
    }

    @Test
    fun gridColumnsTouchBothEdgesWithEvenGaps() {
        val list = RecyclerView(context)
        list.layoutManager = GridLayoutManager(context, 3)
        // Its arguments repeat the numbers the assertions use: a 345 width, items of 105, a 15 gap
        // and 3 columns.
        list.addItemDecoration(GridItemDecoration(345, 105, 15, 3))
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = 4
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(View(context).apply { layoutParams = RecyclerView.LayoutParams(105, 105) }) {}
        }
        // The list has no window, so it is measured and laid out by hand; only then does it create
        // and place its children. Worked: 3 × 105 = 315 leaves 30 for two gaps of 15, giving lefts
        // 0, 120 and 240 and a last right edge of 240 + 105 = 345.
        list.measure(View.MeasureSpec.makeMeasureSpec(345, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 345, 600)
        val children = (0 until list.childCount).map { list.getChildAt(it) }
        // Three columns of 105 in 345: the first starts at the left edge, the last ends at the
        // right edge, and the second row starts 15 below the first.
        assertEquals(listOf(0, 120, 240), children.take(3).map { it.left })
        assertEquals(345, children[2].right)
        assertEquals(children[0].bottom + 15, children[3].top)
    }
}
