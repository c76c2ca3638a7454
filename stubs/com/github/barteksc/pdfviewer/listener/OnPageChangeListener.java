// Stand-in for the PDF viewer library's listener (com.github.barteksc:android-pdf-viewer is not served by Maven Central):
// the page shown changed (zero-based), out of pageCount.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
