/*
 * Describes one cloud request as an immutable value: project id, template type, file path, service
 * name and a coordinate array. Instances come only from the nested Factory, whose setters collect
 * values and whose build passes them to the private constructor. Equality and hashing look only at
 * template type and file path, so two settings differing just in project, service or coordinates
 * count as equal.
 */
package com.huawei.hms.videoeditor.sdk.engine.ai.cloud;

import com.huawei.hms.videoeditor.ai.Objects;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class AICloudSetting {
    private final String filePath;

    private final int templateType;

    private final String projectId;

    private final String serviceName;

    /**
     * The array is kept as the reference handed in, so final guards the field but not the array
     * contents.
     */
    private final int[][] videoCoordinates;

    /**
     * Compares templateType first and filePath by equals; projectId, serviceName and
     * videoCoordinates are ignored, so they do not affect set or map lookups.
     */
    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof AICloudSetting)) {
            return false;
        }
        AICloudSetting aiCloudSetting = (AICloudSetting) object;
        return templateType == aiCloudSetting.templateType && filePath.equals(aiCloudSetting.filePath);
    }

    /**
     * Private, so outside code reaches it only through Factory.build.
     */
    private AICloudSetting(String projectId, int templateType, String filePath, String serviceName,
            int[][] videoCoordinates) {
        this.projectId = projectId;
        this.templateType = templateType;
        this.filePath = filePath;
        this.serviceName = serviceName;
        this.videoCoordinates = videoCoordinates;
    }

    /**
     * Returns a fresh Factory that copies none of this setting's values:
     * someSetting.create().build() gives templateType 1 with all other fields null.
     */
    public Factory create() {
        return new Factory();
    }

    public String getFilePath() {
        return this.filePath;
    }

    public String getProjectId() {
        return this.projectId;
    }

    public String getServiceName() {
        return this.serviceName;
    }

    public int getTemplateType() {
        return this.templateType;
    }

    public int[][] getVideoCoordinates() {
        return this.videoCoordinates;
    }

    /**
     * Feeds the same two fields that equals compares, with templateType boxed, so settings that
     * equal each other produce matching hash codes.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(Integer.valueOf(this.templateType), this.filePath);
    }

    public static class Factory {
        private String filePath;

        private String projectId;

        private String serviceName;

        private int[][] videoCoordinates;

        /**
         * Starts at 1, so a setting built without setPatternType has templateType 1 rather than 0.
         */
        private int templateType = 1;

        /**
         * Each call makes a new AICloudSetting from the factory's current values, so the factory
         * can be reused and later setter calls do not change settings already built.
         */
        public final AICloudSetting build() {
            return new AICloudSetting(this.projectId, this.templateType, this.filePath, this.serviceName, this.videoCoordinates);
        }

        @KeepOriginal
        public Factory setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        /**
         * Writes templateType, the field that getTemplateType, equals and hashCode read.
         */
        @KeepOriginal
        public Factory setPatternType(int patternType) {
            this.templateType = patternType;
            return this;
        }

        @KeepOriginal
        public Factory setProjectId(String projectId) {
            this.projectId = projectId;
            return this;
        }

        @KeepOriginal
        public Factory setServiceName(String serviceName) {
            this.serviceName = serviceName;
            return this;
        }

        @KeepOriginal
        public Factory setVideoCoordinates(int[][] videoCoordinates) {
            this.videoCoordinates = videoCoordinates;
            return this;
        }
    }
}
