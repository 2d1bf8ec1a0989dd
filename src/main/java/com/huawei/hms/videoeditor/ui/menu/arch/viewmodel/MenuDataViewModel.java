/*
 * Builds menu trees from scratch on each call: getFirstMenuData returns seven first-level items,
 * each holding its second-level list, and getOperateMenuData returns five operate menus keyed by
 * the OPERATE_ codes. Three builders fill different fields: createFirst sets event id, name, code,
 * main menu analytics name and children, createOperate only code and children, and createItem
 * event id, name, icon, code and edit menu analytics name. Labels are read from the context's
 * resources at build time. The cover flag is the only state kept between calls.
 */
package com.huawei.hms.videoeditor.ui.menu.arch.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseViewModel;
import com.huawei.hms.videoeditor.ui.menu.arch.data.MenuItem;
import com.huawei.hms.videoeditor.ui.menu.arch.data.operator.AudioOperatorMenu;
import com.huawei.hms.videoeditor.ui.menu.arch.data.operator.PipOperatorMenu;
import com.huawei.hms.videoeditor.ui.menu.arch.data.operator.StickerOperatorMenu;
import com.huawei.hms.videoeditor.ui.menu.arch.data.operator.TextOperatorMenu;
import com.huawei.hms.videoeditor.ui.menu.arch.data.operator.TextTemplateOperatorMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The data of the editor's menus: the first-level menus (ids 101 to 107, in the order of
 * MenuClickViewModel.getMenuIndex) with their second-level items, the operate menus shown for a
 * selected asset (keyed by the menu code of the lane they edit), and whether the cover panel is open.
 */
public class MenuDataViewModel extends MenuBaseViewModel {
    /**
     * Used as the event ids of the first-level items.
     */
    public static final int MENU_ID_CUT = 101;

    public static final int MENU_ID_AUDIO = 102;

    public static final int MENU_ID_STICKER = 103;

    public static final int MENU_ID_TEXT = 104;

    public static final int MENU_ID_PIP = 105;

    public static final int MENU_ID_EFFECT = 106;

    public static final int MENU_ID_FILTER = 107;

    /**
     * OPERATE_PIP and OPERATE_AUDIO equal the codes of the pip and audio first-level items, and
     * OPERATE_TEXT and OPERATE_TEXT_TEMPLATE equal the codes of the first two text items; the
     * sticker first-level code is MENU_ADD_STICKER, which differs from OPERATE_STICKER.
     */
    public static final String OPERATE_PIP = "MENU_PIP";

    public static final String OPERATE_AUDIO = "MENU_AUDIO";

    public static final String OPERATE_STICKER = "MENU_STICKER";

    public static final String OPERATE_TEXT = "MENU_NEW_TEXT";

    public static final String OPERATE_TEXT_TEMPLATE = "MENU_NEW_TEXT_TEMPLATE";

    /**
     * A plain field, not LiveData: no observer hears of a change, and readers see it only when
     * they next call isCover.
     */
    private boolean isCover = false;

    public MenuDataViewModel(@NonNull Application application, int activityHashcode) {
        super(application, activityHashcode);
    }

    public boolean isCover() {
        return isCover;
    }

    public void setCover(boolean cover) {
        isCover = cover;
    }

    /**
     * A new list on each call; labels are read from the context's resources.
     */
    public List<MenuItem> getFirstMenuData(Context context) {
        // Each child list is built on this call, so two calls never return the same item objects
        // from the builders in this class.
        List<MenuItem> firstMenus = new ArrayList<>();
        firstMenus.add(createFirst(context, MENU_ID_CUT, R.string.first_menu_cut, "MENU_CUT", "Clip",
            getCutMenuData(context)));
        firstMenus.add(createFirst(context, MENU_ID_AUDIO, R.string.first_menu_audio, OPERATE_AUDIO, "Audio",
            getAudioMenuData(context)));
        firstMenus.add(createFirst(context, MENU_ID_STICKER, R.string.first_menu_sticker, "MENU_ADD_STICKER",
            "Sticker", StickerOperatorMenu.getData(context)));
        firstMenus.add(createFirst(context, MENU_ID_TEXT, R.string.first_menu_text, "MENU_TEXT", "Text",
            getTextMenuData(context)));
        // The pip item's code is the same string as OPERATE_PIP, and its children come from
        // PipOperatorMenu, the builder the pip operate menu also uses.
        firstMenus.add(createFirst(context, MENU_ID_PIP, R.string.first_menu_pip, "MENU_PIP", "Pip",
            PipOperatorMenu.getData(context)));
        firstMenus.add(createFirst(context, MENU_ID_EFFECT, R.string.first_menu_special, "MENU_ADD_EFFECT",
            "Effect", getEffectMenuData(context)));
        firstMenus.add(createFirst(context, MENU_ID_FILTER, R.string.first_menu_filter, "MENU_FILTER", "Filter",
            getFilterMenuData(context)));
        return firstMenus;
    }

