/*
 * Holds mutable display state for a gift node: images, message, flags.
 */
package com.dratavia.abc.module.step.bean

data class NodeGift(
    var giftLocked: Boolean,
    var giftImgURL: String,
    var giftUsed: Boolean,
    var giftShow: Boolean,
    var giftBoxImgURL: String,
    var giftMsg: String
) {
}
