package com.dratavia.abc.dialog

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.dratavia.abc.bean.UpdateInfo

/**
 * The new-version notice the main screen shows (at most once a day, unless forced): the update's
 * title and text; "update" opens its download page. A forced update cannot be put off.
 */
class DownloadDialog : DialogFragment() {

    // Kept in the arguments, so a fragment made anew (e.g. on rotation) has it too.
    private val updateInfo get() = arguments?.getSerializable("update_info") as UpdateInfo?

    fun setUpdateInfo(info: UpdateInfo) = apply { arguments = Bundle().apply { putSerializable("update_info", info) } }

    fun showDialog(manager: FragmentManager) {
        show(manager, "update_dialog")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val info = updateInfo
        isCancelable = info?.isForceUpdate != true
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(info?.title)
            .setMessage(info?.content)
            .setPositiveButton("立即更新") { _, _ ->
                info?.update_url?.let { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
            }
        if (info?.isForceUpdate != true) builder.setNegativeButton("以后再说", null)
        val dialog = builder.create()
        if (info?.isForceUpdate == true) dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                info.update_url?.let { url -> startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
            }
        }
        return dialog
    }
}
