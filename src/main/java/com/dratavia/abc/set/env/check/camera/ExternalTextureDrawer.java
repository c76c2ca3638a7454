/*
 * Draws a full-screen quad whose pixels are sampled from an external OES texture, using a small
 * GLES 2.0 program. The constructor fills direct, native-order buffers with the quad corners,
 * texture coordinates and indices, then compiles and links both shaders, so it must run with a
 * current GL context. Each draw binds the texture to unit 0, uploads the caller's texture
 * transform and renders two triangles. release deletes the program.
 */
package com.dratavia.abc.set.env.check.camera;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class ExternalTextureDrawer {

    private int program;

    /**
     * Clip-space corners in the order top-left, bottom-left, bottom-right, top-right, with two
     * floats per vertex.
     */
    static float VERTICES[] = {
            -1.0f, 1.0f,
            -1.0f, -1.0f,
            1.0f, -1.0f,
            1.0f, 1.0f,
    };

    /**
     * Texture coordinates that match VERTICES corner for corner, with (0,1) at top-left; the
     * vertex shader transforms them before sampling.
     */
    static float TEXTURE_COORDS[] = {
            0.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
            1.0f, 1.0f,
    };

    final String fragmentShaderSource = "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;" +
            "varying vec2 textureCoordinate;\n" +
            "uniform samplerExternalOES s_texture;\n" +
            "void main() {" +
            "  gl_FragColor = texture2D( s_texture, textureCoordinate );\n" +
            "}";

    /**
     * Positions pass through unchanged and only texture coordinates are multiplied by
     * textureTransform, so any crop or rotation of the image comes from the matrix passed to draw.
     */
    final String vertexShaderSource = "uniform mat4 textureTransform;\n" +
            "attribute vec2 inputTextureCoordinate;\n" +
            "attribute vec4 vPosition;            \n" +
            "varying   vec2 textureCoordinate; \n" +
            "\n" +
            " void main() {\n" +
            "     gl_Position = vPosition;\n" +
            "     textureCoordinate = (textureTransform * vec4(inputTextureCoordinate, 0.0, 1.0)).xy;\n" +
            " }";


    /**
     * The index sets 0,1,2 and 0,2,3 split the quad into two triangles that share the diagonal
     * from vertex 0 to vertex 2.
     */
    private short drawOrder[] = {0, 1, 2, 0, 2, 3}; // order to draw vertices

    private FloatBuffer vertexBuffer;
    private FloatBuffer textureBuffer;
    private ShortBuffer drawListBuffer;

    private int positionHandle;
    private int textureId;
    private int texCoordHandle;

    // bytes per vertex: two floats
    private final int VERTEX_STRIDE = 8;

    public ExternalTextureDrawer(int textureId) {
        this.textureId = textureId;

        // initialize vertex byte buffer for shape coordinates
        ByteBuffer bb = ByteBuffer.allocateDirect(VERTICES.length * 4);
        // GL reads this memory directly, so the buffer must be direct and in native byte order; 8
        // floats at 4 bytes each give 32 bytes.
        bb.order(ByteOrder.nativeOrder());
        vertexBuffer = bb.asFloatBuffer();
        vertexBuffer.put(VERTICES);
        // Rewinding is needed because glVertexAttribPointer reads from the buffer's current
        // position, and put left that position at the end.
        vertexBuffer.position(0);

        // Six shorts at 2 bytes each give a 12-byte index buffer.
        ByteBuffer bb2 = ByteBuffer.allocateDirect(drawOrder.length * 2);
        bb2.order(ByteOrder.nativeOrder());
        drawListBuffer = bb2.asShortBuffer();
        drawListBuffer.put(drawOrder);
        drawListBuffer.position(0);

        ByteBuffer bb3 = ByteBuffer.allocateDirect(TEXTURE_COORDS.length * 4);
        bb3.order(ByteOrder.nativeOrder());
        textureBuffer = bb3.asFloatBuffer();
        textureBuffer.put(TEXTURE_COORDS);
        textureBuffer.position(0);

        // prepare shaders and OpenGL program
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER,
                vertexShaderSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER,
                fragmentShaderSource);

        // Only the program handle is kept, for use by draw and release; the shader handles are not
        // stored.
        program = GLES20.glCreateProgram();             // create empty OpenGL Program
        GLES20.glAttachShader(program, vertexShader);   // add the vertex shader to program
        GLES20.glAttachShader(program, fragmentShader); // add the fragment shader to program
        GLES20.glLinkProgram(program);
    }

    public void draw(float[] texMatrix) {
        // Locations are looked up again on every call. The texture goes to unit 0, which is where
        // the sampler uniform points when it keeps its default value of 0.
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        // Uploads one 4x4 matrix, so texMatrix needs at least 16 floats; transpose must be false
        // in GLES 2.0.
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "textureTransform"),
                1, false, texMatrix, 0);

        // get handle to vertex shader's vPosition member
        positionHandle = GLES20.glGetAttribLocation(program, "vPosition");

        GLES20.glEnableVertexAttribArray(positionHandle);

        GLES20.glVertexAttribPointer(positionHandle, 2,
                GLES20.GL_FLOAT, false,
                VERTEX_STRIDE, vertexBuffer);

        texCoordHandle = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");

        GLES20.glEnableVertexAttribArray(texCoordHandle);

        GLES20.glVertexAttribPointer(texCoordHandle, 2,
                GLES20.GL_FLOAT, false,
                VERTEX_STRIDE, textureBuffer);

        // Six indices draw the two triangles of the quad.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, drawOrder.length,
                GLES20.GL_UNSIGNED_SHORT, drawListBuffer);

        // Disable vertex array
        GLES20.glDisableVertexAttribArray(positionHandle);

        // Both arrays are disabled after the draw so that later draws on the same context do not
        // read these client buffers.
        GLES20.glDisableVertexAttribArray(texCoordHandle);
    }

    private int loadShader(int type, String shaderCode) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, shaderCode);
        GLES20.glCompileShader(shader);

        return shader;
    }

    /**
     * program is set to -1 after deletion, so a second release skips glDeleteProgram.
     */
    public void release() {
        if (program >= 0) {
            GLES20.glDeleteProgram(program);
        }
        program = -1;
    }
}
