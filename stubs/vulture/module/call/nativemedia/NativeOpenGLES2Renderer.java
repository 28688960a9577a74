package vulture.module.call.nativemedia;

import android.opengl.GLES20;

/**
 * Stand-in for the native video renderer (which draws the call engine's decoded frames with
 * OpenGL ES 2 and can't be had here): with no frames to draw, each draw clears the view to a dark
 * grey, the colour of a video cell without a picture.
 */
public class NativeOpenGLES2Renderer {

    public void init() {
    }

    public void setDumpFilePath(String path) {
    }

    public void draw(String sourceId, boolean isContent, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(0.15f, 0.15f, 0.15f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }
}
