-- Keys out KeyColor from the input picture; nothing is keyed until a colour is picked (Mode 1).
function render(time)
    local config = getEntityById("Config")
    local input = getEntityById("InputTexture")
    local keyColor = getEntityById("KeyColor")
    if getEntityById("Mode") ~= 1 or keyColor == nil then
        return input
    end
    local pass = getEntityById("chromaKey")
    local material = pass.getMaterial()
    material.setTexture("uInputTexture", input)
    material.setVec3("uKeyColor", keyColor.x, keyColor.y, keyColor.z)
    material.setFloat("uMaxThreshold", getEntityById("MaxThreshold") or 0)
    material.setFloat("uShadowRemoval", getEntityById("ShadowRemovalIntensity") or 0)
    pass.setOutputTextureSize(config.outputWidth, config.outputHeight)
    pass.render()
    return pass.getOutputTexture()
end
