/*
 * Draws one source through the same native OpenGL ES 2 renderer, hosted on BaseOpenGLView instead
 * of GLSurfaceView. init sets a version-2 context factory, the renderer and render mode 0. On each
 * frame the renderer reads the volatile sourceID and isContent fields and passes the content flag
 * to the native draw call, along with the size from onSurfaceChanged. When no source is set, the
 * frame is only cleared. takeShot reads the current surface back into an ARGB Bitmap and returns
 * it rather than writing a file.
 */
package com.valvirex.sdk.activity.call.view.svc;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.BaseOpenGLView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

import vulture.module.call.nativemedia.NativeOpenGLES2Renderer;

public class OpenGLTextureView extends BaseOpenGLView {


    private NativeOpenGLES2Renderer jniRender = new NativeOpenGLES2Renderer();
    private volatile String sourceID;
    /**
     * Passed to the native draw on every frame, so a change takes effect on the next redraw.
     */
    private volatile boolean isContent;

    public OpenGLTextureView(Context context) {
        super(context);
        init();
    }

    public OpenGLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setEGLContextFactory(new ContextFactory());
        setEGLContextClientVersion(2);
        setRenderer(new Renderer(jniRender));
        // render only when requested
        setRenderMode(0);
    }

    public String getSourceID() {
        return sourceID;
    }

    public boolean isContent() {
        return isContent;
    }

    public void setContent(boolean content) {
        isContent = content;
    }

    public void setSourceID(String sourceID) {
        // Logs every source change at warning level, including a null one.
        android.log.AudioLog.warn("OpenGLTextureView, setSourceID:" + sourceID);
        this.sourceID = sourceID;
    }

    private static class ContextFactory implements BaseOpenGLView.ContextFactory {

        private static int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
            // Same request as in OpenGLES2View: client version 2, an EGL_NONE-terminated list, and
            // no shared context.
            int[] attrib_list = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};
            return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attrib_list);
        }

        public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
            egl.eglDestroyContext(display, context);
        }
    }

    private class Renderer implements BaseOpenGLView.Renderer {

        private NativeOpenGLES2Renderer jniRender;
        private int viewWidth;
        private int viewHeight;


        Renderer(NativeOpenGLES2Renderer render) {
            jniRender = render;
        }

        public void onDrawFrame(GL10 gl) {
            // A null or empty source only clears the colour buffer, and nothing is drawn from the
            // native renderer.
            if (sourceID != null && !sourceID.isEmpty()) {

                jniRender.draw(sourceID, isContent, viewWidth, viewHeight);

            } else {
                gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
            }
        }

        public void onSurfaceChanged(GL10 gl, int width, int height) {
            viewWidth = width;
            viewHeight = height;
        }


        /**
         * Called for each new GL context, so the dump path and native init are redone after the
         * surface is recreated.
         */
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            jniRender.setDumpFilePath(absolutePath + "/dumpNV12.yuv");
            jniRender.init();
        }

        /**
         * Reads whatever the surface holds when called, so it needs the GL context current on this
         * thread, after the frame to capture has been drawn.
         */
        protected Bitmap takeShot(GL10 gl) {


            int screenshotSize = viewWidth * viewHeight;
            ByteBuffer bb = ByteBuffer.allocateDirect(screenshotSize * 4);
            bb.order(ByteOrder.nativeOrder());
            gl.glReadPixels(0, 0, viewWidth, viewHeight, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, bb);
            int pixelsBuffer[] = new int[screenshotSize];
            bb.asIntBuffer().get(pixelsBuffer);
            // swap red and blue channels
            for (int i = 0; i < screenshotSize; ++i) {
                // Assuming little-endian byte order, each pixel reads as 0xAABBGGRR and this turns
                // it into 0xAARRGGBB, e.g. 0xFF332211 into 0xFF112233.
                pixelsBuffer[i] = ((pixelsBuffer[i] & 0xff00ff00))
                    | ((pixelsBuffer[i] & 0x000000ff) << 16)
                    | ((pixelsBuffer[i] & 0x00ff0000) >> 16);
            }
            // With offset screenshotSize - viewWidth and stride -viewWidth, a 4x3 view fills
            // bitmap row 0 from buffer indices 8 to 11 and row 2 from 0 to 3.
            Bitmap bitmap1 = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            // GL rows start at the bottom, so fill the bitmap upside down
            bitmap1.setPixels(pixelsBuffer, screenshotSize - viewWidth, -viewWidth , 0, 0, viewWidth, viewHeight);
            // Nothing here keeps or recycles the returned bitmap; the caller owns it.
            return bitmap1;

        }

    }
}
