/*
 * Shows suggestions for further moments. It reads the current story ID and the moment list from an
 * activity-scoped MomentViewModel, then fills one large card and, for lists longer than nine, two
 * smaller cards with the moments that follow the current one, wrapping to the start of the list.
 * Tapping a card asks the view model to switch the selected story while a loading dialog is shown.
 * When the view model's resuming-synthesis LiveData reports true, the dialog is dismissed and the
 * screen backs out. A bitmap fetched from the view model is blurred into the background.
 * initObject must run before initData and initViewModelObserve, and initView before initData and
 * initEvent, because those methods read the fields it sets.
 */
package com.huawei.hms.videoeditor.ui.moment.fragment;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.huawei.hms.videoeditor.apk.support.BackClickHandler;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.huawei.hms.videoeditor.apk.support.DispatchClickListener;
import com.huawei.hms.videoeditor.apk.support.ErrorRetryClickAction;
import com.huawei.hms.videoeditor.apk.support.FragmentObserver2;
import com.bumptech.glide.RequestBuilder;
import com.huawei.hms.videoeditor.apk.support.MomentClickListener;
import com.huawei.hms.videoeditor.common.BlurTransformation;
import com.huawei.hms.videoeditor.commonutils.ActivityUtils;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.bean.GalleryAllMomentBean;
import com.huawei.hms.videoeditor.ui.common.view.loading.LoadingDialogUtils;
import com.huawei.hms.videoeditor.ui.moment.viewmodel.MomentViewModel;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

import java.util.List;
import java.util.Locale;

