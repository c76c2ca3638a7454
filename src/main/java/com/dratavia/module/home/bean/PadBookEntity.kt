/*
 * Groups books under a name and type; the book list itself stays mutable.
 */
package com.dratavia.module.home.bean

import java.util.ArrayList

data class PadBookEntity(
        val name: String,
        val type: String,
        val bookList: ArrayList<BookEntity>
)
