/*
 * Plain data holder for one row of the THEME_TEMPLATE table: a string key, two int fields and two
 * further strings, all public and mutable with no checks. ThemeTemplateDao creates instances
 * through the five-argument constructor when reading query results, refills existing instances
 * through the setters, and reads the getters when binding statements. The getters and setters are
 * therefore the path the database layer actually uses.
 */
package com.huawei.videoeditor.theme.database.bean;

import com.huawei.hms.videoeditor.apk.support.EditorUtils;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.StringFormatter;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class ThemeTemplate {
    /**
     * Primary key of the row; the DAO treats a null value as an entity that has no key yet.
     */
    public String uniqueId;
    public int capability;
    public String version;
    public int layout;
    public String localPath;

    /**
     * Parameter order matches the column order UNIQUE_ID, CAPABILITY, VERSION, LAYOUT, LOCAL_PATH
     * that the DAO reads from a cursor.
     */
    public ThemeTemplate(String uniqueId, int capability, String version, int layout, String localPath) {
        this.uniqueId = uniqueId;
        this.capability = capability;
        this.version = version;
        this.layout = layout;
        this.localPath = localPath;
    }

    @Override
    public String toString() {
        // The text lists the fields in the same order as the table columns, with the string fields
        // wrapped in single quotes.
        StringBuilder newBuilderWith = CommonUtils.newBuilderWith("ThemeTemplate{uniqueId='");
        StringFormatter.appendQuotedField(newBuilderWith, this.uniqueId, '\'', ", capability=");
        newBuilderWith.append(this.capability);
        newBuilderWith.append(", version='");
        StringFormatter.appendQuotedField(newBuilderWith, this.version, '\'', ", layout=");
        return EditorUtils.appendStringAndTwoChars(newBuilderWith.append(this.layout).append(", localPath='"),
                this.localPath, '\'', '}');
    }

    public ThemeTemplate() {
    }

    public int getCapability() {
        return this.capability;
    }

    public int getLayout() {
        return this.layout;
    }

    public String getLocalPath() {
        return this.localPath;
    }

    public String getUniqueId() {
        return this.uniqueId;
    }

    public String getVersion() {
        return this.version;
    }

    public void setCapability(int capability) {
        this.capability = capability;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
