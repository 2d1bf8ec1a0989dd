/*
 * Maps numeric history action IDs to pairs of string resource IDs and turns them into the
 * localized message for an undo or a redo of that action. One lazily created instance holds a
 * HashMap that stays empty until init fills it, either directly or by handing the map and a key to
 * FrameworkDrmFactory.putToastData. getActionToastString then reads that map through a Context's
 * Resources, and clear empties it again. Callers must run init before any lookup, and after clear
 * every lookup yields an empty string until init runs again.
 */
package com.huawei.hms.videoeditor.ui.common.history;

import android.content.Context;
import android.content.res.Resources;

import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no state besides the shared map, so every caller of getInstance sees the same entries and
 * the effect of the latest init or clear.
 */
public class HistoryToastUtils {
    /**
     * Log tag for the start and timing messages that init writes.
     */
    private static final String TAG = "HistoryToastUtils";

    /**
     * Keyed by the action ID, autoboxed from int, with the undo/redo resource pair as the value; a
     * later put with an existing key replaces that entry rather than adding a second one.
     */
    private final Map<Integer, HistoryToastData> toastStringMap = new HashMap<>();

    /**
     * Private so that the one instance built in Inner is the only one; nothing needs setting up
     * here because the map comes from its field initializer.
     */
    private HistoryToastUtils() {

    }

    /**
     * Returns the same object on every call; the first read of Inner.INSTANCE triggers Inner's
     * class initialization, which the JVM runs once with thread-safe publication, so the instance
     * is built lazily without explicit locking.
     */
    public static HistoryToastUtils getInstance() {
        return Inner.INSTANCE;
    }

    /**
     * Holder class whose static field is not initialized until the class is first used; because
     * INSTANCE is private, only code inside HistoryToastUtils can read it, and getInstance is
     * where that happens.
     */
    public static class Inner {
        private static final HistoryToastUtils INSTANCE = new HistoryToastUtils();

        /**
         * Keeps the holder itself from being instantiated; it exists only to carry its static
         * field.
         */
        private Inner() { }
    }

    /**
     * Returns the text for undoing (isUndo true) or redoing (isUndo false) the given action, or an
     * empty string when the text cannot be resolved. For example, after init, a call with true and
     * 1001 finds the add-sticker pair and returns the context's string for
     * R.string.action_undo_add_sticker, while false returns the string for
     * R.string.action_restore_add_sticker.
     */
    public String getActionToastString(boolean isUndo, int actionId, Context context) {
        // Without a Context there are no Resources to read from, so the method returns empty
        // instead of failing.
        if (context == null) {
            return "";
        }
        // A missing key yields null here; this covers every key before init has run and after
        // clear.
        HistoryToastData data = toastStringMap.get(actionId);
        if (data == null) {
            return "";
        }
        // The strings are resolved at call time, so the text follows the passed context's current
        // locale and configuration; Resources.getString throws Resources.NotFoundException if a
        // stored ID is not a string resource.
        Resources resources = context.getResources();
        return isUndo
                ? resources.getString(data.getUndoString())
                : resources.getString(data.getRedoString());
    }

