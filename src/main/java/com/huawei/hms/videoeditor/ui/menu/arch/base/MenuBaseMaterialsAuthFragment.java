/*
 * Base for menu fragments that must check with the materials cloud whether a material may be used.
 * needMaterialsAuth sends either an account request or a visitor request built from the item's
 * code, properties and type. Each asynchronous reply reaches the subclass through
 * materialsAuthResult or materialsAuthError, together with the caller's position and type and a
 * request-type constant naming the path. The class also creates an account manager in onCreate,
 * passes sign-in results from onActivityResult to it, and shows a login prompt whose choice goes
 * to confirmAccountLogin.
 */
package com.huawei.hms.videoeditor.ui.menu.arch.base;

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
import com.huawei.hms.videoeditor.ui.common.view.dialog.CommonBottomDialog;
import com.huawei.hms.videoeditor.ui.common.view.dialog.OnDialogClickLister;
import com.huawei.videoeditor.member.HuaweiAccountManager;
import com.huawei.videoeditor.member.account.bean.AccountInfo;

/**
 * This base materials auth fragment class.
 *
 */
public abstract class MenuBaseMaterialsAuthFragment extends MenuBaseFragment {
    /**
     * Passed as requestHttpType so subclasses can tell account replies from visitor replies.
     */
    public static final int HTTP_REQUEST_TYPE_ACCOUNT = 11;

    public static final int HTTP_REQUEST_TYPE_VISITORS = 12;

    public static final String MATERIAL_CLOUD_AUTH_RESULT_SUCCESS = "0";

    public static final String MATERIAL_CLOUD_AUTH_RESULT_FAIL = "1";

    public static final String MATERIAL_CLOUD_AUTH_NO_CHARGES = "2";

    public static final String MATERIAL_CLOUD_AUTH_MULTIPLE_TAG = "3";

    private static final String TAG = "MenuBaseMaterialsAuthFragment";

    /**
     * Built in onCreate from mActivity, which onAttach has already set by then.
     */
    public HuaweiAccountManager mAccountManager;

    /**
     * Requests account-based authorization for one material. A null item is only logged, and
     * neither subclass callback fires. An empty code is reported through materialsAuthError with
     * the reason codeIsNull and HTTP_REQUEST_TYPE_ACCOUNT before any request is sent.
     */
    private void isAccountMaterial(MaterialsCutContent item, int position, int type) {
        if (item == null) {
            SmartLog.e(TAG, "isMemberMaterial MaterialsCutContent is null");
            return;
        }
        SmartLog.e(TAG, "isMemberMaterial item ==" + item);
        String strategyTag = item.getProperties();
        String code = item.getCode();
        int sourceType = item.getType();
        if (TextUtils.isEmpty(code)) {
            materialsAuthError("codeIsNull", position, type, HTTP_REQUEST_TYPE_ACCOUNT);
            SmartLog.e(TAG, "isMemberMaterial material code is null");
            return;
        }
        MaterialsAuthEvent materialsAutoRequest = new MaterialsAuthEvent();
        materialsAutoRequest.setMaterialId(code);
        materialsAutoRequest.setStrategyTag(strategyTag);
        materialsAutoRequest.setType(sourceType);
        MaterialsCallBackListener<MaterialsAuthResp> listener =
            new MaterialsCallBackListener<MaterialsAuthResp>() {
                @Override
                public void onFinish(MaterialsAuthResp response) {
                    // A null reply is only logged, so the subclass hears nothing for this request.
                    if (response == null) {
                        SmartLog.e(TAG, "isMemberMaterial getMaterialsAutoById  response is null");
                        return;
                    }
                    materialsAuthResult(response, position, type, HTTP_REQUEST_TYPE_ACCOUNT);
                }

                @Override
                public void onError(Exception e) {
                    // The exception message, which may be null, becomes the failure reason.
                    materialsAuthError(e.getMessage(), position, type, HTTP_REQUEST_TYPE_ACCOUNT);
                }

                @Override
                public void onUpdate(MaterialsAuthResp materialsSubThreadTaskInfoResp) {
                }
            };
        MaterialsCloudDataManager.getMaterialsAuthById(materialsAutoRequest, listener);
    }

