/*
 * Plays a list of image resources as an animation on an OpenGL ES 2.0 surface, drawing each frame
 * as a textured quad that can also spin. Callers add frames, set the loop start, size and rotation
 * step, and pause or resume; one lock guards this state, and the render thread holds the same lock
 * for each whole draw. On each draw the renderer takes the next resource ID, decodes it into one
 * reused mutable bitmap from a separate resource package, and uploads it into either a per-frame
 * cached texture or one shared texture. Textures freed by pause or clearFrames go into a pool that
 * later uploads reuse.
 */
package android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import com.torvenex.nearby.R;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.util.AttributeSet;
import android.util.TypedValue;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Logger;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

/**
 * A view that owns the frame list and texture bookkeeping, while its inner renderer runs the GL
 * calls on the render thread under the same lock.
 */
public class OpenGLTextureAnimationView extends BaseOpenGLView {

    /**
     * Marks rotateAngleStep as unset, so a requested step of -1 degree also turns rotation off.
     */
    private static final int NO_VALUE = -1;

    private static final int DEFAULT_WIDTH = 640;
    private static final int DEFAULT_HEIGHT = 400;

    /**
     * Guards frames, curFrame, loopStart, the bitmap, the texture cache and the pool, which both
     * the caller's thread and the render thread change.
     */
    private final ReentrantLock lock = new ReentrantLock();
    private static Logger log = Logger.getLogger("OpenGLTextureAnimationView");

    // Context of the resource package the frame images are loaded from.
    private static Context appContext = null;

    /**
     * Animation frames as resource IDs, in play order; duplicates are allowed and each entry is
     * played.
     */
    private List<Integer> frames = null;
    // Frames from loopStart to the end are played in a loop.
    private volatile int loopStart = 0;
    private volatile int curFrame = 0;

    // mutable bitmap.
    private Bitmap bitmap = null;

    /**
     * Size of the reused bitmap, refreshed whenever a frame with different dimensions is decoded.
     */
    private int bitmapWidth;
    private int bitmapHeight;
    /**
     * Reference size that updateVertices divides by, so a bitmap of exactly this size fills the
     * whole surface.
     */
    private int viewWidth = DEFAULT_WIDTH;
    private int viewHeight = DEFAULT_HEIGHT;

    private TextureRenderer renderer;
    private volatile boolean paused = false;

    /**
     * Key present with a null value means the frame is marked for caching but not yet uploaded; a
     * non-null value is its own texture; frames with no key are drawn through sharedTexture
     * instead.
     */
    private HashMap<Integer, Integer> textureCache;
    /**
     * Zero means no shared texture has been allocated yet.
     */
    private int sharedTexture;
    /**
     * Texture IDs free for reuse; allocateTexture takes from the front before generating new ones.
     */
    private ArrayList<Integer> recycledTextures;

    private int rotateAngleStep;
    private int rotateAngle;

    // Prepare a mutable bitmap for image loading.
    private void prepareBitmap(int resId, BitmapFactory.Options options) {
        // Decodes only the bounds, unscaled, so the real pixel size is known before the full
        // decode that reuses the bitmap.
        options.inJustDecodeBounds = true;
        options.inScaled = false;
        BitmapFactory.decodeResource(appContext.getResources(), resId, options);

        // The bitmap must already exist, so setSize has to run before the first frame is loaded. A
        // new bitmap is made only when the size changes, so frames of equal size share one
        // allocation.
        if (options.outWidth != bitmap.getWidth() || options.outHeight != bitmap.getHeight()) {
            bitmap.recycle();
            bitmap = Bitmap.createBitmap(options.outWidth, options.outHeight, Bitmap.Config.ARGB_8888);
            bitmapWidth =  bitmap.getWidth();
            bitmapHeight =  bitmap.getHeight();
            // Rescales the quad so the new image keeps its size relative to viewWidth and
            // viewHeight.
            renderer.updateVertices(bitmapWidth, bitmapHeight);
        }
    }

    public OpenGLTextureAnimationView(Context context) {
        super(context);
        init(context, null);
    }

