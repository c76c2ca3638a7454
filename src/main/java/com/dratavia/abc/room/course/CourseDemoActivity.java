/*
 * An activity with no view setup and no presenter that, once the base class reports registration
 * success, parses a fixed JSON sample of a course action into an ActionDetail with the app's
 * shared Gson.
 */
package com.dratavia.abc.room.course;

import android.view.View;

import com.dratavia.abc.AppConfig;
import com.dratavia.abc.BaseActivity;
import com.dratavia.abc.bean.pojo.ActionDetail;

import java.util.HashMap;

public final class CourseDemoActivity extends BaseActivity<com.dratavia.abc.Presenter> {
    private HashMap _$_findViewCache;

    /**
     * Caches findViewById results by id, including null results, which are searched again on the
     * next call.
     */
    public View findCachedView(int i) {
        if (this._$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }
        View view = (View) _$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            _$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override // com.dratavia.abc.BaseActivity
    public void initViews() {
    }

    @Override // com.dratavia.abc.BaseActivity
    public com.dratavia.abc.Presenter createPresenter() {
        // No presenter is created for this screen.
        return null;
    }

    @Override // com.dratavia.abc.BaseActivity
    public void onRegisterSuccess() {
        // The BaseActivity hook that starts loading the action detail.
        loadActionDetail();
    }

    public void loadActionDetail() {
        // The sample gives a resource id, a pixel size, a position as fractions, a sentence with
        // wrong word indexes and the right answers, timed feedback entries and a judge function
        // name. Gson matches keys to fields by name and skips keys that have no field.
        ActionDetail detail = AppConfig.getGson().fromJson("{ \"resourceID\": \"C-21.9.1\", \"url\": \"\", \"size\": { \"width\": 1080, \"height\": 540 }, \"pos\": { \"x\": 0.15, \"y\": 0.3 }, \"sentence\": \"We eat salads togetherr. It's simple, but yummy. We eat salads togetherr. It's simple, but yummy.\", \"wrongWordIndex\": [2, 3], \"rightAnswer\": [\"salad\", \"together\"], \"feedbacks\": { \"midway\": { \"time\": 3, \"type\": \"midway\" }, \"timeout\": { \"time\": 9, \"type\": \"timeout\" }, \"countdown\": { \"time\": 4, \"resourceID\": \"countdown/data.json\", \"pos\": { \"y\": 0.20483091787439614, \"x\": 0.4486652977412731 }, \"audio\": { \"resourceID\": \"countdown.mp3\", \"length\": 5 } } }, \"judgeFunction\": \"Circle_check_and_getFeedback_S21\" }", ActionDetail.class);
    }
}
