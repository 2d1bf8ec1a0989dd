-- Draws the transition pass with the outgoing ("from") and incoming ("to") pictures.
function render(time)
    local config = getEntityById("Config")
    local pass = getEntityById("transition")
    local progress = 0
    if config.endTime > config.startTime then
        progress = (time - config.startTime) / (config.endTime - config.startTime)
    end
    progress = math.max(0, math.min(1, progress))
    local material = pass.getMaterial()
    material.setTexture("uFrom", getEntityById("from"))
    material.setTexture("uTo", getEntityById("to"))
    material.setFloat("uProgress", progress)
    pass.setOutputTextureSize(config.outputWidth, config.outputHeight)
    pass.render()
    return pass.getOutputTexture()
end
