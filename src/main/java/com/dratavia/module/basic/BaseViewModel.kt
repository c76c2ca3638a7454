/*
 * Base ViewModel adding an empty clearResources hook that subclasses may override.
 */
package com.dratavia.module.basic

import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel() {

    open fun clearResources() {
    }

}
