/*
 * Base fragment that asks the cloud materials service whether a material may be used, either as a
 * signed-in member or as a visitor. It reports back through abstract callbacks that subclasses
 * implement. needMaterialsAuth picks the path. Each path checks the content and its code, sends an
 * auth request, and forwards the response or error tagged with HTTP_REQUEST_TYPE_ACCOUNT or
 * HTTP_REQUEST_TYPE_VISITORS. The fragment also creates an account manager in onCreate, which
 * onActivityResult relies on for sign-in results. It offers a bottom dialog whose choice is passed
 * to confirmAccountLogin.
 */
package com.huawei.hms.videoeditor.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCallBackListener;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCloudDataManager;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsAuthEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.request.VisitorsMaterialsAuthEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsAuthResp;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.VisitorsMaterialsAuthResp;
import com.huawei.hms.videoeditor.terms.TermsUserManager;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.base.fragment.BaseUiFragment;
import com.huawei.hms.videoeditor.ui.common.view.dialog.CommonBottomDialog;
import com.huawei.hms.videoeditor.ui.common.view.dialog.OnDialogClickLister;
import com.huawei.videoeditor.member.HuaweiAccountManager;
import com.huawei.videoeditor.member.account.bean.AccountInfo;

public abstract class BaseMaterialsAuthFragment extends BaseUiFragment {
    private static final String TAG = "BaseMaterialsAuthFragment";

    /**
     * Material Cloud Authentication Result Success
     */
    public static final String MATERIAL_CLOUD_AUTH_RESULT_SUCCESS = "0";

    /**
     * Material Cloud Authentication Result Failed
     */
    public static final String MATERIAL_CLOUD_AUTH_RESULT_FAIL = "1";

    /**
     * Material Cloud Authentication No Charge Required
     */
    public static final String MATERIAL_CLOUD_AUTH_NO_CHARGES = "2";

    public static final String MATERIAL_CLOUD_AUTH_MULTIPLE_TAG = "3";

    /**
     * This and HTTP_REQUEST_TYPE_VISITORS are passed as the request type in results and errors, so
     * subclasses can tell which path produced them.
     */
    public static final int HTTP_REQUEST_TYPE_ACCOUNT = 0x000B;

    public static final int HTTP_REQUEST_TYPE_VISITORS = 0x000C;

    /**
     * Created in onCreate; onActivityResult uses it without a null check, so it must not run
     * before onCreate.
     */
    public HuaweiAccountManager mAccountManager;

    /**
     * Of the sign-in events, only the account-info event does work: it runs the terms update check
     * for the hosting activity. The other events are ignored.
     */
    private HuaweiAccountManager.IAccountLoginStatusListener listener = new HuaweiAccountManager.IAccountLoginStatusListener() {
        @Override
        public void onSignInSuccessEvent(String success) {

        }

        @Override
        public void onSignInErrorEvent(int code) {

        }

        @Override
        public void onSignInChangeEvent(String change) {

        }

        @Override
        public void onSignOutEvent() {

        }

        @Override
        public void onSingInAccountInfo(AccountInfo accountInfo) {
            TermsUserManager.checkUpdateTerms(mActivity);
        }
    };


    /**
     * Authentication result
     *
     * @param response        response
     * @param position        position
     * @param dataPosition    dataPosition
     * @param httpRequestType httpRequestType
     */
    public abstract void materialsAuthResult(MaterialsAuthResp response, int position, int dataPosition, int httpRequestType);

    /**
     * Error in authentication
     *
     * @param errorString      errorString
     * @param position         position
     * @param dataPosition     dataPosition
     * @param httpRequestError httpRequestError
     */
    public abstract void materialsAuthError(String errorString, int position, int dataPosition, int httpRequestError);

    /**
     * Whether to go to confirm your account login
     *
     * @param confirmState confirmState
     * @param dataPosition dataPosition
     */
    public abstract void confirmAccountLogin(boolean confirmState, int dataPosition);


    /**
     * Checks the authorization of a member material
     *
     * @param content      content
     * @param position     position
     * @param dataPosition dataPosition
     */
    private void isAccountMaterial(final MaterialsCutContent content, int position, int dataPosition) {
        // A null content is only logged; neither the result nor the error callback is called.
        if (content == null) {
            SmartLog.e(TAG, "isMemberMaterial MaterialsCutContent is null");
            return;
        }
        SmartLog.e(TAG, "isMemberMaterial item ==" + content);
        String properties = content.getProperties();
        String code = content.getCode();
        int type = content.getType();
        // A null or empty code is reported as "codeIsNull" with the account request type, and no
        // request is sent.
        if (TextUtils.isEmpty(code)) {
            materialsAuthError("codeIsNull", position, dataPosition, HTTP_REQUEST_TYPE_ACCOUNT);
            SmartLog.e(TAG, "isMemberMaterial material code is null");
            return;
        }
        // The material's code becomes the material id and its properties the strategy tag.
        MaterialsAuthEvent event = new MaterialsAuthEvent();
        event.setMaterialId(code);
        event.setStrategyTag(properties);
        event.setType(type);

        MaterialsCloudDataManager.getMaterialsAuthById(event, new MaterialsCallBackListener<MaterialsAuthResp>() {
            @Override
            public void onFinish(MaterialsAuthResp response) {
                // A null response is only logged, leaving the subclass without any callback.
                if (response == null) {
                    SmartLog.e(TAG, "isMemberMaterial getMaterialsAutoById  response is null");
                    return;
                }
                materialsAuthResult(response, position, dataPosition, HTTP_REQUEST_TYPE_ACCOUNT);
            }

            @Override
            public void onError(Exception e) {
                String message = e.getMessage();
                materialsAuthError(message, position, dataPosition, HTTP_REQUEST_TYPE_ACCOUNT);
            }

            // onUpdate is ignored, so only onFinish and onError reach the subclass.
            @Override
            public void onUpdate(MaterialsAuthResp result) {
            }
        });
    }

