/*
 * Wraps a nullable list of ExternalGame values, so readers must handle null.
 */
package com.dratavia.abc.bean

data class OtherInfo(var external_games:List<ExternalGame>?)
