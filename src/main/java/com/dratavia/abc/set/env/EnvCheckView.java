package com.dratavia.abc.set.env;

import com.dratavia.abc.Marker;

import d.Metadata;

@Metadata
public interface EnvCheckView extends Marker {
}
