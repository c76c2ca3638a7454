/*
 * Runnable that starts video recording on the RecordManager singleton to the given path, with
 * audio off and a 640x480 record size.
 */
package com.dratavia.cameralibrary.camera;

import com.dratavia.cameralibrary.camera.engine.recorder.RecordManager;

final class RecordStarter
  implements Runnable
{
  final String savePath;
  
  RecordStarter(String savePath)
  {
    this.savePath = savePath;
  }
  
  @Override
  public final void run()
  {
    RecordManager.getInstance().setRecordMode(RecordManager.RecordMode.Video).setOutputPath(savePath).setAudioEnabled(false).setRecordSize(640, 480).startRecording();
  }
}
