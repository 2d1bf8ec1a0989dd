/*
 * Compiles one of two rotating-blur transition shaders and exposes the locations of their
 * attributes and uniforms. The constructor picks the fragment source from transitionType,
 * initLocations looks up every location in programId, and the setters write uniforms through those
 * locations. The shader samples inTexture during the first half of the progress and outTexture
 * after it. It blurs along arcs around the image center while the image turns by up to one full
 * circle.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.GLES20;

/**
 * 对转场的着色程序类GlFilterBase的简单封装
 *
 */
public final class TransitionShaderProgram extends GlFilterBase {
    /**
     * All locations stay 0 until initLocations runs against the linked program.
     */
    private int inTextureLocation;
    private int aPositionLocation;
    private int aTextureCoordLocation;
    /**
     * Location of u_progress. The shader scales this value by 1.01, so a progress just under 1.0
     * already switches to plain outTexture.
     */
    private int progressLocation;
    private int outTextureLocation;

    /**
     * Width and height give the shader a pixel space. Texture coordinates are multiplied by them,
     * rotation centers on half of them, and blur samples past an edge are mirrored back: with
     * width 1000, an x of 1020 becomes 980 and an x of -15 becomes 15.
     */
    private int inputHeightLocation;
    private int inputWidthLocation;

    /**
     * A transitionType of 0 selects the first fragment source, and any other value selects the
     * second. The two differ only in direction and easing: the second negates the rotation angle,
     * and its ease-in half is 4x³ instead of 2x². Both curves meet at 0.5, since 2·0.25, 4·0.125
     * and 1 − 1/2 all equal 0.5, so there is no jump where the texture switches. rotateBlur
     * averages 15 samples at the same radius, each 0.01 × intensity radians further around the
     * center, so at intensity 1 the arc spans 0.15 radians.
     */
    public TransitionShaderProgram(int transitionType) {
        // The fragment main works in three phases of t = progress × 1.01. Up to 0.5 it blurs
        // inTexture with intensity 2t, up to 1.0 it blurs outTexture with intensity 2(1 − t), and
        // above 1.0 it samples outTexture unrotated and unblurred. For progress 0.25, t is 0.2525,
        // the first shader eases it to about 0.1275, the coordinate turns by about 0.80 radians,
        // and the blur intensity is 0.505. Intensity peaks at 1 at the switch, and at t = 1 the
        // eased turn is exactly one circle with no blur.
        super(
                "attribute vec4 aPosition;\n"
                        + "attribute vec4 aTextureCoord;\n"
                        + "varying vec2 vTextureCoord;\n"
                        + "void main() {\n"
                        + "    gl_Position = aPosition;\n"
                        + "    vTextureCoord = aTextureCoord.xy;\n"
                        + "}\n",

                transitionType == 0 ?
                //绕中心旋转模糊
                "precision highp float;\n"
                        + "varying vec2 vTextureCoord;\n"
                        + "#define textureCoordinate vTextureCoord\n"
                        + "\n"
                        + "uniform int inputHeight; \n"
                        + "uniform int inputWidth;\n"
                        + "\n"
                        + "uniform sampler2D inTexture;\n"
                        + "uniform sampler2D outTexture;\n"
                        + "\n"
                        + "uniform float u_progress;\n"
                        + "\n"
                        + "#define PI 3.14159265\n"
                        + "\n"
                        + "float easeInOutCubic(float x)\n"
                        + "{\n"
                        + "\treturn x < 0.5 ? 2.0 * x * x : 1.0 - pow( -2.0 * x + 2.0, 3.0 ) / 2.0;\n"
                        + "}\n"
                        + "vec2 rotate(vec2 videoImageCoord,vec2 centerImageCoord,float radianAngle)\n"
                        + "{\n"
                        + "    vec2 rotateCenter = centerImageCoord;\n"
                        + "    float rotateAngle = radianAngle ;\n"
                        + "    float cos=cos(rotateAngle);\n"
                        + "    float sin=sin(rotateAngle);      \n"
                        + "    mat3 rotateMat=mat3(cos,-sin,0.0,\n"
                        + "                        sin,cos,0.0,\n"
                        + "                        0.0,0.0,1.0);\n"
                        + "    vec3 deltaOffset;\n"
                        + "    deltaOffset = rotateMat*vec3(videoImageCoord.x- rotateCenter.x,videoImageCoord.y- rotateCenter.y,1.0);\n"
                        + "    videoImageCoord.x = deltaOffset.x+rotateCenter.x;\n"
                        + "    videoImageCoord.y = deltaOffset.y+rotateCenter.y;\n"
                        + "    return videoImageCoord;\n"
                        + "}\n"
                        + "\n"
                        + "vec3 rotateBlur(sampler2D tex,vec2 center,vec2 resolution,vec2 curCoord,float intensity)\n"
                        + "{\n"
                        + "\tvec2 dxy = curCoord - center;\n"
                        + "\tfloat r = length(dxy);\n"
                        + "\tfloat angle = atan(dxy.y,dxy.x);\n"
                        + "\tint num = 15;\n"
                        + "\n"
                        + "\tvec3 color = vec3(0.0);\n"
                        + "\tfloat step = 0.01;\n"
                        + "\tfor(int i = 0; i < num; i++)\n"
                        + "\t{\n"
                        + "\t   angle += (step * intensity);\n"
                        + "\t   \n"
                        + "\t   float  newX = r*cos(angle) + center.x;  \n"
                        + "\t   float  newY = r*sin(angle) + center.y;  \n"
                        + "\t   newX = abs(newX);\n"
                        + "\t   if(newX > resolution.x)\n"
                        + "\t   \t\tnewX = resolution.x - mod(newX,resolution.x);\n"
                        + "\t   newY = abs(newY);\n"
                        + "\t   if(newY > resolution.y)\n"
                        + "\t   \t\tnewY = resolution.y - mod(newY,resolution.y);\t   \n"
                        + "\n"
                        + "\t   color += texture2D(tex, vec2(newX, newY)/resolution).rgb;\n"
                        + "\t}\n"
                        + "\tcolor /= float(num);\t\n"
                        + "\treturn color;\n"
                        + "}\n"
                        + "\n"
                        + "void main()\n"
                        + "{\n"
                        + "\tvec2 resolution = vec2(inputWidth,inputHeight);\n"
                        + "\tvec2 rotateCenter = resolution * 0.5;\n"
                        + "\tvec2 realCoord = textureCoordinate * resolution;\n"
                        + "\n"
                        + "\tfloat t = u_progress * 1.01;\n"
                        + "\t// float bezier = pow((1.0 - t),3.0) * 0.25 + 3.0 * t * pow(1.0 - t,2.0) * 0.1 + \n"
                        + "\t// \t\t\t\t3.0 * t * t * (1.0 - t) * 0.25 + pow(t,3.0);\n"
                        + "\tfloat bezier = easeInOutCubic(t);\n"
                        + "\n"
                        + "\n"
                        + "\tvec3 resultColor = vec3(0.0);\n"
                        + "\trealCoord = rotate(realCoord,rotateCenter,bezier * PI * 2.0);\n"
                        + "\tif(t <= 0.5)\n"
                        + "\t{\n"
                        + "\t\tresultColor = rotateBlur(inTexture,rotateCenter,resolution,realCoord,t * 2.0);\n"
                        + "\t}\n"
                        + "\telse if(t > 0.5 && t <= 1.0)\n"
                        + "\t{\n"
                        + "\t\tresultColor = rotateBlur(outTexture,rotateCenter,resolution,realCoord,(1.0 - t) * 2.0);\n"
                        + "\t}\n"
                        + "\telse\n"
                        + "\t{\n"
                        + "\t\tresultColor = texture2D(outTexture,textureCoordinate).rgb;\n"
                        + "\t}\n"
                        + "\n"
                        + "\tgl_FragColor = vec4(resultColor,1.0);\n"
                        + "}"
                :
                //绕中心反向旋转模糊
                "precision highp float;\n"
                        + "varying vec2 vTextureCoord;\n"
                        + "#define textureCoordinate vTextureCoord\n"
                        + "\n"
                        + "uniform int inputHeight; \n"
                        + "uniform int inputWidth;\n"
                        + "\n"
                        + "uniform sampler2D inTexture;\n"
                        + "uniform sampler2D outTexture;\n"
                        + "\n"
                        + "uniform float u_progress;\n"
                        + "\n"
                        + "#define PI 3.14159265\n"
                        + "\n"
                        + "float easeInOutCubic(float x)\n"
                        + "{\n"
                        + "\treturn x < 0.5 ? 4.0 * x * x * x: 1.0 - pow( -2.0 * x + 2.0, 3.0 ) / 2.0;\n"
                        + "}\n"
                        + "vec2 rotate(vec2 videoImageCoord,vec2 centerImageCoord,float radianAngle)\n"
                        + "{\n"
                        + "    vec2 rotateCenter = centerImageCoord;\n"
                        + "    float rotateAngle = radianAngle ;\n"
                        + "    float cos=cos(rotateAngle);\n"
                        + "    float sin=sin(rotateAngle);      \n"
                        + "    mat3 rotateMat=mat3(cos,-sin,0.0,\n"
                        + "                        sin,cos,0.0,\n"
                        + "                        0.0,0.0,1.0);\n"
                        + "    vec3 deltaOffset;\n"
                        + "    deltaOffset = rotateMat*vec3(videoImageCoord.x- rotateCenter.x,videoImageCoord.y- rotateCenter.y,1.0);\n"
                        + "    videoImageCoord.x = deltaOffset.x+rotateCenter.x;\n"
                        + "    videoImageCoord.y = deltaOffset.y+rotateCenter.y;\n"
                        + "    return videoImageCoord;\n"
                        + "}\n"
                        + "\n"
                        + "vec3 rotateBlur(sampler2D tex,vec2 center,vec2 resolution,vec2 curCoord,float intensity)\n"
                        + "{\n"
                        + "\tvec2 dxy = curCoord - center;\n"
                        + "\tfloat r = length(dxy);\n"
                        + "\tfloat angle = atan(dxy.y,dxy.x);\n"
                        + "\tint num = 15;\n"
                        + "\n"
                        + "\tvec3 color = vec3(0.0);\n"
                        + "\tfloat step = 0.01;\n"
                        + "\tfor(int i = 0; i < num; i++)\n"
                        + "\t{\n"
                        + "\t   angle += (step * intensity);\n"
                        + "\t   \n"
                        + "\t   float  newX = r*cos(angle) + center.x;  \n"
                        + "\t   float  newY = r*sin(angle) + center.y;  \n"
                        + "\t   newX = abs(newX);\n"
                        + "\t   if(newX > resolution.x)\n"
                        + "\t   \t\tnewX = resolution.x - mod(newX,resolution.x);\n"
                        + "\t   newY = abs(newY);\n"
                        + "\t   if(newY > resolution.y)\n"
                        + "\t   \t\tnewY = resolution.y - mod(newY,resolution.y);\t   \n"
                        + "\n"
                        + "\t   color += texture2D(tex, vec2(newX, newY)/resolution).rgb;\n"
                        + "\t}\n"
                        + "\tcolor /= float(num);\t\n"
                        + "\treturn color;\n"
                        + "}\n"
                        + "\n"
                        + "void main()\n"
                        + "{\n"
                        + "\tvec2 resolution = vec2(inputWidth,inputHeight);\n"
                        + "\tvec2 rotateCenter = resolution * 0.5;\n"
                        + "\tvec2 realCoord = textureCoordinate * resolution;\n"
                        + "\n"
                        + "\tfloat t = u_progress * 1.01;\n"
                        + "\t// float bezier = pow((1.0 - t),3.0) * 0.25 + 3.0 * t * pow(1.0 - t,2.0) * 0.1 + \n"
                        + "\t// \t\t\t\t3.0 * t * t * (1.0 - t) * 0.25 + pow(t,3.0);\n"
                        + "\tfloat bezier = easeInOutCubic(t);\n"
                        + "\n"
                        + "\n"
                        + "\tvec3 resultColor = vec3(0.0);\n"
                        + "\trealCoord = rotate(realCoord,rotateCenter,-bezier * PI * 2.0);\n"
                        + "\tif(t <= 0.5)\n"
                        + "\t{\n"
                        + "\t\tresultColor = rotateBlur(inTexture,rotateCenter,resolution,realCoord,t * 2.0);\n"
                        + "\t}\n"
                        + "\telse if(t > 0.5 && t <= 1.0)\n"
                        + "\t{\n"
                        + "\t\tresultColor = rotateBlur(outTexture,rotateCenter,resolution,realCoord,(1.0 - t) * 2.0);\n"
                        + "\t}\n"
                        + "\telse\n"
                        + "\t{\n"
                        + "\t\tresultColor = texture2D(outTexture,textureCoordinate).rgb;\n"
                        + "\t}\n"
                        + "\n"
                        + "\tgl_FragColor = vec4(resultColor,1.0);\n"
                        + "}"
        );
    }

