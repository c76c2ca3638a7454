/*
 * Ties an ID and type string to one nested InstructionInfoDetail.
 */
package com.dratavia.abc.bean

data class InstructionInfo(var id: Long, var type: String, var detail: InstructionInfoDetail)
