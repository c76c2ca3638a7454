/*
 * Holds one home bottom item: its URL, label, type string, and landscape, locked and used flags,
 * all mutable.
 */
package com.dratavia.abc.bean

data class HomeItemBottom(var url: String, var landscape: Boolean, var text: String, var itemType: String, var locked: Boolean, var used: Boolean)
