/*
 * Collects the fixed values the cloud calls share: bitmap sizes, relative request paths for three
 * services plus upload-info and service-info queries, HTTP header names, timeout values, and two
 * sets of small integer codes for process stages and request types.
 */
package com.huawei.hms.videoeditor.sdk.engine.ai.cloud;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class AICloudConstants {
    /**
     * The default pair is 720 wide by 1080 high (2:3), while the magic-smile pair is 1080 by 1920
     * (9:16), so the two variants differ in aspect ratio as well as size.
     */
    public static final int BITMAP_HEIGHT = 1080;
    public static final int BITMAP_HEIGHT_MAGIC_SMILE = 1920;
    public static final int BITMAP_WIDTH = 720;
    public static final int BITMAP_WIDTH_MAGIC_SMILE = 1080;
    public static final String FACE_REENACT_CANCEL = "/v1/videoeditor/graphics/image/facereenact/cancel";
    public static final String FACE_REENACT_RESULT = "/v1/videoeditor/graphics/image/facereenact/result";
    public static final String FACE_REENACT_START = "/v1/videoeditor/graphics/image/facereenact/start";
    public static final String FACE_SMILE_CANCEL = "/v1/videoeditor/graphics/image/aismile/cancel";
    public static final String FACE_SMILE_RESULT = "/v1/videoeditor/graphics/image/aismile/result";
    public static final String FACE_SMILE_START = "/v1/videoeditor/graphics/image/aismile/start";
    public static final String GET_UPLOAD_INFO_URL = "/v1/videoeditor/graphics/wisecontent/uploadinfo";
    /**
     * These header names are the same strings that UploadInfoResponse.HeaderInfo uses as its field
     * defaults and JSON keys.
     */
    public static final String HEADER_AUTH = "Authorization";
    public static final String HEADER_DATE = "x-amz-date";
    public static final String HEADER_HOST = "Host";
    public static final String HEADER_SHA256 = "x-amz-content-sha256";
    public static final String HEADER_TYPE = "Content-Type";
    /**
     * Evaluates to 300000, fifteen times the 20000 of NET_TIMEOUT_SECONDS_NORMAL.
     */
    public static final int NET_TIMEOUT_SECONDS = 300 * 1000;
    public static final int NET_TIMEOUT_SECONDS_NORMAL = 20 * 1000;
    /**
     * Stage codes run from 1 to 7 in the order get upload info, upload, start detect, query
     * result, download, cancel, idle; they are distinct, so any of them can serve as a switch
     * label.
     */
    public static final int PROCESS_CANCEL = 6;
    public static final int PROCESS_DOWNLOAD = 5;
    public static final int PROCESS_GET_UPLOAD_INFO = 1;
    public static final int PROCESS_IDLE = 7;
    public static final int PROCESS_QUERY_RESULT = 4;
    public static final int PROCESS_START_DETECT = 3;
    public static final int PROCESS_UPLOAD = 2;
    public static final String QUERY_SERVICE_INFO = "/v1/videoeditor/graphics//service/info";
    /**
     * Codes 1, 2 and 3 line up with the start, result and cancel suffixes that each of the three
     * service path groups carries.
     */
    public static final int TYPE_CANCEL = 3;
    public static final int TYPE_RESULT = 2;
    public static final int TYPE_START = 1;
    public static final String VIDEO_INPAINT_CANCEL = "/v1/videoeditor/graphics/videoinpaint/cancel";
    public static final String VIDEO_INPAINT_RESULT = "/v1/videoeditor/graphics/videoinpaint/result";
    public static final String VIDEO_INPAINT_START = "/v1/videoeditor/graphics/videoinpaint/start";
}
