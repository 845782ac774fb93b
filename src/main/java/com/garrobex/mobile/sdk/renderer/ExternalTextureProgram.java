/*
 * Builds the GLES 2.0 shader program that draws an external OES texture onto geometry. Field
 * initializers compile both shaders and create the program object first. The constructor then
 * links it, makes it current and looks up the attribute and uniform locations. All of these are GL
 * calls, so an instance must be created on a thread with a current GL context.
 */
package com.garrobex.mobile.sdk.renderer;

import static android.opengl.GLES20.GL_FRAGMENT_SHADER;
import static android.opengl.GLES20.GL_VERTEX_SHADER;
import static android.opengl.GLES20.glAttachShader;
import static android.opengl.GLES20.glCompileShader;
import static android.opengl.GLES20.glCreateProgram;
import static android.opengl.GLES20.glCreateShader;
import static android.opengl.GLES20.glGetAttribLocation;
import static android.opengl.GLES20.glGetUniformLocation;
import static android.opengl.GLES20.glLinkProgram;
import static android.opengl.GLES20.glShaderSource;
import static android.opengl.GLES20.glUseProgram;

public final class ExternalTextureProgram {
    /**
     * Each vertex is placed by uMVPMatrix. Its texture coordinate goes through uTextureMatrix, and
     * only the xy part is passed on for sampling.
     */
    public final int vertexShader = compileShader(GL_VERTEX_SHADER, "" +
            "uniform mat4 uMVPMatrix;\n" +
            "uniform mat4 uTextureMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "\n" +
            "void main() {\n" +
            "    gl_Position = uMVPMatrix * aPosition;\n" +
            "    vTextureCoord = (uTextureMatrix * aTextureCoord).xy;\n" +
            "}\n");
    /**
     * The extension directive is required before samplerExternalOES can be declared. The sampled
     * color is written out unchanged.
     */
    public final int fragmentShader = compileShader(GL_FRAGMENT_SHADER, "" +
            "#extension GL_OES_EGL_image_external : require\n" +
            "\n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "\n" +
            "void main() {\n" +
            "    vec4 color = texture2D(sTexture, vTextureCoord);\n" +
            "    gl_FragColor = color;\n" +
            "}\n");
    public final int program = glCreateProgram();

    /**
     * Each location is -1 if the linked program has no active variable of that name.
     */
    public final int positionLocation, textureCoordLocation, textureMatrixLocation,  mvpMatrixLocation;

    public ExternalTextureProgram() {
        glAttachShader(program, vertexShader);
        glAttachShader(program, fragmentShader);
        glLinkProgram(program);
        // The program is left current, so callers can set its uniforms right after construction.
        glUseProgram(program);
        positionLocation = glGetAttribLocation(program, "aPosition");
        textureCoordLocation = glGetAttribLocation(program, "aTextureCoord");
        textureMatrixLocation = glGetUniformLocation(program, "uTextureMatrix");
        mvpMatrixLocation = glGetUniformLocation(program, "uMVPMatrix");
    }

    /**
     * Returns the shader handle right after compiling; the caller attaches it to the program.
     */
    private static int compileShader(int type, String code) {
        int shader = glCreateShader(type);
        glShaderSource(shader, code);
        glCompileShader(shader);
        return shader;
    }
}
