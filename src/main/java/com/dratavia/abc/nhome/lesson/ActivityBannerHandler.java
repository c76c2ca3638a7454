/*
 * Handles a successful ActivityBanner reply in a batch of keyed requests that share one counter,
 * classMap and lessonMap. It logs the key, stores the banner under that key in lessonMap and
 * counts the reply. Once the count equals keys.size(), it passes both maps to the HomeView with
 * the flag false.
 */
package com.dratavia.abc.nhome.lesson;

import com.orhanobut.logger.Logger;
import com.dratavia.abc.bean.ActivityBanner;
import com.dratavia.abc.nhome.HomeView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ActivityBannerHandler extends Lambda
  implements Function1
{
  final String key;
  final HomePresenter presenter;
  final HashMap classMap;
  final Ref.IntRef counter;
  final List keys;
  final LinkedHashMap lessonMap;

  @Override
  public Object invoke(Object o)
  {
    handleBanner((ActivityBanner)o);
    return Unit.INSTANCE;
  }

  public final void handleBanner(ActivityBanner it)
  {
    Logger.d("network success " + key, new Object[0]);
    // A later reply for the same key replaces the earlier entry. LinkedHashMap keeps the order in
    // which the first insert of each key arrived.
    lessonMap.put(key, it);
    Ref.IntRef ref = counter; int i = ref.element;
    // The counter is shared with every sibling handler. The == check below fires only for the
    // reply that makes the count exactly keys.size(), for example the fourth of four.
    ref.element = (i + 1);
    // every request has answered: hand both maps to the view
    if (counter.element == keys.size())
    {
      HomeView view = HomePresenter.viewOf(presenter);
      // Each view call does its own lookup and null check, so if no view is attached at that
      // moment nothing is shown.
      if (view != null) { view.showClassMap((Map)classMap, false, keys.size());
      }
      view = HomePresenter.viewOf(presenter);
      if (view != null) view.showStats((Map)lessonMap, false, keys.size()); 
    }
  }

  ActivityBannerHandler(String key, HomePresenter presenter, HashMap classMap, Ref.IntRef counter, List keys, LinkedHashMap lessonMap) {
    super(1);
    this.key = key;
    this.presenter = presenter;
    this.classMap = classMap;
    this.counter = counter;
    this.keys = keys;
    this.lessonMap = lessonMap;
  }
}
