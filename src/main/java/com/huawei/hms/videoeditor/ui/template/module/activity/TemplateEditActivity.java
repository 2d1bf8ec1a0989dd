/*
 * Hosts the template editing flow in a Navigation host fragment. onCreate inflates the layout,
 * then initObject resets the shared MediaPickManager and copies the launch Intent's extras into a
 * Bundle. After registering FixFragmentNavigator, it starts the edit graph with that Bundle.
 * Results for REQUEST_EDIT_CODE go to each fragment and may close this page. setDestroy releases
 * the media picker, and onDestroy takes the page off the activity stack in one of two ways chosen
 * by the deep-jump flag.
 */
package com.huawei.hms.videoeditor.ui.template.module.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavigatorProvider;
import androidx.navigation.fragment.NavHostFragment;

import com.huawei.hms.videoeditor.commonutils.ActivityStackUtil;
import com.huawei.hms.videoeditor.commonutils.ActivityUtils;
import com.huawei.hms.videoeditor.commonutils.PadUtil;
import com.huawei.hms.videoeditor.commonutils.PetalLogUtils;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.terms.TermsUserManager;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.base.activity.BaseUiActivity;
import com.huawei.hms.videoeditor.ui.common.utils.ShortcutUtils;
import com.huawei.hms.videoeditor.ui.common.view.navigator.FixFragmentNavigator;
import com.huawei.hms.videoeditor.ui.mediapick.manager.MediaPickManager;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.videoeditor.ha.datainfo.bean.DurationJsonData;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;

import java.util.Collection;
import java.util.List;

public class TemplateEditActivity extends BaseUiActivity {
    /**
     * Request code matched in onActivityResult; results 200 and RESULT_OK for it close this page.
     */
    public static final int REQUEST_EDIT_CODE = 1000;

    /**
     * Static, so the value from the most recent launch is shared by all instances; each initObject
     * overwrites it.
     */
    private static boolean themeTemplate = false;

    /**
     * Held so setDestroy can release it; null after setDestroy.
     */
    private MediaPickManager mMediaPickManager;
    /**
     * Read in onDestroy to choose closeActivity over removeActivity.
     */
    private boolean mTemplateJumpDeepFlag;

