package com.dratavia.abc.common;

/**
 * Small helpers of the older screens (only what their callers use).
 */
public final class ViewUtils {
    private ViewUtils() {
    }

    /** Grows the view's touch area by px on every side (a TouchDelegate on its parent). */
    public static void expandTouchArea(final android.view.View view, final int px) {
        final android.view.View parent = (android.view.View) view.getParent();
        if (parent == null) return;
        parent.post(() -> {
            android.graphics.Rect r = new android.graphics.Rect();
            view.getHitRect(r);
            r.inset(-px, -px);
            parent.setTouchDelegate(new android.view.TouchDelegate(r, view));
        });
    }

    /** Sets the field's text and puts the cursor at its end. */
    public static void setTextAndSelection(android.widget.EditText edit, CharSequence text) {
        edit.setText(text);
        edit.setSelection(edit.getText().length());
    }

    /** Tells the child that the course isn't open for this account yet. */
    public static void showNotUnlockable(android.content.Context context) {
        Toasts.show(context, "课程还没有开通哦~");
    }

    /** The last path segment of url, without query or fragment: ".../a/42.zip?x=1" gives "42.zip". */
    public static String fileNameFromUrl(String url) {
        String path = url.replaceAll("[?#].*$", "");
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** Shows the status and navigation bars again after a full-screen part (the reverse of extensions.fullscreen). */
    public static void exitFullScreen(android.app.Activity activity) {
        activity.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        android.view.View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~(android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
                | android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));
    }
}
