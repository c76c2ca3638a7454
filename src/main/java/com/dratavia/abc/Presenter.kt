package com.dratavia.abc

/**
 * A screen's presenter (BaseActivity, BaseFragment): started when the screen resumes, stopped
 * when it pauses, detached when its view goes away.
 */
interface Presenter {
    fun start()
    fun stop()
    fun detach()
}
