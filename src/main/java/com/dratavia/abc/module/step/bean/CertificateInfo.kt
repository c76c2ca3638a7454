package com.dratavia.abc.module.step.bean

typealias CertificateInfo = com.dratavia.abc.bean.CertificateInfo
