/*
 * Collects the analytics vocabulary of the editor as public string constants: readable event names
 * and digit-string event IDs, often declared as a pair whose identifiers share a prefix, with the
 * ID's digits repeated as the identifier suffix. Beside the constants sit three pieces of
 * process-wide static state: a user tracking id stored through setTrackUid, an application Context
 * that callers assign directly, and a device ID that getInDeviceID creates lazily and caches.
 * getInDeviceID persists that ID in a private SharedPreferences file only if context was assigned
 * before its first call; otherwise it keeps a random UUID in memory for the rest of the process.
 * The class cannot be instantiated, so all of its members are static.
 */
package com.huawei.videoeditor.ha.datainfo;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;

import java.util.UUID;

/**
 * Used for acquiring track name and track ID
 */
public class TrackField {
    /**
     * application open
     */
    public static final String START = "start_app";

    /**
     * The entrance where the user comes from
     */
    public static final String TRACK_ENTRANCE = "0";

    /**
     * Fine tune proportional selection
     */
    public static final String PROPORTION_SELECT = "PROPORTION_SELECT";

    /**
     * video edit track name
     */
    public static final String TRACK_200900000100 = "200900000100";

    /**
     * video_editor_page_import_success
     */
    public static final String IMPORT_MEDIA = "IMPORT_MEDIA";

    /**
     * video_editor_page_one_key_success
     */
    public static final String ONE_KEY_MEDIA = "ONE_KEY_MEDIA";

    /**
     * video_editor_page_import_success_append
     */
    public static final String APPEND_MEDIA = "APPEND_MEDIA";

    /**
     * video_editor_page_create_pln_import_success
     */
    public static final String APPEND_PIP_MEIDA = "APPEND_PIP_MEIDA";

    /**
     * video_editor_page_export
     */
    public static final String EXPORT = "export";

    /**
     * video_editor_page_share
     */
    public static final String EXPORT_SUCESS = "export";

    /**
     * export cancel
     */
    public static final String EXPORT_CANCEL = "export_cancel";

    /**
     * video_editor_page_export_fail
     */
    public static final String EXPORT_FAIL = "export";

    /**
     * video_editor_page_split
     */
    public static final String CLIP = "CLIP";

    /**
     * video_editor_page_material_creation_import_click
     */
    public static final String CREATOR_CENTER_UP_VIDEO = "CREATOR_CENTER_UPLOAD_VIDEO";

    /**
     * Upload-picture counterpart of CREATOR_CENTER_UP_VIDEO. Both identifiers shorten the word to
     * UP while both values spell UPLOAD in full, so code that matches received strings has to use
     * the value, not the identifier.
     */
    public static final String CREATOR_CENTER_UP_PIC = "CREATOR_CENTER_UPLOAD_PIC";

    /**
     * 视频裁剪
     */
    public static final String CLIP_START = "START_CLIP";

    /**
     * 片尾制作
     */
    public static final String CLIP_ADDCREDITS = "CLIP_ADDCREDITS";

    /**
     * 重新编辑片尾文本
     */
    public static final String CLIP_ADDCREDITS_EDITTEXT = "CLIP_ADDCREDITS_EDITTEXT";

    /**
     * 转场追踪
     */
    public static final String TRANSITION_TRACK = "Transition Column";

    /**
     * 变速追踪
     */
    public static final String SPEED_TRACK = "speed_track";

    /**
     * 画面追踪
     */
    public static final String CUVER_TRACK = "Cuver Speed";

    /**
     * 素材追踪
     */
    public static final String EFFECT_TRACK = "Effect Column";

    /**
     * 滤镜追踪
     */
    public static final String FILTER_TRACK = "Filter Column";

    /**
     * 画中画追踪
     */
    public static final String CANVAS_TRACK = "Canvas Column";

    /**
     * 贴纸追踪
     */
    public static final String STICKER_TRACK = "Sticker Column";

    /**
     * 遮罩追踪
     */
    public static final String MASK_TRACK = "Masking Column";

    /**
     * 音乐追踪
     */
    public static final String AUDIO_TRACK = "Audio Music";

    /**
     * 贴纸动画追踪
     */
    public static final String ANIMATION_TRACK = "Sticker Animation";

    /**
     * Text Template追踪
     */
    public static final String TEMPLATE_TRACK = "Text Template";

    /**
     * Text Bubble追踪
     */
    public static final String BUBBLE_TRACK = "Text Bubble";

    /**
     * Animations追踪
     */
    public static final String ANIMATION_TEXT_TRACK = "Text Animation";

    /**
     * Text Flower追踪
     */
    public static final String FLOWER_TRACK = "Text Flower";

    /**
     * Text Font追踪
     */
    public static final String FONT_TRACK = "Text Font";

    /**
     * mini movie restart
     */
    public static final String MINI_MOVIE_RESTART = "MINI_MOVIE_RESTART";

    /**
     * video animation 追踪
     */
    public static final String VIDEO_TRACK = "Video Animation";

    private static final String OUT_DEVICE_ID = "out_device_id";

    /**
     * 混剪一键生成
     */
    public static final String A_KEY_DONE = "a_key_export";

    /**
     * 登出
     */
    public static final String EXIT = "exit_app";

    /**
     * MY页
     */
    public static final String MY = "MY";

    /**
     * MY-*页
     */
    public static final String MY_MY_ASSET = "MY_my_asset";

    /**
     * my_me-*页 MyLike
     */
    public static final String MY_LIKE = "MY_like";

    /**
     * my_me-中like-Like-*页
     */
    public static final String MY_LIKE_TEMPLATE = "MY_LIKE_TEMPLATE";

    /**
     * my_me 中云空间
     */
    public static final String MY_MY_CLOUD_SPACE = "MY_my_cloud_space";

    /**
     * my-message button click
     */
    public static final String MY_MESSAGE = "MY_MESSAGE";

    /**
     * my-message-like click
     */
    public static final String MY_MESSAGE_LIKE = "MY_MESSAGE_LIKE";

    /**
     *  my-message-official message click
     */
    public static final String MY_MESSAGE_OFFICIAL = "MY_MESSAGE_OFFICIAL";

    /**
     * beautify column adjust
     */
    public static final String BEAUTY_TIMELINE_ADJUST = "beauty_adjust";

    /**
     * adjust slider movement is by adjusting the slider the user has
     * selected the beautify degree of human face
     */
    public static final String BEAUTY_TIMELINE_ADJUST_300101229022 = "300101229022";

    /**
     * beautify column Reset
     */
    public static final String BEAUTY_TIMELINE_RESET = "beauty_reset";

    /**
     * beautify column has reset all the adjustments
     */
    public static final String BEAUTY_TIMELINE_RESET_300101229025 = "300101229025";

    /**
     * beautify column Apply all
     */
    public static final String BEAUTY_TIMELINE_APPLY_ALL = "beauty_apply_all";

    /**
     * beautify column has imported the beautify effects to all the other faces
     */
    public static final String BEAUTY_TIMELINE_APPLY_ALL_300101229023 = "300101229023";

    /**
     * <html>
     *   <ul>
     *     <li>beautify column Cancel</li>
     *   </ul>
     * </html>
     */
    public static final String BEAUTY_TIMELINE_CANCEL = "beauty_cancel";

    /**
     * <html>
     *   <ul>
     *     <li>beautify column has not saved the latest changes and tap "cancel"</li>
     *   </ul>
     * </html>
     */
    public static final String BEAUTY_TIMELINE_CANCEL_300101229024 = "300101229024";

    /**
     * <html>
     *   <ul>
     *     <li>beautify column Exit</li>
     *   </ul>
     * </html>
     */
    public static final String BEAUTY_TIMELINE_EXIT = "beauty_exit";

    /**
     * <html>
     *   <ul>
     *     <li>beautify column has saved the beautify effects and tap"save"</li>
     *   </ul>
     * </html>
     */
    public static final String BEAUTY_TIMELINE_EXIT_300101229026 = "300101229026";

    /**
     * <html>
     *   <ul>
     *     <li>beautify column start</li>
     *   </ul>
     * </html>
     */
    public static final String BEAUTY_TIMELINE_START = "beauty_start";

    /**
     * <html>
     *   <ul>
     *     <li>beautify column has successfully added beautify effects and tap"save"</li>
     *   </ul>
     * </html>
     */
    public static final String BEAUTY_TIMELINE_START_300101229021 = "300101229021";

    /**
     * <html>
     *   <ul>
     *     <li> clip beautify column adjust</li>
     *   </ul>
     * </html>
     */
    public static final String CLIP_BEAUTY_TIMELINE_ADJUST = "Clip_beauty_adjust";

    /**
     * <html>
     *   <ul>
     *     <li> clip beautify column adjust 滑块移动，即用户已调节过面部的美型程度</li>
     *   </ul>
     * </html>
     */
    public static final String CLIP_BEAUTY_TIMELINE_ADJUST_300201129022 = "300201129022";

    /**
     * <html>
     *   <ul>
     *     <li> clip beautify column apply to all</li>
     *   </ul>
     * </html>
     */
    public static final String CLIP_BEAUTY_TIMELINE_APPLY_ALL = "Clip_beauty_apply_all";

    /**
     * <html>
     *   <ul>
     *     <li> clip beautify column apply to all</li>
     *   </ul>
     * </html>
     */
    public static final String CLIP_BEAUTY_TIMELINE_APPLY_ALL_300201129023 = "300201129023";

    /**
     * <html>
     *   <ul>
     *     <li> clip beautify column cancel</li>
     *   </ul>
     * </html>
     */
    public static final String CLIP_BEAUTY_TIMELINE_CANCEL = "Clip_beauty_cancel";

    /**
     * <html>
     *   <ul>
     *     <li> clip beautify column 点击cancel时用户未保存最新调节的美型程度</li>
     *   </ul>
     * </html>
     */
    public static final String CLIP_BEAUTY_TIMELINE_CANCEL_300201129024 = "300201129024";

    /**
     * <html>
     *   <ul>
     *     <li> clip beautify column exit</li>
     *   </ul>
     * </html>
     */
    public static final String CLIP_BEAUTY_TIMELINE_EXIT = "Clip_beauty_exit";

    /**
     * <html>
     *   <ul>
     *     <li> clip beautify column 点击save时用户已保存美型</li>
     *   </ul>
     * </html>
     */
    public static final String CLIP_BEAUTY_TIMELINE_EXIT_300201129026 = "300201129026";

    /**
     * <html>
     *   <ul>
     *     <li> clip beautify column 重置美型</li>
     *   </ul>
     * </html>
     */
    public static final String CLIP_BEAUTY_TIMELINE_RESET = "Clip_beauty_reset";

    /**
     * <html>
     *   <ul>
     *     <li> clip beautify column 重置美型</li>
     *   </ul>
     * </html>
     */
    public static final String CLIP_BEAUTY_TIMELINE_RESET_300201129025 = "300201129025";

    /**
     * <html>
     *   <ul>
     *     <li>clip beautify column</li>
     *   </ul>
     * </html>
     */
    public static final String CLIP_BEAUTY_TIMELINE_START= "Clip_beauty_start";

    /**
     * <html>
     *   <ul>
     *     <li>clip beautify column</li>
     *   </ul>
     * </html>
     */
    public static final String CLIP_BEAUTY_TIMELINE_START_300201129021= "300201129021";

    /**
     * <html>
     *   <ul>
     *     <li> timeline rough cut slide right</li>
     *   </ul>
     * </html>
     */
    public static final String ROUGH_CUT_SLIDE_RIGHT = "rough_cut_slide_right";

    /**
     * <html>
     *   <ul>
     *     <li> timeline rough cut slide left</li>
     *   </ul>
     * </html>
     */
    public static final String ROUGH_CUT_SLIDE_LEFT = "rough_cut_slide_left";

    /**
     * <html>
     *   <ul>
     *     <li> timeline rough cut save</li>
     *   </ul>
     * </html>
     */
    public static final String ROUGH_CUT_SAVE = "rough_cut_save";

    /**
     * <html>
     *   <ul>
     *     <li> timeline rough cut save successfully</li>
     *   </ul>
     * </html>
     */
    public static final String ROUGH_CUT_SAVE_COMPLETE = "rough_cut_save_complete";

    /**
     * <html>
     *   <ul>
     *     <li> timeline rough cut save exception</li>
     *   </ul>
     * </html>
     */
    public static final String ROUGH_CUT_SAVE_EXCEPTION = "rough_cut_save_exception";

    /**
     * <html>
     *   <ul>
     *     <li> timeline rough cut save interrupt</li>
     *   </ul>
     * </html>
     */
    public static final String ROUGH_CUT_SAVE_INTERRUPT = "rough_cut_save_interrupt";

    /**
     * <html>
     *   <ul>
     *     <li> timeline rough cut reset</li>
     *   </ul>
     * </html>
     */
    public static final String ROUGH_CUT_RESET = "rough_cut_reset";

    /**
     * <html>
     *   <ul>
     *     <li> timeline rough cut original</li>
     *   </ul>
     * </html>
     */
    public static final String ROUGH_CUT_ORIGINAL = "rough_cut_original";

    /**
     * <html>
     *   <ul>
     *     <li> timeline rough cut original cancel</li>
     *   </ul>
     * </html>
     */
    public static final String ROUGH_CUT_ORIGINAL_CANCEL = "rough_cut_original_cancel";

    /**
     * <html>
     *   <ul>
     *     <li> timeline rough cut original confirm</li>
     *   </ul>
     * </html>
     */
    public static final String ROUGH_CUT_ORIGINAL_COMFIRM = "rough_cut_original_confirm";

    /**
     * <html>
     *   <ul>
     *     <li> timeline rough cut experience</li>
     *   </ul>
     * </html>
     */
    public static final String ROUGH_CUT_EXPERIENCE = "rough_cut_experience";

    /**
     * <html>
     *   <ul>
     *     <li> timeline rough cut experience cancel</li>
     *   </ul>
     * </html>
     */
    public static final String ROUGH_CUT_EXPERIENCE_CANCEL = "rough_cut_experience_cancel";

    /**
     * <html>
     *   <ul>
     *     <li> timeline rough cut experience confirm</li>
     *   </ul>
     * </html>
     */
    public static final String ROUGH_CUT_EXPERIENCE_COMFIRM = "rough_cut_experience_confirm";

    /**
     * <html>
     *   <ul>
     *     <li> timeline rough cut</li>
     *   </ul>
     * </html>
     */
    public static final String ROUGH_CUT = "rough_cut";

    /**
     * <html>
     *   <ul>
     *     <li> timeline rough cut crop</li>
     *   </ul>
     * </html>
     */
    public static final String ROUGH_CUT_CROP = "rough_cut_crop";

    /**
     * <html>
     *   <ul>
     *     <li> timeline rough cut resolution</li>
     *   </ul>
     * </html>
     */
    public static final String ROUGH_CUT_RESOLUTION = "rough_cut_resolution";

