/*
 * Builds a new list of seven audio items on each call, and every item goes through create, so all
 * of them carry the lane name "Audio lane" and a label read from the context's resources at that
 * moment. The split, copy and delete codes are keys MenuClickDirectDelegate handles directly.
 */
package com.huawei.hms.videoeditor.ui.menu.arch.data.operator;

import android.content.Context;

import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.menu.arch.data.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the audio lane menu items in list order: the menu of a selected music, sound effect,
 * recording or extracted audio.
 */
public class AudioOperatorMenu {
    public static List<MenuItem> getData(Context context) {
        ArrayList<MenuItem> toolList = new ArrayList<>();

        // 分割
        toolList.add(create(context, 202101, R.string.cut_second_menu_severing, R.drawable.edit_menu_division,
            "MENU_SPLIT", "Split"));
        // 音量与淡入淡出
        toolList.add(create(context, 202102, R.string.cut_second_menu_volume, R.drawable.edit_menu_volume,
            "MENU_VOLUME", "Volume"));
        // 变速
        toolList.add(create(context, 202103, R.string.cut_second_menu_speed_change, R.drawable.edit_menu_change_speed,
            "MENU_SPEED", "Variable speed"));
        // 变声
        toolList.add(create(context, 202110, R.string.cut_second_menu_change_voice, R.drawable.edit_menu_change_voice,
            "MENU_VOICE_CHANGE", "Voice change"));
        // 踩点
        toolList.add(create(context, 202104, R.string.panels_beats, 0, "MENU_FOOTPRINTING", "Beat marks"));
        // 复制
        toolList.add(create(context, 202105, R.string.cut_second_menu_copy, R.drawable.edit_menu_copy, "MENU_COPY",
            "Copy"));
        // 删除
        toolList.add(create(context, 202106, R.string.cut_second_menu_delete, R.drawable.edit_menu_delete,
            "MENU_DELETE", "Delete"));
        // Event ids do not follow list order: voice change, 202110, sits between 202103 and
        // 202104. Beat marks passes 0 as its icon.
        return toolList;
    }

    private static MenuItem create(Context context, int eventId, int name, int icon, String menuCode,
        String editMenu) {
        MenuItem tool = new MenuItem();
        tool.setEventId(eventId);
        // The label is resolved now, in the context's current configuration, so a list built
        // before a language change keeps the old text.
        tool.setName(context.getResources().getString(name));
        // Only event id and name are set directly; icon, menu code, lane name and edit menu name
        // are handed to FrameworkDrmFactory.setMenuItemFields.
        FrameworkDrmFactory.setMenuItemFields(tool, icon, menuCode, "Audio lane", editMenu);
        return tool;
    }
}
