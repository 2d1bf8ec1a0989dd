/*
 * Backs an export-and-upload screen with three jobs. It queries the user's cloud state and
 * publishes a role-derived identity code through LiveData. It checks the current project against
 * template, HNC or tutorial upload limits and turns any failure into a localized prompt string. It
 * also lists the AI effects the project uses and reports a create event for an activity code.
 * Network callbacks update state with postValue, so observers see results asynchronously, and the
 * boolean/int getters fall back to false or 0 until a value arrives. setEditUuid must run before
 * any method that reads the editor.
 */
package com.huawei.hms.videoeditor.ui.mediaexport.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.text.format.Formatter;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.commonutils.jumputil.JumpAppUtil;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.bean.HVEVisibleFormatBean;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.api.MediaApplication;
import com.huawei.hms.videoeditor.ui.template.bean.HncCheckUtils;
import com.huawei.hms.videoeditor.ui.template.bean.TemplateCheckUtils;
import com.huawei.hms.videoeditor.ui.template.bean.TutorialsCheckUtils;
import com.huawei.hms.videoeditor.ui.template.network.UserCallBackListener;
import com.huawei.hms.videoeditor.ui.template.network.UserMaterialsCloudDataManager;
import com.huawei.hms.videoeditor.ui.template.network.marketactivity.ActivityReportEvent;
import com.huawei.hms.videoeditor.ui.template.network.marketactivity.ActivityReportReq;
import com.huawei.hms.videoeditor.ui.template.network.user.request.QueryUserStateReq;
import com.huawei.hms.videoeditor.ui.template.network.user.response.QueryUserStateResp;
import com.huawei.hms.videoeditor.ui.template.network.user.response.UserRole;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ExportUploadViewModel extends AndroidViewModel {
    private static final String TAG = "ExportViewModel";

    /**
     * Identity code set by getUploadState: 0 for no creator role and an isHnc value other than 1,
     * 1 for creator only, 2 for HNC only, 3 for both.
     */
    private MutableLiveData<Integer> identity = new MutableLiveData<>();

    /**
     * True only when at least one returned role reports itself as a creator; false on error or
     * when roles are missing or empty.
     */
    private final MutableLiveData<Boolean> hasUploadIdentity = new MutableLiveData<>();

    /**
     * Raw HNC flag from the user-state response; 0 when the response is null or the query fails.
     */
    private MutableLiveData<Integer> isHnc = new MutableLiveData<>();

    /**
     * Receives a localized illegal-result message when the user-state query fails.
     */
    public MutableLiveData<String> errorString = new MutableLiveData<>();

    /**
     * Posted true after a successful create-event report and false on a transport error; a
     * completed but unsuccessful response leaves it unchanged.
     */
    public MutableLiveData<Boolean> reportResult = new MutableLiveData<>();

    /**
     * Null until setEditUuid is called; isTailUsed, getAIEffectList and the FILTER branch of
     * getAIEffect all pass it to TemplateCheckUtils.
     */
    private HuaweiVideoEditor editor;

    public ExportUploadViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Hands the extras, title and content to JumpAppUtil to start an implicit jump from the given
     * activity.
     */
    public void uploadMediaData(Activity activity, Map<String, Object> extra, String title, String content) {
        JumpAppUtil.implicitJumpWithData(activity, extra, title, content);
    }

    /**
     * True whenever MediaApplication is not running as the base version.
     */
    public boolean getIsDomesticType() {
        return !MediaApplication.isBaseVersion();
    }

    public MutableLiveData<Integer> getIsHnc() {
        return isHnc;
    }

    /**
     * Size limit in bytes, using decimal units: 500 * 1000 * 1000 = 500,000,000 in upload-template
     * mode, otherwise 100,000,000. The int product fits before it is widened to long.
     */
    public long getStandardRangeSize() {
        return (MediaApplication.isUploadTemplate() ? 500 : 100) * 1000 * 1000;
    }

    /**
     * Relies on editor having been set by setEditUuid.
     */
    public boolean isTailUsed() {
        return TemplateCheckUtils.isTailUsed(editor).get();
    }

    public MutableLiveData<String> getErrorString() {
        return errorString;
    }

    public MutableLiveData<Integer> getIdentity() {
        return identity;
    }

    public MutableLiveData<Boolean> getReportResult() {
        return reportResult;
    }

    public MutableLiveData<Boolean> getHasUploadIdentity() {
        return hasUploadIdentity;
    }

    /**
     * Returns 0 until getUploadState has posted a value, because LiveData holds null before its
     * first set.
     */
    public int getHncUser() {
        if (isHnc == null) {
            return 0;
        }
        Integer value = isHnc.getValue();
        if (value == null) {
            return 0;
        }
        return value;
    }

    /**
     * False until getUploadState posts a creator result.
     */
    public boolean isCreator(){
        if (hasUploadIdentity == null) {
            return false;
        }
        Boolean value = hasUploadIdentity.getValue();
        if (value == null) {
            return false;
        }
        return value;
    }

    /**
     * True only after reportCreateEvent has posted a successful response.
     */
    public boolean isResponse() {
        if (reportResult == null) {
            return false;
        }
        Boolean value = reportResult.getValue();
        if (value == null) {
            return false;
        }
        return value;
    }

    /**
     * Looks up the editor for this project UUID; call it before the tail and AI-effect checks.
     */
    public void setEditUuid(String editUuid) {
        editor = HuaweiVideoEditor.getInstance(editUuid);
    }

    /**
     * Obtains the user information.
     */
    public void getUploadState() {
        // Both callbacks post every field they own, so observers always receive a consistent
        // identity, HNC flag and creator flag. For example, isHncUser 1 with one creator role
        // yields identity 3, while isHncUser 0 with no roles yields 0.
        UserMaterialsCloudDataManager.queryUserState(new QueryUserStateReq(),
            new UserCallBackListener<QueryUserStateResp>() {
                @Override
                public void onError(Exception e) {
                    // On failure, the flags drop to their defaults so the screen shows a
                    // non-creator, non-HNC user along with the error message.
                    SmartLog.e(TAG, e.getMessage());
                    errorString.postValue(getApplication().getString(R.string.result_illegal));
                    hasUploadIdentity.postValue(false);
                    isHnc.postValue(0);
                    identity.postValue(0);
                }

                @Override
                public void onFinish(QueryUserStateResp result) {
                    // A null response is treated as a non-HNC user.
                    int isHncUser = result != null ? result.getIsHncUser() : 0;
                    isHnc.postValue(isHncUser);
                    if (result != null && result.getRoles() != null) {
                        List<UserRole> userRoles = result.getRoles();
                        // An empty role list takes the same path as a missing one: not a creator,
                        // and identity 2 or 0 depending on the HNC flag.
                        if (userRoles == null || userRoles.size() == 0) {
                            hasUploadIdentity.postValue(false);
                            identity.postValue(isHncUser == 1 ? 2 : 0);
                            return;
                        }
                        boolean isCreator = false;
                        // Stops at the first creator role; if none is found, isCreator keeps the
                        // last role's false value.
                        for (UserRole userRole : userRoles) {
                            isCreator = userRole.isCreators();
                            if (isCreator) {
                                break;
                            }
                        }
                        hasUploadIdentity.postValue(isCreator);
                        if (isCreator) {
                            identity.postValue(isHncUser == 1 ? 3 : 1);
                        } else {
                            identity.postValue(isHncUser == 1 ? 2 : 0);
                        }
                    } else {
                        hasUploadIdentity.postValue(false);
                        identity.postValue(isHncUser == 1 ? 2 : 0);
                    }
                }
            });
    }

    /**
     * Returns the special effect name list.
     *
     * @param context context object
     * @return list
     */
    public List<String> getAIEffectList(Activity context) {
        // Returns null rather than an empty list when the editor reports no AI effects. The result
        // can still be empty if every type maps to an empty label.
        List<HVEEffect.HVEEffectType> effectLists = TemplateCheckUtils.getAIEffectList(editor);
        if (ArrayUtil.isEmpty(effectLists)) {
            return null;
        }
        List<String> templates = new ArrayList<>();
        for (HVEEffect.HVEEffectType effects : effectLists) {
            String effectStr = getAIEffect(context, effects);
            // Types with no label are skipped, including unmapped types and filters that are not
            // custom.
            if (StringUtil.isEmpty(effectStr)) {
                continue;
            }
            templates.add(effectStr);
        }
        return templates;
    }

    private String getAIEffect(Activity context, HVEEffect.HVEEffectType effects) {
        String effectStr = "";
        switch (effects) {
            // Both face-blocking types share one label.
            case FACEPRIVACY:
            case FACMOSAIC:
                effectStr = context.getResources().getString(R.string.cut_second_menu_block_face);
                break;
            case BEAUTY:
                effectStr = context.getResources().getString(R.string.cut_second_menu_beautify);
                break;
            case HUMANTRACKING:
                effectStr = context.getResources().getString(R.string.cut_second_menu_human_tracking);
                break;
            case SEGMENTATION:
                effectStr = context.getResources().getString(R.string.cut_second_menu_segmentation);
                break;
            case STABILIZATION:
                effectStr = context.getResources().getString(R.string.cut_second_menu_prevent_judder);
                break;
            case FACE_SMILE:
                effectStr = context.getResources().getString(R.string.face_smile);
                break;
            case OILPAINTING:
                effectStr = context.getResources().getString(R.string.oil_painting);
                break;
            case FACEREENACT:
                effectStr = context.getResources().getString(R.string.motion_photo);
                break;
            case WATERWALK:
                effectStr = context.getResources().getString(R.string.dynamic_ghost);
                break;
            // A FILTER counts only when at least one AI filter has an effect name containing
            // "CustomFilter"; filters without options are ignored.
            case FILTER:
                boolean isCustomFilter = false;
                List<HVEEffect> aiFilterList = TemplateCheckUtils.getAIFilterList(editor);
                for (HVEEffect effect : aiFilterList) {
                    HVEEffect.Options options = effect.getOptions();
                    if (options == null) {
                        continue;
                    }
                    if (options.getEffectName().contains("CustomFilter")) {
                        isCustomFilter = true;
                        break;
                    }
                }
                effectStr = isCustomFilter ? context.getResources().getString(R.string.filter_second_menu_add_exclusive)
                    : "";
                break;
            // Any other type is logged and yields an empty string, which getAIEffectList drops.
            default:
                SmartLog.i(TAG, "effectStr ==" + effects);
                break;
        }
        return effectStr;
    }

    /**
     * The tail check runs first and takes precedence, so a project using a tail gets that message
     * even if it also breaks a format limit. Codes 1 to 3 from checkTemplateFile map to size, time
     * and scale messages, and 0 yields an empty string.
     */
    public String uploadTemplatePromptMessage(Activity context, String oldHveUuid) {
        if (isTailUsed()) {
            return context.getResources().getString(R.string.upload_error_tail);
        }
        int code = checkTemplateFile(oldHveUuid);
        if (code == 1) {
            // Formats the 500,000,000- or 100,000,000-byte limit as a localized size string for
            // the message.
            String format = Formatter.formatFileSize(context, getStandardRangeSize());
            return context.getResources()
                .getString(R.string.upload_error_size, format);
        } else if (code == 2) {
            // The limit is held in milliseconds and shown in seconds: 200,000 / 1000 = 200 in
            // template mode, otherwise 50,000 / 1000 = 50.
            int duration = MediaApplication.isUploadTemplate() ? (200 * 1000) : (50 * 1000);
            return String.format(Locale.getDefault(),
                context.getResources().getString(R.string.upload_error_time),
                NumberFormat.getInstance().format(duration / 1000));
        } else if (code == 3) {
            // Grouping is disabled so 2600 prints as "2600" rather than with a locale separator.
            NumberFormat numberFormat = NumberFormat.getInstance();
            numberFormat.setGroupingUsed(false);
            return String.format(Locale.getDefault(),
                context.getResources().getString(R.string.upload_error_scale),
                numberFormat.format(480),
                numberFormat.format(2600));
        }
        return "";
    }

    public String uploadHncPromptMessage(Activity context, HVEVisibleFormatBean oriFormat, String oldHveUuid) {
        int code = checkHncFile(oriFormat, oldHveUuid);
        if (code == 1) {
            // The HNC limit is fixed at 512,000,000 bytes, whatever the template mode.
            String format = Formatter.formatFileSize(context, 512 * 1000 * 1000);
            return context.getResources().getString(R.string.upload_error_hnc_size, format);
        }
        return "";
    }

    public String uploadTutorialPromptMessage(Activity context,
        HVEVisibleFormatBean oriFormat,
        int tipLimitedMinWidth,
        int tipLimitedMinHeight,
        String oldHveUuid) {
        final int code = checkTutorialFile(oriFormat, oldHveUuid);
        if (code == 1) {
            // Uses the short size format for a fixed 500,000,000-byte tutorial limit.
            String format = Formatter.formatShortFileSize(context, 500 * 1000 * 1000);
            return context.getResources().getString(R.string.upload_error_tutorials_size, format);
        } else if (code == 2) {
            // The tutorial limit is 600 seconds, which is ten minutes.
            int duration = (10 * 60);
            return String.format(Locale.getDefault(),
                context.getResources().getString(R.string.upload_error_tutorials_time),
                NumberFormat.getInstance().format(duration));
        } else if (code == 3) {
            // The caller's minimum width and height are passed as plain ints, while the fixed
            // dimensions and the 9:16 ratio go through a formatter without grouping.
            NumberFormat numberFormat = NumberFormat.getInstance();
            numberFormat.setGroupingUsed(false);
            return String.format(Locale.getDefault(),
                context.getResources().getString(R.string.upload_error_tutorials_scale_new,
                tipLimitedMinWidth,
                tipLimitedMinHeight,
                numberFormat.format(720),
                numberFormat.format(1080),
                numberFormat.format(9),
                numberFormat.format(16),
                numberFormat.format(720),
                numberFormat.format(1080)));
        }
        return "";
    }

    /**
     * Maps the checker's enum to 1 for size, 2 for time and 3 for scale; any other value,
     * including null, gives 0.
     */
    public int checkTemplateFile(String oldHveUuid) {
        TemplateCheckUtils.UploadFormatErrorCode errorCode = (TemplateCheckUtils.UploadFormatErrorCode) TemplateCheckUtils.isPreviewFormatMatch(oldHveUuid);
        if (TemplateCheckUtils.UploadFormatErrorCode.SIZE_ERROR.equals(errorCode)) {
            return 1;
        } else if (TemplateCheckUtils.UploadFormatErrorCode.TIME_ERROR.equals(errorCode)) {
            return 2;
        } else if (TemplateCheckUtils.UploadFormatErrorCode.SCALE_ERROR.equals(errorCode)) {
            return 3;
        } else {
            return 0;
        }
    }

    /**
     * Only a size error is reported here; every other result gives 0.
     */
    public int checkHncFile(HVEVisibleFormatBean oriFormat, String oldHveUuid) {
        HncCheckUtils.UploadFormatErrorCode errorCode = (HncCheckUtils.UploadFormatErrorCode) HncCheckUtils.isPreviewFormatMatch(oriFormat, oldHveUuid);
        if (HncCheckUtils.UploadFormatErrorCode.SIZE_ERROR.equals(errorCode)) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Tests scale before time but keeps the same numbering as checkTemplateFile, so the prompt
     * methods can share code meanings.
     */
    public int checkTutorialFile(HVEVisibleFormatBean oriFormat, String oldHveUuid) {
        TutorialsCheckUtils.UploadFormatErrorCode errorCode =
            (TutorialsCheckUtils.UploadFormatErrorCode) TutorialsCheckUtils.isPreviewFormatMatch(oriFormat, oldHveUuid);
        if (TutorialsCheckUtils.UploadFormatErrorCode.SIZE_ERROR.equals(errorCode)) {
            return 1;
        } else if (TutorialsCheckUtils.UploadFormatErrorCode.SCALE_ERROR.equals(errorCode)) {
            return 3;
        } else if (TutorialsCheckUtils.UploadFormatErrorCode.TIME_ERROR.equals(errorCode)) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * Reports a create event for the given activity code.
     */
    public void reportCreateEvent(String code) {
        // A null or empty code sends nothing and leaves reportResult untouched.
        if (TextUtils.isEmpty(code)) {
            return;
        }
        ActivityReportEvent reqReportEvent = new ActivityReportEvent();
        reqReportEvent.setActivityCode(code);
        // Event id 0 is sent with every create report.
        reqReportEvent.setReportEventId(0);
        ActivityReportReq activityReportReq =  new ActivityReportReq(
            new HttpCallBackListener<ActivityReportEvent, BaseCloudResp>() {
                @Override
                public void onError(ActivityReportEvent event, long errorCode, String errorMsg) {
                    SmartLog.e(TAG, "reportCreateEvent resp code ==" + errorCode + ",resp msg ==" + errorMsg);
                    reportResult.postValue(false);

                }

                @Override
                public void onComplete(ActivityReportEvent event, BaseCloudResp response) {
                    // A completed but unsuccessful response is only logged, so observers keep
                    // whatever reportResult value they had.
                    if (response.isResponseSuccess()) {
                        reportResult.postValue(true);
                    }
                    SmartLog.i(TAG, "reportCreateEvent resp code ==" + response.getRetCode() + ",resp msg ==" + response.getRetMsg());

                }
            });
        // Sends the request asynchronously and logs the value returned by accountContentReqAsync;
        // the outcome arrives through the callbacks above.
        LogMessageBuilder2.logValue("reportCreateEvent code ==", activityReportReq.accountContentReqAsync(reqReportEvent), TAG);
    }
}