    /**
     * Fills the table and must run before getActionToastString can return anything other than an
     * empty string. If it is called again, the direct puts replace the existing entries under the
     * same keys instead of duplicating them.
     */
    public void init(){
        SmartLog.i(TAG, "init start");
        // Wall-clock start time, used only for the cost message logged at the end.
        long start = System.currentTimeMillis();
        // Direct puts such as this one pass the undo resource first and the restore resource
        // second; getActionToastString reads them back through getUndoString and getRedoString.
        toastStringMap.put(1001, new HistoryToastData(R.string.action_undo_add_sticker, R.string.action_restore_add_sticker));
        toastStringMap.put(1002, new HistoryToastData(R.string.action_undo_add_video, R.string.action_restore_add_video));
        // Key 10058 sits among the early add actions even though its number is larger; HashMap
        // lookups do not depend on insertion order, so where a line is placed has no effect on the
        // result.
        toastStringMap.put(10058, new HistoryToastData(R.string.action_undo_add_image, R.string.action_restore_add_image));
        toastStringMap.put(1003, new HistoryToastData(R.string.action_undo_add_music, R.string.action_restore_add_music));
        toastStringMap.put(1004, new HistoryToastData(R.string.action_undo_add_outro, R.string.action_restore_add_outro));
        toastStringMap.put(1005, new HistoryToastData(R.string.action_undo_move, R.string.action_restore_move));
        toastStringMap.put(1006, new HistoryToastData(R.string.action_undo_change_speed, R.string.action_restore_change_speed));
        toastStringMap.put(1007, new HistoryToastData(R.string.action_undo_modify_gradual_speed, R.string.action_restore_modify_gradual_speed));
        toastStringMap.put(1008, new HistoryToastData(R.string.action_undo_modify_video_speed, R.string.action_restore_modify_video_speed));
        toastStringMap.put(1009, new HistoryToastData(R.string.action_undo_modify_volume, R.string.action_restore_modify_volume));
        toastStringMap.put(10010, new HistoryToastData(R.string.action_undo_copy, R.string.action_restore_copy));
        // Key 20032 is registered by passing the copy strings, the map and the key to
        // FrameworkDrmFactory.putToastData rather than by a direct put; whatever that call stores
        // under 20032 is what a lookup of 20032 returns.
        FrameworkDrmFactory.putToastData(R.string.action_undo_copy, R.string.action_restore_copy, toastStringMap, 20032);

        toastStringMap.put(10011, new HistoryToastData(R.string.action_undo_crop, R.string.action_restore_crop));
        // The crop strings are handed over again for keys 10024 and 20039, so several action IDs
        // can end up sharing one message pair.
        FrameworkDrmFactory.putToastData(R.string.action_undo_crop, R.string.action_restore_crop, toastStringMap, 10024);
        FrameworkDrmFactory.putToastData(R.string.action_undo_crop, R.string.action_restore_crop, toastStringMap, 20039);
        toastStringMap.put(10012, new HistoryToastData(R.string.action_undo_delete, R.string.action_restore_delete));
        // Delete follows the same pattern, with 10012 put directly and 40072 passed to
        // putToastData.
        FrameworkDrmFactory.putToastData(R.string.action_undo_delete, R.string.action_restore_delete, toastStringMap, 40072);
        toastStringMap.put(10013, new HistoryToastData(R.string.action_undo_freeze, R.string.action_restore_freeze));
        toastStringMap.put(10014, new HistoryToastData(R.string.action_undo_mirror_horizontally, R.string.action_restore_mirror_horizontally));
        toastStringMap.put(10015, new HistoryToastData(R.string.action_undo_drag, R.string.action_restore_drag));
        // Drag uses 10015 directly and 20035 through the factory call.
        FrameworkDrmFactory.putToastData(R.string.action_undo_drag, R.string.action_restore_drag, toastStringMap, 20035);
        toastStringMap.put(10016, new HistoryToastData(R.string.action_undo_soundtrack_settings, R.string.action_restore_soundtrack_settings));
        toastStringMap.put(10017, new HistoryToastData(R.string.action_undo_transparency, R.string.action_restore_transparency));

        toastStringMap.put(10018, new HistoryToastData(R.string.action_undo_delete_outro, R.string.action_restore_delete_outro));
        toastStringMap.put(10019, new HistoryToastData(R.string.action_undo_clip_order, R.string.action_restore_clip_order));
        toastStringMap.put(10020, new HistoryToastData(R.string.action_undo_split_audio, R.string.action_restore_split_audio));
        toastStringMap.put(10021, new HistoryToastData(R.string.action_undo_split_sticker, R.string.action_restore_split_sticker));
        toastStringMap.put(10022, new HistoryToastData(R.string.action_undo_split_video, R.string.action_restore_split_video));
        // The split-text key 20077 is grouped with the other split actions even though it is
        // outside their number range.
        toastStringMap.put(20077, new HistoryToastData(R.string.action_undo_split_text, R.string.action_restore_split_text));

        toastStringMap.put(10023, new HistoryToastData(R.string.action_undo_switch, R.string.action_restore_switch));
        toastStringMap.put(10025, new HistoryToastData(R.string.action_undo_mirror_vertically, R.string.action_restore_mirror_vertically));
        toastStringMap.put(10026, new HistoryToastData(R.string.action_undo_edit_text, R.string.action_restore_edit_text));
        toastStringMap.put(20027, new HistoryToastData(R.string.action_undo_add_animation, R.string.action_restore_add_animation));
        toastStringMap.put(20028, new HistoryToastData(R.string.action_undo_add_effect, R.string.action_restore_add_effect));
        // Keys 20029 and 20030 are passed the same add-effect pair that 20028 receives directly.
        FrameworkDrmFactory.putToastData(R.string.action_undo_add_effect, R.string.action_restore_add_effect, toastStringMap, 20029);
        FrameworkDrmFactory.putToastData(R.string.action_undo_add_effect, R.string.action_restore_add_effect, toastStringMap, 20030);
        toastStringMap.put(20070, new HistoryToastData(R.string.action_undo_add_filter, R.string.action_restore_add_filter));
        FrameworkDrmFactory.putToastData(R.string.action_undo_add_filter, R.string.action_restore_add_filter, toastStringMap, 20072);
        toastStringMap.put(20071, new HistoryToastData(R.string.action_undo_add_adjust, R.string.action_restore_add_adjust));
        // The resource names here are worded differently (action_add_mask_undo rather than
        // action_undo_...), but only the argument position decides which string is shown for an
        // undo and which for a redo.
        toastStringMap.put(20073, new HistoryToastData(R.string.action_add_mask_undo, R.string.action_restore_mask_redo));
        toastStringMap.put(20074, new HistoryToastData(R.string.action_undo_chroma_key, R.string.action_restore_chroma_key));
        toastStringMap.put(20031, new HistoryToastData(R.string.action_undo_add_transition, R.string.action_restore_add_transition));

        // Key 70003 falls outside the 20000s around it; no method here checks a key's range, so
        // any int can serve as an action ID.
        toastStringMap.put(70003, new HistoryToastData(R.string.action_undo_add_text, R.string.action_restore_add_text));
        toastStringMap.put(20033, new HistoryToastData(R.string.action_undo_delete_effect, R.string.action_restore_delete_effect));
        toastStringMap.put(20075, new HistoryToastData(R.string.action_delete_filter_undo, R.string.action_restore_delete_filter));
        toastStringMap.put(20076, new HistoryToastData(R.string.action_delete_adjust_undo, R.string.action_restore_delete_adjust));
        toastStringMap.put(20034, new HistoryToastData(R.string.action_undo_edit_mask, R.string.action_restore_edit_mask));
        toastStringMap.put(20036, new HistoryToastData(R.string.action_undo_delete_transition, R.string.action_restore_delete_transition));
        toastStringMap.put(20037, new HistoryToastData(R.string.action_undo_reverse, R.string.action_restore_reverse));
        toastStringMap.put(20038, new HistoryToastData(R.string.action_undo_apply_to_object, R.string.action_restore_apply_to_object));

        toastStringMap.put(30040, new HistoryToastData(R.string.action_undo_set_canvas, R.string.action_restore_set_canvas));
        toastStringMap.put(30041, new HistoryToastData(R.string.action_undo_blend, R.string.action_restore_blend));
        toastStringMap.put(30042, new HistoryToastData(R.string.action_undo_canvas_aspect_ratio, R.string.action_restore_canvas_aspect_ratio));
        toastStringMap.put(30043, new HistoryToastData(R.string.action_undo_replace_asset, R.string.action_restore_replace_asset));

        toastStringMap.put(40044, new HistoryToastData(R.string.action_undo_add_keyframe, R.string.action_restore_add_keyframe));
        toastStringMap.put(50045, new HistoryToastData(R.string.action_undo_cover_settings, R.string.action_restore_cover_settings));

        toastStringMap.put(20046, new HistoryToastData(R.string.action_undo_order, R.string.action_restore_order));
        toastStringMap.put(10048, new HistoryToastData(R.string.action_undo_add_point, R.string.action_restore_add_point));
        toastStringMap.put(10053, new HistoryToastData(R.string.action_undo_auto_mark, R.string.action_restore_auto_mark));
        // Auto mark covers 10053 directly and 10055 through putToastData; the point-deletion pair
        // below covers 10049 directly plus 10054 and 10056.
        FrameworkDrmFactory.putToastData(R.string.action_undo_auto_mark, R.string.action_restore_auto_mark, toastStringMap, 10055);
        toastStringMap.put(10049, new HistoryToastData(R.string.action_undo_delete_point, R.string.action_restore_delete_point));
        FrameworkDrmFactory.putToastData(R.string.action_undo_delete_point, R.string.action_restore_delete_point, toastStringMap, 10054);
        FrameworkDrmFactory.putToastData(R.string.action_undo_delete_point, R.string.action_restore_delete_point, toastStringMap, 10056);
        toastStringMap.put(10057, new HistoryToastData(R.string.action_undo_clear_all_points, R.string.action_restore_clear_all_points));
        toastStringMap.put(20047, new HistoryToastData(R.string.action_undo_replace, R.string.action_restore_replace));
        // Replace is put directly as 20047, and 10050 and 10052 are passed to the factory call
        // with the same pair.
        FrameworkDrmFactory.putToastData(R.string.action_undo_replace, R.string.action_restore_replace, toastStringMap, 10050);
        FrameworkDrmFactory.putToastData(R.string.action_undo_replace, R.string.action_restore_replace, toastStringMap, 10052);

        toastStringMap.put(10051, new HistoryToastData(R.string.action_undo_fade_in_and_out, R.string.action_restore_fade_in_and_out));
        toastStringMap.put(60053, new HistoryToastData(R.string.action_undo_add_face_masking, R.string.action_restore_add_face_masking));
        toastStringMap.put(60054, new HistoryToastData(R.string.action_undo_clear_face_masking, R.string.action_restore_clear_face_masking));

        toastStringMap.put(20056, new HistoryToastData(R.string.action_undo_delete_intro_anim, R.string.action_restore_delete_intro_anim));
        toastStringMap.put(20057, new HistoryToastData(R.string.action_undo_delete_outro_anim, R.string.action_restore_delete_outro_anim));
        toastStringMap.put(20058, new HistoryToastData(R.string.action_undo_delete_loop_anim, R.string.action_restore_delete_loop_anim));
        toastStringMap.put(20059, new HistoryToastData(R.string.action_undo_delete_combine_anim, R.string.action_restore_delete_combine_anim));
        toastStringMap.put(20060, new HistoryToastData(R.string.action_undo_set_intro_anim_duration, R.string.action_restore_set_intro_anim_duration));
        toastStringMap.put(20061, new HistoryToastData(R.string.action_undo_set_outro_anim_duration, R.string.action_restore_set_outro_anim_duration));
        toastStringMap.put(20062, new HistoryToastData(R.string.action_undo_set_loop_anim_duration, R.string.action_restore_set_loop_anim_duration));
        toastStringMap.put(20063, new HistoryToastData(R.string.action_undo_set_combine_anim_duration, R.string.action_restore_set_combine_anim_duration));
        toastStringMap.put(20064, new HistoryToastData(R.string.action_undo_add_in_anim, R.string.action_restore_add_in_anim));
        toastStringMap.put(20065, new HistoryToastData(R.string.action_undo_add_out_anim, R.string.action_restore_add_out_anim));
        toastStringMap.put(20066, new HistoryToastData(R.string.action_add_cycle_anim_undo, R.string.action_restore_add_cycle_anim));
        toastStringMap.put(20067, new HistoryToastData(R.string.action_add_combine_anim_undo, R.string.action_restore_add_combine_anim));

        toastStringMap.put(20068, new HistoryToastData(R.string.action_undo_add_filter_adjust, R.string.action_restore_filter_adjust));
        // The filter-adjust pair is passed again for 20069, next to the direct entry for 20068.
        FrameworkDrmFactory.putToastData(R.string.action_undo_add_filter_adjust, R.string.action_restore_filter_adjust, toastStringMap, 20069);
        toastStringMap.put(60073, new HistoryToastData(R.string.action_undo_motion_photo, R.string.action_restore_motion_photo));
        FrameworkDrmFactory.putToastData(R.string.action_restore_motion_photo, R.string.action_undo_motion_photo, toastStringMap, 60074);
        // Here the direct put uses the higher ID, 70005, and putToastData the lower one, 70004;
        // which key is put directly is not tied to numeric order.
        toastStringMap.put(70005, new HistoryToastData(R.string.action_undo_face_smile, R.string.action_restore_face_smile));
        FrameworkDrmFactory.putToastData(R.string.action_undo_face_smile, R.string.action_restore_face_smile, toastStringMap, 70004);
        toastStringMap.put(60088, new HistoryToastData(R.string.action_undo_stereo_album, R.string.action_restore_stereo_album));
        FrameworkDrmFactory.putToastData(R.string.action_undo_stereo_album, R.string.action_restore_stereo_album, toastStringMap, 60087);

        toastStringMap.put(60075, new HistoryToastData(R.string.action_undo_ai_remove, R.string.action_restore_ai_remove));
        toastStringMap.put(60076, new HistoryToastData(R.string.action_undo_reset_ai_remove, R.string.action_restore_reset_ai_remove));
        toastStringMap.put(60077, new HistoryToastData(R.string.action_undo_human_tracking, R.string.action_restore_human_tracking));
        toastStringMap.put(60078, new HistoryToastData(R.string.action_undo_reset_tracking, R.string.action_restore_reset_tracking));
        toastStringMap.put(60079, new HistoryToastData(R.string.dynamic_ghost_undo, R.string.action_restore_dynamic_ghost));
        FrameworkDrmFactory.putToastData(R.string.action_restore_dynamic_ghost, R.string.dynamic_ghost_undo, toastStringMap, 60080);

        toastStringMap.put(60081, new HistoryToastData(R.string.action_undo_caption_recognize, R.string.action_restore_caption_recognize));
        // Caption recognition and batch recognition each pair one direct key with one
        // factory-registered key, 60082 and 60083.
        FrameworkDrmFactory.putToastData(R.string.action_undo_caption_recognize, R.string.action_restore_caption_recognize, toastStringMap, 60082);
        toastStringMap.put(60084, new HistoryToastData(R.string.action_undo_batch_recognize, R.string.action_restore_batch_recognize));
        FrameworkDrmFactory.putToastData(R.string.action_undo_batch_recognize, R.string.action_restore_batch_recognize, toastStringMap, 60083);

        toastStringMap.put(60085, new HistoryToastData(R.string.action_undo_segmentation, R.string.action_restore_segmentation));
        // Segmentation follows the same pairing, adding 60086 beside 60085.
        FrameworkDrmFactory.putToastData(R.string.action_undo_segmentation, R.string.action_restore_segmentation, toastStringMap, 60086);

        // From here to the end of the method every entry is a direct put.
        toastStringMap.put(70001, new HistoryToastData(R.string.action_undo_add_text_audio, R.string.action_restore_add_text_audio));
        toastStringMap.put(70002, new HistoryToastData(R.string.action_undo_overwriting, R.string.action_restore_overwriting));
        // The second argument here is a redo-named resource rather than a restore-named one; its
        // position alone makes it the text shown for a redo.
        toastStringMap.put(10059, new HistoryToastData(R.string.action_undo_separate, R.string.action_redo_separate));
        toastStringMap.put(10060, new HistoryToastData(R.string.action_undo_restore, R.string.action_redo_restore));
        toastStringMap.put(10061, new HistoryToastData(R.string.action_undo_change_voice, R.string.action_restore_change_voice));

        toastStringMap.put(70006, new HistoryToastData(R.string.action_undo_applyAll, R.string.action_redo_applyAll));
        toastStringMap.put(70007, new HistoryToastData(R.string.action_undo_remove, R.string.action_redo_remove));
        toastStringMap.put(70008, new HistoryToastData(R.string.action_undo_reset, R.string.action_redo_reset));
        toastStringMap.put(70009, new HistoryToastData(R.string.action_redo_remove, R.string.action_redo_default_beautify));
        toastStringMap.put(70021, new HistoryToastData(R.string.action_remove_judder, R.string.action_remove_judder));
        toastStringMap.put(70010, new HistoryToastData(R.string.action_undo_oil_painting, R.string.action_restore_oil_painting));
        toastStringMap.put(10062, new HistoryToastData(R.string.action_undo_img_duration, R.string.action_redo_img_duration));
        toastStringMap.put(10063, new HistoryToastData(R.string.action_undo_img_duration_all, R.string.action_redo_img_duration_all));
        // Elapsed wall-clock milliseconds since start, logged as the cost of building the table;
        // currentTimeMillis can jump when the system clock changes, so the figure is approximate.
        long end = System.currentTimeMillis();
        SmartLog.i(TAG, "cost:" + (end - start) + "ms");
    }

    /**
     * Empties the shared map, so every later lookup returns an empty string until init runs again;
     * the singleton itself stays in place.
     */
    public void clear() {
        toastStringMap.clear();
    }
}