    /**
     * <html>
     *   <ul>
     *     <li>start import</li>
     *   </ul>
     * </html>
     */
    public static final String START_IMPORT = "start_import";

    /**
     * <html>
     *   <ul>
     *     <li>进入主题娱乐页</li>
     *   </ul>
     * </html>
     */
    public static final String START_RECOMMEND = "start_recommend";

    /**
     * <html>
     *   <ul>
     *     <li>进入topic：Home</li>
     *   </ul>
     * </html>
     */
    public static final String TEMPLATE_HOME = "template_home";

    /**
     * <html>
     *   <ul>
     *     <li>push进入topic：Home</li>
     *   </ul>
     * </html>
     */
    public static final String TEMPLATE_HOME_PUSH = "template_push_home";

    /**
     * <html>
     *   <ul>
     *     <li>模板上传</li>
     *   </ul>
     * </html>
     */
    public static final String EXPORT_UPLOAD_TEMPLATE = "export_upload_template";

    /**
     * <html>
     *   <ul>
     *     <li>模板上传按钮常亮</li>
     *   </ul>
     * </html>
     */
    public static final String EXPORT_UPLOAD_TEMPLATE_BUTTON = "export_upload_template_button";

    /**
     * <html>
     *   <ul>
     *     <li>模板全屏显示页 enter</li>
     *   </ul>
     * </html>
     */
    public static final String EXPORT_UPLOAD_TEMPLATE_FULLDISPLAY = "export_upload_template_fulldisplay";

    /**
     * <html>
     *   <ul>
     *     <li>模板上传页 consistent</li>
     *   </ul>
     * </html>
     */
    public static final String EXPORT_UPLOAD_TEMPLATE_CONSISTENT = "export_upload_template_consistent";

    /**
     * Lower snake-case name with no digit-ID partner in this class. It shares the word recommend
     * with START_RECOMMEND, but the two are distinct strings, and String.equals is case-sensitive,
     * so only the exact value recommend_template matches it.
     */
    public static final String RECOMMEND_TEMPLATE = "recommend_template";

    /**
     * <html>
     *   <ul>
     *     <li>切换tab</li>
     *   </ul>
     * </html>
     */
    public static final String TAB_SWITCH = "tabswitch";

    /**
     * <html>
     *   <ul>
     *     <li>合成失败</li>
     *   </ul>
     * </html>
     */
    public static final String SYNTHESIS_FAIL = "next_step";

    /**
     * <html>
     *   <ul>
     *     <li>合成成功</li>
     *   </ul>
     * </html>
     */
    public static final String SYNTHESIS_SUCCESSFUL = "synthesis_successful";

    /**
     * <html>
     *   <ul>
     *     <li>模板底部栏上传按钮</li>
     *   </ul>
     * </html>
     */
    public static final String EXPORT_UPLOAD = "export_upload";

    /**
     * <html>
     *   <ul>
     *     <li>模板添加至桌面成功</li>
     *   </ul>
     * </html>
     */
    public static final String TEMPLATE_ADD_SHORTCUT = "ADD_DESKTOP_SHORTCUTS_TO_TEMPLATES ";

    /**
     * <html>
     *   <ul>
     *     <li>教程进入topic_Home</li>
     *   </ul>
     * </html>
     */
    public static final String TUTORIALS_HOME = "tutorials_home";

    /**
     * <html>
     *   <ul>
     *     <li>教程点击banner进入Home</li>
     *   </ul>
     * </html>
     */
    public static final String TUTORIALS_HOME_PUSH = "tutorials_push_home";

    /**
     * <html>
     *   <ul>
     *     <li>教程上传页</li>
     *   </ul>
     * </html>
     */
    public static final String EXPORT_UPLOAD_TUTORIALS = "export_upload_tutorials";

    /**
     * <html>
     *   <ul>
     *     <li>教程上传按钮</li>
     *   </ul>
     * </html>
     */
    public static final String EXPORT_UPLOAD_TUTORIALS_BUTTON = "export_upload_tutorials_button";

    /**
     * <html>
     *   <ul>
     *     <li>模板banner点击</li>
     *   </ul>
     * </html>
     */
    public static final String CLICK_TEMPLATE_BANNER_ITEM = "click_template_banner_item";

    /**
     * <html>
     *   <ul>
     *     <li>模板banner展示</li>
     *   </ul>
     * </html>
     */
    public static final String SHOW_TEMPLATE_BANNER_ITEM = "show_template_banner_item";

    /**
     * <html>
     *   <ul>
     *     <li>跟踪页 进入</li>
     *   </ul>
     * </html>
     */
    public static final String AUDIO_BEAT_START = "AudioBeat_trackStart";

    /**
     * <html>
     *   <ul>
     *     <li>跟踪页 完成</li>
     *   </ul>
     * </html>
     */
    public static final String AUDIO_BEAT_FINISH = "AudioBeat_trackFinish";

    /**
     * <html>
     *   <ul>
     *     <li>开启节拍器</li>
     *   </ul>
     * </html>
     */
    public static final String AUDIO_BEAT_METRONOME = "AudioBeat_metronome";

    /**
     * <html>
     *   <ul>
     *     <li>追踪标记节拍</li>
     *   </ul>
     * </html>
     */
    public static final String AUDIO_BEAT_MARK_BEATS = "AudioBeat_markBeats";

    /**
     * <html>
     *   <ul>
     *     <li>标记踩实点</li>
     *   </ul>
     * </html>
     */
    public static final String AUDIO_BEAT_STRONG_BEATS = "AudioBeat_StrongBeats";

    /**
     * <html>
     *   <ul>
     *     <li>清除所有的跟踪标记</li>
     *   </ul>
     * </html>
     */
    public static final String AUDIO_BEAT_CLEAR_ALL = "AudioBeat_ClearAll";

    /**
     * <html>
     *   <ul>
     *     <li>个性化首页按钮</li>
     *   </ul>
     * </html>
     */
    public static final String MY_AVATAR = "AVATAR";

    /**
     * <html>
     *   <ul>
     *     <li>调色-降噪滑动条</li>
     *   </ul>
     * </html>
     */
    public static final String TRACK_300000000001 = "300000000001";

    /**
     * <html>
     *   <ul>
     *     <li>调色-模糊滑动条</li>
     *   </ul>
     * </html>
     */
    public static final String TRACK_300000000002 = "300000000002";

    /**
     * <html>
     *   <ul>
     *     <li>调色-进入逻辑</li>
     *   </ul>
     * </html>
     */
    public static final String TRACK_300000000003 = "300000000003";

    /**
     * <html>
     *   <ul>
     *     <li>调色-应用全部 不同模式 点击</li>
     *   </ul>
     * </html>
     */
    public static final String TRACK_300000000004 = "300000000004";

    /**
     * <html>
     *   <ul>
     *     <li>调色-确认逻辑</li>
     *   </ul>
     * </html>
     */
    public static final String TRACK_300000000005 = "300000000005";

    /**
     * <html>
     *   <ul>
     *     <li>调色-取消逻辑</li>
     *   </ul>
     * </html>
     */
    public static final String TRACK_300000000006 = "300000000006";

    /**
     * <html>
     *   <ul>
     *     <li>转场 进入</li>
     *   </ul>
     * </html>
     */
    public static final String NEW_TRANS = "trans";

    /**
     * <html>
     *   <ul>
     *     <li>转场 进入</li>
     *   </ul>
     * </html>
     */
    public static final String NEW_TRANS_300700001002 = "300700001002";

    /**
     * <html>
     *   <ul>
     *     <li>动画 进入</li>
     *   </ul>
     * </html>
     */
    public static final String NEW_ANIM_MAIN = "mainAnim";

    /**
     * <html>
     *   <ul>
     *     <li>动画 进入</li>
     *   </ul>
     * </html>
     */
    public static final String NEW_ANIM_MAIN_300101205005 = "300101205005";

    /**
     * <html>
     *   <ul>
     *     <li>动画 贴纸动画 进入</li>
     *   </ul>
     * </html>
     */
    public static final String NEW_ANIM_STICKER = "stickAnim";

    /**
     * <html>
     *   <ul>
     *     <li>动画 贴纸动画 进入</li>
     *   </ul>
     * </html>
     */
    public static final String NEW_ANIM_STICK_300204103006 = "300204103006";

    /**
     * <html>
     *   <ul>
     *     <li>动画 文本动画 进入</li>
     *   </ul>
     * </html>
     */
    public static final String NEW_ANIM_TEXT_300104001047 = "300104001047";

    /**
     * <html>
     *   <ul>
     *     <li>新增背景 进入</li>
     *   </ul>
     * </html>
     */
    public static final String NEW_IMPORT = "new_import";

    /**
     * <html>
     *   <ul>
     *     <li>新增背景 进入</li>
     *   </ul>
     * </html>
     */
    public static final String NEW_IMPORT_300101203100 = "500300000100";

    /**
     * <html>
     *   <ul>
     *     <li>新增字幕 进入</li>
     *   </ul>
     * </html>
     */
    public static final String NEW_TEXT = "new_text";

    /**
     * <html>
     *   <ul>
     *     <li>新增字幕 进入</li>
     *   </ul>
     * </html>
     */
    public static final String NEW_TEXT_300104001047 = "300104001047";

    /**
     * <html>
     *   <ul>
     *     <li>文本 字体 进入</li>
     *   </ul>
     * </html>
     */
    public static final String NEW_TEXT_FONT = "text_font";

    /**
     * <html>
     *   <ul>
     *     <li>文本 字体 进入</li>
     *   </ul>
     * </html>
     */
    public static final String NEW_TEXT_FONT_300104201003 = "300104201003";

    /**
     * <html>
     *   <ul>
     *     <li>文本 动画 进入</li>
     *   </ul>
     * </html>
     */
    public static final String NEW_TEXT_ANIMAT = "text_anima";

    /**
     * <html>
     *   <ul>
     *     <li>文本 气泡 进入</li>
     *   </ul>
     * </html>
     */
    public static final String NEW_TEXT_BUBBLES = "text_bubbles";

    /**
     * <html>
     *   <ul>
     *     <li>文本 气泡 进入</li>
     *   </ul>
     * </html>
     */
    public static final String NEW_TEXT_BUBBLES_300104201040 = "300104201040";

    /**
     * <html>
     *   <ul>
     *     <li>文本 花字 进入</li>
     *   </ul>
     * </html>
     */
    public static final String NEW_TEXT_FLOWER = "text_flower";

    /**
     * <html>
     *   <ul>
     *     <li>文本 花字 进入</li>
     *   </ul>
     * </html>
     */
    public static final String NEW_TEXT_FLOWER_300104201041 = "300104201041";

    /**
     * <html>
     *   <ul>
     *     <li>音乐 音效 进入</li>
     *   </ul>
     * </html>
     */
    public static final String NEW_SOUND = "sound";

    /**
     * <html>
     *   <ul>
     *     <li>音乐 音效 进入</li>
     *   </ul>
     * </html>
     */
    public static final String NEW_SOUND_300102203004 = "300102203004";

    /**
     * <html>
     *   <ul>
     *     <li>新建画画 进入</li>
     *   </ul>
     * </html>
     */
    public static final String NEW_PAINT = "paint";

    /**
     * <html>
     *   <ul>
     *     <li>新建画画 进入</li>
     *   </ul>
     * </html>
     */
    public static final String NEW_PAINT_300101203100 = "300101203100";

    /**
     * <html>
     *   <ul>
     *     <li>新建蒙版 进入</li>
     *   </ul>
     * </html>
     */
    public static final String NEW_MASK = "mask";

    /**
     * <html>
     *   <ul>
     *     <li>新建蒙版 进入</li>
     *   </ul>
     * </html>
     */
    public static final String NEW_MASK_300101210003 = "300101210003";

    /**
     * <html>
     *   <ul>
     *     <li>点击封面</li>
     *   </ul>
     * </html>
     */
    public static final String SET_COVER = "300110000000";

    /**
     * <html>
     *   <ul>
     *     <li>视频帧设置封面</li>
     *   </ul>
     * </html>
     */
    public static final String SET_COVER_VIDEO_FRAME = "300110000001";

    /**
     * <html>
     *   <ul>
     *     <li>封面相册添加</li>
     *   </ul>
     * </html>
     */
    public static final String SET_COVER_ALBUM = "300110000002";

    /**
     * <html>
     *   <ul>
     *     <li>不开启封面</li>
     *   </ul>
     * </html>
     */
    public static final String SET_NO_COVER = "300110000003";

    /**
     * <html>
     *   <ul>
     *     <li>封面添加文字</li>
     *   </ul>
     * </html>
     */
    public static final String SET_COVER_TEXT = "300110000004";

    /**
     * <html>
     *   <ul>
     *     <li>确定添加</li>
     *   </ul>
     * </html>
     */
    public static final String SET_COVER_CONFIRM = "300110000005";

    /**
     * <html>
     *   <ul>
     *     <li>存放sp文件</li>
     *   </ul>
     * </html>
     */
    private static final String TRACK_DEVICE_ID = "tracking_device_id";

    /**
     * <html>
     *   <ul>
     *     <li>存放key</li>
     *   </ul>
     * </html>
     */
    private static final String IN_DEVICE_ID = "in_device_id";

    /**
     * <html>
     *    <ul>
     *       <li>智能编辑进入(不区分美型、画面追踪和音轨)</li>
     *    </ul>
     * </html>
     */
    public static final String AI_FUN_ENTER = "AI_Fun_entry";

    /**
     * <html>
     *    <ul>
     *       <li>修改音量</li>
     *    </ul>
     * </html>
     */
    public static final String AI_VIDEO_SELECTION_CHANGE_VOLUME = "aiVideoSelection_edit_changeVolume";

    /**
     * <html>
     *    <ul>
     *       <li>添加文字</li>
     *    </ul>
     * </html>
     */
    public static final String AI_VIDEO_SELECTION_EDIT_TEXT = "aiVideoSelection_edit_editText";

    /**
     * <html>
     *    <ul>
     *       <li>再次编辑草稿</li>
     *    </ul>
     * </html>
     */
    public static final String AI_VIDEO_SELECTION_EDIT_DRAFT = "aiVideoSelection_edit_editDraft";

    /**
     * <html>
     *    <ul>
     *       <li>片段替换</li>
     *    </ul>
     * </html>
     */
    public static final String AI_VIDEO_SELECTION_REPLACE_CLIP = "aiVideoSelection_edit_replaceClip";

    /**
     * <html>
     *    <ul>
     *       <li>截取片段</li>
     *    </ul>
     * </html>
     */
    public static final String AI_VIDEO_SELECTION_CROP_CLIP = "aiVideoSelection_edit_cropClip";

    /**
     * <html>
     *    <ul>
     *       <li>视频选择编辑</li>
     *    </ul>
     * </html>
     */
    public static final String AI_VIDEO_SELECTION_EDIT = "aiVideoSelection_edit";

