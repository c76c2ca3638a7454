/*
 * Handles a failed request in a batch driven by a Map of entries rather than a key list. It copies
 * the entry's key and value into classMap, counts the reply in the shared counter, and compares
 * the count with entries.size(). When the batch is complete, it passes classMap and lessonMap to
 * the HomeView with the flag true.
 */
package com.dratavia.abc.nhome.lesson;

import com.dratavia.abc.nhome.HomeView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

final class EntryErrorHandler extends Lambda
  implements Function1
{
  final Map.Entry entry;
  final HomePresenter presenter;
  final LinkedHashMap lessonMap;
  final Ref.IntRef counter;
  final Map entries;
  final HashMap classMap;

  @Override
  public Object invoke(Object o)
  {
    handleError((Throwable)o);
    return Unit.INSTANCE;
  }

  public final void handleError(Throwable it)
  {
    // The value stored is whatever the entry holds, not a fixed class. Duplicate keys overwrite
    // earlier ones in classMap.
    classMap.put(entry.getKey(), entry.getValue());
    Ref.IntRef ref = counter; int i = ref.element;
    // For example, with three entries the third reply raises the count from 2 to 3, which equals
    // entries.size() and triggers both view calls.
    ref.element = (i + 1);
    // every request has answered: hand both maps to the view
    if (counter.element == entries.size())
    {
      HomeView view = HomePresenter.viewOf(presenter);
      // Each view call is guarded by its own lookup and null check. With no view present, neither
      // map is shown.
      if (view != null) { view.showClassMap((Map)classMap, true, entries.size());
      }
      view = HomePresenter.viewOf(presenter);
      if (view != null) view.showStats((Map)lessonMap, true, entries.size()); 
    }
  }

  EntryErrorHandler(Map.Entry entry, HomePresenter presenter, LinkedHashMap lessonMap, Ref.IntRef counter, Map entries, HashMap classMap) {
    super(1);
    this.entry = entry;
    this.presenter = presenter;
    this.lessonMap = lessonMap;
    this.counter = counter;
    this.entries = entries;
    this.classMap = classMap;
  }
}
