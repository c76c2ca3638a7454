/*
 * Callbacks for showing or hiding a back button and loading indicator, and for setting a title.
 */
package com.dratavia.abc.web;

public interface PageListener {
    void hideBack();

    void hideLoading();

    void setTitle(String title);

    void showBack();

    void showLoading();
}
