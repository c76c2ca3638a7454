/*
 * A presenter base that keeps its own reference to the view. cancelRequests logs, then clears and
 * resets the shared AppCache instance, in that order.
 */
package com.dratavia.abc.nhome.lesson;

import com.orhanobut.logger.Logger;
import com.dratavia.abc.BasePresenter;
import com.dratavia.abc.Marker;
import com.dratavia.abc.cache.AppCache;


public class CancelablePresenter<T extends Marker> extends BasePresenter<T> {
    private T view;

    public final void cancelRequests() {
        Logger.d("请求关闭", new Object[0]);
        AppCache.instance.clear();
        AppCache.instance.reset();
    }

    public CancelablePresenter(T view) {
        super(view);
        this.view = view;
    }
}
