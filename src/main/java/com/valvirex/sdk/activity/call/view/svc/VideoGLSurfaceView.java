/*
 * Provides a GLSurfaceView that creates an OpenGL ES 2.0 context through its own context factory
 * and attaches one renderer. The renderer holds a stream id (ssrc) and a view id. Every
 * constructor runs the same setup. The view's ssrc and view-id accessors read and write that one
 * renderer instance, so it is the only place those ids live. Frame size is kept separately on the
 * view and changes only through onResolutionChanged.
 */
package com.valvirex.sdk.activity.call.view.svc;

import android.content.Context;
import android.log.Logger;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

public class VideoGLSurfaceView extends GLSurfaceView {

    private static String TAG = "VideoGLSurfaceView";

    public VideoGLSurfaceView(Context context) {
        super(context);
        init(false, 0, 0);
    }

    public VideoGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(false, 0, 0);
    }

    public VideoGLSurfaceView(Context context, boolean translucent, int depth, int stencil) {
        super(context);
        init(translucent, depth, stencil);
    }

    /**
     * Field initializers run before the constructor body, so this is already non-null when init
     * passes it to setRenderer.
     */
    private Renderer renderer = new Renderer();

    /**
     * GLSurfaceView requires the context factory and client version to be set before setRenderer,
     * which starts the render thread; calling them afterwards throws IllegalStateException.
     */
    private void init(boolean translucent, int depth, int stencil) {
        setEGLContextFactory(new ContextFactory());
        setEGLContextClientVersion(2);
        setRenderer(renderer);
    }

    private static class ContextFactory implements EGLContextFactory {
        private static int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

        @Override
        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
            Logger.logWithTag(TAG, "creating OpenGL ES 2.0 context");
            // EGL reads attributes as key/value pairs until EGL_NONE; this single pair asks for
            // client version 2.
            int[] attrib_list = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};
            // Passing EGL_NO_CONTEXT means the new context shares objects with no other context.
            return egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);
        }

        @Override
        public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
            egl.eglDestroyContext(display, context);
        }
    }

    /**
     * GLSurfaceView calls these callbacks on its render thread, so the ids are read as they stand
     * when each callback fires.
     */
    private class Renderer implements GLSurfaceView.Renderer {
        private int ssrc;
        private int viewId;

        public Renderer(int ssrc, int viewId) {
            this.ssrc = ssrc;
            this.viewId = viewId;

        }

        public Renderer() {
            ssrc = 0;
            viewId = 0;
        }

        public int getSsrc() {
            return ssrc;
        }

        public int getViewId() {
            return viewId;
        }

        public void setSsrc(int ssrc) {
            this.ssrc = ssrc;

        }

        public void setViewId(int viewId) {
            this.viewId = viewId;

        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            Logger.log("onSurfaceCreated, ssrc = " + ssrc + "viewId = "
                    + viewId);

        }

        public void onSurfaceRepaint() {
            Logger.log("onSurfaceRepaint, viewId = " + viewId);
        }

        @Override
        public void onDrawFrame(GL10 gl) {

        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {

        }
    }


    public int getSsrc() {
        return renderer.getSsrc();
    }

    public int getViewId() {
        return renderer.getViewId();
    }


    public void glLayout(int l, int t, int r, int b, int anchorID, int anchorMumber, int offsetX, int offsetY,
                         int width, int height, int order, int layer) {

        // The positional indices print the edges in the order l, r, t, b, not the parameter order
        // l, t, r, b.
        Logger.log(String.format(
                "setLayout viewId:%1$d l:%2$d r:%3$d t:%4$d b:%5$d", getViewId(),
                l, r, t, b));

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();


    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Holds 320 by 180 until onResolutionChanged replaces both values.
     */
    protected int frameWidth = 320, frameHeight = 180;

    /**
     * Stores both dimensions as given, including zero or negative values.
     */
    public void onResolutionChanged(int width, int height) {
        this.frameWidth = width;
        this.frameHeight = height;
    }

    /**
     * Forwards to the renderer, so onSurfaceCreated logs whichever ssrc is set when the surface is
     * created.
     */
    public void setSsrc(int ssrc) {
        renderer.setSsrc(ssrc);
    }

    public void setViewId(int viewId) {
        renderer.setViewId(viewId);
    }
}
