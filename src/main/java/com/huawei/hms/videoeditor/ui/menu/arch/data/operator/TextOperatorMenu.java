/*
 * Builds the ordered list of tool entries for a selected text item. Unlike the picture-in-picture
 * and sticker menus, every entry starts from its own new MenuItem and is appended with
 * toolList.add, so no entry depends on a helper's return value. Only split goes through
 * FrameworkDrmFactory.setMenuItemFields. The fields set vary by entry: some carry an asset type,
 * an edit-menu label or an action-menu label, and some carry only some of these. Each entry has an
 * event id in the 2051xx range, not in list order.
 */
package com.huawei.hms.videoeditor.ui.menu.arch.data.operator;

import android.content.Context;

import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.menu.arch.data.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class TextOperatorMenu
{
    /**
     * The context must be non-null; each getString call throws Resources.NotFoundException if the
     * id is missing.
     */
    public static List<MenuItem> getData(Context context)
    {
        ArrayList<MenuItem> toolList = new ArrayList<>();
        MenuItem tool;

        // 批量处理
        tool = new MenuItem();
        tool.setName(context.getResources().getString(R.string.batch_processing));
        tool.setDefaultIcon(R.drawable.edit_batch_processing);
        // Batch processing is listed first with menu code "MENU_BATCH_DELETE" and the asset type
        // "Captioned lane", where the other entries use "Text lane".
        tool.setMenuCode("MENU_BATCH_DELETE");
        tool.setHaAssetType("Captioned lane");
        tool.setEventId(205107);
        toolList.add(tool);

        // 添加文本
        tool = new MenuItem();
        tool.setName(context.getResources().getString(R.string.add_wza));
        tool.setDefaultIcon(R.drawable.edit_menu_text);
        tool.setMenuCode("MENU_NEW_TEXT");
        tool.setEventId(205106);
        // The add entry sets an action-menu label but no asset type.
        tool.setHaActionMenu("text_add");
        toolList.add(tool);

        // 编辑
        tool = new MenuItem();
        tool.setName(context.getResources().getString(R.string.edit));
        tool.setDefaultIcon(R.drawable.edit_menu_text_edit);
        tool.setMenuCode("SELECT_MENU_EDIT");
        tool.setEventId(205102);
        tool.setHaAssetType("Text lane");
        tool.setHaEditMenu("text_edit");
        toolList.add(tool);

        // 动画
        tool = new MenuItem();
        tool.setName(context.getResources().getString(R.string.cut_second_menu_animation));
        tool.setDefaultIcon(R.drawable.edit_menu_animation);
        tool.setMenuCode("MENU_ANIM");
        tool.setEventId(205104);
        // Animation likewise sets only an action-menu label, with no asset type.
        tool.setHaActionMenu("Text animation");
        toolList.add(tool);

        // AI配音
        tool = new MenuItem();
        tool.setName(context.getResources().getString(R.string.text_second_menu_ai_dubbing));
        tool.setDefaultIcon(R.drawable.edit_menu_read);
        tool.setMenuCode("MENU_AI_DUBBING");
        tool.setHaAssetType("Text lane");
        // AI dubbing sets an asset type but no edit or action label.
        tool.setEventId(205108);
        toolList.add(tool);

        // 删除
        tool = new MenuItem();
        tool.setName(context.getResources().getString(R.string.cut_second_menu_delete));
        tool.setDefaultIcon(R.drawable.edit_menu_delete);
        tool.setMenuCode("MENU_DELETE");
        tool.setEventId(205105);
        tool.setHaAssetType("Text lane");
        tool.setHaEditMenu("Delete");
        toolList.add(tool);


        // 分割
        tool = new MenuItem();
        // Split gets its event id before the helper call and is added directly, not chained
        // through createItem as in the other menus.
        tool.setEventId(205101);
        tool.setName(context.getResources().getString(R.string.cut_second_menu_severing));
        FrameworkDrmFactory.setMenuItemFields(tool, R.drawable.edit_menu_division, "MENU_SPLIT", "Text lane", "Split");
        toolList.add(tool);

        // 复制
        tool = new MenuItem();
        tool.setName(context.getResources().getString(R.string.cut_second_menu_copy));
        tool.setDefaultIcon(R.drawable.edit_menu_copy);
        tool.setMenuCode("MENU_COPY");
        tool.setEventId(205103);
        tool.setHaAssetType("Text lane");
        tool.setHaEditMenu("text_copy");
        toolList.add(tool);
        // A new list is returned on every call.
        return toolList;
    }
}
