/*
 * Holds an enName and cnName string pair plus a mutable select flag.
 */
package com.dratavia.abc.bean

data class Name(var enName: String,
                var cnName: String,
                var select: Boolean)
