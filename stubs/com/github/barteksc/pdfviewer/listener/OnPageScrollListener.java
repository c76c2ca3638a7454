// Stand-in for the PDF viewer library's listener (com.github.barteksc:android-pdf-viewer is not served by Maven Central):
// the reader moved; positionOffset runs from 0 (first page) to 1 (last page).
package com.github.barteksc.pdfviewer.listener;

public interface OnPageScrollListener {
    void onPageScrolled(int page, float positionOffset);
}
