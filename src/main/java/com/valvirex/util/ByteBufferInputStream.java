package com.valvirex.util;

import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Wraps a ByteBuffer as an InputStream, and each read advances the buffer's position.
 */
public class ByteBufferInputStream extends InputStream {
    private ByteBuffer buffer;

    public ByteBufferInputStream(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public int available() {
        return buffer.remaining();
    }

    @Override
    public void close() {
        // clear() resets position to 0 and limit to capacity, so available() afterward reports the
        // full capacity.
        buffer.clear();
    }

    @Override
    public int read() {
        int r = -1;
        if (buffer.hasRemaining())
            r = buffer.get() & 0xFF;
        return r;
    }

    @Override
    public int read(byte[] buf, int offset, int byteCount) {
        int r = -1;
        if (buffer.hasRemaining()) {
            // Copies at most what is left; a byteCount of 0 with data left returns 0, and -1 comes
            // only once the buffer is drained.
            r = Math.min(buffer.remaining(), byteCount);
            buffer.get(buf, offset, r);
        }
        return r;
    }
}