    /**
     * Checks the authorization of a visitor material
     *
     * @param content      content
     * @param position     position
     * @param dataPosition dataPosition
     */
    private void isVisitorsMaterial(final MaterialsCutContent content, int position, int dataPosition) {
        // On this path, a null content returns without calling either callback.
        if (content == null) {
            SmartLog.e(TAG, "isVisitorsMaterial MaterialsCutContent is null");
            return;
        }
        String properties = content.getProperties();
        String code = content.getCode();
        int type = content.getType();
        // Same empty-code rule as the member path, but tagged with the visitor request type.
        if (TextUtils.isEmpty(code)) {
            materialsAuthError("codeIsNull", position, dataPosition, HTTP_REQUEST_TYPE_VISITORS);
            SmartLog.e(TAG, "isVisitorsMaterial material code is null");
            return;
        }

        VisitorsMaterialsAuthEvent event = new VisitorsMaterialsAuthEvent();
        event.setVisitorsMaterialId(code);
        event.setVisitorsStrategyTag(properties);
        event.setVisitorsType(type);

        MaterialsCloudDataManager.getVisitorMaterialsAuthById(event, new MaterialsCallBackListener<VisitorsMaterialsAuthResp>() {
            @Override
            public void onFinish(VisitorsMaterialsAuthResp response) {
                if (response == null) {
                    SmartLog.e(TAG, "isMemberMaterial getMaterialsAutoById  response is null");
                    return;
                }
                // Copies the visitor response's fields into a MaterialsAuthResp, so subclasses
                // handle both paths through one callback. Only the request type tag differs.
                MaterialsAuthResp materialsAuthResp = new MaterialsAuthResp();
                materialsAuthResp.setValidPeriod(response.getValidPeriod());
                materialsAuthResp.setCode(response.getCode());
                materialsAuthResp.setTimestamp(response.getVisitorsTimestamp());
                materialsAuthResp.setAuthResult(response.getVisitorsAuthResult());
                materialsAuthResp.setSignature(response.getVisitorsSignature());
                materialsAuthResult(materialsAuthResp, position, dataPosition, HTTP_REQUEST_TYPE_VISITORS);
            }

            @Override
            public void onError(Exception e) {
                String message = e.getMessage();
                materialsAuthError(message, position, dataPosition, HTTP_REQUEST_TYPE_VISITORS);
            }

            @Override
            public void onUpdate(VisitorsMaterialsAuthResp result) {
            }
        });
    }

    /**
     * Verifies the materials authorization
     *
     * @param isAccount    true to verify a member material, false to verify a visitor material
     * @param content      content
     * @param position     position
     * @param dataPosition dataPosition
     */
    public void needMaterialsAuth(boolean isAccount, MaterialsCutContent content, int position, int dataPosition) {
        // false selects the visitor check and true selects the member check; both report
        // asynchronously through the abstract callbacks.
        if (!isAccount) {
            isVisitorsMaterial(content, position, dataPosition);
        } else {
            isAccountMaterial(content, position, dataPosition);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no data is ignored even for the sign-in request code.
        if (data == null) {
            return;
        }
        // sign-in request code
        if (requestCode == 8888) {
            // The listener passed here runs the terms check once account info arrives.
            mAccountManager.handleSignInIntent(data, listener);
        }
    }

    /**
     * showAccountLoginDialog
     *
     * @param dataPosition position
     */
    public void showAccountLoginDialog(int dataPosition) {
        // The dialog shows the not-logged-in message with confirm and cancel buttons. The chosen
        // button is reported through confirmAccountLogin with the given dataPosition.
        CommonBottomDialog commonBottomDialog = new CommonBottomDialog(mActivity);
        commonBottomDialog.show(getString(R.string.account_no_login), getString(R.string.confirm), getString(R.string.app_cancel));
        commonBottomDialog.setOnDialogClickLister(new OnDialogClickLister() {
            @Override
            public void onAllowClick() {
                confirmAccountLogin(true, dataPosition);
            }

            @Override
            public void onCancelClick() {
                confirmAccountLogin(false, dataPosition);
            }
        });
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs mActivity to be set by the time onCreate runs.
        mAccountManager = new HuaweiAccountManager(mActivity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
