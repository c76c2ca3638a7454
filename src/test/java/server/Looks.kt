package server

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** [activity]'s windows: its own, then the shown dialogs over it (of its fragments, at any depth, and the latest), the top one last. */
fun windows(activity: Activity): List<View> {
    val dialogs = mutableListOf<View>()
    fun collect(fm: FragmentManager): Unit = fm.fragments.forEach { f ->
        (f as? DialogFragment)?.dialog?.takeIf { it.isShowing }?.window?.decorView?.let { dialogs += it }
        if (f.isAdded) collect(f.childFragmentManager)
    }
    (activity as? FragmentActivity)?.supportFragmentManager?.let { collect(it) }
    val latest = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView
    return (listOf(activity.window.decorView) + dialogs + listOfNotNull(latest)).distinct()
}

/** Where [v] lies in its window: left, top, right, bottom in px. */
fun place(v: View): Rect = IntArray(2).let { v.getLocationInWindow(it); Rect(it[0], it[1], it[0] + v.width, it[1] + v.height) }

/** Where a window's [root] lies on the screen: by its gravity, as the window manager places a smaller window. */
fun offset(root: View, screen: View): Pair<Int, Int> {
    val g = (root.layoutParams as? android.view.WindowManager.LayoutParams)?.gravity ?: 0
    val x = when (g and android.view.Gravity.HORIZONTAL_GRAVITY_MASK) { android.view.Gravity.LEFT -> 0; android.view.Gravity.RIGHT -> screen.width - root.width; else -> (screen.width - root.width) / 2 }
    val y = when (g and android.view.Gravity.VERTICAL_GRAVITY_MASK) { android.view.Gravity.TOP -> 0; android.view.Gravity.BOTTOM -> screen.height - root.height; else -> (screen.height - root.height) / 2 }
    return x to y
}

/**
 * Saves the screen as drawn (native graphics mode) to target/screens/[name].png: the activity's window [roots]`[0]`, then
 * each dialog window over it (dimmed behind where it asks), and prints each shown view: class, id, place, size, text.
 */
fun look(roots: List<View>, name: String) {
    File("target/screens").mkdirs()
    val screen = roots[0]
    val picture = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(picture)
    roots.forEach { root ->
        val params = root.layoutParams as? android.view.WindowManager.LayoutParams
        if (root !== screen && params != null && params.flags and android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0)
            canvas.drawColor(android.graphics.Color.argb((params.dimAmount * 255).toInt(), 0, 0, 0))
        val (x, y) = offset(root, screen)
        canvas.save(); canvas.translate(x.toFloat(), y.toFloat()); root.draw(canvas); canvas.restore()
        look(root, name)
    }
    File("target/screens/$name.png").outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
}

/** Prints each shown view of [root]: class, id, place in its window, size, text. */
fun look(root: View, name: String) {
    println("== $name ${root.width}x${root.height}")
    fun dump(v: View, depth: Int) {
        if (v.visibility != View.VISIBLE) return
        val id = if (v.id > 0) runCatching { v.resources.getResourceEntryName(v.id) }.getOrDefault("#${v.id}") else ""
        val r = place(v)
        val text = (v as? TextView)?.text?.takeIf { it.isNotBlank() }?.let { " \"$it\"" } ?: ""
        println("  ".repeat(depth) + "${v.javaClass.simpleName} $id [${r.left},${r.top} ${v.width}x${v.height}]" +
            (if (v.isClickable) " click" else "") + text)
        if (v is ViewGroup) (0 until v.childCount).forEach { dump(v.getChildAt(it), depth + 1) }
    }
    dump(root, 0)
}

/** The view a finger at ([x], [y]) of [root]'s window reaches: the topmost shown clickable view under it, or null. */
fun reached(root: View, x: Int, y: Int): View? {
    if (root.visibility != View.VISIBLE || !place(root).contains(x, y)) return null
    if (root is ViewGroup) (root.childCount - 1 downTo 0).forEach { i -> reached(root.getChildAt(i), x, y)?.let { return it } }
    return root.takeIf { it.isClickable }
}

/**
 * Touches the middle of [v] as a finger does (down and up on its window); fails when [v] is 0 px, lies off its window,
 * or the touch reaches another control than [v] or its nearest clickable parent.
 */
fun touch(v: View) {
    val root = v.rootView
    val r = place(v)
    check(v.width > 0 && v.height > 0) { "$v is 0 px" }
    check(r.centerX() in 0 until root.width && r.centerY() in 0 until root.height) { "$v lies off the screen at $r" }
    val meant = generateSequence(v) { it.parent as? View }.firstOrNull { it.isClickable }
    val got = reached(root, r.centerX(), r.centerY())
    check(got === meant) { "a touch on $v at $r reaches $got" }
    val t = SystemClock.uptimeMillis()
    listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { action ->
        MotionEvent.obtain(t, t, action, r.exactCenterX(), r.exactCenterY(), 0).also { root.dispatchTouchEvent(it) }.recycle()
    }
}
