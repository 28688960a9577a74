package android.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * An OpenGL ES view on a TextureView (so it can be translucent and animate with the other
 * views), with GLSurfaceView's setup calls: a context factory, the client version, the config,
 * a renderer, and a render mode (0: draw when requestRender is called, 1: draw continuously). The
 * renderer runs on a GL thread of its own while the view's surface exists.
 */
public class BaseOpenGLView extends TextureView implements TextureView.SurfaceTextureListener {

    public static final int RENDERMODE_WHEN_DIRTY = 0;
    public static final int RENDERMODE_CONTINUOUSLY = 1;

    private static final int EGL_OPENGL_ES2_BIT = 4;

    /** Makes and destroys the EGL context the renderer draws in. */
    public interface ContextFactory {
        EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig);

        void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context);
    }

    /** Draws the view: called on the GL thread. */
    public interface Renderer {
        void onSurfaceCreated(GL10 gl, EGLConfig config);

        void onSurfaceChanged(GL10 gl, int width, int height);

        void onDrawFrame(GL10 gl);
    }

    private ContextFactory contextFactory;
    private Renderer renderer;
    private int clientVersion = 2;
    private int[] configSpec;
    private volatile int renderMode = RENDERMODE_CONTINUOUSLY;
    private GLThread glThread;

    public BaseOpenGLView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public BaseOpenGLView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setEGLContextFactory(ContextFactory factory) {
        this.contextFactory = factory;
    }

    public void setEGLContextClientVersion(int version) {
        this.clientVersion = version;
    }

    public void setEGLConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil) {
        configSpec = new int[]{EGL10.EGL_RED_SIZE, red, EGL10.EGL_GREEN_SIZE, green, EGL10.EGL_BLUE_SIZE, blue,
                EGL10.EGL_ALPHA_SIZE, alpha, EGL10.EGL_DEPTH_SIZE, depth, EGL10.EGL_STENCIL_SIZE, stencil,
                EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE};
    }

    public void setRenderer(Renderer renderer) {
        this.renderer = renderer;
    }

    public void setRenderMode(int mode) {
        this.renderMode = mode;
        requestRender();
    }

    public void requestRender() {
        GLThread thread = glThread;
        if (thread != null) {
            thread.requestRender();
        }
    }

    public void onPause() {
        GLThread thread = glThread;
        if (thread != null) {
            thread.setPaused(true);
        }
    }

    public void onResume() {
        GLThread thread = glThread;
        if (thread != null) {
            thread.setPaused(false);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        glThread = new GLThread(surface, width, height);
        glThread.start();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        GLThread thread = glThread;
        if (thread != null) {
            thread.resize(width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        GLThread thread = glThread;
        glThread = null;
        if (thread != null) {
            thread.finish();
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    private class GLThread extends Thread {
        private final SurfaceTexture surface;
        private int width;
        private int height;
        private boolean sizeChanged = true;
        private boolean dirty = true;
        private boolean paused;
        private boolean done;

        GLThread(SurfaceTexture surface, int width, int height) {
            super("BaseOpenGLView");
            this.surface = surface;
            this.width = width;
            this.height = height;
        }

        synchronized void requestRender() {
            dirty = true;
            notifyAll();
        }

        synchronized void resize(int w, int h) {
            width = w;
            height = h;
            sizeChanged = true;
            notifyAll();
        }

        synchronized void setPaused(boolean p) {
            paused = p;
            notifyAll();
        }

        synchronized void finish() {
            done = true;
            notifyAll();
        }

        @Override
        public void run() {
            EGL10 egl = (EGL10) EGLContext.getEGL();
            EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            egl.eglInitialize(display, new int[2]);
            int[] spec = configSpec != null ? configSpec : new int[]{EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            if (!egl.eglChooseConfig(display, spec, configs, 1, count) || count[0] == 0) {
                return;
            }
            EGLContext context = contextFactory != null ? contextFactory.createContext(egl, display, configs[0])
                    : egl.eglCreateContext(display, configs[0], EGL10.EGL_NO_CONTEXT,
                    new int[]{0x3098, clientVersion, EGL10.EGL_NONE});
            EGLSurface eglSurface = egl.eglCreateWindowSurface(display, configs[0], surface, null);
            egl.eglMakeCurrent(display, eglSurface, eglSurface, context);
            GL10 gl = (GL10) context.getGL();
            renderer.onSurfaceCreated(gl, configs[0]);
            try {
                while (true) {
                    int w;
                    int h;
                    boolean changed;
                    synchronized (this) {
                        while (!done && (paused || (renderMode == RENDERMODE_WHEN_DIRTY && !dirty))) {
                            wait();
                        }
                        if (done) {
                            break;
                        }
                        dirty = false;
                        changed = sizeChanged;
                        sizeChanged = false;
                        w = width;
                        h = height;
                    }
                    if (changed) {
                        renderer.onSurfaceChanged(gl, w, h);
                    }
                    renderer.onDrawFrame(gl);
                    egl.eglSwapBuffers(display, eglSurface);
                }
            } catch (InterruptedException ignored) {
            } finally {
                egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                egl.eglDestroySurface(display, eglSurface);
                if (contextFactory != null) {
                    contextFactory.destroyContext(egl, display, context);
                } else {
                    egl.eglDestroyContext(display, context);
                }
                egl.eglTerminate(display);
            }
        }
    }
}
