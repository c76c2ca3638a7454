package com.dratavia.abc.bean

import com.dratavia.abc.bean.pojo.Action
import com.dratavia.drive.DriveAction

/**
 * Pairs a lesson action (o) with the DriveAction that reports it finished.
 */
data class DA(
    var driveAction: DriveAction?,
    var o: Action
)
