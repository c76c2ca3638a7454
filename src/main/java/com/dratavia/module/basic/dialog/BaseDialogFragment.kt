/*
 * Gives a DialogFragment a ViewBinding that is inflated through the subclass's inflateBinding in
 * onCreateView and released in onDestroyView.
 */
package com.dratavia.module.basic.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBinding

abstract class BaseDialogFragment<VB : ViewBinding> : DialogFragment() {
    /**
     * Holds a value only while the view exists; getBinding throws a NullPointerException before
     * onCreateView or after onDestroyView.
     */
    private var binding: VB? = null

    fun getBinding(): VB = binding!!

    abstract fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): VB

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = inflateBinding(inflater, container)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
