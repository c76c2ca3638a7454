package com.dratavia.module.basic.extension

import android.view.View

/** The login pages' VIP slogan: gone while the app is under store review (audit), shown otherwise. */
fun View.loginGong(isAudit: Boolean) = setVisibleOrGone(!isAudit)
