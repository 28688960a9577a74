/*
 * Declares a single parameterless play() callback.
 */
package com.lorlalia.circe.net;

public interface AudioPlayLiestener {
    public void play();
}
