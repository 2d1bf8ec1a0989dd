package com.huawei.videoeditor.radar;

import android.content.Context;
import android.util.Log;

import com.huawei.a.d;
import com.huawei.videoeditor.editor.param.ThumbnailViewConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used to report info to bigdata.
 */
public class ReportToBigData {
    /**
     * Log tag shared by every message this class writes.
     */
    public static final String TAG = "ReportToBigData";

    public static final String REPORT_FAIL_LOG = "ReportToBigData Fail";

    /**
     * 声明一些埋点id，数据收集后期分析使用。
     */
    public static final int 
            BD_SRC_VIDEO_INFO             =   1,
            BD_VIDEO_RESOLUTION_CHOOSED   =   2,
            BD_SUBTAB_CHOOSED             =   3,
            BD_VIDEO_CROP_DURATION        =   4,
            BD_GIF_CROP_DURATION          =   5,
            BD_GIF_SCROLLED_THUMBNAIL     =   6,
            BD_EXIT_TYPE                  =   7,
            BD_EXPORTING_CANCELED         =   8,
            BD_SAVE_CHANGES_CHOOSED       =   9,
            BD_PLAY_PAUSE_VIDEO           =   10,
            BD_SHOW_HIDE_BUTTON           =   11,
            BD_LEFT_CROP_BAR_MOVED        =   12,
            BD_RIGHT_CROP_BAR_MOVED       =   13,
            BD_POINTER_MOVED              =   14,
            BD_VIDEO_THUMBNAIL_LONG_CLICKED = 15
            ;

    /**
     * Values are not in numeric order and sit beside the 1 to 15 group above, so check a new ID
     * against both groups for clashes. Each value identifies an event in the collected data, so
     * renumbering one separates its old and new records.
     */
    public static final int
            REPORT_CLICK_SEEK_BAR = 186,//点击主编辑页进度条
            REPORT_CLICK_VIDEO_EXPORT_BUTTON = 351,//点击主编辑页下一步
            REPORT_CLICK_HIGHER_EDIT_BUTTON = 350,//点击更多调色和编辑
            REPORT_CLICK_TIME_LENGTH = 349,//点击配乐时间范围
            REPORT_CLICK_MODULE_CHOOSE = 348,//点击主编辑页上一级的模块选择

            REPORT_CLICK_PREVIEW_SCREEN = 346,//点击预览屏幕区域
            REPORT_CLICK_PREVIEW_BACK = 347,//点击预览界面返回键

            REPORT_CLICK_EDIT_EXPORT_BUTTON = 330,
            REPORT_CLICK_EDIT_EXPORT_SAVE_BUTTON = 331,
            REPORT_CLICK_EDIT_ADD_BUTTON = 333,
            REPORT_CLICK_EDIT_SAVE_BUTTON = 352,

            REPORT_CLICK_HIGHER_EDIT_BACK = 353,//点击更多和调色界面返回键
            REPORT_CLICK_TIME_RESET_BUTTON = 354,//点击更多编辑界面的时间重置
            REPORT_TIME_SET_ENSURE = 355,//点击配乐时间范围界面的确定
            REPORT_CLICK_TRIM_VIDEO_BUTTON = 356,//点击主编辑页面的裁剪
            REPORT_TRIM_VIDEO_DURATION = 363,//裁剪按钮时长

            REPORT_CLICK_DELETE_RESOURCE_BUTTON = 358,//点击素材中删除按钮

            REPORT_ENTER_FILTER_TAB = 375,//进入滤镜tab中滤镜模式
            REPORT_CHOOSE_CERTAIN_FILTER = 376,//调整滤镜中某一个具体模式
            BD_SAVED_TITLE = 378,
            BD_SAVED_TRAIL = 379,

            REPORT_CLICK_RESOURCE_EDIT_BUTTON = 368,
            REPORT_CLICK_BACK_BUTTON = 365,//编辑页面点击头部的返回键
            REPORT_TYPE_FROM_GALLERY = 345,//视频从相册进入还是其他方式进入
            BD_CLICK_MUSIC_TAB = 371,// 进入音乐tab
            BD_DOWNLOAD_CLOUD_MUSIC = 372,//下载云侧配乐
            BD_SELECT_MUSIC = 373,//点击选择音乐进入配乐界面
            BD_OUT_SAVE_MUSIC = 374,// 选择退出方式

            BD_EDIT_TEXT = 377//字幕界面输入字幕框
            ;

