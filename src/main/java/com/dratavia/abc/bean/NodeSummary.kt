/*
 * Mutable record of a node's URL, name, message and three boolean flags.
 */
package com.dratavia.abc.bean

data class NodeSummary(var summaryUrl:String,var summaryName:String,var summaryLandscape:Boolean,var summaryLocked:Boolean,var summaryStatus:Boolean,var summaryMsg:String)
