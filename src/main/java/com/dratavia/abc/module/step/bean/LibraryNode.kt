/*
 * Holds a library entry's URL, name, flags and icons for unfinished and finished states.
 */
package com.dratavia.abc.module.step.bean

/**
 * Only grapes, integral and message may be null.
 */
data class LibraryNode(
        val libraryURL: String,
        val libraryName: String,
        val libraryLandscape: Boolean,
        val libraryGrapes: Int?,
        val libraryLocked: Boolean,
        val libraryStatus: Boolean,
        val libraryIntegral: Int?,
        val libraryMsg: String?,
        val iconUnFinished: String,
        val iconFinished: String
)
