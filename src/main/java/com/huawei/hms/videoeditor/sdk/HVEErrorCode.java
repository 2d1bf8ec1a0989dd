package com.huawei.hms.videoeditor.sdk;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.render.FieldKey;

/**
 * This class defines the error constants thrown or returned by editing SDK.
 */
@KeepOriginal
public class HVEErrorCode {

    /**
     * network start code
     */
    public static final int SECT_NETWORK = 1100;

    /**
     * no network connection
     */
    @FieldKey("no network connection")
    public static final int NETWORK_NO_CONNECTION = SECT_NETWORK + 1;

    /**
     * no network permission
     */
    @FieldKey("no network permission")
    public static final int NETWORK_NO_PERMISSION = SECT_NETWORK + 2;

    /**
     * network connection timeout
     */
    @FieldKey("network connection timeout")
    public static final int NETWORK_SESSION_TIMEOUT = SECT_NETWORK + 3;

    /**
     * network connection exception
     */
    @FieldKey("network connection exception")
    public static final int NETWORK_CONNECTION_ERROR = SECT_NETWORK + 4;

    /**
     * network unknown error
     */
    @FieldKey("network unknown error")
    public static final int NETWORK_UNKNOWN = SECT_NETWORK + 5;

    /**
     * network server no response
     */
    @FieldKey("network server no response")
    public static final int NETWORK_HTTP_NO_RESP = SECT_NETWORK + 6;

    /**
     * media file start code
     */
    public static final int SECT_MEDIA_FILE = 1200;

    /**
     * audio path is invalid
     */
    @FieldKey("invalid audio path")
    public static final int INVALID_AUDIO_PATH = SECT_MEDIA_FILE + 1;

    /**
     * audio format is invalid
     */
    @FieldKey("invalid audio format")
    public static final int INVALID_AUDIO_FORMAT = SECT_MEDIA_FILE + 2;

    /**
     * video path is invalid
     */
    @FieldKey("invalid video path")
    public static final int INVALID_VIDEO_PATH = SECT_MEDIA_FILE + 3;

    /**
     * video format is invalid
     */
    @FieldKey("invalid video format")
    public static final int INVALID_VIDEO_FORMAT = SECT_MEDIA_FILE + 4;

    /**
     * invalid video insert position
     */
    @FieldKey("invalid video insert position")
    public static final int INVALID_VIDEO_INSERT_POSITION = SECT_MEDIA_FILE + 5;

    /**
     * image's path is invalid
     */
    @FieldKey("invalid image path")
    public static final int INVALID_IMG_PATH = SECT_MEDIA_FILE + 6;

    /**
     * image's format is invalid
     */
    @FieldKey("invalid image format")
    public static final int INVALID_IMG_FORMAT = SECT_MEDIA_FILE + 7;

    /**
     * internal disk full
     */
    @FieldKey("internal disk full")
    public static final int MEDIA_DISK_FULL_INTERNAL = SECT_MEDIA_FILE + 8;

    /**
     * external disk full
     */
    @FieldKey("external disk full")
    public static final int MEDIA_DISK_FULL_EXTERNAL = SECT_MEDIA_FILE + 9;

    /**
     * internal disk 90% full
     */
    @FieldKey("internal disk 90% full")
    public static final int MEDIA_DISK_90_FULL_INTERNAL = SECT_MEDIA_FILE + 10;

    /**
     * external disk 90% full
     */
    @FieldKey("external disk 90% full")
    public static final int MEDIA_DISK_90_FULL_EXTERNAL = SECT_MEDIA_FILE + 11;

    /**
     * app use more than 2G bytes
     */
    @FieldKey("app use more than 2G bytes")
    public static final int MEDIA_APP_USE_2G_MORE = SECT_MEDIA_FILE + 12;

    /**
     * AI start code
     */
    public static final int SECT_AI = 20000;

    /**
     * APP start code
     */
    public static final int SECT_APP = 50000;

    /**
     * account start code
     */
    public static final int SECT_ACCOUNT = 50100;

    /**
     * request exception
     */
    @FieldKey("terms request Parameter error 1001 -1015")
    public static final int TERMS_REQUEST_ERROR = SECT_ACCOUNT + 1;

    /**
     * Access Key Timeout error
     */
    @FieldKey("terms request  Access Key Timeout error 1016 -1031")
    public static final int TERMS_ACCESS_ERROR = SECT_ACCOUNT + 2;

