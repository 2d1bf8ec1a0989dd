/*
 * An immutable description of one tab: its name, its colours and text sizes when unselected and
 * selected, and its start and end padding. It also carries a mutable bean for the caller's data
 * and an optional font family name.
 */
package com.huawei.hms.videoeditor.ui.common.view.tab;

/**
 * One tab of a TabTopLayout: its name, colours and text sizes when not chosen and when chosen,
 * and the padding at its sides.
 */
public class TabTopInfo<T> {
    public final String name;

    public final boolean isBoldSelected;

    public final int defaultColor;

    public final int selectColor;

    /**
     * TabTopLayout applies both sizes in sp.
     */
    public final int defaultTextSize;

    public final int selectTextSize;

    public final int paddingStart;

    public final int paddingEnd;

    public T bean;

    /**
     * Null leaves the tab in the default typeface; any other value makes TabTopLayout create a
     * typeface from this family.
     */
    private String familyName;

    public TabTopInfo(String name, boolean isBoldSelected, int defaultColor, int selectColor, int defaultTextSize,
        int selectTextSize) {
        // This constructor leaves both paddings at 0.
        this(name, isBoldSelected, defaultColor, selectColor, defaultTextSize, selectTextSize, 0, 0);
    }

    public TabTopInfo(String name, boolean isBoldSelected, int defaultColor, int selectColor, int defaultTextSize,
        int selectTextSize, int paddingStart, int paddingEnd) {
        this.name = name;
        this.isBoldSelected = isBoldSelected;
        this.defaultColor = defaultColor;
        this.selectColor = selectColor;
        this.defaultTextSize = defaultTextSize;
        this.selectTextSize = selectTextSize;
        this.paddingStart = paddingStart;
        this.paddingEnd = paddingEnd;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }
}
