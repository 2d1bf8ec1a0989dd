/*
 * Describes a configurable effect as plain data. It holds uniforms with a type, name, default and
 * range, named option sets in which choosing an option assigns fixed values to named uniforms, and
 * external textures that bind a uniform to a file. A static mock instance is filled at class load
 * with two option sets and no uniforms or textures. All fields are public and mutable, so the
 * lists can be edited directly.
 */
package com.huawei.hms.videoeditor.sdk.effect.impl;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.util.ArrayList;

@KeepOriginal
public class GeneralEffectBean {
    /**
     * Shared static instance filled once by the static block below; any change to it is seen by
     * every user.
     */
    public static GeneralEffectBean mock;
    public ArrayList<ConfigurableUniform> configurableUniforms = new ArrayList<>();
    public ArrayList<OptionSet> optionSets = new ArrayList<>();

    public ArrayList<ExternalTexture> externalTextures = new ArrayList<>();
    /**
     * The setters store values as given; nothing here checks that defaultValue lies between
     * minValue and maxValue.
     */
    @KeepOriginal
    public static class ConfigurableUniform {
        public String type;

        public String name;

        public String uniformName;
        public float defaultValue;
        public float minValue;
        public float maxValue;

        public String getUniformName() {
            return uniformName;
        }

        public void setUniformName(String uniformName) {
            this.uniformName = uniformName;
        }

        public float getDefaultValue() {
            return defaultValue;
        }

        public void setMaxValue(float maxValue) {
            this.maxValue = maxValue;
        }
        public float getMaxValue() {
            return maxValue;
        }

        public void setDefaultValue(float defaultValue) {
            this.defaultValue = defaultValue;
        }
        public void setMinValue(float minValue) {
            this.minValue = minValue;
        }
        public float getMinValue() {
            return minValue;
        }
        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
        public void setType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * Binds a shader uniform name to a file name. The private no-argument constructor leaves both
     * fields null.
     */
    @KeepOriginal
    public static class ExternalTexture {
        public String uniformName;
        public String fileName;

        public ExternalTexture(String uniformName, String fileName) {
            this.uniformName = uniformName;
            this.fileName = fileName;
        }

        private ExternalTexture() {

        }
    }

    /**
     * A named group of mutually described choices; options keeps insertion order, and the static
     * block relies on that order when it reads them back by index.
     */
    @KeepOriginal
    public static class OptionSet {
        public String name;
        public ArrayList<Option> options = new ArrayList<>();

        public OptionSet(String name) {
            this.name = name;
        }

        private OptionSet() {
        }

        @KeepOriginal
        public static class Option {
            public String name;
            public ArrayList<AffectedUniform> affectedUniforms = new ArrayList<>();

            public Option(String name) {
                this.name = name;
            }

            private Option() {
            }

            /**
             * Appends without checking for a repeated name, so adding the same uniform twice keeps
             * both entries.
             */
            public void addAffectedUniform(String uniformName, float value) {
                AffectedUniform affectedUniform = new AffectedUniform(uniformName, value);
                affectedUniforms.add(affectedUniform);
            }

            @KeepOriginal
            public static class AffectedUniform {
                public String name;
                public float value;

                public AffectedUniform(String name, float value) {
                    this.name = name;
                    this.value = value;
                }
            }
        }
    }

    static {
        // Built once when the class loads, before any code can read mock.
        mock = new GeneralEffectBean();

        // Each direction sets u_dx and u_dy to a unit step, e.g. Left-Right gives (1, 0) and
        // Top-Bottom gives (0, -1). Options are read back by index 0 to 3, matching the order they
        // were added.
        OptionSet optionSet = new OptionSet("Direction");
        optionSet.options.add(new OptionSet.Option("Left-Right"));
        optionSet.options.get(0).addAffectedUniform("u_dx", 1f);
        optionSet.options.get(0).addAffectedUniform("u_dy", 0f);

        optionSet.options.add(new OptionSet.Option("Right-Left"));
        optionSet.options.get(1).addAffectedUniform("u_dx", -1f);
        optionSet.options.get(1).addAffectedUniform("u_dy", 0f);

        optionSet.options.add(new OptionSet.Option("Bottom-Top"));
        optionSet.options.get(2).addAffectedUniform("u_dx", 0f);
        optionSet.options.get(2).addAffectedUniform("u_dy", 1f);

        optionSet.options.add(new OptionSet.Option("Top-Bottom"));
        optionSet.options.get(3).addAffectedUniform("u_dx", 0f);
        optionSet.options.get(3).addAffectedUniform("u_dy", -1f);
        mock.optionSets.add(optionSet);

        // Enter sets u_progress_delta to 0 and Exit sets it to 1.
        OptionSet optionSet1 = new OptionSet("Type");
        optionSet1.options.add(new OptionSet.Option("Enter"));
        optionSet1.options.get(0).addAffectedUniform("u_progress_delta", 0F);
        optionSet1.options.add(new OptionSet.Option("Exit"));
        optionSet1.options.get(1).addAffectedUniform("u_progress_delta", 1F);
        mock.optionSets.add(optionSet1);
    }
}
