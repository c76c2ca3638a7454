package com.dratavia.abc.bean

/**
 * medalIds is the only nullable field, so callers must handle a missing list.
 */
data class CourageReport(
  var totalNum: Int,//总勇气值
  var speechNum: Int,//通过回答语音问题赢得的勇气值数量
  var screenNum: Int,//通过点击屏幕答题赢得的勇气值数量
  var knowledgeRatio: Int,//知识点占比
  var integrals: Int,//累计积分
  var starNum: Int,//累计星球数量
  var medalIds: MutableList<Int>?//已点亮的徽章ID
)
