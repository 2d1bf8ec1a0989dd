/*
 * Builds the ordered list of tool entries for a selected sticker: add, split, replace, animation,
 * copy and delete. Add is configured field by field and appended on its own. Split through copy
 * form one chain: each EditorUtils.createItem call returns the object the next block configures.
 * Delete, the last link, is appended with toolList.add.
 */
package com.huawei.hms.videoeditor.ui.menu.arch.data.operator;

import android.content.Context;

import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.apk.support.EditorUtils;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.menu.arch.data.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class StickerOperatorMenu {
    /**
     * The context must be non-null; it only supplies localized names through getString.
     */
    public static List<MenuItem> getData(Context context) {
        ArrayList<MenuItem> toolList = new ArrayList<>();
        MenuItem tool;

        // 添加贴纸
        tool = new MenuItem();
        tool.setName(context.getResources().getString(R.string.add_wza));
        tool.setDefaultIcon(R.drawable.edit_menu_add_sticker);
        tool.setMenuCode("MENU_ADD_STICKER");
        // The add entry sets its event id and both labels itself, and no helper is involved.
        tool.setEventId(204106);
        tool.setHaAssetType("Sticker lane");
        tool.setHaEditMenu("Add stickers");
        toolList.add(tool);

        // 分割
        tool = new MenuItem();
        // Split gets event id 204101 here before it is passed to createItem with 204102.
        tool.setEventId(204101);
        tool.setName(context.getResources().getString(R.string.cut_second_menu_severing));
        FrameworkDrmFactory.setMenuItemFields(tool, R.drawable.edit_menu_division, "MENU_SPLIT", "Sticker lane", "Split");
        tool = EditorUtils.createItem(toolList, tool, 204102);

        // 替换
        tool.setName(context.getResources().getString(R.string.cut_second_menu_replace));
        FrameworkDrmFactory.setMenuItemFields(tool, R.drawable.edit_menu_replace, "MENU_EFFECT_REPLACE", "Sticker lane", "Sticker_replaces");
        tool = EditorUtils.createItem(toolList, tool, 204103);

        // 动画
        tool.setName(context.getResources().getString(R.string.cut_second_menu_animation));
        FrameworkDrmFactory.setMenuItemFields(tool, R.drawable.edit_menu_animation, "MENU_ANIM", "Sticker lane", "Animation");
        tool = EditorUtils.createItem(toolList, tool, 204104);

        // 复制
        tool.setName(context.getResources().getString(R.string.cut_second_menu_copy));
        tool.setDefaultIcon(R.drawable.edit_menu_copy);
        tool.setMenuCode("MENU_COPY");
        tool.setHaAssetType("Sticker lane");
        // Copy sets an action-menu label ("sticker_copy") by hand instead of going through
        // setMenuItemFields like its neighbours.
        tool.setHaActionMenu("sticker_copy");
        tool = EditorUtils.createItem(toolList, tool, 204105);

        // 删除
        tool.setName(context.getResources().getString(R.string.cut_second_menu_delete));
        FrameworkDrmFactory.setMenuItemFields(tool, R.drawable.edit_menu_delete, "MENU_DELETE", "Sticker lane", "Delete");
        // Delete is added directly because it ends the chain, and its list is returned as is.
        toolList.add(tool);
        return toolList;
    }
}