    /**
     * Exit error
     */
    @FieldKey("terms Resouce busy or user not Exit error 1032 -1047")
    public static final int TERMS_EXIT_ERROR = SECT_ACCOUNT + 3;

    /**
     * cfg is invalid
     */
    @FieldKey("terms the agreement cfg is invalid error 1048 -1063")
    public static final int TERMS_CFG_ERROR = SECT_ACCOUNT + 4;

    /**
     * material
     */
    public static final int SECT_MATERIAL = 50200;

    /**
     * The download address is empty
     */
    @FieldKey("material download url is empty")
    public static final int MATERIAL_DOWNLOAD_URL_EMPTY = SECT_MATERIAL + 1;

    /**
     * Analytics event got no response
     */
    @FieldKey("material HianalyticsEvent no respose ")
    public static final int MATERIAL_HIANALYTICS_ERROR = SECT_MATERIAL + 2;

    /**
     * HVEEffect download error
     */
    @FieldKey("material HVEEffect download error ")
    public static final int MATERIAL_EFFECT_ERROR = SECT_MATERIAL + 3;

    /**
     * Canvas download error
     */
    @FieldKey("material canvas backgroud download error ")
    public static final int MATERIAL_CANVAS_ERROR = SECT_MATERIAL + 4;
    /**
     * Text template download error
     */
    @FieldKey("material text template download error ")
    public static final int MATERIAL_TEXT_TEMPLATE_ERROR = SECT_MATERIAL + 5;

    /**
     * mask Effect download error
     */
    @FieldKey("material mask Effect download error ")
    public static final int MATERIAL_MASK_EFFECT_ERROR = SECT_MATERIAL + 6;

    /**
     * text bubble download error
     */
    @FieldKey("material text bubble download error ")
    public static final int MATERIAL_TEXT_BUBBLE_ERROR = SECT_MATERIAL + 7;

    /**
     * text Flower download error
     */
    @FieldKey("material text Flower download error ")
    public static final int MATERIAL_TEXT_FLOWER_ERROR = SECT_MATERIAL + 8;
    /**
     * filter item download error
     */
    @FieldKey("material filter item download error ")
    public static final int MATERIAL_FILTER_ITEM_ERROR = SECT_MATERIAL + 9;

    /**
     * sound effect download error
     */
    @FieldKey("material sound effect download error ")
    public static final int MATERIAL_SOUND_EFFECT_ERROR = SECT_MATERIAL + 10;

    /**
     * speed download error
     */
    @FieldKey("material speed download error ")
    public static final int MATERIAL_SPEED_ERROR = SECT_MATERIAL + 11;

    /**
     * transition panel download error
     */
    @FieldKey("material transition panel download error ")
    public static final int MATERIAL_TRANSITION_PANEL_ERROR = SECT_MATERIAL + 12;

    /**
     * sticker panel download error
     */
    @FieldKey("material sticker panel download error ")
    public static final int MATERIAL_STICKER_PANEL_ERROR = SECT_MATERIAL + 13;

    /**
     * import start code
     */
    public static final int SECT_IMPORT = 5400;

    /**
     * unsupported video format (importing)
     */
    @FieldKey("unsupported video format")
    public static final int IMPORT_UNSUPPORTED_VIDEO_FORMAT = SECT_IMPORT + 2;

    /**
     * unsupported audio format (importing)
     */
    @FieldKey("unsupported audio format")
    public static final int IMPORT_UNSUPPORTED_AUDIO_FORMAT = SECT_IMPORT + 3;

    /**
     * unsupported image format (importing)
     */
    @FieldKey("unsupported image format")
    public static final int IMPORT_UNSUPPORTED_IMAGE_FORMAT = SECT_IMPORT + 4;



    /**
     * SUCCESS
     */
    public static final int SUCCESS     = 0;



    /**
     * Unknown error
     */
    public static final int   ERROR_UNKNOWN    = -1;

    /**
     * Crash error code.
     */
    public static final int ERR_CRASH_CODE = 999;

    /**
     * export start code
     */
    public static final int SECT_EXPORT = 5000;

    /**
     * user abort
     */
    @FieldKey("export user abort")
    public static final int EXPORT_USER_INTERRUPT           = SECT_EXPORT + 1;

    /**
     * invalid status
     */
    @FieldKey("export invalid status")
    public static final int EXPORT_INVALID_STATUS           = SECT_EXPORT + 2;


