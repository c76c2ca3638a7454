/*
 * Wraps the per-level image configs that make up one page.
 */
package com.dratavia.module.basic.bean

data class PadPagePage(val levelConfigs: List<PadPageConfig>)