    public OpenGLTextureAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @SuppressLint("UseSparseArrays")
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OpenGLTextureAnimationView);
            a.recycle();
        }

        frames = new ArrayList<Integer>();
        loopStart = 0;
        curFrame = 0;

        setEGLContextFactory(new EglContextFactory());
        setEGLContextClientVersion(2);
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        renderer = new TextureRenderer();
        setRenderer(renderer);
        setRenderMode(0);
        setOpaque(false);

        try {
            // appContext is static, so all instances share it and only the first one creates it;
            // if creation fails it stays null, no frames load, and onDrawFrame returns early.
            if(appContext == null){
                appContext = context.createPackageContext("com.valvirex.android.app.resource", Context.CONTEXT_IGNORE_SECURITY);
            }
        } catch (Exception e) {
            e.printStackTrace();
            appContext = null;
        }

        textureCache = new HashMap<Integer, Integer>();
        sharedTexture = 0;
        recycledTextures = new ArrayList<Integer>();
        rotateAngle = 0;
        // Rotation is off until setRatoteAngleStep is called.
        rotateAngleStep = NO_VALUE;
    }

    /**
     * Zero is never a texture name, so it is ignored. A name still valid in the current context
     * goes back into the pool; otherwise the delete call is issued.
     */
    private void recycleTexture(int texture) {
        if (texture != 0) {
            if (GLES20.glIsTexture(texture)) {
                recycledTextures.add(Integer.valueOf(texture));
            } else {
                int[] textures = new int[1];
                textures[0] = texture;
                GLES20.glDeleteTextures(1, textures, 0);
            }
        }
    }

    private Bitmap loadBitmap(int resId) {
        Bitmap newBitmap = null;
        // With no resource context this returns null, which callers treat as a failed load.
        if (appContext != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            prepareBitmap(resId, options);

            TypedValue value = new TypedValue();
            // The resource's own density is read so the full decode can target that same density.
            appContext.getResources().getValue(resId, value, true);

            options = new BitmapFactory.Options();
            newBitmap = bitmap;
            // Decoding into the existing bitmap avoids an allocation per frame; prepareBitmap has
            // already sized it to match the unscaled bounds.
            options.inBitmap = newBitmap;
            // Reuse the same mutable bitmap.
            options.inMutable = true;
            options.inSampleSize = 1;
            // Setting the target density to the resource density leaves the pixels unscaled, so
            // the decoded size matches the bounds prepareBitmap measured and the reused bitmap
            // fits.
            options.inTargetDensity = value.density;

            try {
                Bitmap decoded = BitmapFactory.decodeResource(appContext.getResources(), resId, options);
                // A null result keeps the reused bitmap, which still holds the previous frame's
                // pixels.
                if (decoded != null) {
                    newBitmap = decoded;
                }
            } catch (Exception e) {
                e.printStackTrace();
                newBitmap = null;
            }
        }
        return newBitmap;
    }

    // May run without a GL context, so the textures go straight to the pool and are reused from
    // the GL thread.
    private void releaseTextures() {
        // Only plain collection work is done here, with no GL calls, so it is usable from
        // clearFrames on the caller's thread.
        if (sharedTexture != 0) {
            recycledTextures.add(Integer.valueOf(sharedTexture));
        }
        sharedTexture = 0;
        for (Integer t: textureCache.values()) {
            if (t != null) {
                recycledTextures.add(t);
            }
        }
        textureCache.clear();
    }

    // Get current frame image resource ID.
    private int getCurrentFrameResource() {
        // Reentrant: onDrawFrame already holds this lock when it calls here.
        lock.lock();
        try {
            if (frames.size() <= 0) {
                return -1;
            }
            int curFrameResource = -1;
            try {
                // curFrame can be past the end after setFrames installs a shorter list; then this
                // yields -1 for one draw and the wrap below restarts the loop.
                curFrameResource = frames.get(curFrame).intValue();
            } catch (Exception e) {
                curFrameResource = -1;
            }
            // Advances and wraps to loopStart, not 0. With 5 frames and loopStart 2 the order is
            // 0, 1, 2, 3, 4, 2, 3, 4, 2, and so on.
            ++curFrame;
            if (curFrame >= frames.size()) {
                curFrame = loopStart;
            }
            return curFrameResource;
        } finally {
            lock.unlock();
        }
    }

    private static class EglContextFactory implements BaseOpenGLView.ContextFactory {
        /**
         * The EGL attribute that selects the client API version; the list below asks for version 2
         * to match the ES 2.0 calls in the renderer.
         */
        private static int CONTEXT_CLIENT_VERSION = 0x3098;

        @Override
        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
            int[] attrib_list = {CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};
            return egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);
        }

        @Override
        public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
            egl.eglDestroyContext(display, context);
        }
    }

    // Remove all frames from current animation and release the textures.
    public void clearFrames() {
        lock.lock();
        try {
            // Resets playback to the start and moves all textures into the pool so the next
            // animation can reuse them.
            frames.clear();
            curFrame = 0;
            loopStart = 0;
            releaseTextures();
        } finally {
            lock.unlock();
        }
    }

    public void addFrame(int resourceId) {
        lock.lock();
        try {
            frames.add(Integer.valueOf(resourceId));
        } finally {
            lock.unlock();
        }
    }

    // Set bitmap dimension and call the renderer to set the corresponding vertex data.
    public void setSize(int newWidth, int newHeight) {
        lock.lock();
        try {
            viewWidth = newWidth;
            viewHeight = newHeight;
            // Replaces the reused bitmap with one of the view size; later decodes resize it again
            // if a frame's bounds differ.
            bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            // Bitmap and view sizes are equal here, so the quad spans the full surface, from -1 to
            // 1 on both axes.
            renderer.updateVertices(viewWidth, viewHeight);
        } finally {
            lock.unlock();
        }
    }

    // Release the textures, mark the looped frames for caching and pause rendering.
    public void pause() {
        lock.lock();
        try {
            // Set first so any draw that gets the lock after this returns before touching
            // textures.
            paused = true;
            recycleTexture(sharedTexture);
            sharedTexture = 0;
            for (Integer texture : textureCache.values()) {
                if (texture != null) {
                    recycleTexture(texture.intValue());
                }
            }
            textureCache.clear();

            // Marks only the looped frames, from loopStart to the end, for caching; frames before
            // loopStart play once and keep using the shared texture.
            for (int i = loopStart; i < frames.size(); i++) {
                textureCache.put(frames.get(i), null);
            }
            // The pool is emptied after the release, so the next uploads after resuming start with
            // freshly generated textures.
            recycledTextures.clear();
        } finally {
            lock.unlock();
        }
        // Called after the lock is released so the base view's pause does not run while this lock
        // is held.
        onPause();
    }

    public void resume() {
        lock.lock();
        try {
            paused = false;
        } finally {
            lock.unlock();
        }
        onResume();
    }

    public void refreshCache() {
        lock.lock();
        try {
            textureCache.clear();
            // Empties the cache and marks the looped frames again without holding their textures;
            // each looped frame is re-uploaded on its next draw.
            for (int i = loopStart; i < frames.size(); i++) {
                textureCache.put(frames.get(i), null);
            }
        } finally {
            lock.unlock();
        }
    }

    public int getCurFrame() {
        lock.lock();
        try {
            return curFrame;
        } finally {
            lock.unlock();
        }
    }

    public void setFrames(ArrayList<Integer> frames) {
        lock.lock();
        try {
            // Keeps a private copy so later changes to the caller's list do not affect playback;
            // curFrame and loopStart are kept as they are.
            this.frames = (ArrayList<Integer>)frames.clone();
        } finally {
            lock.unlock();
        }
    }

    public void setLoopStart(int n) {
        lock.lock();
        try {
            // Checked against the current list, so frames must be set first. With 5 frames, 4 is
            // accepted but 5 falls back to 0.
            if (n >= 0 && n < frames.size()) {
                loopStart = n;
            } else {
                loopStart = 0;
            }
        } finally {
            lock.unlock();
        }
    }

    public void setRatoteAngleStep(int degree) {
        lock.lock();
        try {
            // Setting a step also resets loopStart to 0, so every frame then loops.
            rotateAngleStep = degree;
            loopStart = 0;
        } finally {
            lock.unlock();
        }
    }

    private class TextureRenderer implements BaseOpenGLView.Renderer {
        private FloatBuffer vertexBuffer;
        private ShortBuffer indexBuffer;
        // X, Y, Z, U, V * 4
        private float vertexData[] = {
                -1.0f, 1.0f, 0.0f, 0.0f, 0.0f,
                -1.0f, -1.0f, 0.0f, 0.0f, 1.0f,
                1.0f, -1.0f, 0.0f, 1.0f, 1.0f,
                1.0f, 1.0f, 0.0f, 1.0f, 0.0f,
        };
        // 2 triangles forming a quad.
        private short indexData[] = {0, 1, 2, 2, 3, 0};
        /**
         * Rotation matrix uploaded as uRotation; it stays the identity while no rotation step is
         * set.
         */
        private float[] matrix = new float[16];
        private FloatBuffer matrixBuffer;

        int program;
        int positionAttr;
        int texCoordAttr;
        int samplerUniform;
        int rotationUniform;


        // Find an available texture from the pool.
        private int allocateTexture(int resourceId) {
            int texture;
            // Either branch leaves the returned texture bound, which the texImage2D call after
            // this depends on.
            if (recycledTextures.isEmpty()) {
                texture = generateTexture();
            } else {
                texture = recycledTextures.get(0).intValue();
                recycledTextures.remove(0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            }
            return texture;
        }

        private int compileShader(int type, String code) {
            int shader = GLES20.glCreateShader(type);
            if (shader == 0) {
                throw new RuntimeException("Error create shader.");
            }

            int[] compiled = new int[1];
            GLES20.glShaderSource(shader, code);
            GLES20.glCompileShader(shader);
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            // A failed compile throws, which stops surface setup in initProgram.
            if (compiled[0] == 0) {
                GLES20.glDeleteShader(shader);
                throw new RuntimeException("Error compile shader: "  + GLES20.glGetShaderInfoLog(shader));
            }
            return shader;
        }

        private int linkProgram(String vertexCode, String fragmentCode) {
            int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexCode);
            int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentCode);

            int program = GLES20.glCreateProgram();
            if (program == 0) {
                throw new RuntimeException("Error create program.");
            }

            GLES20.glAttachShader(program, vertexShader);
            GLES20.glAttachShader(program, fragmentShader);
            GLES20.glLinkProgram(program);

            int[] linked = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
            // A failed link deletes the program and throws; the shaders stay attached only on
            // success until the deletes below.
            if (linked[0] == 0) {
                GLES20.glDeleteProgram(program);
                throw new RuntimeException("Error linking program: " + GLES20.glGetProgramInfoLog(program));
            }
            // Shaders can be deleted after linking into a program.
            GLES20.glDeleteShader(vertexShader);
            GLES20.glDeleteShader(fragmentShader);
            return program;
        }

        private int bindFrameTexture(int resId) {
            int texture;
            // Three cases: a marked frame not yet uploaded gets its own pooled texture, an
            // uploaded frame is only bound, and an unmarked frame is decoded again into the shared
            // texture on every draw.
            if (textureCache.containsKey(resId)) {
                if (textureCache.get(resId) == null) {
                    // If the image resource is not yet loaded, reuse an available texture from pool.
                    Bitmap bitmap = loadBitmap(resId);
                    if (bitmap == null) {
                        // A failed load leaves the entry null, so this frame is tried again when
                        // it next plays.
                        return 0;
                    }
                    texture = allocateTexture(resId);
                    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                    textureCache.put(resId, texture);
                } else {
                    texture = textureCache.get(resId).intValue();
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
                }
            } else {
                // Frames outside the texture cache are uploaded into a shared texture.
                if (sharedTexture == 0) {
                    // The shared texture is allocated once and then overwritten by each unmarked
                    // frame.
                    sharedTexture = allocateTexture(resId);
                }
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, sharedTexture);
                Bitmap bitmap = loadBitmap(resId);
                if (bitmap != null) {
                    // If the load fails the shared texture keeps its last image, so the previous
                    // frame is shown again.
                    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                }
                texture = sharedTexture;
            }
            return texture;
        }

        private int generateTexture() {
            int[] textureHandle = new int[1];
            GLES20.glGenTextures(1, textureHandle, 0);
            // Zero means no texture name was generated.
            if (textureHandle[0] == 0) {
                throw new RuntimeException("Error loading texture.");
            }
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle[0]);
            // Set the texture parameters
            // Linear filtering, no mipmapping.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            // Do not wrap the coordinates.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

            return textureHandle[0];
        }

        // Called from onSurfaceCreated.
        public void initBuffers() {
            // Create a new buffer from our vertex data.
            vertexBuffer = ByteBuffer.allocateDirect(vertexData.length * 4)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
            // Direct buffers in native byte order are needed because GL reads the memory outside
            // the Java heap.
            vertexBuffer.put(vertexData).position(0);

            indexBuffer = ByteBuffer.allocateDirect(indexData.length * 2)
                    .order(ByteOrder.nativeOrder()).asShortBuffer();;
            indexBuffer.put(indexData).position(0);

            Matrix.setIdentityM(matrix, 0);
            matrixBuffer = ByteBuffer.allocateDirect(matrix.length * 4)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
            matrixBuffer.put(matrix).position(0);
        }

        /**
         * Scales the quad by the ratio of the given size to the view size. A 320x200 bitmap in a
         * 640x400 view gives x = y = 0.5, so the image covers the centre half of each axis.
         */
        public void updateVertices(int surfaceWidth, int surfaceHeight) {
            float x = ((float)surfaceWidth / viewWidth);
            float y = (float)surfaceHeight / viewHeight;
            log.info("setVertex " + x + " " + y);
            vertexData = new float[] {
                    -x, y, 0.0f, 0.0f, 0.0f,
                    -x, -y, 0.0f, 0.0f, 1.0f,
                    x, -y, 0.0f, 1.0f, 1.0f,
                    x, y, 0.0f, 1.0f, 0.0f,
            };
            // A new direct buffer is built because the float count is the same but the old
            // buffer's contents no longer match.
            vertexBuffer = ByteBuffer.allocateDirect(vertexData.length * 4)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
            vertexBuffer.put(vertexData).position(0);
        }

        public void initProgram() {
            // The default shader compilation, initialization of program and get of handlers.
            String vertexShaderCode = "uniform mat4 u_MVPMatrix; \n attribute vec4 a_position; \n" +
                    " attribute vec2 a_texCoord;\n uniform mat4 uRotation;" +
                    "varying vec2 v_texCoord; \n void main()\n {\n gl_Position = uRotation * a_position;\n" +
                    "v_texCoord = a_texCoord;\n }";

            String fragmentShaderCode =
                    "precision lowp float;\nvarying vec2 v_texCoord;\nuniform sampler2D u_samplerTexture;\n" +
                            "void main()\n{\ngl_FragColor = texture2D(u_samplerTexture, v_texCoord);\n}\n ";

            // Only uRotation transforms positions; the vertex shader passes texture coordinates
            // through unchanged.
            program = linkProgram(vertexShaderCode, fragmentShaderCode);
            positionAttr = GLES20.glGetAttribLocation(program, "a_position");
            texCoordAttr = GLES20.glGetAttribLocation(program, "a_texCoord");
            samplerUniform = GLES20.glGetUniformLocation(program, "u_samplerTexture");
            rotationUniform = GLES20.glGetUniformLocation(program, "uRotation");
            GLES20.glUseProgram(program);
            GLES20.glEnableVertexAttribArray(positionAttr);
            GLES20.glEnableVertexAttribArray(texCoordAttr);
            // Points the sampler at texture unit 0, the unit made active in onSurfaceCreated.
            GLES20.glUniform1i(samplerUniform, 0);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            // The lock is held for the whole draw so the frame list, cache and pool cannot change
            // in the middle of a frame.
            lock.lock();
            try {
                // Returning before the clear leaves the last drawn image on the surface while
                // paused.
                if (paused) {
                    return;
                }
                // Clears to fully transparent so the non-opaque view shows what lies behind it
                // where the quad does not cover.
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                int frameRes = getCurrentFrameResource();
                if (frameRes < 0 || appContext == null) {
                    return;
                }
                // The return value is not checked, so if the load fails the quad is still drawn
                // with whatever texture is bound.
                bindFrameTexture(frameRes);
                // Vertices
                vertexBuffer.position(0);
                GLES20.glVertexAttribPointer(positionAttr, 3, GLES20.GL_FLOAT, false, 20, vertexBuffer);
                // Moving the position to float 3 makes the texture coordinate pointer start at the
                // U of the first vertex.
                vertexBuffer.position(3);
                // Texture coordinates follow X, Y, Z in each vertex.
                GLES20.glVertexAttribPointer(texCoordAttr, 2, GLES20.GL_FLOAT, false, 20, vertexBuffer);
                // Rotation: advance the angle by the step each frame and rotate in reverse.
                if (NO_VALUE != rotateAngleStep) {
                    // The angle stays in -359..359. With a step of 10 it runs 10, 20, ..., 350, 0;
                    // with a negative step it goes below zero and turns the other way.
                    rotateAngle += rotateAngleStep;
                    rotateAngle = rotateAngle % 360;
                    Matrix.setIdentityM(matrix, 0);
                    Matrix.rotateM(matrix, 0, -rotateAngle, 0.0f, 0.0f, 1.0f);
                    // The position is reset to 0 each time, so this put always overwrites the same
                    // 16 floats.
                    matrixBuffer.put(matrix).position(0);
                }
                GLES20.glUniformMatrix4fv(rotationUniform, 1, false, matrixBuffer);
                // Six indices draw the two triangles of the quad.
                GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexData.length, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
            } finally {
                lock.unlock();
            }
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            GLES20.glEnable(GLES20.GL_TEXTURE_2D);
            // Uploads and binds act on unit 0, which the sampler uniform reads from.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            // Buffers and the program are rebuilt whenever the surface is created, since a new
            // context has none of the old GL objects.
            initBuffers();
            initProgram();
        }
    }
}
