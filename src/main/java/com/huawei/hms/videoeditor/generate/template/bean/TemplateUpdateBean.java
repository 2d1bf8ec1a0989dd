/*
 * Describes a template update as Gson-mapped data: a description, a list of file entries that each
 * carry a file name, a format and an int purpose, and a list of per-language names. The accessors
 * hand out and store the list references themselves without copying, so a change to a returned
 * list shows in the bean.
 */
package com.huawei.hms.videoeditor.generate.template.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TemplateUpdateBean {
    public String description;
    public List<TemplateAsset> files;
    public List<TemplateName> name;

    public String getDescription() {
        return description;
    }

    public List<TemplateAsset> getFiles() {
        return files;
    }

    public List<TemplateName> getName() {
        return name;
    }


    public void setDescription(String description) {
        this.description = description;
    }

    public void setFiles(List<TemplateAsset> files) {
        this.files = files;
    }

    public void setName(List<TemplateName> name) {
        this.name = name;
    }

    public static class TemplateAsset {
        public String filename;
        public String format;
        public int useFor;

        public String getFilename() {
            return filename;
        }

        public String getFormat() {
            return format;
        }

        public int getUseFor() {
            return useFor;
        }


        public void setFilename(String filename) {
            this.filename = filename;
        }

        public void setFormat(String format) {
            this.format = format;
        }

        public void setUseFor(int useFor) {
            this.useFor = useFor;
        }
    }

    public static class TemplateName {
        @SerializedName("lang")
        public String languageCode;
        @SerializedName("value")
        public String moduleName;

        public String getLanguageCode() {
            return languageCode;
        }

        /**
         * getTemplateName and setTemplateName work on moduleName, the field stored under the
         * "value" key.
         */
        public String getTemplateName() {
            return moduleName;
        }

        public void setLanguageCode(String languageCode) {
            this.languageCode = languageCode;
        }

        public void setTemplateName(String moduleName) {
            this.moduleName = moduleName;
        }
    }
}
