package com.dratavia.abc.nhome.lesson;

import com.dratavia.abc.bean.CompanyInfo;
import com.dratavia.abc.nhome.HomeView;

import d.f.a.b_2;
import d.f.b.k;
import d.f.b.l;
import d.f.b.p;
import d.l_2;
import d.x;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

@l_2
final class CompanyInfoSuccessHandler extends l implements b_2 {
   final String key;
   final HomePresenter presenter;
   final HashMap typeMap;
   final p.c_2 counter;
   final List requests;
   final LinkedHashMap lessonMap;

   CompanyInfoSuccessHandler(String key, HomePresenter presenter, HashMap typeMap, p.c_2 counter, List requests, LinkedHashMap lessonMap) {
      super(1);
      this.key = key;
      this.presenter = presenter;
      this.typeMap = typeMap;
      this.counter = counter;
      this.requests = requests;
      this.lessonMap = lessonMap;
   }

   @Override
   public Object invoke(Object result) {
      this.onSuccess((CompanyInfo)result);
      return x.a;
   }

   public final void onSuccess(CompanyInfo it) {
      k.b(it, "it");
      // A repeat key replaces the earlier CompanyInfo in lessonMap but still advances counter.
      this.lessonMap.put(this.key, it);
      p.c_2 counterRef = this.counter;
      ++counterRef.a;
      // notify the view once every request has reported back
      if (this.counter.a == this.requests.size()) {
         // With 2 requests, the second completion notifies the view; lessonMap, being a
         // LinkedHashMap, iterates in the order results arrived.
         HomeView view = HomePresenter.viewOf(this.presenter);
         if (view != null) {
            view.showClassMap(this.typeMap, false, this.requests.size());
         }

         // The view is looked up again, so a null one skips showStats.
         view = HomePresenter.viewOf(this.presenter);
         if (view != null) {
            view.showStats(this.lessonMap, false, this.requests.size());
         }
      }

   }
}