    /**
     * 增加人脸左眼点score<=0.5关键点检测错误率标识
     */
    public static final String TRACK_300101226001 = "300101226001";

    /**
     * 增加人脸右眼点score<=0.5关键点检测错误率标识
     */
    public static final String TRACK_300101226002 = "300101226002";

    /**
     * 增加人脸鼻尖点score<=0.5关键点检测错误率标识
     */
    public static final String TRACK_300101226003 = "300101226003";

    /**
     * 增加人脸左嘴角点score<=0.5关键点检测错误率标识
     */
    public static final String TRACK_300101226004 = "300101226004";

    /**
     * 增加人脸右嘴角点score<=0.5关键点检测错误率标识
     */
    public static final String TRACK_300101226005 = "300101226005";

    /**
     * 增加人脸左耳点score<=0.5关键点检测错误率标识
     */
    public static final String TRACK_300101226006 = "300101226006";

    /**
     * 增加人脸右耳点score<=0.5关键点检测错误率标识
     */
    public static final String TRACK_300101226007 = "300101226007";

    /**
     * 增加人脸左眉点score<=0.5关键点检测错误率标识
     */
    public static final String TRACK_300101226008 = "300101226008";

    /**
     * 增加人脸右眉点score<=0.5关键点检测错误率标识
     */
    public static final String TRACK_300101226009 = "300101226009";

    /**
     * 增加人脸下巴点score<=0.5关键点检测错误率标识
     */
    public static final String TRACK_300101226010 = "300101226010";

    /**
     * <html>
     *   <ul>
     *     <li>人脸追踪进入</li>
     *   </ul>
     * </html>
     */
    public static final String TRACK_300101219000 = "300101219000";

    /**
     * <html>
     *   <ul>
     *     <li>人脸追踪人脸数据不可用</li>
     *   </ul>
     * </html>
     */
    public static final String TRACK_300101219001 = "300101219001";

    /**
     * <html>
     *   <ul>
     *     <li>人脸追踪成功</li>
     *   </ul>
     * </html>
     */
    public static final String TRACK_300101219010 = "300101219010";

    /**
     * <html>
     *   <ul>
     *     <li>人脸追踪超过最大人脸数</li>
     *   </ul>
     * </html>
     */
    public static final String TRACK_300101219012 = "300101219012";

    /**
     * <html>
     *   <ul>
     *     <li>人脸追踪没有人脸</li>
     *   </ul>
     * </html>
     */
    public static final String TRACK_300101219013 = "300101219013";

    /**
     * <html>
     *   <ul>
     *     <li>人脸追踪脸被遮挡</li>
     *   </ul>
     * </html>
     */
    public static final String TRACK_300101219014 = "300101219014";

    /**
     * <html>
     *   <ul>
     *     <li>人脸追踪人脸不够清晰</li>
     *   </ul>
     * </html>
     */
    public static final String TRACK_300101219015 = "300101219015";

    /**
     * <html>
     *   <ul>
     *     <li>人脸追踪失败</li>
     *   </ul>
     * </html>
     */
    public static final String TRACK_300101219021 = "300101219021";

    /**
     * <html>
     *   <ul>
     *     <li>人脸追踪选中画面</li>
     *   </ul>
     * </html>
     */
    public static final String TRACK_300101219031 = "300101219031";

    /**
     * <html>
     *   <ul>
     *     <li>人脸追踪点击取消</li>
     *   </ul>
     * </html>
     */
    public static final String TRACK_300101219032 = "300101219032";

    /**
     * <html>
     *   <ul>
     *     <li>人脸追踪中断</li>
     *   </ul>
     * </html>
     */
    public static final String TRACK_300101219033 = "300101219033";

    /**
     * <html>
     *   <ul>
     *     <li>人脸追踪结束生效</li>
     *   </ul>
     * </html>
     */
    public static final String TRACK_300101219034 = "300101219034";

    /**
     * <html>
     *   <ul>
     *     <li>动漫开始生成 用户执行了“AI动漫”按钮(完成了时间线上片段的选择，即完成了片段选取)</li>
     *   </ul>
     * </html>
     */
    public static final String TRACK_300101280001 = "300101280001";

    /**
     * <html>
     *   <ul>
     *     <li>动漫成功生成 视频开始播放，但不一定带动漫效果</li>
     *   </ul>
     * </html>
     */
    public static final String TRACK_300101280002 = "300101280002";

    /**
     * <html>
     *   <ul>
     *     <li>再次编辑</li>
     *   </ul>
     * </html>
     */
    public static final String TRACK_200800000000 = "200800000000";

    /**
     * <html>
     *   <ul>
     *     <li>高级合成</li>
     *   </ul>
     */
    public static final String TRACK_200200000000 = "200200000000";

    /**
     * <html>
     *   <ul>
     *     <li>片段点击</li>
     *   </ul>
     */
    public static final String TRACK_300111000000 = "300111000000";

    /**
     * <html>
     *   <ul>
     *     <li>片段长按</li>
     *   </ul>
     */
    public static final String TRACK_300111000001 = "300111000001";

    /**
     * <html>
     *   <ul>
     *     <li>AI去水印SDK使用计数任务结果</li>
     *   </ul>
     */
    public static final String TRACK_300800000002 = "300800000002";

    /**
     * <html>
     *   <ul>
     *     <li>AI去水印SDK解密失败</li>
     *   </ul>
     */
    public static final String TRACK_300800000001 = "300800000001";

    /**
     * <html>
     *   <ul>
     *     <li>AI去水印SDK初始化</li>
     *   </ul>
     */
    public static final String TRACK_300800000000 = "300800000000";

    /**
     * <html>
     *   <ul>
     *     <li>AI去水印进入</li>
     *   </ul>
     */
    public static final String TRACK_300800001000 = "300800001000";

    /**
     * <html>
     *   <ul>
     *     <li>AI去水印取消生成</li>
     *   </ul>
     */
    public static final String TRACK_300800001001 = "300800001001";

    /**
     * <html>
     *   <ul>
     *     <li>AI去水印生成失败</li>
     *   </ul>
     */
    public static final String TRACK_300800001002 = "300800001002";

    /**
     * <html>
     *   <ul>
     *     <li>AI去水印生成成功</li>
     *   </ul>
     */
    public static final String TRACK_300800001003 = "300800001003";

    /**
     * Readable label for the digit ID TRACK_101200000000, declared a few lines below. The _NAME
     * suffix marks these label constants; TRACK_101300000000_NAME, TRACK_101400000000_NAME,
     * TRACK_101100000000_NAME and TRACK_200200000000_NAME follow the same pattern, each repeating
     * the digits of an ID constant in this class, and that shared digit string is the only link
     * between label and ID.
     */
    public static final String TRACK_101200000000_NAME = "FA_tutorials_main";

    /**
     * <html>
     *   <ul>
     *     <li>一键生成</li>
     *   </ul>
     * </html>
     */
    public static final String TRACK_101300000000_NAME = "FA_one_button";

    /**
     * <html>
     *   <ul>
     *     <li>视频编辑</li>
     *   </ul>
     * </html>
     */
    public static final String TRACK_101400000000_NAME = "FA_video_edit";

    /**
     * <html>
     *   <ul>
     *     <li>进入</li>
     *   </ul>
     * </html>
     */
    public static final String TRACK_101200000000 = "101200000000";

    /**
     * <html>
     *   <ul>
     *     <li>点击</li>
     *   </ul>
     * </html>
     */
    public static final String TRACK_101300000000 = "101300000000";

    /**
     * <html>
     *   <ul>
     *     <li>点击</li>
     *   </ul>
     * </html>
     */
    public static final String TRACK_101400000000 = "101400000000";

    /**
     * <html>
     *   <ul>
     *     <li>勾选同意隐私协议</li>
     *   </ul>
     * </html>
     */
    public static final String PRIVACY_AGREE = "privacy_agree";

    /**
     * <html>
     *   <ul>
     *     <li>勾选同意隐私协议</li>
     *   </ul>
     * </html>
     */
    public static final String PRIVACY_AGREE_610000001000 = "610000001000";

    /**
     * <html>
     *   <ul>
     *     <li>勾选暂不同意隐私协议</li>
     *   </ul>
     * </html>
     */
    public static final String PRIVACY_DENIAL = "privacy_denial";

    /**
     * <html>
     *   <ul>
     *     <li>勾选暂不同意隐私协议</li>
     *   </ul>
     * </html>
     */
    public static final String PRIVACY_DENIAL_610000002000 = "610000002000";

    /**
     * <html>
     *   <ul>
     *     <li>安装型基础服务框架 安装型拉起帮助中心界面</li>
     *   </ul>
     * </html>
     */
    public static final String BASE_SERVICES_MODE_FULL_TIP_OPEN = "base_services_mode_full_tip_open";

    /**
     * <html>
     *   <ul>
     *     <li>安装型基础服务框架 安装型拉起帮助中心界面</li>
     *   </ul>
     * </html>
     */
    public static final String BASE_SERVICES_MODE_FULL_TIP_OPEN_601000002000 = "601000002000";

    /**
     * <html>
     *   <ul>
     *     <li>安装型基础服务框架 安装型拉起帮助中心界面弹窗确认</li>
     *   </ul>
     * </html>
     */
    public static final String BASE_SERVICES_MODE_FULL_TIP_OK = "base_services_mode_full_tip_ok";

    /**
     * <html>
     *   <ul>
     *     <li>安装型基础服务框架 安装型拉起帮助中心界面弹窗确认</li>
     *   </ul>
     * </html>
     */
    public static final String BASE_SERVICES_MODE_FULL_TIP_OK_601000002002 = "601000002002";

    /**
     * <html>
     *   <ul>
     *     <li>安装型基础服务框架 安装型拉起帮助中心界面弹窗取消</li>
     *   </ul>
     * </html>
     */
    public static final String BASE_SERVICES_MODE_FULL_TIP_CANCEL = "base_services_mode_full_tip_cancel";

    /**
     * <html>
     *   <ul>
     *     <li>安装型基础服务框架 安装型拉起帮助中心界面弹窗取消</li>
     *   </ul>
     * </html>
     */
    public static final String BASE_SERVICES_MODE_FULL_TIP_CANCEL_601000002001 = "601000002001";

    /**
     * <html>
     *   <ul>
     *     <li>安装型基础服务框架 安装型基础梭勾选框</li>
     *   </ul>
     * </html>
     */
    public static final String SETTING_BASE_SERVICE_CHECKED = "setting_base_service_checked";

    /**
     * <html>
     *   <ul>
     *     <li>安装型基础服务框架 安装型基础梭勾选框</li>
     *   </ul>
     * </html>
     */
    public static final String SETTING_BASE_SERVICE_CHECKED_601000003001 = "601000003001";

    /**
     * <html>
     *   <ul>
     *     <li>安装型基础服务框架 安装型全局勾选框</li>
     *   </ul>
     * </html>
     */
    public static final String SETTING_FULL_SERVICE_CHECKED = "setting_full_service_checked";

    /**
     * <html>
     *   <ul>
     *     <li>安装型基础服务框架 安装型全局勾选框</li>
     *   </ul>
     * </html>
     */
    public static final String SETTING_FULL_SERVICE_CHECKED_601000003002 = "601000003002";

    /**
     * <html>
     *   <ul>
     *     <li>安装型基础服务框架 勾选制式框取消</li>
     *   </ul>
     * </html>
     */
    public static final String SETTING_BASE_SERVICE_CHECKED_CANCEL = "SETTING_BASE_SERVICE_CHECKED_CANCEL";

    /**
     * <html>
     *   <ul>
     *     <li>安装型基础服务框架 勾选制式框取消</li>
     *   </ul>
     * </html>
     */
    public static final String SETTING_BASE_SERVICE_CHECKED_CANCEL_601000003003 = "601000003003";

    /**
     * <html>
     *   <ul>
     *     <li>安装型基础服务框架 勾选制式框确认</li>
     *   </ul>
     * </html>
     */
    public static final String SETTING_BASE_SERVICE_CHECKED_OK = "SETTING_BASE_SERVICE_CHECKED_OK";

    /**
     * <html>
     *   <ul>
     *     <li>安装型基础服务框架 勾选制式框确认</li>
     *   </ul>
     * </html>
     */
    public static final String SETTING_BASE_SERVICE_CHECKED_OK_601000003004 = "601000003004";

    /**
     * <html>
     *   <ul>
     *     <li>安装型基础服务框架 全局勾选框取消</li>
     *   </ul>
     * </html>
     */
    public static final String SETTING_FULL_SERVICE_CHECKED_CANCEL = "SETTING_FULL_SERVICE_CHECKED_CANCEL";

    /**
     * <html>
     *   <ul>
     *     <li>安装型基础服务框架 全局勾选框取消</li>
     *   </ul>
     * </html>
     */
    public static final String SETTING_FULL_SERVICE_CHECKED_CANCEL_601000004000 = "601000004000";

    /**
     * <html>
     *   <ul>
     *     <li>安装型基础服务框架 全局勾选框确认</li>
     *   </ul>
     * </html>
     */
    public static final String SETTING_FULL_SERVICE_CHECKED_OK = "SETTING_FULL_SERVICE_CHECKED_OK";

    /**
     * <html>
     *   <ul>
     *     <li>安装型基础服务框架 全局勾选框确认</li>
     *   </ul>
     * </html>
     */
    public static final String SETTING_FULL_SERVICE_CHECKED_OK_601000004001 = "601000004001";

    /**
     * 埋点属性
     */
    public static String trackUid = "";

    /**
     * 设置埋点用户标识
     */
    public static void setTrackUid(String trackUid) {
        // The assignment is qualified with the class name because the parameter has the same name
        // as the field: an unqualified trackUid = trackUid would assign the parameter to itself
        // and leave the static field unchanged. The argument is stored as given, null or empty
        // included, and every later reader of TrackField.trackUid sees it in place of the earlier
        // value.
        TrackField.trackUid = trackUid;
    }

    /**
     * <html>
     *   <ul>
     *     <li>Application context，用于读取保存设备ID的sp文件</li>
     *   </ul>
     * </html>
     */
    public static Context context;

    /**
     * Private and empty so that no instance can be created. The constants are compile-time values
     * and the remaining state lives in static fields that the whole process shares.
     */
    private TrackField() {
    }

    /**
     * Process-wide cache behind getInDeviceID. It starts as null and is filled on the first call,
     * either from preferences or with a fresh UUID string. Nothing in this class clears it, so the
     * first outcome holds until the process ends.
     */
    private static String inDeviceID;

    private static String outDeviceID;

