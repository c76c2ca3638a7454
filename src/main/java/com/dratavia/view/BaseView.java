package com.dratavia.view;

/** A screen that a presenter of the view classroom feeds: the data it loaded, loading state and errors. */
public interface BaseView<D> {
  default void showData(D data) {
  }

  default void showLoading() {
  }

  default void hideLoading() {
  }

  default void showError(String msg) {
  }
}
