/*
 * Supplies the host activity's default ViewModel factory, resolved lazily when invoked, for a
 * fragment.
 */
package com.dratavia.module.login.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryProvider(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = fragment.requireActivity().defaultViewModelProviderFactory

}
