/*
 * A Marker-typed view contract for BackgroundMusicPresenter; it declares no methods of its own.
 */
package com.dratavia.abc.nhome;

import com.dratavia.abc.Marker;


public interface BackgroundMusicView extends Marker {
}