    /**
     * Event name whose digit ID, AUDIO_MUSIC_REQUEST_INSTALL_300102202100, comes two declarations
     * later with CANCEL_EXPORT in between. Declaration order has no effect on constants
     * initialised from literals, so this grouping only affects how the code reads.
     */
    public static final String AUDIO_MUSIC_REQUEST_INSTALL = "audio_music_request_install";
    /**
     * <html>
     *   <ul>
     *     <li>点击取消</li>
     *   </ul>
     * </html>
     */
    public static final String CANCEL_EXPORT = "CANCEL_EXPORT";
    /**
     * <html>
     *   <ul>
     *     <li>埋点trackId</li>
     *   </ul>
     * </html>
     */
    public static final String AUDIO_MUSIC_REQUEST_INSTALL_300102202100 = "300102202100";

    /**
     * Voice-change events come in four scopes: audio lane, clip, main lane and PIP. Each scope has
     * a _FINISH and a _TYPE name, and none of the eight has a digit-ID partner in this class. Each
     * value is its identifier in lower case.
     */
    public static final String AUDIO_LANE_CHANGE_VOICE_FINISH = "audio_lane_change_voice_finish";
    public static final String AUDIO_LANE_CHANGE_VOICE_TYPE = "audio_lane_change_voice_type";
    public static final String CLIP_CHANGE_VOICE_FINISH = "clip_change_voice_finish";
    public static final String CLIP_CHANGE_VOICE_TYPE = "clip_change_voice_type";
    public static final String MAIN_LANE_CHANGE_VOICE_FINISH = "main_lane_change_voice_finish";
    public static final String MAIN_LANE_CHANGE_VOICE_TYPE = "main_lane_change_voice_type";
    public static final String PIP_CHANGE_VOICE_FINISH = "pip_change_voice_finish";
    public static final String PIP_CHANGE_VOICE_TYPE = "pip_change_voice_type";
    /**
     * First of the main-lane sort events. Each readable name here is followed by a digit ID with
     * the same identifier prefix. The IDs for start, sort, end and inner sort run from
     * 300400000000 to 300400000003 in that order. The end event's value reads main_lane_short_end,
     * so matching must use that exact spelling.
     */
    public static final String MAIN_LANE_SORT_START = "main_lane_sort_start";
    /**
     * <html>
     *   <ul>
     *     <li>main lane sorted & rearranged</li>
     *   </ul>
     */
    public static final String MAIN_LANE_SORT_START_300400000000 = "300400000000";
    /**
     * <html>
     *   <ul>
     *     <li>main lane进行选中时</li>
     *   </ul>
     */
    public static final String MAIN_LANE_SORT = "main_lane_sort";
    /**
     * <html>
     *   <ul>
     *     <li>main lane sorted & rearranged</li>
     *   </ul>
     */
    public static final String MAIN_LANE_SORT_300400000001 = "300400000001";
    /**
     * <html>
     *   <ul>
     *     <li>main lane sort结束</li>
     *   </ul>
     */
    public static final String MAIN_LANE_SORT_END = "main_lane_short_end";
    /**
     * <html>
     *   <ul>
     *     <li>main lane sorted & rearranged</li>
     *   </ul>
     */
    public static final String MAIN_LANE_SORT_END_300400000002 = "300400000002";
    /**
     * <html>
     *   <ul>
     *     <li>main lane主轨内排序</li>
     *   </ul>
     */
    public static final String MAIN_LANE_INNER_SORT = "main_lane_long_press_sort";
    /**
     * <html>
     *   <ul>
     *     <li>main lane sorted & rearranged</li>
     *   </ul>
     */
    public static final String MAIN_LANE_INNER_SORT_300400000003 = "300400000003";
    /**
     * <html>
     *   <ul>
     *     <li>main lane主轨水平填充</li>
     *   </ul>
     */
    public static final String MAIN_LANE_HORIZONTAL_FILL = "main_lane_horizontal_fill";
    /**
     * <html>
     *   <ul>
     *     <li>main lane horizontal fill</li>
     *   </ul>
     */
    public static final String MAIN_LANE_HORIZONTAL_FILL_300500000001 = "300500000001";
    /**
     * <html>
     *   <ul>
     *     <li>main lane主轨垂直填充</li>
     *   </ul>
     */
    public static final String MAIN_LANE_VERTICAL_FILL = "main_lane_vertical_fill";
    /**
     * <html>
     *   <ul>
     *     <li>main lane vertical fill</li>
     *   </ul>
     */
    public static final String MAIN_LANE_VERTICAL_FILL_300500000002 = "300500000002";
    /**
     * <html>
     *   <ul>
     *     <li>pip画中画水平填充</li>
     *   </ul>
     */
    public static final String PIP_HORIZONTAL_FILL = "pip_horizontal_fill";
    /**
     * <html>
     *   <ul>
     *     <li>pip horizontal fill</li>
     *   </ul>
     */
    public static final String PIP_HORIZONTAL_FILL_300500000003 = "300500000003";
    /**
     * <html>
     *   <ul>
     *     <li>pip画中画垂直填充</li>
     *   </ul>
     */
    public static final String PIP_VERTICAL_FILL = "pip_vertical_fill";
    /**
     * <html>
     *   <ul>
     *     <li>pip vertical fill</li>
     *   </ul>
     */
    public static final String PIP_VERTICAL_FILL_300500000004 = "300500000004";
    /**
     * <html>
     *   <ul>
     *     <li>撤销</li>
     *   </ul>
     */
    public static final String UNDO = "undo";
    /**
     * <html>
     *   <ul>
     *     <li>撤销</li>
     *   </ul>
     */
    public static final String UNDO_3008000000001 = "3008000000001";
    /**
     * <html>
     *   <ul>
     *     <li>重做</li>
     *   </ul>
     */
    public static final String REDO = "redo";
    /**
     * <html>
     *   <ul>
     *     <li>重做</li>
     *   </ul>
     */
    public static final String REDO_3008000000002 = "3008000000002";

    /**
     * <html>
     *   <ul>
     *     <li>画中画进入防抖</li>
     *   </ul>
     */
    public static final String PIP_VIDEOANTISHAKE_START = "pip_videoAntishake_start";

    /**
     * <html>
     *   <ul>
     *     <li>进入画中画视频防抖</li>
     *   </ul>
     */
    public static final String PIP_VIDEOANTISHAKE_START_300301000030 = "300301000030";

    /**
     * <html>
     *   <ul>
     *     <li>主轨道进入防抖</li>
     *   </ul>
     */
    public static final String VIDEOLANE_VIDEOANTISHAKE_START = "videoLane_videoAntishake_start";

    /**
     * <html>
     *   <ul>
     *     <li>进入主轨视频防抖</li>
     *   </ul>
     */
    public static final String VIDEOLANE_VIDEOANTISHAKE_START_300301000010 = "300301000010";

    /**
     * <html>
     *   <ul>
     *     <li>点击取消按钮</li>
     *   </ul>
     */
    public static final String VIDEOANTISHAKE_MENU_CANCEL = "videoAntishake_menu_cancel";

    /**
     * <html>
     *   <ul>
     *     <li>点击取消按钮</li>
     *   </ul>
     */
    public static final String VIDEOANTISHAKE_MENU_CANCEL_300301000041 = "300301000041";

    /**
     * <html>
     *   <ul>
     *     <li>片段点击进入防抖</li>
     *   </ul>
     */
    public static final String CLIP_VIDEOANTISHAKE_START = "clip_videoAntishake_start";

    /**
     * <html>
     *   <ul>
     *     <li>进入片段视频防抖</li>
     *   </ul>
     */
    public static final String CLIP_VIDEOANTISHAKE_START_300301000020 = "300301000020";

    /**
     * <html>
     *   <ul>
     *     <li>弹窗点击取消</li>
     *   </ul>
     */
    public static final String VIDEOANTISHAKE_POP_CANCEL = "videoAntishake_pop_cancel";

    /**
     * <html>
     *   <ul>
     *     <li>弹窗点击取消</li>
     *   </ul>
     */
    public static final String VIDEOANTISHAKE_POP_CANCEL_300301000043 = "300301000043";

    /**
     * <html>
     *   <ul>
     *     <li>点击完成</li>
     *   </ul>
     */
    public static final String VIDEOANTISHAKE_FINISH = "videoAntishake_finish";

    /**
     * <html>
     *   <ul>
     *     <li>点击完成</li>
     *   </ul>
     */
    public static final String VIDEOANTISHAKE_FINISH_300301000040 = "300301000040";

    /**
     * <html>
     *   <ul>
     *     <li>点击块状取消按钮</li>
     *   </ul>
     */
    public static final String VIDEOANTISHAKE_BUTTON_CANCEL = "videoAntishake_button_cancel";

    /**
     * <html>
     *   <ul>
     *     <li>点击块状取消按钮</li>
     *   </ul>
     */
    public static final String VIDEOANTISHAKE_BUTTON_CANCEL_300301000042 = "300301000042";

    /**
     * <html>
     *   <ul>
     *     <li>云勺更新点 渠道号</li>
     *   </ul>
     */
    public static final String APP_UPDATE_CLICK_CODE = "60100000010000";

    /**
     * <html>
     *   <ul>
     *     <li>云勺更新点 点击 action</li>
     *   </ul>
     */
    public static final String APP_UPDATE_CLICK_NAME = "app_update_click";

    /**
     * <html>
     *   <ul>
     *     <li>应用从后台切换到前台</li>
     *   </ul>
     */
    public static final String APP_SWITCH_TO_FOREGROUND = "app_switch_to_foreground";

    /**
     * <html>
     *   <ul>
     *     <li>应用从后台切换到前台</li>
     *   </ul>
     */
    public static final String APP_SWITCH_TO_FOREGROUND_102000000000 = "102000000000";

    /**
     * 初始化输入设备ID埋点字段。
     *
     */
    public static String getInDeviceID() {
        // Fast path. Once the cache holds a value that StringUtil.isEmpty does not reject, that
        // value is returned without touching preferences, so the preference file is opened only by
        // calls made before a value has been cached.
        if (!StringUtil.isEmpty(inDeviceID)) {
            return inDeviceID;
        }
        // Whether the ID can be persisted depends on context, a public field that callers assign.
        // If it is still null here, preferences cannot be opened and the method falls back to an
        // ID kept only in memory.
        if (TrackField.context == null) {
            // The fallback ID is cached but not stored. Because the cache is now non-empty, later
            // calls in this process return it through the fast path even after context is
            // assigned, so preferences are not read or written until the process restarts. The
            // next process starts with a different ID unless context is set before its first call.
            inDeviceID = UUID.randomUUID().toString();
            // Debug log only; it records that the in-memory branch produced the ID.
            SmartLog.d("TrackField","getInDeviceID randomUUID as deviceID");
            return inDeviceID;
        } else {
            // Opens the preference file named by TRACK_DEVICE_ID. MODE_PRIVATE limits access to
            // the calling app, and the same name is used on every call, so all processes of the
            // app share one stored ID.
            SharedPreferences preferences = TrackField.context.getSharedPreferences(TRACK_DEVICE_ID, Context.MODE_PRIVATE);
            SmartLog.d("TrackField","getInDeviceID get from sp");
            // A missing key yields the empty default, which sends control to the
            // generate-and-store branch. The cache is assigned before the check, so a non-empty
            // stored value becomes the cached value directly.
            inDeviceID = preferences.getString(IN_DEVICE_ID, "");
            // A previously stored ID takes priority, which keeps the value stable across restarts.
            // For example, a UUID written on first launch comes back unchanged on each later
            // launch, as long as the preference file survives.
            if (!StringUtil.isEmpty(inDeviceID)) {
                return inDeviceID;
            } else {
                // First run with a context: a random UUID becomes the ID. Its string form has 36
                // characters, 32 hexadecimal digits in five hyphen-separated groups.
                inDeviceID = UUID.randomUUID().toString();

                // apply() updates the in-memory preferences at once and writes the file
                // asynchronously, so this call does not block on disk. A later process reads the
                // ID back through the stored-ID branch above.
                preferences.edit().putString(IN_DEVICE_ID, inDeviceID).apply();

                // Returns the ID just created. From here on, every call in this process takes the
                // fast path at the top of the method.
                return inDeviceID;
            }
        }
    }

    /**
     * The deprecation mark makes each use produce a compiler warning. The constant still compiles
     * and keeps its value for existing callers.
     */
    @Deprecated
    public static final String TRACK_200300000000 = "200300000000";

    /**
     * Like each public static final String here with a literal initialiser, this is a compile-time
     * constant, so the compiler copies the value into every class that uses it. After a value
     * changes, every module that refers to it must be rebuilt; otherwise it keeps sending the old
     * string.
     */
    public static final String TRACK_300800003000 = "300800003000";

    /**
     * From here to TRACK_603000000900 the digit IDs carry no description and no readable partner,
     * apart from the two _NAME labels just below. Each identifier ends with the digits of its own
     * value, so searching for either spelling finds the same constant.
     */
    public static final String TRACK_200100000000 = "200100000000";

    public static final String TRACK_200700000000 = "200700000000";

    public static final String TRACK_200400000000 = "200400000000";

    public static final String TRACK_200500000000 = "200500000000";

    public static final String TRACK_101000000000 = "101000000000";

    public static final String TRACK_101100000000 = "101100000000";

    /**
     * Readable label for TRACK_101100000000 two lines up. It follows the same _NAME pattern as
     * TRACK_101200000000_NAME.
     */
    public static final String TRACK_101100000000_NAME = "FA_tutorials_list";

    /**
     * Label for TRACK_200200000000, which is declared much earlier in the class. The pairing rests
     * only on the shared digits in the two identifiers.
     */
    public static final String TRACK_200200000000_NAME = "SingleVideoEditor_Back_APP_Home";

    public static final String TRACK_601000006001 = "601000006001";

    /**
     * The 6000000000xx IDs here and the 601000000x00 and 603000000x00 runs below mostly step by
     * hundreds, with a few single-digit offsets such as 600000000201, 600000000901 and
     * 600000000902. Each is a separate string, so a new ID only has to differ in its digits from
     * all the others to stay distinct.
     */
    public static final String TRACK_600000000100 = "600000000100";

    public static final String TRACK_600000000200 = "600000000200";

    public static final String TRACK_600000000201 = "600000000201";

    public static final String TRACK_600000000300 = "600000000300";

    public static final String TRACK_600000000400 = "600000000400";

    public static final String TRACK_600000000500 = "600000000500";

    public static final String TRACK_600000000600 = "600000000600";

    public static final String TRACK_600000000700 = "600000000700";

    public static final String TRACK_600000000800 = "600000000800";

    public static final String TRACK_600000000900 = "600000000900";

    public static final String TRACK_600000000901 = "600000000901";

    public static final String TRACK_600000000902 = "600000000902";

    /**
     * Not every ID has twelve digits. This one and TRACK_60100000014000 have fourteen, and
     * TRACK_6010000001000 has thirteen, so code that checks or pads ID length cannot assume a
     * fixed width.
     */
    public static final String TRACK_60100000011000 = "60100000011000";

