/*
 * A plain mutable holder with no checks: each field is read and written only through its getter
 * and setter, so builders fill an item field by field and the menus read it back. Unless setChild
 * is given null, an item with no sub-menu holds an empty list rather than null.
 */
package com.huawei.hms.videoeditor.ui.menu.arch.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of the editor's menus: its text and icon, the code its click is dispatched by, the
 * event id it reports, the analytics names, and its sub-menu.
 */
public class MenuItem {
    /**
     * The event id the item reports; the builders in MenuDataViewModel pass 0 where an item has
     * none.
     */
    private int eventId;

    private String name;

    /**
     * A drawable resource id, or 0 where a builder gives the item no icon.
     */
    private int defaultIcon;

    /**
     * MenuClickDirectDelegate looks up its handler by this code; a null or empty code makes a
     * click do nothing there.
     */
    private String menuCode;

    private String selectMenuCode;

    private String haMainMenu;

    private String haEditMenu;

    private String haActionMenu;

    private String haAssetType;

    private boolean isDisableForever;

    private boolean isSelected;

    /**
     * Starts true, so a new item is enabled until setEnable(false) is called.
     */
    private boolean isEnable = true;

    /**
     * getChild returns this list itself and setChild stores the caller's list without copying, so
     * changes made through either reference show in both.
     */
    private List<MenuItem> child = new ArrayList<>();

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDefaultIcon() {
        return defaultIcon;
    }

    public void setDefaultIcon(int defaultIcon) {
        this.defaultIcon = defaultIcon;
    }

    public String getMenuCode() {
        return menuCode;
    }

    public void setMenuCode(String menuCode) {
        this.menuCode = menuCode;
    }

    public String getSelectMenuCode() {
        return selectMenuCode;
    }

    public void setSelectMenuCode(String selectMenuCode) {
        this.selectMenuCode = selectMenuCode;
    }

    public String getHaMainMenu() {
        return haMainMenu;
    }

    public void setHaMainMenu(String haMainMenu) {
        this.haMainMenu = haMainMenu;
    }

    public String getHaEditMenu() {
        return haEditMenu;
    }

    public void setHaEditMenu(String haEditMenu) {
        this.haEditMenu = haEditMenu;
    }

    public String getHaActionMenu() {
        return haActionMenu;
    }

    public void setHaActionMenu(String haActionMenu) {
        this.haActionMenu = haActionMenu;
    }

    public String getHaAssetType() {
        return haAssetType;
    }

    public void setHaAssetType(String haAssetType) {
        this.haAssetType = haAssetType;
    }

    public boolean isDisableForever() {
        return isDisableForever;
    }

    public void setDisableForever(boolean disableForever) {
        isDisableForever = disableForever;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public List<MenuItem> getChild() {
        return child;
    }

    public void setChild(List<MenuItem> child) {
        this.child = child;
    }
}
