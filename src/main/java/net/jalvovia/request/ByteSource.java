/*
 * Describes a byte source that reports readiness and supplies a buffer.
 */
package net.jalvovia.request;

import java.nio.ByteBuffer;

public interface ByteSource {
    boolean isReady();

    ByteBuffer getBuffer();
}
