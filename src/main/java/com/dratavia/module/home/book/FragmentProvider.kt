/*
 * Wraps a fragment as a no-argument function that always returns that same fragment.
 */
package com.dratavia.module.home.book

import androidx.fragment.app.Fragment

class FragmentProvider(private val fragment: Fragment):  () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }

}
