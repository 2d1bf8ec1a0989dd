/*
 * Shows a privacy statement bundled in the app's assets inside a WebView. onCreate registers
 * fragment lifecycle callbacks and sets the status bar before super.onCreate, then inflates the
 * layout, wires the action bar back button and sets up the WebView. initWebView applies the
 * settings and only then calls webLoadData, which reads the asset named by PrivacyOobeUtils and
 * loads it as inline HTML. Back presses walk the WebView history before leaving the screen.
 */
package com.huawei.hms.videoeditor.terms.privacy.web;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.huawei.hms.videoeditor.common.FragmentMonitor;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.terms.privacy.PrivacyOobeUtils;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.tools.Views;
import com.huawei.hms.videoeditor.view.SafeClickListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class OobePrivacyActivity extends AppCompatActivity {
    private static final String TAG = "OobePrivacyActivity";

    /**
     * Set in initWebView; onBackPressed checks for null in case that has not run.
     */
    private WebView mWebView;

    private void initActionBar() {
        // The action bar button finishes the screen directly, skipping WebView history, unlike
        // onBackPressed.
        ImageView backImage = (ImageView) Views.findViewById(this, R.id.actionbar_back_btn);
        Views.setOnClickListener(backImage, new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                SmartLog.i(TAG, " back onClick ");
                finish();
            }
        });
    }

    @SuppressLint({"JavascriptInterface", "UseCompatLoadingForDrawables", "ClickableViewAccessibility",
        "SetJavaScriptEnabled"})
    private void initWebView() {
        mWebView = findViewById(R.id.oobe_web_view);
        // Consumes every long click, so the default long-press behavior does not appear.
        mWebView.setOnLongClickListener(view -> true);
        WebSettings webSettings = mWebView.getSettings();
        //关闭文件、内容及定位相关的访问权限
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowContentAccess(false);
        webSettings.setGeolocationEnabled(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        //代码中使用Android setMixedContentMode 没关闭http访问模式
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        mWebView.setScrollContainer(false);
        mWebView.setWebChromeClient(null);
        // Loads only after all settings are applied, so they are in force for this page.
        webLoadData();
    }

    private void webLoadData() {
        PrivacyOobeUtils utils = new PrivacyOobeUtils(this);
        String fileName = utils.getPrivacyFileName();
        String html = getFromAssets(fileName.replace("file:///android_asset/", ""));
        // data that is not base64 is read as URL-encoded: '%', '#' and line breaks go as %xx escapes
        mWebView.loadData(html.replace("%", "%25").replace("#", "%23").replace("\n", "%0A"),
            "text/html; charset=UTF-8", null);
    }

    /**
     * 获取assets文件内容
     *
     * @param fileName 文件路径
     * @return 文件内容
     */
    public String getFromAssets(String fileName) {
        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;
        try {
            inputReader = new InputStreamReader(getResources().getAssets().open(fileName), StandardCharsets.UTF_8);
            bufReader = new BufferedReader(inputReader);
            StringBuilder result = new StringBuilder();
            String line;
            // readLine drops line terminators and a '\n' is added after each line, so CRLF files
            // come out with LF and always end in '\n'.
            while ((line = bufReader.readLine()) != null) {
                result.append(line).append('\n');
            }
            return result.toString();
        } catch (Exception e) {
            SmartLog.e(TAG, e.getMessage());
        } finally {
            // Closing the BufferedReader also closes the reader it wraps, so the second close has
            // no further effect.
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (IOException e) {
                    SmartLog.e(TAG, e.getMessage());
                }
            }
            if (inputReader != null) {
                try {
                    inputReader.close();
                } catch (IOException e) {
                    SmartLog.e(TAG, e.getMessage());
                }
            }
        }
        return "";
    }

    public void initStatusBarColor() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        View decor = window.getDecorView();
        // Draw background color
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The status bar color only shows because FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS was added just
        // above.
        window.setStatusBarColor(getColor(R.color.about_title_background));
        // Set black font
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @SuppressLint({"UseCompatLoadingForDrawables", "ResourceAsColor"})
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Registered before super.onCreate so fragments restored there are tracked; true also
        // covers nested fragments.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(FragmentMonitor.getFragmentLifecycleCallbacks(),
            true);
        initStatusBarColor();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oobe_privacy_web);
        initActionBar();
        // Must follow setContentView, because it looks up oobe_web_view in the inflated layout.
        initWebView();
    }
}
