/*
 * Lists the menu operations as enum constants, each holding an icon drawable and an optional title
 * string resource, where 0 means none. Each constant's id is its ordinal, a few ids are
 * republished as int constants, and getAction turns an int back into a constant. getName resolves
 * the title through the shared context, or falls back to the constant's name.
 */
package com.huawei.videoeditor.editor.ui;

import com.huawei.videoeditor.R;
import android.content.Context;

import com.huawei.videoeditor.utils.ContextUtils;

/**
 * Menu operations
 */
public enum Action {

    /**
     * NONE, HEAD_TITLE, FOOT_TITLE and SURFACE pass 0, so they carry no icon and no title.
     */
    NONE(0),
    EDIT(R.drawable.crop_edit),
    OK(R.drawable.done),
    CANCEL(R.drawable.cancel),
    BACK(R.drawable.ic_keyboard_arrow_left_black_24dp),
    BACK_SPECIAL(R.drawable.ic_keyboard_arrow_left_black_36dp),
    SAVE(R.drawable.ic_save_material),
    SAVE_AND_OUT(R.drawable.ic_save_material),
    OUT(R.drawable.ic_reply_black_24dp),
    HEAD_TITLE(0),
    FOOT_TITLE(0),
    CROP(R.drawable.ic_crop_black_24dp, R.string.menu_crop),
    MUSIC(R.drawable.ic_music_note_black_24dp, R.string.menu_music),
    FILTER(R.drawable.ic_filter_black_24dp, R.string.menu_filter),
    LABEL(R.drawable.ic_label_black_24dp, R.string.menu_label),
    PREVIEW(R.drawable.ic_preview_black_24dp, R.string.menu_preview),
    PLAY(R.drawable.preview_play, R.string.menu_play),
    PAUSE(R.drawable.preview_pause, R.string.menu_pause),
    OPEN(R.drawable.open_close_full, R.string.open_full),
    CLOSE(R.drawable.restore, R.string.close_full),
    SURFACE(0);

    /**
     * These values are ordinals, so reordering or inserting constants changes them.
     */
    public static final int ACTION_ID_NONE = Action.NONE.ordinal();
    public static final int ACTION_ID_EDIT = Action.EDIT.ordinal();
    public static final int ACTION_ID_OK = Action.OK.ordinal();
    public static final int ACTION_ID_CANCEL = Action.CANCEL.ordinal();

    public static final int ACTION_ID_PREVIEW = Action.PREVIEW.ordinal();
    public static final int ACTION_ID_CROP = Action.CROP.ordinal();
    public static final int ACTION_ID_MUSIC = Action.MUSIC.ordinal();
    public static final int ACTION_ID_FILTER = Action.FILTER.ordinal();
    public static final int ACTION_ID_LABEL = Action.LABEL.ordinal();
    public static final int ACTION_ID_SAVE_AND_OUT = Action.SAVE_AND_OUT.ordinal();

    public static Action getAction(final int id) {
        // Out-of-range ids fall back to NONE: getAction(-1) and getAction(values().length) both
        // return NONE, while getAction(1) returns EDIT.
        return id < 0 || values().length <= id ? NONE : values()[id];
    }

    /**
     * Action ID (ordinal)
     */
    public final int id;

    /**
     * Icon resource
     */
    public final int iconResID;

    /**
     * Title resource
     */
    public final int textResID;

    Action(final int iconID) {
        this(iconID, 0);
    }

    Action(final int iconID, final int textId) {
        // ordinal() is already set when the constructor runs, so id matches the declaration
        // position.
        id = ordinal();
        iconResID = iconID;
        textResID = textId;
    }


    /**
     * Determine if two Action are the same
     *
     * @param value operation
     * @return true:same,false:different
     */
    public final boolean equalAction(final Action value) {
        // Null yields false; otherwise matching ids mean the same constant.
        return value != null && this.id == value.id;
    }


    /**
     * Get string resource name
     *
     * @return string resource name
     */
    public final String getName() {
        final Context context = ContextUtils.getContext();
        // A zero textResID falls back to the constant name, so PLAY gives its localized title but
        // SAVE gives "SAVE".
        return textResID != 0 ? context.getResources().getString(textResID) : name();
    }
}
