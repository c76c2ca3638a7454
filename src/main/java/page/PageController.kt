package page

import com.dratavia.module.basic.bean.ClickAction
import com.dratavia.module.basic.bean.ClickTopage
import host.FragmentHost

/** What a page fragment asks of the activity that hosts it (title and tab bar, refresh, clicks, page name). */
interface PageController : FragmentHost {
    fun isTitleVisible(): Boolean
    fun setTabVisible(visible: Boolean)
    fun onTabImage(tabImage: String)
    fun onRefresh()
    fun setLevelListener(level: (level: Int) -> Unit)
    fun onClickAction(clickAction: ClickAction)
    fun onPageName(pageName: String)
    fun onClickToPage(clickTopage: ClickTopage)
}
