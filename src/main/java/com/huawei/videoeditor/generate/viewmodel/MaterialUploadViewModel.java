/*
 * View model for a material upload screen. It sends cloud requests for template columns, tutorial
 * categories, the tag list, upload info, upload-result feedback and terms signing, and posts each
 * result into its own LiveData for the UI to observe. Failures from the request methods share one
 * errorMsg LiveData and are told apart by a numeric code string. Results arrive through callbacks
 * and are written with postValue, so they can arrive on any thread. Local helpers copy, crop and
 * compress media files and apply crop, rotation, mirror and trim settings from MediaData onto an
 * editor asset or canvas.
 */
package com.huawei.videoeditor.generate.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.network.exception.TutorialsException;
import com.huawei.hms.ml.mediacreative.network.request.TutorialsCategoryEvent;
import com.huawei.hms.ml.mediacreative.network.response.TutorialsCategory;
import com.huawei.hms.ml.mediacreative.network.response.TutorialsCategoryResp;
import com.huawei.hms.ml.mediacreative.tutorials.TutorialsCallBackListener;
import com.huawei.hms.ml.mediacreative.tutorials.TutorialsCloudDataManager;
import com.huawei.hms.ml.mediacreative.utils.Utils;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.ErrorCode;
import com.huawei.hms.videoeditor.commonutils.BitmapDecodeUtils;
import com.huawei.hms.videoeditor.commonutils.BitmapUtils;
import com.huawei.hms.audioeditor.common.utils.CloseUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVisibleAsset;
import com.huawei.hms.videoeditor.sdk.bean.HVECut;
import com.huawei.hms.videoeditor.sdk.lane.HVELane;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCallBackListener;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCloudDataManager;
import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsCutColumnEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutColumn;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutColumnResp;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;
import com.huawei.hms.videoeditor.sdk.util.HVEUtil;
import com.huawei.hms.videoeditor.sdk.util.ImageUtil;
import com.huawei.hms.videoeditor.terms.TermsConstant;
import com.huawei.hms.videoeditor.terms.TermsSignCallback;
import com.huawei.hms.videoeditor.terms.TermsSignedManager;
import com.huawei.hms.videoeditor.terms.bean.SignInfo;
import com.huawei.hms.videoeditor.terms.network.TermsCallBackListener;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.mediaeditor.playment.strategy.StrategyInfo;
import com.huawei.videoeditor.generate.network.UploadCallBackListener;
import com.huawei.videoeditor.generate.network.UploadCloudDataManager;
import com.huawei.videoeditor.generate.network.exception.UploadErrMsg;
import com.huawei.videoeditor.generate.network.exception.UploadException;
import com.huawei.videoeditor.generate.network.request.FeedbackUploadResultEvent;
import com.huawei.videoeditor.generate.network.request.GetUploadInfoEvent;
import com.huawei.videoeditor.generate.network.request.TagListEvent;
import com.huawei.videoeditor.generate.network.response.FeedbackUploadResultResp;
import com.huawei.videoeditor.generate.network.response.FileUploadInfo;
import com.huawei.videoeditor.generate.network.response.FileUploadInfoResp;
import com.huawei.videoeditor.generate.network.response.TagListResp;
import com.huawei.videoeditor.member.utils.MemberSPUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Each LiveData is created once in the constructor and never replaced, so observers attached once
 * keep receiving every later post.
 */
public class MaterialUploadViewModel extends AndroidViewModel {
    private static final String TAG = "transfer";

    /**
     * Set by initMaterialsCategoryList with columns built from the contents of the first returned
     * column. It is left untouched when that contents list is empty.
     */
    private final MutableLiveData<List<MaterialsCutColumn>> mTemplateCategoryList;

    /**
     * Holds the category list posted by initCourseCategoryList exactly as the response returns it.
     */
    private final MutableLiveData<List<TutorialsCategory>> mCourseCategoryList;

    /**
     * Holds the upload info from initFileUploadInfo. Observers get the inner FileUploadInfo, not
     * the whole response.
     */
    private final MutableLiveData<FileUploadInfo> fileUpload;

    /**
     * Set only when the feedback callback receives a FeedbackUploadResultResp instance.
     */
    private final MutableLiveData<FeedbackUploadResultResp> fileUploadResult;

