/*
 * A lesson fragment for MainActivity that caches views by id, searching the root view only on a
 * miss and emptying the cache in onDestroyView.
 */
package com.dratavia.abc.nhome.fragment;

import android.view.View;

import com.dratavia.abc.nhome.MainActivity;


import java.util.HashMap;

public final class PhoneLessonFragment extends BaseLessonFragment<MainActivity> {
   private HashMap viewCache;

   public View findViewCached(int viewId) {
      if(this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View)this.viewCache.get(Integer.valueOf(viewId));
      if(view == null) {
         View rootView = this.getView();
         if(rootView == null) {
            return null;
         }

         view = rootView.findViewById(viewId);
         this.viewCache.put(Integer.valueOf(viewId), view);
      }

      return view;
   }

   public void clearViewCache() {
      HashMap cache = this.viewCache;
      if(cache != null) {
         cache.clear();
      }

   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Clearing after super drops references to the old layout's views, so the next
      // findViewCached searches the new root.
      this.clearViewCache();
   }
}
