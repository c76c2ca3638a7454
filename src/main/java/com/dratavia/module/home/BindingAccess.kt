package com.dratavia.module.home

import androidx.viewbinding.ViewBinding
import com.dratavia.module.basic.BaseActivity
import com.dratavia.module.basic.BaseFragment
import com.dratavia.module.basic.dialog.BaseDialog

// The home screens read their view binding as `binding`; the base classes hand it out through getBinding().
internal val <VB : ViewBinding> BaseFragment<*, *, VB>.binding: VB get() = getBinding()
internal val <VB : ViewBinding> BaseActivity<*, VB>.binding: VB get() = getBinding()
internal val <VB : ViewBinding> BaseDialog<*, VB>.binding: VB get() = getBinding()
