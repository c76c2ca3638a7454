/*
 * Handles a failed CompanyInfo request as a two-argument Kotlin function taking the error and a
 * boolean flag. The flag picks one of two independent tallies. True updates typeMap and counter
 * and reports typeMap with lessonMap. False updates remoteTypeMap and remoteCounter and reports
 * remoteTypeMap with remoteLessonMap. Both tallies finish at the same requests.size(), and the
 * flag value itself is forwarded to showClassMap and showStats.
 */
package com.dratavia.abc.nhome.lesson;

import com.dratavia.abc.bean.CompanyInfo;
import com.dratavia.abc.nhome.HomeView;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.Unit;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

final class CompanyInfoErrorHandler extends Lambda implements Function2 {
   final String key;
   final HomePresenter presenter;
   final HashMap typeMap;
   final Ref.IntRef counter;
   final List requests;
   final LinkedHashMap lessonMap;
   final HashMap remoteTypeMap;
   final Ref.IntRef remoteCounter;
   final LinkedHashMap remoteLessonMap;

   CompanyInfoErrorHandler(String key, HomePresenter presenter, HashMap typeMap, Ref.IntRef counter, List requests, LinkedHashMap lessonMap, HashMap remoteTypeMap, Ref.IntRef remoteCounter, LinkedHashMap remoteLessonMap) {
      // Arity 2 matches the two-argument invoke below.
      super(2);
      this.key = key;
      this.presenter = presenter;
      this.typeMap = typeMap;
      this.counter = counter;
      this.requests = requests;
      this.lessonMap = lessonMap;
      this.remoteTypeMap = remoteTypeMap;
      this.remoteCounter = remoteCounter;
      this.remoteLessonMap = remoteLessonMap;
   }

   @Override
   public Object invoke(Object first, Object second) {
      // The second argument is unboxed from Boolean, so a null flag throws NullPointerException
      // here.
      this.onResult((Throwable)first, (Boolean)second);
      return Unit.INSTANCE;
   }

   /**
    * Records CompanyInfo.class under key in typeMap on a true flag, or in remoteTypeMap on a false
    * one; each side has its own counter.
    */
   public final void onResult(Throwable error, boolean fromCache) {
      // The error is only checked for null; its content does not change what gets recorded.
      Intrinsics.checkParameterIsNotNull(error, "<anonymous parameter 0>");
      if (fromCache) {
         this.typeMap.put(this.key, CompanyInfo.class);
         Ref.IntRef counterRef = this.counter;
         ++counterRef.element;
         // notify the view once every request has reported back
         if (this.counter.element == this.requests.size()) {
            HomeView view = HomePresenter.viewOf(this.presenter);
            if (view != null) {
               // Inside this branch fromCache is true, so the view receives true alongside
               // typeMap.
               view.showClassMap(this.typeMap, fromCache, this.requests.size());
            }

            view = HomePresenter.viewOf(this.presenter);
            if (view != null) {
               view.showStats(this.lessonMap, fromCache, this.requests.size());
            }
         }
      } else {
         // The remote side shows remoteTypeMap and remoteLessonMap with fromCache false once
         // remoteCounter reaches requests.size().
         this.remoteTypeMap.put(this.key, CompanyInfo.class);
         Ref.IntRef counterRef = this.remoteCounter;
         ++counterRef.element;
         // Example: with requests.size() 2, two false-flag callbacks bring remoteCounter to 2 and
         // notify, while counter stays where it was.
         if (this.remoteCounter.element == this.requests.size()) {
            HomeView view = HomePresenter.viewOf(this.presenter);
            if (view != null) {
               view.showClassMap(this.remoteTypeMap, fromCache, this.requests.size());
            }

            view = HomePresenter.viewOf(this.presenter);
            if (view != null) {
               view.showStats(this.remoteLessonMap, fromCache, this.requests.size());
            }
         }
      }

   }
}
