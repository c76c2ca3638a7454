// Stand-in for the PDF viewer library's listener (com.github.barteksc:android-pdf-viewer is not served by Maven Central):
// the document is open and has nbPages pages.
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
