/*
 * A bottom bar of three tabs, home, lesson and mine, mapped to positions 0, 1 and 2. The
 * constructor inflates the tab layout into this view and highlights position 0. onFinishInflate
 * wires each tab's click to onTabClicked, which tells the optional listener. It then highlights
 * the tab by passing true to its setImageLevel and false to the other two. Views are looked up
 * through a per-id cache.
 */
package com.dratavia.abc.nhome.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dratavia.abc.R;

import io.reactivex.disposables.CompositeDisposable;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.HashMap;

public final class BottomNavigationGroup extends ConstraintLayout {
   private BottomNavigationGroup.TabSelectionListener listener;
   private HashMap viewCache;
   /**
    * Disposed on detach; once a composite is disposed, RxJava disposes anything later added to it
    * at once.
    */
   private final CompositeDisposable disposables = new CompositeDisposable();

   // Applies the default arguments selected by the mask bits.
   public BottomNavigationGroup(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
      this(context, (mask & 2) != 0 ? (AttributeSet)null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
   }

   public BottomNavigationGroup(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      // Inflating first is required, because setSelected finds the tabs among these children.
      View.inflate(context, R.layout.layout_bottom_navigation, (ViewGroup)this);
      this.setSelected(0);
   }

   public final BottomNavigationGroup.TabSelectionListener getListener() {
      return this.listener;
   }

   public final void setListener(BottomNavigationGroup.TabSelectionListener listener) {
      this.listener = listener;
   }

   @Override
   protected void onFinishInflate() {
      // Runs after the XML children are added; the casts assume each tab id exists and is a
      // CustomItemButton.
      super.onFinishInflate();
      ((CustomItemButton)this.findCachedView(R.id.tab_home)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            // Position 0 is home, 1 lesson and 2 mine, matching setSelected's cases.
            BottomNavigationGroup.this.onTabClicked(0);
         }
      }));
      ((CustomItemButton)this.findCachedView(R.id.tab_lesson)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            BottomNavigationGroup.this.onTabClicked(1);
         }
      }));
      ((CustomItemButton)this.findCachedView(R.id.tab_mine)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            BottomNavigationGroup.this.onTabClicked(2);
         }
      }));
   }

   // Notifies the listener, then highlights the clicked tab.
   private final void onTabClicked(int position) {
      BottomNavigationGroup.TabSelectionListener tabListener = this.listener;
      if(tabListener != null) {
         // The listener runs before the highlight changes, and also when the already selected tab
         // is clicked again.
         tabListener.onTabSelected(position);
      }

      this.setSelected(position);
   }

   /**
    * Sets exactly one tab's image level to true; the null checks skip tabs missing from the
    * layout.
    */
   public final void setSelected(int position) {
      switch(position) {
      case 0: {
         CustomItemButton homeTab = (CustomItemButton)this.findCachedView(R.id.tab_home);
         if(homeTab != null) {
            homeTab.setImageLevel(true);
         }

         CustomItemButton lessonTab = (CustomItemButton)this.findCachedView(R.id.tab_lesson);
         if(lessonTab != null) {
            lessonTab.setImageLevel(false);
         }

         CustomItemButton mineTab = (CustomItemButton)this.findCachedView(R.id.tab_mine);
         if(mineTab != null) {
            mineTab.setImageLevel(false);
         }
         break;
      }
      case 1: {
         CustomItemButton homeTab = (CustomItemButton)this.findCachedView(R.id.tab_home);
         if(homeTab != null) {
            homeTab.setImageLevel(false);
         }

         CustomItemButton lessonTab = (CustomItemButton)this.findCachedView(R.id.tab_lesson);
         if(lessonTab != null) {
            lessonTab.setImageLevel(true);
         }

         CustomItemButton mineTab = (CustomItemButton)this.findCachedView(R.id.tab_mine);
         if(mineTab != null) {
            mineTab.setImageLevel(false);
         }
         break;
      }
      case 2: {
         CustomItemButton homeTab = (CustomItemButton)this.findCachedView(R.id.tab_home);
         if(homeTab != null) {
            homeTab.setImageLevel(false);
         }

         CustomItemButton lessonTab = (CustomItemButton)this.findCachedView(R.id.tab_lesson);
         if(lessonTab != null) {
            lessonTab.setImageLevel(false);
         }

         CustomItemButton mineTab = (CustomItemButton)this.findCachedView(R.id.tab_mine);
         if(mineTab != null) {
            mineTab.setImageLevel(true);
         }
         break;
      }
      // Positions outside 0 to 2 change nothing.
      default:
         break;
      }
   }

   @Override
   protected void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      // Detaching disposes every subscription held in the composite.
      this.disposables.dispose();
      this.disposables.clear();
   }

   public BottomNavigationGroup(Context context) {
      // Mask 6 nulls attrs and zeroes defStyleAttr.
      this(context, (AttributeSet)null, 0, 6, (DefaultConstructorMarker)null);
   }

   public BottomNavigationGroup(Context context, AttributeSet attrs) {
      // Mask 4 zeroes only defStyleAttr.
      this(context, attrs, 0, 4, (DefaultConstructorMarker)null);
   }

   /**
    * A lazily created map from view id to the child found by findViewById; a null result is
    * stored, but because get then returns null it is looked up again on the next call.
    */
   public View findCachedView(int viewId) {
      if(this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View)this.viewCache.get(viewId);
      if(view == null) {
         view = this.findViewById(viewId);
         this.viewCache.put(viewId, view);
      }

      return view;
   }

   /**
    * Implemented by the owner to react to a tab click; the position is 0, 1 or 2.
    */
   public interface TabSelectionListener {
      void onTabSelected(int position);
   }
}
