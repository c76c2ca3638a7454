/*
 * Carries extension cards; data class equality compares the whole card list.
 */
package com.dratavia.module.home.bean

data class PadExtension(
        val cards: List<PadExtensionCard>
)
