/*
 * Fixed-size byte accumulator: append copies bytes in after the current write position, and drain
 * resets that position to zero and returns a copy of the whole backing array.
 */
package com.dratavia.abc.speech;

public final class ByteBuffer2 {
    private int writePos;
    private final byte[] buffer;

    public ByteBuffer2(int size) {
        buffer = new byte[size];
    }

    public final int getWritePos() {
        return writePos;
    }

    public final byte[] drain() {
        writePos = 0;
        return buffer.clone();
    }

    public final void append(byte[] byteArray) {
        int index = 0;
        for (byte value : byteArray) {
            buffer[writePos + index] = value;
            index++;
        }
        writePos += byteArray.length;
    }
}
