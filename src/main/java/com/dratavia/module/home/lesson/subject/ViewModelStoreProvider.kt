/*
 * Turns a producer of ViewModelStoreOwner into a function that returns that owner's
 * ViewModelStore, calling the producer again on every invocation.
 */
package com.dratavia.module.home.lesson.subject

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(
    private val ownerProducer: () -> ViewModelStoreOwner,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerProducer().viewModelStore
}