    /**
     * not enough disk space
     */
    @FieldKey("export not enough disk space")
    public static final int EXPORT_DISK_SPACE_NOT_ENOUGH    = SECT_EXPORT + 3;


    /**
     * decode error
     */
    @FieldKey("export decode error")
    public static final int EXPORT_DECODE_ERR               = SECT_EXPORT + 4;


    /**
     * decode cost too long time
     */
    @FieldKey("export decode cost long time")
    public static final int EXPORT_DECODE_LONG_TIME         = SECT_EXPORT + 5;



    /**
     * decode timeout
     */
    @FieldKey("export decode timeout")
    public static final int EXPORT_DECODE_TIMEOUT           = SECT_EXPORT + 6;



    /**
     * io error
     */
    @FieldKey("export io error")
    public static final int EXPORT_IO_ERR                   = SECT_EXPORT + 7;


    /**
     * audio encode exception
     */
    @FieldKey("export audio encode exception")
    public static final int EXPORT_AUDIO_ENCODE_PREPARE_ERR = SECT_EXPORT + 8;


    /**
     * muxer error
     */
    @FieldKey("export muxer error")
    public static final int EXPORT_FINAL_MUXER_FAIL         = SECT_EXPORT + 9;

    /**
     *  killed by lowmem kill
     */
    @FieldKey("export killed by low memory killer")
    public static final int EXPORT_LOW_MEM_KILL             = SECT_EXPORT + 10;


    /**
     * file length is five time bigger than the source file.
     */
    @FieldKey("export file is five times larger than the original file")
    public static final int EXPORT_FILE_FIVE_TIMES_LARGE    = SECT_EXPORT + 11;



    /**
     * export cost too long time,
     */
    @FieldKey("export cost too long")
    public static final int EXPORT_TIME_TOO_LONG            = SECT_EXPORT + 12;


    /**
     * init hardware encoder failed.
     */
    @FieldKey("export init hardware encoder failed")
    public static final int EXPORT_INIT_HARDWARE_ENCODE_FAIL= SECT_EXPORT + 13;


    /**
     * init ggle Soft encoder failed
     */
    @FieldKey("export init ggle Soft encoder failed")
    public static final int EXPORT_INIT_SOFT_ENCODER_FAIL   = SECT_EXPORT + 14;


    /**
     * video encoder prepare exception
     */
    @FieldKey("export video encode prepare exception")
    public static final int EXPORT_VIDEO_ENCODE_PREPARE_ERR = SECT_EXPORT + 15;

    /**
     * video encoder wait timeout.
     */
    @FieldKey("export video encoder wait timeout")
    public static final int EXPORT_VIDEO_ENCODER_WAIT_TIMEOUT = SECT_EXPORT + 16;


    /**
     * video invalid status
     */
    @FieldKey("export video invalid status")
    public static final int EXPORT_VIDEO_INVALID_STATUS     = SECT_EXPORT + 17;


    /**
     * release resource timeout;
     */
    @FieldKey("export release resource timeout")
    public static final int EXPORT_RELEASE_RESOURCE_TIMEOUT = SECT_EXPORT + 18;



    /**
     * export failed and try to repeat export.
     */
    @FieldKey("export failed and try to repeat export")
    public static final int EXPORT_FAIL_AND_REPEAT_EXPORT   = SECT_EXPORT + 19;

    /**
     * audio decode exception.
     */
    @FieldKey("export audio decode exception")
    public static final int EXPORT_AUDIO_DECODE_CODEC_ERR   = SECT_EXPORT + 21;


    /**
     * muxer invalid status
     */
    @FieldKey("export muxer invalid status")
    public static final int EXPORT_MUXER_INVALID_STATUS     = SECT_EXPORT + 31;


    /**
     * export video  file when save media exception.
     */
    @FieldKey("export video save media exception")
    public static final int EXPORT_VIDEO_SAVE_MEDIA_ERR     = SECT_EXPORT + 32;

    /**
     * one video file is two times larger than the source file.
     */
    @FieldKey("export file is two times larger than the original file")
    public static final int EXPORT_FILE_TWO_TIMES_LARGE     = SECT_EXPORT + 42;


    /**
     * one video file is three times larger than the source file.
     */
    @FieldKey("export file is three times larger than the original file")
    public static final int EXPORT_FILE_THREE_TIMES_LARGE   = SECT_EXPORT + 43;



