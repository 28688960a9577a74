/*
 * Shows one cell of a sprite-sheet bitmap per frame as a textured quad in an OpenGL ES 2.0 view.
 * Callers set the drawable, the grid of cells and the four quad corners on the UI thread. These
 * values land in volatile fields that CellRenderer reads on the render thread. On surface creation
 * the renderer turns the corners and grid into vertex and texture-coordinate buffers, compiles the
 * shader program and uploads the drawable as a texture, so settings should be made before then.
 * Each onDrawFrame then draws the next cell, and after the last cell it wraps back to the first.
 */
package android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

public class OpenGLFragmentAnimationView extends BaseOpenGLView {
    private static final Logger logger = Logger.getLogger(OpenGLFragmentAnimationView.class.getSimpleName());
    /**
     * Zero means no drawable: onDrawFrame then only clears, and loadTexture uploads nothing.
     */
    private volatile int drawableResId = 0;
    /**
     * Number of cells in play, at most columns times rows; zero stops drawing.
     */
    private volatile int cellCount = 0;
    private volatile int columns = 0;
    private volatile int rows = 0;
    /**
     * Quad corners in clip space: 1 is left bottom, 2 right bottom, 3 left top, 4 right top. The
     * defaults fill the whole view.
     */
    private volatile float corner3X = -1.0f;
    private volatile float corner3Y = 1.0f;
    private volatile float corner4X = 1.0f;
    private volatile float corner4Y = 1.0f;
    private volatile float corner1X = -1.0f;
    private volatile float corner1Y = -1.0f;
    private volatile float corner2X = 1.0f;
    private volatile float corner2Y = -1.0f;

    private static class EglContextFactory implements ContextFactory {
        /**
         * Attribute key paired with the value 2 in createContext's list, which ends with EGL_NONE,
         * asking for a client-version-2 context to match the GLES20 calls.
         */
        private static int eglContextClientVersion = 0x3098;

        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
            int[] attrib_list = {eglContextClientVersion, 2, EGL10.EGL_NONE};

