/*
 * A ConstraintLayout of song cover slots that bindSongs fills from a list. The song at index i
 * goes to the child ImageView whose id resource name is song_<i>_iv. Each cover is loaded with
 * Glide, using a grey placeholder colour and a cross-fade. Each slot gets an ItemClickTracker as
 * its click handler, registered with the caller's disposables. The view's own disposeBag is
 * disposed and cleared when the view is detached.
 */
package com.dratavia.abc.nhome.views;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.dratavia.abc.R;
import com.dratavia.abc.bean.Song;
import com.dratavia.abc.extensions.ViewExtensionsKt;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

public final class SongCourseView
  extends ConstraintLayout
{
  private final CompositeDisposable disposeBag = new CompositeDisposable();
  
  public SongCourseView(Context context)
  {
    this(context, null, 0);
  }
  
  public SongCourseView(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }
  
  public SongCourseView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs);
  }
  
  /**
   * Every index in songs needs a matching song_<i>_iv id in this layout; getIdentifier returns 0
   * when the name is missing. The fifth song (i = 4) becomes the "more" slot in ItemClickTracker.
   */
  public final void bindSongs(List<Song> songs, CompositeDisposable disposables, Function4<? super String, ? super Integer, ? super Integer, ? super Boolean, Unit> itemClick)
  {
    Object localObject3 = songs;
    int i = 0;
    Iterator localIterator = ((Iterable)localObject3).iterator();
    while (localIterator.hasNext())
    {
      localObject3 = localIterator.next();
      // j is the next index; it is written back to i at the end of each pass.
      int j = i + 1;
      localObject3 = (Song)localObject3;
      Object localObject1 = getResources();
      // image views are looked up by the id name "song_<index>_iv"
      String str = "song_" + i + "_iv";
      Object localObject2 = getContext();
      localObject1 = ((Resources)localObject1).getIdentifier(str, "id", ((Context)localObject2).getPackageName());
      localObject1 = (ImageView)findViewById((int)localObject1);
      localObject2 = ((Song)localObject3).getCoverImgUrl();
      Context localContext = ((ImageView)localObject1).getContext();
      Glide.with(localContext).load((String)localObject2).apply(new RequestOptions().placeholder(R.color.color_B4B4B4)).transition(DrawableTransitionOptions.withCrossFade()).into((ImageView)localObject1);
      // The tracker captures the current i and song, so each slot reports its own position. The
      // caller's disposables, not disposeBag, own this subscription.
      ViewExtensionsKt.setThrottledClickListener((View)localObject1, disposables, new ItemClickTracker(i, (Song)localObject3, this, disposables, itemClick));
      i = j;
    }
  }
  
  @Override
  protected void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();
    // Disposes first and then clears the bag.
    this.disposeBag.dispose();
    this.disposeBag.clear();
  }
}
