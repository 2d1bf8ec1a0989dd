/*
 * Carries one page of material items along with a flag that says whether another page follows. The
 * flag is stored as an int and read back as a boolean, which is true only when the int equals
 * HAS_NEXT_PAGE.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.response;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.util.List;

@KeepOriginal
public class MaterialsCutContentResp {
    /**
     * These constants match the int values that setHasNextPage stores. getHasNextPage compares
     * against the literal 1, which equals HAS_NEXT_PAGE.
     */
    public static final int NULL_NEXT_PAGE = 0;
    public static final int HAS_NEXT_PAGE = 1;

    /**
     * Materials list
     */
    private List<MaterialsCutContent> materialsCutContentList;

    /**
     * has next page
     */
    private int hasNextPage;

    @Override
    public String toString() {
        return "MaterialsCutContentResp{" +
                "materialsCutContentList=" + materialsCutContentList +
                ", hasNextPage=" + hasNextPage +
                '}';
    }

    public List<MaterialsCutContent> getContentList() {
        return materialsCutContentList;
    }

    /**
     * Returns true only when the stored value is exactly 1. NULL_NEXT_PAGE, the unset default of
     * 0, and any other number such as 2 all give false.
     */
    public boolean getHasNextPage() {
        return hasNextPage == 1;
    }

    /**
     * Stores the caller's list reference without copying it. A null list is kept as null, and
     * getContentList then returns null.
     */
    public void setContentList(List<MaterialsCutContent> materialsCutContentList) {
        this.materialsCutContentList = materialsCutContentList;
    }

    public void setHasNextPage(int hasNextPage) {
        this.hasNextPage = hasNextPage;
    }
}
