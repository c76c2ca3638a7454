/*
 * Ties a presenter to the activity lifecycle: onCreate asks the subclass for a presenter and
 * attaches this view, and onDestroy detaches it.
 */
package com.dratavia.view.activity;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.dratavia.presenter.BasePresenter;
import com.dratavia.view.BaseView;

public abstract class BaseActivity<D> extends AppCompatActivity implements BaseView<D> {
  protected BasePresenter presenter;

  @NonNull
  protected abstract BasePresenter createPresenter();

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // This runs after super.onCreate, so a subclass can use presenter once its own super.onCreate
    // call returns. A null from createPresenter fails here.
    presenter = createPresenter();
    presenter.attachView(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    presenter.detachView();
  }

}
