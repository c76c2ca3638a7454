/*
 * Describes a contact-teacher entry: target page number, link, image, title, orientation flag.
 */
package com.dratavia.module.home.bean

data class ContactTeacher(
    val toPage: Int,
    val url: String,
    val image: String,
    val landscape: Boolean,
    val title: String
)