    /**
     * one video file is four times larger than the source file.
     */
    @FieldKey("export file is four times larger than the original file")
    public static final int EXPORT_FILE_FOUR_TIMES_LARGE   = SECT_EXPORT + 44;



    /**
     * single video info.
     */
    @FieldKey("export single video times")
    public static final int EXPORT_SINGLE_VIDEO_SUCCESS_TIMES  = SECT_EXPORT + 40;




    /**
     * killed by lowmem kill,APP is in background
     */
    @FieldKey("export killed by low memory killer,APP is in background")
    public static final int EXPORT_LOW_MEM_KILL_BACKGROUND  = SECT_EXPORT + 51;



    /**
     * killed by lowmem kill,APP is in foreground
     */
    @FieldKey("export killed by low memory killer,APP is in foreground")
    public static final int EXPORT_LOW_MEM_KILL_FOREGROUND  = SECT_EXPORT + 50;



    /**
     * encode start code
     */
    public static final int SECT_ENCODE = 5100;

    /**
     * encode end of stream
     */
    @FieldKey("encode end of stream")
    public static final int ENCODE_END_OF_STREAM_ERR        = SECT_ENCODE + 1;


    /**
     * encode writer video data
     */
    @FieldKey("encode writer video data")
    public static final int ENCODE_WRITE_VIDEO_ERR          = SECT_ENCODE + 2;


    /**
     * encode encode writer audio data
     */
    @FieldKey("encode encode writer audio data")
    public static final int ENCODE_WRITE_AUDIO_ERR          = SECT_ENCODE + 3;

    /**
     * decode start code
     */
    public static final int SECT_DECODE = 5200;


    /**
     * decode init error
     */
    @FieldKey("decode init error")
    public static final int DECODE_INIT_ERR                 = SECT_DECODE + 1;


    /**
     * decode release output buffer error
     */
    @FieldKey("decode release output buffer error")
    public static final int DECODE_RELEASE_BUFFER_ERR       = SECT_DECODE + 2;


    /**
     * decode release error
     */
    @FieldKey("decode release error")
    public static final int DECODE_RELEASE_ERR              = SECT_DECODE + 3;


    /**
     * decode on input buffer error
     */
    @FieldKey("decode on input buffer error")
    public static final int DECODE_INPUT_BUFFER_ERR         = SECT_DECODE + 4;


    /**
     * decode cost long time
     */
    @FieldKey("decode cost long time")
    public static final int DECODE_LONG_TIME                = SECT_DECODE + 5;


    /**
     * decode audio cost long time
     */
    @FieldKey("decode audio cost long time")
    public static final int DECODE_AUDIO_LONG_TIME          = SECT_DECODE + 55;


    /**
     * decode io error
     */
    @FieldKey("decode io error")
    public static final int DECODE_IO_ERR                   = SECT_DECODE + 6;


    /**
     * decode irrecoverable error
     */
    @FieldKey("decode irrecoverable error")
    public static final int DECODE_IRRECOVERABLE_ERR        = SECT_DECODE + 7;

    /**
     * decode recoverable error
     */
    @FieldKey("decode recoverable error")
    public static final int DECODE_RECOVERABLE_ERR          = SECT_DECODE + 8;


    /**
     * decode switch to soft success
     */
    @FieldKey("decode switch to soft success")
    public static final int DECODE_SWITCH_TO_SOFT_SUCCESS   = SECT_DECODE + 9;


    /**
     * decode switch to soft failed
     */
    @FieldKey("decode switch to soft failed")
    public static final int DECODE_SWITCH_TO_SOFT_FAILED    = SECT_DECODE + 10;


    /**
     * decode soft decode get frame image error
     */
    @FieldKey("decode soft decode get frame image error")
    public static final int DECODE_SOFT_DECODE_GET_FRANE_IMAGE_ERR  = SECT_DECODE + 11;


    /**
     * decode soft decode input error
     */
    @FieldKey("decode soft decode input error")
    public static final int DECODE_SOFT_DECODE_INPUT_BUFFER_ERR = SECT_DECODE + 13;


    /**
     * decode soft decode timeout
     */
    @FieldKey("decode soft decode timeout")
    public static final int DECODE_SOFT_DECODE_TIMEOUT      = SECT_DECODE + 12;


    /**
     * decode mediacodec decode timeout
     */
    @FieldKey("decode mediacodec decode timeout")
    public static final int DECODE_MEDIACODEC_DECODE_TIMEOUT    = SECT_DECODE + 22;

