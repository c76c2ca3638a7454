/*
 * All ten fields are non-null and required at construction; data-class equality and hashCode
 * compare each of them.
 */
package com.dratavia.abc.bean

data class LessonNode(
    var nodeMsg: String,
    var nodeMsgType: Int,
    var nodeMsgPhone: String,
    var nodeType: String,
    var nodeGift: NodeGift,
    var nodePreview: NodePreview,
    var nodeLesson: NodeLesson,
    var nodeHomework: NodeHomework,
    var nodeReport: NodeReport,
    var nodeSummary: NodeSummary
)