            return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attrib_list);
        }

        public void destroyContext(EGL10 egl, EGLDisplay display,
                                   EGLContext context) {
            egl.eglDestroyContext(display, context);
        }
    }

    public OpenGLFragmentAnimationView(Context context) {
        super(context);
        init();
    }

    public OpenGLFragmentAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setEGLContextFactory(new EglContextFactory());
        setEGLContextClientVersion(2);
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        setRenderer(new CellRenderer());
        setRenderMode(0);
        setOpaque(false);
    }

    /**
     * Clears the drawable and cell count, so later frames only clear to transparent; corners and
     * grid are kept.
     */
    public void reset() {
        this.drawableResId = 0;
        this.cellCount = 0;
    }

    public void setCorners(float x3, float y3, float x4, float y4, float x1, float y1, float x2, float y2) {
        // Any coordinate outside [-1, 1] resets all eight values to the full-view defaults rather
        // than clamping just that one. The bounds are those of clip space, since the vertex shader
        // passes positions through unchanged.
        if (x3 < -1.0f || x3 > 1.0f || y3 < -1.0f || y3 > 1.0f ||
                x4 < -1.0f || x4 > 1.0f || y4 < -1.0f || y4 > 1.0f
                || x1 < -1.0f || x1 > 1.0f || y1 < -1.0f || y1 > 1.0f
                || x2 < -1.0f || x2 > 1.0f || y2 < -1.0f || y2 > 1.0f) {
            this.corner3X = -1.0f;
            this.corner3Y = 1.0f;
            this.corner4X = 1.0f;
            this.corner4Y = 1.0f;
            this.corner1X = -1.0f;
            this.corner1Y = -1.0f;
            this.corner2X = 1.0f;
            this.corner2Y = -1.0f;
            return;
        }
        this.corner3X = x3;
        this.corner3Y = y3;
        this.corner4X = x4;
        this.corner4Y = y4;
        this.corner1X = x1;
        this.corner1Y = y1;
        this.corner2X = x2;
        this.corner2Y = y2;

    }

    public void setCells(int columns, int rows, int cellCount) {
        // Example: with 4 columns and 2 rows, a cellCount from 1 to 8 is accepted. A count of 9,
        // or any zero or negative value, falls back to an empty 1 by 1 grid and logs an error.
        if (columns <= 0 || rows <= 0 || cellCount <= 0 || cellCount > columns * rows) {
            this.cellCount = 0;
            this.columns = 1;
            this.rows = 1;
            logger.log(Level.SEVERE, "invalid parameters collum " + columns + " row " + rows + " count " + cellCount);
            return;
        }

        this.columns = columns;
        this.rows = rows;
        this.cellCount = cellCount;
        logger.log(Level.INFO, "cells parameters collum " + columns + " row " + rows + " count " + cellCount);
    }

    public void setDrawable(int drawableResId) {
        this.drawableResId = drawableResId;
    }

    /**
     * Runs on the render thread. Its buffers and texture are built once in onSurfaceCreated, from
     * the outer fields as they stand at that moment.
     */
    private class CellRenderer implements BaseOpenGLView.Renderer {
        private float vertexCoords[];
        private float texCoords[];
        /**
         * Two triangles over the four vertices: left bottom, right bottom, left top, then left
         * top, right top, right bottom, together covering the quad.
         */
        private short drawOrder[] = {0, 1, 2, 2, 3, 1};
        private FloatBuffer vertexBuffer;
        private FloatBuffer texCoordBuffer;
        private ShortBuffer indexBuffer;
        int positionLocation, samplerLocation, texCoordLocation, program;

        /**
         * Cell drawn by the next frame; onDrawFrame advances it and wraps it.
         */
        int cellIndex = 0;

        /**
         * Returns a compiled shader handle, or throws RuntimeException when creation or
         * compilation fails, which aborts surface setup.
         */
        private int compileShader(final int shaderType, final String shaderSrc) {
            int shader = GLES20.glCreateShader(shaderType);

            if (shader == 0) {
                throw new RuntimeException("Error create shader.");
            }

            int[] status = new int[1];
            GLES20.glShaderSource(shader, shaderSrc);
            GLES20.glCompileShader(shader);
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);

            if (status[0] == 0) {
            	GLES20.glDeleteShader(shader);
                throw new RuntimeException("Error compile shader: " + GLES20.glGetShaderInfoLog(shader));
            }

            return shader;
        }

        private int createProgram(final String vertexSrc, final String fragmentSrc) {
            int vshader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSrc);
            int fshader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSrc);

            int program = GLES20.glCreateProgram();
            if (program == 0) {
                throw new RuntimeException("Error create program.");
            }

            GLES20.glAttachShader(program, vshader);
            GLES20.glAttachShader(program, fshader);

            GLES20.glLinkProgram(program);

            int[] status = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
            if (status[0] == 0) {
                GLES20.glDeleteProgram(program);
                throw new RuntimeException("Error linking program: " + GLES20.glGetProgramInfoLog(program));
            }

            // After a successful link the shaders are flagged for deletion; GL keeps them until
            // the program that holds them is deleted.
            GLES20.glDeleteShader(vshader);
            GLES20.glDeleteShader(fshader);

            return program;
        }

        /**
         * This vertex order fixes the meaning of drawOrder and the order of the UV pairs in
         * fillTexCoords.
         */
        private void fillVertexCoords() {
            // set vertex
            vertexCoords = new float[]{
                    corner1X, // LEFT BOTTOM corner
                    corner1Y,
                    0.0f,
                    corner2X, // RIGHT BOTTOM corner
                    corner2Y,
                    0.0f,
                    corner3X, // LEFT TOP corner
                    corner3Y,
                    0.0f,
                    corner4X, // RIGHT TOP corner
                    corner4Y,
                    0.0f};
        }

        private void fillTexCoords() {
            // set uv
            texCoords = new float[cellCount * 4 * 2];
            // Each cell takes eight floats: four u,v pairs in the vertex order left bottom, right
            // bottom, left top, right top.
            int index = 0;
            float width = 1.0f / columns;
            float height = 1.0f / rows;
            // Cells are numbered row by row from the bitmap's top left. With 4 columns and 2 rows,
            // cell 5 is row 1, column 1, giving left 0.25, top 0.5, right 0.5, bottom 1.0, which
            // are stored as 0.25,1.0, 0.5,1.0, 0.25,0.5, 0.5,0.5.
            for (int row = 0; row < rows; ++row) {
                for (int column = 0; column < columns; ++column) {
                    if (index >= cellCount) {
                        break;
                    }
                    float left = 1.0f / columns * column;
                    float top = 1.0f / rows * row;
                    float right = left + width;
                    float bottom = top + height;
                    texCoords[index * 8 + 0] = left;
                    // The bottom vertices take the larger v because the first row of the uploaded
                    // bitmap sits at v = 0; this keeps the cell upright.
                    texCoords[index * 8 + 1] = top + height;
                    texCoords[index * 8 + 2] = left + width;
                    texCoords[index * 8 + 3] = bottom;
                    texCoords[index * 8 + 4] = left;
                    texCoords[index * 8 + 5] = top;
                    texCoords[index * 8 + 6] = right;
                    texCoords[index * 8 + 7] = top;
                    ++index;
                }
            }
        }

		/**
		 * Decodes drawableResId from resources. Any exception yields null, which loadTexture
		 * treats as no texture.
		 */
		private Bitmap loadBitmap() {
			Bitmap bitmap = null;
			try {
				BitmapFactory.Options opt = new BitmapFactory.Options();
				TypedValue value = new TypedValue();
				getContext().getResources().getValue(drawableResId, value, true);

				BitmapFactory.Options bmpFacOptions = new BitmapFactory.Options();
				bmpFacOptions.inMutable = true;
				bmpFacOptions.inSampleSize = 1;
				bmpFacOptions.inTargetDensity = value.density;
				bitmap = BitmapFactory.decodeResource(getContext().getResources(), drawableResId, opt);
			} catch (Exception e) {

			}

			return bitmap;
		}

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            GLES20.glEnable(GLES20.GL_TEXTURE_2D);
            // Selecting unit 0 before loadTexture binds makes the texture land on the unit that
            // setupProgram points the sampler at.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            // prepare shaders and OpenGL program
            createBuffers();
            setupProgram();
            loadTexture();
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {

        }

        @Override
        public void onDrawFrame(GL10 gl) {
            GLES20.glClearColor(0, 0, 0, 0);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            // There is nothing to show without a drawable or cells; the clear to 0,0,0,0 leaves
            // the view transparent.
            if (drawableResId == 0 || cellCount == 0) {
                return;
            }

            // Wraps after the last cell, e.g. with 3 cells the frames draw 0, 1, 2, 0, 1, and so
            // on.
            if (cellIndex >= cellCount || cellIndex < 0) {
                cellIndex = 0;
            }

            // glVertexAttribPointer reads from the buffer's current position, so the vertex buffer
            // is rewound on each frame.
            vertexBuffer.position(0);
            GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
            // Starting at cellIndex times 8 floats makes this cell's four UV pairs feed the four
            // vertices, e.g. cell 2 starts at float 16.
            texCoordBuffer.position(cellIndex * 8);
            GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, drawOrder.length, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
            cellIndex++;
        }

        public void createBuffers() {
            fillVertexCoords();
            fillTexCoords();
            // GL reads from direct buffers in native byte order. The sizes allow 4 bytes per float
            // and 2 per short.
            vertexBuffer = ByteBuffer.allocateDirect(vertexCoords.length * 4).order(ByteOrder.nativeOrder()).
                    asFloatBuffer();
            // put advances the position, so each buffer is rewound to 0 afterwards.
            vertexBuffer.put(vertexCoords).position(0);
            texCoordBuffer = ByteBuffer.allocateDirect(texCoords.length * 4).order(ByteOrder.nativeOrder()).
                    asFloatBuffer();
            texCoordBuffer.put(texCoords).position(0);
            indexBuffer = ByteBuffer.allocateDirect(drawOrder.length * 2).order(ByteOrder.nativeOrder()).
                    asShortBuffer();
            indexBuffer.put(drawOrder).position(0);
        }

        public void setupProgram() {
            // Positions go straight to gl_Position with no matrix applied, so the corners are
            // clip-space coordinates. The fragment shader samples the texture at the interpolated
            // cell UV.
            String vertexShader = "uniform mat4 u_MVPMatrix; \n attribute vec4 a_position; \n attribute vec2 a_texCoord;\n"
                    + "varying vec2 v_texCoord; \n void main()\n {\n gl_Position = a_position;\n" +
                    "v_texCoord = a_texCoord;\n }";
            String fragmentShader = "precision lowp float;\n" +
                    "varying vec2 v_texCoord;\n" +
                    "uniform sampler2D u_samplerTexture;\n" +
                    "void main()\n" +
                    "{\n" +
                    "gl_FragColor = texture2D(u_samplerTexture, v_texCoord);\n" +
                    "}\n ";

            program = createProgram(vertexShader, fragmentShader);
            positionLocation = GLES20.glGetAttribLocation(program, "a_position");
            texCoordLocation = GLES20.glGetAttribLocation(program, "a_texCoord");
            samplerLocation = GLES20.glGetUniformLocation(program, "u_samplerTexture");
            // The program must be current before glUniform1i. Sampler 0 matches the GL_TEXTURE0
            // unit chosen in onSurfaceCreated.
            GLES20.glUseProgram(program);
            // Both attribute arrays stay enabled because this is the renderer's only program.
            GLES20.glEnableVertexAttribArray(positionLocation);
            GLES20.glEnableVertexAttribArray(texCoordLocation);

            GLES20.glUniform1i(samplerLocation, 0);
        }

        public void loadTexture() {
            Bitmap bitmap = null;
            // The texture reflects drawableResId as it is when the surface is created.
            if (drawableResId != 0) {
                bitmap = loadBitmap();
            }

            if (bitmap != null) {
                final int[] textureObjectIds = new int[1];

                GLES20.glGenTextures(1, textureObjectIds, 0);

				// A zero name means GL could not create a texture, which aborts surface setup.
				if (textureObjectIds[0] == 0) {
					throw new RuntimeException("Error loading texture.");
				}

				GLES20.glBindTexture(GL10.GL_TEXTURE_2D, textureObjectIds[0]);
				GLES20.glTexParameteri(GL10.GL_TEXTURE_2D,
						GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
				GLES20.glTexParameteri(GL10.GL_TEXTURE_2D,
						GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
				// Clamping stops linear filtering at cell edges that lie on 0 or 1 from blending
				// in texels from the opposite side of the bitmap.
				GLES20.glTexParameteri(GL10.GL_TEXTURE_2D,
						GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
				GLES20.glTexParameteri(GL10.GL_TEXTURE_2D,
						GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

				logger.info("texImage2D bitmap " + bitmap);
				// Uploads the bitmap as mip level 0 of the bound texture. Only level 0 exists,
				// which is why the min filter is plain linear rather than a mipmap mode.
				GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
			}
		}
	}
}
