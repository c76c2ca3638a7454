/*
 * Wraps IndexComponent items as bizData; Java serialization also needs each IndexComponent to be
 * serializable.
 */
package com.dratavia.abc.bean

import java.io.Serializable

data class NewHomeConfig(
        var bizData: List<IndexComponent>
) : Serializable
