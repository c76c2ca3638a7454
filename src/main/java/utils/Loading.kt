package utils

import android.graphics.drawable.AnimationDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.dratavia.module.basic.R
import com.dratavia.module.basic.databinding.BasicDialogLoadingBinding
import com.dratavia.module.basic.dialog.BaseDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.WeakHashMap

/** The modal loading dialog (basic_dialog_loading): the turning mascot and a message. */
class LoadingDialog : BaseDialog<String, BasicDialogLoadingBinding>() {
    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) =
        BasicDialogLoadingBinding.inflate(inflater, container, false)

    override fun setupViews() {
        binding.messageText.text = data ?: ""
        binding.logoImage.setImageResource(R.drawable.taotao_loading)
        (binding.logoImage.drawable as? AnimationDrawable)?.start()
    }

    override fun onDestroyViewBinding() {}

    companion object {
        private val shown = WeakHashMap<FragmentActivity, LoadingDialog>()

        /** Shows the activity's loading dialog with [msg] (one at a time per activity). */
        fun show(activity: FragmentActivity, msg: String): LoadingDialog {
            shown.remove(activity)?.dismiss()
            return LoadingDialog().apply { setData(msg); showDialog(activity.supportFragmentManager) }
                .also { shown[activity] = it }
        }

        /** Closes the activity's loading dialog, if one is shown. */
        fun dismiss(activity: FragmentActivity) {
            shown.remove(activity)?.dismiss()
        }
    }
}

/** Runs [block] in the activity's scope under the loading dialog with [msg]; the dialog closes when the block ends or fails. */
fun FragmentActivity.launchWithLoading(msg: String = "", block: suspend CoroutineScope.() -> Unit): BaseDialog<*, *> {
    val dialog = LoadingDialog.show(this, msg)
    lifecycleScope.launch {
        try {
            block()
        } finally {
            dialog.dismiss()
        }
    }
    return dialog
}

fun FragmentActivity.withLoading(msg: String, block: suspend CoroutineScope.() -> Unit) = launchWithLoading(msg, block)
fun FragmentActivity.showLoading(msg: String, asyncAction: suspend CoroutineScope.() -> Unit) = launchWithLoading(msg, asyncAction)
fun FragmentActivity.showProgressBar(msg: String, block: suspend CoroutineScope.() -> Unit) = launchWithLoading(msg, block)

object LoadingHelper {
    @JvmStatic fun launchWithLoading(activity: FragmentActivity, msg: String, block: suspend CoroutineScope.() -> Unit) =
        activity.launchWithLoading(msg, block)
}
