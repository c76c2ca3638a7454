package com.dratavia.abc.bean

/**
 * Only the medal fields may be null. The certificate id, messages and image URL are always
 * required.
 */
data class CertificateInfo(
    var medalId: Int?,          // 换取证书勋章ID
    var medalName: String?,     // 换取证书勋章名字
    var certificateId: Int,     // 证书ID
    var msg: List<String>,      // 提示信息
    var certificateUrl: String  // 证书图片
) {
    var imagePath: String = "" // local file of the loaded certificate image
}
