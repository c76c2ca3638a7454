/*
 * Pairs a step name with a boolean status flag for that step.
 */
package com.dratavia.module.home.bean

data class StepStatus(
        val name: String,
        val status: Boolean
)