    public static final String TRACK_60100000014000 = "60100000014000";

    /**
     * Thirteen-digit ID. Its identifier and value match digit for digit, like its neighbours, even
     * though its length differs from theirs.
     */
    public static final String TRACK_6010000001000 = "6010000001000";

    public static final String TRACK_601000000100 = "601000000100";

    public static final String TRACK_601000000200 = "601000000200";

    public static final String TRACK_601000000300 = "601000000300";

    public static final String TRACK_601000000400 = "601000000400";

    public static final String TRACK_601000000500 = "601000000500";

    public static final String TRACK_601000000600 = "601000000600";

    public static final String TRACK_601000000700 = "601000000700";

    public static final String TRACK_601000000800 = "601000000800";

    public static final String TRACK_601000000900 = "601000000900";

    public static final String TRACK_603000000000 = "603000000000";

    public static final String TRACK_603000000100 = "603000000100";

    public static final String TRACK_603000000200 = "603000000200";

    public static final String TRACK_603000000300 = "603000000300";

    public static final String TRACK_603000000500 = "603000000500";

    public static final String TRACK_603000000600 = "603000000600";

    public static final String TRACK_603000000700 = "603000000700";

    public static final String TRACK_603000000800 = "603000000800";

    public static final String TRACK_603000000900 = "603000000900";

    /**
     * 片尾提词器打开
     */
    public static final String TRACK_200600000000 = "200600000000";

    /**
     * 片尾提词器关闭
     */
    public static final String TRACK_200600000100 = "200600000100";

    /**
     * 片尾提词器：提词文本编辑完成
     */
    public static final String TRACK_200600000200 = "200600000200";

    /**
     * 片尾板式：上
     */
    public static final String TRACK_200600000300 = "200600000300";

    /**
     * 片尾板式：居中
     */
    public static final String TRACK_200600000400 = "200600000400";

    /**
     * 片尾版式：下
     */
    public static final String TRACK_200600000500 = "200600000500";

    /**
     * 片尾颜色：纯色
     */
    public static final String TRACK_200600000600 = "200600000600";

    /**
     * 片尾颜色：渐变
     */
    public static final String TRACK_200600000700 = "200600000700";

    /**
     * The three 8000000000x00 IDs are declared in the order 300, 100, 200. Constants initialised
     * from literals do not depend on declaration order, so the order does not matter.
     */
    public static final String TRACK_800000000300 = "800000000300";

    public static final String TRACK_800000000100 = "800000000100";

    public static final String TRACK_800000000200 = "800000000200";

    /**
     * Tutorial study-centre and detail events, from here to TUTORIALS_DETAIL_MORE_REPORT_COMMIT.
     * None of them has a digit-ID partner, and each value is its identifier in lower case.
     */
    public static final String TUTORIALS_STUDY_CENTER = "tutorials_study_center";

    public static final String TUTORIALS_STUDY_CENTER_RECENTLY = "tutorials_study_center_recently";

    public static final String TUTORIALS_STUDY_CENTER_LIKE_TUTORIALS = "tutorials_study_center_like_tutorials";

    public static final String TUTORIALS_STUDY_CENTER_UNLIKE_TUTORIALS = "tutorials_study_center_unlike_tutorials";

    public static final String TUTORIALS_STUDY_CENTER_RECENTLY_DELETE = "tutorials_study_center_recently_delete";

    public static final String TUTORIALS_STUDY_CENTER_RECENTLY_MULTIPLE_DELETE
        = "tutorials_study_center_recently_multiple_delete";

    public static final String TUTORIALS_STUDY_CENTER_MULTIPLE_UNLIKE = "tutorials_study_center_multiple_unlike";

    /**
     * Upload events for the tutorials home screen. EXPORT_UPLOAD_TUTORIALS and
     * EXPORT_UPLOAD_TUTORIALS_BUTTON, declared earlier, have different values, so the two pairs
     * remain distinct strings to anything that compares them.
     */
    public static final String TUTORIALS_HOME_UPLOAD = "tutorials_home_upload";

    public static final String TUTORIALS_HOME_UPLOAD_BUTTON = "tutorials_home_upload_button";

    /**
     * Detail-screen events. Like and unlike come in two pairs, one for the tutorial itself and one
     * for comments, and the more menu branches into share, report and report commit.
     */
    public static final String TUTORIALS_DETAIL = "tutorials_detail";

    public static final String TUTORIALS_DETAIL_COMMENT_LIKE = "tutorials_detail_comment_like";

    public static final String TUTORIALS_DETAIL_COMMENT_UNLIKE = "tutorials_detail_comment_unlike";

    public static final String TUTORIALS_DETAIL_COMMENT = "tutorials_detail_comment";

    public static final String TUTORIALS_DETAIL_LIKE = "tutorials_detail_like";

    public static final String TUTORIALS_DETAIL_UNLIKE = "tutorials_detail_unlike";

    public static final String TUTORIALS_DETAIL_MORE = "tutorials_detail_more";

    public static final String TUTORIALS_DETAIL_MORE_SHARE = "tutorials_detail_more_share";

    public static final String TUTORIALS_DETAIL_MORE_REPORT = "tutorials_detail_more_report";

    public static final String TUTORIALS_DETAIL_MORE_REPORT_COMMIT = "tutorials_detail_more_report_commit";

    /**
     * Audio import and music replacement. MUSIC_REPLACE_DELETE, declared further down in the
     * alphabetical block, extends MUSIC_REPLACE with a delete action.
     */
    public static final String IMPORT_AUDIO = "import_audio";

    public static final String MUSIC_REPLACE = "music_replace";

    /**
     * Text-template and read-aloud events come in parallel pairs: completed, style select,
     * overwrite on and overwrite off. The read-aloud style-select value uses reading_aloud while
     * its three siblings use read_aloud, and CLIP_TEXT_READING_ALOUD below also uses reading, so
     * comparisons need the exact value.
     */
    public static final String TEXT_TEMPLATE_COMPLETED = "text_template_completed";

    public static final String TEXT_READ_ALOUD_COMPLETED = "text_read_aloud_completed";

    public static final String TEXT_TEMPLATE_STYLE_SELECT = "text_template_style_select";

    public static final String TEXT_READING_ALOUD_STYLE_SELECT = "text_reading_aloud_style_select";

    public static final String TEXT_TEMPLATE_OVERWRITE_ON = "text_template_overwrite_on";

    public static final String TEXT_READ_ALOUD_OVERWRITE_ON = "text_read_aloud_overwrite_on";

    public static final String TEXT_TEMPLATE_OVERWRITE_OFF = "text_template_overwrite_off";

    public static final String TEXT_READ_ALOUD_OVERWRITE_OFF = "text_read_aloud_overwrite_off";

    /**
     * Image-duration entry events. Each readable name is followed by a digit ID, and the four IDs
     * for clip edit, main lane, PIP and apply-all run from 300400000010 to 300400000013. They sit
     * beside the main-lane sort IDs 300400000000 to 300400000003 without overlapping them.
     */
    public static final String IMG_DURATION_EDIT_IN = "video_editor_page_edit_picture_duration_in";

    /**
     * <html>
     *    <ul>
     *      <li>视频编辑页片段编辑时长-进入</li>
     *    </ul>
     * </html>
     */
    public static final String IMG_DURATION_EDIT_IN_300400000010 = "300400000010";

    /**
     * <html>
     *    <ul>
     *      <li>主轨道时长-进入</li>
     *    </ul>
     * </html>
     */
    public static final String IMG_DURATION_MAIN_LANE_IN = "video_editor_page_main_lane_picture_duration_in";

    /**
     * <html>
     *    <ul>
     *      <li>主轨道时长-进入</li>
     *    </ul>
     * </html>
     */
    public static final String IMG_DURATION_MAIN_LANE_IN_300400000011 = "300400000011";

    /**
     * <html>
     *    <ul>
     *      <li>画中画时长-进入</li>
     *    </ul>
     * </html>
     */
    public static final String IMG_DURATION_SUB_LANE_IN = "video_editor_page_pip_picture_duration_in";

    /**
     * <html>
     *    <ul>
     *      <li>画中画时长-进入</li>
     *    </ul>
     * </html>
     */
    public static final String IMG_DURATION_SUB_LANE_IN_300400000012 = "300400000012";

    /**
     * <html>
     *    <ul>
     *      <li>应用时长更改</li>
     *    </ul>
     * </html>
     */
    public static final String IMG_DURATION_APPLY_ALL = "picture_duration_apply_all";

    /**
     * <html>
     *    <ul>
     *      <li>应用时长更改</li>
     *    </ul>
     * </html>
     */
    public static final String IMG_DURATION_APPLY_ALL_300400000013 = "300400000013";

    /**
     * <html>
     *    <ul>
     *      <li>图片转视频Button</li>
     *    </ul>
     * </html>
     */
    public static final String MEDIA_TO_ABOUT_PAGE = "picture_to_about_page";

    /**
     * <html>
     *    <ul>
     *      <li>图片转视频按钮进入</li>
     *    </ul>
     * </html>
     */
    public static final String MEDIA_TO_ABOUT_PAGE_300800005000 = "300800005000";

