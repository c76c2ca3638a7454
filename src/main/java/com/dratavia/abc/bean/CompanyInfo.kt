/*
 * Bundles a nullable about-us title, a type and CompanyActivity videos; serializable because those
 * entries are.
 */
package com.dratavia.abc.bean

import java.io.Serializable

data class CompanyInfo(var aboutUsTitle:String?, var type: String, var videos: ArrayList<CompanyActivity>) : Serializable