    /**
     * Shared by every request. The code string names the source: 10001 for both category lists,
     * 10002 for the tag list, 10006 for upload info and 10007 for result feedback.
     */
    private final MutableLiveData<UploadErrMsg> errorMsg;

    /**
     * true when the terms check reports the user must sign, false when already signed.
     */
    private final MutableLiveData<Boolean> needSign;

    /**
     * Carries the exception message from the terms check, which may be null.
     */
    private final MutableLiveData<String> signError;

    private final MutableLiveData<TagListResp> mTagData;

    public MaterialUploadViewModel(@NonNull Application application) {
        super(application);
        mTemplateCategoryList = new MutableLiveData<>();
        mCourseCategoryList = new MutableLiveData<>();
        fileUpload = new MutableLiveData<>();
        fileUploadResult = new MutableLiveData<>();
        errorMsg = new MutableLiveData<>();
        needSign = new MutableLiveData<>();
        signError = new MutableLiveData<>();
        mTagData = new MutableLiveData<>();
    }

    /**
     * Picks result_illegal when retCode is a network error code and service_illegal otherwise,
     * then posts the message with the caller's code. The upload-manager callbacks use this helper.
     * The two category callbacks repeat the same choice inline because their exceptions expose the
     * code through different getters.
     */
    private void dealErrorMsg(long retCode, String code){
        boolean isNetWorkError = ErrorCode.isNetworkErrorCode(retCode);
        String errorMes;
        if (isNetWorkError){
            errorMes = getApplication().getString(R.string.result_illegal);
        }else {
            errorMes = getApplication().getString(R.string.service_illegal);
        }
        UploadErrMsg errorMsg = new UploadErrMsg(code, errorMes);
        this.errorMsg.postValue(errorMsg);
    }

