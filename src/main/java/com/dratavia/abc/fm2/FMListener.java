/*
 * Callbacks through which the playback service reports position, song changes, starts, completions
 * and stops.
 */
package com.dratavia.abc.fm2;

import com.dratavia.abc.bean.Songs;


public interface FMListener {

    void onProgress(int position, int duration);

    void onStopped();

    void onSongChanged(String songId);

    void onSongStarted(Songs mDatas);

    void onSongCompleted();

}
