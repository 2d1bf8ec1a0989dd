/*
 * Builds the ordered list of tool entries offered for a selected picture-in-picture clip. Each
 * block fills a MenuItem with a localized name, an icon, a menu code string and label strings. It
 * then either adds the item to toolList directly or passes it, with the list and a number, to
 * EditorUtils.createItem. The object createItem returns, not a new MenuItem, is what the next
 * block fills in, so consecutive blocks form chains that end with a plain toolList.add. A new list
 * is built on every call and no state is kept between calls.
 */
package com.huawei.hms.videoeditor.ui.menu.arch.data.operator;

import android.content.Context;

import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.apk.support.EditorUtils;
import com.huawei.hms.videoeditor.apk.support.LogUtils;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.menu.arch.data.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class PipOperatorMenu {
    /**
     * The context must be non-null and is only used for getString lookups, which throw
     * Resources.NotFoundException for a missing id. The list keeps insertion order, so moving a
     * block moves its entry's position in the result.
     */
    public static List<MenuItem> getData(Context context) {
        ArrayList<MenuItem> toolList = new ArrayList<>();
        // This variable is reused across blocks: after each createItem call it points at the
        // returned object, so a block that does not begin with new MenuItem() edits whatever the
        // previous helper call returned.
        MenuItem tool;

        // 新增画中画
        tool = new MenuItem();
        tool.setName(context.getResources().getString(R.string.add_wza));
        // No event id is set on this first entry before the helper call; the number 207101 goes to
        // createItem instead.
        LogUtils.configureMenuItem(tool, R.drawable.edit_menu_add_pip, "MENU_ADD_PIP", "Pip", "Pip");
        // This starts a chain: the returned object, not a fresh one, receives the split settings
        // below.
        tool = EditorUtils.createItem(toolList, tool, 207101);

        // 分割
        tool.setName(context.getResources().getString(R.string.cut_second_menu_severing));
        FrameworkDrmFactory.setMenuItemFields(tool, R.drawable.edit_menu_division, "MENU_SPLIT", "PIP lane", "Split");
        tool = EditorUtils.createItem(toolList, tool, 207112);

        // 遮罩
        tool.setName(context.getResources().getString(R.string.cut_second_menu_mask));
        FrameworkDrmFactory.setMenuItemFields(tool, R.drawable.edit_menu_mask, "MENU_MASK", "PIP lane", "Mask");
        tool = EditorUtils.createItem(toolList, tool, 207104);

        // 动画
        tool.setName(context.getResources().getString(R.string.cut_second_menu_animation));
        FrameworkDrmFactory.setMenuItemFields(tool, R.drawable.edit_menu_animation, "MENU_VIDEO_ANIM", "PIP lane", "Animation");
        tool = EditorUtils.createItem(toolList, tool, 207107);

        // 删除
        tool.setName(context.getResources().getString(R.string.cut_second_menu_delete));
        FrameworkDrmFactory.setMenuItemFields(tool, R.drawable.edit_menu_delete, "MENU_DELETE", "PIP lane", "Delete");
        // This ends the first chain with a direct add, so the crop block has to create its own
        // MenuItem.
        toolList.add(tool);

        // 画面裁切
        tool = new MenuItem();
        tool.setName(context.getResources().getString(R.string.cut_second_menu_crop));
        tool.setDefaultIcon(R.drawable.edit_menu_crop);
        tool.setMenuCode("MENU_CROP");
        // Crop is the only entry in this menu that sets a select-menu code, and all its fields are
        // set by hand instead of through a helper.
        tool.setSelectMenuCode("SELECT_MENU_EDIT");
        tool.setHaAssetType("PIP lane");
        tool.setHaEditMenu("Tailoring");
        toolList.add(tool);

        // 分离声音
        tool = new MenuItem();
        // This item gets event id 207001 here and is then handed to createItem with a different
        // number, 202002.
        tool.setEventId(207001);
        tool.setName(context.getResources().getString(R.string.original_separation));
        FrameworkDrmFactory.setMenuItemFields(tool, R.drawable.icon_original_separation, "MENU_ORIGINAL_SEPARATION", "PIP lane", "Detach audio");
        tool = EditorUtils.createItem(toolList, tool, 202002);

        // 恢复声音
        tool.setName(context.getResources().getString(R.string.original_vat));
        // Restore audio reuses the separation icon and closes the chain begun by the separation
        // entry.
        tool.setDefaultIcon(R.drawable.icon_original_separation);
        tool.setMenuCode("MENU_ORIGINAL_VAT");
        tool.setHaAssetType("PIP lane");
        tool.setHaEditMenu("Restore audio");
        toolList.add(tool);

        // 旋转
        tool = new MenuItem();
        tool.setEventId(207123);
        tool.setName(context.getResources().getString(R.string.crop_rotate));
        FrameworkDrmFactory.setMenuItemFields(tool, R.drawable.menu_cut_rotation, "SELECT_MENU_EDIT_ROTATE", "PIP lane", "Rotate");
        tool = EditorUtils.createItem(toolList, tool, 207106);

        // 画中画混合模式
        tool.setName(context.getResources().getString(R.string.blend));
        FrameworkDrmFactory.setMenuItemFields(tool, R.drawable.edit_menu_mixes, "SELECT_MENU_PIP_MIXED", "PIP lane", "Mixed Mode");
        tool = EditorUtils.createItem(toolList, tool, 207103);

        // 音量调节
        tool.setName(context.getResources().getString(R.string.cut_second_menu_volume));
        FrameworkDrmFactory.setMenuItemFields(tool, R.drawable.edit_menu_volume, "MENU_VOLUME", "PIP lane", "Volume");
        tool = EditorUtils.createItem(toolList, tool, 207124);

        //人像分割
        tool.setName(context.getResources().getString(R.string.cut_second_menu_segmentation));
        // Segmentation sets only a name, an icon and a menu code on the object returned by the
        // volume call, so its other fields are whatever that object already holds.
        tool.setDefaultIcon(R.drawable.edit_menu_segmentation);
        tool.setMenuCode("MENU_SEGMENTATION");
        toolList.add(tool);


        //人像跟踪
        tool = new MenuItem();
        tool.setEventId(207119);
        tool.setName(context.getResources().getString(R.string.cut_second_menu_human_tracking));
        // Human tracking sets main-menu and action-menu labels ("Clip", "Human tracking") rather
        // than passing "PIP lane" like most entries here.
        tool.setHaMainMenu("Clip");
        tool.setHaActionMenu("Human tracking");
        tool.setDefaultIcon(R.drawable.edit_menu_human_tracking);
        tool.setMenuCode("MENU_HUMAN_TRACKING");
        toolList.add(tool);

        // AI趣味成片
        tool = new MenuItem();
        // AI fun and stabilization below carry only an event id, a name, an icon and a menu code,
        // and each is added directly.
        tool.setEventId(207120);
        tool.setName(context.getResources().getString(R.string.cut_second_menu_fun));
        tool.setDefaultIcon(R.drawable.edit_menu_freeze_fun);
        tool.setMenuCode("MENU_AI_FUN");
        toolList.add(tool);

        // 防抖
        tool = new MenuItem();
        tool.setEventId(207130);
        tool.setName(context.getResources().getString(R.string.cut_second_menu_prevent_judder));
        tool.setDefaultIcon(R.drawable.edit_menu_prevent_judder);
        tool.setMenuCode("MENU_STABILIZATION");
        toolList.add(tool);

        // This item is created ahead of its comment; the filter block fills it, starting a new
        // chain after stabilization was added directly.
        tool = new MenuItem();

        // 添加滤镜
        tool.setEventId(207105);
        tool.setName(context.getResources().getString(R.string.first_menu_filter));
        // Filter and adjustment go through LogUtils.configureMenuItem with "Filter" as the third
        // string instead of "PIP lane".
        LogUtils.configureMenuItem(tool, R.drawable.edit_menu_filter, "MENU_ADD_FILTER", "Filter", "New filter");
        tool = EditorUtils.createItem(toolList, tool, 207109);

        // 画面调色
        tool.setName(context.getResources().getString(R.string.adjust));
        LogUtils.configureMenuItem(tool, R.drawable.edit_menu_adjust, "MENU_ADJUST", "Filter", "New adjustment");
        tool = EditorUtils.createItem(toolList, tool, 207102);

        // 变速
        tool.setName(context.getResources().getString(R.string.cut_second_menu_speed_change));
        FrameworkDrmFactory.setMenuItemFields(tool, R.drawable.edit_menu_change_speed, "MENU_SPEED", "PIP lane", "Variable speed");
        tool = EditorUtils.createItem(toolList, tool, 207113);

        // 色度抠图
        tool.setName(context.getResources().getString(R.string.cut_second_menu_color_cutout));
        // Colour cutout passes "Clip" and is added directly, which ends the chain that began with
        // the filter entry.
        LogUtils.configureMenuItem(tool, R.drawable.edit_menu_color_cutout, "MENU_CUTOUT", "Clip", "Chrominance cutout");
        toolList.add(tool);

        // 镜像
        tool = new MenuItem();
        tool.setName(context.getResources().getString(R.string.cut_second_menu_mirror));
        tool.setEventId(207114);
        FrameworkDrmFactory.setMenuItemFields(tool, R.drawable.edit_menu_mirror, "MENU_MIRROR", "PIP lane", "Mirroring");
        tool = EditorUtils.createItem(toolList, tool, 207110);

        // 复制
        tool.setName(context.getResources().getString(R.string.cut_second_menu_copy));
        FrameworkDrmFactory.setMenuItemFields(tool, R.drawable.edit_menu_copy, "MENU_COPY", "PIP lane", "Copy");
        // Copy closes the mirror chain, so replace below starts from a new MenuItem.
        toolList.add(tool);

        // 替换
        tool = new MenuItem();
        tool.setName(context.getResources().getString(R.string.cut_second_menu_replace));
        FrameworkDrmFactory.setMenuItemFields(tool, R.drawable.edit_menu_replace, "SELECT_MENU_PIP_REPLACE", "PIP lane", "Replacement");
        toolList.add(tool);

        // 上下翻转
        tool = new MenuItem();
        tool.setName(context.getResources().getString(R.string.cut_second_menu_upend));
        tool.setEventId(207117);
        tool.setDefaultIcon(R.drawable.edit_menu_upend);
        tool.setMenuCode("MENU_UPSIDE_DOWN");
        tool.setHaAssetType("PIP lane");
        // Upside down sets an action-menu label, not an edit-menu label, and starts the last
        // chain, which runs through opacity to voice change.
        tool.setHaActionMenu("Upside down");
        tool = EditorUtils.createItem(toolList, tool, 207115);

        // 透明度
        tool.setName(context.getResources().getString(R.string.cut_second_menu_opaqueness));
        FrameworkDrmFactory.setMenuItemFields(tool, R.drawable.edit_menu_alpha, "MENU_ALPHA", "PIP lane", "Opacity");
        tool = EditorUtils.createItem(toolList, tool, 201126);

        //音色调节
        tool.setName(context.getResources().getString(R.string.cut_second_menu_change_voice));
        tool.setDefaultIcon(R.drawable.edit_menu_change_voice);
        tool.setMenuCode("MENU_VOICE_CHANGE");
        // Voice change, the final entry, reuses the object returned for opacity and sets only its
        // name, icon and menu code.
        toolList.add(tool);

        // The caller owns this fresh mutable list.
        return toolList;
    }
}