    /**
     * 键盘收起
     */
    public void closeKeyBoard(Activity activity) {
        // getSystemService can return null, so the method bails out instead of dereferencing.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // The keyboard is hidden through the focused view's window token; with nothing focused
        // there is no token to pass.
        View view = activity.getCurrentFocus();
        if (view == null) {
            return;
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Streams 8 KB at a time. Failures are only logged and never rethrown; false then tells that
     * newFile may be missing or partly written. Both streams are closed in finally even when
     * opening the output fails.
     */
    public boolean copyFile(File oldFile, File newFile) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        byte[] bt = new byte[1024 * 8];
        int length;
        try {
            fis = new FileInputStream(oldFile);
            fos = new FileOutputStream(newFile);
            // read returns -1 at end of stream. Only length bytes are written because the last
            // chunk is usually partial, e.g. a 20000-byte file goes out as 8192, 8192 and 3616
            // bytes.
            while ((length = fis.read(bt)) != -1) {
                fos.write(bt, 0, length);
            }
            return true;
        } catch (FileNotFoundException e) {
            SmartLog.i(TAG, "copy file FileInputStream fail: " + e.getMessage());
        } catch (IOException e) {
            SmartLog.i(TAG, "copy file read fail: " + e.getMessage());
        } finally {
            CloseUtils.close(fis);
            CloseUtils.close(fos);
        }
        return false;
    }

    /**
     * Does nothing for an empty path or a file that does not exist. The canonical path resolves
     * relative segments before the delete; an IOException while resolving it is logged and the
     * file stays.
     */
    public void deleteTempFile(Context context, String materialExportPath) {
        if (TextUtils.isEmpty(materialExportPath)) {
            return;
        }
        File file = new File(materialExportPath);
        if (!file.exists()) {
            return;
        }
        try {
            FileUtil.delete(context, file.getCanonicalPath());
            SmartLog.i(TAG, "deleteTempFile success: ");
        } catch (IOException e) {
            SmartLog.e(TAG, e.getMessage());
        }
    }

    /**
     * When isHiCarScene is true the event is built with 1000, the same value initFileUploadInfo
     * passes for type 1000. A null strategyInfo yields an empty tag, so a tag is always set.
     * categoryId is attached only when non-empty.
     */
    public void feedbackUploadResult(StrategyInfo strategyInfo, String categoryId, String fileId, int result,
        boolean isHiCarScene) {
        FeedbackUploadResultEvent feedbackUploadResultEvent;
        if (!isHiCarScene) {
            feedbackUploadResultEvent = new FeedbackUploadResultEvent();
        } else {
            feedbackUploadResultEvent = new FeedbackUploadResultEvent(1000);
        }
        String strategyTag = "";
        if (strategyInfo != null) {
            strategyTag = strategyInfo.getStrategyTag();
        }
        feedbackUploadResultEvent.setFileId(fileId);
        feedbackUploadResultEvent.setResult(result);
        if (!TextUtils.isEmpty(categoryId)) {
            feedbackUploadResultEvent.setCategoryId(categoryId);
        }
        feedbackUploadResultEvent.setStrategyTag(strategyTag);
        UploadCloudDataManager.getUploadResultReq(feedbackUploadResultEvent, new UploadCallBackListener() {
            @Override
            public void onError(UploadException uploadRespApiException) {
                String errMsg = uploadRespApiException.getErrorMessage();
                long retCode = uploadRespApiException.getErrorCode();
                SmartLog.e(TAG, "retCode value is : " + retCode);
                SmartLog.e(TAG, "errorMessage value is : " + errMsg);
                // Reported under code 10007 through the shared error LiveData.
                dealErrorMsg(retCode, "10007");
            }

            @Override
            public void onFinish(Object object) {
                SmartLog.d(TAG, "post fileUploadInfo ---- " + object);
                // Any other object type is dropped silently, so observers see neither a result nor
                // an error.
                if (object instanceof FeedbackUploadResultResp) {
                    fileUploadResult.postValue((FeedbackUploadResultResp) object);
                }
            }
        });
    }

    /**
     * dataFrom is 1002 when the device has network and 1001 otherwise. The offset and count page
     * through the categories.
     */
    public void initCourseCategoryList(int courseCategoryOffset, int courseCount) {
        TutorialsCategoryEvent tutorialsCategoryEvent = new TutorialsCategoryEvent();
        tutorialsCategoryEvent.setTutorialsOffset(courseCategoryOffset);
        tutorialsCategoryEvent.setTutorialsCount(courseCount);
        boolean isNetWork = Utils.isNetwork(getApplication());
        if (isNetWork) {
            tutorialsCategoryEvent.setDataFrom(1002);
        } else {
            tutorialsCategoryEvent.setDataFrom(1001);
        }
        TutorialsCloudDataManager.getTutorialsCategory(tutorialsCategoryEvent, new TutorialsCallBackListener() {
            @Override
            public void onError(Exception exception) {
                SmartLog.e(TAG, exception.getMessage());
                String errorMes;
                // Only TutorialsException carries a code to classify; any other exception always
                // maps to service_illegal.
                if (exception instanceof TutorialsException) {
                    TutorialsException apiException = (TutorialsException) exception;
                    long errorCode = apiException.getTutorialsErrorCode();
                    boolean isNetWorkError = ErrorCode.isNetworkErrorCode(errorCode);
                    if (isNetWorkError){
                        errorMes = getApplication().getString(R.string.result_illegal);
                    }else {
                        errorMes = getApplication().getString(R.string.service_illegal);
                    }
                } else {
                    errorMes = getApplication().getString(R.string.service_illegal);
                }
                UploadErrMsg errorMsg = new UploadErrMsg("10001", errorMes);
                MaterialUploadViewModel.this.errorMsg.postValue(errorMsg);
            }

            @Override
            public void onFinish(Object object) {
                // The category list is posted as returned, without a null or empty check.
                TutorialsCategoryResp tutorialsCategoryResp = (TutorialsCategoryResp) object;
                List<TutorialsCategory> tutorialsCategories = tutorialsCategoryResp.getTutorialsCategories();
                mCourseCategoryList.postValue(tutorialsCategories);
            }
        });
    }

    /**
     * type 1000 selects the event constructor taking 1000. The same type is also set on the event.
     * Size and hash are passed as strings.
     */
    public void initFileUploadInfo(String resourceSize, String sha256, int type) {
        GetUploadInfoEvent getUploadInfoEvent;
        if (type == 1000) {
            getUploadInfoEvent = new GetUploadInfoEvent(1000);
        } else {
            getUploadInfoEvent = new GetUploadInfoEvent();
        }
        getUploadInfoEvent.setResourceSize(resourceSize);
        getUploadInfoEvent.setSha256(sha256);
        getUploadInfoEvent.setType(type);
        UploadCloudDataManager.getUploadInfoReq(getUploadInfoEvent, new UploadCallBackListener() {
            @Override
            public void onError(UploadException uploadRespApiException) {
                String errMsg = uploadRespApiException.getErrorMessage();
                long retCode = uploadRespApiException.getErrorCode();
                SmartLog.e(TAG, "retCode value is : " + retCode);
                SmartLog.e(TAG, "errorMessage value is : " + errMsg);
                dealErrorMsg(retCode, "10006");
            }

            @Override
            public void onFinish(Object object) {
                FileUploadInfoResp fileUploadInfoResp = (FileUploadInfoResp) object;
                FileUploadInfo fileUploadInfo = fileUploadInfoResp.getFileUploadInfo();
                SmartLog.d(TAG, "post fileUploadInfo ---- " + fileUploadInfo);
                fileUpload.postValue(fileUploadInfo);
            }
        });
    }

    /**
     * The single category id is wrapped in a one-element list because the request takes a list of
     * parent column ids.
     */
    public void initMaterialsCategoryList(String categoryId) {
        ArrayList<String> materialsColumnId = CommonUtils.singletonArrayList(categoryId);
        MaterialsCutColumnEvent materialsCutColumnEvent = new MaterialsCutColumnEvent();
        materialsCutColumnEvent.setMaterialsColumnId(materialsColumnId);
        MaterialsCloudDataManager.getColumnsByFatherColumnId(materialsCutColumnEvent, new MaterialsCallBackListener() {
            @Override
            public void onError(Exception exception) {
                SmartLog.i(TAG, LogMessageBuilder2.newBuilderWith("templateCutColumns onError ")
                        .append(exception.getMessage())
                        .toString());
                String errorMes;
                if (exception instanceof MaterialsException) {
                    MaterialsException apiException = (MaterialsException) exception;
                    // Same classification as dealErrorMsg, read from the materials-specific error
                    // code.
                    long errorCode = apiException.getMaterialErrorCode();
                    boolean isNetWorkError = ErrorCode.isNetworkErrorCode(errorCode);
                    if (isNetWorkError){
                        errorMes = getApplication().getString(R.string.result_illegal);
                    }else {
                        errorMes = getApplication().getString(R.string.service_illegal);
                    }
                } else {
                    errorMes = getApplication().getString(R.string.service_illegal);
                }
                UploadErrMsg errorMsg = new UploadErrMsg("10001", errorMes);
                MaterialUploadViewModel.this.errorMsg.postValue(errorMsg);
            }

            @Override
            public void onFinish(Object object) {
                // Only the first column of the response is read. Each of its contents becomes a
                // column, with contentId mapped to columnId and contentName to columnName; e.g.
                // three contents give three columns.
                MaterialsCutColumnResp materialsCutColumnResp = (MaterialsCutColumnResp) object;
                List<MaterialsCutContent> contents =
                    materialsCutColumnResp.getMaterialsCutColumnList().get(0).getContents();
                List<MaterialsCutColumn> templateCutColumns = new ArrayList<>();
                for (MaterialsCutContent content : contents) {
                    MaterialsCutColumn column = new MaterialsCutColumn();
                    column.setColumnId(content.getContentId());
                    column.setColumnName(content.getContentName());
                    templateCutColumns.add(column);
                }
                // An empty result is only logged: observers get neither a new list nor an error.
                if (templateCutColumns.isEmpty()) {
                    SmartLog.e(TAG, "templateCutColumns is empty");
                    return;
                }
                SmartLog.i(TAG, "post CutColumns");
                mTemplateCategoryList.postValue(templateCutColumns);
            }

            @Override
            public void onUpdate(Object object) {
            }
        });
    }

    /**
     * Page number and size are sent as strings. dataFrom follows the same network rule as
     * initCourseCategoryList.
     */
    public void initTagList(String pageNum, String pageSize, String type) {
        final TagListEvent tagListEvent = new TagListEvent();
        tagListEvent.setPageNum(pageNum);
        tagListEvent.setPageSize(pageSize);
        tagListEvent.setType(type);
        boolean isNetWork = Utils.isNetwork(getApplication());
        if (isNetWork) {
            tagListEvent.setDataFrom(1002);
        } else {
            tagListEvent.setDataFrom(1001);
        }
        UploadCloudDataManager.getTagListReq(tagListEvent, new UploadCallBackListener() {
            @Override
            public void onError(UploadException uploadRespApiException) {
                String errMsg = uploadRespApiException.getErrorMessage();
                long retCode = uploadRespApiException.getErrorCode();
                SmartLog.e(TAG, "retCode value is : " + retCode);
                SmartLog.e(TAG, "errorMessage value is : " + errMsg);
                dealErrorMsg(retCode, "10002");
            }

            @Override
            public void onFinish(Object object) {
                TagListResp tagListResp = (TagListResp) object;
                // A null response is treated as a failure: error 10002 with the network message,
                // and mTagData is not posted.
                if (tagListResp == null) {
                    UploadErrMsg errorMsg = new UploadErrMsg("10002",
                            getApplication().getString(R.string.result_illegal));
                    MaterialUploadViewModel.this.errorMsg.postValue(errorMsg);
                    return;
                }
                SmartLog.d(TAG, "post tagInfoList ---- " + tagListResp);
                mTagData.postValue(tagListResp);
            }
        });
    }

    /**
     * Checks the signing state of term 525 with first argument 1. The answer reaches the UI only
     * through needSign or signError.
     */
    public void initTermsState(StrategyInfo strategyInfo) {
        List<Integer> termsList = new ArrayList<>();
        termsList.add(525);
        TermsSignedManager.checkSignState(1, termsList, new TermsSignCallback<List<Integer>>() {
            @Override
            public void onNeedSign(List<Integer> list) {
                needSign.postValue(true);
            }

            @Override
            public void onSigned(List<Integer> list) {
                needSign.postValue(false);
            }

            @Override
            public void onError(Exception exception) {
                signError.postValue(exception.getMessage());
            }
        });
    }

    /**
     * 键盘弹出
     */
    public void openKeyBoard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // toggleSoftInput toggles rather than forces, so calling this while the keyboard is
        // already shown hides it.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Fits the first asset of video lane 0 to the editor surface. Without an editor, timeline,
     * lane or asset it logs and returns.
     */
    public void reSizeCanvas(HuaweiVideoEditor editor, MediaData mediaData) {
        if (editor == null || editor.getTimeLine() == null) {
            SmartLog.e(TAG, "input is null");
            return;
        }
        HVEVideoLane videoLane = editor.getTimeLine().getVideoLane(0);
        if (videoLane == null) {
            SmartLog.e(TAG, "videoLane is null");
            return;
        }
        HVEAsset asset = videoLane.getAssetByIndex(0);
        if (asset == null) {
            SmartLog.e(TAG, "asset is null");
            return;
        }
        float hveWidth = mediaData.getHVEWidth();
        float hveHeight = mediaData.getHVEHeight();
        // A width or height within 0.001 of zero means no edited size was stored, so the raw media
        // dimension is used instead.
        if (Math.abs(hveWidth - 0) < 0.001f) {
            hveWidth = mediaData.getWidth();
        }
        if (Math.abs(hveHeight - 0) < 0.001f) {
            hveHeight = mediaData.getHeight();
        }
        // The cast requires the first asset of lane 0 to be a visible asset.
        HVEVisibleAsset visibleAsset = (HVEVisibleAsset) asset;
        float rotation = visibleAsset.getRotation();
        boolean needChangeWidth = true;
        // needChangeWidth is true only for rotations of 90, -90, 270 and -270 degrees, where width
        // and height trade places on screen.
        if (rotation != 90 && rotation != -90 && rotation != 270 && rotation != -270) {
            needChangeWidth = false;
        }
        float[] reSize = ImageUtil.correctionWH(needChangeWidth, editor.getSurfaceWidth(), editor.getSurfaceHeight(),
                hveWidth, hveHeight);
        float setSizeInputWidth = reSize[0];
        float setSizeInputHeight = reSize[1];
        // For quarter-turn rotations the fitted pair is applied swapped, e.g. reSize of [w, h]
        // becomes setSize(h, w); other rotations keep the order.
        if (visibleAsset.getRotation() == 90 || visibleAsset.getRotation() == -90
                || visibleAsset.getRotation() == 270 || visibleAsset.getRotation() == -270) {
            visibleAsset.getEditable()
                    .setSize(setSizeInputHeight,
                            setSizeInputWidth);
        } else {
            visibleAsset.getEditable()
                    .setSize(setSizeInputWidth,
                            setSizeInputHeight);
        }
    }

    /**
     * Returns null for empty paths or name, a non-positive targetSize, an unsupported type, an
     * undecodable source, or a failed save; otherwise it returns the written file.
     */
    public File saveCompressBitmap(String filePath, String targetPath, int targetSize, String targetName,
        int contentType) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        if (TextUtils.isEmpty(targetPath)) {
            return null;
        }
        if (targetSize <= 0) {
            return null;
        }
        if (TextUtils.isEmpty(targetName)) {
            return null;
        }
        // contentType 4 is resolved from the file itself: a legal image becomes 15, a file with
        // video properties becomes 1, and anything else returns null.
        if (contentType == 4) {
            if (HVEUtil.isLegalImage(filePath)) {
                contentType = 15;
            } else if (HVEUtil.getVideoProperty(filePath) != null) {
                contentType = 1;
            } else {
                return null;
            }
        }
        Bitmap bitmap = null;
        if (contentType == 1) {
            // A video contributes the frame that getFrameAtTime picks without a timestamp. An
            // IllegalArgumentException from setDataSource is logged and leaves bitmap null. The
            // retriever is released in every case.
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            try {
                media.setDataSource(filePath);
                bitmap = media.getFrameAtTime();
            } catch (IllegalArgumentException ex) {
                SmartLog.w(TAG, "IllegalArgumentException");
            } finally {
                try {
                    media.release();
                } catch (IOException ex) {
                    SmartLog.w(TAG, "release failed");
                }
            }
        } else if (contentType == 15) {
            // 图片加载；
            bitmap = BitmapDecodeUtils.decodeFile(filePath, targetSize);
        } else {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        int bWidth = bitmap.getWidth();
        int bHeight = bitmap.getHeight();
        // Integer arithmetic. If the short side scaled to a 1080 long side is at least 200,
        // targetSize becomes 1080, replacing a larger or smaller caller value. E.g. 4000×3000
        // gives 810, so 1080 is used; 3000×400 gives 144 and keeps the caller's size.
        if ((Math.min(bWidth, bHeight) * 1080) / Math.max(bWidth, bHeight) >= 200) {
            targetSize = 1080;
        }
        if (bWidth == 0 || bHeight == 0) {
            return null;
        }
        // Scales so the longer side equals targetSize and keeps the aspect ratio, e.g. 4000×3000
        // with 1080 becomes compressBitmap(bitmap, 1080, 810.0). The original is recycled right
        // after, so only scaleBitmap may be used from then on.
        if (bWidth > targetSize || bHeight > targetSize) {
            Bitmap scaleBitmap;
            if (bWidth > bHeight) {
                scaleBitmap = BitmapUtils.compressBitmap(bitmap, targetSize, (double) bHeight / bWidth * targetSize);
                bitmap.recycle();
            } else {
                scaleBitmap = BitmapUtils.compressBitmap(bitmap, (double) bWidth / bHeight * targetSize, targetSize);
                bitmap.recycle();
            }
            bitmap = scaleBitmap;
        }
        // The two-argument File constructor inserts the separator between directory and name.
        File saveCompressFile = new File(targetPath, targetName);
        try {
            FileUtil.saveBitmap(bitmap, saveCompressFile);
        } catch (IOException ex) {
            SmartLog.e(TAG, "saveBitmap failed");
            return null;
        }
        return saveCompressFile;
    }

    /**
     * Returns the saved file's path, or an empty string when input is missing or copying or saving
     * fails.
     */
    public String saveCutMaterial(HuaweiVideoEditor editor, MediaData mediaData, String targetPath, String targetName,
        int contentType) {
        if (mediaData == null || TextUtils.isEmpty(mediaData.getPath()) || TextUtils.isEmpty(targetPath) || TextUtils
                .isEmpty(targetName)) {
            SmartLog.e(TAG, "input is null");
            return "";
        }
        boolean rotationZero = mediaData.getRotation() == 0;
        boolean glLeftX = mediaData.getGlLeftBottomX() == 0;
        boolean glLeftY = mediaData.getGlLeftBottomY() == 0;
        boolean glRightX = mediaData.getGlRightTopX() == 0;
        boolean glRightY = mediaData.getGlRightTopY() == 0;
        boolean width = mediaData.getHVEWidth() == 0;
        boolean height = mediaData.getHVEHeight() == 0;
        boolean cutTrackIn = mediaData.getCutTrimIn() == 0;
        boolean cutTrackOut = mediaData.getCutTrimOut() == 0;
        // The chain is true only when there is no mirroring, rotation is 0, all four crop corners
        // are 0, the edited width and height are 0 and both trims are 0. Only then is the file
        // copied unchanged.
        boolean isNoCutNoCorner = !mediaData.isMirrorStatus() && !mediaData.isVerticalMirrorStatus() && rotationZero;
        boolean isNoCut = isNoCutNoCorner && glLeftX && glLeftY && glRightX;
        boolean isCutNeedCompute = isNoCut && glRightY && width && height;
        if (isCutNeedCompute && cutTrackIn && cutTrackOut) {
            // The path is built by plain concatenation, so targetPath must end with a separator
            // for the file to land inside that directory.
            File saveFile = new File(targetPath + targetName);
            return copyFile(new File(mediaData.getPath()), saveFile) ? targetPath + targetName : "";
        }
        // Type 1 is always copied as is, whatever crop, rotation or mirror settings the MediaData
        // holds.
        if (contentType == 1) {
            File saveFile = new File(targetPath + targetName);
            return copyFile(new File(mediaData.getPath()), saveFile) ? targetPath + targetName : "";
        }
        Matrix matrix = new Matrix();
        // Rotates by the absolute value of 360 minus the rotation, e.g. 90 gives 270. Mirror
        // scales are applied after the rotation.
        matrix.setRotate(Math.abs(360 - mediaData.getRotation()));
        if (mediaData.isMirrorStatus()) {
            matrix.postScale(-1, 1);
        }
        if (mediaData.isVerticalMirrorStatus()) {
            matrix.postScale(1, -1);
        }
        BitmapFactory.Options mediaOptions = BitmapDecodeUtils.getBitmapOptions(mediaData.getPath());
        // Crop corners are fractions with the origin at the bottom left, so the top edge is height
        // times one minus rightTopY. E.g. 1000×800 with left-bottom (0.1, 0.2) and right-top (0.9,
        // 0.7) crops x=100, y=240, width 800, height 400.
        Bitmap source = BitmapDecodeUtils.getFitSampleBitmap(mediaData.getPath(), mediaOptions.outWidth, mediaOptions.outHeight);
        Bitmap resizeBitmap = Bitmap.createBitmap(source,
                (int) (mediaOptions.outWidth * mediaData.getGlLeftBottomX()),
                (int) (mediaOptions.outHeight * (1.0 - mediaData.getGlRightTopY())),
                (int) (mediaOptions.outWidth * (mediaData.getGlRightTopX() - mediaData.getGlLeftBottomX())),
                (int) (mediaOptions.outHeight * (mediaData.getGlRightTopY() - mediaData.getGlLeftBottomY())), matrix, true);
        try {
            // The full ui.common FileUtil is named here because FileUtil on its own refers to the
            // SDK utility imported above.
            return com.huawei.hms.videoeditor.ui.common.utils.FileUtil.saveCameraBitmap(targetPath, resizeBitmap, targetName);
        } catch (IOException e) {
            SmartLog.e(TAG, "sava bitmap failed");
            return "";
        }
    }

    /**
     * Copies the edits kept in MediaData onto an asset already placed on the editor timeline. It
     * logs and returns if the editor, timeline, asset or media data is missing.
     */
    public void setTimeLineWithMedia(HuaweiVideoEditor editor, MediaData mediaData, HVEVisibleAsset hveAsset) {
        if (editor == null || editor.getTimeLine() == null) {
            SmartLog.e(TAG, "input videoEditor is null");
            return;
        }
        HVETimeLine timeLine = editor.getTimeLine();
        if (hveAsset == null || mediaData == null) {
            SmartLog.e(TAG, "input mHveAsset or mediaData is null");
            return;
        }
        // A crop is applied only when at least one corner is non-zero. All-zero corners mean the
        // full frame.
        if (mediaData.getGlLeftBottomX() != 0 || mediaData.getGlLeftBottomY() != 0 || mediaData
            .getGlRightTopX() != 0 || mediaData.getGlRightTopY() != 0) {
            HVECut veCut = new HVECut(mediaData.getGlLeftBottomX(), mediaData.getGlLeftBottomY(),
                    mediaData.getGlRightTopX(), mediaData.getGlRightTopY());
            hveAsset.setHVECutImpl(veCut);
        }
        // Rotation is always applied. Mirror flags are set only when true, so a mirror already on
        // the asset is never cleared here.
        hveAsset.setRationImpl(mediaData.getRotation());
        if (mediaData.isMirrorStatus()) {
            hveAsset.setHorizontalMirrorState(mediaData.isMirrorStatus());
        }
        if (mediaData.isVerticalMirrorStatus()) {
            hveAsset.setVerticalMirrorState(mediaData.isVerticalMirrorStatus());
        }
        // If either trim is non-zero, both TRIM_IN and TRIM_OUT are applied on the asset's own
        // lane, even when one of them is 0.
        if (mediaData.getCutTrimIn() != 0 || mediaData.getCutTrimOut() != 0) {
            timeLine.getVideoLane(hveAsset.getLaneIndex())
                    .cutAsset(hveAsset.getIndex(), mediaData.getCutTrimIn(), HVELane.HVETrimType.TRIM_IN);
            timeLine.getVideoLane(hveAsset.getLaneIndex())
                    .cutAsset(hveAsset.getIndex(), mediaData.getCutTrimOut(), HVELane.HVETrimType.TRIM_OUT);
        }
    }

    /**
     * Signs term 525 for the current account with the version returned by
     * TermsConstant.getShowVersion. Success and failure are only logged; no LiveData is updated.
     */
    public void signTermsState(StrategyInfo strategyInfo) {
        List<SignInfo> signInfoList = new ArrayList<>();
        SignInfo signInfo = new SignInfo();
        signInfo.setAgrType(525);
        signInfo.setVersion(TermsConstant.getShowVersion(525));
        signInfo.setUserInfo(MemberSPUtils.getInstance().getAccountUserId());
        signInfoList.add(signInfo);
        TermsSignedManager.signTerms(signInfoList, new TermsListener() {
            @Override
            public void onFinish(Object obj) {
                SmartLog.i(TAG, "signed success");
            }

            @Override
            public void onError(Exception exception) {
                SmartLog.i(TAG, "signed failed");
            }
        });
    }

    public void unSignTermsState(StrategyInfo strategyInfo) {
        List<Integer> termsList = new ArrayList<>();
        termsList.add(525);
        // The outcome is passed to the no-op TermsListener, so nothing reports back to the UI.
        TermsSignedManager.unSignTerms(true, termsList, new TermsListener());
    }

    public boolean verifyUrl(String urlStr) {
        if (TextUtils.isEmpty(urlStr)) {
            return false;
        }
        String reg = "[a-zA-z]+://[^\\s]*";
        Pattern pattern = Pattern.compile(reg);
        if (pattern.matcher(urlStr).matches()) {
            return true;
        }
        return false;
    }

    /**
     * The getters return the MutableLiveData objects themselves, so observers subscribe to exactly
     * the instances the request callbacks post to.
     */
    public MutableLiveData<List<TutorialsCategory>> getCourseCategoryList() {
        return mCourseCategoryList;
    }

    public MutableLiveData<UploadErrMsg> getErrorMsg() {
        return errorMsg;
    }

    public MutableLiveData<FileUploadInfo> getFileUploadInfo() {
        return fileUpload;
    }

    public MutableLiveData<FeedbackUploadResultResp> getFileUploadResult() {
        return fileUploadResult;
    }

    public MutableLiveData<Boolean> getNeedSign() {
        return needSign;
    }

    public MutableLiveData<String> getSignError() {
        return signError;
    }

    public MutableLiveData<TagListResp> getTagList() {
        return mTagData;
    }

    public MutableLiveData<List<MaterialsCutColumn>> getTemplateCategoryList() {
        return mTemplateCategoryList;
    }

    /**
     * 签署状态、签署、反签署回调监听类
     *
     */
    public static class TermsListener implements TermsCallBackListener {
        /**
         * The private constructor means only this class creates listeners. unSignTermsState uses
         * the empty callbacks as they are, while signTermsState subclasses it to log.
         */
        private TermsListener() {
        }

        @Override
        public void onFinish(Object result) {
        }

        @Override
        public void onError(Exception exception) {
        }
    }

}
