/*
 * Shows a creator's uploaded materials in four tabs (pictures, video, template, courses), hosted
 * by a ViewPager2 that a TabLayoutMediator keeps in step with a TabLayout. The "upload_type"
 * intent extra chooses the starting tab. A nonzero value maps straight to a tab. Zero makes the
 * view model query overviews for four type codes, and the observer opens the first tab that has
 * uploads. The upload button opens a popup with video, picture and tutorial actions. Each action
 * checks permission first and calls itself again once access is granted. onCreate runs initView,
 * initObject, initData and initEvent in that order, since each step uses fields set by the one
 * before.
 */
package com.huawei.hms.ml.mediacreative.model.fragment.creators;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.model.fragment.creators.dataquery.CreatorDataQueryModel;
import com.huawei.hms.ml.mediacreative.model.fragment.creators.dataquery.CreatorWorksOverview;
import com.huawei.hms.ml.mediacreative.model.fragment.creators.fragment.CreatorCoursesFragment;
import com.huawei.hms.ml.mediacreative.model.fragment.creators.fragment.CreatorPicturesFragment;
import com.huawei.hms.ml.mediacreative.model.fragment.creators.fragment.CreatorTemplateFragment;
import com.huawei.hms.ml.mediacreative.model.fragment.creators.fragment.CreatorVideoFragment;
import com.huawei.hms.ml.mediacreative.model.view.UploadPopWindow;
import com.huawei.hms.videoeditor.commonutils.ActivityStackUtil;
import com.huawei.hms.videoeditor.commonutils.PadUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.common.base.activity.BaseUiActivity;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.videoeditor.generate.materialupload.MaterialPickActivity;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 创作中心 - 素材管理（首页）
 *
 */
public class CreatorCenterActivity extends BaseUiActivity {
    private static final String TAG = "CreatorCenterActivity";
    /**
     * Tab positions follow createFragment: 0 pictures, 1 video, 2 template, 3 courses.
     */
    private static final int DEFAULT_SELECT_INDEX = 0;
    /**
     * Request code used for the picture pick; the video pick passes the same value, 20, through a
     * local variable.
     */
    private static final int GOTO_MATERIALS_UPLOAD = 20;
    private static final int MATERIALS_INDEX_ONE = 1;
    private static final int MATERIALS_INDEX_TWO = 2;
    private static final int MATERIALS_INDEX_THREE = 3;

