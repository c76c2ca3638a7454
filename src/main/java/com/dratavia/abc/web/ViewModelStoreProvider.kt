/*
 * Calls the owner producer on each invocation and returns that owner's view model store, so the
 * owner is resolved lazily.
 */
package com.dratavia.abc.web

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(private val ownerProducer: () -> ViewModelStoreOwner) :
    () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return ownerProducer().viewModelStore
    }
}
