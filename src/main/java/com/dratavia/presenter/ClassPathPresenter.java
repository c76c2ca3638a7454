/*
 * Fetches the classroom course list on the io scheduler and hands the result or error message to
 * the attached view on the main thread.
 */
package com.dratavia.presenter;

import com.dratavia.abc.api.ApiClient;
import com.dratavia.model.pojo.NetResult;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** Loads the course list for the course path screen. */
public class ClassPathPresenter extends BasePresenter {

  @SuppressWarnings("unchecked")
  public void loadCourses() {
    if (view != null) view.showLoading();
    // The subscription joins disposables, so detachView cancels it; the view checks cover a result
    // that arrives after the view was dropped.
    disposables.add(ApiClient.INSTANCE.getApi().classroomCourses()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(result -> {
          if (view == null) return;
          view.hideLoading();
          view.showData(result);
        }, e -> {
          if (view == null) return;
          view.hideLoading();
          view.showError(e.getMessage());
        }));
  }
}
