package com.dratavia.module.basic.route

import android.app.Application

/**
 * Module entry points, created by DrataviaRoute under keys containing "application".
 */
interface IApplication {
    fun onCreate(application: Application)
    fun createWhenConfirm(application: Application, isMainProcess: Boolean)
    fun createWhenRestart()
    fun loginSuccess(application: Application, isMainProcess: Boolean)
}
