/*
 * Reports download statistics for one cid as a "show_download_dialog" monitor event. A callable
 * reads the statistics array on an IO thread. A function turns its five slots into a JSON message
 * and returns the cache store's posting observable. The subscription joins the presenter's dispose
 * bag so it ends with the presenter, and both emitted values and errors are dropped.
 */
package com.dratavia.abc.web

import com.dratavia.abc.AppConfig
import com.dratavia.abc.BasePresenter
import com.dratavia.abc.Marker
import com.dratavia.abc.extensions.addToDisposeBag
import com.dratavia.abc.extensions.formatDate
import com.dratavia.abc.utils.JsonWrapper
import com.dratavia.libdownload.DownloadManager
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable

class DownloadDialogPresenter : BasePresenter<Marker>(null) {
  fun showDownloadDialog(cid: String) {
    Observable.fromCallable(DownloadInfoCallable(cid))
        .flatMap(DownloadDialogParamsFunction(cid))
        .subscribeOn(Schedulers.io())
        .subscribe(NoOpConsumer, ErrorIgnoringConsumer)
        .addToDisposeBag(compositeDisposable)
  }

  private class DownloadInfoCallable(private val cid: String) : Callable<Array<Any?>> {
    override fun call(): Array<Any?> = DownloadManager.getInstance().getStatistics(cid)
  }

  private class DownloadDialogParamsFunction(
      private val cid: String
  ) : Function<Array<Any?>, Observable<Any>> {
    override fun apply(params: Array<Any?>): Observable<Any> {
      // Expects at least five slots with Longs at indexes 3 and 4; a shorter array or a non-Long
      // there throws, and that error ends in ErrorIgnoringConsumer.
      val jsonStr = JsonWrapper()
          .put("cid", params[0])
          .put("totalCount", params[1])
          .put("loadedCount", params[2])
          .put("startTime", (params[3] as Long).formatDate())
          .put("lastTime", (params[4] as Long).formatDate())
          .toJsonString()

      return AppConfig.cacheStore
          .postMonitorDefaults(
              action = "show_download_dialog",
              source = "",
              cid = cid,
              msg = jsonStr)
    }
  }

  private object NoOpConsumer : Consumer<Any> {
    override fun accept(t: Any) {}
  }

  /**
   * Passing an error consumer keeps stream errors away from RxJava's global error handler.
   */
  private object ErrorIgnoringConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
      // 错误忽略处理
    }
  }
}
