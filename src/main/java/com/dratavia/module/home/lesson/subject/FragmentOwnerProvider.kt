/*
 * Wraps one fixed fragment as a function that always returns that same fragment.
 */
package com.dratavia.module.home.lesson.subject

import androidx.fragment.app.Fragment

class FragmentOwnerProvider(
    private val fragment: Fragment,
) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