    /**
     * Same flow as the account path, but with the visitor request and response types and
     * HTTP_REQUEST_TYPE_VISITORS as the tag.
     */
    private void isVisitorsMaterial(MaterialsCutContent item, int position, int type) {
        if (item == null) {
            SmartLog.e(TAG, "isVisitorsMaterial MaterialsCutContent is null");
            return;
        }
        String strategyTag = item.getProperties();
        String code = item.getCode();
        int sourceType = item.getType();
        if (TextUtils.isEmpty(code)) {
            materialsAuthError("codeIsNull", position, type, HTTP_REQUEST_TYPE_VISITORS);
            SmartLog.e(TAG, "isVisitorsMaterial material code is null");
            return;
        }
        VisitorsMaterialsAuthEvent materialsAutoRequest = new VisitorsMaterialsAuthEvent();
        materialsAutoRequest.setVisitorsMaterialId(code);
        materialsAutoRequest.setVisitorsStrategyTag(strategyTag);
        materialsAutoRequest.setVisitorsType(sourceType);
        MaterialsCallBackListener<VisitorsMaterialsAuthResp> listener =
            new MaterialsCallBackListener<VisitorsMaterialsAuthResp>() {
                @Override
                public void onFinish(VisitorsMaterialsAuthResp response) {
                    if (response == null) {
                        SmartLog.e(TAG, "isMemberMaterial getMaterialsAutoById  response is null");
                        return;
                    }
                    // The visitor reply is copied field by field into a MaterialsAuthResp, so
                    // subclasses handle one response type for both paths.
                    MaterialsAuthResp authResp = new MaterialsAuthResp();
                    authResp.setValidPeriod(response.getValidPeriod());
                    authResp.setCode(response.getCode());
                    authResp.setTimestamp(response.getVisitorsTimestamp());
                    authResp.setAuthResult(response.getVisitorsAuthResult());
                    authResp.setSignature(response.getVisitorsSignature());
                    materialsAuthResult(authResp, position, type, HTTP_REQUEST_TYPE_VISITORS);
                }

                @Override
                public void onError(Exception e) {
                    materialsAuthError(e.getMessage(), position, type, HTTP_REQUEST_TYPE_VISITORS);
                }

                @Override
                public void onUpdate(VisitorsMaterialsAuthResp materialsSubThreadTaskInfoResp) {
                }
            };
        MaterialsCloudDataManager.getVisitorMaterialsAuthById(materialsAutoRequest, listener);
    }

    /**
     * needMaterialsAuth
     *
     * @param needAccount needAccount
     * @param item item
     * @param position position
     * @param type type
     */
    public void needMaterialsAuth(boolean needAccount, MaterialsCutContent item, int position,
        int type) {
        // needAccount false selects the visitor request and true the account request. position and
        // type are only carried through to the callbacks.
        if (!needAccount) {
            isVisitorsMaterial(item, position, type);
        } else {
            isAccountMaterial(item, position, type);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without an Intent are ignored. Only request code 8888 is forwarded to the
        // account manager, which reports to the listener below.
        if (data == null) {
            return;
        }
        if (requestCode == 8888) {
            mAccountManager.handleSignInIntent(data, listener);
        }
    }

    /*
     * signInCallback
     */
    private HuaweiAccountManager.IAccountLoginStatusListener listener =
            new HuaweiAccountManager.IAccountLoginStatusListener() {
        @Override
        public void onSignInSuccessEvent(String accountInfo) {
        }

        @Override
        public void onSignInErrorEvent(int result) {
        }

        @Override
        public void onSignInChangeEvent(String accountInfo) {
        }

        @Override
        public void onSignOutEvent() {
        }

        // Only this event acts: once account info arrives, TermsUserManager checks for updated
        // terms against the current activity. The other sign-in events are ignored.
        @Override
        public void onSingInAccountInfo(AccountInfo accountInfo) {
            TermsUserManager.checkUpdateTerms(mActivity);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach runs before onCreate, so mActivity is already set when the manager is built.
        mAccountManager = new HuaweiAccountManager(mActivity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Called from the response listeners for both paths. requestHttpType is
     * HTTP_REQUEST_TYPE_ACCOUNT or HTTP_REQUEST_TYPE_VISITORS, and position and Type are the
     * values given to needMaterialsAuth.
     */
    public abstract void materialsAuthResult(MaterialsAuthResp materialsAuthResp, int position,
        int Type, int requestHttpType);

    /**
     * Receives exception messages from the network call, or codeIsNull when the item has no code,
     * with the same pass-through arguments as materialsAuthResult.
     */
    public abstract void materialsAuthError(String failReason, int position, int Type,
        int requestHttpType);

    public abstract void confirmAccountLogin(boolean isGoToMember, int position);

    /**
     * showAccountLoginDialog
     *
     * @param type type
     */
    public void showAccountLoginDialog(int type) {
        // The allow button calls confirmAccountLogin with true and the cancel button with false,
        // each passing this method's type argument as the position.
        CommonBottomDialog commonBottomDialog = new CommonBottomDialog(mActivity);
        commonBottomDialog.show(getString(R.string.account_no_login),
                getString(R.string.confirm), getString(R.string.app_cancel));
        commonBottomDialog.setOnDialogClickLister(new OnDialogClickLister() {
            @Override
            public void onAllowClick() {
                confirmAccountLogin(true, type);
            }

            @Override
            public void onCancelClick() {
                confirmAccountLogin(false, type);
            }
        });
    }
}