    /**
     * Null until initialize runs. Every report method passes this field as it stands, so reports
     * made earlier carry a null context.
     */
    private static Context mContext;
    /**
     * The exit type.
     */
    public enum EXIT_TYPE {
        /**
         * Reports send the constant name through toString, for example "{ExitType:BACK_KEY}".
         * Renaming a constant changes the reported value.
         */
        BACK_KEY, // 用户按下back退出
        CANCEL_BUTTON, // 用户点击取消按钮
        ACTION_BAR_BACK // 用户点击ActionBar返回按钮
    }
    
    /**
     * The sub tab type.
     */
    public enum SUB_TAB_TYPE {
        /**
         * Sent by name, as in "{SubTabType:GIF}". Renaming a constant changes the reported value.
         */
        VIDEO, // 视频tab
        GIF // gif tab
    }

    /**
     * Must run before any report call. The context is kept in a static field for the rest of the
     * process.
     */
    public static void initialize(final Context context){
        mContext = context;
    }

    public static void report(final int bdEventID){
        d.a(mContext,bdEventID);
    }

    public static void report(final int bdEventID,final String opInfo){
        d.a(mContext,bdEventID,opInfo,15);
    }

    /**
     * Catching NoSuchMethodError means a runtime without this three-argument overload only logs a
     * warning. Callers never see the failure.
     */
    public static void reportBeta(final int bdEventID,final String opInfo){
        try {
            d.a(mContext,bdEventID,opInfo);
        }catch(NoSuchMethodError e){
            Log.w(TAG,"reportBeta error, there maybe no beta interface");
        }
    }
    /**
     * Report exit type.
     * 
     * @param eType
     *            The type in exit type enum.
     */
    public static void reportExitType(final EXIT_TYPE eType){
        // A null eType throws NullPointerException here, before anything is reported.
        String opStr = String.format("{ExitType:%s}", eType.toString());
        report(BD_EXIT_TYPE, opStr);
    }
    
    /**
     * Report the subtab type.
     * 
     * @param subTabType
     *            The type in SubTabType enum.
     */
    public static void reportSubTabChanged(final SUB_TAB_TYPE subTabType){
        String opStr = String.format("{SubTabType:%s}", subTabType.toString());
        report(BD_SUBTAB_CHOOSED, opStr);
    }

    /**
     * report the information of source file.
     * 
     * @param sid
     *            The event id to report with
     * @param config
     *            The config holding the video width, height and duration
     */
    public static void reportSourceFileInfo(final int sid, final ThumbnailViewConfig config){
        // A null config logs an error and reports nothing.
        if(config == null){
            Log.e(TAG,"in reportSourceFileInfo : config is null");
            return ;
        }
        JSONObject object = new JSONObject();
        // All three values must be added before the single report call. A JSONException from any
        // put drops the whole report.
        try {
            object.put("Width", config.getVideoWidth());
            object.put("Height", config.getVideoHeight());
            object.put("Duration", config.getDuration());
            report(sid, object.toString());
        } catch (JSONException e) {
            Log.e(TAG, "report source file info error");
        }
    }

    /**
     * Report the watermark info of a saved trail.
     * 
     * @param wm the watermark info, nothing is reported when null
     */
    public static void reportSavedTail(final String wm){
        // A null wm sends nothing. Any other value is wrapped as written, so "x" becomes "{wm:x}".
        if(wm == null){
            return ;
        }else{
            report(BD_SAVED_TRAIL, "{wm:" + wm + "}");
        }
    }

    /**
     * Report the info of a saved title.
     *
     * @param wm the watermark info
     * @param mainType the main title type
     * @param mainColor the main title color
     * @param subType the sub title type
     * @param subColor the sub title color
     */
    public static void reportSavedTitle(final String wm, final String mainType, final String mainColor,
            final String subType, final String subColor){
        // String concatenation turns a null argument into the text "null", for example
        // "main_type:null". The catch keeps a RuntimeException from a report out of the caller.
        try{
            report(BD_SAVED_TITLE,
                "{wm:" + wm + ",main_type:" + mainType + ",main_color:" + mainColor + ",sub_type:"
                    + subType + ",sub_color:" + subColor + "}");
        }catch(RuntimeException e){
            Log.e(TAG, REPORT_FAIL_LOG + REPORT_CHOOSE_CERTAIN_FILTER);
        }

    }
}
