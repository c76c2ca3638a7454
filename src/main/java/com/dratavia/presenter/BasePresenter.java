package com.dratavia.presenter;

import com.dratavia.view.BaseView;

import io.reactivex.disposables.CompositeDisposable;

/** Holds the attached view while its screen lives; detaching drops the view and ends the running loads. */
public abstract class BasePresenter implements com.dratavia.engine.Engine {
  protected BaseView view;
  protected final CompositeDisposable disposables = new CompositeDisposable();

  public void attachView(BaseView view) {
    this.view = view;
  }

  public void detachView() {
    disposables.clear();
    view = null;
  }
}
