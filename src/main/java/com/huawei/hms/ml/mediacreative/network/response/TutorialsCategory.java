/*
 * Category record with an id, a name, an index and two time strings. Identity rests on the id
 * alone, so a category works as a key in sets and maps even when its other fields differ.
 */
package com.huawei.hms.ml.mediacreative.network.response;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.util.Objects;

/**
 * One tutorial category. Two categories are equal when their ids are.
 */
@KeepOriginal
public class TutorialsCategory {
    private String id;

    private String name;

    private int index;

    private String createTime;

    private String updateTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof also returns false for null, and it lets a subclass instance compare equal
        // when the ids match.
        if (!(o instanceof TutorialsCategory)) {
            return false;
        }
        // Objects.equals treats two null ids as equal, so two categories without ids are equal.
        return Objects.equals(id, ((TutorialsCategory) o).id);
    }

    @Override
    public int hashCode() {
        // Built from the id only, which keeps it consistent with equals; a null id hashes to 0.
        return Objects.hashCode(id);
    }

    @Override
    public String toString() {
        return "TutorialsCategory{id='" + id + "', name='" + name + "', index=" + index + '}';
    }
}
