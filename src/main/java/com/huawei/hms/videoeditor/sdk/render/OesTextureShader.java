/*
 * Supplies a shader fragment that samples the external OES texture oesTex at vTextureCoord into
 * rgba, and registers that uniform as TEXTUREOES.
 */
package com.huawei.hms.videoeditor.sdk.render;

import java.util.HashMap;

public final class OesTextureShader extends ShaderFragmentBase
{
    @Override
    public final HashMap<String, Material2.UniformType> getUniforms()
    {
        // Writes into the inherited map; repeated calls put the same entry again.
        uniformTypes.put("oesTex", Material2.UniformType.TEXTUREOES);
        return uniformTypes;
    }

    @Override
    public final String getDeclarations()
    {
        return "uniform samplerExternalOES oesTex;\n";
    }

    @Override
    public final String getBody()
    {
        return "rgba = texture(oesTex, vTextureCoord);\n";
    }

    @Override
    public final String getName()
    {
        return "SampleOesTexture";
    }

}
