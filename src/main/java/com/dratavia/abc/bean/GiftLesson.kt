package com.dratavia.abc.bean

//礼物针对的课程
data class GiftLesson(
    var lesson: Int,
    var imageUrl: String,
    var locked: Boolean,
    var imageId:Int
) {
    var finish: Boolean = false // set once this lesson's gift is done
}
