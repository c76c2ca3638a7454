/*
 * Ties an observeForever registration to a lifecycle. updateObservation adds this object as a
 * lifecycle observer and starts observing, and onStateChanged removes both registrations once the
 * lifecycle is DESTROYED. Nothing is observed until updateObservation is called; the init block
 * only removes the observer when the lifecycle is already destroyed.
 */
package com.dratavia.module.basic

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * 实现类，处理 MutableLiveData 使其与 Lifecycle 绑定
 */
@Suppress("UNUSED")
class MutableLiveDataObserverImpl<T>(
    private val lifecycle: Lifecycle,
    private val mutableLiveData: MutableLiveData<T>,
    private val observer: Observer<T>
) : LifecycleEventObserver {

    init {
        // 当发现 lifecycle 状态已经进入 DESTROYED 后立即取消事件
        val state = lifecycle.currentState
        if (state == Lifecycle.State.DESTROYED) {
            mutableLiveData.removeObserver(observer)
        }
    }

    fun updateObservation() {
        val state = lifecycle.currentState
        // Only DESTROYED ranks below INITIALIZED, so every other state registers.
        if (state.isAtLeast(Lifecycle.State.INITIALIZED)) {
            lifecycle.addObserver(this)
            mutableLiveData.observeForever(observer)
        } else {
            mutableLiveData.removeObserver(observer)
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // 当发现 lifecycle 状态已经进入 DESTROYED 后立即取消事件
        val state = lifecycle.currentState
        // DESTROYED is the lowest state, so this test holds only when the state is DESTROYED.
        if (state <= Lifecycle.State.DESTROYED) {
            mutableLiveData.removeObserver(observer)
            lifecycle.removeObserver(this)
        }
    }
}