    /**
     * Sampler uniform locations for the two inputs. Both samplers read texture unit 0 until a
     * value is set through these locations.
     */
    public int getInTextureLocation() {
        return inTextureLocation;
    }

    public int getOutTextureLocation() {
        return outTextureLocation;
    }

    /**
     * Attribute locations for the vertex position and the texture coordinate; the shader reads
     * only the xy of aTextureCoord.
     */
    public int getPositionLocation() {
        return aPositionLocation;
    }

    public int getTextureCoordLocation() {
        return aTextureCoordLocation;
    }

    /**
     * 设置转场进度
     *
     * @param progress 转场进度
     */
    public void setProgress(float progress) {
        // glUniform writes to the program currently in use, so this program must be bound first.
        // Values from 0 up to about 0.990 animate, and from 1/1.01 upward the shader shows
        // outTexture unchanged.
        GLES20.glUniform1f(progressLocation, progress);
        GlUtil.checkGlError("glUniform1f");
    }

    @Override
    public void initLocations() {
        // programId must be a linked program here. A name that is not active in it yields -1, and
        // glUniform calls ignore that location.
        inTextureLocation = GLES20.glGetUniformLocation(programId, "inTexture");
        outTextureLocation = GLES20.glGetUniformLocation(programId, "outTexture");
        aPositionLocation = GLES20.glGetAttribLocation(programId, "aPosition");
        aTextureCoordLocation = GLES20.glGetAttribLocation(programId, "aTextureCoord");
        progressLocation = GLES20.glGetUniformLocation(programId, "u_progress");

        inputHeightLocation = GLES20.glGetUniformLocation(programId, "inputHeight");
        inputWidthLocation = GLES20.glGetUniformLocation(programId, "inputWidth");
    }

    /**
     * Takes height first, then width: setInputSize(1080, 1920) sets inputHeight to 1080 and
     * inputWidth to 1920. Like setProgress, it writes to the program in use.
     */
    public void setInputSize(int height, int width) {
        // The rotation runs in this pixel space, so the width-to-height ratio decides the shape of
        // the turn. The sizes should match the pixel size of the input.
        GLES20.glUniform1i(inputHeightLocation, height);
        GlUtil.checkGlError("glUniform1i");
        GLES20.glUniform1i(inputWidthLocation, width);
        GlUtil.checkGlError("glUniform1i");
    }
}