public class MomentResumeFragment
    extends MomentBaseFragment {
    private static final String TAG = "MomentResumeFragment";

    private TextView mHeadline;

    private ImageFilterView imSuggestOne;

    private ImageFilterView imSuggestTwo;

    private ImageFilterView imSuggestThree;

    private ConstraintLayout layoutBottomSuggest;

    private TextView tvSuggestOneTime;

    private TextView tvSuggestOneName;

    private TextView tvSuggestTwoTime;

    private TextView tvSuggestTwoName;

    private TextView tvSuggestThreeTime;

    private TextView tvSuggestThreeName;

    private ConstraintLayout mParentLayout;

    private ConstraintLayout mSuggestLayoutOne;

    private ConstraintLayout mSuggestLayoutTwo;

    private ConstraintLayout mSuggestLayoutThree;

    private ImageView ivCancel;

    private ImageFilterView momentBlurView;

    private MomentViewModel mMomentViewModel;

    /**
     * Copied from the view model in initData and matched against allMomentList to find
     * currentIndex.
     */
    private String storyID;

    private List<GalleryAllMomentBean> allMomentList;

    /**
     * Keeps its previous value (0 on first use) when no entry matches storyID, so the suggestions
     * then start after index 0.
     */
    private int currentIndex = 0;

    /**
     * Pixel size passed to Glide's override for both sides, so every cover is requested at
     * 500x500.
     */
    private static final int COVER_WIDTH = 500;

    /**
     * The 312dp and 512dp values give the width-to-height ratio that initViewParams scales to the
     * available height. dp2Px runs for these constants once, at class load.
     */
    private static final int HEADER_WIDTH = SizeUtils.dp2Px(312);

    /**
     * Subtracted from the screen height, and then RECOMMENDED_HEADER_MARGIN_ADD as well, to leave
     * the height the cards may use.
     */
    private static final int CURRENT_LAYOUT_MARGIN = SizeUtils.dp2Px(118.0F);

    private static final int RECOMMENDED_HEADER_MARGIN_ADD = SizeUtils.dp2Px(96.0F);

    private static final int ALL_IMAGE_HEIGHT = SizeUtils.dp2Px(512);

    private static final int CHILD_IMAGE_HEIGHT = SizeUtils.dp2Px(200);

    private static final int HEADER_MARGIN_TOP = SizeUtils.dp2Px(12);

    /**
     * Story IDs behind the three cards, read by the click handlers. They stay null until
     * setViewData fills the cards, and a tap before that passes null to changeSelected.
     */
    private String oneStoryId;

    private String twoStoryId;

    private String threeStoryId;

    public MomentResumeFragment() {
        ActivityUtils.isKeepScreenLongLight(mActivity, false, TAG);
    }

    public static MomentResumeFragment newInstance() {
        return new MomentResumeFragment();
    }

    /**
     * The loading dialog opened here is closed only by handleResumingEnd, once the view model's
     * resuming-synthesis LiveData delivers true.
     */
    private void changeSelected(String storyId) {
        SmartLog.i(TAG, "[changeSelected] start time =" + System.currentTimeMillis());
        LoadingDialogUtils.getInstance().showDialog(mActivity, false, false);
        mMomentViewModel.changeSelectedList(mActivity.getContentResolver(), storyId, true);
    }

    // scales the suggestion cards to the height available on the current screen
    private void initViewParams() {
        // Multiplying before dividing keeps integer precision. With density 1 and both screen
        // heights at 1000px, this gives 1000*(1000-118)/1000-96 = 786.
        int parentHeight = ScreenBuilderUtil.getScreenHeight(mActivity)
                * (ScreenBuilderUtil.getScreenHeight() - CURRENT_LAYOUT_MARGIN) / ScreenBuilderUtil.getScreenHeight()
            - RECOMMENDED_HEADER_MARGIN_ADD;
        // Keeps the 312:512 ratio. For a height of 786 the width is 312*786/512 = 478, truncated.
        int parentWidth = HEADER_WIDTH * parentHeight / ALL_IMAGE_HEIGHT;
        // The two lower cards share the width minus a 12dp gap: (478-12)/2 = 233. Their height is
        // 200*786/512 = 307.
        int subRectWidth = (parentWidth - HEADER_MARGIN_TOP) / 2;
        int subRectHeight = CHILD_IMAGE_HEIGHT * parentHeight / ALL_IMAGE_HEIGHT;

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mParentLayout.getLayoutParams();
        params.width = parentWidth;
        mParentLayout.setLayoutParams(params);

        ConstraintLayout.LayoutParams suggestLayoutParams =
            (ConstraintLayout.LayoutParams) mSuggestLayoutOne.getLayoutParams();

        // Card one is a square as wide as the parent, centred horizontally below the cancel
        // button.
        suggestLayoutParams.width = parentWidth;
        suggestLayoutParams.height = parentWidth;
        suggestLayoutParams.startToStart = ConstraintSet.PARENT_ID;
        suggestLayoutParams.endToEnd = ConstraintSet.PARENT_ID;
        suggestLayoutParams.topToBottom = R.id.iv_cancel;

        mSuggestLayoutOne.setLayoutParams(suggestLayoutParams);

        ConstraintLayout.LayoutParams twoLayoutParams =
            (ConstraintLayout.LayoutParams) mSuggestLayoutTwo.getLayoutParams();
        twoLayoutParams.width = subRectWidth;
        twoLayoutParams.height = subRectHeight;
        // Card two is pinned to the top-start of its parent and card three, below, to the top-end,
        // so the 12dp gap falls between them.
        twoLayoutParams.startToStart = ConstraintSet.PARENT_ID;
        twoLayoutParams.topToTop = ConstraintSet.PARENT_ID;
        mSuggestLayoutTwo.setLayoutParams(twoLayoutParams);

        ConstraintLayout.LayoutParams threeLayoutParams =
            (ConstraintLayout.LayoutParams) mSuggestLayoutThree.getLayoutParams();
        threeLayoutParams.width = subRectWidth;
        threeLayoutParams.height = subRectHeight;
        threeLayoutParams.endToEnd = ConstraintSet.PARENT_ID;
        threeLayoutParams.topToTop = ConstraintSet.PARENT_ID;
        mSuggestLayoutThree.setLayoutParams(threeLayoutParams);
    }

    /**
     * Only a true value acts; false is ignored and the dialog stays up.
     */
    private void handleResumingEnd(Boolean resumingSynthesisEnd) {
        if (resumingSynthesisEnd) {
            LoadingDialogUtils.getInstance().dismiss();
            // Backing out happens only while the activity is valid and the fragment is still
            // attached, because the LiveData can deliver after either has changed.
            if (ActivityUtils.isValid(mActivity) && isAdded()) {
                mActivity.onBackPressed();
            }
        }
    }

    /**
     * The three beans must be non-null, since their getters are called directly. The stored IDs
     * are what the three click handlers later pass to changeSelected.
     */
    private void setShowCardData(GalleryAllMomentBean bean1, GalleryAllMomentBean bean2, GalleryAllMomentBean bean3) {
        oneStoryId = bean1.getMomentStoryId();
        twoStoryId = bean2.getMomentStoryId();
        threeStoryId = bean3.getMomentStoryId();

        // Skipping both the memory and disk caches means each cover is decoded fresh from its path
        // on every call.
        RequestBuilder<Drawable> builder1 = Glide.with(mActivity).asDrawable().override(COVER_WIDTH, COVER_WIDTH);
        builder1.load(bean1.getCoverPath()).skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE).into(imSuggestOne);

        RequestBuilder<Drawable> builder2 = Glide.with(mActivity).asDrawable().override(COVER_WIDTH, COVER_WIDTH);
        builder2.load(bean2.getCoverPath()).skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE).into(imSuggestTwo);

        RequestBuilder<Drawable> builder3 = Glide.with(mActivity).asDrawable().override(COVER_WIDTH, COVER_WIDTH);
        builder3.load(bean3.getCoverPath()).skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE).into(imSuggestThree);

        tvSuggestOneName.setText(bean1.getName());
        tvSuggestTwoName.setText(bean2.getName());
        tvSuggestThreeName.setText(bean3.getName());
        tvSuggestOneTime.setText(bean1.getDate());
        tvSuggestTwoTime.setText(bean2.getDate());
        tvSuggestThreeTime.setText(bean3.getDate());

        // Card one's talkback text uses the head template with the headline text, date and name.
        // Cards two and three use the shorter template with date and name only.
        mSuggestLayoutOne.setContentDescription(String.format(Locale.getDefault(),
            mActivity.getResources().getString(R.string.moment_resuming_head_talkback),
            mHeadline.getText().toString(), bean1.getDate(), bean1.getName()));

        mSuggestLayoutTwo
            .setContentDescription(String.format(Locale.getDefault(),
                mActivity.getResources().getString(R.string.moment_resuming_other_talkback),
                bean2.getDate(), bean2.getName()));

        mSuggestLayoutThree
            .setContentDescription(String.format(Locale.getDefault(),
                mActivity.getResources().getString(R.string.moment_resuming_other_talkback),
                bean3.getDate(), bean3.getName()));
    }

    /**
     * These static forwarders let listener helpers outside the class reach the private click and
     * observer handlers, given a fragment instance.
     */
    public static void goBack(MomentResumeFragment momentResumeFragment, View view) {
        momentResumeFragment.handleBackClick(view);
    }

    public static void selectFirstStory(MomentResumeFragment momentResumeFragment, View view) {
        momentResumeFragment.handleSuggestOneClick(view);
    }

    public static void selectThirdStory(MomentResumeFragment momentResumeFragment, View view) {
        momentResumeFragment.handleSuggestThreeClick(view);
    }
    public static void selectSecondStory(MomentResumeFragment momentResumeFragment, View view) {
        momentResumeFragment.handleSuggestTwoClick(view);
    }

    public static void onResumingSynthesisEnd(MomentResumeFragment momentResumeFragment,
        Boolean resumingSynthesisEnd) {
        momentResumeFragment.handleResumingEnd(resumingSynthesisEnd);
    }

    private void handleBackClick(View v) {
        mActivity.onBackPressed();
    }

    private void handleSuggestOneClick(View v) {
        changeSelected(oneStoryId);
    }

    private void handleSuggestTwoClick(View v) {
        changeSelected(twoStoryId);
    }

    private void handleSuggestThreeClick(View v) {
        changeSelected(threeStoryId);
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_moment_resume;
    }

    @Override
    public void initView(View rootView) {
        // Views are looked up before initViewParams runs at the end, because it resizes
        // mParentLayout and the three card layouts.
        mHeadline = rootView.findViewById(R.id.tips);
        ivCancel = rootView.findViewById(R.id.iv_cancel);
        mParentLayout = rootView.findViewById(R.id.cl_parent);

        mSuggestLayoutOne = rootView.findViewById(R.id.layout_suggest1);
        imSuggestOne = rootView.findViewById(R.id.im_suggest_one);
        tvSuggestOneTime = rootView.findViewById(R.id.tv_suggest_one_time);
        tvSuggestOneName = rootView.findViewById(R.id.tv_suggest_one_name);

        layoutBottomSuggest = rootView.findViewById(R.id.layout_bottom_suggest);

        mSuggestLayoutTwo = rootView.findViewById(R.id.layout_suggest_two);
        tvSuggestTwoTime = rootView.findViewById(R.id.tv_suggest_two_time);
        tvSuggestTwoName = rootView.findViewById(R.id.tv_suggest_two_name);
        imSuggestTwo = rootView.findViewById(R.id.im_suggest_two);

        mSuggestLayoutThree = rootView.findViewById(R.id.layout_suggest_three);
        tvSuggestThreeTime = rootView.findViewById(R.id.tv_suggest_three_time);
        tvSuggestThreeName = rootView.findViewById(R.id.tv_suggest_three_name);
        imSuggestThree = rootView.findViewById(R.id.im_suggest_three);

        momentBlurView = rootView.findViewById(R.id.image_blur);

        initViewParams();
    }

    @SuppressLint("SetTextI18n")
    private void setViewData() {
        // With an empty or absent list the cards keep their layout defaults and the click IDs stay
        // null.
        if (ArrayUtil.isEmpty(allMomentList)) {
            SmartLog.w(TAG, "setViewData allMomentList is empty");
            return;
        }

        // get the index of selected list
        for (int i = 0; i < allMomentList.size(); i++) {
            GalleryAllMomentBean list = allMomentList.get(i);
            // Null entries are skipped and the first matching ID wins.
            if (list != null && list.getMomentStoryId().equals(storyID)) {
                currentIndex = i;
                break;
            }
        }

        // Up to nine moments, only the large card is filled and the bottom row is hidden.
        if (allMomentList.size() <= 9) {
            layoutBottomSuggest.setVisibility(View.GONE);
            GalleryAllMomentBean storyData;
            // Wraps to the start after the last moment. With five moments, index 4 suggests
            // element 0 and index 2 suggests element 3.
            if (currentIndex == allMomentList.size() - 1) {
                storyData = ArrayUtil.getListElement(allMomentList, 0);
            } else {
                storyData = ArrayUtil.getListElement(allMomentList, (currentIndex + 1));
            }
            // A null storyData leaves card one and oneStoryId unchanged.
            if (storyData != null) {
                oneStoryId = storyData.getMomentStoryId();
                RequestBuilder<Drawable> builder = Glide.with(mActivity).asDrawable().override(COVER_WIDTH, COVER_WIDTH);

                builder.load(storyData.getCoverPath()).skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE).into(imSuggestOne);
                tvSuggestOneName.setText(storyData.getName());
                tvSuggestOneTime.setText(storyData.getDate());
                mSuggestLayoutOne.setContentDescription(String.format(Locale.getDefault(),
                    mActivity.getResources().getString(R.string.moment_resuming_head_talkback),
                    mHeadline.getText().toString(), storyData.getDate(), storyData.getName()));
            }
        } else {
            // at least three moments follow the current one
            if (currentIndex < allMomentList.size() - 3) {
                // With twelve moments, index 8 suggests elements 9, 10 and 11.
                layoutBottomSuggest.setVisibility(View.VISIBLE);
                GalleryAllMomentBean bean1 = allMomentList.get(currentIndex + 1);
                GalleryAllMomentBean bean2 = allMomentList.get(currentIndex + 2);
                GalleryAllMomentBean bean3 = allMomentList.get(currentIndex + 3);
                setShowCardData(bean1, bean2, bean3);
            }else if (currentIndex < allMomentList.size() - 2) {
                layoutBottomSuggest.setVisibility(View.VISIBLE);
                GalleryAllMomentBean bean1 = allMomentList.get(currentIndex + 1);
                GalleryAllMomentBean bean2 = allMomentList.get(currentIndex + 2);
                GalleryAllMomentBean bean3 = allMomentList.get(0);

                setShowCardData(bean1, bean2, bean3);
            } else if (currentIndex < allMomentList.size() - 1) {
                layoutBottomSuggest.setVisibility(View.VISIBLE);
                GalleryAllMomentBean bean1 = allMomentList.get(currentIndex + 1);
                GalleryAllMomentBean bean2 = allMomentList.get(0);
                GalleryAllMomentBean bean3 = allMomentList.get(1);
                setShowCardData(bean1, bean2, bean3);
            } else if (currentIndex == allMomentList.size() - 1) {
                GalleryAllMomentBean bean1 = allMomentList.get(0);
                GalleryAllMomentBean bean2 = allMomentList.get(1);
                GalleryAllMomentBean bean3 = allMomentList.get(2);
                setShowCardData(bean1, bean2, bean3);
            }
        }
    }

    @Override
    public void initData() {
        // Both values come from the view model shared with the activity, so they reflect whatever
        // state that activity set before this fragment loaded.
        storyID = mMomentViewModel.getStoryID();
        allMomentList = mMomentViewModel.getAllMomentBeans();
        setViewData();
        // The blurred background loads independently of the cards. A failed fetch in onFail leaves
        // momentBlurView as the layout drew it.
        mMomentViewModel.getEndBitmap(new HuaweiVideoEditor.ImageCallback() {
            @Override
            public void onSuccess(Bitmap bitmap, long timeStamp) {
                if (!ActivityUtils.isValid(mActivity)) {
                    return;
                }
                // Posting to the UI thread lets the Glide load touch the view whichever thread
                // delivers the bitmap.
                mActivity.runOnUiThread(() -> {
                    showBlurBitmap(bitmap);
                });
            }

            @Override
            public void onFail(int errorCode) {
                // do nothing
            }

            private void showBlurBitmap(Bitmap bitmap) {
                // Checked again because the activity can become invalid between posting the task
                // and running it.
                if (!ActivityUtils.isValid(mActivity)) {
                    SmartLog.i(TAG, "load endBitmap activity is invalid");
                    return;
                }
                Glide.with(mActivity).load(bitmap)
                    .transform(new BlurTransformation(mActivity)).into(momentBlurView);
            }
        });
    }

    @Override
    public void initObject() {
        // Scoping to mActivity returns the same MomentViewModel instance that other fragments of
        // this activity get with this factory.
        mMomentViewModel = new ViewModelProvider(mActivity, mFactory).get(MomentViewModel.class);
    }

    @Override
    public void initEvent() {
        // Each listener is wrapped in OnClickRepeatedListener. The numeric codes are interpreted
        // inside the helper listener classes, which hold the fragment in order to call back into
        // it.
        ivCancel.setOnClickListener(new OnClickRepeatedListener(new DispatchClickListener(this, 22)));
        imSuggestOne.setOnClickListener(new OnClickRepeatedListener(new BackClickHandler(this, 18)));
        imSuggestTwo.setOnClickListener(new OnClickRepeatedListener(new MomentClickListener(this, 1)));
        imSuggestThree.setOnClickListener(new OnClickRepeatedListener(new ErrorRetryClickAction(this, 18)));
    }

    @Override
    public void initViewModelObserve() {
        // Passing this as the lifecycle owner delivers values only while the fragment's lifecycle
        // is active, and removes the observer when it is destroyed.
        mMomentViewModel.getResumingSynthesisEndLive().observe(this, new FragmentObserver2(this, 12));
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the card sizes from the new screen height, for example after rotation, since
        // the sizes set in initView were based on the old one.
        initViewParams();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