    /**
     * The operate menus, keyed by the code MenuFragment asks for when an asset of that kind is
     * selected.
     */
    public Map<String, MenuItem> getOperateMenuData(Context context) {
        // The five keys are distinct, so each put adds a menu; a HashMap does not keep insertion
        // order when iterated.
        Map<String, MenuItem> operateMap = new HashMap<>();
        // Operate items carry only code and children, so their event id reads 0, their name null
        // and their icon 0.
        operateMap.put(OPERATE_PIP, createOperate(OPERATE_PIP, PipOperatorMenu.getData(context)));
        operateMap.put(OPERATE_AUDIO, createOperate(OPERATE_AUDIO, AudioOperatorMenu.getData(context)));
        operateMap.put(OPERATE_STICKER, createOperate(OPERATE_STICKER, StickerOperatorMenu.getData(context)));
        operateMap.put(OPERATE_TEXT, createOperate(OPERATE_TEXT, TextOperatorMenu.getData(context)));
        operateMap.put(OPERATE_TEXT_TEMPLATE,
            createOperate(OPERATE_TEXT_TEMPLATE, TextTemplateOperatorMenu.getData(context)));
        return operateMap;
    }

    /**
     * Every code among split, delete, copy, mirror, rotate, upside down, detach and restore audio,
     * freeze and save image is a key in MenuClickDirectDelegate's map, which edits the clip at
     * once; the other codes here find no handler there. Many items pass 0 as event id, and image
     * duration, save image, ratio, background, beauty and face blocking pass 0 as icon.
     */
    private List<MenuItem> getCutMenuData(Context context) {
        List<MenuItem> items = new ArrayList<>();
        items.add(createItem(context, 101201, R.string.cut_second_menu_severing, R.drawable.edit_menu_division,
            "MENU_SPLIT", "Split"));
        items.add(createItem(context, 101204, R.string.cut_second_menu_speed_change,
            R.drawable.edit_menu_change_speed, "MENU_SPEED", "Variable speed"));
        items.add(createItem(context, 0, R.string.cut_second_menu_volume, R.drawable.edit_menu_volume,
            "MENU_VOLUME", "Volume"));
        items.add(createItem(context, 101205, R.string.cut_second_menu_animation, R.drawable.edit_menu_animation,
            "MENU_VIDEO_ANIM", "Animation"));
        items.add(createItem(context, 101206, R.string.cut_second_menu_delete, R.drawable.edit_menu_delete,
            "MENU_DELETE", "Delete"));
        items.add(createItem(context, 0, R.string.cut_second_menu_crop, R.drawable.edit_menu_crop, "MENU_CROP",
            "Crop"));
        items.add(createItem(context, 0, R.string.cut_second_menu_mask, R.drawable.edit_menu_mask, "MENU_MASK",
            "Mask"));
        items.add(createItem(context, 101231, R.string.img_duration, 0, "MENU_IMP_DURATION", "Image duration"));
        items.add(createItem(context, 101213, R.string.cut_second_menu_opaqueness, R.drawable.edit_menu_alpha,
            "MENU_ALPHA", "Opacity"));
        items.add(createItem(context, 0, R.string.cut_second_menu_color_cutout, R.drawable.edit_menu_color_cutout,
            "MENU_CUTOUT", "Chrominance cutout"));
        items.add(createItem(context, 0, R.string.cut_second_menu_replace, R.drawable.edit_menu_replace,
            "MENU_REPLACE", "Replacement"));
        items.add(createItem(context, 0, R.string.cut_second_menu_copy, R.drawable.edit_menu_copy, "MENU_COPY",
            "Copy"));
        items.add(createItem(context, 0, R.string.cut_second_menu_mirror, R.drawable.edit_menu_mirror,
            "MENU_MIRROR", "Mirroring"));
        items.add(createItem(context, 101224, R.string.cut_second_menu_rotate, R.drawable.menu_cut_rotation,
            "SELECT_MENU_EDIT_ROTATE", "Rotate"));
        items.add(createItem(context, 0, R.string.cut_second_menu_upend, R.drawable.edit_menu_upend,
            "MENU_UPSIDE_DOWN", "Upside down"));
        items.add(createItem(context, 0, R.string.cut_second_menu_change_voice, R.drawable.edit_menu_change_voice,
            "MENU_VOICE_CHANGE", "Voice change"));
        // Detach and restore share one icon and differ only by label and code.
        items.add(createItem(context, 0, R.string.original_separation, R.drawable.icon_original_separation,
            "MENU_ORIGINAL_SEPARATION", "Detach audio"));
        items.add(createItem(context, 0, R.string.original_vat, R.drawable.icon_original_separation,
            "MENU_ORIGINAL_VAT", "Restore audio"));
        // Freeze frame and AI fun share the same icon.
        items.add(createItem(context, 0, R.string.cut_second_menu_freeze, R.drawable.edit_menu_freeze_fun,
            "MENU_FREEZE", "Freeze frame"));
        items.add(createItem(context, 0, R.string.cut_second_menu_save_image, 0, "MENU_SAVE_IMAGE",
            "Single-frame export"));
        items.add(createItem(context, 0, R.string.cut_second_menu_ratio, 0, "MENU_ASPECT_RATIO", "Ratio"));
        items.add(createItem(context, 0, R.string.panels_background, 0, "MENU_BACKGROUND", "Background"));
        items.add(createItem(context, 101223, R.string.cut_second_menu_fun, R.drawable.edit_menu_freeze_fun,
            "MENU_AI_FUN", "AI fun"));
        items.add(createItem(context, 101229, R.string.cut_second_menu_beautify, 0, "MENU_BEAUTY", "Beauty"));
        items.add(createItem(context, 101230, R.string.cut_second_menu_prevent_judder,
            R.drawable.edit_menu_prevent_judder, "MENU_STABILIZATION", "Stabilization"));
        items.add(createItem(context, 101222, R.string.cut_second_menu_block_face, 0, "MENU_BLOCK_FACE",
            "Face blocking"));
        items.add(createItem(context, 101225, R.string.cut_second_menu_segmentation,
            R.drawable.edit_menu_segmentation, "MENU_SEGMENTATION", "Segmentation"));
        items.add(createItem(context, 101220, R.string.cut_second_menu_human_tracking,
            R.drawable.edit_menu_human_tracking, "MENU_HUMAN_TRACKING", "Human tracking"));
        return items;
    }