    /**
     * decode mediacodec input buffer error
     */
    @FieldKey("decode mediacodec input buffer error")
    public static final int DECODE_MEDIACODEC_INPUT_BUFFER_ERR  = SECT_DECODE + 23;


    /**
     * decode soft decode no mem error
     */
    @FieldKey("decode soft decode no mem error")
    public static final int DECODE_SOFT_DECODE_NO_MEM_ERR   = SECT_DECODE + 14;


    /**
     * decode mediacodec get frame image error
     */
    @FieldKey("decode mediacodec get frame image error")
    public static final int DECODE_MEDIACODEC_GET_FRANE_IMAGE_ERR  = SECT_DECODE + 21;


    /**
     * decode for media info init error
     */
    @FieldKey("decode for media info init error")
    public static final int DECODER_FOR_MEDIA_INFO_INIT_ERR = SECT_DECODE + 70;




    /**
     * render code start
     */
    public static final int SECT_RENDER = 5300;


    /**
     * egl initilization failed
     */
    @FieldKey("egl initialization failed")
    public static final int RENDER_EGL_INIT_ERROR           = SECT_RENDER + 1;


    /**
     * video engine destroy timeout
     */
    @FieldKey("video engine destroy timeout")
    public static final int VIDEO_ENGINE_DESTROY_TIMEOUT    = SECT_DECODE + 60;


    /**
     * no enough independent cache of reverse
     */
    @FieldKey("no enough independent cache of reverse")
    public static final int CACHE_CLEAN_NO_INDEPENDENT_REVERSE  = 1231;

    /**
     * no enough independent cache of segmentation
     */
    @FieldKey("no enough independent cache of segmentation")
    public static final int CACHE_CLEAN_NO_INDEPENDENT_SEG      = 1232;

    /**
     * no enough independent cache of downsampling
     */
    @FieldKey("no enough independent cache of downsampling")
    public static final int CACHE_CLEAN_NO_INDEPENDENT_DOWNSAMPLING = 1233;

    /**
     * no enough independent cache of hwMusic
     */
    @FieldKey("no enough independent cache of hwMusic")
    public static final int CACHE_CLEAN_NO_INDEPENDENT_HW_MUSIC = 1234;

    /**
     * no enough independent cache of freeze
     */
    @FieldKey("no enough independent cache of frezze")
    public static final int CACHE_CLEAN_NO_INDEPENDENT_FREEZE   = 1235;


    /**
     * has editor instance before getting independent cache
     */
    @FieldKey("has editor instance before getting independent cache")
    public static final int CACHE_CLEAN_HAS_EDITOR_BEFORE       = 1213;


    /**
     * has editor instance when deleting independent cache
     */
    @FieldKey("has editor instance when deleting independent cache")
    public static final int CACHE_CLEAN_HAS_EDITOR              = 1214;



    /**
     * clean independent cache of reverse is not expired
     */
    @FieldKey("independent cache of reverse is not expired")
    public static final int CACHE_CLEAN_NO_EXPIRED_REVERSE      = 1251;


    /**
     * clean independent cache of segentation is not expired
     */
    @FieldKey("independent cache of segmentation is not expired")
    public static final int CACHE_CLEAN_NO_EXPIRED_SEG          = 1252;


    /**
     * clean independent cache of downsampling is not expired
     */
    @FieldKey("independent cache of downsampling is not expired")
    public static final int CACHE_CLEAN_NO_EXPIRED_DOWNSAMPLING = 1253;


    /**
     * clean independent cache of hwMusic is not expired
     */
    @FieldKey("independent cache of hwMusic is not expired")
    public static final int CACHE_CLEAN_NO_EXPIRED_HW_MUSIC     = 1254;


    /**
     * independent cache of freeze is not expired.
     */
    @FieldKey("independent cache of freeze is not expired")
    public static final int CACHE_CLEAN_NO_EXPIRED_FREEZE       = 1255;


    /**
     * no enough independent cache of template
     */
    @FieldKey("no enough independent cache of template")
    public static final int CACHE_CLEAN_NO_INDEPENDENT_TEMPLATE     = 1271;

    /**
     * independent cache of template is not expired.
     */
    @FieldKey("independent cache of template is not expired")
    public static final int CACHE_CLEAN_NO_EXPIRED_TEMPLATE         = 1272;

}
