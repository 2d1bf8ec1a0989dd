/*
 * Runs a one-invocation compute shader that reads an accumulated sum and empty count from a
 * storage buffer. It writes exp(-sum / 4096 * 10 / (totalPixelNum - empty)) to mean, then zeroes
 * sum and empty for the next pass.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.GLES31;

public final class MeanComputeProgram extends ShaderEffect {
    private int totalPixelNumLocation;

    public final void dispatch(IntParams intParams) {
        // The pixel count is endX times endY, for example 1920 × 1080 = 2,073,600, and startX is
        // the buffer id bound at binding 0.
        GLES20.glUniform1i(this.totalPixelNumLocation, intParams.endX * intParams.endY);
        GLES30.glBindBufferBase(GLES31.GL_SHADER_STORAGE_BUFFER, 0, intParams.startX);
        setWorkGroups(1, 1, 1);
    }

    @Override
    public final void initLocations() {
        this.totalPixelNumLocation = GLES20.glGetUniformLocation(this.programId, "totalPixelNum");
        GlUtil.checkUniformLocation(this.totalPixelNumLocation, "totalPixelNum");
    }

    public MeanComputeProgram() {
        super("#version 310 es\nprecision highp float;\nprecision highp int;\nprecision highp image2D;\nlayout(local_size_x = 1, local_size_y = 1, local_size_z = 1) in;\nlayout (std430, binding = 0) buffer Data {\n    uint sum;\n    float mean;\n    uint empty;\n} ioData;\nuniform int totalPixelNum;\nvoid main()\n{\n    float p = -float(ioData.sum) / 4096.0 * 10.0 / (float(totalPixelNum) - float(ioData.empty));\n    ioData.mean = exp(p);\n    ioData.sum = uint(0);\n    ioData.empty = uint(0);\n}\n");
    }
}
