/*
 * Pairs a type string with a cid string; unlike CompanyInfo, it is not Serializable.
 */
package com.dratavia.abc.bean

data class Config(var type: String, var cid: String)
