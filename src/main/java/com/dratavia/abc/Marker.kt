package com.dratavia.abc

/** The view side of a presenter (BasePresenter): the screens' view contracts extend it. */
interface Marker
