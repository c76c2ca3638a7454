package com.dratavia.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.dratavia.abc.bean.pojo.Action;
import com.dratavia.drive.DriveAction;

/** Plays a short feedback sound from the app's assets while a game action runs; nothing waits for it. */
public class AudioPlayer {

  public void play(DriveAction driveAction, Action action, Context context, String assetName) {
    MediaPlayer player = new MediaPlayer();
    try (AssetFileDescriptor fd = context.getAssets().openFd(assetName)) {
      player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
      player.setOnCompletionListener(MediaPlayer::release);
      player.prepare();
      player.start();
    } catch (Exception e) {
      player.release();
    }
  }
}
