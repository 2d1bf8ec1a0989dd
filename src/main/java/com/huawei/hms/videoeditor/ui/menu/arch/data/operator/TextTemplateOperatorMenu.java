/*
 * Builds the ordered list of tool entries for a selected text template: add, replace, split, copy,
 * delete and AI dubbing. Only replace and split are chained. The replace item goes to
 * EditorUtils.createItem with 206102, and the object it returns is filled in as split and appended
 * directly. Every other entry is a new MenuItem set field by field. Menu codes reuse strings found
 * in the other operator menus, such as "MENU_SPLIT" and "MENU_COPY", while the event ids set here
 * fall in the 2061xx range.
 */
package com.huawei.hms.videoeditor.ui.menu.arch.data.operator;

import android.content.Context;

import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.apk.support.EditorUtils;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.menu.arch.data.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class TextTemplateOperatorMenu {
    /**
     * The context must be non-null; it only supplies the localized names.
     */
    public static List<MenuItem> getData(Context context) {
        ArrayList<MenuItem> toolList = new ArrayList<>();
        MenuItem tool;

        // 添加文本模板
        tool = new MenuItem();
        tool.setName(context.getResources().getString(R.string.add_wza));
        tool.setDefaultIcon(R.drawable.edit_menu_text_module);
        tool.setEventId(206105);
        tool.setMenuCode("MENU_NEW_TEXT_TEMPLATE");
        tool.setHaActionMenu("text_template_add");
        toolList.add(tool);

        // 替换
        tool = new MenuItem();
        tool.setName(context.getResources().getString(R.string.cut_second_menu_replace));
        tool.setDefaultIcon(R.drawable.edit_menu_replace);
        tool.setMenuCode("MENU_EFFECT_REPLACE");
        tool.setEventId(206101);
        tool.setHaActionMenu("text_template_replaces");
        // Replace has event id 206101 and is handed on with 206102; the returned object becomes
        // the split entry below.
        tool = EditorUtils.createItem(toolList, tool, 206102);

        // 分割
        tool.setName(context.getResources().getString(R.string.cut_second_menu_severing));
        // Split is labelled with "Text lane", the same lane string the plain text menu uses.
        FrameworkDrmFactory.setMenuItemFields(tool, R.drawable.edit_menu_division, "MENU_SPLIT", "Text lane", "Split");
        toolList.add(tool);

        // 复制
        tool = new MenuItem();
        tool.setName(context.getResources().getString(R.string.cut_second_menu_copy));
        tool.setDefaultIcon(R.drawable.edit_menu_copy);
        tool.setMenuCode("MENU_COPY");
        tool.setEventId(206103);
        tool.setHaAssetType("Text lane");
        tool.setHaEditMenu("Copy");
        toolList.add(tool);

        // 删除
        tool = new MenuItem();
        tool.setName(context.getResources().getString(R.string.cut_second_menu_delete));
        tool.setDefaultIcon(R.drawable.edit_menu_delete);
        tool.setMenuCode("MENU_DELETE");
        tool.setEventId(206104);
        tool.setHaAssetType("Text lane");
        tool.setHaEditMenu("Delete");
        toolList.add(tool);

        // AI配音
        tool = new MenuItem();
        tool.setName(context.getResources().getString(R.string.text_second_menu_ai_dubbing));
        tool.setDefaultIcon(R.drawable.edit_menu_read);
        tool.setMenuCode("MENU_AI_DUBBING");
        tool.setEventId(206106);
        // AI dubbing here sets no asset type, unlike the matching entry in the text menu, which
        // sets "Text lane".
        toolList.add(tool);

        return toolList;
    }

}
