/*
 * Lets gift-module code use the shared GiftUnit under this package.
 */
package com.dratavia.module.gift.bean

typealias GiftUnit = com.dratavia.abc.bean.GiftUnit
