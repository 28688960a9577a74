/*
 * Shows the video of one source in a GLSurfaceView by handing each frame to a native OpenGL ES 2
 * renderer. init installs a context factory requesting client version 2, the renderer and
 * on-demand rendering, so frames are drawn only when a redraw is requested. The renderer reads
 * sourceID and the capture flag, which are set from other threads, and draws the source at the
 * size recorded in onSurfaceChanged. It clears the screen when no source is set. After a draw with
 * capture set, it saves that frame once as a PNG.
 */
package com.valvirex.sdk.activity.call.view.svc;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.util.AttributeSet;

import com.valvirex.shared.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

import vulture.module.call.nativemedia.NativeOpenGLES2Renderer;

public class OpenGLES2View extends GLSurfaceView {


    private NativeOpenGLES2Renderer jniRender = new NativeOpenGLES2Renderer();
    /**
     * Volatile because callers of the setters write these fields and the rendering thread reads
     * them.
     */
    private volatile String sourceID;
    private volatile boolean capture = false;

    public OpenGLES2View(Context context) {
        super(context);
        init();
    }

    public OpenGLES2View(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setEGLContextFactory(new ContextFactory());
        setEGLContextClientVersion(2);
        setRenderer(new Renderer(jniRender));
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public String getSourceID() {
        return sourceID;
    }


    /**
     * The renderer checks the flag only on a frame that draws a source and clears it after saving
     * one screenshot, so a request waits for the next such redraw.
     */
    public void setCapture(boolean capture) {
        this.capture = capture;
    }

    public void setSourceID(String sourceID) {
        this.sourceID = sourceID;
    }

    private static class ContextFactory implements GLSurfaceView.EGLContextFactory {

        private static int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
            // The attribute list asks for client version 2 and ends with EGL_NONE as EGL requires;
            // EGL_NO_CONTEXT means the new context shares no objects with another.
            int[] attrib_list = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};
            return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attrib_list);
        }

        public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
            egl.eglDestroyContext(display, context);
        }
    }

    private class Renderer implements GLSurfaceView.Renderer {

        private NativeOpenGLES2Renderer jniRender;
        private int viewWidth;
        private int viewHeight;


        Renderer(NativeOpenGLES2Renderer render) {
            jniRender = render;
        }

        public void onDrawFrame(GL10 gl) {
            if (!StringUtils.isEmpty(sourceID)) {

                jniRender.draw(sourceID, false, viewWidth, viewHeight);
                if (capture) {
                    saveBitmap(gl);
                    capture = false;
                }

            } else {
                gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
            }
        }

        /**
         * Stored because both draw and saveBitmap need the current surface size.
         */
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            viewWidth = width;
            viewHeight = height;
        }


        /**
         * Runs again whenever the GL surface is recreated, so the native renderer is
         * re-initialised for each new context.
         */
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            jniRender.setDumpFilePath(absolutePath + "/dumpNV12.yuv");
            jniRender.init();
        }

        public void saveBitmap(GL10 gl) {


            // Reads the whole surface as RGBA bytes, 4 per pixel, into a native-order buffer so
            // each pixel can be taken as one int.
            int screenshotSize = viewWidth * viewHeight;
            ByteBuffer bb = ByteBuffer.allocateDirect(screenshotSize * 4);
            bb.order(ByteOrder.nativeOrder());
            gl.glReadPixels(0, 0, viewWidth, viewHeight, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, bb);
            int pixelsBuffer[] = new int[screenshotSize];
            bb.asIntBuffer().get(pixelsBuffer);
            // swap red and blue channels
            for (int i = 0; i < screenshotSize; ++i) {
                // On a little-endian device the RGBA bytes read as 0xAABBGGRR, and swapping bytes
                // 0 and 2 gives the 0xAARRGGBB layout Bitmap expects, e.g. 0xFF332211 becomes
                // 0xFF112233.
                pixelsBuffer[i] = ((pixelsBuffer[i] & 0xff00ff00))
                    | ((pixelsBuffer[i] & 0x000000ff) << 16)
                    | ((pixelsBuffer[i] & 0x00ff0000) >> 16);
            }
            // For a 4x3 view, the offset 8 and stride -4 below fill bitmap row 0 from buffer
            // indices 8 to 11, row 1 from 4 to 7 and row 2 from 0 to 3.
            Bitmap bitmap1 = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            // GL rows start at the bottom, so fill the bitmap upside down
            bitmap1.setPixels(pixelsBuffer, screenshotSize - viewWidth, -viewWidth , 0, 0, viewWidth, viewHeight);
            // The file name is fixed, so each capture overwrites the previous videoshot.png;
            // mkdirs does nothing if the directory already exists.
            String fileName = Environment.getExternalStorageDirectory().toString() + "/.vulture";
            File dirPath = new File(fileName);
            dirPath.mkdirs();
            File file = new File(dirPath, "videoshot.png");
            FileOutputStream out;
            try {
                out = new FileOutputStream(file);
                // PNG is lossless, so the quality value 100 is ignored.
                bitmap1.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            }

        }

    }
}