    /**
     * About-page shortcut event and its fourteen-digit ID. From here to the end of the class,
     * constants are ordered by identifier in ASCII order, where digits sort before letters and
     * letters before underscore; this is why, for example, AIFILTER_ names come before
     * AI_BLOCKING_ ones.
     */
    public static final String ABOUT_PAGE_ADD_SHORT_CUTS = "about_page_add_short_cuts";
    public static final String ABOUT_PAGE_ADD_SHORT_CUTS_60100000016001 = "60100000016001";
    /**
     * Push-notification setting pair. The values are the identifiers themselves, in upper case.
     */
    public static final String ACCEPT_PUSH_NOTIFICATION_OFF = "ACCEPT_PUSH_NOTIFICATION_OFF";
    public static final String ACCEPT_PUSH_NOTIFICATION_OPEN = "ACCEPT_PUSH_NOTIFICATION_OPEN";
    public static final String ADVANCE_SYNTHESIS = "ADVANCE_SYNTHESIS";
    /**
     * AI filter events cover entry and exit, plus create, created, apply and remove for two filter
     * kinds, clone and single-picture. The two created values differ in shape:
     * aifilter_createCloneFilter_created keeps the word Filter, while
     * aifilter_createSinglePicture_created drops it, so matching must use each exact value.
     */
    public static final String AIFILTER_APPLY_CLONEFILTER = "aifilter_apply_CloneFilter";
    public static final String AIFILTER_APPLY_SINGLEPICTUREFILTER = "aifilter_apply_SinglePictureFilter";
    public static final String AIFILTER_CREATECLONEFILTER = "aifilter_createCloneFilter";
    public static final String AIFILTER_CREATECLONEFILTER_CREATED = "aifilter_createCloneFilter_created";
    public static final String AIFILTER_CREATESINGLEPICTUREFILTER = "aifilter_createSinglePictureFilter";
    public static final String AIFILTER_CREATESINGLE_CREATED = "aifilter_createSinglePicture_created";
    public static final String AIFILTER_ENTRY = "aifilter_entry";
    public static final String AIFILTER_EXIT = "aifilter_exit";
    public static final String AIFILTER_REMOVECLONEFILTER = "aifilter_removeCloneFilter";
    public static final String AIFILTER_REMOVESINGLEPICTUREFILTER = "aifilter_removeSinglePictureFilter";
    /**
     * The AI blocking digit IDs form three families, 300101222xxx, 300201122xxx and 300207122xxx.
     * Each family has the same five endings: 010, 021, 022, 023 and 024. Nothing in this class
     * links a particular family to a particular scope name.
     */
    public static final String AI_BLOCKING_300101222010 = "300101222010";
    public static final String AI_BLOCKING_300101222021 = "300101222021";
    public static final String AI_BLOCKING_300101222022 = "300101222022";
    public static final String AI_BLOCKING_300101222023 = "300101222023";
    public static final String AI_BLOCKING_300101222024 = "300101222024";
    public static final String AI_BLOCKING_300201122010 = "300201122010";
    public static final String AI_BLOCKING_300201122021 = "300201122021";
    public static final String AI_BLOCKING_300201122022 = "300201122022";
    public static final String AI_BLOCKING_300201122023 = "300201122023";
    public static final String AI_BLOCKING_300201122024 = "300201122024";
    public static final String AI_BLOCKING_300207122010 = "300207122010";
    public static final String AI_BLOCKING_300207122021 = "300207122021";
    public static final String AI_BLOCKING_300207122022 = "300207122022";
    public static final String AI_BLOCKING_300207122023 = "300207122023";
    public static final String AI_BLOCKING_300207122024 = "300207122024";
    /**
     * Readable names for the same feature use the value prefix videoInpaint_, then a scope word
     * (PIP, timeline or videoLane), then the action. The identifiers say AI_BLOCKING instead, so
     * searching for what a receiver sees means searching by value. Each scope has five actions:
     * start, position selected, reset, cancel and finish.
     */
    public static final String AI_BLOCKING_PIP_CANCEL_REPAIR = "videoInpaint_PIP_inpaintCancel";
    public static final String AI_BLOCKING_PIP_FINISH_REPAIR = "videoInpaint_PIP_inpaintFinish";
    public static final String AI_BLOCKING_PIP_POSITION_SELECTED = "videoInpaint_PIP_repairPositionSelected";
    public static final String AI_BLOCKING_PIP_RESET_REPAIR = "videoInpaint_PIP_inpaintReset";
    public static final String AI_BLOCKING_PIP_START_REPAIR = "videoInpaint_PIP_inpaintStart";
    public static final String AI_BLOCKING_TIMELINE_CANCEL_REPAIR = "videoInpaint_timeline_inpaintCancel";
    public static final String AI_BLOCKING_TIMELINE_FINISH_REPAIR = "videoInpaint_timeline_inpaintFinish";
    public static final String AI_BLOCKING_TIMELINE_POSITION_SELECTED = "videoInpaint_timeline_repairPositionSelected";
    public static final String AI_BLOCKING_TIMELINE_RESET_REPAIR = "videoInpaint_timeline_inpaintReset";
    public static final String AI_BLOCKING_TIMELINE_START_REPAIR = "videoInpaint_timeline_inpaintStart";
    public static final String AI_BLOCKING_VIDEOLANE_CANCEL_REPAIR = "videoInpaint_videoLane_inpaintCancel";
    public static final String AI_BLOCKING_VIDEOLANE_FINISH_REPAIR = "videoInpaint_videoLane_inpaintFinish";
    public static final String AI_BLOCKING_VIDEOLANE_POSITION_SELECTED = "videoInpaint_videoLane_repairPositionSelected";
    public static final String AI_BLOCKING_VIDEOLANE_RESET_REPAIR = "videoInpaint_videoLane_inpaintReset";
    public static final String AI_BLOCKING_VIDEOLANE_START_REPAIR = "videoInpaint_videoLane_inpaintStart";
    /**
     * Three IDs ending in hundreds (300120000000, 300120100000, 300120200000) are followed by
     * three pairs ending 000 and 001 in the families 309101223, 309201123 and 309207123. No
     * readable name in this block accompanies them; AI_FUN_ENTER, declared earlier, is a separate
     * string.
     */
    public static final String AI_FUN_300120000000 = "300120000000";
    public static final String AI_FUN_300120100000 = "300120100000";
    public static final String AI_FUN_300120200000 = "300120200000";
    public static final String AI_FUN_309101223000 = "309101223000";
    public static final String AI_FUN_309101223001 = "309101223001";
    public static final String AI_FUN_309201123000 = "309201123000";
    public static final String AI_FUN_309201123001 = "309201123001";
    public static final String AI_FUN_309207123000 = "309207123000";
    public static final String AI_FUN_309207123001 = "309207123001";
    /**
     * Six consecutive IDs, 300108260021 to 300108260026. The earlier block declares six AudioBeat_
     * names, but nothing in this class ties a particular ID to a particular name.
     */
    public static final String AUDIO_BEAT_300108260021 = "300108260021";
    public static final String AUDIO_BEAT_300108260022 = "300108260022";
    public static final String AUDIO_BEAT_300108260023 = "300108260023";
    public static final String AUDIO_BEAT_300108260024 = "300108260024";
    public static final String AUDIO_BEAT_300108260025 = "300108260025";
    public static final String AUDIO_BEAT_300108260026 = "300108260026";
    /**
     * Thirteen caption-recognition IDs share the prefix 300104207, ending in 021 to 024, 031 to
     * 033 and 035 to 040. None has a readable partner in this class.
     */
    public static final String CAPTION_RECOGNITION_300104207021 = "300104207021";
    public static final String CAPTION_RECOGNITION_300104207022 = "300104207022";
    public static final String CAPTION_RECOGNITION_300104207023 = "300104207023";
    public static final String CAPTION_RECOGNITION_300104207024 = "300104207024";
    public static final String CAPTION_RECOGNITION_300104207031 = "300104207031";
    public static final String CAPTION_RECOGNITION_300104207032 = "300104207032";
    public static final String CAPTION_RECOGNITION_300104207033 = "300104207033";
    public static final String CAPTION_RECOGNITION_300104207035 = "300104207035";
    public static final String CAPTION_RECOGNITION_300104207036 = "300104207036";
    public static final String CAPTION_RECOGNITION_300104207037 = "300104207037";
    public static final String CAPTION_RECOGNITION_300104207038 = "300104207038";
    public static final String CAPTION_RECOGNITION_300104207039 = "300104207039";
    public static final String CAPTION_RECOGNITION_300104207040 = "300104207040";
    public static final String CHANG_LIAN = "CHANG_LIAN";
    /**
     * Moment-fragment adjust events, choose and click. These are readable names with no digit IDs.
     */
    public static final String CHOOSE_MOMENT_FRAGMENT_ADJUST = "choose_moment_fragment_adjust";
    /**
     * Banner events for clips and tutorials, click and show for each. They parallel
     * CLICK_TEMPLATE_BANNER_ITEM and SHOW_TEMPLATE_BANNER_ITEM declared earlier, and all six
     * values are distinct.
     */
    public static final String CLICK_CLIP_BANNER_ITEM = "click_clip_banner_item";
    public static final String CLICK_MOMENT_FRAGMENT_ADJUST = "click_moment_fragment_adjust";
    public static final String CLICK_MUSIC = "click_music";
    public static final String CLICK_TUTORIALS_BANNER_ITEM = "click_tutorials_banner_item";
    /**
     * The value CLIP_PROJECTS_RENAME matches the CLIP_PROJECTS_ family that follows rather than
     * this constant's own identifier. By value, this rename event belongs with those project-list
     * events.
     */
    public static final String CLIP_CREATION_RENAME = "CLIP_PROJECTS_RENAME";
    public static final String CLIP_PROJECTS_CLICK = "CLIP_PROJECTS_CLICK";
    public static final String CLIP_PROJECTS_COPY = "CLIP_PROJECTS_COPY";
    public static final String CLIP_PROJECTS_DELETE = "CLIP_PROJECTS_DELETE";
    /**
     * Long-press flow on the project list: press, select, delete the selection, select all, cancel
     * select-all and cancel. Every value repeats its identifier exactly.
     */
    public static final String CLIP_PROJECTS_LONG_PRESS = "CLIP_PROJECTS_LONG_PRESS";
    public static final String CLIP_PROJECTS_LONG_PRESS_ALL_SELECT = "CLIP_PROJECTS_LONG_PRESS_ALL_SELECT";
    public static final String CLIP_PROJECTS_LONG_PRESS_ALL_SELECT_CANCEL = "CLIP_PROJECTS_LONG_PRESS_ALL_SELECT_CANCEL";
    public static final String CLIP_PROJECTS_LONG_PRESS_CANCEL = "CLIP_PROJECTS_LONG_PRESS_CANCEL";
    public static final String CLIP_PROJECTS_LONG_PRESS_SELECT = "CLIP_PROJECTS_LONG_PRESS_SELECT";
    public static final String CLIP_PROJECTS_LONG_PRESS_SELECT_DELETE = "CLIP_PROJECTS_LONG_PRESS_SELECT_DELETE";
    public static final String CLIP_TEXT_READING_ALOUD = "clip_text_reading_aloud";
    public static final String CLIP_TEXT_TEMPLATE = "clip_text_template";
    /**
     * Creator-centre entry name. The constant after it is spelled CREAT_ICON, but its value is
     * create_icon; matching uses the value.
     */
    public static final String CREATOR_CENTER = "CREATOR_CENTER";
    public static final String CREAT_ICON = "create_icon";
    /**
     * Delete events for audio, for text, and for both together. The combined event has its own
     * value and is not sent as the two single ones.
     */
    public static final String DEL_AUDIO = "del_audio";
    public static final String DEL_TEXT = "del_text";
    public static final String DEL_TEXT_AND_AUDIO = "del_text_and_audio";
    /**
     * Three edit-video IDs, 700000000001 to 700000000003, followed by three share targets. The
     * share events are readable names without digit IDs.
     */
    public static final String EDIT_VIDEO_700000000001 = "700000000001";
    public static final String EDIT_VIDEO_700000000002 = "700000000002";
    public static final String EDIT_VIDEO_700000000003 = "700000000003";
    public static final String EDIT_VIDEO_SHARE_MORE = "edit_video_share_more";
    public static final String EDIT_VIDEO_SHARE_TIKTOK = "edit_video_share_tiktok";
    public static final String EDIT_VIDEO_SHARE_WECHAT = "edit_video_share_wechat";
    /**
     * Search events for materials, templates and tutorials. Templates and tutorials each have
     * enter, click, click history, click hot and delete history; materials have only enter, click
     * and history.
     */
    public static final String ENTER_MATERIAL_SEARCH = "enter_material_search";
    public static final String ENTER_MATERIAL_SEARCH_CLICK = "enter_material_search_click";
    public static final String ENTER_MATERIAL_SEARCH_HISTORY = "enter_material_search_history";
    public static final String ENTER_TEMPLATE_SEARCH = "enter_template_search";
    public static final String ENTER_TEMPLATE_SEARCH_CLICK = "enter_template_search_click";
    public static final String ENTER_TEMPLATE_SEARCH_CLICK_HISTORY = "enter_template_search_click_history";
    public static final String ENTER_TEMPLATE_SEARCH_CLICK_HOT = "enter_template_search_click_hot";
    public static final String ENTER_TEMPLATE_SEARCH_DELETE_HISTORY = "enter_template_search_delete_history";
    public static final String ENTER_TUTORIAL_SEARCH = "enter_tutorial_search";
    public static final String ENTER_TUTORIAL_SEARCH_CLICK = "enter_tutorial_search_click";
    public static final String ENTER_TUTORIAL_SEARCH_CLICK_HISTORY = "enter_tutorial_search_click_history";
    public static final String ENTER_TUTORIAL_SEARCH_CLICK_HOT = "enter_tutorial_search_click_hot";
    public static final String ENTER_TUTORIAL_SEARCH_DELETE_HISTORY = "enter_tutorial_search_delete_history";
    /**
     * Single-character entrance code, alongside TRACK_ENTRANCE with value 0. Both are strings, so
     * they compare with equals rather than numerically.
     */
    public static final String ENTRANCE_7 = "7";
    /**
     * Export-save trio: has icon, no icon but has shortcut, and no icon and no shortcut. Their IDs
     * end 011, 031 and 021, so the numeric order differs from the declaration order. They share
     * the 300800001 prefix with the watermark IDs declared earlier but are different strings.
     */
    public static final String EXPORT_SAVE_HAS_ICON = "export_save_has_icon";
    public static final String EXPORT_SAVE_HAS_ICON_300800001011 = "300800001011";
    public static final String EXPORT_SAVE_NO_ICON_HAS_SHORT_CUT = "export_save_no_icon_has_short_cut";
    public static final String EXPORT_SAVE_NO_ICON_HAS_SHORT_CUT_300800001031 = "300800001031";
    public static final String EXPORT_SAVE_NO_ICON_NO_SHORT_CUT = "export_save_no_icon_no_short_cut";
    public static final String EXPORT_SAVE_NO_ICON_NO_SHORT_CUT_300800001021 = "300800001021";
    public static final String EXPORT_UPLOAD_HNC = "export_upload_hnc";
    public static final String EXPORT_UPLOAD_HNC_ENTER = "export_upload_hnc_enter";
    /**
     * Face-mask events. They cover the sticker lifecycle (create entry, finish, cancel, apply,
     * remove), feature entry and exit, and timeline detection (start, finish, cancel, reuse of
     * cached results, selection). The values use the faceMask_ prefix in camel case.
     */
    public static final String FACE_MASK_APPLY_STICKER = "faceMask_applySticker";
    public static final String FACE_MASK_CREATE_STICKER_CANCEL = "faceMask_createSticker_cancel";
    public static final String FACE_MASK_CREATE_STICKER_ENTRY = "faceMask_createSticker_entry";
    public static final String FACE_MASK_CREATE_STICKER_FINISH = "faceMask_createSticker_finish";
    public static final String FACE_MASK_ENTRY = "faceMask_entry";
    public static final String FACE_MASK_EXIT = "faceMask_exit";
    public static final String FACE_MASK_REMOVE_STICKER = "faceMask_removeSticker";
    public static final String FACE_MASK_TIMELINE_DETECT_CACHE = "faceMask_timeline_detect_useCache";
    public static final String FACE_MASK_TIMELINE_DETECT_CANCEL = "faceMask_timeline_detect_cancel";
    public static final String FACE_MASK_TIMELINE_DETECT_FINISH = "faceMask_timeline_detect_finish";
    public static final String FACE_MASK_TIMELINE_DETECT_START = "faceMask_timeline_detect_start";
    public static final String FACE_MASK_TIMELINE_SELECT = "faceMask_timeline_selected";
    /**
     * Uses the space-separated Column wording of the track constants declared earlier, such as
     * EFFECT_TRACK and FILTER_TRACK, rather than the faceMask_ prefix of its neighbours.
     */
    public static final String FACE_MASK_TRACK = "FaceMask Column";
    /**
     * Filter adjust and filter panel names. The panel has two digit IDs, 300107201007 and
     * 300107202016, and the adjust event has none.
     */
    public static final String FILTER_ADJUST = "filter_adjust";
    public static final String FILTER_PANEL = "filter_panel";
    public static final String FILTER_PANEL_300107201007 = "300107201007";
    public static final String FILTER_PANEL_300107202016 = "300107202016";
    /**
     * Human-reenact entry and exit for three scopes: PIP, timeline and videoLane. There are six
     * readable names and no digit IDs.
     */
    public static final String HUMAN_REENACT_PIP_ENTRY = "humanReenact_PIP_entry";
    public static final String HUMAN_REENACT_PIP_EXIT = "humanReenact_PIP_exit";
    public static final String HUMAN_REENACT_TIMELINE_ENTRY = "humanReenact_timeline_entry";
    public static final String HUMAN_REENACT_TIMELINE_EXIT = "humanReenact_timeline_exit";
    public static final String HUMAN_REENACT_VIDEO_LANE_ENTRY = "humanReenact_videoLane_entry";
    public static final String HUMAN_REENACT_VIDEO_LANE_EXIT = "humanReenact_videoLane_exit";
    /**
     * Four human-tracking actions: image selected, cancel, finish and start. Their values use the
     * humanTrack_ prefix, not the identifiers' HUMAN_TRACKING.
     */
    public static final String HUMAN_TRACKING_IMAGE_SELECTED = "humanTrack_imageSelected";
    public static final String HUMAN_TRACKING_TRACK_CANCEL = "humanTrack_trackCancel";
    public static final String HUMAN_TRACKING_TRACK_FINISH = "humanTrack_trackFinish";
    public static final String HUMAN_TRACKING_TRACK_START = "humanTrack_trackStart";
    /**
     * Human-track digit IDs in three families, 300101220xxx, 300201119xxx and 300207119xxx. Each
     * family ends in 011, 021, 022 and 023.
     */
    public static final String HUMAN_TRACK_300101220011 = "300101220011";
    public static final String HUMAN_TRACK_300101220021 = "300101220021";
    public static final String HUMAN_TRACK_300101220022 = "300101220022";
    public static final String HUMAN_TRACK_300101220023 = "300101220023";
    public static final String HUMAN_TRACK_300201119011 = "300201119011";
    public static final String HUMAN_TRACK_300201119021 = "300201119021";
    public static final String HUMAN_TRACK_300201119022 = "300201119022";
    public static final String HUMAN_TRACK_300201119023 = "300201119023";
    public static final String HUMAN_TRACK_300207119011 = "300207119011";
    public static final String HUMAN_TRACK_300207119021 = "300207119021";
    public static final String HUMAN_TRACK_300207119022 = "300207119022";
    public static final String HUMAN_TRACK_300207119023 = "300207119023";
    /**
     * Each readable LIB_TIME name is followed by a digit ID in the 2007000001xx range. The IDs
     * cluster by tens: 110 for play, 120 for pause, 130 to 132 for save, 140 to 142 for share, and
     * 160 to 165 for the more-edit and template-selection flow. TRACK_200700000150 and
     * TRACK_200700000151, further down, use the same range but are separate strings.
     */
    public static final String LIB_TIME_DETAIL_PAUSE = "LIB_TIME_DETAIL_PAUSE";
    public static final String LIB_TIME_DETAIL_PAUSE_200700000120 = "200700000120";
    public static final String LIB_TIME_DETAIL_PLAY = "LIB_TIME_DETAIL_PLAY";
    public static final String LIB_TIME_DETAIL_PLAY_200700000110 = "200700000110";
    public static final String LIB_TIME_DETAIL_SAVE = "LIB_TIME_DETAIL_SAVE";
    public static final String LIB_TIME_DETAIL_SAVE_200700000130 = "200700000130";
    public static final String LIB_TIME_DETAIL_SAVE_CANCEL = "LIB_TIME_DETAIL_SAVE_CANCEL";
    public static final String LIB_TIME_DETAIL_SAVE_CANCEL_200700000131 = "200700000131";
    public static final String LIB_TIME_DETAIL_SAVE_SUCCESS = "LIB_TIME_DETAIL_SAVE_SUCCESS";
    public static final String LIB_TIME_DETAIL_SAVE_SUCCESS_200700000132 = "200700000132";
    public static final String LIB_TIME_DETAIL_SHARE = "LIB_TIME_DETAIL_SHARE";
    public static final String LIB_TIME_DETAIL_SHARE_200700000140 = "200700000140";
    public static final String LIB_TIME_DETAIL_SHARE_CANCEL = "LIB_TIME_DETAIL_SHARE_CANCEL";
    public static final String LIB_TIME_DETAIL_SHARE_CANCEL_200700000141 = "200700000141";
    public static final String LIB_TIME_DETAIL_SHARE_SAVE_SUCCESS = "LIB_TIME_DETAIL_SHARE_SAVE_SUCCESS";
    public static final String LIB_TIME_DETAIL_SHARE_SAVE_SUCCESS_200700000142 = "200700000142";
    public static final String LIB_TIME_MORE_EDIT = "LIB_TIME_MORE_EDIT";
    public static final String LIB_TIME_MORE_EDIT_200700000160 = "200700000160";
    public static final String LIB_TIME_TEMPLATE_SECTION = "LIB_TIME_TEMPLATE_SECTION";
    public static final String LIB_TIME_TEMPLATE_SECTION_200700000161 = "200700000161";
    public static final String LIB_TIME_TEMPLATE_SELECT_EDIT_DRAFT = "LIB_TIME_TEMPLATE_SELECT_EDIT_DRAFT";
    public static final String LIB_TIME_TEMPLATE_SELECT_EDIT_DRAFT_200700000163 = "200700000163";
    public static final String LIB_TIME_TEMPLATE_SELECT_EDIT_DRAFT_BACK = "LIB_TIME_TEMPLATE_SELECT_EDIT_DRAFT_BACK";
    public static final String LIB_TIME_TEMPLATE_SELECT_EDIT_DRAFT_BACK_200700000164 = "200700000164";
    public static final String LIB_TIME_TEMPLATE_SELECT_EDIT_DRAFT_EXPORT = "LIB_TIME_TEMPLATE_SELECT_EDIT_DRAFT_EXPORT";
    public static final String LIB_TIME_TEMPLATE_SELECT_EDIT_DRAFT_EXPORT_200700000165 = "200700000165";
    public static final String LIB_TIME_TEMPLATE_SELECT_SAVE = "LIB_TIME_TEMPLATE_SELECT_SAVE";
    public static final String LIB_TIME_TEMPLATE_SELECT_SAVE_200700000162 = "200700000162";
    /**
     * Magic-smile entry and exit for three scopes, each followed by its ID: 3001082401xx,
     * 3001082201xx and 3001082301xx, ending 00 for entry and 01 for exit. The PIP values spell
     * AiSMILE while the timeline and videoLane values spell AiSmile, and equals is case-sensitive.
     */
    public static final String MAGIC_SMILE_PIP_ENTRY = "AiSMILE_PIP_entry";
    public static final String MAGIC_SMILE_PIP_ENTRY_300108240100 = "300108240100";
    public static final String MAGIC_SMILE_PIP_EXIT = "AiSMILE_PIP_exit";
    public static final String MAGIC_SMILE_PIP_EXIT_300108240101 = "300108240101";
    public static final String MAGIC_SMILE_TIMELINE_ENTRY = "AiSmile_timeline_entry";
    public static final String MAGIC_SMILE_TIMELINE_ENTRY_300108220100 = "300108220100";
    public static final String MAGIC_SMILE_TIMELINE_EXIT = "AiSmile_timeline_exit";
    public static final String MAGIC_SMILE_TIMELINE_EXIT_300108220101 = "300108220101";
    public static final String MAGIC_SMILE_VIDEO_LANE_ENTRY = "AiSmile_videoLane_entry";
    public static final String MAGIC_SMILE_VIDEO_LANE_ENTRY_300108230100 = "300108230100";
    public static final String MAGIC_SMILE_VIDEO_LANE_EXIT = "AiSmile_videoLane_exit";
    public static final String MAGIC_SMILE_VIDEO_LANE_EXIT_300108230101 = "300108230101";
    /**
     * Material-shop import, with column and icon variants. These are three readable names with no
     * digit IDs.
     */
    public static final String MATERIAL_SHOP_IMPORT = "material_Shop_Import";
    public static final String MATERIAL_SHOP_IMPORT_COLUMN = "material_Shop_Import_Column";
    public static final String MATERIAL_SHOP_IMPORT_ICON = "material_Shop_Import_Icon";
    public static final String MUSIC_REPLACE_DELETE = "music_replace_delete";
    /**
     * A digit ID with no readable partner in this class.
     */
    public static final String NEW_SPEED_CHANGE_300207102002 = "300207102002";
    /**
     * A second digit ID under the NEW_TEXT prefix. It is distinct from NEW_TEXT_300104001047,
     * declared earlier.
     */
    public static final String NEW_TEXT_300104201029 = "300104201029";
    /**
     * Holds next_step, the same value as SYNTHESIS_FAIL declared earlier. A receiver comparing
     * strings with equals treats the two as one event.
     */
    public static final String NEXT_STEP = "next_step";
    /**
     * Oil-painting IDs in three families, 300108320xxx, 300108330xxx and 300108340xxx. Each family
     * has the endings 000, 021, 022 and 023. Four readable names follow: cancel, entry, finish and
     * start, with the values prefixed OilPainting_.
     */
    public static final String OIL_PAINTING_300108320000 = "300108320000";
    public static final String OIL_PAINTING_300108320021 = "300108320021";
    public static final String OIL_PAINTING_300108320022 = "300108320022";
    public static final String OIL_PAINTING_300108320023 = "300108320023";
    public static final String OIL_PAINTING_300108330000 = "300108330000";
    public static final String OIL_PAINTING_300108330021 = "300108330021";
    public static final String OIL_PAINTING_300108330022 = "300108330022";
    public static final String OIL_PAINTING_300108330023 = "300108330023";
    public static final String OIL_PAINTING_300108340000 = "300108340000";
    public static final String OIL_PAINTING_300108340021 = "300108340021";
    public static final String OIL_PAINTING_300108340022 = "300108340022";
    public static final String OIL_PAINTING_300108340023 = "300108340023";
    public static final String OIL_PAINTING_CANCEL = "OilPainting_trackCancel";
    public static final String OIL_PAINTING_ENTER = "OilPainting_entry";
    public static final String OIL_PAINTING_FINISH = "OilPainting_trackFinish";
    public static final String OIL_PAINTING_START = "OilPainting_trackStart";
    public static final String OPEN_AUTO_EDIT = "PETAL_CLIP_CARD_CLICK_OPEN_AUTO_EDIT";
    public static final String OPEN_TOTURIALS = "PETAL_CLIP_CARD_CLICK_UNLOCK_MORE_TUTORIALS";
    /**
     * Original restored and original separation events. These are readable names with no digit
     * IDs.
     */
    public static final String ORIGINAL_RESTORED = "original_restored";
    public static final String ORIGINAL_SEPARATION = "original_separation";
    /**
     * Mode-choice trio: base, default and exit, each followed by its ID, 601000001002,
     * 601000001001 and 601000001003. The declarations go base, default, exit, while the numeric
     * order is default, base, exit.
     */
    public static final String PETAL_MODE_CHOOSE_BASE = "petal_mode_choose_base";
    public static final String PETAL_MODE_CHOOSE_BASE_601000001002 = "601000001002";
    public static final String PETAL_MODE_CHOOSE_DEFAULT = "petal_mode_choose_default";
    public static final String PETAL_MODE_CHOOSE_DEFAULT_601000001001 = "601000001001";
    public static final String PETAL_MODE_CHOOSE_EXIT = "petal_mode_choose_exit";
    public static final String PETAL_MODE_CHOOSE_EXIT_601000001003 = "601000001003";
    /**
     * Segmentation IDs 300101225011 to 014, 021 to 024 and 031 to 034, each block of four ending 1
     * to 4. Four readable names follow: cancel, finish, interrupt and start.
     * TEMPLATE_SEGMENTATION_START and TEMPLATE_SEGMENTATION_FINISH, further down, are separate
     * strings.
     */
    public static final String SEGMENTATION_300101225011 = "300101225011";
    public static final String SEGMENTATION_300101225012 = "300101225012";
    public static final String SEGMENTATION_300101225013 = "300101225013";
    public static final String SEGMENTATION_300101225014 = "300101225014";
    public static final String SEGMENTATION_300101225021 = "300101225021";
    public static final String SEGMENTATION_300101225022 = "300101225022";
    public static final String SEGMENTATION_300101225023 = "300101225023";
    public static final String SEGMENTATION_300101225024 = "300101225024";
    public static final String SEGMENTATION_300101225031 = "300101225031";
    public static final String SEGMENTATION_300101225032 = "300101225032";
    public static final String SEGMENTATION_300101225033 = "300101225033";
    public static final String SEGMENTATION_300101225034 = "300101225034";
    public static final String SEGMENTATION_CANCEL = "Segmentation_trackCancel";
    public static final String SEGMENTATION_FINISH = "Segmentation_trackFinish";
    public static final String SEGMENTATION_INTERRUPT = "Segmentation_trackInterrupt";
    public static final String SEGMENTATION_START = "Segmentation_trackStart";
    /**
     * The SETTING_ prefix exists only in the identifiers. Values such as ADD_OUTRO_OFF and
     * CLEAR_CACHE omit it, so a search by value will not find the prefix.
     */
    public static final String SETTING_ADD_OUTRO_OFF = "ADD_OUTRO_OFF";
    public static final String SETTING_ADD_OUTRO_OPEN = "ADD_OUTRO_OPEN";
    /**
     * Clear-cache flow: open, cancel and confirm. The values are CLEAR_CACHE, CLEAR_CACHE_CANCEL
     * and CLEAR_CACHE_OK.
     */
    public static final String SETTING_CLEAR_CACHE = "CLEAR_CACHE";
    public static final String SETTING_CLEAR_CACHE_CANCEL = "CLEAR_CACHE_CANCEL";
    public static final String SETTING_CLEAR_CACHE_OK = "CLEAR_CACHE_OK";
    public static final String SETTING_MY_SETTING_HELP = "MY_SETTING_HELP";
    public static final String SETTING_STOP_PETAL_CLIP = "STOP_PETAL_CLIP";
    public static final String SETTING_STOP_PETAL_CLIP_CANCEL = "STOP_PETAL_CLIP_CANCEL";
    public static final String SETTING_STOP_PETAL_CLIP_CLEAR_DATA = "STOP_PETAL_CLIP_CLEAR_DATA";
    public static final String SETTING_STOP_SERVICE = "STOP_SERVICE";
    public static final String SHOW_CLIP_BANNER_ITEM = "show_clip_banner_item";
    public static final String SHOW_TUTORIALS_BANNER_ITEM = "show_tutorials_banner_item";
    /**
     * Special-effects name with its ID 300106201003. The THE_SPECIAL_EFFECTS_ trio further down
     * has its own values.
     */
    public static final String SPECIAL_EFFECTS = "special_effects";
    public static final String SPECIAL_EFFECTS_300106201003 = "300106201003";
    /**
     * Stereo-album IDs, shaped like the oil-painting ones: families 300108420xxx, 300108430xxx and
     * 300108440xxx, each ending 000, 021, 022 and 023. Four readable StereoAlbum_ names follow.
     */
    public static final String STEREO_ALBUM_300108420000 = "300108420000";
    public static final String STEREO_ALBUM_300108420021 = "300108420021";
    public static final String STEREO_ALBUM_300108420022 = "300108420022";
    public static final String STEREO_ALBUM_300108420023 = "300108420023";
    public static final String STEREO_ALBUM_300108430000 = "300108430000";
    public static final String STEREO_ALBUM_300108430021 = "300108430021";
    public static final String STEREO_ALBUM_300108430022 = "300108430022";
    public static final String STEREO_ALBUM_300108430023 = "300108430023";
    public static final String STEREO_ALBUM_300108440000 = "300108440000";
    public static final String STEREO_ALBUM_300108440021 = "300108440021";
    public static final String STEREO_ALBUM_300108440022 = "300108440022";
    public static final String STEREO_ALBUM_300108440023 = "300108440023";
    public static final String STEREO_ALBUM_CANCEL = "StereoAlbum_trackCancel";
    public static final String STEREO_ALBUM_ENTER = "StereoAlbum_entry";
    public static final String STEREO_ALBUM_FINISH = "StereoAlbum_trackFinish";
    public static final String STEREO_ALBUM_START = "StereoAlbum_trackStart";
    /**
     * Sticker and graffiti-sticker names, each followed by its ID: 300103201004 and 300103202008.
     */
    public static final String STICKER = "sticker";
    public static final String STICKER_300103201004 = "300103201004";
    public static final String STICKER_GRAFFITI = "sticker_graffiti";
    public static final String STICKER_GRAFFITI_300103202008 = "300103202008";
    /**
     * Plain template name, then start and finish events for the segmentation and stereo-album
     * template flows.
     */
    public static final String TEMPLATE = "template";
    public static final String TEMPLATE_SEGMENTATION_FINISH = "template_segmentation_finish";
    public static final String TEMPLATE_SEGMENTATION_START = "template_segmentation_start";
    public static final String TEMPLATE_STEREO_ALBUM_FINISH = "template_stereoAlbum_finish";
    public static final String TEMPLATE_STEREO_ALBUM_START = "template_stereoAlbum_start";
    /**
     * Lower-case text_template with ID 300104202001. It is distinct from TEMPLATE_TRACK, whose
     * value is Text Template, and from CLIP_TEXT_TEMPLATE.
     */
    public static final String TEXT_TEMPLATE = "text_template";
    public static final String TEXT_TEMPLATE_300104202001 = "300104202001";
    /**
     * Adjust, filter and special-effects events, each in three scopes (all, main and pip). The IDs
     * end 001, 002 and 003 in the families 300210103, 300209103 and 300208103 respectively.
     */
    public static final String THE_NEW_ADJUST_ALL = "the_new_adjust_all";
    public static final String THE_NEW_ADJUST_ALL_300210103001 = "300210103001";
    public static final String THE_NEW_ADJUST_MAIN = "the_new_adjust_main";
    public static final String THE_NEW_ADJUST_MAIN_300210103002 = "300210103002";
    public static final String THE_NEW_ADJUST_PIP = "the_new_adjust_pip";
    public static final String THE_NEW_ADJUST_PIP_300210103003 = "300210103003";
    public static final String THE_NEW_FILTER_ALL = "the_new_filter_all";
    public static final String THE_NEW_FILTER_ALL_300209103001 = "300209103001";
    public static final String THE_NEW_FILTER_MAIN = "the_new_filter_main";
    public static final String THE_NEW_FILTER_MAIN_300209103002 = "300209103002";
    public static final String THE_NEW_FILTER_PIP = "the_new_filter_pip";
    public static final String THE_NEW_FILTER_PIP_300209103003 = "300209103003";
    public static final String THE_SPECIAL_EFFECTS_ALL = "the_special_effects_all";
    public static final String THE_SPECIAL_EFFECTS_ALL_300208103001 = "300208103001";
    public static final String THE_SPECIAL_EFFECTS_MAIN = "the_special_effects_main";
    public static final String THE_SPECIAL_EFFECTS_MAIN_300208103002 = "300208103002";
    public static final String THE_SPECIAL_EFFECTS_PIP = "the_special_effects_pip";
    public static final String THE_SPECIAL_EFFECTS_PIP_300208103003 = "300208103003";
    /**
     * From here to TRACK_700900000300, the TRACK_ IDs have no description and no readable partner.
     * They are kept in ASCII order of identifier, like the rest of this block.
     */
    public static final String TRACK_100000000000 = "100000000000";
    public static final String TRACK_100100000000 = "100100000000";
    public static final String TRACK_100200000000 = "100200000000";
    public static final String TRACK_100300000000 = "100300000000";
    public static final String TRACK_100400000000 = "100400000000";
    public static final String TRACK_100500000000 = "100500000000";
    public static final String TRACK_100600000000 = "100600000000";
    public static final String TRACK_100700000000 = "100700000000";
    public static final String TRACK_100800000000 = "100800000000";
    public static final String TRACK_100900000000 = "100900000000";
    public static final String TRACK_110000000000 = "110000000000";
    public static final String TRACK_200000000000 = "200000000000";
    /**
     * These two use the 2007000001xx range of the LIB_TIME IDs above but have their own endings,
     * 150 and 151.
     */
    public static final String TRACK_200700000150 = "200700000150";
    public static final String TRACK_200700000151 = "200700000151";
    /**
     * These share the 300101229 prefix with the BEAUTY_TIMELINE IDs declared earlier, which end
     * 021 to 026. Their endings, 000 and 001, keep them distinct.
     */
    public static final String TRACK_300101229000 = "300101229000";
    public static final String TRACK_300101229001 = "300101229001";
    /**
     * A family with prefix 300107203 and endings 000, 001, 011, 012, 021 to 023 and 031 to 033.
     */
    public static final String TRACK_300107203000 = "300107203000";
    public static final String TRACK_300107203001 = "300107203001";
    public static final String TRACK_300107203011 = "300107203011";
    public static final String TRACK_300107203012 = "300107203012";
    public static final String TRACK_300107203021 = "300107203021";
    public static final String TRACK_300107203022 = "300107203022";
    public static final String TRACK_300107203023 = "300107203023";
    public static final String TRACK_300107203031 = "300107203031";
    public static final String TRACK_300107203032 = "300107203032";
    public static final String TRACK_300107203033 = "300107203033";
    public static final String TRACK_300108000001 = "300108000001";
    public static final String TRACK_300201126000 = "300201126000";
    public static final String TRACK_300201126001 = "300201126001";
    public static final String TRACK_300201128001 = "300201128001";
    public static final String TRACK_300201128002 = "300201128002";
    /**
     * Twelve IDs with prefix 300201219 and exactly the endings of the described TRACK_300101219000
     * family declared earlier: 000, 001, 010, 012 to 015, 021 and 031 to 034.
     */
    public static final String TRACK_300201219000 = "300201219000";
    public static final String TRACK_300201219001 = "300201219001";
    public static final String TRACK_300201219010 = "300201219010";
    public static final String TRACK_300201219012 = "300201219012";
    public static final String TRACK_300201219013 = "300201219013";
    public static final String TRACK_300201219014 = "300201219014";
    public static final String TRACK_300201219015 = "300201219015";
    public static final String TRACK_300201219021 = "300201219021";
    public static final String TRACK_300201219031 = "300201219031";
    public static final String TRACK_300201219032 = "300201219032";
    public static final String TRACK_300201219033 = "300201219033";
    public static final String TRACK_300201219034 = "300201219034";
    public static final String TRACK_300202105001 = "300202105001";
    public static final String TRACK_300202105002 = "300202105002";
    public static final String TRACK_300202105003 = "300202105003";
    public static final String TRACK_300202109001 = "300202109001";
    public static final String TRACK_300202109002 = "300202109002";
    public static final String TRACK_300205107001 = "300205107001";
    public static final String TRACK_300205107002 = "300205107002";
    public static final String TRACK_300205107003 = "300205107003";
    public static final String TRACK_300205107004 = "300205107004";
    public static final String TRACK_300205108000 = "300205108000";
    public static final String TRACK_300206106000 = "300206106000";
    public static final String TRACK_300206106001 = "300206106001";
    public static final String TRACK_300206106002 = "300206106002";
    public static final String TRACK_300206106003 = "300206106003";
    public static final String TRACK_300206106004 = "300206106004";
    public static final String TRACK_300207124001 = "300207124001";
    public static final String TRACK_300207125000 = "300207125000";
    public static final String TRACK_300207128001 = "300207128001";
    public static final String TRACK_300207128002 = "300207128002";
    /**
     * Two families under 300800: nine IDs 300800006000 to 008, then 3008000070xx ending 000 to
     * 005, 008 to 014, 016 and 017. These are separate strings from the 300800001xxx and
     * 300800003000 IDs elsewhere in the class.
     */
    public static final String TRACK_300800006000 = "300800006000";
    public static final String TRACK_300800006001 = "300800006001";
    public static final String TRACK_300800006002 = "300800006002";
    public static final String TRACK_300800006003 = "300800006003";
    public static final String TRACK_300800006004 = "300800006004";
    public static final String TRACK_300800006005 = "300800006005";
    public static final String TRACK_300800006006 = "300800006006";
    public static final String TRACK_300800006007 = "300800006007";
    public static final String TRACK_300800006008 = "300800006008";
    public static final String TRACK_300800007000 = "300800007000";
    public static final String TRACK_300800007001 = "300800007001";
    public static final String TRACK_300800007002 = "300800007002";
    public static final String TRACK_300800007003 = "300800007003";
    public static final String TRACK_300800007004 = "300800007004";
    public static final String TRACK_300800007005 = "300800007005";
    public static final String TRACK_300800007008 = "300800007008";
    public static final String TRACK_300800007009 = "300800007009";
    public static final String TRACK_300800007010 = "300800007010";
    public static final String TRACK_300800007011 = "300800007011";
    public static final String TRACK_300800007012 = "300800007012";
    public static final String TRACK_300800007013 = "300800007013";
    public static final String TRACK_300800007014 = "300800007014";
    public static final String TRACK_300800007016 = "300800007016";
    public static final String TRACK_300800007017 = "300800007017";
    /**
     * The 401 and 402 families use the same endings: 000000000 and 000000002 to 005, plus
     * 400000001 and 400000002. The 403 family has 000000000 to 002 plus the same two 4 endings.
     */
    public static final String TRACK_400100100000 = "400100100000";
    public static final String TRACK_401000000000 = "401000000000";
    public static final String TRACK_401000000002 = "401000000002";
    public static final String TRACK_401000000003 = "401000000003";
    public static final String TRACK_401000000004 = "401000000004";
    public static final String TRACK_401000000005 = "401000000005";
    public static final String TRACK_401400000001 = "401400000001";
    public static final String TRACK_401400000002 = "401400000002";
    public static final String TRACK_402000000000 = "402000000000";
    public static final String TRACK_402000000002 = "402000000002";
    public static final String TRACK_402000000003 = "402000000003";
    public static final String TRACK_402000000004 = "402000000004";
    public static final String TRACK_402000000005 = "402000000005";
    public static final String TRACK_402400000001 = "402400000001";
    public static final String TRACK_402400000002 = "402400000002";
    public static final String TRACK_403000000000 = "403000000000";
    public static final String TRACK_403000000001 = "403000000001";
    public static final String TRACK_403000000002 = "403000000002";
    public static final String TRACK_403400000001 = "403400000001";
    public static final String TRACK_403400000002 = "403400000002";
    public static final String TRACK_431000000001 = "431000000001";
    public static final String TRACK_431000000003 = "431000000003";
    /**
     * These continue the 5003000000x00 run whose 100 member is the value of
     * NEW_IMPORT_300101203100, declared earlier.
     */
    public static final String TRACK_500300000200 = "500300000200";
    public static final String TRACK_500300000300 = "500300000300";
    public static final String TRACK_500300000400 = "500300000400";
    public static final String TRACK_500300000500 = "500300000500";
    public static final String TRACK_510100000000 = "510100000000";
    public static final String TRACK_510100000100 = "510100000100";
    public static final String TRACK_510300000000 = "510300000000";
    /**
     * This and the next constant hold 510300000600 and 510300000700. Their identifiers carry one
     * more zero, which places them, in ASCII order, right after TRACK_510300000000. Code that
     * matches received strings sees only the twelve-character values.
     */
    public static final String TRACK_5103000000600 = "510300000600";
    public static final String TRACK_5103000000700 = "510300000700";
    public static final String TRACK_510300000100 = "510300000100";
    public static final String TRACK_510300000200 = "510300000200";
    public static final String TRACK_510300000300 = "510300000300";
    public static final String TRACK_510300000400 = "510300000400";
    public static final String TRACK_510300000500 = "510300000500";
    public static final String TRACK_510300000800 = "510300000800";
    public static final String TRACK_510300000900 = "510300000900";
    public static final String TRACK_510400000000 = "510400000000";
    public static final String TRACK_510400000001 = "510400000001";
    public static final String TRACK_510400000002 = "510400000002";
    public static final String TRACK_510400000011 = "510400000011";
    public static final String TRACK_510400000012 = "510400000012";
    public static final String TRACK_510400000100 = "510400000100";
    public static final String TRACK_510400000200 = "510400000200";
    public static final String TRACK_510400000300 = "510400000300";
    public static final String TRACK_510400000400 = "510400000400";
    public static final String TRACK_510400000500 = "510400000500";
    public static final String TRACK_510400000600 = "510400000600";
    public static final String TRACK_510500000000 = "510500000000";
    public static final String TRACK_510500000100 = "510500000100";
    public static final String TRACK_510600000000 = "510600000000";
    public static final String TRACK_510600000100 = "510600000100";
    public static final String TRACK_510600000101 = "510600000101";
    public static final String TRACK_510600000102 = "510600000102";
    public static final String TRACK_510600000200 = "510600000200";
    public static final String TRACK_510600000300 = "510600000300";
    public static final String TRACK_510600000400 = "510600000400";
    public static final String TRACK_510700000000 = "510700000000";
    public static final String TRACK_510700000100 = "510700000100";
    public static final String TRACK_510800000100 = "510800000100";
    public static final String TRACK_510800000200 = "510800000200";
    public static final String TRACK_510900000003 = "510900000003";
    /**
     * Three IDs from 700900000100 to 700900000300, stepping by hundreds.
     */
    public static final String TRACK_700900000100 = "700900000100";
    public static final String TRACK_700900000200 = "700900000200";
    public static final String TRACK_700900000300 = "700900000300";
    /**
     * Water-walk IDs in families 300108220xxx, 300108230xxx and 300108240xxx, ending 000, 021, 022
     * and 023. The magic-smile IDs above share these prefixes but end 100 and 101, so every value
     * is distinct. Four readable WaterWalk_ names follow.
     */
    public static final String WATER_WALK_300108220000 = "300108220000";
    public static final String WATER_WALK_300108220021 = "300108220021";
    public static final String WATER_WALK_300108220022 = "300108220022";
    public static final String WATER_WALK_300108220023 = "300108220023";
    public static final String WATER_WALK_300108230000 = "300108230000";
    public static final String WATER_WALK_300108230021 = "300108230021";
    public static final String WATER_WALK_300108230022 = "300108230022";
    public static final String WATER_WALK_300108230023 = "300108230023";
    public static final String WATER_WALK_300108240000 = "300108240000";
    public static final String WATER_WALK_300108240021 = "300108240021";
    public static final String WATER_WALK_300108240022 = "300108240022";
    public static final String WATER_WALK_300108240023 = "300108240023";
    public static final String WATER_WALK_CANCEL = "WaterWalk_trackCancel";
    public static final String WATER_WALK_ENTER = "WaterWalk_entry";
    public static final String WATER_WALK_FINISH = "WaterWalk_trackFinish";
    public static final String WATER_WALK_START = "WaterWalk_trackStart";
    /**
     * Waveform scroll events, left and right. These are readable names with no digit IDs.
     */
    public static final String WAVE_SCROLL_LEFT = "wave_scroll_left";
    public static final String WAVE_SCROLL_RIGHT = "wave_scroll_right";
    /**
     * Word-recognition events cover the batch flow (batch, select, delete), the session (start,
     * finish, cancel, clear) and sticker operations. Batch values capitalise their words while
     * sticker values use lower case after WordRecognize_, so comparisons must use the exact value.
     */
    public static final String WORD_RECOGNIZE_BATCH = "WordRecognize_Batch";
    public static final String WORD_RECOGNIZE_BATCH_SELECT = "WordRecognize_Batch_Select";
    public static final String WORD_RECOGNIZE_BATCH_SELECT_DELETE = "WordRecognize_Batch_Select_Delete";
    public static final String WORD_RECOGNIZE_CANCEL = "WordRecognize_Cancel";
    public static final String WORD_RECOGNIZE_CLEAR = "WordRecognize_Clear";
    public static final String WORD_RECOGNIZE_FINISH = "WordRecognize_Finish";
    public static final String WORD_RECOGNIZE_START = "WordRecognize_Start";
    public static final String WORD_RECOGNIZE_STICKER_ADD = "WordRecognize_sticker_add";
    public static final String WORD_RECOGNIZE_STICKER_ANIMATION = "WordRecognize_sticker_animation";
    public static final String WORD_RECOGNIZE_STICKER_COPY = "WordRecognize_sticker_copy";
    public static final String WORD_RECOGNIZE_STICKER_DELETE = "WordRecognize_sticker_delete";
    public static final String WORD_RECOGNIZE_STICKER_EDIT = "WordRecognize_sticker_edit";
    public static final String WORD_RECOGNIZE_STICKER_SPLIT = "WordRecognize_sticker_split";

}
