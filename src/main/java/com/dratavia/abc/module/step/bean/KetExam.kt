package com.dratavia.abc.module.step.bean

data class KetExam(val imgUrl: String, val ketExamName: String, val ketExamUrl: String, val ketExamLandscape: Boolean)
