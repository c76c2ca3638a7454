/*
 * Mutable record for one entry of Home's items list; lessonContent, url, trialInfo and
 * discountGoodsVO may be null, so readers must handle their absence.
 */
package com.dratavia.abc.bean

data class HomeItem(
    var type: String,
    var cid: String,
    var bottoms: List<HomeItemBottom>,
    var lessonContent: LessonContent?,
    var courseId: CoursePosition,
    var status: LessonStatus,
    var pos: Int,
    var tag: String,
    var lessonTag: String,
    var url: String?,
    var unlockable: Boolean,
    var trialInfo: TrialInfo?,
    var residueCourseNum: Int,
    var discountGoodsVO: DiscountGoodsVO?,//优惠商品
)
