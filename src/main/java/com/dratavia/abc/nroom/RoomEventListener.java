/*
 * Callback for a room event, given as an event string, a numeric type and a time.
 */
package com.dratavia.abc.nroom;

import com.dratavia.abc.Marker;

public interface RoomEventListener extends Marker {
    void onRoomEvent(String event, int type, long time);
}