    /**
     * Initializes objects.
     */
    private void initObject() {
        if (ShortcutUtils.getInstance().isCreatShortcut) {
            ShortcutUtils.addShortCut(this);
        }
        // Registered here; onDestroy either closes or removes it depending on
        // mTemplateJumpDeepFlag.
        ActivityStackUtil.getInstance().add(this);
        mMediaPickManager = MediaPickManager.getInstance();
        // Clearing and destroying the singleton drops any selection left from an earlier session
        // before this flow starts.
        mMediaPickManager.clear();
        mMediaPickManager.destroy();
        // Missing extras fall back to the given defaults, such as true for isAuditSuccess, 0 for
        // the texture sizes and duration, and false for the flags.
        SafeIntent intent = new SafeIntent(getIntent());
        MaterialsCutContent dataContent = (MaterialsCutContent) intent.getParcelableExtra("templateContent");
        boolean templateDetailDownload = intent.getBooleanExtra("templateDetailDownload", false);
        boolean templateIsAudit = intent.getBooleanExtra("isAuditSuccess", true);
        float mTextureViewWidth = intent.getFloatExtra("TextureViewWidth", 0);
        float mTextureViewHeight = intent.getFloatExtra("TextureViewHeight", 0);
        String templateId = intent.getStringExtra("templateId");
        String templateEditActivityId = intent.getStringExtra("activityId");
        String marketingUrl = intent.getStringExtra("marketing_url");
        String from = intent.getStringExtra("TemplateFrom");
        String templateResUuid = intent.getStringExtra("templateResUuid");
        String coverUrl = intent.getStringExtra("coverUrl");
        String name = intent.getStringExtra("name");
        String description = intent.getStringExtra("description");
        String previewUrl = intent.getStringExtra("previewUrl");
        // When the host fragment is missing, no graph is set and the extras are read but not used.
        Fragment navHostFragment =
            getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_home);
        String templateType = intent.getStringExtra("TemplateType");
        long templateEditActivityDuration = intent.getLongExtra("TEMPLATE_DURATION", 0L);
        mTemplateJumpDeepFlag = intent.getBooleanExtra("template_deep_jump_flag", false);
        themeTemplate = intent.getBooleanExtra("ThemeTemplate", false);
        String source = intent.getStringExtra("source");
        ActivityUtils.addActivity(source, this);
        if (navHostFragment != null) {
            NavController navController = NavHostFragment.findNavController(navHostFragment);
            NavigatorProvider provider = navController.getNavigatorProvider();
            // The navigator is registered before setGraph, since setGraph navigates to the start
            // destination with this bundle.
            provider.addNavigator(
                new FixFragmentNavigator(this, navHostFragment.getChildFragmentManager(), navHostFragment.getId()));
            // Every extra read above except the deep-jump and theme flags is forwarded under the
            // same key as the graph's start arguments.
            Bundle bundle = new Bundle();
            bundle.putParcelable("templateContent", dataContent);
            bundle.putBoolean("isAuditSuccess", templateIsAudit);
            bundle.putBoolean("templateDetailDownload", templateDetailDownload);
            bundle.putString("templateResUuid", templateResUuid);
            bundle.putString("TemplateFrom", from);
            bundle.putFloat("TextureViewWidth", mTextureViewWidth);
            bundle.putFloat("TextureViewHeight", mTextureViewHeight);
            bundle.putString("templateId", templateId);
            bundle.putString("activityId", templateEditActivityId);
            bundle.putString("marketing_url", marketingUrl);
            bundle.putString("coverUrl", coverUrl);
            bundle.putString("name", name);
            bundle.putString("description", description);
            bundle.putString("previewUrl", previewUrl);
            bundle.putString("TemplateType", templateType);
            bundle.putLong("TEMPLATE_DURATION", templateEditActivityDuration);
            bundle.putString("source", source);
            navController.setGraph(R.xml.nav_graph_template_edit, bundle);
        }
    }

    private void initEvent() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes to each fragment the manager holds; an empty list is skipped.
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (!ArrayUtil.isEmpty((Collection) fragmentList)) {
            for (Fragment fragment : fragmentList) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }

        /*
         * Result 200 from the edit page: release the media picker and close this page.
         * RESULT_OK: pass the result back and close this page.
         */
        if (requestCode == REQUEST_EDIT_CODE && resultCode == 200) {
            setDestroy();
            finish();
        } else if (requestCode == REQUEST_EDIT_CODE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first; the picker is released here only when PadUtil.isHwMagic
        // is true.
        super.onBackPressed();
        if (PadUtil.isHwMagic(this)) {
            setDestroy();
        }

        // Report the time spent when the page was entered from entrance "7".
        if ("7".equals(TrackingManagementData.getEntranceData())) {
            // Example: 125400 ms since PetalLogUtils.startTime gives 125, because long division
            // drops the remainder.
            long millisTime = System.currentTimeMillis();
            long time = (millisTime - PetalLogUtils.startTime) / 1000; // Second
            TrackingManagementData.logEventOut(
                "200300000000", "exit_app",
                new DurationJsonData(String.valueOf(time)));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Assigned before super.onCreate runs.
        navigationBarColor = R.color.black;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_edit_t, R.id.root_content);
        initObject();
        initEvent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TermsUserManager.destroyUpdateSignInfo();
        setDestroy();
        // A deep-jump launch closes this page through the stack utility; otherwise it is only
        // removed from the stack.
        if (mTemplateJumpDeepFlag) {
            ActivityStackUtil.getInstance().closeActivity(this);
        } else {
            ActivityStackUtil.getInstance().removeActivity(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first.
        TermsUserManager.checkUpdateTerms(this);
    }

    /**
     * The null check and reset make later calls do nothing, which matters because
     * onActivityResult, onBackPressed and onDestroy can each call it.
     */
    public void setDestroy() {
        if (mMediaPickManager != null) {
            mMediaPickManager.clear();
            mMediaPickManager.destroy();
            mMediaPickManager = null;
        }
    }
}
