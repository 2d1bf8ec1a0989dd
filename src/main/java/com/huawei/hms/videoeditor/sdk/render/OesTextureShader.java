package com.huawei.hms.videoeditor.sdk.render;

import java.util.HashMap;

public final class OesTextureShader extends ShaderFragmentBase
{
    @Override
    public final HashMap<String, ShaderUniform.UniformType> getTextureTypes()
    {
        // Puts into the inherited map, so repeated calls overwrite the same entry.
        uniformTypes.put("oesTex", ShaderUniform.UniformType.TEXTUREOES);
        return uniformTypes;
    }

    @Override
    public final String getUniformDeclarations()
    {
        return "uniform samplerExternalOES oesTex;\n";
    }

    @Override
    public final String getShaderBody()
    {
        // Sampling samplerExternalOES with texture() needs GLSL ES 3.00 and the external essl3
        // extension.
        return "rgba = texture(oesTex, vTextureCoord);\n";
    }

    @Override
    public final String getCacheKey()
    {
        // Constant, because the body has no parameters.
        return "SampleOesTexture";
    }

}
