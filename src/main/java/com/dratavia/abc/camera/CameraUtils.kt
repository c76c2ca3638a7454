package com.dratavia.abc.camera

import com.googlecode.mp4parser.authoring.Track
import com.googlecode.mp4parser.authoring.tracks.AppendTrack

/** Helpers for the camera recordings. */
object CameraUtils {
    /** Joins recorded segment tracks, in order, into one track. */
    @JvmStatic
    fun mergeTracks(tracks: List<Track>): Track = AppendTrack(*tracks.toTypedArray())
}
