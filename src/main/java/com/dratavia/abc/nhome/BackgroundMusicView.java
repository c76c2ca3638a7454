package com.dratavia.abc.nhome;

import com.dratavia.abc.Marker;

import kotlin.Metadata;

/**
 * Declares no methods; the presenter only needs a view of this type.
 */
@Metadata
public interface BackgroundMusicView extends Marker {
}