    private ImageView mBack;
    private ImageView mUpload;
    private TabLayout mTabTopLayout;
    private ViewPager2 mViewPagerCreator;
    private CreatorDataQueryModel mCreatorDataQueryMode;
    /**
     * Read from "upload_type", default 0; 0 means no preset tab, so the tab is chosen from query
     * results.
     */
    private int mUploadType;
    private List<String> mColumnList;
    // 初始化选择的tab
    private int mTopTabSelectIndex = DEFAULT_SELECT_INDEX;
    private UploadPopWindow uploadPopWindow;
    /**
     * Type codes handed to the view model's overview query; filled only when mUploadType is 0.
     */
    private List<Integer> mTypeList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creator_center, R.id.root_content);
        // initObject must come before initData, which needs mTypeList, mColumnList and the view
        // model.
        initView();
        initObject();
        initData();
        initEvent();
    }

    private void initData() {
        // Only with no preset type are the four codes queried; the observer in initEvent picks the
        // tab once the data arrives.
        if (mUploadType == 0) {
            mTypeList.add(13);
            mTypeList.add(1000);
            mTypeList.add(1);
            mTypeList.add(15);
            mCreatorDataQueryMode.initDataQueryLiveData(mTypeList);
        }
        // The title order must match the positions in createFragment, because both the adapter
        // count and the tab texts come from this list.
        mColumnList.add(getString(R.string.photograph));
        mColumnList.add(getString(R.string.video));
        mColumnList.add(getString(R.string.home_tab1));
        mColumnList.add(getString(R.string.main_template_guide_text));
        // ViewPager2给viewpager2绑定adapter
        mViewPagerCreator.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // 通过位置position创建对应的Fragment
                switch (position) {
                    case 0:
                        return CreatorPicturesFragment.newInstance(mUploadType);
                    case 1:
                        return CreatorVideoFragment.newInstance(mUploadType);
                    case 2:
                        return CreatorTemplateFragment.newInstance(mUploadType);
                    case 3:
                        return CreatorCoursesFragment.newInstance(mUploadType);
                    // getItemCount gives 4 here, so positions past 3 do not occur; an empty
                    // Fragment covers them anyway.
                    default:
                        return new Fragment();
                }
            }

            @Override
            public int getItemCount() {
                return mColumnList.size();
            }
        });
        // TabLayout借助TabLayoutMediator将ViewPager2联动起来
        (new TabLayoutMediator(mTabTopLayout, mViewPagerCreator, (tab, position) -> {
            tab.setText(mColumnList.get(position));
        })).attach();
        // Preset mapping: 13 goes to tab 2, 1000 to tab 3, 1 to tab 1 and 15 to tab 0; any other
        // nonzero value keeps tab 0.
        if (mUploadType == 13) {
            mViewPagerCreator.setCurrentItem(MATERIALS_INDEX_TWO, false);
        } else if (mUploadType == 1000) {
            mViewPagerCreator.setCurrentItem(MATERIALS_INDEX_THREE, false);
        } else if (mUploadType == 1) {
            mViewPagerCreator.setCurrentItem(MATERIALS_INDEX_ONE, false);
        } else if (mUploadType == 15) {
            mViewPagerCreator.setCurrentItem(DEFAULT_SELECT_INDEX, false);
        }
    }

    private void initEvent() {
        mBack.setOnClickListener(new OnClickRepeatedListener(v -> finish()));
        mUpload.setOnClickListener(new OnClickRepeatedListener(this::showUploadPopWindow));
        mViewPagerCreator.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onPageSelected(int position) {
                // tab切换
                if (position != mTopTabSelectIndex) {
                    mTopTabSelectIndex = position;
                }
            }
        });
        // A null or empty result falls back to the first tab; otherwise creatorIsType picks the
        // tab.
        mCreatorDataQueryMode.getCreatorMaterialsData().observe(this, creatorWorksOverviews -> {
            if (creatorWorksOverviews == null || creatorWorksOverviews.size() == 0) {
                mViewPagerCreator.setCurrentItem(DEFAULT_SELECT_INDEX, false);
                return;
            }
            creatorIsType(creatorWorksOverviews);
        });
    }

    /**
     * Checks the types in a fixed order, 15, 1, 13, then 1000, and opens the first one with
     * uploadAmount above 0. For example, type 1 with 3 uploads and type 13 with 5 opens the video
     * tab (1), because type 15 has none; if no type has uploads, tab 0 is used.
     */
    private void creatorIsType(List<CreatorWorksOverview> creatorWorksOverviews) {
        List<CreatorWorksOverview> creatorTemplate = creatorWorksOverviews.stream()
                .filter(creatorWorksOverview -> (creatorWorksOverview.getType() == 13
                && creatorWorksOverview.getUploadAmount() > 0)).collect(Collectors.toList());
        List<CreatorWorksOverview> creatorCourse = creatorWorksOverviews.stream()
                .filter(creatorWorksOverview -> (creatorWorksOverview.getType() == 1000
                && creatorWorksOverview.getUploadAmount() > 0)).collect(Collectors.toList());
        List<CreatorWorksOverview> creatorVideo = creatorWorksOverviews.stream()
                .filter(creatorWorksOverview -> (creatorWorksOverview.getType() == 1
                && creatorWorksOverview.getUploadAmount() > 0)).collect(Collectors.toList());
        List<CreatorWorksOverview> creatorFigure = creatorWorksOverviews.stream()
                .filter(creatorWorksOverview -> (creatorWorksOverview.getType() == 15
                && creatorWorksOverview.getUploadAmount() > 0)).collect(Collectors.toList());
        if (creatorFigure.size() > 0) {
            mViewPagerCreator.setCurrentItem(DEFAULT_SELECT_INDEX, false);
        } else if (creatorVideo.size() > 0) {
            mViewPagerCreator.setCurrentItem(MATERIALS_INDEX_ONE, false);
        } else if (creatorTemplate.size() > 0) {
            mViewPagerCreator.setCurrentItem(MATERIALS_INDEX_TWO, false);
        } else if (creatorCourse.size() > 0) {
            mViewPagerCreator.setCurrentItem(MATERIALS_INDEX_THREE, false);
        } else {
            mViewPagerCreator.setCurrentItem(DEFAULT_SELECT_INDEX, false);
        }
    }

    private void initObject() {
        // The activity is registered in the shared activity stack before the rest of the setup.
        ActivityStackUtil.getInstance().add(this);
        // 获取上传页面传递的参数值
        mUploadType = new SafeIntent(getIntent()).getIntExtra("upload_type", 0);
        // 获取创作中心ViewModel
        mCreatorDataQueryMode = new ViewModelProvider(this, factory).get(CreatorDataQueryModel.class);
        mColumnList = new ArrayList<>();
        mTypeList = new ArrayList<>();
    }

    private void initView() {
        mBack = findViewById(R.id.center_back);
        mUpload = findViewById(R.id.center_upload);
        mTabTopLayout = findViewById(R.id.tab_top_layout);
        mViewPagerCreator = findViewById(R.id.viewpager);
        // Upload is hidden on tablets, so the popup cannot be opened there.
        if (PadUtil.isPAD(this)) {
            mUpload.setVisibility(View.GONE);
        }
    }

    // 素材上传
    private void showUploadPopWindow(View clickView) {
        // windowPos becomes the negative x offset of the drop-down.
        int windowPos;
        if (uploadPopWindow == null) {
            uploadPopWindow = new UploadPopWindow(this);
            uploadPopWindow.init();
            // The first time, the width comes from the popup's getPopWidth; after that, from its
            // content view's width.
            windowPos = uploadPopWindow.getPopWidth();
        } else {
            windowPos = uploadPopWindow.getContentView().getWidth();
        }
        int dimens = 30;
        // Example: a width of 300 gives 270, and showAsDropDown(clickView, -270, 0) shifts the
        // popup 270 px left of the button's left edge.
        windowPos = windowPos - dimens;
        // The listener is replaced on every show; the three actions differ only in the extras
        // passed to MaterialPickActivity.
        uploadPopWindow.setOnActionClickListener(new UploadPopWindow.UploadOnClickListener() {
            @Override
            public void onUploadVid() {
                // When checkPermission returns false the method stops; its callback calls
                // onUploadVid again after all permissions are granted, which then goes on to the
                // pick.
                if (!checkPermission((allGranted, grantedList, deniedList) -> {
                    if (allGranted) {
                        onUploadVid();
                    }
                })) {
                    return;
                }
                //视频
                TrackingManagementData.logEvent("700900000300",
                        "CREATOR_CENTER_UPLOAD_VIDEO", null);
                Intent intent = new Intent(CreatorCenterActivity.this, MaterialPickActivity.class);
                int requestCode = 20;
                intent.putExtra("FROM", "CREATOR_CENTER_UPLOAD");
                // Video pick: TYPE 1, up to 50 items, with the result returned under request code
                // 20.
                intent.putExtra("max_count", 50);
                intent.putExtra("TYPE", 1);
                startActivityForResult(intent, requestCode);
            }

            @Override
            public void onUploadPic() {
                if (!checkPermission((allGranted, grantedList, deniedList) -> {
                    if (allGranted) {
                        onUploadPic();
                    }
                })) {
                    return;
                }
                TrackingManagementData.logEvent("700900000200",
                        "CREATOR_CENTER_UPLOAD_PIC", null);
                Intent intent = new Intent(CreatorCenterActivity.this, MaterialPickActivity.class);
                intent.putExtra("TYPE", 15);
                // Picture pick: TYPE 15, up to 200 items, with the result returned under
                // GOTO_MATERIALS_UPLOAD.
                intent.putExtra("max_count", 200);
                intent.putExtra("FROM", "CREATOR_CENTER_UPLOAD");
                startActivityForResult(intent, GOTO_MATERIALS_UPLOAD);
            }

            /**
             * 上传教程
             */
            @Override
            public void onUploadTur() {
                if (!checkPermission((allGranted, grantedList, deniedList) -> {
                    if (allGranted) {
                        onUploadTur();
                    }
                })) {
                    return;
                }
                SmartLog.i(TAG, "CreatorCenterActivity Upload cursor OnClick Start.");
                Intent intent = new Intent(CreatorCenterActivity.this, MaterialPickActivity.class);
                // Tutorial pick: a single TYPE 1 item tagged "StudyCenter", started without asking
                // for a result.
                intent.putExtra("TYPE", 1);
                intent.putExtra("max_count", 1);
                intent.putExtra("FROM", "StudyCenter");
                startActivity(intent);
            }
        });
        uploadPopWindow.showAsDropDown(clickView, -windowPos, 0);
    }

    /**
     * Labels a tab from the activity's title list; position must be below the list size, 4 after
     * initData.
     */
    public static void setTabTitle(CreatorCenterActivity activity, TabLayout.Tab tab, int position) {
        tab.setText(activity.mColumnList.get(position));
    }
}
