/*
 * Shows a full-screen dialog that can show how many lessons the template grants for binding. Its
 * close button dismisses it, and its copy button puts a fixed account name on the clipboard,
 * dismisses the dialog and shows a toast.
 */
package com.dratavia.abc.dialog

import android.content.ClipboardManager
import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dratavia.abc.AppConfig
import com.dratavia.abc.BaseDialog
import com.dratavia.abc.R
import com.dratavia.abc.extensions.show
import com.dratavia.abc.extensions.showToast

class WxBindDialog(context:Context) :BaseDialog(context) {

    override fun getLayoutRes(): Int = R.layout.dialog_wxbind


    /**
     * Empty: this dialog reports nothing through the (Int) listener, because its buttons act on
     * their own.
     */
    override fun bindListener(listener: (Int) -> Unit) {

    }

    override fun initViews() {
        // AppConfig.template must be set before initViews runs, since !! throws on null. A count
        // of zero or below leaves the lesson text and the text02 row as the layout defines them.
        if (AppConfig.template!!.bind_weixin_give_lessons > 0){
            findViewById<TextView>(R.id.wxbind_givelesson).text = "赠送${AppConfig.template!!.bind_weixin_give_lessons}课时 "
            findViewById<LinearLayout>(R.id.text02).show()
        }

        findViewById<ImageView>(R.id.wxbind_back).setOnClickListener {
            dismiss()
        }

        findViewById<RelativeLayout>(R.id.wxbind_copy).setOnClickListener {
            val cmb = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cmb.text = "示例学堂服务号"
            dismiss()
            context.showToast("服务号已复制")
        }
    }

    override fun isFullScreen(): Boolean = true
}
