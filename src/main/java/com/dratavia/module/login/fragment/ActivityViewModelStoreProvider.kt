/*
 * Supplies the host activity's ViewModelStore when invoked, so fragment ViewModels become
 * activity-scoped.
 */
package com.dratavia.module.login.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(private val fragment: Fragment) : () -> ViewModelStore {
    override operator fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore

}
