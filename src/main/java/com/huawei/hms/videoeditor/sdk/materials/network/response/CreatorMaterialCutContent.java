/*
 * Holds a creator-made material by adding a creator name, a state, an attribute, a parameter list,
 * a picture list and a fixed strategy tag to the fields it inherits from MaterialsCutContent.
 * Equality and hashing first apply the base-class rules and then compare these six extra fields.
 * The strategy tag is stored directly, so the no-argument getStrategyTag returns this field
 * instead of parsing the properties text the way the base class does.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.response;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.bean.Param;

import java.util.List;
import java.util.Objects;

@KeepOriginal
public class CreatorMaterialCutContent extends MaterialsCutContent {
    /**
     * Has no accessor in this class, but it still takes part in equals and hashCode.
     */
    private List<Object> picList;

    private int state;

    private String author;

    private List<Param> params;

    /**
     * The overridden getStrategyTag returns this value. The base class's getStrategyTag(boolean)
     * still parses properties, so the two calls can give different tags.
     */
    private String strategyTag;

    private int attribute;

    /**
     * Calls super.equals first, so every base-class field it compares must match before the six
     * fields of this class are checked.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // getClass rather than instanceof keeps a base MaterialsCutContent from ever equalling an
        // instance of this subclass, in either direction.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        CreatorMaterialCutContent that = (CreatorMaterialCutContent) o;
        return state == that.state && attribute == that.attribute && Objects.equals(picList, that.picList) && Objects.equals(author, that.author) && Objects.equals(params, that.params) && Objects.equals(strategyTag, that.strategyTag);
    }

    public int getAttribute() {
        return attribute;
    }

    public String getAuthor() {
        return author;
    }

    public List<Param> getParams() {
        return params;
    }

    public int getState() {
        return state;
    }

    /**
     * Overrides the base method that parses properties, so callers of getStrategyTag() get
     * whatever setStrategyTag last stored, which may be null.
     */
    @Override
    public String getStrategyTag() {
        return strategyTag;
    }

    /**
     * Feeds the base hash into Objects.hash together with the six fields compared in equals, which
     * keeps equal objects on equal hashes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), picList, state, author, params, strategyTag, attribute);
    }

    public void setAttribute(int attribute) {
        this.attribute = attribute;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setParams(List<Param> params) {
        this.params = params;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStrategyTag(String strategyTag) {
        this.strategyTag = strategyTag;
    }

}
