package core

import com.dratavia.module.basic.bean.PopUp
import com.dratavia.module.basic.dialog.DialogManager
import com.dratavia.module.basic.dialog.WelcomeDialogV3

/** The dialog that shows a server pop-up: the welcome picture dialog, which records the pop-up's key. */
fun PopUp.toDialog(): DialogManager.Companion.ManagedDialog = WelcomeDialogV3().withArguments("key" to popupKey)
