package com.dratavia.abc.home

import android.app.AlertDialog
import android.content.Context
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import com.dratavia.abc.AppConfig
import com.dratavia.abc.R
import com.dratavia.abc.common.Extensions
import com.dratavia.abc.common.Toasts
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Profile editor of the settings screen: head photo (tap: camera or gallery), gender (boy "1",
 * girl "0"), English name and birth date (yyyy-MM-dd). "保存" hands the fields and the dialog to
 * the save action, which closes it once the server has accepted them.
 */
class UserEditDialog(private val context: Context) {
    private val photoView = ImageView(context)
    private val boy = RadioButton(context).apply { text = "男孩"; id = 1 }
    private val girl = RadioButton(context).apply { text = "女孩"; id = 2 }
    private val nameView = EditText(context).apply { hint = "English name" }
    private val birthView = EditText(context).apply { hint = "yyyy-MM-dd" }
    private var photoUrl = ""

    init {
        val user = AppConfig.user
        photoUrl = user?.photo ?: ""
        nameView.setText(user?.eng_name ?: "")
        if (user?.gender == "0") girl.isChecked = true else boy.isChecked = true
        birthView.setText(if ((user?.birth ?: 0L) > 0L) SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(user!!.birth)) else "")
        resetPhoto(photoUrl)
    }

    fun setEnName(name: String?, isBoy: Boolean) {
        nameView.setText(name ?: "")
        if (isBoy) boy.isChecked = true else girl.isChecked = true
    }

    fun showLocalPhoto(file: File) = Extensions.loadImage(photoView, file.absolutePath, R.drawable.user_head, true)

    fun setPhotoUrl(url: String?) {
        photoUrl = url ?: ""
    }

    fun resetPhoto(url: String?) {
        photoUrl = url ?: ""
        Extensions.loadImage(photoView, photoUrl, R.drawable.user_head, true)
    }

    companion object {
        @JvmStatic
        fun show(dialog: UserEditDialog, onSave: (String, String, String, String, AlertDialog) -> Unit,
                 onPickPhoto: (Boolean) -> Unit): UserEditDialog {
            val ctx = dialog.context
            dialog.photoView.setOnClickListener {
                AlertDialog.Builder(ctx).setItems(arrayOf("拍照", "从相册选择")) { d, which ->
                    d.dismiss()
                    onPickPhoto(which == 0)
                }.show()
            }
            val gender = RadioGroup(ctx).apply {
                orientation = RadioGroup.HORIZONTAL
                addView(dialog.boy)
                addView(dialog.girl)
            }
            val size = (72 * ctx.resources.displayMetrics.density).toInt()
            val content = LinearLayout(ctx).apply {
                orientation = LinearLayout.VERTICAL
                val pad = (16 * ctx.resources.displayMetrics.density).toInt()
                setPadding(pad, pad, pad, pad)
                addView(dialog.photoView, LinearLayout.LayoutParams(size, size))
                addView(gender)
                addView(dialog.nameView)
                addView(dialog.birthView)
            }
            val alert = AlertDialog.Builder(ctx)
                .setTitle("编辑资料")
                .setView(content)
                .setNegativeButton("取消", null)
                .setPositiveButton("保存", null)
                .create()
            alert.setOnShowListener {
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                    val name = dialog.nameView.text.toString().trim()
                    val birth = dialog.birthView.text.toString().trim()
                    val valid = runCatching { SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { isLenient = false }.parse(birth) }.isSuccess
                    when {
                        name.isEmpty() -> Toasts.show(ctx, "请填写英文名")
                        !valid -> Toasts.show(ctx, "请按 yyyy-MM-dd 填写生日")
                        else -> onSave(if (dialog.boy.isChecked) "1" else "0", dialog.photoUrl, name, birth, alert)
                    }
                }
            }
            alert.show()
            return dialog
        }
    }
}
