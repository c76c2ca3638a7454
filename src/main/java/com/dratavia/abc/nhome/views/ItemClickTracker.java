/*
 * Runs when a home song slot is tapped. It logs a StatService key-value event named "home_songs"
 * and then passes the slot's song to the caller's four-argument callback. SongCourseView creates
 * one instance per slot and hands it to setThrottledClickListener for that slot's image. Slot 4 is
 * reported as the "more" entry; every other slot is reported by its one-based index.
 */
package com.dratavia.abc.nhome.views;

import android.content.Context;

import com.dratavia.abc.App;
import com.dratavia.abc.AppConfig;
import com.dratavia.abc.bean.Song;
import com.tencent.stat.StatService;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Properties;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Lambda;

final class ItemClickTracker
  extends Lambda<Unit>
  implements Function0<Unit>
{
  final int position;
  final Song song;
  final SongCourseView courseView;
  final CompositeDisposable disposeBag;
  final Function4 itemClick;
  
  ItemClickTracker(int position, Song song, SongCourseView courseView, CompositeDisposable disposeBag, Function4 itemClick)
  {
    // Arity 0 matches Function0; invoke takes no arguments.
    super(0);
    this.position = position;
    this.song = song;
    this.courseView = courseView;
    this.disposeBag = disposeBag;
    this.itemClick = itemClick;
  }
  
  @Override
  public Unit invoke()
  {
    trackClick();
    return Unit.INSTANCE;
  }
  
  public final void trackClick()
  {
    // position 4 is the "more" entry
    if (this.position == 4)
    {
      Context context = App.getInstance();
      // The key and the value are the same string, picked by whether AppConfig.isPad() is true.
      Pair[] pairs = { new Pair(AppConfig.isPad() ? "home_songs_pad_more" : "home_songs_phone_more", AppConfig.isPad() ? "home_songs_pad_more" : "home_songs_phone_more") };
      Properties properties = new Properties();
      for (Pair pair : pairs) {
        properties.setProperty((String)pair.getFirst(), (String)pair.getSecond());
      }
      StatService.trackCustomKVEvent(context, "home_songs", properties);
    }
    else
    {
      Context context = App.getInstance();
      // The index is reported one-based, so position 0 logs "item1" and position 3 logs "item4".
      Pair[] pairs = { new Pair(AppConfig.isPad() ? "home_songs_pad" : "home_songs_phone", "item" + (this.position + 1)) };
      Properties properties = new Properties();
      for (Pair pair : pairs) {
        properties.setProperty((String)pair.getFirst(), (String)pair.getSecond());
      }
      StatService.trackCustomKVEvent(context, "home_songs", properties);
    }
    // Runs after the stat event in both branches. The last argument is true only when position is
    // 4.
    this.itemClick.invoke(this.song.getSongId(), this.song.getLevel(), this.song.getId(), this.position == 4);
  }
}