    private List<MenuItem> getAudioMenuData(Context context) {
        List<MenuItem> items = new ArrayList<>();
        // All four audio items pass 0 for both event id and icon.
        items.add(createItem(context, 0, R.string.menu_music, 0, "MENU_MUSIC_MANY", "Music"));
        items.add(createItem(context, 0, R.string.audio_second_menu_sound_effects, 0, "MENU_SOUND_EFFECTS",
            "Sound effects"));
        items.add(createItem(context, 0, R.string.audio_second_menu_extract, 0, "MENU_EXTRACT_MUSIC",
            "Extract music"));
        items.add(createItem(context, 0, R.string.audio_second_menu_record, 0, "MENU2_AUDIO", "Record"));
        return items;
    }

    private List<MenuItem> getTextMenuData(Context context) {
        List<MenuItem> items = new ArrayList<>();
        items.add(createItem(context, 0, R.string.first_menu_text, R.drawable.edit_menu_text, "MENU_NEW_TEXT",
            "New text"));
        items.add(createItem(context, 0, R.string.menu_label, R.drawable.edit_menu_text_module,
            "MENU_NEW_TEXT_TEMPLATE", "Text template"));
        items.add(createItem(context, 0, R.string.text_second_menu_caption_recognition, R.drawable.edit_menu_read,
            "MENU_IDENTIFY_SUBITLES", "Auto captions"));
        // AI dubbing is the only text item with a non-zero event id.
        items.add(createItem(context, 205108, R.string.text_second_menu_ai_dubbing, R.drawable.edit_menu_read_mini,
            "MENU_AI_DUBBING", "AI dubbing"));
        return items;
    }

    private List<MenuItem> getEffectMenuData(Context context) {
        List<MenuItem> items = new ArrayList<>();
        // Both effect items pass 0 for event id and icon, and the first reuses the first-level
        // effect label.
        items.add(createItem(context, 0, R.string.first_menu_special, 0, "MENU_EFFECT", "New effect"));
        items.add(createItem(context, 0, R.string.effect_second_menu_object, 0, "MENU_EFFECT_OBJECT", "Effect object"));
        return items;
    }

    private List<MenuItem> getFilterMenuData(Context context) {
        List<MenuItem> items = new ArrayList<>();
        items.add(createItem(context, 107201, R.string.menu_filter, R.drawable.edit_menu_filter, "MENU_ADD_FILTER",
            "New filter"));
        items.add(createItem(context, 107202, R.string.filter_second_menu_adjust, R.drawable.edit_menu_adjust, "MENU_ADJUST",
            "New adjustment"));
        // The exclusive filter reuses the new filter's icon and has no event id.
        items.add(createItem(context, 0, R.string.filter_second_menu_add_exclusive, R.drawable.edit_menu_filter,
            "MENU_AI_FILTER", "Exclusive filter"));
        return items;
    }

    private static MenuItem createFirst(Context context, int id, int nameRes, String code, String haMainMenu,
        List<MenuItem> child) {
        MenuItem item = new MenuItem();
        item.setEventId(id);
        // Resources.getString throws NotFoundException for an id the resources do not hold.
        item.setName(context.getResources().getString(nameRes));
        item.setMenuCode(code);
        item.setHaMainMenu(haMainMenu);
        // The child list is stored as given, not copied.
        item.setChild(child);
        return item;
    }

    private static MenuItem createOperate(String code, List<MenuItem> child) {
        MenuItem item = new MenuItem();
        item.setMenuCode(code);
        item.setChild(child);
        return item;
    }

    /**
     * haMainMenu stays null on second-level items, since only haEditMenu is set here.
     */
    private static MenuItem createItem(Context context, int eventId, int nameRes, int icon, String code,
        String haEditMenu) {
        MenuItem item = new MenuItem();
        item.setEventId(eventId);
        item.setName(context.getResources().getString(nameRes));
        item.setDefaultIcon(icon);
        item.setMenuCode(code);
        item.setHaEditMenu(haEditMenu);
        return item;
    }
}
