/*
 * MediaPlayer error callback for the playback service: it logs both error codes and, for one
 * unknown-error case, shows a toast naming the song at the service's current index.
 */
package com.dratavia.abc.fm2;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.dratavia.abc.bean.Songs;


import java.util.List;

final class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
    final List songs;
    final FMService2 service;
    final String songId;
    final int playMode;
    final List playlist;

    @Override
    public final boolean onError(MediaPlayer player, final int what, final int extra) {
        boolean handled;
        Logger.e("播放错误 " + what + " " + extra);
        // Only this combination returns false, which makes MediaPlayer call the completion
        // listener next, so the service moves on as after a finished song; every other error
        // returns true and no completion follows.
        if(what == MediaPlayer.MEDIA_ERROR_UNKNOWN && extra == Integer.MIN_VALUE) {
            handled = false;
            try {
                Toast.makeText((Context)this.service, (CharSequence)("对不起，" + ((Songs)this.songs
                        .get(FMService2.getCurrentIndex(this.service))).getTitle()
                        + " 无法播放"), Toast.LENGTH_SHORT).show();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            handled = true;
        }

        return handled;
    }

    PlaybackErrorListener(List songs, FMService2 service, String songId, int playMode, List playlist) {
        this.songs = songs;
        this.service = service;
        this.songId = songId;
        this.playMode = playMode;
        this.playlist = playlist;
    }
}
