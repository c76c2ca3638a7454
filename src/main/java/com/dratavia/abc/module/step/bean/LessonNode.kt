/*
 * Holds a step node: message fields, non-null preview, lesson, homework, report and summary parts,
 * and nullable gift, exam, look, read, speak and library parts.
 */
package com.dratavia.abc.module.step.bean

/**
 * Only the first ten properties are var; the rest are read-only.
 */
data class LessonNode(
        var nodeMsg: String,
        var nodeMsgType: Int,
        var nodeMsgPhone: String,
        var nodeType: String,
        var nodeGift: NodeGift?,
        var nodePreview: NodePreview,
        var nodeLesson: NodeLesson,
        var nodeHomework: NodeHomework,
        var nodeReport: NodeReport,
        var nodeSummary: NodeSummary,
        val nodeLook: NodeNormal?,
        val nodeRead: NodeNormal?,
        val integral: Int,
        val nodeKetExam: KetExam?,
        val nodeSpeak: NodeNormal?,
        val nodeLibraryLook: LibraryNode?,
        val nodeLibraryRead: LibraryNode?,
        val pathNodes: List<Map<String, Any>>
)
