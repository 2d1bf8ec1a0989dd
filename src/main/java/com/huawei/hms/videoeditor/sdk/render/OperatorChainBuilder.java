/*
 * Builds an ordered list of shader fragments for color conversion from HdrParams. The list starts
 * with a common header, an input stage and a texture sampler chosen by mode, then adds conversion
 * steps selected by the source and target transfer and type codes, and ends with a common output
 * stage. The condition blocks are separate ifs, so any that match append their fragments in turn.
 * getOperators returns null until buildOperators has run with non-null params; a later null
 * argument leaves the previous list in place.
 */
package com.huawei.hms.videoeditor.sdk.render;

import java.util.LinkedList;
import java.util.List;

public final class OperatorChainBuilder {
    private LinkedList<ShaderFragmentBase> operators;

    public OperatorChainBuilder() {
    }

    public List<ShaderFragmentBase> getOperators() {
        return this.operators;
    }

    public void buildOperators(HdrParams hdrParams) {
        if (hdrParams == null) {
            return;
        }
        LinkedList<ShaderFragmentBase> operators = new LinkedList<>();
        operators.add(new CommonHeaderShader());
        operators.add(new CommonInputShader());
        // Mode 1 uses the OES texture fragment; any other mode uses the regular texture sample
        // fragment.
        if (hdrParams.getMode() == 1) {
            operators.add(new OesTextureShader());
        } else {
            operators.add(new TextureSampleShader());
        }
        if (hdrParams.isSourcePqOrHlg()) {
            // Runs only for PQ or HLG sources going to target type 1 with transfer 3. Flag 0 ends
            // with the curve mapping, luminance and dynamic remapping fragments, flag 1 with the
            // Hable fragment, and any other flag adds neither before the optional gamut step and
            // the gamma inverse.
            if (hdrParams.getTargetType() == 1 && hdrParams.getTargetTransfer() == 3) {
                if (hdrParams.getFlag() == 0) {
                    // With flag 0, source transfer 100 gets gamma forward, a 1000 to 10000 remap
                    // and PQ inverse, and transfer 7 gets the HLG-to-PQ fragment. Transfer 6 adds
                    // nothing before the shared fragments.
                    if (hdrParams.getSourceTransfer() == 100) {
                        operators.add(new GammaForwardShader());
                        operators.add(
                            new RgbLuminRemappingFilter(1000.0F, 10000.0F));
                        operators.add(new PqInverseFilter());
                    }
                    if (hdrParams.getSourceTransfer() == 7) {
                        operators.add(new HlgToPqShader());
                    }
                    operators.add(new CurveMappingFragment());
                    operators.add(new LuminanceNode());
                    operators.add(new RgbLuminRemappingDynamicFilter());
                }
                // With flag 1, each source transfer gets its own forward fragment; transfers 7 and
                // 100 also get a 1000 to 10000 remap.
                if (hdrParams.getFlag() == 1) {
                    if (hdrParams.getSourceTransfer() == 7) {
                        operators.add(new HlgToLinearShader());
                        operators.add(
                            new RgbLuminRemappingFilter(1000.0F, 10000.0F));
                    }
                    if (hdrParams.getSourceTransfer() == 6) {
                        operators.add(new PqForwardShader());
                    }
                    if (hdrParams.getSourceTransfer() == 100) {
                        operators.add(new GammaForwardShader());
                        operators.add(
                            new RgbLuminRemappingFilter(1000.0F, 10000.0F));
                    }
                    operators.add(new HdrToSdrHableFilter());
                }
                // Source type 6 going to target type 1 adds the gamut conversion before the final
                // gamma inverse.
                if (hdrParams.getSourceType() == 6 && hdrParams.getTargetType() == 1) {
                    operators.add(new Bt2020ToBt709Filter());
                }
                operators.add(new GammaInverseShader());
            }
        }
        // PQ or HLG source going to target transfer 100, type 6: HLG is linearized, while PQ is
        // linearized, remapped from 10000 down to 1000 and clamped. Gamma inverse then re-encodes
        // the result.
        if (hdrParams.isSourcePqOrHlg() && hdrParams.getTargetTransfer() == 100 &&
            hdrParams.getTargetType() == 6) {
            if (hdrParams.getSourceTransfer() == 7) {
                operators.add(new HlgToLinearShader());
            }
            if (hdrParams.getSourceTransfer() == 6) {
                operators.add(new PqForwardShader());
                operators.add(
                    new RgbLuminRemappingFilter(10000.0F, 1000.0F));
                operators.add(new RgbClampFilter());
            }
            operators.add(new GammaInverseShader());
        }
        // Example with mode 0, source transfer 100 type 6, target type 6 transfer 6: only this
        // block matches besides the fixed ones, because the other blocks need target transfer 3 or
        // 100, target type 1, source transfer 3 or 7, or target transfer 7. The list is header,
        // input, texture sample, gamma forward, remap 1000 to 10000, PQ inverse, output.
        if (hdrParams.getSourceTransfer() == 100 && hdrParams.getSourceType() == 6 &&
            hdrParams.getTargetType() == 6 && hdrParams.getTargetTransfer() == 6) {
            operators.add(new GammaForwardShader());
            operators.add(
                new RgbLuminRemappingFilter(1000.0F, 10000.0F));
            operators.add(new PqInverseFilter());
        }
        if (hdrParams.getSourceTransfer() == 100 && hdrParams.getSourceType() == 6 &&
            hdrParams.getTargetType() == 6 && hdrParams.getTargetTransfer() == 7) {
            operators.add(new GammaForwardShader());
            operators.add(new RgbLinearToHlgShader());
        }
        // PQ or HLG target from source transfer 3. Option 0 adds a single SDR-to-HDR mapping
        // fragment; option 1 adds SDR forward plus a remap from maxPq to reference white; any
        // other option adds neither. Source types 1, 4 and 2 then get their own conversion
        // fragment, and any other type gets none.
        if (hdrParams.isTargetPqOrHlg() && hdrParams.getSourceTransfer() == 3) {
            if (hdrParams.getOption() == 0) {
                operators.add(new RgbSdr2HdrMappingForwardFilter());
            }
            if (hdrParams.getOption() == 1) {
                operators.add(new SdrForwardNode());
                operators.add(
                    new RgbLuminRemappingFilter(hdrParams.getMaxPq(), hdrParams.getReferenceWhite()));
            }
            if (hdrParams.getSourceType() == 1) {
                operators.add(new Bt709ToBt2020Snippet());
            } else if (hdrParams.getSourceType() == 4) {
                operators.add(new Bt601NtscToBt2020Shader());
            } else if (hdrParams.getSourceType() == 2) {
                operators.add(new Bt601PalToBt2020Shader());
            }
            operators.add(new GammaInverseShader());
        }
        // Non-PQ/HLG source going to target transfer 3, type 1. Transfer 3 sources are linearized
        // first, types 2, 4 and 6 get their conversion fragment, and SdrInverseOp re-encodes the
        // result.
        if (!hdrParams.isSourcePqOrHlg() && hdrParams.getTargetTransfer() == 3 &&
            hdrParams.getTargetType() == 1) {
            if (hdrParams.getSourceTransfer() == 3) {
                operators.add(new SdrForwardNode());
            }
            if (hdrParams.getSourceType() == 2) {
                operators.add(new Bt601PalToBt709Shader());
            }
            if (hdrParams.getSourceType() == 4) {
                operators.add(new Bt601NtscToBt709Snippet());
            }
            if (hdrParams.getSourceType() == 6) {
                operators.add(new Bt2020ToBt709Filter());
            }
            operators.add(new SdrInverseOp());
        }
        // Appended after every block, so the output fragment is always last.
        operators.add(new CommonOutputShader());
        this.operators = operators;
        String names = new String();
        for (ShaderFragmentBase shaderSnippet : this.operators) {
            names = StringBuilders.create(names).append(shaderSnippet.getName()).toString();
        }
        hdrParams.copy();
    }
}
