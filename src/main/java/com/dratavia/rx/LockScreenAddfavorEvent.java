package com.dratavia.rx;

/** Lock screen adds (true) or removes (false) the song from the favourites. */
public class LockScreenAddfavorEvent {
    private final boolean add;

    public LockScreenAddfavorEvent(boolean add) {
        this.add = add;
    }

    public boolean isAdd() {
        return add;
    }
}
