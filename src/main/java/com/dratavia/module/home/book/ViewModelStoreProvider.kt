/*
 * Turns a ViewModelStoreOwner supplier into a ViewModelStore supplier, asking the owner for its
 * store on each call.
 */
package com.dratavia.module.home.book

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(private val ownerProducer: () -> ViewModelStoreOwner):  () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerProducer().viewModelStore
    }

}
