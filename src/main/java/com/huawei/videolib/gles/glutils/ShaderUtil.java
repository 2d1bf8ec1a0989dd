package com.huawei.videolib.gles.glutils;

import android.content.Context;
import android.opengl.GLES30;
import android.util.Log;

import com.huawei.videolib.log.Logger;
import com.huawei.videolib.util.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Shader tool class
 *
 */

@edu.umd.cs.findbugs.annotations.SuppressWarnings({"DLS_DEAD_LOCAL_STORE", "DM_DEFAULT_ENCODING"})
public class ShaderUtil {
    private static final String TAG = "ShaderUtil";
    private static final Logger LOG = new Logger(TAG);

    /**
     * error check
     *
     * @param op op
     */
    public static void checkGLError(String op) {
        LOG.d("checkGLError:" + op);
        int error = GLES30.glGetError();
        // glGetError returns one error flag per call, so only one pending error is logged here.
        if (error != 0) {
            LOG.e("glError :" + op + " error:" + error);
        }
    }

    /**
     * Creates Fragment shader with given source code
     *
     * @param code shader code
     * @return fragmentShader id, or -1 if compilation failed
     */
    public static int createFragmentShader(String code) {
        final int going = 1;
        int fragmentShader = GLES30.glCreateShader(GLES30.GL_FRAGMENT_SHADER);
        GLES30.glShaderSource(fragmentShader, code);
        GLES30.glCompileShader(fragmentShader);

        int[] status = new int[going];
        GLES30.glGetShaderiv(fragmentShader, GLES30.GL_COMPILE_STATUS, status, 0);
        // On failure the shader is deleted and -1 is returned. This differs from 0, the id
        // glCreateShader returns on its own failure.
        if (GLES30.GL_FALSE == status[0]) {
            Log.e(TAG, GLES30.glGetShaderInfoLog(fragmentShader));
            GLES30.glDeleteShader(fragmentShader);
            fragmentShader = -1;
        }
        return fragmentShader;
    }

    /**
      * Creates Vertex shader with given source code
     *
     * @param code shader code
     * @return vertexShader id, or -1 if compilation failed
     */
    public static int createVertexShader(String code) {
        final int going = 1;
        int vertexShader = GLES30.glCreateShader(GLES30.GL_VERTEX_SHADER);
        GLES30.glShaderSource(vertexShader, code);
        GLES30.glCompileShader(vertexShader);

        int[] status = new int[going];
        GLES30.glGetShaderiv(vertexShader, GLES30.GL_COMPILE_STATUS, status, 0);
        if (GLES30.GL_FALSE == status[0]) {
            Log.e(TAG, GLES30.glGetShaderInfoLog(vertexShader));
            GLES30.glDeleteShader(vertexShader);
            vertexShader = -1;
        }
        return vertexShader;
    }

    /**
      * Creates Shader Program with given vertex shader and fragment shader
     *
     * @param vertexShader vertex shader id
     * @param fragmentShader fragment shader id
     * @return programId, or -1 if linking failed
     */
    public static int prepareShaderProgram(int vertexShader, int fragmentShader) {
        final int going = 1;
        int programId = GLES30.glCreateProgram();
        // Ids of -1 from failed compiles are passed on unchanged; the link status below decides
        // the result.
        GLES30.glAttachShader(programId, vertexShader);
        GLES30.glAttachShader(programId, fragmentShader);
        GLES30.glLinkProgram(programId);
        int[] status = new int[going];
        GLES30.glGetProgramiv(programId, GLES30.GL_LINK_STATUS, status, 0);
        if (GLES30.GL_FALSE == status[0]) {
            Log.e(TAG, GLES30.glGetProgramInfoLog(programId));
            // The shaders are never deleted here; they stay owned by the caller.
            GLES30.glDeleteProgram(programId);
            programId = -1;
        }
        return programId;
    }

    /**
     * Creates Shader Program with given vertex shader code and fragment shader Code
     *
     * @param vertexCode vertexCode
     * @param fragmentCode fragmentCode
     * @return programId
     */
    public static int prepareShaderProgram(String vertexCode, String fragmentCode) {
        int vertexShader = createVertexShader(vertexCode);
        int fragmentShader = createFragmentShader(fragmentCode);
        int programId = prepareShaderProgram(vertexShader, fragmentShader);
        // Both shader objects are flagged for deletion after linking; GL frees them once no program
        // uses them.
        if (vertexShader != -1) {
            GLES30.glDeleteShader(vertexShader);
        }
        if (fragmentShader != -1) {
            GLES30.glDeleteShader(fragmentShader);
        }
        return programId;
    }

    /**
     * read from assets
     *
     * @param context Application Context
     * @param fileName file name in assets
     * @return String textContent
     */
    public static String readFromAssets(Context context, String fileName) {
        InputStream inputStream = null;
        // An empty string is returned for a null context or a failed read.
        String textContent = "";
        if (null == context) {
            LOG.e("context is null");
            return textContent;
        }

        try {
            inputStream = context.getAssets().open(fileName);
            textContent = readTextFromSDcard(inputStream);
        } catch (IOException e) {
            Log.e(TAG, "read from assets failed!");
        } finally {
            Utils.closeSilently(inputStream);
        }

        return textContent;
    }

    /**
     * read text from stream
     *
     * @param inputStream inputStream
     * @return text
     * @throws IOException throw exception
     */
    private static String readTextFromSDcard(InputStream inputStream) throws IOException {
        // No charset is given, so the platform default is used, which is UTF-8 on Android.
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        StringBuffer buffer = new StringBuffer("");
        String textLine;
        try {
            // readLine strips line endings, so "\n" is re-added to keep GLSL line structure,
            // including a trailing newline.
            while ((textLine = bufferedReader.readLine()) != null) {
                buffer.append(textLine);
                buffer.append("\n");
            }
        } finally {
            // Closes the caller's stream too; readFromAssets closes it again in its finally.
            bufferedReader.close();
            inputStreamReader.close();
            inputStream.close();
        }
        return buffer.toString();
    }
}
