/*
 * Carries the audit flag and a banner address that may be null.
 */
package com.dratavia.module.login.bean

data class LoginControl(
    // 是否是审核状态
    val isAudit: Boolean,
    // 登录页面banne地址
    val signPageBannerUrl: String?
)
