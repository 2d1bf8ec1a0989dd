/*
 * Shows the complaint web page in a WebView that fills the activity. onCreate looks up the page
 * address through GrsForAppManager and finishes at once if the address is empty. Otherwise it
 * enables JavaScript and exposes a ComplainJsonInterface to the page under the name
 * complainJsInterface. That interface is built from the launching intent's extras. Back steps
 * through the page's history before leaving, and onDestroy destroys the WebView.
 */
package com.huawei.hms.videoeditor.ui.complain.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.common.base.activity.BaseUiActivity;
import com.huawei.hms.videoeditor.ui.complain.bean.ComplainConstant;
import com.huawei.hms.videoeditor.ui.complain.bean.ComplainJsonData;
import com.huawei.hms.videoeditor.ui.complain.bean.ComplainJsonInterface;
import com.huawei.videoeditor.ha.grs.GrsForAppManager;

import java.io.Serializable;
import java.util.Map;

/**
 * The report (complaint) page: a web page from the complaint address, which reads what is reported (scene, the
 * content's ids and texts) through ComplainJsonInterface.
 */
public class WebComplainActivity extends BaseUiActivity {
    private static final String TAG = "WebComplainActivity";

    private static final String JS_INTERFACE_NAME = "complainJsInterface";

    private WebView mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = GrsForAppManager.getInstance().getDomainByName(GrsForAppManager.COMPLAIN_URL);
        if (TextUtils.isEmpty(url)) {
            SmartLog.e(TAG, "no complain address");
            finish();
            return;
        }
        mWebView = new WebView(this);
        setContentView(mWebView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // The interface is registered before loadUrl, so it is in place when the page loads.
        mWebView.addJavascriptInterface(new ComplainJsonInterface(createJsonData(getIntent())), JS_INTERFACE_NAME);
        mWebView.loadUrl(url);
    }

    @SuppressWarnings("unchecked")
    private static ComplainJsonData createJsonData(Intent intent) {
        ComplainJsonData data = new ComplainJsonData();
        data.setAppId(ComplainConstant.APP_ID);
        data.setAccessToken(intent.getStringExtra(ComplainConstant.ACCESS_TOKEN_KEY));
        // Missing scene ids default to 0 and are passed on as the text "0".
        data.setSceneId(String.valueOf(intent.getIntExtra(ComplainConstant.SCENE_ID_KEY, 0)));
        data.setSubSceneId(String.valueOf(intent.getIntExtra(ComplainConstant.SUB_SCENE_ID_KEY, 0)));
        Serializable additionalContext = intent.getSerializableExtra(ComplainConstant.ADDITIONAL_CONTEXT_KEY);
        // The extra is used only when it is a Map, and its entries are cast to strings without
        // checking.
        if (additionalContext instanceof Map) {
            data.setAdditionalContext((Map<String, String>) additionalContext);
        }
        return data;
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        if (mWebView != null) {
            // mWebView stays null when onCreate finished early for lack of an address, hence the
            // check.
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
