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
   final HashMap errorTypeMap;
   final Ref.IntRef errorCounter;
   final LinkedHashMap errorLessonMap;

   CompanyInfoErrorHandler(String key, HomePresenter presenter, HashMap typeMap, Ref.IntRef counter, List requests, LinkedHashMap lessonMap, HashMap errorTypeMap, Ref.IntRef errorCounter, LinkedHashMap errorLessonMap) {
      super(2);
      this.key = key;
      this.presenter = presenter;
      this.typeMap = typeMap;
      this.counter = counter;
      this.requests = requests;
      this.lessonMap = lessonMap;
      this.errorTypeMap = errorTypeMap;
      this.errorCounter = errorCounter;
      this.errorLessonMap = errorLessonMap;
   }

   @Override
   public Object invoke(Object first, Object second) {
      // Unboxing the second argument throws NullPointerException when it is null.
      this.onResult((Throwable)first, (Boolean)second);
      return Unit.INSTANCE;
   }

   /**
    * Records CompanyInfo.class under key in typeMap on a true flag, or in errorTypeMap on a false
    * one; each side has its own counter.
    */
   public final void onResult(Throwable error, boolean success) {
      Intrinsics.checkParameterIsNotNull(error, "<anonymous parameter 0>");
      if (success) {
         this.typeMap.put(this.key, CompanyInfo.class);
         Ref.IntRef counterRef = this.counter;
         // With requests.size() of 4, the view is told only when this count reaches exactly 4; a
         // fifth call passes the check silently.
         ++counterRef.element;
         // notify the view once every request has reported back
         if (this.counter.element == this.requests.size()) {
            HomeView view = HomePresenter.viewOf(this.presenter);
            if (view != null) {
               view.showClassMap(this.typeMap, success, this.requests.size());
            }

            view = HomePresenter.viewOf(this.presenter);
            if (view != null) {
               view.showStats(this.lessonMap, success, this.requests.size());
            }
         }
      } else {
         // The error side shows errorTypeMap and errorLessonMap with success false once
         // errorCounter reaches requests.size().
         this.errorTypeMap.put(this.key, CompanyInfo.class);
         Ref.IntRef counterRef = this.errorCounter;
         ++counterRef.element;
         if (this.errorCounter.element == this.requests.size()) {
            HomeView view = HomePresenter.viewOf(this.presenter);
            if (view != null) {
               view.showClassMap(this.errorTypeMap, success, this.requests.size());
            }

            view = HomePresenter.viewOf(this.presenter);
            if (view != null) {
               view.showStats(this.errorLessonMap, success, this.requests.size());
            }
         }
      }

   }
}
