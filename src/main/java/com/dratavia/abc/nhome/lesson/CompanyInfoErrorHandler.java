package com.dratavia.abc.nhome.lesson;

import com.dratavia.abc.bean.CompanyInfo;
import com.dratavia.abc.nhome.HomeView;

import d.f.a.m;
import d.f.b.k;
import d.f.b.l;
import d.f.b.p;
import d.l_2;
import d.x;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

@l_2
final class CompanyInfoErrorHandler extends l implements m {
   final String key;
   final HomePresenter presenter;
   final HashMap typeMap;
   final p.c_2 counter;
   final List requests;
   final LinkedHashMap lessonMap;
   final HashMap errorTypeMap;
   final p.c_2 errorCounter;
   final LinkedHashMap errorLessonMap;

   CompanyInfoErrorHandler(String key, HomePresenter presenter, HashMap typeMap, p.c_2 counter, List requests, LinkedHashMap lessonMap, HashMap errorTypeMap, p.c_2 errorCounter, LinkedHashMap errorLessonMap) {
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
      return x.a;
   }

   /**
    * Records CompanyInfo.class under key in typeMap on a true flag, or in errorTypeMap on a false
    * one; each side has its own counter.
    */
   public final void onResult(Throwable error, boolean success) {
      k.b(error, "<anonymous parameter 0>");
      if (success) {
         this.typeMap.put(this.key, CompanyInfo.class);
         p.c_2 counterRef = this.counter;
         // With requests.size() of 4, the view is told only when this count reaches exactly 4; a
         // fifth call passes the check silently.
         ++counterRef.a;
         // notify the view once every request has reported back
         if (this.counter.a == this.requests.size()) {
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
         p.c_2 counterRef = this.errorCounter;
         ++counterRef.a;
         if (this.errorCounter.a == this.requests.size()) {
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
