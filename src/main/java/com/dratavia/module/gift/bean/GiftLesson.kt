/*
 * Lets gift-module code use the shared GiftLesson under this package.
 */
package com.dratavia.module.gift.bean

typealias GiftLesson = com.dratavia.abc.bean.GiftLesson
