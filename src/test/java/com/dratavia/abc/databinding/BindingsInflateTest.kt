/*
 * Inflates view-binding classes from the login, home and app modules through an inflater themed
 * with AppTheme. It checks that every view a binding names is found. The first test covers three
 * inflate forms: a plain layout, a layout with an include, and a merge layout. The second covers
 * the app's own screen, dialog and fragment bindings.
 */
package com.dratavia.abc.databinding

import android.app.Application
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.dratavia.module.home.databinding.HomeFragmentLessonBinding
import com.dratavia.module.home.databinding.HomePriceViewLayoutBinding
import com.dratavia.module.login.databinding.LoginFragmentCountryBinding
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The layouts inflate under the app theme and hold every view their bindings look up. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BindingsInflateTest {
    /**
     * Layouts that use theme attributes need a themed context to inflate, so the application
     * context is wrapped with AppTheme.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), com.dratavia.abc.R.style.AppTheme)
    private val inflater = LayoutInflater.from(context)

    @Test
    fun inflatesPlainIncludedAndMergedLayouts() {
        val country = LoginFragmentCountryBinding.inflate(inflater, null, false)
        assertNotNull(country.loginCountryList)

        val lesson = HomeFragmentLessonBinding.inflate(inflater, null, false)
        assertNotNull(lesson.homeLessonNoLogin.loginButton)
        // The included layout's root hangs directly under the outer layout's root.
        assertSame(lesson.root, lesson.homeLessonNoLogin.root.parent)

        val parent = FrameLayout(context)
        // A merge layout has no root of its own. Its two-argument inflate attaches into the parent
        // given and returns that parent as root.
        assertSame(parent, HomePriceViewLayoutBinding.inflate(inflater, parent).root)
    }
    @Test
    fun screenLayoutsHoldTheViewsTheirOwnBindingsName() {
        // Activity bindings take only the inflater. The dialog and fragment bindings below are
        // inflated with a null parent and not attached.
        assertNotNull(ActivityEyeBinding.inflate(inflater).confirmView)
        assertNotNull(ActivityNameBinding.inflate(inflater).nameBar)
        assertNotNull(ActivitySettingBinding.inflate(inflater).wxConfigBtn)
        assertNotNull(DialogSelectEyeTimeBinding.inflate(inflater, null, false).pickerView)
        assertNotNull(FragmentNameBinding.inflate(inflater, null, false).nameList)
        assertNotNull(ParentConfirmBinding.inflate(inflater, null, false).numberPad)
    }
}
