/*
 * Holds an image's width, height, file path, orientation and type in public final fields set once
 * by the constructor.
 */
package com.valvirex.sdk.business;

public class ImageParams {
    public final int w;
    public final int h;
    public final String path;
    public final int orientation;
    public final String type;

    public ImageParams(int w, int h, String path, int orientation, String type) {
        this.w = w;
        this.h = h;
        this.path = path;
        this.orientation = orientation;
        this.type = type;
    }
}
