/*
 * Window extensions that set the status bar to a colour, make it transparent or fullscreen, switch
 * its icons between dark and light, and keep the screen on. applyStatusBarStyle turns a style code
 * into calls to setTransparentStatusBar and setStatusBarDarkMode. Below API 23,
 * setStatusBarDarkMode picks one of two private reflection helpers by manufacturer name. Those
 * helpers swallow every Throwable, so on other devices they do nothing. setStatusBarDarkMode and
 * setTransparentStatusBar return the window so calls can be chained.
 */
@file:JvmName("WindowExtensionsKt")
package com.dratavia.abc.extensions

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager

/**
 * 通过反射设置小米状态栏字体图标颜色
 * @param dark  true为深色字体图标，false为浅色
 */
@SuppressLint("PrivateApi")
private fun setMiuiStatusBarDark(window: Window, dark: Boolean) {
    try {
        var clazz = window.javaClass
        // The class and field are looked up by name; on systems without them this throws, and the
        // catch below ends the call quietly.
        var layoutParams = Class.forName("android.view.MiuiWindowManager\$LayoutParams")
        var field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")

        var darkModeFlag = field.getInt(layoutParams)
        var setExtraFlags = clazz.getMethod("setExtraFlags", Int::class.java, Int::class.java)
        if (dark) {
            // setExtraFlags takes a value and a mask: dark passes the flag as both, while light
            // passes 0 to clear that bit.
            setExtraFlags.invoke(window, darkModeFlag, darkModeFlag)//状态栏黑色字体
        } else {
            setExtraFlags.invoke(window, 0, darkModeFlag)

        }
    } catch (t: Throwable) {
    }
}

/**
 * 通过反射设置魅族状态栏文字图标颜色
 */
@SuppressLint("PrivateApi")
private fun setMeizuStatusBarDark(window: Window, dark: Boolean) {
    try {
        val lp = window.getAttributes()
        val darkFlag = WindowManager.LayoutParams::class.java
                .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON")
        val meizuFlags = WindowManager.LayoutParams::class.java
                .getDeclaredField("meizuFlags")
        darkFlag.setAccessible(true)
        meizuFlags.setAccessible(true)
        // The flag is a static field, so it is read with a null receiver.
        val bit = darkFlag.getInt(null)
        var value = meizuFlags.getInt(lp)
        if (dark) {
            // The bit is set or cleared, e.g. value 0b0100 with bit 0b0001 gives 0b0101 for dark
            // and stays 0b0100 for light.
            value = value or bit
        } else {
            value = value and bit.inv()
        }
        meizuFlags.setInt(lp, value)
        // Writing the params back is what applies the changed flags to the window.
        window.setAttributes(lp)
    } catch (t: Throwable) {
    }
}

/**
 * 设置状态栏字体图标深浅
 */
fun Window.setStatusBarDarkMode(dark: Boolean, fullscreen: Boolean = false): Window {
    if (dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // This replaces the whole systemUiVisibility value, so flags set elsewhere are
            // dropped; fullscreen also lets the layout extend behind the status bar.
            this.decorView.systemUiVisibility = if (fullscreen) (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE) else View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR//设置状态栏黑色字体
        } else {
            // Below API 23, only the two manufacturer names listed are handled; on any other
            // device nothing changes.
            when (Build.MANUFACTURER.lowercase()) {
                "xiaomi" -> {
                    setMiuiStatusBarDark(this, dark)
                }
                "meizu" -> {
                    setMeizuStatusBarDark(this, dark)
                }
            }
        }
    } else {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            when (Build.MANUFACTURER.lowercase()) {
                "xiaomi" -> setMiuiStatusBarDark(this, dark)
                "meizu" -> setMeizuStatusBarDark(this, dark)
            }
        }
        // Leaving out the light-status-bar flag switches the icons back to light on API 23 and
        // later, and the layout always extends behind the bar.
        this.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }
    return this
}

/**
 * 修改状态栏为全透明
 */
fun Window.setTransparentStatusBar(): Window {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        //4.4 全透明状态栏
        this.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On 5.0 and later the translucent flag is removed again, and the bar is drawn by the
            // window with a transparent colour instead.
            this.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            this.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            this.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            //5.0 全透明实现
            this.setStatusBarColor(Color.TRANSPARENT)
        }
    }
    return this
}

/**
 * 设置状态栏样式
 */
fun Window.applyStatusBarStyle(context: Context, statusBarStyle: Int) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        // Only codes 1 to 4 do anything; style 1 also needs API 21.
        when (statusBarStyle) {
            1 -> { // 白色状态栏，深色字体
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    this.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    this.setStatusBarColor(Color.WHITE)
                    this.setStatusBarDarkMode(true)

                }
            }
            2 -> { // 透明状态栏，深色字体
                this.setTransparentStatusBar()
                this.setStatusBarDarkMode(true, true)
            }
            3 -> { // 全屏
                // FLAG_FULLSCREEN hides the status bar entirely.
                this.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
            4 -> { // 全屏且半透明状态栏
                this.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                this.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            }
        }
    }
}

fun Window.setKeepScreenOn(on: Boolean) {
    // The flag keeps the screen on only while this window is visible.
    if (on) addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    else clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
}
