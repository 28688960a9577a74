/*
 * Holds a minimal GLSL ES pair that transforms each vertex by a model-view-projection matrix and
 * paints it with its interpolated per-vertex color. compileShader creates a shader object of the
 * given type, compiles the source and returns its handle.
 */
package vulture.sharing.whiteboard.view;

import android.opengl.GLES20;

public class ShaderHelper {
    static public int programHandle;

    /**
     * Callers must bind the attribute names vPosition and a_vColor and the uniform uMVPMatrix
     * exactly as spelled here.
     */
    public static final String VERTEX_SHADER =
            "attribute " +
                    "\tvec4 " +
                    "\t\tvPosition;" +
                    "uniform " +
                    "\tmat4 " +
                    "\t\tuMVPMatrix;" +
                    "attribute " +
                    "\tvec4 " +
                    "\t\ta_vColor;" +
                    "varying vec4 v_Color;" +
                    "void main() {" +
                    "  gl_Position = " +
                    "uMVPMatrix * vPosition;" +
                    "  v_Color = a_vColor;" +
                    "}";

    public static final String FRAGMENT_SHADER =
            "precision mediump float;" +
                    "varying vec4 v_Color;" +
                    "void main() {" +
                    "  gl_FragColor = v_Color;" +
                    "}";

    static public int compileShader(int type, String shaderCode) {

        // GLES20 returns 0 here if the shader object cannot be created.
        int shader = GLES20.glCreateShader(type);

        GLES20.glShaderSource(shader, shaderCode);
        GLES20.glCompileShader(shader);

        return shader;
    }
}
