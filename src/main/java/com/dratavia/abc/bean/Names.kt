/*
 * Groups a list of Name entries under one name string.
 */
package com.dratavia.abc.bean

data class Names(var name: String,
                 var list: List<Name>)
