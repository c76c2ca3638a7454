// Stand-in for the PDF viewer library (com.github.barteksc:android-pdf-viewer is not served by Maven Central):
// shows one page of a PDF file at a time, drawn with android.graphics.pdf.PdfRenderer, and pages on a swipe.
// Where the platform renderer is not available (no native PDF engine), the pages are counted from the
// file's page objects and left blank, so paging and its listeners still work.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
    private Configurator config;
    private ParcelFileDescriptor descriptor;
    private PdfRenderer renderer;
    private Bitmap pageBitmap;
    private int pageCount;
    private int currentPage;
    private final GestureDetector gestures;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (config == null || !config.swipe) return false;
                float v = config.horizontal ? vx : vy;
                // Each fling moves exactly one page, back a page for a positive velocity, while
                // the library scrolls continuously with the finger and flings with momentum.
                jumpTo(currentPage + (v < 0 ? 1 : -1));
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap is only consumed here; the library zooms the page on it.
                return config != null && config.doubletap;
            }
        });
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /** Shows the given page (clamped to the document) and tells the listeners. */
    public void jumpTo(int page) {
        if (pageCount == 0) return;
        currentPage = Math.max(0, Math.min(page, pageCount - 1));
        renderPage();
        if (config.pageChange != null) config.pageChange.onPageChanged(currentPage, pageCount);
        if (config.pageScroll != null) {
            // The offset steps from page to page instead of following a scroll. With 5 pages, page
            // 2 gives 2/4 = 0.5, and a single page always gives 1.
            config.pageScroll.onPageScrolled(currentPage, pageCount == 1 ? 1f : currentPage / (float) (pageCount - 1));
        }
    }

    /** Closes the document and frees the page image. */
    public void recycle() {
        if (renderer != null) renderer.close();
        try {
            if (descriptor != null) descriptor.close();
        } catch (Exception ignored) {
        }
        if (pageBitmap != null) pageBitmap.recycle();
        renderer = null;
        descriptor = null;
        pageBitmap = null;
        pageCount = 0;
    }

    private void open(Configurator c) {
        recycle();
        config = c;
        try {
            descriptor = ParcelFileDescriptor.open(c.file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
            pageCount = renderer.getPageCount();
        } catch (Throwable t) {
            Log.w("PDFView", "no platform renderer, counting pages: " + t);
            renderer = null;
            pageCount = countPages(c.file);
        }
        // loadComplete runs synchronously inside load(), before the first page is drawn, whereas
        // the library opens the document in the background and reports later.
        if (c.load != null) c.load.loadComplete(pageCount);
        jumpTo(c.defaultPage);
    }

    private static int countPages(File file) {
        try {
            // The lookahead skips /Pages tree nodes. Pages kept in compressed object streams are
            // not seen, so such files count fewer pages, or zero, which leaves jumpTo doing
            // nothing.
            Matcher m = PAGE_OBJECT.matcher(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1));
            int n = 0;
            while (m.find()) n++;
            return n;
        } catch (Exception e) {
            return 0;
        }
    }

    private void renderPage() {
        if (renderer == null || getWidth() == 0) {
            invalidate();
            return;
        }
        try (PdfRenderer.Page page = renderer.openPage(currentPage)) {
            int w = getWidth();
            int h = Math.max(1, w * page.getHeight() / Math.max(1, page.getWidth()));
            if (pageBitmap != null) pageBitmap.recycle();
            pageBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            pageBitmap.eraseColor(Color.WHITE);
            page.render(pageBitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        } catch (Throwable t) {
            Log.w("PDFView", "page " + currentPage + " not drawn: " + t);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (pageCount > 0) renderPage();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageBitmap != null && !pageBitmap.isRecycled()) {
            // A page taller than the view is cut off at the bottom, because nothing here scrolls
            // or zooms as the library does.
            canvas.drawBitmap(pageBitmap, 0, Math.max(0, (getHeight() - pageBitmap.getHeight()) / 2f), null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /** The options of one document load; load() opens it. */
    public class Configurator {
        private final File file;
        private int defaultPage;
        private boolean swipe = true;
        private boolean horizontal;
        private boolean doubletap = true;
        private OnPageChangeListener pageChange;
        private OnLoadCompleteListener load;
        private OnPageScrollListener pageScroll;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator enableSwipe(boolean enable) {
            swipe = enable;
            return this;
        }

        public Configurator swipeHorizontal(boolean enable) {
            horizontal = enable;
            return this;
        }

        public Configurator enableDoubletap(boolean enable) {
            doubletap = enable;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            pageChange = listener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            load = listener;
            return this;
        }

        public Configurator onPageScroll(OnPageScrollListener listener) {
            pageScroll = listener;
            return this;
        }

        public void load() {
            open(this);
        }
    }
}
