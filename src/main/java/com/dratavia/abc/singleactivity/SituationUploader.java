/*
 * Replays cached situation entries by passing each entry's stored value to NetworkUtil.get. Each
 * request is subscribed on its own with the shared result and error handlers, and no order is set
 * between them. A null list does nothing.
 */
package com.dratavia.abc.singleactivity;

import com.dratavia.abc.utils.NetworkUtil;
import com.dratavia.libdownload.CacheInfo;


import java.util.List;

final class SituationUploader<T> implements io.reactivex.functions.Consumer<List<? extends CacheInfo>> {
    public static final SituationUploader instance = new SituationUploader<>();

    @Override
    public final void accept(List<? extends CacheInfo> list) {
        if (list != null) {
            for (CacheInfo cacheInfo : list) {
                NetworkUtil.INSTANCE.get(cacheInfo.getValue()).subscribe(SituationUploadResultHandler.instance, SituationUploadErrorHandler.instance);
            }
        }
    }
}
